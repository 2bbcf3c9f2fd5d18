/*
 * Turns a latitude and longitude into city, province and country names. It calls a geocode JSON
 * service through ApiExecutor and scans the parsed address components. Unlike the other API
 * classes, it builds the full URL itself instead of going through RequestParams and ApiClient. It
 * returns null when no response text arrives or the parsed result has no entries; otherwise it
 * returns a GoogleLbsInfo.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import asia.wemeet.videochat.model.GoogleLbsInfo;
import asia.wemeet.videochat.model.GoogleLbsResult;

import com.briretix.studio.common.api.ApiExecutor;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.util.JsonParser;

public class GeocodeApi extends ContextHolder
{
    public GeocodeApi(Context context)
    {
        super(context);
    }

    public GoogleLbsInfo reverseGeocode(String latitude,String longitude)
    {
        final String latlng = latitude + "," + longitude;
        // The host comes from the api.server system property, falling back to a built-in default.
        // %1s is a string conversion with minimum width 1, so a value such as 31.2,121.5 is
        // inserted unchanged.
        String strUrl=String.format(System.getProperty("api.server", "http://maps.google.cn") + "/maps/api/geocode/json?latlng=%1s&language=en&sensor=false",latlng);
        String result = ApiExecutor.execute(context,strUrl,null);

        if (result != null)
        {
            GoogleLbsInfo info = null;
            try
            {
                // A parse failure throws into the catch below while info is still null, so that
                // path returns null.
                GoogleLbsResult googleLbsResult = (GoogleLbsResult) JsonParser.fromJson(result,GoogleLbsResult.class);
                if(googleLbsResult != null && googleLbsResult.results != null && !googleLbsResult.results.isEmpty())
                {
                    // Once created, info is returned even if no component matches, in which case
                    // it holds only the coordinates passed in.
                    info = new GoogleLbsInfo();
                    info.latitude = latitude;
                    info.longitude = longitude;

                    for(int i = 0;i < googleLbsResult.results.size();i ++)
                    {
                        GoogleLbsResult.ComponentLbsInfo lbsInfo = googleLbsResult.results.get(i);
                        if(lbsInfo == null || lbsInfo.address_components == null)
                            continue;

                        for(int j = 0;j < lbsInfo.address_components.size();j ++)
                        {
                            GoogleLbsResult.AddressInfo addressInfo = lbsInfo.address_components.get(j);
                            if(addressInfo == null || addressInfo.types == null)
                                continue;
                            // Later matches overwrite earlier ones across all results, so the last
                            // one wins: result A with locality X, then B with locality Y, gives
                            // city Y. Because of the else-if order, a component typed both
                            // locality and country sets only city.
                            if(addressInfo.types.contains("locality"))
                                info.city = addressInfo.short_name;
                            else if(addressInfo.types.contains("administrative_area_level_1"))
                                info.provice = addressInfo.short_name;
                            else if(addressInfo.types.contains("country"))
                                info.country = addressInfo.short_name;
                        }
                    }
                    return info;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // whatever was filled in before the failure, or null
                return info;
            }
        }

        // Reached when the response text is null, or when parsing gave null or an empty results
        // list.
        return null;
    }
}
