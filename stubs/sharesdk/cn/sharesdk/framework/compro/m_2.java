/*
 * Plain stand-in for the statistics recorder inside the ShareSDK library, with only the
 * members the app's copy of cn.sharesdk.framework.a.c uses (plus the start/stop ShareSDK
 * calls). It counts each record in the app's own preferences.
 */
package cn.sharesdk.framework.compro;

import android.content.Context;
import android.content.SharedPreferences;

public class m_2 {
	private static m_2 instance;
	private final SharedPreferences prefs;

	private m_2(Context context) {
		prefs = context.getSharedPreferences("sharesdk_statistics", Context.MODE_PRIVATE);
	}

	/** The running recorder, started by a non-null context; null while none runs. */
	public static synchronized m_2 a(Context context) {
		if (instance == null && context != null) {
			instance = new m_2(context.getApplicationContext());
		}
		return instance;
	}

	/** Stops the recorder. */
	public static synchronized void b() {
		instance = null;
	}

	/** Counts one record under its platform and key. */
	public void a(a_2 record) {
		String key = record.a + ":" + record.b;
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}
}
