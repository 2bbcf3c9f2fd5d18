/*
 * Stores and reads string values in one SharedPreferences file shared by the whole app through a
 * singleton. init must run before putString or getString, because both fields are null until then.
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 存储在 /data/data/<package>/shared_prefs/<name>.xml
 *
 * 不要在此存储重要信息，尽量以异或、或memory方法替代
 */
public class PreferenceStore
{
	private static String DEFAULT_PREF_NAME = "haohan-pref";

	private static PreferenceStore INSTANCE = new PreferenceStore();

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;


	private PreferenceStore()
	{
	}


	public static PreferenceStore getInstance()
	{
		return INSTANCE;
	}

	public void init(Context context, String groupName)
	{
		// An empty or null group name falls back to "haohan-pref".
		sharedPreferences = context.getSharedPreferences(
				TextUtils.isEmpty(groupName) ? DEFAULT_PREF_NAME : groupName, Context.MODE_APPEND);
		// One editor is kept and reused for every write.
		editor = sharedPreferences.edit();
	}


	public void putString(String key, String value)
	{
		editor.putString(key, value);
		// commit writes to disk synchronously and blocks the calling thread until the write
		// finishes.
		editor.commit();
	}


	public String getString(String key, String def)
	{
		return sharedPreferences.getString(key, def);
	}

}
