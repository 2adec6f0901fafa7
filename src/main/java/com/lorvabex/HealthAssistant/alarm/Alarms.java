/*
 * Stores alarms and schedules the next one. Each alarm is a JSON string under the key "alarm_<id>"
 * in private SharedPreferences. The same file holds the next free id and an optional snooze (alarm
 * id plus time). Every change ends with setNextAlert, which finds the earliest enabled alarm, or
 * an earlier snooze, and registers one AlarmManager broadcast. That broadcast carries the alarm as
 * Parcel bytes. A new registration always replaces the previous one.
 */
package com.lorvabex.HealthAssistant.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 闹钟的保存与调度。闹钟存在应用自己的 SharedPreferences 里，每个一条 JSON；
 * 最近的一个由 AlarmManager 广播给 AlarmReceiver。
 */
public class Alarms {
	/** AlarmReceiver 收到的闹钟广播 */
	public static final String ALARM_ALERT_ACTION = "com.lorvabex.HealthAssistant.ALARM_ALERT";
	/** AlarmReceiver 读取的闹钟（Parcel 字节） */
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	private static final String PREFS = "alarms";
	private static final String KEY_ALARM = "alarm_";
	private static final String KEY_NEXT_ID = "next_id";
	private static final String KEY_SNOOZE_ID = "snooze_id";
	private static final String KEY_SNOOZE_TIME = "snooze_time";

	/** 保存新闹钟，返回下次响铃的时间 */
	public static long addAlarm(Context context, Alarm alarm) {
		SharedPreferences prefs = prefs(context);
		// Ids start at 1 and only ever grow. deleteAllAlarm leaves next_id alone, so a deleted
		// alarm's id is never handed out again.
		alarm.id = prefs.getInt(KEY_NEXT_ID, 1);
		// The counter is committed before the alarm is saved, so two adds in a row always get
		// different ids.
		prefs.edit().putInt(KEY_NEXT_ID, alarm.id + 1).commit();
		return setAlarm(context, alarm);
	}

	/** 更新闹钟并重新调度，返回下次响铃的时间（停用时为 0） */
	public static long setAlarm(Context context, Alarm alarm) {
		// The time is computed before save, so the stored JSON already holds the new ring time. A
		// disabled alarm stores 0.
		alarm.time = alarm.enabled ? calculateAlarm(alarm, System.currentTimeMillis()) : 0;
		save(context, alarm);
		setNextAlert(context);
		return alarm.time;
	}

