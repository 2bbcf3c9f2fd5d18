/*
 * Mirrors a geocoding reply: a status and results, each holding address components with long name,
 * short name and type strings.
 */
package asia.wemeet.videochat.model;

import java.util.ArrayList;

public class GoogleLbsResult {

    public String status;
    public ArrayList<ComponentLbsInfo> results;

    public static class ComponentLbsInfo {
        public ArrayList<AddressInfo> address_components;
    }

    public static class AddressInfo {
        public String long_name;
        public String short_name;
        public ArrayList<String> types;
    }
}
