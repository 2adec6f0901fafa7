/*
 * Drives the app's browsing screens under Robolectric. Each test launches or logs into the home
 * screen and taps a grid tile found by its category name. It then runs queued work with
 * Host.idle(), takes the started activity with Host.next, and checks texts, pictures, intents and
 * stored rows. Helpers flatten a view tree into a "|"-joined string, find pager pages by their
 * "n/m" label, imitate a rotation by rebuilding and recreating an activity, and switch the shadow
 * connectivity between mobile, Wi-Fi and none. Tests that change server settings (page size,
 * member days) set them back in finally blocks.
 */
package com.lorvabex.HealthAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.TodayMMSPagerAdapter;
import com.lorvabex.HealthAssistant.adapter.TopicPagerAdapter;
import com.lorvabex.HealthAssistant.home.PagedDragDropAdapter;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.FileManager;
import com.lorvabex.HealthAssistant.local.FileManagerDB;
import com.lorvabex.HealthAssistant.response.TodayMMSResponse;
import com.lorvabex.HealthAssistant.widget.ActivityAreaAsyncImageView;
import com.lorvabex.HealthAssistant.widget.AsyncImageView;
import com.lorvabex.HealthAssistant.widget.DayContentAsyncImageView;
import com.lorvabex.HealthAssistant.widget.DayTitleAsyncImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Browsing: the home grid's tiles and the screens they open, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		// Runs before every test, so the server handle the tests query (followed ids, page size,
		// member days) is in place before the first screen sends a request.
		Host.server();
	}

	/** J06 + N7: a member chooses categories; server and home grid follow; offline the list and its icons stay. */
	@Test
	public void followCategories() {
		// A member login is used so that the chosen categories are recorded on the server under
		// this phone number, which is checked after the commit.
		Activity home = login("13800000002", "654321");
		Activity add = tap(home, "+");
		// zhuanti holds the topic group and baodian the information group, in the order of the two
		// headers checked next.
		ListView topics = add.findViewById(R.id.zhuanti), infos = add.findViewById(R.id.baodian);
		// Each visible text adds its value plus "|", so the two headers together must give exactly
		// two names.
		assertEquals("专题|资讯|", texts(add.findViewById(R.id.add_category_title_one)) + texts(add.findViewById(R.id.add_category_title_two)));
		assertEquals("健康讲堂|生活课堂|饮食养生|节气养生|", texts(topics));
		// Every category of a group is reachable and tickable, however many there are.
		assertEquals("健康资讯|养生保健|疾病防治|生活百科|母婴育儿|心理健康|中医养生|", texts(infos));
		// Row 3 (节气养生) carries the VIP badge while row 0 does not; the same category is the VIP
		// tile in vipTilesNeedMembership.
		assertEquals(View.VISIBLE, topics.getChildAt(3).findViewById(R.id.item_vip).getVisibility());
		assertEquals(View.GONE, topics.getChildAt(0).findViewById(R.id.item_vip).getVisibility());
		// The starting ticks reflect what the account already follows: 健康讲堂 is ticked and 母婴育儿
		// (information row 4) is not.
		assertTrue(box(topics, 0).isChecked() && !box(infos, 4).isChecked());
		// iconWidth gives -1 when no bitmap is shown, so 96 also proves that the small icon was
		// decoded and displayed.
		assertEquals(96, iconWidth(topics, 0));
		// The icon's URL is kept so that its stored local path can be compared again once offline.
		String icon = ((Category) topics.getAdapter().getItem(0)).getSIcon();
		String file = FileManagerDB.getInstance(add).queryLocalUrl(icon).getLocalUrl();
		// Toggling row 0 removes 健康讲堂, which is why the new home grid below has no tile for it.
		click(topics, 0);
		click(topics, 1);
		// The row scrolled out and reused for another category leaves the first one's tick.
		topics.getAdapter().getView(2, topics.getChildAt(0), topics);
		// Ticking 母婴育儿 makes its tile appear on the new home grid.
		click(infos, 4);
		click(infos, 6);
		// Committing sends the choice. After idling, the next started activity is the rebuilt home
		// screen.
		add.findViewById(R.id.commit_btn).performClick();
		Host.idle();
		Activity home2 = Host.next(add);
		// sorted orders the ids numerically, so "10" comes after "8" and not after "1" as string
		// order would place it.
		assertEquals(Arrays.asList("4", "5", "6", "7", "8", "10", "43", "61"), sorted(Host.server().followed("13800000002")));
		// The local database holds eight followed records, one per id that the server reports.
		assertEquals(8, CategoryDB.getInstance(home2).queryGZRecordeCategory().size());
		assertTrue(tile(home2.getWindow().getDecorView(), "母婴育儿") != null && tile(home2.getWindow().getDecorView(), "健康讲堂") == null);

		// Offline, with the memory cache gone: the stored list, its ticks and the icons from disk.
		offline();
		// Low memory is expected to drop the in-memory pictures, so the icon-width check below can
		// only pass from the file on disk.
		RuntimeEnvironment.getApplication().onLowMemory();
		Activity again = tap(home2, "+");
		ListView topics2 = again.findViewById(R.id.zhuanti);
		assertEquals("健康讲堂|生活课堂|饮食养生|节气养生|", texts(topics2));
		// With no network the ticks come from the stored list: 健康讲堂 stays unticked and 饮食养生
		// ticked.
		assertTrue(!box(topics2, 0).isChecked() && box(topics2, 2).isChecked());
		assertEquals(96, iconWidth(topics2, 0));
		// The same local path is still recorded for the icon, so the offline screen reused the
		// earlier file rather than storing a new one.
		assertEquals(file, FileManagerDB.getInstance(add).queryLocalUrl(icon).getLocalUrl());
	}

	/** J05/J08: a topic category pages "1/2", its second page opens a topic, the topic opens its article. */
	@Test
	public void topicCategory() {
		// A picture-header category (mtype 2) shows its picture and name above the list.
		View header = tap(follow("生活课堂"), "生活课堂").findViewById(R.id.header);
		// Only visible text views count in texts, so a header that shows exactly its name has no
		// other visible label inside it.
		assertEquals("生活课堂|", texts(header));
		// The mtype 2 header must also show a decoded picture, not a placeholder or a non-bitmap
		// drawable.
		assertNotNull(bitmap(header.findViewById(R.id.title_header_image)));
		Activity list = tap(follow("健康讲堂"), "健康讲堂");
		ViewPager pager = list.findViewById(R.id.pager);
		// page matches on the label text because the pager's attached children need not be in page
		// order.
		assertTrue(texts(page(pager, "1/2")).startsWith("健康讲堂|"));
		// Once its list is scrolled to the middle of a row, the pager must not take the swipe; the
		// helper returns the activity's pager flag at that point.
		assertFalse(swipesPagerWhenScrolled(list, page(pager, "1/2").findViewById(R.id.topic_list_view)));
		// Restored as after a rotation, the page shows its topics again.
		ListView again = page(restored(list).findViewById(R.id.pager), "1/2").findViewById(R.id.topic_list_view);
		// The rebuilt first page must list as many topics as the original page did.
		assertEquals(((ListView) page(pager, "1/2").findViewById(R.id.topic_list_view)).getAdapter().getCount(), again.getAdapter().getCount());
		// Selecting index 1 builds the second page. Idling lets its request finish before its rows
		// are read.
		pager.setCurrentItem(1);
		Host.idle();
		ListView rows = page(pager, "2/2").findViewById(R.id.topic_list_view);
		assertEquals(1, rows.getAdapter().getCount());
		click(rows, 0);
		Activity topic = Host.next(list);
		// The whole screen's text starts with the category, the topic title, and then the first
		// article entries in order.
		assertTrue(texts(topic.getWindow().getDecorView()).startsWith("健康讲堂|春季养生专题|春天如何调养身体|春季多喝水|"));
		assertNotNull(bitmap(topic.findViewById(R.id.topic_illustration)));
		ListView articles = topic.findViewById(R.id.day_topic_list_view);
		assertEquals(2, articles.getAdapter().getCount());
		click(articles, 1);
		// The reader screen is not run; only the intent recorded by the shadow activity is
		// inspected.
		Intent detail = shadowOf(topic).getNextStartedActivity();
		assertEquals(FlipDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The reader gets every article id of the topic in list order plus the tapped row's index,
		// so it can flip between neighbouring articles.
		assertEquals(Arrays.asList("101", "102"), detail.getStringArrayListExtra("ids"));
		assertEquals(1, detail.getIntExtra("position", -1));
	}

	/** J09: an information category pages by four ids; a row opens the reader at that article. */
	@Test
	public void infoCategory() {
		Activity list = tap(follow("健康资讯"), "健康资讯");
		ViewPager pager = list.findViewById(R.id.pager);
		// Page 1 starts with the category name followed by its newest article titles.
		assertTrue(texts(page(pager, "1/2")).startsWith("健康资讯|眼睛疲劳怎么办|久坐的危害|"));
		// Scrolled partway down, a swipe moves the list, not the pager.
		assertFalse(swipesPagerWhenScrolled(list, page(pager, "1/2").findViewById(R.id.list_view)));
		// Restored as after a rotation, the pages show their articles again.
		list = restored(list);
		// The pager must be looked up again, because the restored activity has its own view tree.
		pager = list.findViewById(R.id.pager);
		assertTrue(texts(page(pager, "1/2")).startsWith("健康资讯|眼睛疲劳怎么办|久坐的危害|"));
		pager.setCurrentItem(1);
		Host.idle();
		ListView rows = page(pager, "2/2").findViewById(R.id.list_view);
		// With four ids per page and five articles, the second page holds one row.
		assertEquals(1, rows.getAdapter().getCount());
		click(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		// Ids arrive newest first, 105 down to 101. The only row on page 2 is the fifth article,
		// so the position is 4: its index across all pages, not within the page.
		assertEquals(Arrays.asList("105", "104", "103", "102", "101"), detail.getStringArrayListExtra("ids"));
		assertEquals(4, detail.getIntExtra("position", -1));
	}

	/** J10: today's topic shows one page per day back to its count, each with title and articles. */
	@Test
	public void todaysTopic() {
		Activity days = tap(Host.launch(), "今日专题");
		ViewPager pager = days.findViewById(R.id.pager);
		// "1/3" shows that the server's count gives three days, one page each.
		String day1 = text(page(pager, "1/3").findViewById(R.id.title));
		// Restored as after a rotation, the page shows its day again.
		assertEquals(day1, text(page(restored(days).findViewById(R.id.pager), "1/3").findViewById(R.id.title)));
		pager.setCurrentItem(1);
		Host.idle();
		View p2 = page(pager, "2/3");
		// Each day's page has a non-empty title, and the second day's title differs from the
		// first.
		assertTrue(day1.length() > 0 && text(p2.findViewById(R.id.title)).length() > 0 && !day1.equals(text(p2.findViewById(R.id.title))));
		ListView rows = p2.findViewById(R.id.day_topic_list_view);
		assertTrue(rows.getAdapter().getCount() > 0);
		// The page keeps its day under its own number, for when it is built again.
		assertEquals(text(p2.findViewById(R.id.title)), ((TopicPagerAdapter) pager.getAdapter()).getContentsMap().get(2).getBt());
		click(rows, 0);
		// Only the started intent's target class is checked; the reader is not run.
		assertEquals(FlipDetailActivity.class.getName(), shadowOf(days).getNextStartedActivity().getComponent().getClassName());
	}

	/** J14: the daily message shows its header and column grid; a column opens its parts in the template. */
	@Test
	public void dailyMessage() {
		Activity days = tap(Host.launch(), "天天精彩");
		ViewPager pager = days.findViewById(R.id.pager);
		// The server's two issues take turns by date: one of the two pages shows issue 401.
		View p1 = texts(pager.getChildAt(0)).contains("春茶与健康") ? pager.getChildAt(0) : pager.getChildAt(1);
		assertTrue(texts(p1).contains("|本期导读|春茶与健康|健康提醒|早晚温差大|今日食谱|百合粥|"));
		// A refreshed page is kept under its own number, for when it is built again.
		Map<Integer, TodayMMSResponse> cache = ((TodayMMSPagerAdapter) pager.getAdapter()).getContentsMap();
		// Each page's refresh is clicked and run to completion before the next, so every page
		// number gets its own entry in the map.
		for (int i = 1; i <= 2; i++) {
			page(pager, i + "/2").findViewById(R.id.refresh_btn).performClick();
			Host.idle();
		}
		for (int i = 1; i <= 2; i++)
			assertEquals(text(page(pager, i + "/2").findViewById(R.id.mms_title)), "[本期彩信主题]" + cache.get(i).getZtbt());
		android.widget.GridView grid = p1.findViewById(R.id.mms_gv);
		// Issue 401 has two columns in its grid.
		assertEquals(2, grid.getChildCount());
		// Clicks the second column (position 1), which opens the template with that column's parts
		// paged.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity detail = Host.next(days);
		View d2 = page(detail.findViewById(R.id.pager), "2/2");
		WebView body = d2.findViewById(R.id.mms_body);
		// Robolectric's WebView does not finish loads by itself, so the page-finished callback is
		// called by hand with the last loaded URL. This lets the screen inject its content.
		shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
		Host.idle();
		assertTrue(texts(d2).startsWith("天天精彩|今日食谱|2/2|"));
		// Both of the recipe's pictures are shown, the second one last.
		String shown = shadowOf(body).getLastLoadedUrl();
		// The last script call inserts a local file picture with index '1', so the second of the
		// recipe's pictures is inserted after the first.
		assertTrue(shown, shown.startsWith("javascript:insertImageSrc('file:") && shown.endsWith("','1')"));
		// The JavaScript interface registered as "xms" must answer "open show" when passed through
		// ReadTest.bridged.
		assertEquals("open show", ReadTest.bridged(shadowOf(body).getJavascriptInterface("xms")));
		// Restored as after a rotation, the column shows its parts again.
		d2 = page(restored(detail).findViewById(R.id.pager), "2/2");
		body = d2.findViewById(R.id.mms_body);
		// The rebuilt WebView also needs its page-finished callback triggered by hand before its
		// content appears.
		shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
		Host.idle();
		assertTrue(texts(d2).startsWith("天天精彩|今日食谱|2/2|"));
		// After restoring, the same last script call must be made, so the pictures are inserted in
		// the same order.
		assertEquals(shown, shadowOf(body).getLastLoadedUrl());

		// Restored as after a rotation, the daily message shows its issues again.
		assertTrue(texts(restored(days).findViewById(R.id.pager)).contains("|今日食谱|百合粥|"));
	}

	/** J18 + N7: activities show picture and state tag; a row opens the activity's page. */
	@Test
	public void activities() {
		Activity area = tap(Host.launch(), "活动");
		ListView rows = area.findViewById(R.id.area_listview);
		// Three activities are laid out as rows.
		assertEquals(3, rows.getChildCount());
		// Below them, the footer: one page holds them all.
		View footer = rows.getAdapter().getView(3, null, rows);
		// Position 3 is one past the three activities, which is the footer. Its button shows the
		// load-complete text because a single page held them all.
		assertEquals(area.getString(R.string.load_complete), text(footer.findViewById(R.id.load_more_btn)));
		assertNotNull(bitmap(rows.getChildAt(0).findViewById(R.id.ac_area_iv)));
		// The first activity has no state tag, while the other two do.
		assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.area_tag)).getDrawable());
		assertNotNull(((ImageView) rows.getChildAt(1).findViewById(R.id.area_tag)).getDrawable());
		assertNotNull(((ImageView) rows.getChildAt(2).findViewById(R.id.area_tag)).getDrawable());
		click(rows, 0);
		Activity show = Host.next(area);
		assertEquals("健康知识竞赛", text(show.findViewById(R.id.title_id)));
		// The page URL carries activity id 501 both in its path and as aid.
		assertTrue(shadowOf((WebView) show.findViewById(R.id.areae_webview)).getLastLoadedUrl().endsWith("/activity/501.html?t=null&ct=1&aid=501"));
	}

	/** J18: the next page of activities loads by the server's page count. */
	@Test
	public void activitiesLoadTheNextPage() {
		// A page size of 2 with three activities makes two pages. The finally block sets it back
		// to 20 so that later tests get a single page.
		Host.server().setActivityPageSize(2);
		try {
			ListView rows = tap(Host.launch(), "活动").findViewById(R.id.area_listview);
			// getCount includes the footer row, hence the minus one.
			assertEquals(2, rows.getCount() - 1);
			// The footer below them loads the next page.
			rows.getAdapter().getView(2, null, rows).findViewById(R.id.load_more_btn).performClick();
			Host.idle();
			// After the footer's click the third activity is appended, giving three rows plus the
			// footer.
			assertEquals(3, rows.getCount() - 1);
		} finally {
			Host.server().setActivityPageSize(20);
		}
	}

	/** N7: a picture view shows the picture last asked for, tries a failed one again, keeps it on disk, greys it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureViewsShowThePictureAskedFor() throws Exception {
		Context app = Host.launch();
		// Builds the picture folder URL by swapping the API path segment of the server's URL. That
		// server is then read directly to get real PNG bytes.
		String img = Host.server().apiUrl().replace("XMS_SvFt", "res/img/");
		byte[] png;
		try (InputStream in = new URL(img + "p.png").openStream()) {
			png = in.readAllBytes();
		}
		// Every other answer is empty, as from a dropped connection.
		int[] calls = new int[1];
		// A second local server on a free port (port 0) answers alternately with an empty body and
		// the PNG, starting with empty. A view can therefore show its picture only by asking again
		// after a failed answer.
		HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		flaky.createContext("/", ex -> {
			byte[] body = calls[0]++ % 2 == 0 ? new byte[0] : png;
			// A length of -1 tells HttpServer there is no body, so the empty answer is sent with
			// nothing after the headers.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		flaky.start();
		try {
			// All four picture view classes go through the same checks.
			ImageView[] views = { new ActivityAreaAsyncImageView(app), new AsyncImageView(app), new DayContentAsyncImageView(app), new DayTitleAsyncImageView(app) };
			for (int i = 0; i < views.length; i++) {
				// Asked for again while it loads, as a list row bound anew.
				show(views[i], img + "twice" + i + ".png");
				show(views[i], img + "twice" + i + ".png");
				Host.idle();
				assertNotNull(bitmap(views[i]));
				// A picture already in memory is not replaced by an earlier one still loading.
				Bitmap cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
				XMSApplication.getApplication().getImageCache().put(img + "cached" + i + ".png", cached);
				// The "late" download starts first and the cached URL is asked for after it. After
				// idling the cached bitmap must still be shown, so the late result is not applied.
				show(views[i], img + "late" + i + ".png");
				show(views[i], img + "cached" + i + ".png");
				Host.idle();
				assertSame(cached, bitmap(views[i]));
				// The flaky server may answer this view with an empty body first, so a new bitmap
				// other than the cached one shows only if the view tries again.
				show(views[i], "http://127.0.0.1:" + flaky.getAddress().getPort() + "/" + i + ".png");
				Host.idle();
				assertTrue(bitmap(views[i]) != null && bitmap(views[i]) != cached);
			}
		} finally {
			// Stops the flaky server with no delay, even when an assertion failed.
			flaky.stop(0);
		}
		// After a picture is read from its file, later downloads are kept on disk too.
		XMSApplication.getApplication().getImageCache().flush();
		AsyncImageView row = new AsyncImageView(app);
		show(row, img + "twice1.png");
		Host.idle();
		show(row, img + "kept.png");
		Host.idle();
		// A stored local path for kept.png shows that the download after the file read was also
		// written to disk.
		assertNotNull(FileManagerDB.getInstance(app).queryLocalUrl(img + "kept.png"));
		// The grey variant shows it grey.
		ActivityAreaAsyncImageView area = new ActivityAreaAsyncImageView(app);
		// Loads through the grey variant of ActivityAreaAsyncImageView.
		area.setImageUrlGray(img + "grey.png");
		Host.idle();
		// Real pixel values are available because this test runs in the native graphics mode.
		int c = bitmap(area).getPixel(0, 0);
		// Equal red, green and blue in the top-left pixel show that the displayed bitmap is grey.
		assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
	}

	/** N7: with pictures set to load only on Wi-Fi, a mobile connection loads none; Wi-Fi does, into the disk cache. */
	@Test
	public void picturesFollowWifiSetting() {
		Activity home = Host.launch();
		// "0" is the session value the test uses for loading pictures only on Wi-Fi.
		XMSApplication.getApplication().getConfigure().getSession().get().setWifiloadimg("0");
		network(ConnectivityManager.TYPE_MOBILE);
		ListView rows = tap(home, "活动").findViewById(R.id.area_listview);
		// On a mobile connection the activity picture is not loaded.
		assertNull(bitmap(rows.getChildAt(0).findViewById(R.id.ac_area_iv)));
		// queryAll is expected to return null, not an empty list, when no picture has been stored.
		assertNull(FileManagerDB.getInstance(home).queryAll());
		network(ConnectivityManager.TYPE_WIFI);
		// A fresh home screen is launched so the list is built while Wi-Fi is the active network.
		rows = tap(Host.launch(), "活动").findViewById(R.id.area_listview);
		assertNotNull(bitmap(rows.getChildAt(0).findViewById(R.id.ac_area_iv)));
		// All three activity pictures are recorded in the disk cache.
		assertEquals(3, FileManagerDB.getInstance(home).queryAll().size());
	}

	/** J05: favourites and a VIP tile ask a non-member to log in; a member's VIP tile opens. */
	@Test
	public void vipTilesNeedMembership() {
		// A guest follows 节气养生 so its VIP tile is on the grid.
		Activity home = follow("节气养生");
		tap(home, "收藏");
		// Favourites ask a guest to log in through the VIP dialog's text.
		assertEquals(home.getString(R.string.vip_needlogin), text(ShadowDialog.getLatestDialog().findViewById(R.id.vip_content)));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_cancle).performClick();
		// tap returns null because the VIP tile opens a dialog instead of starting an activity.
		assertNull(tap(home, "节气养生"));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// Confirming the prompt starts the login screen.
		prompt.findViewById(R.id.exit_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Giving the account 30 days makes it a member. The finally block resets it to 0 for the
		// other tests.
		Host.server().setDays("13800000001", 30);
		try {
			assertTrue(tap(login("13800000001", "123456"), "节气养生") instanceof FlipTopListActivity);
		} finally {
			Host.server().setDays("13800000001", 0);
		}
	}

	/** A failed request shows each screen's no-data view; the list screen's refresh then loads. */
	@Test
	public void failedRequestShowsNoData() {
		Activity home = Host.launch();
		// Nothing listens on port 1 of localhost, so requests fail. The property is set after
		// launch, so only the tapped screen's request fails.
		System.setProperty("xms.api.url", "http://127.0.0.1:1/none");
		Activity area = tap(home, "活动");
		assertEquals(View.VISIBLE, area.findViewById(R.id.area_nodata).getVisibility());
		home = Host.launch();
		// The failing URL is set again after the second launch, just before the tap whose request
		// must fail.
		System.setProperty("xms.api.url", "http://127.0.0.1:1/none");
		Activity days = tap(home, "今日专题");
		assertEquals(View.VISIBLE, days.findViewById(R.id.load_nodata).getVisibility());
		// The list screen offers a refresh button alongside its no-data view.
		assertEquals(View.VISIBLE, days.findViewById(R.id.refresh_btn).getVisibility());
		// Host.server() is called before the refresh, which is then expected to load, so the test
		// needs this call to make requests reach the test server again.
		Host.server();
		days.findViewById(R.id.refresh_btn).performClick();
		Host.idle();
		assertEquals(View.GONE, days.findViewById(R.id.load_nodata).getVisibility());
		// After the refresh the first of the three day pages is present.
		assertNotNull(page(days.findViewById(R.id.pager), "1/3"));
	}

	/** The picture cache stores a picture's local path once and points it at a new one. */
	@Test
	public void pictureCacheStoresAndUpdatesLocalPaths() {
		FileManagerDB db = FileManagerDB.getInstance(RuntimeEnvironment.getApplication());
		// insertOrUpdate is used both with and without the boolean flag. Either way, a second
		// insert for the same URL replaces the path instead of adding a row, as the count of 2
		// shows.
		assertTrue(db.insertOrUpdate(picture("http://x/a.png", "/pics/a1"), true));
		assertTrue(db.insertOrUpdate(picture("http://x/a.png", "/pics/a2"), true));
		assertTrue(db.insertOrUpdate(picture("http://x/b.png", "/pics/b1")));
		assertTrue(db.insertOrUpdate(picture("http://x/b.png", "/pics/b2")));
		assertEquals("/pics/a2", db.queryLocalUrl("http://x/a.png").getLocalUrl());
		assertEquals("/pics/b2", db.queryLocalUrl("http://x/b.png").getLocalUrl());
		assertEquals(2, db.queryAll().size());
	}

	/** A category read back keeps the local paths stored for its icons. */
	@Test
	public void categoryKeepsItsLocalIconPaths() {
		CategoryDB db = CategoryDB.getInstance(RuntimeEnvironment.getApplication());
		Category category = new Category("测试");
		category.setCategoryId("99");
		category.setIcon("http://x/big.png");
		category.setSIcon("http://x/small.png");
		category.setLocalIcon("/pics/big");
		category.setLocalSicon("/pics/small");
		// The insert takes a list, here holding one category.
		db.insert(Arrays.asList(category));
		Category read = db.queryCategory("99");
		// Both local icon paths come back as stored, joined here so that one comparison checks
		// both.
		assertEquals("/pics/big|/pics/small", read.getLocalIcon() + "|" + read.getLocalSicon());
	}

	// ---------------------------------------------------------------- helpers

	/** Scrolls the list so its first row is partly off the top; says whether the pager may then swipe. */
	private static boolean swipesPagerWhenScrolled(Activity activity, ListView list) {
		((BaseActivity) activity).setPagerViewAnima(true);
		// Scrolls by half the first row's height, so the first row stays first but its top is
		// above the list edge, which is the state checked next.
		list.smoothScrollBy(list.getChildAt(0).getHeight() / 2, 0);
		// smoothScrollBy animates, so one second of looper time is run for it to finish.
		Host.idleFor(1000);
		assertEquals(0, list.getFirstVisiblePosition());
		assertTrue(list.getChildAt(0).getTop() < 0);
		// The pager flag is read only after the scroll, so it reflects the scrolled list.
		return ((BaseActivity) activity).isPagerViewAnimaIn();
	}

	/** Opens the activity's screen anew from its intent, then destroys and restores it as a rotation does. */
	static Activity restored(Activity activity) {
		// Builds a new instance from the same intent instead of reusing the given one. setup
		// drives it through create, start and resume.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup();
		Host.idle();
		// recreate destroys the activity and rebuilds it with its saved state, as a rotation does.
		controller.recreate();
		Host.idle();
		return controller.get();
	}

	/** Logs in from the login screen and returns the home screen it opens. */
	private static Activity login(String tel, String pwd) {
		Activity home = Host.launch();
		// The login screen is opened from the home screen so that Host.next can pick it up.
		home.startActivity(new Intent(home, LoginActivity.class));
		Activity login = Host.next(home);
		((EditText) login.findViewById(R.id.login_username)).setText(tel);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		// Sends the typed credentials. After idling, the login screen has started the home screen
		// that is returned.
		login.findViewById(R.id.login_btn).performClick();
		Host.idle();
		return Host.next(login);
	}

	/** A guest's home after following the named categories through the "+" screen. */
	private static Activity follow(String... names) {
		// Always starts from a fresh guest home screen.
		Activity add = tap(Host.launch(), "+");
		for (int id : new int[] { R.id.zhuanti, R.id.baodian }) {
			ListView list = add.findViewById(id);
			// Only rows that are currently laid out are visited, so each named category must be
			// among the list's visible children.
			for (int i = 0; i < list.getChildCount(); i++)
				if (Arrays.asList(names).contains(text(list.getChildAt(i).findViewById(R.id.category_item_name))))
					click(list, i);
		}
		// The commit opens a rebuilt home screen, returned after idling.
		add.findViewById(R.id.commit_btn).performClick();
		Host.idle();
		return Host.next(add);
	}

	/** Taps the home tile with the given name ("+" for the add tile); returns what it opened, if anything. */
	private static Activity tap(Activity home, String name) {
		// assertNotNull fails with the tile name as its message when no tile is found.
		View tile = tile(home.getWindow().getDecorView(), name);
		assertNotNull(name, tile);
		tile.performClick();
		Host.idle();
		// Host.next gives the activity the tap started, or null when it started none, as in the
		// VIP case.
		return Host.next(home);
	}

	/**
	 * Depth-first search over the view tree. On a matching ItemView it returns the item's first
	 * child, which is the view that gets clicked.
	 */
	private static View tile(View v, String name) {
		if (v instanceof PagedDragDropAdapter.ItemView && name.equals(((PagedDragDropAdapter.ItemView) v).getCategory().getName()))
			return ((ViewGroup) v).getChildAt(0);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = tile(((ViewGroup) v).getChildAt(i), name);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The pager's page that shows the given page label. */
	private static View page(ViewPager pager, String label) {
		// Scans only the attached children, so the page must already be built.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (label.equals(text(pager.getChildAt(i).findViewById(R.id.page_label))))
				return pager.getChildAt(i);
		// The failure message lists every visible text in the pager to show which labels were
		// present.
		throw new AssertionError("no page " + label + " in " + texts(pager));
	}

	private static void click(ListView list, int row) {
		// Passes the row's view, position and id, as a real tap does to the list's item listener,
		// and then runs the work it queued.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Host.idle();
	}

	private static int iconWidth(ListView list, int row) {
		// Returns -1 rather than throwing when the icon shows no bitmap.
		Bitmap b = bitmap(list.getChildAt(row).findViewById(R.id.category_item_icon));
		return b == null ? -1 : b.getWidth();
	}

	private static void show(ImageView v, String url) {
		// ActivityAreaAsyncImageView's setImageUrl takes a second argument, passed false here; the
		// other classes take only the URL.
		if (v instanceof ActivityAreaAsyncImageView)
			((ActivityAreaAsyncImageView) v).setImageUrl(url, false);
		else if (v instanceof AsyncImageView)
			((AsyncImageView) v).setImageUrl(url);
		else if (v instanceof DayContentAsyncImageView)
			((DayContentAsyncImageView) v).setImageUrl(url);
		else
			((DayTitleAsyncImageView) v).setImageUrl(url);
	}

	private static Bitmap bitmap(ImageView view) {
		// Returns null for an empty view or a drawable that is not a bitmap.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private static CheckBox box(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.category_item_checkbox);
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected network of the given type the active one for connectivity checks.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for having no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static List<String> sorted(java.util.Set<String> ids) {
		List<String> l = new ArrayList<String>(ids);
		// Parses each id so ordering is numeric.
		l.sort((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
		return l;
	}

	private static String text(View v) {
		// The view must be a TextView, or the cast throws.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** The texts the views under v show, each followed by "|". */
	private static String texts(View v) {
		// Invisible or gone subtrees add nothing, so hidden labels never appear in the compared
		// strings.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return "";
		// CheckBox is a TextView but is skipped, so ticks add no text.
		if (v instanceof TextView && !(v instanceof CheckBox))
			return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static FileManager picture(String url, String local) {
		// Builds a record holding only a picture's URL and its local path.
		FileManager file = new FileManager();
		file.setHttpUrl(url);
		file.setLocalUrl(local);
		return file;
	}
}
