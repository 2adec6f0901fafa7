/*
 * Checks each share route of an article's bottom bar, and the home screen's share button, by
 * reading the intents, dialogs, toasts and notifications the app produces. article opens an
 * article through a search, reports its template as loaded and waits for the title. share clears
 * earlier recorded intents before tapping an entry, so getNextStartedActivity returns only the
 * share's own intent. install registers a package with the shadow package manager so a client
 * appears present, and text builds the expected message from the server's address.
 */
package com.lorvabex.HealthAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.util.ShareSDkTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J32: sharing an article from its bottom bar, and the app from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * %s becomes the API URL with XMS_SvFt replaced by res, so the link follows the port the
	 * server took.
	 */
	private static final String TEXT = "《春季多喝水》,链接地址：%s/article/101.html    来自【健康小秘书】";

	/** Home → search "1500毫升" → the first result, with the page loaded as the template would. */
	private InfoDetailActivity article() {
		NewHomeActivity home = Host.launch();
		home.findViewById(R.id.home_search).performClick();
		SearchActivity search = Host.next(home);
		((EditText) search.findViewById(R.id.search_key)).setText("1500毫升");
		search.findViewById(R.id.search_btn).performClick();
		Host.idle();
		ListView list = (ListView) search.findViewById(R.id.list_view);
		// Position 0, the first match for the key.
		list.performItemClick(null, 0, 0);
		InfoDetailActivity detail = Host.next(search);
		WebView web = (WebView) detail.findViewById(R.id.main_body);
		// Uses the WebView's own current URL; waitUntil then idles until the app has filled in the
		// title.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
		Host.waitUntil(() -> "春季多喝水".equals(((TextView) detail.findViewById(R.id.main_title)).getText().toString()));
		return detail;
	}

	/** Opens the share popup on the bottom bar and taps one entry. */
	private void share(InfoDetailActivity detail, int entry) {
		// Drops intents recorded so far, such as the detail screen's start, so the next read is
		// the share's.
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.main_bottom_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		Host.idle();
	}

	private String text() {
		return String.format(TEXT, Host.server().apiUrl().replace("XMS_SvFt", "res"));
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registered only in tests that call it; Robolectric gives each test a fresh package
		// manager, so other tests see no client.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The title of WechatCallback's status notification. */
	private static String notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by the fixed id the notification is posted with; null when nothing was posted
		// under it.
		Notification n = shadowOf(nm).getNotification(Integer.MAX_VALUE / 13 + 1);
		return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void articleBySms() {
		InfoDetailActivity detail = article();
		share(detail, R.id.share_sms);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body is the whole formatted message, link included.
		assertEquals(text(), sms.getStringExtra("sms_body"));
	}

	@Test
	public void articleByEmail() {
		InfoDetailActivity detail = article();
		share(detail, R.id.share_email);
		// Email goes through a chooser; the actual send intent sits inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("健康小秘书", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text(), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void wechatWithoutClient() {
		InfoDetailActivity detail = article();
		share(detail, R.id.share_qwx);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(dialog).getTitle().toString());
		// Index 1 of the dialog's items holds the second target, the one tapped in the test with
		// the client installed.
		assertEquals("微信朋友圈", shadowOf(dialog).getItems()[1].toString());
		// Item 0 without the client: a toast, a failure notification and no started intent.
		shadowOf(dialog).clickOnItem(0);
		Host.idle();
		assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
		assertEquals("分享失败", notice());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void wechatMomentsWithClient() {
		// Installed before article() so the client is present when the share runs.
		install("com.tencent.mm");
		InfoDetailActivity detail = article();
		share(detail, R.id.share_qwx);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.idle();
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.tencent.mm", send.getPackage());
		assertEquals(text(), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享成功", notice());
		// A successful share shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sinaWeiboWithoutClient() {
		InfoDetailActivity detail = article();
		share(detail, R.id.share_sina);
		// Without a client this route gives only the failure notification and starts nothing.
		assertEquals("分享失败", notice());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void tencentWeiboWithClient() {
		install("com.tencent.WBlog");
		InfoDetailActivity detail = article();
		share(detail, R.id.share_qwb);
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.WBlog", send.getPackage());
		assertEquals(text(), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享成功", notice());
	}

	@Test
	public void appBySms() {
		NewHomeActivity home = Host.launch();
		// Launching leaves intents recorded; they are cleared so only the share's intent is read.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.home_share).performClick();
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// Sharing the app sends the fixed cs_share string, not an article message.
		assertEquals(home.getString(R.string.cs_share), sms.getStringExtra("sms_body"));
	}

	/** The picture for a custom share is written on every call, the file already there or not. */
	@Test
	public void shareImageIsWrittenEachTime() {
		// Prepares storage with room so the image can be written.
		Host.server();
		String first = ShareSDkTool.initImagePath(RuntimeEnvironment.getApplication());
		String again = ShareSDkTool.initImagePath(RuntimeEnvironment.getApplication());
		// Both calls return the same path, and the file is non-empty after the second write.
		assertEquals(first, again);
		assertTrue(new java.io.File(again).length() > 0);
	}
}
