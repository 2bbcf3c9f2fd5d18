/*
 * Fetches a URL through ApiExecutor and turns the response text into a typed object. The body is
 * checked before parsing. A null, empty, "{}" or "[]" body raises NoDataException. A body whose
 * parsed code is "1003" posts a TokenInvalidEvent, and request then returns null instead of
 * parsing. Parse failures become JsonFormatException carrying the URL. Checked exceptions from
 * these steps are rethrown unchanged through sneakyThrow, so callers get them without a throws
 * clause.
 */
package com.briretix.studio.common.api;

import android.content.Context;

import com.briretix.studio.common.api.exception.JsonFormatException;
import com.briretix.studio.common.api.exception.NoDataException;
import com.briretix.studio.common.api.model.BaseApiResponse;
import com.briretix.studio.common.api.model.TokenInvalidEvent;
import com.briretix.studio.common.api.util.JsonParser;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.event.EventPoster;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ApiClient {

    /**
     * Returns true when the body may be parsed and false only in the token-invalid case; an empty
     * body never returns but throws. The "{}" and "[]" tests trim first, while the "" test does
     * not, so a body of only spaces passes this first check.
     */
    public static boolean isValidResponse(String responseBody, String url) {
        try {
            if (responseBody == null || "".equals(responseBody) || "{}".equals(responseBody.trim())
                    || "[]".equals(responseBody.trim())) {
                NoDataException e = new NoDataException();
                e.url = url;
                throw e;
            }

            if (isTokenInvalid(url, responseBody)) {
                return false;
            }
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static boolean isTokenInvalid(String url, String responseBody) {
        if (url == null || responseBody == null) {
            return false;
        }
        // The substring test is a cheap filter, so most bodies are not parsed twice. "1003"
        // anywhere in the text only triggers the parse; the event fires only when the top-level
        // code field equals it.
        if (responseBody.contains("1003")) {
            try {
                BaseApiResponse response = (BaseApiResponse) JsonParser.fromJson(responseBody, BaseApiResponse.class);
                if (response != null && "1003".equals(response.code)) {
                    EventPoster.getInstance().post(new TokenInvalidEvent());
                    return true;
                }
                return false;
            } catch (Exception e) {
                Logger.logException(ApiClient.class, e);
            }
        }
        return false;
    }

    public static <T> T request(Context context, String url, HashMap<String, String> headers, Type type) {
        try {
            String responseBody = ApiExecutor.execute(context,
                    url, headers);

            if (isValidResponse(responseBody, url)) {
                T response = null;
                try {
                    // The caller's Type decides what gets built; if it does not match T, the
                    // ClassCastException appears where the caller uses the result, not here.
                    response = (T) JsonParser.fromJson(responseBody, type);
                } catch (Exception e) {
                    // The parser's own exception is dropped; only the URL is kept on the new
                    // exception.
                    JsonFormatException ex = new JsonFormatException();
                    ex.url = url;
                    throw ex;
                }
                if (response == null) {

                    return null;
                }
                return response;
            }
            // Reached only when the token was reported invalid, after the event has been posted.
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The URL is built now, but the ts and nonce parameters keep the values set when the
     * RequestParams was constructed.
     */
    public static <T> T request(Context context, RequestParams requestParams, Type type) {
        return request(context, requestParams.buildUrl(), requestParams.getHeaders(), type);
    }

    // 无需声明即可抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the same exception object propagates. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }

}
