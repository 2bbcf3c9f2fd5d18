package asia.wemeet.videochat.utils;

import java.util.Locale;

/**
 * Distance between two users' positions, given as the decimal degree strings the server keeps.
 */
public class DistanceFormatter {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Great-circle (haversine) distance, formatted with one decimal, for example "1.2 km".
     */
    public static String formatDistance(String latitude1, String longitude1, String latitude2, String longitude2) {
        double lat1 = Math.toRadians(Double.parseDouble(latitude1));
        double lat2 = Math.toRadians(Double.parseDouble(latitude2));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(longitude2) - Double.parseDouble(longitude1));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1.0, Math.sqrt(a)));
        return String.format(Locale.US, "%.1f km", km);
    }
}
