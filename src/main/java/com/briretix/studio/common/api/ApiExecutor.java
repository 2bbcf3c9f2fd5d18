/*
 * Assembles one HTTP request from its inputs and runs it through a RequestExecutor pipeline. A
 * RequestContext supplies the options and the mutable state that all handlers share. The handlers
 * run headers first, then form body, then the call, and logging runs once at the end. The public
 * entry point fixes a 15-second timeout, one retry, and no parameters or body.
 */
package com.briretix.studio.common.api;

import android.content.Context;

import com.briretix.studio.common.api.request.ExecuteHandler;
import com.briretix.studio.common.api.request.FormBodyHandler;
import com.briretix.studio.common.api.request.HeadersHandler;
import com.briretix.studio.common.api.request.LogHandler;
import com.briretix.studio.common.api.request.RequestContext;
import com.briretix.studio.common.api.request.RequestExecutor;
import com.briretix.studio.common.utils.transfer.RequestReporter;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

public class ApiExecutor {

    /**
     * Copied into every request's options; while it is null, the log handler reports nothing.
     */
    public static RequestReporter reporter;

    private static String execute(Context context,
                                  boolean hasParamsTreeMap,
                                  String url,
                                  Map<String, String> headers,
                                  int timeout,
                                  int retryCount,
                                  TreeMap<String, String> paramsTreeMap,
                                  RequestBody body) {

        RequestContext requestContext = new RequestContext();
        // --- 初始化配置（使用Builder模式） ---
        requestContext.options = new RequestContext.RequestOptions.OptionsBuilder()
                .setContext(context)
                .setParams(paramsTreeMap)
                .setHeaders(headers)
                .setRetries(retryCount)
                .setHasParams(hasParamsTreeMap)
                .setBody(body)
                .setUrl(url)
                .setTimeout(timeout)
                .setReporter(reporter)
                .build();

        // Handlers run in the order of the builder's slots, not their names. HeadersHandler sits
        // in the form slot and runs first, FormBodyHandler runs second and ExecuteHandler third.
        // LogHandler is kept apart and runs after the attempt loop.
        RequestExecutor executor = new RequestExecutor.ExecutorBuilder()
                .setOptions(requestContext.options)
                .setState(requestContext.state)
                .setFormHandler(new HeadersHandler())
                .setHeaderHandler(new FormBodyHandler())
                .setExecuteHandler(new ExecuteHandler())
                .setLogHandler(new LogHandler())
                .build();

        // executor.execute either returns true or throws, so a failed request reaches the caller as
        // an exception.
        if (executor.execute()) {
            return executor.getBody();
        }

        return null;
    }

    public static String execute(Context context, String url, Map<String, String> headers) {
        // 15000 is in milliseconds and 1 is a retry count, so at most two attempts are made. With
        // hasParams false, FormBodyHandler adds no body, the request goes out as OkHttp's default
        // GET, and signing uses the URL without a parameter map.
        return execute(context, false, url, headers, 15000, 1, null, null);
    }
}
