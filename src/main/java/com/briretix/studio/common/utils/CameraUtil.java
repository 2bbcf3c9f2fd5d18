/*
 * Starts the system camera so that it writes its photo to the given file path, and returns true
 * when the launch went through; the picture arrives later through onActivityResult under
 * requestCode.
 */
package com.briretix.studio.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CameraUtil {

	/**
	 * 启动照相机拍照
	 * 
	 * @param activity
	 * @param requestCode
	 * @param file
	 * @return
	 */
	public static boolean startImageCapture(Activity activity, int requestCode,
			String file) {
		boolean ret = false;
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// 包名.fileprovider
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(file));
		} else {
			uri = Uri.fromFile(new File(file));
		}
		try {
			Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(imageIntent, requestCode);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// False means the launch threw, for example because no camera app handles the intent; the
		// exception is only printed.
		return ret;
	}

}
