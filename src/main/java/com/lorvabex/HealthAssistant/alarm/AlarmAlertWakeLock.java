/*
 * Keeps the CPU awake while an alarm alert starts. There is one static partial wake lock, and it
 * releases itself after 30 seconds.
 */
package com.lorvabex.HealthAssistant.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟提醒时的电源锁
 */
public class AlarmAlertWakeLock {
	/** 没有人释放这个锁，到时自动释放 */
	private static final long TIMEOUT = 30 * 1000;

	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		// A lock that is still held is reused, so repeated alerts don't stack up locks.
		if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HealthAssistant:AlarmAlert");
		// The timed acquire means the lock is released after TIMEOUT even if no code ever releases
		// it.
		sCpuWakeLock.acquire(TIMEOUT);
	}
}
