/*
 * Exercises the reading features as a user would, through activities that Robolectric builds over
 * the replacement server. Tests reach screens through Host.launch and Host.next, or build the
 * reader directly with the extras the lists pass. Helpers do the rest: page finds the pager's
 * current fragment view, and load fakes the WebView finishing its template and collects the
 * javascript: URLs the app then pushes. text, tile and find read or locate views. A test that
 * changes server state for the shared account puts it back, for example membership days in a
 * finally block.
 */
package com.lorvabex.HealthAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.local.UserHabitsStorage;
import com.lorvabex.HealthAssistant.util.Utils;
import com.lorvabex.HealthAssistant.widget.InfoDetailFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Reading (J11-J13, J15-J17): the article reader, likes, font/brightness, search, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ReadTest {
	/**
	 * The account used by the logged-in tests; its likes and favourites are kept on the server,
	 * which the assertions query.
	 */
	private static final String TEL = "13800000002", PWD = "654321";

	@Before
	public void setUp() {
		Host.server();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readArticlePicturesAndLinks() {
		Host.server();
		// As an information list opens the reader (ids newest first, row 3 of category 4).
		FlipDetailActivity reader = reader("4", 3, "105", "104", "103", "102", "101");
		assertEquals("p1-11-1", reader.getPageMask());
		// load gives each distinct javascript: URL in order: first the original-URL insert, last
		// the image-source insert with a local file path.
		List<String> urls = load(page(reader));
		assertEquals("早睡早起身体好", text(page(reader), R.id.main_title));
		assertTrue(urls.toString(), urls.get(0).startsWith("javascript:insertOriginalUrl('http://127.0.0.1:"));
		String shown = urls.get(urls.size() - 1);
		assertTrue(shown, shown.startsWith("javascript:insertImageSrc('file://") && shown.endsWith("','0')"));
		// The picture is kept: its local file is recorded under its address.
		String img = Host.server().apiUrl().replace("XMS_SvFt", "res/img/a102.png");
		String kept = new UserHabitsStorage(reader).getString(img);
		// The recorded file must exist and be the same path that was handed to the page.
		assertTrue(kept, Utils.isExsitFile(kept) && shown.contains(kept));
		// The page's bridge: a picture opens the zoomable view with the kept picture.
		InfoDetailFragment xms = (InfoDetailFragment) shadowOf((WebView) page(reader).findViewById(R.id.main_body))
				.getJavascriptInterface("xms");
		// Only open and show carry the JavascriptInterface annotation; any further exposed method
		// would change this string.
		assertEquals("open show", bridged(xms));
		xms.show(0);
		// show(0) asked for ShowImageActivity; next starts it so its zoom view's drawable can be
		// checked.
		ShowImageActivity image = Host.next(reader);
		assertTrue(((ImageViewTouch) image.findViewById(R.id.image)).getDrawable() != null);

		// Swiping on, on mobile data with pictures on Wi-Fi only: the text, a placeholder, no download.
		XMSApplication.getApplication().getConfigure().getSession().get().setWifiloadimg("0");
		((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(4);
		Host.idle();
		urls = load(page(reader));
		// One call only: the text with the placeholder image already in it, and no separate
		// image-source call follows.
		assertEquals(1, urls.size());
		assertTrue(urls.toString(), urls.get(0).startsWith("javascript:insertContentText(")
				&& urls.get(0).contains("春季空气干燥") && urls.get(0).contains("async_image_def_big.png"));
		// These are the ids from the opened position, 3, to the end of the list that was passed
		// in.
		assertEquals(Arrays.asList("102", "101"), XMSApplication.getApplication().getArticleIdList());

		// A link opens the web page.
		xms.open(img);
		WapActivity wap = Host.next(reader);
		assertEquals(img, shadowOf((WebView) wap.findViewById(R.id.web_content)).getLastLoadedUrl());

		// Restored as after a rotation, the reader shows its article again.
		View again = page(BrowseTest.restored(reader));
		load(again);
		assertEquals("早睡早起身体好", text(again, R.id.main_title));
	}

	@Test
	public void likeKeepsItsStateWhenReopened() {
		// A like needs a session, so the test logs in first.
		login(Host.launch());
		// Position 0 of 109 and 108 is 109, the article whose like is checked on the server.
		FlipDetailActivity reader = reader("6", 0, "109", "108");
		load(page(reader));
		ImageView like = (ImageView) page(reader).findViewById(R.id.main_bottom_support);
		like.performClick();
		Host.idle();
		// The click records the like on the server and switches the icon to the pressed drawable.
		assertTrue(Host.server().likes(TEL, "109"));
		assertEquals(R.drawable.icon_like_pressed, shadowOf(like.getDrawable()).getCreatedFromResId());

		// A second reader on the same article reads the state back, so the icon starts pressed and
		// a click then removes the like.
		reader = reader("6", 0, "109", "108");
		load(page(reader));
		like = (ImageView) page(reader).findViewById(R.id.main_bottom_support);
		assertEquals(R.drawable.icon_like_pressed, shadowOf(like.getDrawable()).getCreatedFromResId());
		like.performClick();
		Host.idle();
		assertFalse(Host.server().likes(TEL, "109"));
		assertEquals(R.drawable.icon_like_normal, shadowOf(like.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fontSizeAndBrightness() {
		NewHomeActivity home = Host.launch();
		FlipDetailActivity reader = reader("5", 0, "107", "106");
		load(page(reader));
		// The more button opens a popup window; getLatestPopupWindow fetches its content so the
		// font and brightness controls can be tapped.
		page(reader).findViewById(R.id.main_bottom_more).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.text_large).performClick();
		WebView web = (WebView) page(reader).findViewById(R.id.main_body);
		// The large choice sets the WebView's default font size to the font_big dimension,
		// truncated to an int.
		assertEquals((int) reader.getResources().getDimension(R.dimen.font_big), web.getSettings().getDefaultFontSize());

		SeekBar bar = (SeekBar) popup.findViewById(R.id.seek_bar);
		// A DPAD right key press moves the SeekBar up from where it starts, driving its change
		// listener as a user drag would.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(bar.getProgress() > 0);
		// The progress is written to the system brightness setting and, divided by 255, to this
		// window's brightness: a progress of 51, for example, gives 0.2.
		assertEquals(bar.getProgress(), Settings.System.getInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(bar.getProgress() / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);

		// Settings shows the same size and cycles it.
		home.findViewById(R.id.home_setting).performClick();
		SettingActivity settings = Host.next(home);
		// Settings reads the same stored size that was chosen in the reader.
		assertEquals("大", text(settings.getWindow().getDecorView(), R.id.font_settype));
		// One tap moves the size from 大 to 中, and the stored text size becomes 2.
		settings.findViewById(R.id.font_set).performClick();
		assertEquals("中", text(settings.getWindow().getDecorView(), R.id.font_settype));
		assertEquals(2, XMSApplication.getApplication().getConfigure().getTextSize());
	}

	@Test
	public void searchPagesAndOpensAnArticle() {
		NewHomeActivity home = Host.launch();
		home.findViewById(R.id.home_search).performClick();
		SearchActivity search = Host.next(home);
		search.findViewById(R.id.search_btn).performClick();
		// An empty key only shows a prompt toast; no search is sent.
		assertEquals(search.getString(R.string.please_input_key_words), ShadowToast.getTextOfLatestToast());

		// Every article's text has a full stop: 12 results, two pages of 10.
		((EditText) search.findViewById(R.id.search_key)).setText("。");
		search.findViewById(R.id.search_btn).performClick();
		Host.idle();
		ListView list = (ListView) search.findViewById(R.id.list_view);
		TextView more = (TextView) search.findViewById(R.id.load_more_btn);
		// The adapter count is one more than the number of results, hence 10 + 1 after the first
		// page and 12 + 1 after the second.
		assertEquals(10 + 1, list.getAdapter().getCount());
		assertEquals(search.getString(R.string.load_next_page), more.getText().toString());
		more.performClick();
		Host.idle();
		assertEquals(12 + 1, list.getAdapter().getCount());
		assertEquals(search.getString(R.string.load_complete), more.getText().toString());
		// A new search after the last page pages again.
		search.findViewById(R.id.search_btn).performClick();
		Host.idle();
		assertEquals(search.getString(R.string.load_next_page), more.getText().toString());
		more.performClick();
		Host.idle();
		assertEquals(12 + 1, list.getAdapter().getCount());

		// Position 11 is the twelfth and last result loaded.
		list.performItemClick(null, 11, 11);
		InfoDetailActivity detail = Host.next(search);
		assertEquals("p1-21-1", detail.getPageMask());
		List<String> urls = load(detail.getWindow().getDecorView());
		assertEquals("春季多喝水", text(detail.getWindow().getDecorView(), R.id.main_title));
		// For this article the first call carries the content text and the last inserts the image
		// source.
		assertTrue(urls.toString(), urls.get(0).contains("每天宜饮水1500毫升左右"));
		assertTrue(urls.toString(), urls.get(urls.size() - 1).startsWith("javascript:insertImageSrc("));
		assertEquals("open show", bridged(shadowOf((WebView) detail.findViewById(R.id.main_body)).getJavascriptInterface("xms")));

		// The bar's font choice applies to the open article.
		detail.findViewById(R.id.main_bottom_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_small).performClick();
		assertEquals((int) detail.getResources().getDimension(R.dimen.font_small),
				((WebView) detail.findViewById(R.id.main_body)).getSettings().getDefaultFontSize());
	}

	@Test
	public void favouriteFromTheReader() {
		login(Host.launch());
		// Favouriting goes through the share popup; success shows up both as the toast and in the
		// server's list.
		favourite(reader("8", 0, "112", "111"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertTrue(Host.server().favourites(TEL).contains("112"));
	}

	@Test
	public void browseOpenAndRemoveFavourites() {
		// Gives the account membership days for this test only; the finally block sets them back
		// to 0 so later tests see the account without them.
		Host.server().setDays(TEL, 30);
		try {
			NewHomeActivity home = login(Host.launch());
			// Each favourite opens its own reader on a single id.
			favourite(reader("6", 0, "108"));
			favourite(reader("6", 0, "109"));
			tile(home, "收藏").performClick();
			FlipCollectListActivity collect = Host.next(home);
			View page = page(collect);
			ListView list = (ListView) page.findViewById(R.id.list_view);
			List<String> ids = Host.server().favourites(TEL);
			// One list row per favourite held on the server, all of them on a single page.
			assertEquals(ids.size(), list.getAdapter().getCount());
			assertEquals("1/1", text(page, R.id.page_label));
			// Newest first: the second row is 108, opened in the reader over the favourites' article ids.
			list.performItemClick(null, 1, 1);
			FlipDetailActivity reader = Host.next(collect);
			assertEquals("p1-4-1", reader.getPageMask());
			load(page(reader));
			assertEquals("预防感冒小常识", text(page(reader), R.id.main_title));

			// In edit mode, deleting with nothing marked only prompts.
			page.findViewById(R.id.collect_edit).performClick();
			page.findViewById(R.id.delete_checked).performClick();
			assertEquals(collect.getString(R.string.select_delete_item), ShadowToast.getTextOfLatestToast());
			// Deleting the marked first row (109): a tap then opens the row shown, over the ids left.
			list.performItemClick(list.getChildAt(0), 0, 0);
			// The row scrolled out and reused for the unmarked row leaves the mark where it was.
			list.getAdapter().getView(1, list.getChildAt(0), list);
			// Only the marked row, 109, is removed on the server, which leaves 108 first.
			page.findViewById(R.id.delete_checked).performClick();
			Host.idle();
			ids = Host.server().favourites(TEL);
			assertEquals("108", ids.get(0));
			assertFalse(ids.contains("109"));
			// Leaves edit mode, so a tap opens an article again.
			page.findViewById(R.id.collect_edit).performClick();
			list.performItemClick(null, 0, 0);
			// Read off the recorded intent rather than started: the title extra bt and the ids
			// left are what the reader would get.
			Intent opened = shadowOf(collect).getNextStartedActivity();
			assertEquals("预防感冒小常识", opened.getStringExtra("bt"));
			assertEquals(ids, opened.getStringArrayListExtra("ids"));

			// Restored as after a rotation, the favourites show again.
			View restored = page(BrowseTest.restored(collect));
			assertEquals(ids.size(), ((ListView) restored.findViewById(R.id.list_view)).getAdapter().getCount());
			assertEquals("1/1", text(restored, R.id.page_label));

			// Select all then delete empties the server's list, and the list view is then hidden.
			page.findViewById(R.id.collect_edit).performClick();
			page.findViewById(R.id.collect_select_all).performClick();
			page.findViewById(R.id.delete_checked).performClick();
			Host.idle();
			assertTrue(Host.server().favourites(TEL).isEmpty());
			assertEquals(View.INVISIBLE, list.getVisibility());
		} finally {
			Host.server().setDays(TEL, 0);
		}
	}

	@Test
	public void guestIsAskedToLogIn() {
		// Not logged in.
		NewHomeActivity home = Host.launch();
		FlipDetailActivity reader = reader("7", 0, "110");
		load(page(reader));
		ImageView like = (ImageView) page(reader).findViewById(R.id.main_bottom_support);
		like.performClick();
		// A guest's like only shows a toast and leaves the icon unpressed.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_like_normal, shadowOf(like.getDrawable()).getCreatedFromResId());
		// Cleared so the next assertion sees the favourite's toast, not the one left over from the
		// like.
		ShadowToast.reset();
		favourite(reader);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		tile(home, "收藏").performClick();
		// For a guest the favourites tile opens a dialog with the need-login text instead of the
		// list.
		assertEquals(home.getString(R.string.vip_needlogin),
				text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.vip_content));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The names of the methods a page script may call on the given bridge (as WebView allows from
	 * target 17): those marked for JavaScript.
	 */
	static String bridged(Object bridge) {
		// From target 17 only annotated methods are reachable from page scripts; below that every
		// public method would be, and this listing would not describe the bridge.
		assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 17);
		List<String> names = new ArrayList<String>();
		// getMethods lists public methods, inherited ones included; sorting makes the result
		// independent of reflection order.
		for (java.lang.reflect.Method m : bridge.getClass().getMethods())
			if (m.isAnnotationPresent(android.webkit.JavascriptInterface.class))
				names.add(m.getName());
		Collections.sort(names);
		return String.join(" ", names);
	}

	/** Logs in through the login screen, as the home screen's login icon opens it; returns the new home. */
	private static NewHomeActivity login(NewHomeActivity home) {
		// The login icon starts LoginActivity; the filled form is submitted with TEL and PWD.
		home.findViewById(R.id.home_login_status).performClick();
		LoginActivity login = Host.next(home);
		((EditText) login.findViewById(R.id.login_username)).setText(TEL);
		((EditText) login.findViewById(R.id.login_password)).setText(PWD);
		login.findViewById(R.id.login_btn).performClick();
		Host.idle();
		// The session's tel shows the login took effect.
		assertEquals(TEL, XMSApplication.getApplication().getConfigure().getSession().get().getTel());
		// After login the app starts a new home screen, which is returned for the test to use.
		return Host.next(login);
	}

	/** The share popup's favourite entry on the reader's current article. */
	private static void favourite(FlipDetailActivity reader) {
		// A fresh reader's title stays empty until load runs, so the share acts on a loaded
		// article.
		if (text(page(reader), R.id.main_title).isEmpty())
			load(page(reader));
		page(reader).findViewById(R.id.main_bottom_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_collect).performClick();
		Host.idle();
	}

	/** The home grid's tile with the given name. */
	private static View tile(Activity home, String name) {
		View view = find(home.getWindow().getDecorView(), name);
		// Walks up from the matching TextView to the first ancestor with a click listener, which
		// is the tile.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		return view;
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given string, or
	 * null if none matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Opens the reader as the lists do. */
	private static FlipDetailActivity reader(String typeid, int position, String... ids) {
		// Carries the category type id, level 3, the tapped position and the full id list, the
		// extras the reader reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlipDetailActivity.class)
				.putExtra("typeid", typeid).putExtra("categorylevel", 3).putExtra("position", position)
				.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(ids)));
		FlipDetailActivity reader = Robolectric.buildActivity(FlipDetailActivity.class, intent).setup().get();
		// Lets the first page's fragment and its request settle before the test inspects them.
		Host.idle();
		return reader;
	}

	/** The view of the pager's current page. */
	private static View page(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
		// For a position the pager has already made, instantiateItem returns the existing fragment
		// rather than creating one.
		return ((Fragment) adapter.instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	/** The template has loaded (as the WebView would report); returns what the page is given, in order. */
	private static List<String> load(View page) {
		WebView web = (WebView) page.findViewById(R.id.main_body);
		// Calls the app's WebViewClient as if the last loaded URL had finished, which makes the
		// app start feeding the page.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		List<String> urls = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs main-looper tasks one at a time, at most 100, and records each new javascript: URL;
		// a repeat of the last one is dropped, so the list shows distinct calls in order.
		for (int i = 0; i < 100 && !looper.isIdle(); i++) {
			looper.runOneTask();
			String url = shadowOf(web).getLastLoadedUrl();
			if (url.startsWith("javascript:") && (urls.isEmpty() || !urls.get(urls.size() - 1).equals(url)))
				urls.add(url);
		}
		// Settles whatever is left, background results included.
		Host.idle();
		return urls;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
