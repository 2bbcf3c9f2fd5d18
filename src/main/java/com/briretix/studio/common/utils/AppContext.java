/*
 * Keeps one eagerly created instance holding the application Context and a debug flag; both stay
 * null or false until init runs, and Logger reads the flag on every call.
 */
package com.briretix.studio.common.utils;

import android.content.Context;

public class AppContext
{
	private static AppContext INSTANCE = new AppContext();

	private boolean debug;

	private Context context;


	private AppContext()
	{
	}


	public static AppContext getInstance()
	{
		return INSTANCE;
	}


	public void init(Context context, boolean debug)
	{
		this.context = context;
		this.debug = debug;
	}

	public boolean isDebug()
	{
		return debug;
	}

	public Context getContext()
	{
		return context;
	}
}
