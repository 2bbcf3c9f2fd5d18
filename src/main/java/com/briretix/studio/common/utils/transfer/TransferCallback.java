package com.briretix.studio.common.utils.transfer;

import android.content.Context;

/**
 * Reports both raw byte counts and a percent for a single transfer, identified by taskId.
 */
public interface TransferCallback
{
	/**
	 * 传输百分比
	 * @param context
	 * @param taskId
	 * @param localPath
	 * @param bytes
	 * @param total
	 * @param percent
	 * @param transferType
	 * @param otherInfo
	 */
	void onProgress(Context context, String taskId, String localPath, long bytes, long total, int percent, String transferType,
						   String otherInfo);

	boolean isActive();
}
