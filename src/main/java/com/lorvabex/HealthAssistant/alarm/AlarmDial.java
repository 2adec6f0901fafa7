/*
 * Builds an enabled type-1 alarm for the given hour and minute, titled and labelled with the
 * default title string, and stores it through Alarms, returning the time that call reports.
 */
package com.lorvabex.HealthAssistant.alarm;

import android.content.Context;

import com.lorvabex.HealthAssistant.R;

public class AlarmDial{
	public static long saveAlarm(Context context,int hour,int minutes) {
		Alarm alarm = new Alarm();
		alarm.type=1;
		alarm.enabled=true;
		alarm.hour=hour;
		alarm.minutes=minutes;
		alarm.title=context.getString(R.string.default_title);
		alarm.label=context.getString(R.string.default_title);
		long time;
		if (alarm.id == -1) {
			Alarms.deleteAllAlarm(context);
			time= Alarms.addAlarm(context, alarm);
		} else {
			time= Alarms.setAlarm(context, alarm);
		}
		return time;
	}
}
