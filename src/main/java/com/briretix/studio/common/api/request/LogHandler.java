/*
 * Runs once after all attempts to time the request and, for monitored API paths, pass the result
 * to the configured RequestReporter. It reads the status code and body left by the last attempt.
 * When the body parses, it pulls out the API's own code and data.status fields. The API prefix is
 * stripped from the path before logging and reporting. Requests that never got a connection are
 * not timed or reported.
 */
package com.briretix.studio.common.api.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.config.AppConfigManager;
import com.briretix.studio.common.api.exception.NotConnectionException;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.model.ApiStatusModel;
import com.briretix.studio.common.api.util.JsonParser;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.Logger;

import java.util.Set;

/**
 * 日志上报
 * 
 * 
 */
public class LogHandler extends RequestHandler {

	@Override
	public boolean execute() {
		if (!isReady()) {
			return false;
		}
		String url = SignUtils.normalizeUrl(state.requestUrl);
		boolean reportable = isReportable(url);

		// When prepareConnection throws NotConnectionException, requestUrl and requestBuilder are
		// still unset on a fresh state, so isReady has already returned false before this check.
		if (state.error != null && (state.error instanceof NotConnectionException)) {
			// 网络无法连接
		} else {
			// startTime is set once before the first attempt, so the cost covers every retry:
			// start 1000 and end 1450 log a cost of 450 ms.
			state.endTime = System.currentTimeMillis();
			if (reportable && options.reporter != null) {
				String code = null;
				String status = null;
				try {
					// 消息体中尝试取其中的code跟status
					if (state.body != null) {
						// A body that is not JSON, or not this shape, lands in the catch with code
						// and status null, and the report is still sent; in that case the prefix
						// is not stripped from url either.
						ApiResponseObj<ApiStatusModel> response = (ApiResponseObj<ApiStatusModel>) JsonParser.fromJson(state.body,
								new TypeToken<ApiResponseObj<ApiStatusModel>>() {
								}.getType());
						if (response != null) {
							code = response.code;
							if (response.data != null) {
								status = "" + response.data.status;
							}
						} else {
							status = null;
							code = null;
						}
					} else {
						status = null;
						code = null;
					}

					// 字符处理
					String prefix = AppConfigManager.getInstance().getApiPrefix();
					if (!TextUtils.isEmpty(prefix)) {
						url = url.replace(prefix, "");
					}
				} catch (Exception e) {
					Logger.logException(LogHandler.class, e);
				}

				Logger.logRaw("API_REQUEST",
						String.format("service: %s, status: %s, cost: %s ms.", url, state.statusCode, state.endTime - state.startTime));

				// Both the full request URL and the shortened path are passed.
				options.reporter.report(options.context, state.requestUrl, url, state.startTime, state.endTime, state.statusCode, code, status);
			}
		}
		return true;
	}

	/**
	 * 是否允许输出
	 */
	private boolean isReportable(String url) {
		return options.reporter != null && options.reporter.isActive() && isMonitored(url);
	}

	/**
	 * 判断该接口是否需要输出日志
	 */
	public static boolean isMonitored(String url) {
		// Every occurrence of the prefix is removed, and what remains must equal a set entry
		// exactly. With prefix "/v1", "/v1/user/info" is looked up as "/user/info". A null set or
		// an empty URL means not monitored.
		boolean monitored = false;
		// 字符处理
		if (!TextUtils.isEmpty(url)) {
			String prefix = AppConfigManager.getInstance().getApiPrefix();
			if (!TextUtils.isEmpty(prefix)) {
				url = url.replace(prefix, "");
			}
			if (!TextUtils.isEmpty(url)) {
				Set<String> monitoredApis = AppConfigManager.getInstance().getMonitoredPaths();
				if (monitoredApis != null) {
					monitored = monitoredApis.contains(url);
				}
			}
		}
		return monitored;
	}


}
