/*
 * Robolectric tests for account, membership and settings flows, each reached the way a user would
 * from home or Settings. A test launches home through Host.launch and opens screens by clicking
 * and taking the next started activity. It reads toasts and dialogs through shadows and checks
 * results on screen, in the stored session and config, and in the XmsServer's records. The helpers
 * chain these steps: account orders a plan for a number, the server's last SMS to it is the
 * password, and login returns the activity started after a successful login.
 */
package com.lorvabex.HealthAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.widget.SlidableCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;

import xms.XmsServer;

/** Account, membership and settings (J19-J31, N3), each from its entry on home or Settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void weatherShowsTheSavedCityAndChangesIt() throws Exception {
		NewHomeActivity home = Host.launch();
		// The launch shows the city already stored in the config, which is 太原 at the start.
		assertEquals("太原", text(home, R.id.home_weather_city));
		WeatherActivity weather = open(home, R.id.home_weather_city);
		// A range with one side empty, or only a minus sign, has no midpoint: 0.
		Method wd = WeatherActivity.class.getDeclaredMethod("getWd", String.class);
		// getWd is private, so it is reached by reflection. In the third case, -3 and 5 average to
		// 1.
		wd.setAccessible(true);
		assertEquals(0, wd.invoke(weather, "~5℃"));
		assertEquals(0, wd.invoke(weather, "-℃~5℃"));
		assertEquals(1, wd.invoke(weather, "-3℃~5℃"));
		assertEquals("太原", text(weather, R.id.city));
		assertTrue(text(weather, R.id.second).startsWith("星期"));
		assertFalse(text(weather, R.id.lszs).isEmpty());
		// pickCity clicks the child row named 北京 in the city dialog. The new city must appear on
		// screen and be saved in the config.
		pickCity(weather, "北京");
		assertEquals("北京", text(weather, R.id.city));
		assertEquals("北京", config().getWeatherCity());
		// A city the server has no forecast for: its message, and the old city stays.
		pickCity(weather, "大同");
		assertEquals("暂不支持该城市", ShadowToast.getTextOfLatestToast());
		assertEquals("北京", config().getWeatherCity());
		// A new launch reads the saved city back into the home header.
		home = Host.launch();
		assertEquals("北京", text(home, R.id.home_weather_city));
		// drain drops the activities home started on launch, so the null check below sees only
		// what the icon click starts.
		drain(home);
		// With no active network, a tap on the weather icon only shows a toast and starts no
		// screen.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.home_weather_icon).performClick();
		assertEquals(home.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void closedSettingsScreenIsReleased() {
		ActivityController<SettingActivity> controller = settings(Host.launch());
		// A weak reference lets the test see whether anything still holds the destroyed screen.
		WeakReference<SettingActivity> screen = new WeakReference<SettingActivity>(controller.get());
		controller.pause().stop().destroy();
		// Clearing the controller removes the test's own strong path to the activity.
		controller = null;
		// Up to ten rounds of idle plus gc, because System.gc is only a request and one call may
		// not collect.
		for (int i = 0; i < 10 && screen.get() != null; i++) {
			Host.idle();
			System.gc();
		}
		assertNull(screen.get());
	}

	@Test
	public void loginStoresTheSessionAndFollowedCategories() {
		NewHomeActivity home = Host.launch();
		LoginActivity login = open(home, R.id.home_login_status);
		// The empty name is checked before the empty password, each with its own toast.
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_username, "lisi");
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.please_input_pwd), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "123456");
		// Earlier starts are cleared so the failed login can be shown to start nothing.
		drain(login);
		click(login, R.id.login_btn);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(user().getTel());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A password with surrounding spaces still logs in.
		type(login, R.id.login_password, " 654321 ");
		click(login, R.id.login_btn);
		home = Host.next(login);
		assertTrue(login.isFinishing());
		// After login the session holds the server's phone number, status 1 and day "0". With zero
		// days the home icon is the expired one.
		UserSession.User user = user();
		assertEquals("13800000002", user.getTel());
		assertEquals(1, user.getStatus());
		assertEquals("0", user.getDay());
		assertEquals(R.drawable.status_expired, icon(home));
		// The followed categories stored locally must equal the server's set for this number, and
		// category 7 must carry the server's name.
		java.util.Set<String> followed = new java.util.HashSet<String>();
		for (com.lorvabex.HealthAssistant.local.CategoryRecorde r : CategoryDB.getInstance(home).queryGZRecordeCategory())
			followed.add(r.getCategoryId());
		assertEquals(Host.server().followed("13800000002"), followed);
		assertEquals("母婴育儿", CategoryDB.getInstance(home).queryCategory("7").getName());
	}

	@Test
	public void orderStaysUnpaidUntilTheServerGivesDays() {
		NewHomeActivity home = Host.launch();
		RegisterActivity register = open(open(home, R.id.home_setting), R.id.purchase_product);
		// A 10-digit number is refused with the phone-number prompt before any dialog opens.
		type(register, R.id.edit_tel, "1390000002");
		click(register, R.id.order_btn);
		assertEquals(register.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
		type(register, R.id.edit_tel, "13900000021");
		click(register, R.id.order_year_btn);
		click(register, R.id.order_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.vip_content)).getText().toString().contains("36元/年"));
		dialog.findViewById(R.id.exit_cancle).performClick();
		// Orders are counted after the cancelled year dialog, so the +1 below is the half-year
		// order alone.
		int orders = Host.server().orders().size();
		click(register, R.id.order_half_year_btn);
		click(register, R.id.order_btn);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.vip_content)).getText().toString().contains("18元/半年"));
		dialog.findViewById(R.id.exit_ok).performClick();
		Host.idle();
		assertEquals(register.getString(R.string.after_order), ShadowToast.getTextOfLatestToast());
		assertEquals(orders + 1, Host.server().orders().size());
		Map<String, String> order = last(Host.server().orders());
		// The order and the event record are each compared as one joined string, so a mismatch
		// shows every field at once.
		assertEquals("13900000021 hxms 0 unpaid", order.get("tel") + " " + order.get("orderid") + " " + order.get("optype") + " " + order.get("status"));
		Map<String, String> record = last(Host.server().records());
		assertEquals("xmsuas002 3 13900000021", record.get("bizcode") + " " + record.get("s") + " " + record.get("tel"));
		// Unpaid: the new account logs in expired, and its icon leads back to the order form.
		home = login(Host.launch(), "13900000021", Host.server().lastSms("13900000021"));
		assertEquals(R.drawable.status_expired, icon(home));
		register = open(home, R.id.home_login_status);
		// The order form is prefilled with the logged-in number, and the order button stays
		// visible while the account is unpaid.
		assertEquals("13900000021", text(register, R.id.edit_tel));
		assertEquals(View.VISIBLE, register.findViewById(R.id.order_btn).getVisibility());
	}

	@Test
	public void membershipDaysAreRefreshedAtLaunch() {
		XmsServer server = Host.server();
		// A new account starts with 0 days, so after login the icon and the Settings status both
		// say expired.
		NewHomeActivity home = login(account(Host.launch(), "13900000031"), "13900000031", server.lastSms("13900000031"));
		assertEquals(R.drawable.status_expired, icon(home));
		assertEquals(home.getString(R.string.login_guoqi), text(open(home, R.id.home_setting), R.id.user_statu));
		// setDays changes only the server. The next launch pulls 30 into the session, and the icon
		// and Settings follow.
		server.setDays("13900000031", 30);
		home = Host.launch();
		assertEquals("30", user().getDay());
		assertEquals(R.drawable.status_login, icon(home));
		// For a member, the status icon opens profile editing instead of the order form.
		assertTrue(open(home, R.id.home_login_status) instanceof AlterInfoActivity);
		SettingActivity setting = open(Host.launch(), R.id.home_setting);
		assertEquals(home.getString(R.string.login_yet), text(setting, R.id.user_statu));
		RegisterActivity register = open(setting, R.id.purchase_product);
		// A member sees neither the order button nor the phone field.
		assertEquals(View.GONE, register.findViewById(R.id.order_btn).getVisibility());
		assertEquals(View.GONE, register.findViewById(R.id.edit_tel).getVisibility());
		// Back at 0 days, the next launch shows expired and the session is no longer effective.
		server.setDays("13900000031", 0);
		assertEquals(R.drawable.status_expired, icon(Host.launch()));
		assertFalse(user().isEffictive());
	}

	@Test
	public void forgottenPasswordIsSentByCode() {
		XmsServer server = Host.server();
		NewHomeActivity home = account(Host.launch(), "13900000041");
		LoginActivity login = open(home, R.id.home_login_status);
		FindPwdActivity find = open(login, R.id.forget_pwd_btn);
		click(find, R.id.yz_btn);
		assertEquals(find.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_tel, "13900000041");
		click(find, R.id.get_yzm_btn);
		assertEquals(find.getString(R.string.yzm_toast), ShadowToast.getTextOfLatestToast());
		click(find, R.id.yz_btn);
		assertEquals(find.getString(R.string.please_input_yzm), ShadowToast.getTextOfLatestToast());
		String code = server.lastSms("13900000041");
		// Picks a code sure to differ from the real one: 000001 when the SMS was 000000, otherwise
		// 000000.
		type(find, R.id.find_yzm, code.equals("000000") ? "000001" : "000000");
		click(find, R.id.yz_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A new code is requested, and the latest SMS is then entered as the right one.
		click(find, R.id.get_yzm_btn);
		type(find, R.id.find_yzm, server.lastSms("13900000041"));
		click(find, R.id.yz_btn);
		assertEquals(find.getString(R.string.find_pwd_success), ShadowToast.getTextOfLatestToast());
		// The login screen is still there under the find screen. The newest SMS, sent after
		// verification, works as the password.
		type(login, R.id.login_username, "13900000041");
		type(login, R.id.login_password, server.lastSms("13900000041"));
		click(login, R.id.login_btn);
		assertNotNull(Host.next(login));
	}

	@Test
	public void profileAndPasswordAreChangedAndLogoutClearsTheSession() {
		XmsServer server = Host.server();
		String pwd = "abc123";
		NewHomeActivity home = login(account(Host.launch(), "13900000051"), "13900000051", server.lastSms("13900000051"));
		AlterInfoActivity info = open(open(home, R.id.home_setting), R.id.accout_set);
		assertEquals("13900000051", text(info, R.id.alter_number));
		// Toggling gender and picking a date, then saving, stores gender 0 and the birthday as
		// digits without dashes.
		click(info, R.id.male_female);
		click(info, R.id.date_et);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 0 is January.
		date.updateDate(1990, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("1990-01-02", text(info, R.id.date_et));
		click(info, R.id.inof_alter_save);
		assertEquals("成功保存个人信息", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		assertEquals("0 19900102", user().getGender() + " " + user().getSr());

		info = open(open(Host.launch(), R.id.home_setting), R.id.accout_set);
		AlterPasswordActivity alter = open(info, R.id.info_alter_pd);
		// Checks run in this order: missing old password (an error on that field), missing
		// confirmation (an error on that field), mismatch, length outside 6-16, and finally a
		// wrong old password as reported by the server.
		click(alter, R.id.alter_commitpasswolrd);
		assertEquals("请输入原始密码", ((EditText) alter.findViewById(R.id.old_passwold)).getError().toString());
		type(alter, R.id.old_passwold, "000000");
		type(alter, R.id.new_passwold, "12345");
		click(alter, R.id.alter_commitpasswolrd);
		assertEquals("请输入确认密码", ((EditText) alter.findViewById(R.id.again_passwold)).getError().toString());
		type(alter, R.id.again_passwold, "54321");
		click(alter, R.id.alter_commitpasswolrd);
		assertEquals("两次输入密码不一致!!!", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.again_passwold, "12345");
		click(alter, R.id.alter_commitpasswolrd);
		// 12345 has five characters, one short of the minimum of 6.
		assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.new_passwold, pwd);
		type(alter, R.id.again_passwold, pwd);
		click(alter, R.id.alter_commitpasswolrd);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(alter.isFinishing());
		// The account's current password is the SMS sent when it was ordered.
		type(alter, R.id.old_passwold, server.lastSms("13900000051"));
		click(alter, R.id.alter_commitpasswolrd);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(alter.isFinishing());

		// Logging out clears the session number. The next home shows the not-logged-in icon and
		// status, and the new password still logs in.
		click(info, R.id.logout);
		assertNull(user().getTel());
		home = Host.launch();
		assertEquals(R.drawable.status_no_login, icon(home));
		assertEquals(home.getString(R.string.not_login), text(open(home, R.id.home_setting), R.id.user_statu));
		assertNotNull(login(home, "13900000051", pwd));
	}

	@Test
	public void settingsKeepTheUsersChoices() {
		ActivityController<SettingActivity> controller = settings(Host.launch());
		SettingActivity setting = controller.get();
		// Reminder time.
		click(setting, R.id.information_time);
		// The time dialog has no id for its picker, so find searches the dialog's view tree for
		// the TimePicker.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
		picker.setHour(7);
		picker.setMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// Screen and config show the minutes with two digits, while the alarm check below joins
		// raw Calendar fields, which gives 7:5.
		assertEquals("7:05", text(setting, R.id.information_settime));
		assertEquals("7:05", config().getReceiveInfoTime());
		Calendar alarm = Calendar.getInstance();
		// The scheduled alarm's trigger time must fall at 7:05 local time.
		alarm.setTimeInMillis(shadowOf((AlarmManager) setting.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
		assertEquals("7:5", alarm.get(Calendar.HOUR_OF_DAY) + ":" + alarm.get(Calendar.MINUTE));
		// Wi-Fi images: the choice survives leaving and coming back.
		setting.findViewById(R.id.wifiloadimg_cbx).performClick();
		assertEquals("0", user().getWifiloadimg());
		// The pause, stop, restart, start, resume sequence is the path of leaving the screen and
		// returning to it.
		controller.pause().stop().restart().start().resume();
		assertEquals("0", user().getWifiloadimg());
		assertTrue(((com.lorvabex.HealthAssistant.widget.SlidableCheckBox) setting.findViewById(R.id.wifiloadimg_cbx)).isChecked());
		// About, feedback, updates, the guide.
		assertEquals("Version 1.0.0", text(open(setting, R.id.setting_about), R.id.about_versioninfo));
		AdviseTellUsActivity advise = open(setting, R.id.setting_telladvise);
		// Empty feedback is refused. Text that is sent finishes the screen and appears last in the
		// server's feedback list.
		advise.findViewById(R.id.advisetellus_commit).performClick();
		assertEquals(advise.getString(R.string.feed_back_nocontent), ShadowToast.getTextOfLatestToast());
		type(advise, R.id.commit_context, "字体再大一点");
		advise.findViewById(R.id.advisetellus_commit).performClick();
		Host.idle();
		assertEquals(advise.getString(R.string.feed_back_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(advise.isFinishing());
		assertEquals("字体再大一点", last(Host.server().feedback()));
		click(setting, R.id.network_update);
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
		// The finally block puts 1.0.0 back, so a failed assertion does not leave an update
		// pending for later tests.
		try {
			Host.server().setVersion("9.0.0", false);
			click(setting, R.id.network_update);
			// The negative button's wording tells an optional update (以后再说) from a forced one
			// (结束程序).
			assertEquals("以后再说", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			Host.server().setVersion("9.0.0", true);
			click(setting, R.id.network_update);
			assertEquals("结束程序", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		} finally {
			Host.server().setVersion("1.0.0", false);
		}
		// Opened from Settings, the start page shows only the guide pager, not the loading layout.
		StartPage guide = open(setting, R.id.setting_yindaoye);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_view_pager).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.app_loading_layout).getVisibility());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_view_pager);
		// After jumping to the fourth page, the child with a click listener is clicked. The last
		// child is the fallback, because pager children need not follow page order.
		pager.setCurrentItem(3, false);
		Host.idle();
		View lastPage = pager.getChildAt(pager.getChildCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners())
				lastPage = pager.getChildAt(i);
		lastPage.performClick();
		// Finishing the guide from Settings starts no other screen.
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void smsSwitchIsSavedOnlyForAMember() {
		XmsServer server = Host.server();
		login(account(Host.launch(), "13900000061"), "13900000061", server.lastSms("13900000061"));
		// Runs once expired (0 days) and once as a member (30 days). The tap changes the stored
		// value only for the member, so it stays "1" at 0 days and becomes "0" at 30.
		for (int days : new int[] { 0, 30 }) {
			server.setDays("13900000061", days);
			ActivityController<SettingActivity> setting = settings(Host.launch());
			setting.get().findViewById(R.id.sms_check_btn).performClick();
			// The session is read after pause and stop, once the screen has left the foreground.
			setting.pause().stop();
			Host.idle();
			assertEquals(days == 0 ? "1" : "0", user().getReceiveMsm());
		}
	}

	/** A tap on a settings switch toggles it unless its pre-check refuses; a drag out of it settles it once. */
	@Test
	public void settingsSwitchFollowsTapsAndDrags() {
		SettingActivity setting = settings(Host.launch()).get();
		SlidableCheckBox box = setting.findViewById(R.id.wifiloadimg_cbx);
		boolean was = box.isChecked();
		// A short tap at x=10 flips the box.
		touch(box, MotionEvent.ACTION_DOWN, 10, MotionEvent.ACTION_UP, 10);
		assertEquals(!was, box.isChecked());
		// When the pre-check refuses, a tap leaves the state as it was.
		box.setOnPreCheckedListener(() -> false);
		touch(box, MotionEvent.ACTION_DOWN, 10, MotionEvent.ACTION_UP, 10);
		assertEquals(!was, box.isChecked());
		int[] changes = new int[1];
		box.setOnCheckedChangeListener((b, checked) -> changes[0]++);
		// A drag from 10 to -60, out past the left edge, must fire the change listener once, not
		// once per move.
		touch(box, MotionEvent.ACTION_DOWN, 10, MotionEvent.ACTION_MOVE, -20, MotionEvent.ACTION_MOVE, -40, MotionEvent.ACTION_MOVE, -60, MotionEvent.ACTION_UP, -60);
		assertEquals(1, changes[0]);
	}

	/** Lets the knob come to rest as a drawn frame would, then sends (action, x) pairs at mid height, 50 ms apart. */
	private static void touch(SlidableCheckBox box, int... events) {
		// Advances time and runs computeScroll once, so any knob animation is over before the
		// events arrive.
		Host.idleFor(1000);
		box.computeScroll();
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < events.length; i += 2)
			box.dispatchTouchEvent(MotionEvent.obtain(down, down + 25 * i, events[i], events[i + 1], box.getHeight() / 2f, 0));
		Host.idle();
	}

	/**
	 * Builds SettingActivity from the intent home starts, through setup, so the test owns its
	 * ActivityController and can drive its lifecycle.
	 */
	private static ActivityController<SettingActivity> settings(NewHomeActivity home) {
		drain(home);
		home.findViewById(R.id.home_setting).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** Orders a plan for a new number from Settings; the server sends its password by SMS. */
	private static NewHomeActivity account(NewHomeActivity home, String tel) {
		RegisterActivity register = open(open(home, R.id.home_setting), R.id.purchase_product);
		type(register, R.id.edit_tel, tel);
		click(register, R.id.order_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		Host.idle();
		// Returns a fresh home, so the caller starts from the launch state with the new account
		// known to the server.
		return Host.launch();
	}

	/**
	 * Returns the activity started after the login click, which callers treat as the new home.
	 */
	private static NewHomeActivity login(NewHomeActivity home, String name, String pwd) {
		LoginActivity login = open(home, R.id.home_login_status);
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, pwd);
		click(login, R.id.login_btn);
		return Host.next(login);
	}

	/**
	 * Walks every group and child of the city list, builds the matching child's view from the
	 * adapter and clicks it. An unknown city fails the test with its name.
	 */
	private static void pickCity(WeatherActivity weather, String city) {
		click(weather, R.id.change_city_btn);
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.address_chose_list);
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (city.equals(adapter.getChild(g, c))) {
					adapter.getChildView(g, c, false, null, list).performClick();
					Host.idle();
					return;
				}
		throw new AssertionError(city);
	}

	/**
	 * Drains first, so Host.next returns the screen this click starts and not one started earlier.
	 */
	private static <T extends Activity> T open(Activity from, int id) {
		drain(from);
		from.findViewById(id).performClick();
		Host.idle();
		return Host.next(from);
	}

	/** Forgets activities started before (the cover that home opens over itself). */
	private static void drain(Activity activity) {
		// Each call pops one recorded start, and looping until null empties the queue.
		while (shadowOf(activity).getNextStartedActivity() != null)
			;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Host.idle();
	}

	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// setText replaces whatever the field held, so retyping a field discards the earlier
		// value.
		field.requestFocus();
		field.setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int icon(NewHomeActivity home) {
		// Identifies the status drawable by the resource id Robolectric records when the drawable
		// was created.
		return shadowOf(((ImageView) home.findViewById(R.id.home_login_status)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Throws on an empty list, which fails the test.
	 */
	private static <T> T last(java.util.List<T> list) {
		return list.get(list.size() - 1);
	}

	/**
	 * A depth-first search that returns the first view of the type, the root included, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Reads the session from the app's configure on every call, so values reflect the latest save.
	 */
	private static UserSession.User user() {
		return XMSApplication.getApplication().getConfigure().getSession().get();
	}

	private static com.lorvabex.HealthAssistant.local.AppConfigure config() {
		return XMSApplication.getApplication().getConfigure();
	}
}
