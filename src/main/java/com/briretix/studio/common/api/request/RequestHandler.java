/*
 * Base for the pipeline steps. Each step is bound to the request's options and shared state before
 * it runs, and most steps check isReady before touching the request builder.
 */
package com.briretix.studio.common.api.request;

import com.briretix.studio.common.api.request.RequestContext.RequestOptions;
import com.briretix.studio.common.api.request.RequestContext.ResponseState;

public abstract class RequestHandler {

	protected RequestOptions options;
	protected ResponseState state;

	/**
	 * Package-private, so subclasses must be in this package.
	 */
	RequestHandler() {

	}

	public void bind(RequestOptions options, ResponseState state) {
		this.options = options;
		this.state = state;
	}

	public boolean isReady() {
		// requestBuilder is set only by resetState and requestUrl only by prepareConnection, so a
		// handler run before both returns false here.
		return (options != null && state != null && options.context != null && state.requestBuilder != null && state.requestUrl != null);
	}

	/**
	 * 抽象执行请求函数
	 */
	public abstract boolean execute();

}
