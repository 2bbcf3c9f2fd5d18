/*
 * Turns request parameters into a POST body when the options say the request has parameters. A
 * ready-made body takes precedence; otherwise the TreeMap parameters are written as a URL-encoded
 * form in key order. Without parameters, the builder is left untouched and OkHttp sends a GET.
 */
package com.briretix.studio.common.api.request;

import com.briretix.studio.common.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FormBodyHandler extends RequestHandler {

    public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    @Override
    public boolean execute() {
        if (!isReady())
            return false;
        state.stage = 2;
        if (options.hasParams) {
            if (options.body != null) {
                state.requestBuilder.post(options.body);
            } else if (options.params != null) {
                // Values are encoded and keys are not, so {a=1, b=x y} gives "a=1&b=x+y". A pair
                // whose encoding fails is left out, but the separator after it is still written.
                StringBuffer data = new StringBuffer();
                Iterator<Map.Entry<String, String>> iterator = options.params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (entry != null) {
                        String name;
                        String value;
                        try {
                            name = entry.getKey();
                            value = entry.getValue();
                            data.append(name + "=" + URLEncoder.encode(value, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            Logger.logException(FormBodyHandler.class, e);
                        }
                    }
                    if (iterator.hasNext()) {
                        data.append("&");
                    }
                }

                RequestBody body = RequestBody.create(FORM_TYPE, data.toString());
                state.requestBuilder.post(body);
            }
        }
        return true;
    }
}
