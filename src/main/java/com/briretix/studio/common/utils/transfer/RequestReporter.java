package com.briretix.studio.common.utils.transfer;

import android.content.Context;

/**
 * Reports a finished request: its url and path, start and end times, HTTP status, and the code
 * and data.status of its answer.
 */
public interface RequestReporter
{
	/**
	 * Called after the request's last attempt.
	 * @param context
	 * @param url
	 * @param path
	 * @param startTime
	 * @param endTime
	 * @param statusCode
	 * @param code
	 * @param status
	 */
	void report(Context context, String url, String path, long startTime, long endTime, int statusCode, String code,
						   String status);

	boolean isActive();
}
