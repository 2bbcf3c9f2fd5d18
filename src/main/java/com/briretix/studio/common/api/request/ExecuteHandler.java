/*
 * Sends the prepared request with the shared OkHttp client and records the status code and trimmed
 * body in the shared state. Only status 200 counts as success. Any other outcome, including an
 * exception, leaves a failure that RequestExecutor may retry.
 */
package com.briretix.studio.common.api.request;

import android.text.TextUtils;

import com.briretix.studio.common.utils.Logger;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class ExecuteHandler extends RequestHandler {

	@Override
	public boolean execute() {

		Response response = null;
		try {
			state.stage = 3;

			state.requestBuilder.url(state.requestUrl);

			Request request = state.requestBuilder.build();
			response = state.client.newCall(request).execute();

			if (response != null) {
				state.statusCode = response.code();
			}

			// A 203 body is read and logged but the method still returns false, and the executor
			// accepts only 200, so a 203 leads to another attempt like an error does.
			if (state.statusCode == 200 || state.statusCode == 203) {
				if (response != null && response.body() != null) {
					try {
						state.body = response.body().string();
					} catch (IOException e) {
						e.printStackTrace();
						// A body cut off while reading is no answer: the attempt fails like one
						// with no response.
						state.statusCode = -1;
					}
					if (state.body != null)
						state.body = state.body.trim();
					
					Logger.logInfo(ExecuteHandler.class, "apiRequest resPonse : " + state.body);
					if (state.statusCode == 200) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(ExecuteHandler.class,e);
		}finally{
			// The response is closed whether its body was read, skipped or failed.
			if (response != null) {
				response.close();
			}
		}
		// Attempts are zero-based, so with maxAttempts 2 only attempt 0 records its status and URL
		// here. resetState clears these fields again when the next attempt starts.
		if (state.attempt < state.maxAttempts - 1) {
			// 还可以再试
			state.lastStatus = state.statusCode;
			state.lastUrl = state.requestUrl;
			if (!TextUtils.isEmpty(state.retryUrl)) {
				state.failedUrls.add(state.retryUrl);
			}
		}
		return false;
	}

}
