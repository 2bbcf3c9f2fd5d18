/*
 * Runs one request through a fixed chain of handlers, repeating the whole chain until an attempt
 * ends with status 200. It checks connectivity first. For each attempt it resets the shared
 * ResponseState, and every handler then reads and writes that state in turn. The log handler runs
 * once afterward in a finally block, on success and failure alike. The OkHttp client is built once
 * per process and reused. A request that never reaches 200 ends in NetworkErrorException.
 */
package com.briretix.studio.common.api.request;

import com.briretix.studio.common.api.exception.NetworkErrorException;
import com.briretix.studio.common.api.exception.NotConnectionException;
import com.briretix.studio.common.api.request.RequestContext.RequestOptions;
import com.briretix.studio.common.api.request.RequestContext.ResponseState;
import com.briretix.studio.common.utils.NetworkUtil;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestExecutor {
    /**
     * volatile so the double-checked locking in buildClient hands a fully built client to other
     * threads.
     */
    private static volatile OkHttpClient sharedClient;
    private RequestOptions options;
    private ResponseState state;

    /**
     * Run on every attempt, in the order the constructor adds them.
     */
    private ArrayList<RequestHandler> handlers = new ArrayList<>();
    /**
     * Kept out of the list so it runs once per request, not once per attempt.
     */
    private RequestHandler finalHandler;

    public static class ExecutorBuilder {
        private RequestOptions options;
        private ResponseState state;
        private RequestHandler formHandler;
        private RequestHandler headerHandler;
        private RequestHandler executeHandler;
        private RequestHandler logHandler;

        public ExecutorBuilder setExecuteHandler(RequestHandler executeHandler) {
            this.executeHandler = executeHandler;
            return this;
        }

        public ExecutorBuilder setOptions(RequestOptions options) {
            this.options = options;
            return this;
        }

        public ExecutorBuilder setState(ResponseState state) {
            this.state = state;
            return this;
        }

        public ExecutorBuilder setFormHandler(RequestHandler formHandler) {
            this.formHandler = formHandler;
            return this;
        }

        public ExecutorBuilder setHeaderHandler(RequestHandler headerHandler) {
            this.headerHandler = headerHandler;
            return this;
        }

        public ExecutorBuilder setLogHandler(RequestHandler logHandler) {
            this.logHandler = logHandler;
            return this;
        }

        public RequestExecutor build() {
            return new RequestExecutor(this);
        }
    }

    public RequestExecutor(ExecutorBuilder builder) {
        this.options = builder.options;
        this.state = builder.state;
        // The order is fixed here as form slot, then header slot, then execute slot, whatever
        // handler each slot holds; empty slots are left out.
        if (builder.formHandler != null) {
            this.handlers.add(builder.formHandler);
        }
        if (builder.headerHandler != null) {
            this.handlers.add(builder.headerHandler);
        }
        if (builder.executeHandler != null) {
            this.handlers.add(builder.executeHandler);
        }
        this.finalHandler = builder.logHandler;
    }

    /**
     * 执行请求
     */
    public boolean execute() {
        try {
            // 日志中去掉查询参数，避免输出access_token等敏感信息
            String logUrl = options.url;
            // Only the part before "?" is logged, so "H/v1/user?a=1&access_token=t" logs as
            // "H/v1/user".
            if (logUrl != null && logUrl.indexOf('?') >= 0) {
                logUrl = logUrl.substring(0, logUrl.indexOf('?'));
            }
            Logger.logInfo(RequestExecutor.class, "request url = " + logUrl);
            try {
                prepareConnection();

                // retries counts retries, not attempts, so retries 1 gives attempts 0 and 1. If
                // both end with 500, the loop exits and NetworkErrorException carries status 500.
                for (int i = 0; i < options.retries + 1; i++) {

                    resetState(i);

                    for (RequestHandler handler : handlers) {
                        if (handler != null) {
                            handler.bind(options, state);
                            // Return values are ignored. A handler that is not ready does nothing,
                            // and success is judged only from statusCode below.
                            handler.execute();
                        }
                    }

                    // Only 200 counts, so a 203 leads to another attempt.
                    if (state.statusCode == 200) {
                        state.succeeded = true;
                        return true;
                    }

                }
                Logger.logInfo(RequestExecutor.class, "request status = " + state.statusCode);
                if (state.statusCode != 200) {
                    throw new NetworkErrorException("http status:" + state.statusCode, state.statusCode, state.requestUrl, "");
                }


            } catch (Exception e) {
                // Stored before the finally block runs so the log handler can see it, for example
                // a NotConnectionException.
                state.error = e;
                throw e;
            } finally {
                // Also runs on the successful return, after succeeded has been set.
                if (finalHandler != null) {
                    finalHandler.bind(options, state);
                    finalHandler.execute();
                }
            }

            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 获得请求结果
     */
    public String getBody() {
        // Null unless the last attempt ended with 200, even when a 203 body was stored.
        return state.statusCode == 200 ? state.body : null;
    }

    /**
     * 准备连接
     *
     * @throws NotConnectionException
     */
    private void prepareConnection() throws NotConnectionException {
        // Fails before startTime and requestUrl are set, so nothing is timed and the log handler
        // finds the state not ready.
        if (!SignUtils.isNetworkAvailable(options.context)) {
            state.stage = 0;
            Logger.logError(RequestExecutor.class, "network is not available");
            throw new NotConnectionException();
        }

        state.startTime = System.currentTimeMillis();
        state.requestUrl = options.url;
        state.networkType = NetworkUtil.getNetworkType(options.context);
        state.client = buildClient(options.timeout);
    }

    /**
     * 重置状态
     */
    private void resetState(int retry) {

        // A new builder per attempt, so each retry rebuilds method, headers and signature from
        // scratch.
        state.requestBuilder = new Request.Builder();
        state.attempt = retry;
        state.maxAttempts = options.retries + 1;
        state.retryUrl = null;
        state.message = null;
        state.body = null;
        // -1 marks "no answer" and stays so if the call throws.
        state.statusCode = -1;
        state.lastStatus = -1;
        state.lastUrl = null;
        state.stage = 0;
        state.succeeded = false;
        state.error = null;
    }

    /**
     * 生成客户端
     */
    private OkHttpClient buildClient(int timeout) {
        // The timeout matters only when the client is first created; later requests reuse the
        // cached client with that first timeout.
        if (sharedClient == null) {
            synchronized (RequestExecutor.class) {
                if (sharedClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
                    builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
                    // OkHttp's own connection retry works inside one attempt and is separate from
                    // the executor's retry loop.
                    builder.retryOnConnectionFailure(true);
                    builder.hostnameVerifier(new HostVerifier());
                    sharedClient = builder.build();
                }
            }
        }
        return sharedClient;
    }

    // 无需声明即可抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
