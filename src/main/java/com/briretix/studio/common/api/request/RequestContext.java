/*
 * Holds the two objects a request pipeline passes between its handlers. RequestOptions holds the
 * fixed settings, built once by OptionsBuilder. ResponseState is the mutable record each handler
 * reads and writes during an attempt. One RequestContext serves one request, and its state object
 * is created with it.
 */
package com.briretix.studio.common.api.request;

import android.content.Context;

import com.briretix.studio.common.utils.transfer.RequestReporter;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求参数对象
 * 
 * 
 */

public class RequestContext {
	/**
	 * Null until the caller assigns the built options.
	 */
	public RequestOptions options;
	public ResponseState state = new ResponseState();

	/**
	 * 请求状态对象
	 * 
	 * 
	 */
	public static class ResponseState {
		/**
		 * Copied from options.url once per request, before the first attempt.
		 */
		public String requestUrl;
		/**
		 * Trimmed response text, set only for status 200 or 203 and cleared before each attempt.
		 */
		public String body; // Body
		public OkHttpClient client; // 请求客户端
		/**
		 * -1 until a response arrives; stays -1 when the call throws, and is set back to -1 when
		 * the body cannot be read.
		 */
		public int statusCode; // 状态码
		public Request.Builder requestBuilder;
		/**
		 * Set to retries + 1 before each attempt; attempt runs from 0 to maxAttempts - 1.
		 */
		public int maxAttempts; // 最大请求次数
		public int attempt; // 当前请求次数
		public String retryUrl;// 重试URL
		public ArrayList<String> failedUrls = new ArrayList<>(); // 失败的URL列表
		public int lastStatus;
		public String lastUrl;
		/**
		 * 0 after a reset or when there is no network; then 1, 2 and 3 as the header, body and
		 * call handlers start.
		 */
		public int stage; // 请求状态
		public String message;
		public boolean succeeded;
		/**
		 * Taken once in prepareConnection and passed to signing.
		 */
		public String networkType;
		/**
		 * Epoch milliseconds; endTime is set by the log handler.
		 */
		public long startTime;
		public long endTime;
		/**
		 * Set by the executor when the request fails with an exception, including the final
		 * NetworkErrorException; reset to null before each attempt.
		 */
		public Exception error;
	}

	/**
	 * 请求参数配置对象
	 * 
	 * 
	 */
	public static class RequestOptions {
		public Context context;
		public Class responseType;
		/**
		 * The constructor overwrites this with the builder's value, which also defaults to 0.
		 */
		public int retries = 0; // 默认重试最大次数

		public TreeMap<String, Object> objectParams; // Object类型参数

		/**
		 * Milliseconds; only the value in use when the shared client is first built takes effect.
		 */
		public int timeout;
		public String url;
		/**
		 * When false, FormBodyHandler adds no body and signing leaves out params.
		 */
		public boolean hasParams;
		public Map<String, String> headers;
		
		public TreeMap<String, String> params;
		public RequestBody body;
		public RequestReporter reporter;

		/**
		 * Assigns the builder's fields directly, so the headers and params maps are the caller's
		 * own objects.
		 */
		public RequestOptions(OptionsBuilder builder) {
			this.context = builder.context;
			this.retries = builder.retries;
			this.responseType = builder.responseType;
			this.timeout = builder.timeout;
			this.url = builder.url;
			this.hasParams = builder.hasParams;
			this.headers = builder.headers;
			this.params = builder.params;
			this.body = builder.body;
			this.objectParams = builder.objectParams;
			this.reporter = builder.reporter;
		}

		/**
		 * RequestOptions建造器
		 * 
		 * 
		 */
		public static class OptionsBuilder {
			public Context context;
			/**
			 * responseType and objectParams have no setter and are filled only by writing these
			 * public fields.
			 */
			public Class responseType;
			public int retries;
			
			public Map<String, String> headers;
			
			public TreeMap<String, String> params;
			public RequestBody body;
			public TreeMap<String, Object> objectParams; // Object类型参数

			public int timeout;
			public String url;
			public boolean hasParams;
			public RequestReporter reporter;

			public OptionsBuilder setContext(Context context) {
				this.context = context;
				return this;
			}

			public OptionsBuilder setRetries(int retries) {
				this.retries = retries;
				return this;
			}

			public OptionsBuilder setTimeout(int timeout) {
				this.timeout = timeout;
				return this;
			}

			public OptionsBuilder setUrl(String url) {
				this.url = url;
				return this;
			}

			public OptionsBuilder setHasParams(boolean hasParams) {
				this.hasParams = hasParams;
				return this;
			}

			public OptionsBuilder setHeaders(Map<String, String> headers) {
				this.headers = headers;
				return this;
			}

			public OptionsBuilder setParams(TreeMap<String, String> params) {
				this.params = params;
				return this;
			}

			public OptionsBuilder setBody(RequestBody body) {
				this.body = body;
				return this;
			}

			public OptionsBuilder setReporter(RequestReporter reporter) {
				this.reporter = reporter;
				return this;
			}

			/**
			 * 构造RequestOptions
			 * 
			 */
			public RequestOptions build() {
				return new RequestOptions(this);
			}

		}

	}

}
