/*
 * Sets up the Robolectric world the app's tests run in. One XmsServer is shared by every test in
 * the JVM, and its API address is published as the xms.api.url system property. Each call to
 * server also mounts storage with free space and drops the database singletons. launch drives the
 * app from its launcher intent through StartPage and any guide to NewHomeActivity. It uses next to
 * build each activity the previous one asked for, since Robolectric only records started intents.
 * idle, idleFor and waitUntil advance the paused main looper and briefly sleep so background work
 * can post its results.
 */
package com.lorvabex.HealthAssistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.FileManagerDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import xms.XmsServer;

/**
 * The host's part, for the tests and the start command: the replacement server on this machine
 * with the app's API setting pointed at it, the launcher intent, and starting each activity that
 * the app asks for, as Android would.
 */
public final class Host {
	/**
	 * Kept for the life of the JVM, so every test class reuses one server; only the per-test
	 * device state below is redone on each call.
	 */
	private static XmsServer server;

	private Host() {
	}

	/**
	 * The replacement server (started once), with the app's API setting pointed at it, and the
	 * device as a phone has it: each test is a new process, with mounted storage that has room.
	 */
	public static XmsServer server() {
		// Null only on the first call; later calls skip the start but still redo all the setup
		// that follows.
		if (server == null) {
			try {
				// The port comes from the xms.port system property, with 0 passed when it is
				// absent; a start failure is rethrown unchecked so callers need no throws clause.
				server = XmsServer.start(Integer.getInteger("xms.port", 0));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// Set on every call, not only the first, so the property holds the server's address for
		// each test whatever happened before.
		System.setProperty("xms.api.url", server.apiUrl());
		// AsyncTask work runs as it is started; its results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Each directory reports 100000 blocks, with 50000 free and 50000 available, so StatFs
		// queries on these paths show room rather than zero.
		for (File dir : new File[] { Environment.getExternalStorageDirectory(), app.getFilesDir(), app.getCacheDir() }) {
			ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
		}
		// Robolectric keeps static fields from test to test; a new process opens its databases anew.
		for (Class<?> type : new Class<?>[] { CategoryDB.class, FileManagerDB.class }) {
			for (Field field : type.getDeclaredFields()) {
				// Only fields whose type is the class itself, the singleton instance, are cleared;
				// other static fields keep their values.
				if (field.getType() == type) {
					try {
						field.setAccessible(true);
						// The receiver is null because the fields are static; the next use of the
						// class then has to create a new instance.
						field.set(null, null);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return server;
	}

	/** Starts the app from the launcher intent and follows it to the home screen. */
	public static NewHomeActivity launch() {
		// Ensures the server and device state are ready before any activity is built.
		server();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartPage.class.getName());
		// setup() takes StartPage through create, start and resume; idleFor(2000) then advances
		// the looper clock two seconds so delayed steps it posted can run.
		Activity activity = Robolectric.buildActivity(StartPage.class, main).setup().get();
		idleFor(2000);
		if (!activity.isFinishing()) {
			// First start: the guide shows; the user skips it.
			activity.findViewById(R.id.jump_to_home_btn).performClick();
		}
		// Each pass builds the activity the previous one last asked for, until the home screen is
		// reached.
		while (!(activity instanceof NewHomeActivity)) {
			activity = next(activity);
		}
		idle();
		return (NewHomeActivity) activity;
	}

	/** Starts the activity that the given one asked for last, or returns null if none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// Taken from the shadow's record of started intents, so each recorded start is handed out
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			// The class is resolved from the intent's component, so the intent must name one; the
			// cast to T is unchecked, so a wrong T surfaces as a ClassCastException at the caller.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// The original intent is passed so the new activity sees the extras its starter put
			// in.
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due on the main looper, giving background threads a moment. */
	public static void idle() {
		// Five rounds of running due tasks and sleeping 20 ms give background threads about 100 ms
		// to post results, which a later round then runs.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pause(20);
		}
	}

	/** Lets the given time pass on the main looper's clock. */
	public static void idleFor(long millis) {
		// Advances the paused looper's clock and runs what comes due; the idle after it picks up
		// results posted meanwhile by background threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	/** Idles until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		// A wall-clock deadline, because idle sleeps for real; a condition that never holds ends
		// in an AssertionError instead of a hang.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than dropping it, so code further up can still
			// see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
