/*
 * Handles alarm broadcasts in one of three ways: a killed-alarm update, clearing the snooze, or
 * any other action. For any other action it fetches topic id "0" asynchronously, and only in the
 * success callback with a non-empty list does it parse the alarm from the intent, update the
 * schedule and post a notification. Every failure callback and the empty-list case call
 * Alarms.setNextAlert, so the schedule keeps advancing without a notification. The label field
 * carries the topic text from that callback to the notification, and notifications are keyed by
 * the alarm id, so a later post for the same alarm replaces the earlier one.
 */
package com.lorvabex.HealthAssistant.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import com.lorvabex.HealthAssistant.NewHomeActivity;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.TopicActivity;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.TopicListItem;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.TopicRequest;
import com.lorvabex.HealthAssistant.response.TopicResponse;

import java.util.ArrayList;

/**
 * Receives alarm broadcasts, loads today's topic and shows it as a
 * notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * If the alarm is older than STALE_WINDOW, ignore.
	 */
	private final static int STALE_WINDOW = 30 * 60 * 1000;

	private final static String TAG = "AlarmReceiver";
	/**
	 * Topic text assigned only by the request callback on this same instance; updateNotification
	 * uses it as its title, so it shows whatever that callback last set.
	 */
	private String label;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.i(TAG, "intent action:" + intent.getAction());

		String action = intent.getAction();

		// A killed alarm arrives as a parcelable extra and only refreshes its notification; no
		// topic request is made.
		if ("alarm_killed".equals(action)) {
			// The alarm has been killed, update the notification
			updateNotification(context,
					(Alarm) intent.getParcelableExtra("intent.extra.alarm"),
					intent.getIntExtra("alarm_killed_timeout", -1));
		} else if ("cancel_snooze".equals(action)) {
			Alarms.saveSnoozeAlert(context, -1, -1L);
		} else {
			// The alarm handling below runs after this request returns a non-empty topic list. On
			// an empty or failed reply no notification appears, but the next alert is still
			// scheduled so repeating alarms keep firing.
			TopicRequest topicRequest=new TopicRequest();
			topicRequest.setId("0");
			DialogTaskExcutor.executeTask(context, topicRequest,
					new DialogTaskExcutor.TaskResultPicker() {
						@Override
						public void doStuffWithCorrectResult(Object result) {
							TopicResponse info=(TopicResponse) result;
							ArrayList<TopicListItem> infolist=info.getList();
							if (infolist!=null&&infolist.size()>0) {
								label=infolist.get(0).getBt();
								// For a topic "X" the label becomes "今日健康专题: X" and is used as
								// both the ticker and the content text.
								label = "今日健康专题: " + label;
							Alarm alarm = null;
							byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
							if (data != null) {
								Parcel in = Parcel.obtain();
								// unmarshall leaves the read position at the end of the data, so
								// it is reset to 0 before CREATOR reads; the Parcel is recycled
								// right after.
								in.unmarshall(data, 0, data.length);
								in.setDataPosition(0);
								alarm = Alarm.CREATOR.createFromParcel(in);
								in.recycle();
							}
							// 检查获取的alarm存在否
							if (alarm == null) {
								Log.v("alarmlog", "Failed to parse the alarm from the intent");
								Alarms.setNextAlert(context);
								return;
							}
							// 取消storesnooze里的alert.
							Alarms.disableSnoozeAlert(context, alarm.id);

							// 不重复的闹钟，停用
							if (!alarm.daysOfWeek.isRepeatSet()) {
								// One-shot alarms are disabled, while repeating ones schedule
								// their next alert; this happens before the stale check, so a
								// stale alarm still advances the schedule.
								Alarms.enableAlarm(context, alarm.id, false);
							} else {
								// 重新设置下次闹钟
								Alarms.setNextAlert(context);
							}
							// 系统时间超过闹钟时间半小时
							long now = System.currentTimeMillis();
							// STALE_WINDOW is 1,800,000 ms; an alarm due at 08:00 that is handled
							// at 08:31 gets no notification.
							if (now > alarm.time + STALE_WINDOW) {
								Log.v("alarmlog", "Ignoring stale alarm");
								return;
							}

							// 电源锁
							AlarmAlertWakeLock.acquireCpuWakeLock(context);

							Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
							// Asks the system to close open system dialogs, such as the
							// notification shade.
							context.sendBroadcast(i);

							Intent gootoHomeAutoOpen= new Intent(context,
									NewHomeActivity.class);
							gootoHomeAutoOpen.putExtra("autoOpen", "autoOpen");
							gootoHomeAutoOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Using the alarm id as the request code gives each alarm its own
							// PendingIntent instead of one shared by all alarms.
							PendingIntent gootoHomeAutoOpenPI= PendingIntent.getActivity(context, alarm.id,
									gootoHomeAutoOpen, 0);

							// 通知栏消息
							String title = alarm.getTitleOrDefault(context);
							int icon = R.drawable.nofity_icon;
							// Types 1 to 3 and any other value all end up with nofity_icon.
							switch (alarm.type) {
							case 1:
								icon = R.drawable.nofity_icon;
								break;
							case 2:
								icon = R.drawable.nofity_icon;
								break;
							case 3:
								icon = R.drawable.nofity_icon;
								break;
							}

							Notification n = new Notification.Builder(context).setSmallIcon(icon).setTicker(label).setWhen(alarm.time)
									.setContentTitle(title).setContentText(label).setContentIntent(gootoHomeAutoOpenPI).build();
							// The notification shows lights, clears itself when tapped, and plays
							// the default sound.
							n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
							n.defaults |= Notification.DEFAULT_SOUND;

							NotificationManager nm = getNotificationManager(context);
							// Posted under the alarm id, so it replaces any notification already
							// shown for this alarm, including one from updateNotification.
							nm.notify(alarm.id, n);
							} else {
								// An empty or null topic list still reschedules, so repeating
								// alarms keep firing.
								Alarms.setNextAlert(context);
							}
						}

						@Override
						public void doStuffWithIncorrectResult(String errorMsg, BaseHttpRequest request) {
							super.doStuffWithIncorrectResult(errorMsg, request);
							// Each failure path below reschedules the next alert in the same way.
							Alarms.setNextAlert(context);
						}

						@Override
						public void onError(Integer errorCode) {
							super.onError(errorCode);
							Alarms.setNextAlert(context);
						}

						@Override
						public void doStuffWithNoResult() {
							super.doStuffWithNoResult();
							Alarms.setNextAlert(context);
						}
					}, DialogTask.DialogMode.HIDDEN);
		}
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Replaces the alarm's notification with one that opens TopicActivity for topic id 0 under the
	 * today_topic category name, titled with the label field. A null alarm only logs and returns.
	 */
	private void updateNotification(Context context, Alarm alarm, int timeout) {
		NotificationManager nm = getNotificationManager(context);

		if (alarm == null) {
			Log.v("alarmlog", "Cannot update notification for killer callback");
			return;
		}

		Intent viewAlarm = new Intent(context, TopicActivity.class);
		viewAlarm.putExtra("alarm_id", alarm.id);
		viewAlarm.putExtra("id", 0);
		viewAlarm.putExtra("categoryName", context.getString(R.string.today_topic));
		PendingIntent intent = PendingIntent.getActivity(context, alarm.id, viewAlarm, 0);

		// Set the info for the views that show in the notification panel.
		Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.nofity_icon).setTicker("").setWhen(alarm.time)
				.setContentTitle(label).setContentText("").setContentIntent(intent).build();
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// Cancelling first and then notifying under the same id makes sure the old notification is
		// removed before the new one is posted.
		nm.cancel(alarm.id);
		nm.notify(alarm.id, n);
	}
}
