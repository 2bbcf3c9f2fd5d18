/*
 * Collects the trimmables the image pipeline hands it in a list guarded by this object's lock.
 * Registering one trimmable twice adds it twice, and each unregister removes only its first
 * occurrence.
 */
package com.briretix.studio.common.utils;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the image pipeline's caches so that they can be trimmed together.
 */
public class ImageMemoryTrimmableRegistry implements MemoryTrimmableRegistry
{
	private final List<MemoryTrimmable> trimmables = new ArrayList<>();

	@Override
	public synchronized void registerMemoryTrimmable(MemoryTrimmable trimmable)
	{
		trimmables.add(trimmable);
	}

	@Override
	public synchronized void unregisterMemoryTrimmable(MemoryTrimmable trimmable)
	{
		trimmables.remove(trimmable);
	}
}
