/*
 * Keeps one process-wide count in an AtomicInteger, which increment and decremen change atomically
 * and log together with the caller's label.
 */
package com.lorvabex.HealthAssistant.util;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counter of running threads
 * 
 */
public class ThreadCounter
{

	private static final String TAG = "ThreadCounter";
	private static final AtomicInteger connectionCounter = new AtomicInteger(0);

	public static void increment(String object)
	{
		int cout = connectionCounter.incrementAndGet();
		Log.i(TAG, "\n " + object + " increment current thread count:" + cout);
	}
	
	
	/**
	 * Each call should match an earlier increment; the count is not clamped, so an unmatched call
	 * logs a negative value.
	 */
	public static void decremen(String object)
	{
		int cout = connectionCounter.decrementAndGet();
		Log.i(TAG, "\n " + object + " decrement current thread count:" + cout);
	}
	
}
