// Stand-in for the reverse-geocoding service (Google's geocoder), in process, for runs and tests here: answers in its JSON shape.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reverse geocoding from a small table of places: the nearest one within MAX_KM of the point. */
class Geocoder {

    /**
     * Unlike Google's geocoder, which covers the world, this stub knows only the places in PLACES
     * and gives ZERO_RESULTS beyond MAX_KM of all of them.
     */
    static final double MAX_KM = 300;

    /** city, region, region short name, country, country code, latitude, longitude */
    private static final Object[][] PLACES = {
            {"New Delhi", "Delhi", "DL", "India", "IN", 28.61, 77.21},
            {"Mumbai", "Maharashtra", "MH", "India", "IN", 19.08, 72.88},
            {"Los Angeles", "California", "CA", "United States", "US", 34.05, -118.24},
            {"San Francisco", "California", "CA", "United States", "US", 37.77, -122.42},
            {"New York", "New York", "NY", "United States", "US", 40.71, -74.01},
            {"London", "England", "England", "United Kingdom", "GB", 51.51, -0.13},
            {"Manchester", "England", "England", "United Kingdom", "GB", 53.48, -2.24},
            {"Beijing", "Beijing", "Beijing", "China", "CN", 39.90, 116.41},
            {"Shanghai", "Shanghai", "Shanghai", "China", "CN", 31.23, 121.47},
            {"Jakarta", "Jakarta", "JK", "Indonesia", "ID", -6.21, 106.85},
    };

    /** The geocoder's answer for latlng = "lat,lng": status OK with one result, ZERO_RESULTS or INVALID_REQUEST. */
    static Map<String, Object> reverse(String latlng) {
        // No API key is taken, so REQUEST_DENIED and OVER_QUERY_LIMIT, which Google's service can
        // answer, never come.
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        out.put("results", results);
        double lat, lng;
        try {
            String[] p = latlng.split(",");
            lat = Double.parseDouble(p[0].trim());
            lng = Double.parseDouble(p[1].trim());
        } catch (RuntimeException e) {
            out.put("status", "INVALID_REQUEST");
            return out;
        }
        Object[] best = null;
        double bestKm = MAX_KM;
        for (Object[] place : PLACES) {
            double km = km(lat, lng, (Double) place[5], (Double) place[6]);
            if (km <= bestKm) {
                best = place;
                bestKm = km;
            }
        }
        if (best == null) {
            out.put("status", "ZERO_RESULTS");
            return out;
        }
        // One locality result without geometry or place_id, where Google usually gives several
        // results carrying both.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("address_components", Arrays.asList(
                component(best[0], best[0], "locality"),
                component(best[1], best[2], "administrative_area_level_1"),
                component(best[3], best[4], "country")));
        result.put("formatted_address", best[0] + ", " + best[1] + ", " + best[3]);
        result.put("types", Arrays.asList("locality", "political"));
        results.add(result);
        out.put("status", "OK");
        return out;
    }

    private static Map<String, Object> component(Object longName, Object shortName, String type) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("long_name", longName);
        c.put("short_name", shortName);
        c.put("types", Arrays.asList(type, "political"));
        return c;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
