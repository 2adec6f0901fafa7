/*
 * Robolectric tests for work the app does without a screen of its own: the daily reminder alarm
 * and its notification, the update check and installer download, the stored start picture, and the
 * event and usage records the server receives. Tests launch home through Host.launch, read and
 * change the XmsServer through Host.server, and let queued work run with Host.idle. Helpers
 * compute expected alarm times, play the system's part in a download, and search view trees by
 * text or type. The After method puts the server version back so one test's update prompt cannot
 * reach the next.
 */
package com.lorvabex.HealthAssistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.alarm.AlarmDial;
import com.lorvabex.HealthAssistant.local.AppConfigure;
import com.lorvabex.HealthAssistant.util.TimeFormatUtil;
import com.lorvabex.HealthAssistant.util.Updater;
import com.lorvabex.HealthAssistant.widget.CoverView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** Jobs with no screen of their own: daily reminder, update, start picture, event and usage reports. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * The application context, whose system services the shadows below inspect.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Calls Host.server() before every test, the same call the offline reminder test repeats
		// after changing xms.api.url.
		Host.server();
	}

	@After
	public void serverVersion() {
		// Tests announce 2.0.0 or 1.0.1. Putting 1.0.0 back matches the installed version, so
		// later launches show no update prompt.
		Host.server().setVersion("1.0.0", false);
	}

	@Test
	public void dailyReminderNotifiesAndOpensTodaysTopic() throws Exception {
		Host.launch();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// The default reminder is at 9:00: today if that is still ahead, otherwise tomorrow, as
		// next computes.
		assertEquals(next(9, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
		// Sending the PendingIntent by hand plays the alarm going off.
		alarms.peekNextScheduledAlarm().operation.send();
		Host.idle();
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith("今日健康专题: "));
		// Still a single alarm at the next 9:00, so rescheduling replaces the alarm instead of
		// adding one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(next(9, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
		// Tapping the notification starts home, and home opens the topic screen. That screen must
		// show the title that follows the prefix in the notification text.
		n.contentIntent.send();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewHomeActivity.class.getName(), open.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(NewHomeActivity.class, open).setup().get();
		Host.idle();
		TopicActivity topic = Host.next(home);
		assertNotNull(findText(topic.getWindow().getDecorView(), text.substring("今日健康专题: ".length())));
	}

	@Test
	public void reminderWithNoTopicStillSetsTheNextOne() throws Exception {
		Host.launch();
		AlarmManager manager = app.getSystemService(AlarmManager.class);
		PendingIntent fired = shadowOf(manager).peekNextScheduledAlarm().operation;
		manager.cancel(fired); // as the system does once it has fired
		// Offline: no network, and nothing answers.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// No network and an address where nothing answers together make every request fail.
		System.setProperty("xms.api.url", "http://127.0.0.1:1/XMS_IFC/XMS_SvFt");
		try {
			fired.send();
			Host.idle();
		} finally {
			Host.server();
		}
		// Even with no topic fetched, the next 9:00 alarm is set again, and no notification is
		// posted.
		assertEquals(next(9, 0), shadowOf(manager).peekNextScheduledAlarm().triggerAtTime);
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void alarmTimeIsTheNextOccurrence() {
		// Truncating to the minute matches an alarm set by hour and minute only. At 10:30, soon is
		// 10:32 today and past is 10:29 tomorrow. Near midnight both still hold: at 23:59, soon is
		// 0:01 tomorrow, and at 0:00, past plus a day is 23:59 today.
		LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
		LocalDateTime soon = now.plusMinutes(2), past = now.minusMinutes(1);
		assertEquals(millis(soon), AlarmDial.saveAlarm(app, soon.getHour(), soon.getMinute()));
		assertEquals(millis(past.plusDays(1)), AlarmDial.saveAlarm(app, past.getHour(), past.getMinute()));
		// Saving replaces the alarm.
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(millis(past.plusDays(1)), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void updateDownloadsAndOpensTheInstaller() throws Exception {
		// A forced newer version makes launch show the update dialog.
		Host.server().setVersion("2.0.0", true);
		NewHomeActivity home = Host.launch();
		Host.next(home); // the cover
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The installed package gets a signature, and the download reports the same one, so the
		// installer is started.
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.signatures = new Signature[] { new Signature("c0ffee") };
		File apk = completeDownload("/apk/xms-2.0.0.apk", installed.signatures);
		Intent install = shadowOf(home).getNextStartedActivity();
		// The install intent views the downloaded file with the package-archive MIME type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void updateAnswerDecidesWhatHappens() throws Exception {
		NewHomeActivity home = Host.launch();
		Host.next(home);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // same version
		Host.server().setVersion("1.0.1", false);
		// update(false) is called directly, to check again after the server's answer changed.
		new Updater(home).update(false);
		Host.idle();
		AlertDialog suggest = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("以后再说", suggest.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		suggest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Another signer's package: no installer.
		completeDownload("/apk/xms-1.0.1.apk", new Signature[] { new Signature("0badc0de") });
		assertNull(shadowOf(home).getNextStartedActivity());
		// A forced update refused closes home.
		Host.server().setVersion("1.0.1", true);
		new Updater(home).update(false);
		Host.idle();
		// The negative button of a forced update dialog finishes home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void timestampsUseTheTwentyFourHourClock() {
		// GregorianCalendar months are zero-based, so 2 is March. Hour 15 proves the 24-hour
		// format on output, and parsing 12:30 must give noon, not half past midnight.
		Date afternoon = new GregorianCalendar(2024, 2, 1, 15, 4, 5).getTime();
		assertEquals("2024-03-01 15:04:05", TimeFormatUtil.formatToSeconds(afternoon));
		assertEquals(new GregorianCalendar(2024, 2, 1, 12, 30, 0).getTime(), TimeFormatUtil.parseDateFromString("2024-03-01 12:30:00"));
	}

	@Test
	public void startPictureIsDownloadedOnceAndShownOnTheCover() {
		// The stored value is a timestamp, the separator %&￥ and the file path, which file()
		// splits apart.
		Host.launch();
		String stored = configure().getMainPageImage();
		assertTrue(stored, stored.startsWith("20240301000000%&￥"));
		assertTrue(file(stored).length() > 0);
		NewHomeActivity home = Host.launch();
		assertEquals(stored, configure().getMainPageImage());
		// A second launch with the same picture neither changes the setting nor adds another file
		// to the folder.
		assertEquals(1, file(stored).getParentFile().list().length);
		CoverView cover = (CoverView) Host.next(home).findViewById(R.id.coverimg);
		assertEquals(90, cover.coverIcon.getBitmap().getWidth()); // the server's start picture
	}

	@Test
	public void anOlderStoredPictureIsReplaced() {
		// An older timestamp prefix makes launch replace the stored entry with the server's newer
		// picture.
		configure().setMainPageImage("20230101000000%&￥/gone.jpg");
		Host.launch();
		String stored = configure().getMainPageImage();
		assertTrue(stored, stored.startsWith("20240301000000%&￥"));
		assertTrue(file(stored).exists());
	}

	@Test
	public void noStartPictureKeepsTheStoredOne() {
		configure().setMainPageImage("20230101000000%&￥/kept.jpg");
		// When the server offers no start picture, the stored entry is left exactly as it was.
		Host.server().setNoStartImage(true);
		try {
			Host.launch();
		} finally {
			Host.server().setNoStartImage(false);
		}
		assertEquals("20230101000000%&￥/kept.jpg", configure().getMainPageImage());
	}

	@Test
	public void eventsAndUsageReportReachTheServer() throws Exception {
		int before = Host.server().records().size();
		NewHomeActivity home = Host.launch();
		Host.next(home);
		// Opens a topic list and one topic, taps register twice, then exits home, to produce the
		// events counted below.
		click(home, "今日专题");
		Activity topics = Host.next(home);
		ListView list = find(topics.getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0);
		destroy(Host.next(topics));
		destroy(topics);
		home.findViewById(R.id.home_login_status).performClick();
		Activity login = Host.next(home);
		login.findViewById(R.id.register_btn).performClick();
		login.findViewById(R.id.register_btn).performClick();
		Host.idle();
		// Back on home asks to exit, and confirming finishes it. destroy then runs the lifecycle
		// callbacks that follow finish.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_ok).performClick();
		assertTrue(home.isFinishing());
		destroy(home);
		Host.idle();
		Host.launch();
		List<String> events = new ArrayList<String>();
		Map<String, String> usage = null;
		// Only the records added during this test are read. Rows with bizcode xmsuas002 are
		// events, whose s values keep their order; any other row is taken as the usage report, and
		// the last one wins.
		for (Map<String, String> r : Host.server().records().subList(before, Host.server().records().size()))
			if (r.get("bizcode").equals("xmsuas002"))
				events.add(r.get("s"));
			else
				usage = r;
		assertEquals("[5, 1, 2, 5]", events.toString());
		// p must start with page p1-2 and two timestamps separated by |, followed by a comma and a
		// p1 entry. a must be digits only.
		assertTrue(usage.get("p"), usage.get("p").matches("p1-2\\|[-: 0-9]+\\|[-: 0-9]+,p1\\|.*"));
		assertTrue(usage.get("a"), usage.get("a").matches("\\d+"));
	}

	/**
	 * Plays the system's part in a DownloadManager download. It takes the newest request as count
	 * minus one, checks that its URL ends with name, copies the URL's content to the request's
	 * destination and marks it successful. It then sets what the package manager reports for that
	 * file, with the given signatures, and broadcasts completion with the request id.
	 */
	private File completeDownload(String name, Signature[] signatures) throws Exception {
		Host.idle();
		ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
		long id = downloads.getRequestCount() - 1;
		DownloadManager.Request request = downloads.getRequest(id);
		assertTrue(shadowOf(request).getUri().toString().endsWith(name));
		// The system's part: fetch into the destination, report success.
		File file = new File(shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			// Files.copy without options throws if the destination already exists.
			Files.copy(in, file.toPath());
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// What the package manager reads from the file (the stand-in serves no real package).
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = signatures;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Host.idle();
		return file;
	}

	/** What Android does after finish(). */
	private static void destroy(Activity activity) {
		// Going through Instrumentation runs pause, stop and destroy on the activity in the order
		// the framework uses.
		Instrumentation in = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		in.callActivityOnDestroy(activity);
	}

	private static AppConfigure configure() {
		return XMSApplication.getApplication().getConfigure();
	}

	private static File file(String stored) {
		// Skips the three characters of the separator, so "X%&￥/a.jpg" gives /a.jpg.
		return new File(stored.substring(stored.indexOf("%&￥") + 3));
	}

	/**
	 * Today at hour:minute if that is still ahead, otherwise tomorrow. isAfter is strict, so at
	 * exactly 9:00 asking for 9:00 gives tomorrow.
	 */
	private static long next(int hour, int minute) {
		LocalDateTime now = LocalDateTime.now(), at = now.truncatedTo(ChronoUnit.DAYS).withHour(hour).withMinute(minute);
		return millis(at.isAfter(now) ? at : at.plusDays(1));
	}

	/**
	 * Converts local time to epoch milliseconds in the system zone, the unit of AlarmManager
	 * trigger times.
	 */
	private static long millis(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Finds the TextView with exactly this text and climbs to the nearest ancestor with a click
	 * listener, since rows often handle the click rather than their label.
	 */
	private static void click(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/**
	 * findText and find(View, String) call each other to search depth-first. The first match wins,
	 * and null means no view has the text.
	 */
	private static View findText(View v, String text) {
		return v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : find(v, text);
	}

	private static View find(View v, String text) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = findText(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * Only shown views match, so a hidden list is passed over in favour of the visible one.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null)
				return f;
		}
		return null;
	}
}
