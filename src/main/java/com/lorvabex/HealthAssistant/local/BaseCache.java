/*
 * Keeps values in memory behind soft references keyed by string, so the garbage collector may
 * reclaim any of them, and clears them all when the application reports low memory.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.Context;

import com.lorvabex.HealthAssistant.Config.XMSApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * MemCache
 */
public abstract class BaseCache<T> implements XMSApplication.OnLowMemoryListener {
	// we let java gc the objects automatically
	private final HashMap<String, SoftReference<T>> mSoftCache = new HashMap<String, SoftReference<T>>();

	/**
	 * Registers with the application for low-memory callbacks.
	 */
	public BaseCache(Context context) {
		XMSApplication.getApplication().registerOnLowMemoryListener(this);
	}

	/**
	 * A key whose value has been reclaimed is removed on lookup and reported as null, the same as
	 * a missing key.
	 */
	public T get(String key) {
		SoftReference<T> ref = mSoftCache.get(key);
		T t = ref == null ? null : ref.get();
		if (t == null) {
			mSoftCache.remove(key);
		}
		return t;
	}

	public void put(String key, T t) {
		mSoftCache.put(key, new SoftReference<T>(t));
	}

	public void flush() {
		mSoftCache.clear();
	}

	@Override
	public void onLowMemoryReceived() {
		flush();
	}
}
