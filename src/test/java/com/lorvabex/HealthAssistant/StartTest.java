/*
 * Drives the start page, guide pager, cover screen, home tile grid and exit dialog through real
 * views with clicks, Back key events and hand-built touch streams, then checks started intents,
 * finishing state and view state. The private helpers at the bottom build the gestures (event,
 * swipe, longPress) and read the grid back as strings (names, closeIcons), so a whole grid is
 * compared in one assert. getNextStartedActivity removes each intent it returns, so tests that
 * call Host.launch first take the cover intent off before looking for others.
 */
package com.lorvabex.HealthAssistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.home.DragDropGrid;
import com.lorvabex.HealthAssistant.home.PagedDragDropAdapter;
import com.lorvabex.HealthAssistant.home.PagedDragDropGrid;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.CategoryRecorde;
import com.lorvabex.HealthAssistant.widget.CoverView;
import com.lorvabex.HealthAssistant.widget.ImageViewTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Start, guide, cover, home grid and exit (jobs J01-J04, J07). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * A single ACTION_DOWN with no matching ACTION_UP; every test sends this same instance for
	 * Back.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void firstStartShowsGuideThenCoverOverHome() {
		Host.server();
		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
		// dispatchKeyEvent must return true, so a Back press during the start delay is consumed,
		// and the guide still appears afterwards.
		assertTrue(start.dispatchKeyEvent(BACK));
		Host.idleFor(1500);
		ViewPager pager = (ViewPager) start.findViewById(R.id.guide_view_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Four guide pages; lastGuidePage jumps to index 3, the last of them.
		assertEquals(4, pager.getAdapter().getCount());
		lastGuidePage(pager).performClick();
		assertTrue(start.isFinishing());
		// Home is reached two hops after the start page; the activity in between is only passed
		// through.
		NewHomeActivity home = Host.next(Host.next(start));
		Intent cover = shadowOf(home).getNextStartedActivity();
		assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
		// On the first start the cover gets isfirst 1 and flag 0; the swipe-opened cover in
		// coverIsDraggedAwayAndSwipedBack carries flag 1 instead.
		assertEquals(1, cover.getIntExtra("isfirst", 0));
		assertEquals(0, cover.getIntExtra("flag", -1));
		// name() ends each label with a space, so each search string must match a whole label and
		// not just the start of a longer one; the full list is the failure message.
		String tiles = names(home);
		for (String tile : new String[] { "今日专题 ", "天天精彩 ", "收藏 ", "活动 ", "+ " }) {
			assertTrue(tiles, tiles.contains(tile));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void replayedGuideClosesAndLaterStartMovesOnByItself() {
		NewHomeActivity home = Host.launch();
		shadowOf(home).getNextStartedActivity(); // the cover
		home.findViewById(R.id.home_setting).performClick();
		SettingActivity settings = Host.next(home);
		settings.findViewById(R.id.setting_yindaoye).performClick();
		StartPage guide = Host.next(settings);
		lastGuidePage((ViewPager) guide.findViewById(R.id.guide_view_pager)).performClick();
		assertTrue(guide.isFinishing());
		// A guide replayed from settings finishes without starting anything.
		assertNull(shadowOf(guide).getNextStartedActivity());

		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
		Host.idleFor(1400);
		// The two waits bracket the automatic finish: not yet at 1400 ms, done by 1600 ms.
		assertFalse(start.isFinishing());
		Host.idleFor(200);
		assertTrue(start.isFinishing());
		assertEquals(View.GONE, start.findViewById(R.id.guide_view_pager).getVisibility());
		// On to home, which opens the cover over itself with the start picture stored at the first start.
		NewHomeActivity later = Host.next(Host.next(start));
		CoverActivity cover = Host.next(later);
		// NATIVE graphics mode makes Robolectric decode real image data, so this width is the
		// stored picture's own and not a placeholder size.
		assertEquals(90, ((CoverView) cover.findViewById(R.id.coverimg)).coverIcon.getBitmap().getWidth());
		start.findViewById(R.id.jump_to_home_btn).performClick();
		// Tapping the skip button on a start page that has already moved on starts no second
		// activity.
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void coverIsDraggedAwayAndSwipedBack() {
		NewHomeActivity home = Host.launch();
		CoverActivity cover = Host.next(home);
		View view = cover.findViewById(R.id.coverimg);
		for (int i = 0; i < 3; i++) {
			// Each drag moves up only 40 px (300 to 260) at 500 ms per step, too slow and short to
			// close the cover; three of them change the tip to the scroll hint.
			swipe(view::dispatchTouchEvent, 500, 100, 300, 100, 280, 100, 260);
		}
		assertFalse(cover.isFinishing());
		TextView tip = (TextView) cover.findViewById(R.id.guidemsg);
		assertEquals(cover.getString(R.string.guide_msg_scroll), tip.getText().toString());
		// A 400 px drag upward (450 to 50) at 200 ms per step does close it.
		swipe(view::dispatchTouchEvent, 200, 100, 450, 100, 250, 100, 60, 100, 50);
		assertTrue(cover.isFinishing());

		// No cover while the home grid is in edit mode.
		PagedDragDropGrid pager = (PagedDragDropGrid) home.findViewById(R.id.gridview);
		// The long press puts the grid into edit mode, and the ACTION_UP lifts the finger without
		// a drag.
		longPress(pager, pager.getGrid().getChildAt(0));
		pager.dispatchTouchEvent(event(0, MotionEvent.ACTION_UP, 40, 40));
		// A 200 px downward swipe at x 290 that opens the cover once edit mode ends (two lines
		// below).
		swipe(home::dispatchTouchEvent, 50, 290, 100, 290, 200, 290, 300);
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.relate).performClick();
		assertFalse(pager.isCloseShow());
		swipe(home::dispatchTouchEvent, 50, 290, 100, 290, 200, 290, 300);
		cover = Host.next(home);
		assertEquals(1, cover.getIntent().getIntExtra("flag", 0));
		// A fast short fling closes it too.
		swipe(cover.findViewById(R.id.coverimg)::dispatchTouchEvent, 20, 100, 300, 100, 260, 100, 220);
		assertTrue(cover.isFinishing());
	}

	/** The cover comes to rest after a failed drag, stops its hint when closed, and shows a picture set later. */
	@Test
	public void coverAnimationsEnd() throws Exception {
		NewHomeActivity home = Host.launch();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Built straight from the launch intent, so this cover has the same extras as the one home
		// asked for.
		ActivityController<CoverActivity> first = Robolectric.buildActivity(CoverActivity.class, intent).setup();
		CoverView view = (CoverView) first.get().findViewById(R.id.coverimg);
		// The hint thread is read before closing, because the test then waits for it to end by
		// itself after back and destroy.
		Thread hint = field(view, "tipThread");
		first.get().onBackPressed();
		first.pause().stop().destroy();
		Host.waitUntil(() -> !hint.isAlive());
		view = (CoverView) Robolectric.buildActivity(CoverActivity.class, intent).setup().get().findViewById(R.id.coverimg);
		view.setCoverBitmapDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)));
		// A 90×160 picture set after layout is stretched to the whole view and keeps none of its
		// own size.
		assertEquals(new Rect(0, 0, view.getWidth(), view.getHeight()), view.coverIcon.getBounds());
		// The same too-slow drag as in coverIsDraggedAwayAndSwipedBack; the spring-back runs on
		// the thread field, which must finish.
		swipe(view::dispatchTouchEvent, 500, 100, 300, 100, 280, 100, 260);
		Thread spring = field(view, "thread");
		Host.waitUntil(() -> !spring.isAlive());
		// A picture dragged down, then up by less, springs back on release.
		View picture = new View(home);
		picture.setOnTouchListener(new ImageViewTouchListener(picture, new Handler(Looper.getMainLooper()), 320, 480));
		// y goes 100, 200, 150, 150: down 100 px, back up 50, then released; the view must scroll
		// back to 0.
		swipe(picture::dispatchTouchEvent, 50, 100, 100, 100, 200, 100, 150, 100, 150);
		Host.waitUntil(() -> picture.getScrollY() == 0);
	}

	@Test
	public void homeTilesAreRearrangedAndRemoved() {
		NewHomeActivity first = Host.launch();
		shadowOf(first).getNextStartedActivity(); // the cover
		CategoryDB db = CategoryDB.getInstance(first);
		List<CategoryRecorde> follow = new ArrayList<CategoryRecorde>();
		// Eight follow records are written before a fresh home activity is built, so its grid
		// shows them: 13 tiles over two pages.
		for (String id : new String[] { "41", "42", "43", "61", "4", "5", "6", "8" }) {
			CategoryRecorde record = new CategoryRecorde();
			record.setCategoryId(id);
			follow.add(record);
		}
		db.deleteAllRecorde();
		db.inserRecordList(follow);
		ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
		NewHomeActivity home = controller.get();
		Host.idleFor(1000);
		TextView label = (TextView) home.findViewById(R.id.current_page);
		assertEquals("1/2", label.getText().toString());
		PagedDragDropGrid pager = (PagedDragDropGrid) home.findViewById(R.id.gridview);
		DragDropGrid grid = pager.getGrid();
		assertEquals(13, grid.getChildCount());
		// The two labels are kept so the swap can be checked after the drop.
		String a = name(grid, 4), b = name(grid, 5);

		// Long-press tile 4: close icons on the followed tiles only; drop it on tile 5.
		View from = grid.getChildAt(4), to = grid.getChildAt(5);
		longPress(pager, from);
		// One character per tile: the eight followed tiles in the middle get close icons; the
		// first four and the last do not.
		assertEquals("----XXXXXXXX-", closeIcons(grid));
		float x = to.getLeft() + 40, y = to.getTop() + 40;
		// Two moves 40 px inside tile 5, the first 10 px short, so the drag sees movement before
		// the drop lands.
		pager.dispatchTouchEvent(event(10, MotionEvent.ACTION_MOVE, x - 10, y));
		pager.dispatchTouchEvent(event(20, MotionEvent.ACTION_MOVE, x, y));
		pager.dispatchTouchEvent(event(30, MotionEvent.ACTION_UP, x, y));
		Host.idle();
		// After the drop, tiles 4 and 5 have swapped places.
		assertEquals(b + a, name(grid, 4) + name(grid, 5));
		// In edit mode a tap opens nothing; the close icon removes the tile and its follow record.
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		String gone = name(grid, 6);
		grid.getChildAt(6).findViewById(R.id.cate_close_icon).performClick();
		// Closing tile 6 takes the grid from 13 to 12 tiles and the follow records from 8 to 7.
		assertEquals(12, grid.getChildCount());
		assertEquals(7, db.queryGZRecordeCategory().size());
		assertFalse(names(home).contains(gone));
		// Back leaves edit mode without the exit dialog.
		home.dispatchKeyEvent(BACK);
		// Twelve dashes: edit mode is over and no close icon is shown.
		assertEquals("------------", closeIcons(grid));
		assertNull(ShadowDialog.getLatestDialog());

		String order = names(home);
		controller.pause().stop().destroy();
		home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		// A rebuilt home activity shows the rearranged and reduced order again.
		assertEquals(order, names(home));
		// A left swipe shows page 2.
		pager = (PagedDragDropGrid) home.findViewById(R.id.gridview);
		// A 160 px drag to the left (200 to 40) at y 300, 30 ms per step.
		swipe(pager::dispatchTouchEvent, 30, 200, 300, 180, 300, 120, 300, 40, 300);
		Host.idleFor(1000);
		assertEquals("2/2", ((TextView) home.findViewById(R.id.current_page)).getText().toString());
		// Back a page as a dragged tile takes it; a short slow drag then stays on that page.
		pager.scrollLeft();
		// Only 30 px at 200 ms per step, too little to change page.
		swipe(pager::dispatchTouchEvent, 200, 200, 300, 190, 300, 180, 300, 170, 300);
		Host.idleFor(1000);
		assertEquals("1/2", ((TextView) home.findViewById(R.id.current_page)).getText().toString());
		db.deleteAllRecorde();
	}

	@Test
	public void backOnHomeAsksBeforeClosing() {
		NewHomeActivity home = Host.launch();
		home.dispatchKeyEvent(BACK);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.confirm_exit),
				((TextView) dialog.findViewById(R.id.vip_content)).getText().toString());
		dialog.findViewById(R.id.exit_cancle).performClick();
		// Cancel only closes the dialog; the second Back below opens a new one whose OK finishes
		// home.
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(BACK);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		assertTrue(home.isFinishing());
	}

	/** The last guide page (the one that takes a tap), after paging to it. */
	private static View lastGuidePage(ViewPager pager) {
		// Lets the pager lay out its pages before the jump.
		Host.idle();
		// Jumps with no animation; the idle after it lets the pager attach the last page.
		pager.setCurrentItem(3, false);
		Host.idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager keeps neighbouring pages as children in no page order, so the last page is
			// found by its click listener, not by its index.
			if (pager.getChildAt(i).hasOnClickListeners()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no last guide page");
	}

	/** Presses the tile until the long-press fires (the finger stays down). */
	private static void longPress(PagedDragDropGrid pager, View tile) {
		pager.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, tile.getLeft() + 40, tile.getTop() + 40));
		// Waits 100 ms past the long-press timeout; no ACTION_UP is sent, so the caller either
		// drags on or lifts the finger.
		Host.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
	}

	private static MotionEvent event(long time, int action, float x, float y) {
		// downTime is the clock at each call, not at the gesture's first event; eventTime adds the
		// given offset to it.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now + time, action, x, y, 0);
	}

	/** Down at the first point, moves through the others, up at the last, step ms apart. */
	private static void swipe(Predicate<MotionEvent> target, long step, float... xy) {
		// xy holds x, y pairs; with 3 pairs, last is 2: DOWN at 0, MOVE at 1, UP at 2. A single
		// pair would send DOWN and no UP.
		int last = xy.length / 2 - 1;
		for (int i = 0; i <= last; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			target.test(event(i * step, action, xy[2 * i], xy[2 * i + 1]));
		}
		// Runs what the gesture queued before the caller checks the result.
		Host.idle();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object of, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so a field declared on a superclass
		// throws NoSuchFieldException.
		java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(of);
	}

	private static String name(DragDropGrid grid, int i) {
		// The trailing space separates labels when names() joins them and keeps contains() from
		// matching part of a label.
		return ((PagedDragDropAdapter.ItemView) grid.getChildAt(i)).getCategory().getName() + " ";
	}

	private static String names(NewHomeActivity home) {
		DragDropGrid grid = ((PagedDragDropGrid) home.findViewById(R.id.gridview)).getGrid();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.append(name(grid, i));
		}
		return names.toString();
	}

	private static String closeIcons(DragDropGrid grid) {
		StringBuilder icons = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// isShown is false when the icon or any parent is not visible, so 'X' means the icon
			// is really on screen.
			icons.append(grid.getChildAt(i).findViewById(R.id.cate_close_icon).isShown() ? 'X' : '-');
		}
		return icons.toString();
	}
}
