/*
 * Plain data for a location: latitude and longitude as strings plus country, provice and city
 * names.
 */
package asia.wemeet.videochat.model;

public class GoogleLbsInfo {
    public String latitude;
    public String longitude;
    public String country;
    public String provice;
    public String city;

    @Override
    public String toString() {
        // Prints every field by name, so a null field shows as the text null.
        return "GoogleLbsInfo{" +
                "latitude = " + latitude +
                ", longitude = " + longitude +
                ", country = " + country +
                ", provice = " + provice +
                ", city = " + city +
                "}";
    }
}
