/*
 * Writes log lines only while AppContext's debug flag is true, so nothing appears before
 * AppContext.init runs with debug enabled. Apart from logRaw, the methods use the tag "loan" and
 * prefix the message with arrows and the class's simple name.
 */
package com.briretix.studio.common.utils;

import android.util.Log;

public class Logger
{

	public static final void logInfo(Class clazz, String infoStr)
	{
		if (AppContext.getInstance().isDebug())
		{
			Log.i("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " " + infoStr);
		}
	}

	/**
	 * Unlike the other methods, this one uses the caller's tag and adds no prefix.
	 */
	public static final void logRaw(String tag, String infoStr)
	{
		if (AppContext.getInstance().isDebug())
		{
			Log.i(tag, infoStr);
		}
	}

	public static final void logException(Class clazz, String infoStr, Throwable e)
	{
		if (AppContext.getInstance().isDebug())
		{
			Log.e("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " " + infoStr, e);
		}
	}

	public static final void logError(Class clazz, String infoStr)
	{
		if (AppContext.getInstance().isDebug())
		{
			Log.e("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " " + infoStr);
		}
	}

	public static final void logException(Class<?> clazz, Throwable e)
	{
		if (AppContext.getInstance().isDebug())
		{
			Log.e("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " ", e);
		}
	}
}