	public static void deleteAllAlarm(Context context) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Only the per-alarm keys are removed. next_id has a different prefix and survives.
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(KEY_ALARM)) {
				editor.remove(key);
			}
		}
		editor.remove(KEY_SNOOZE_ID).remove(KEY_SNOOZE_TIME).commit();
		// With no alarms left, setNextAlert finds nothing and cancels the pending broadcast.
		setNextAlert(context);
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		Alarm alarm = getAlarm(context, id);
		if (alarm != null) {
			alarm.enabled = enabled;
			setAlarm(context, alarm);
		}
	}

	/** id 为 -1 时清除贪睡 */
	public static void saveSnoozeAlert(Context context, int id, long time) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// -1 is the value every reader here treats as "no snooze". getAlarm(-1) looks up
		// "alarm_-1", which is never written, and returns null.
		if (id == -1) {
			editor.remove(KEY_SNOOZE_ID).remove(KEY_SNOOZE_TIME);
		} else {
			editor.putInt(KEY_SNOOZE_ID, id).putLong(KEY_SNOOZE_TIME, time);
		}
		editor.commit();
		setNextAlert(context);
	}

	/** 清除这个闹钟的贪睡 */
	public static void disableSnoozeAlert(Context context, int id) {
		// This only clears the saved snooze. It does not call setNextAlert, so an already
		// registered snooze broadcast stays until the next reschedule.
		if (prefs(context).getInt(KEY_SNOOZE_ID, -1) == id) {
			prefs(context).edit().remove(KEY_SNOOZE_ID).remove(KEY_SNOOZE_TIME).commit();
		}
	}

	/**
	 * 把最近的一个启用的闹钟交给 AlarmManager；已过时的闹钟先算出下一次。没有闹钟时取消。
	 */
	public static void setNextAlert(Context context) {
		long now = System.currentTimeMillis();
		Alarm next = null;
		for (Alarm alarm : getAlarms(context)) {
			if (!alarm.enabled) {
				continue;
			}
			// A stored time at or before now has already passed, for example after the device was
			// off. It is moved to the next occurrence and saved, so the alarm isn't fired for the
			// past.
			if (alarm.time <= now) {
				alarm.time = calculateAlarm(alarm, now);
				save(context, alarm);
			}
			// A strict less-than keeps the first alarm found when two alarms share a time.
			if (next == null || alarm.time < next.time) {
				next = alarm;
			}
		}
		SharedPreferences prefs = prefs(context);
		Alarm snoozed = getAlarm(context, prefs.getInt(KEY_SNOOZE_ID, -1));
		long snoozeTime = prefs.getLong(KEY_SNOOZE_TIME, -1);
		// A snooze wins only if its alarm still exists and is enabled, the snooze is still in the
		// future, and it comes before the next regular alarm. For example, an 08:05 snooze beats
		// an 08:30 alarm but loses to an 08:00 one.
		if (snoozed != null && snoozed.enabled && snoozeTime > now && (next == null || snoozeTime < next.time)) {
			// This changes the loaded copy only. The stored alarm keeps its regular time.
			snoozed.time = snoozeTime;
			next = snoozed;
		}

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ALARM_ALERT_ACTION);
		if (next == null) {
			// PendingIntent matching ignores extras. This intent, with no extra, therefore matches
			// the one registered earlier, and cancel removes it.
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			return;
		}
		// The Alarm is marshalled to raw bytes, not put in as a Parcelable. This lets
		// AlarmReceiver rebuild it with Alarm's own Parcel layout.
		Parcel out = Parcel.obtain();
		next.writeToParcel(out, 0);
		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();
		// Request code 0 and the same action are always used, so FLAG_CANCEL_CURRENT replaces the
		// previous broadcast. Only one alarm is ever pending.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// set() 自 API 19 起可能推迟很久，超过 AlarmReceiver 的半小时就不提醒了
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, next.time, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, next.time, sender);
		}
	}

	/** now 之后第一个 hour:minutes（且在重复的日子里） */
	static long calculateAlarm(Alarm alarm, long now) {
		// Starts from today at hour:minutes with seconds cleared. For example, with now at 10:30
		// and an alarm at 07:00, today's 07:00 has passed, so it moves to tomorrow at 07:00.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		// With no repeat days, the first future time is used as is. Otherwise the date moves one
		// day at a time until it falls on a set weekday, keeping the same clock time.
		while (alarm.daysOfWeek.isRepeatSet() && !alarm.daysOfWeek.isSet(c)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void save(Context context, Alarm alarm) {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null. A null title or label is simply absent
			// from the JSON, and getAlarm's optString default turns it back into null.
			json.put("type", alarm.type).put("hour", alarm.hour).put("minutes", alarm.minutes)
					.put("enabled", alarm.enabled).put("title", alarm.title).put("label", alarm.label)
					.put("time", alarm.time).put("days", alarm.daysOfWeek.days);
		} catch (JSONException e) {
			// put throws only for non-finite numbers. None of these values can be one, so this
			// path is never expected.
			throw new IllegalStateException(e);
		}
		// The id is not stored inside the JSON. It lives only in the key, and getAlarm copies it
		// back from the id it was asked for.
		prefs(context).edit().putString(KEY_ALARM + alarm.id, json.toString()).commit();
	}

	private static Alarm getAlarm(Context context, int id) {
		String s = prefs(context).getString(KEY_ALARM + id, null);
		if (s == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(s);
			Alarm alarm = new Alarm();
			alarm.id = id;
			alarm.type = json.getInt("type");
			alarm.hour = json.getInt("hour");
			alarm.minutes = json.getInt("minutes");
			alarm.enabled = json.getBoolean("enabled");
			alarm.title = json.optString("title", null);
			alarm.label = json.optString("label", null);
			alarm.time = json.getLong("time");
			alarm.daysOfWeek = new Alarm.DaysOfWeek(json.getInt("days"));
			return alarm;
		} catch (JSONException e) {
			// A stored string that fails to parse, or lacks a required field, is treated as no
			// alarm. getAlarms then skips it.
			return null;
		}
	}

	private static ArrayList<Alarm> getAlarms(Context context) {
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		// Keys are read from a snapshot of all entries. Only the "alarm_" prefix marks an alarm.
		// next_id, snooze_id and snooze_time never start with it.
		for (String key : prefs(context).getAll().keySet()) {
			if (key.startsWith(KEY_ALARM)) {
				// The id is taken back out of the key. For example, "alarm_12" is read as alarm
				// 12.
				Alarm alarm = getAlarm(context, Integer.parseInt(key.substring(KEY_ALARM.length())));
				if (alarm != null) {
					alarms.add(alarm);
				}
			}
		}
		return alarms;
	}
}
