package com.briretix.studio.common.utils.event;

import de.greenrobot.event.c;

public class EventPoster
{
	private static EventPoster INSTANCE = new EventPoster();

	private c eventBus;

	public static EventPoster getInstance()
	{
		return INSTANCE;
	}

	private EventPoster()
	{
		// One bus per process, built once when the class loads.
		eventBus = c.b().a(false).a();
	}

	public void post(Object event)
	{
		eventBus.c(event);
	}
}
