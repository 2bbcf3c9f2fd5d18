package com.briretix.studio.common.utils.event;

import de.greenrobot.event.EventBus;

public class EventPoster
{
	private static EventPoster INSTANCE = new EventPoster();

	private EventBus eventBus;

	public static EventPoster getInstance()
	{
		return INSTANCE;
	}

	private EventPoster()
	{
		// The app's default bus, so that its listeners receive what is posted here.
		eventBus = EventBus.getDefault();
	}

	public void post(Object event)
	{
		eventBus.post(event);
	}
}
