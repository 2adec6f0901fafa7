/*
 * Runs the launch screen: either a splash showing the version that moves on to the cover screen
 * after a short delay, or a four-page swipeable guide shown on first launch or when the intent
 * asks for it. onCreate picks the path from the "show_guide" extra and the stored "start_up" flag,
 * then posts delayed messages to the handler. The handler either leaves the screen or swaps the
 * loading layout for the guide pager. In parallel, it asks the server for a background image and
 * downloads it in an AsyncTask only when its time stamp differs from the one stored with the saved
 * image path. isStart guards sendNextPages, so the timer, a swipe, the skip button and the last
 * guide page can all call it, but only the first call opens CoverActivity.
 */
package com.lorvabex.HealthAssistant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.alarm.AlarmDial;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.CategoryUtils;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.model.MainImageListItem;
import com.lorvabex.HealthAssistant.request.MianImageListRequest;
import com.lorvabex.HealthAssistant.request.UserValidityRequest;
import com.lorvabex.HealthAssistant.response.MainImageListResponse;
import com.lorvabex.HealthAssistant.response.UserValidityResponse;
import com.lorvabex.HealthAssistant.util.FileDeskAllocator;
import com.lorvabex.HealthAssistant.util.NewUserBehaviorCollector;
import com.lorvabex.HealthAssistant.util.VersionInfo;
import com.lorvabex.HealthAssistant.widget.IndicatableViewPager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StartPage extends BaseActivity {
	private static final String TAG = "StartPage";
	private IndicatableViewPager mViewPager;
	private LinearLayout lay;
	private ImageView mBGlayout;
	private float initialX;
	private float initialY;
	private String mUrl;
	private DownloadImageTask mTask;
	private MainImageListItem item;
	private String updateImageTime;
	private String imageStoreURL;
	/**
	 * Separator between the image time stamp and the file path in the stored main-page image
	 * string, written by DownloadImageTask and split by downLoadjudge.
	 */
	private String URLHELPE="%&￥";
	private boolean Stopupdate;
	// 记录是否已经跳转，避免重复跳转，在handleMessage、onTouchEvent中都有调用跳转操作
	private boolean isStart;

	private final int AUTO_START_HOME = 2;
	private final int FIRST_BOOT = 3;
	/**
	 * Both delayed paths in onCreate wait half of this, 1500 ms.
	 */
	private final int START_TIME = 3000;
	private boolean mFirstStartup = true;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 1 and AUTO_START_HOME do is the same: leave for the cover screen. FIRST_BOOT
			// hides the splash and shows the guide pager, which also arms the swipe check in
			// onTouchEvent.
			switch (msg.what) {
			case 1:
				sendNextPages();
				break;
			case AUTO_START_HOME:
				sendNextPages();
				break;
			case FIRST_BOOT:

				lay.setVisibility(View.GONE);
				mBGlayout.setVisibility(View.GONE);
				mViewPager.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, R.anim.cover_in);
		super.onCreate(savedInstanceState);
		setPagerViewAnima(false);
		// 记录引导页开始显示的时间
		XMSApplication.getApplication().getUserHabitsCollector().setAppStartTime();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		mViewPager = (IndicatableViewPager) findViewById(R.id.guide_view_pager);
		lay = (LinearLayout) findViewById(R.id.app_loading_layout);
		mBGlayout = (ImageView) findViewById(R.id.welcome_bg);
		// Read before the intent check, so in the guide-only path startNew sees the stored value
		// and closes the activity when the app has started before.
		mFirstStartup = XMSApplication.getApplication().getUserHabitsCollector().getTrueBoolean("start_up");
		int guideFlag = getIntent().getIntExtra("show_guide", -1);
		// An explicit guide request shows the guide at once and skips the version text, image
		// update, alarm setup and ShareSDK init.
		if (guideFlag == 1) {
			showGuideView();
			handler.sendEmptyMessage(FIRST_BOOT);
		} else {
			NewUserBehaviorCollector.collectFirstBehavior(this, NewUserBehaviorCollector.START_APP);
			TextView info = (TextView) this.findViewById(R.id.guid_versioninfo);
			info.setText(getString(R.string.version_info) + "V" + VersionInfo.getCurrentVersion(this));
			updateImage();
			initReceiveInfoTime();
			if (mFirstStartup) {
				System.out.println("one first");
				showGuideView();
				// Only the stored flag is cleared; the field stays true for this run, so the last
				// guide page still leads to the cover screen.
				XMSApplication.getApplication().getUserHabitsCollector().put("start_up", false);
				XMSApplication.getApplication().getUserHabitsCollector().updateAppUpdateTime();
				NewUserBehaviorCollector.collectFirstBehavior(this, NewUserBehaviorCollector.FIRST_STARTUP);
				initMianPageShow();
				handler.sendEmptyMessageDelayed(FIRST_BOOT, START_TIME / 2);
			} else {
				updateUserTrialDay();
				// Returning users never see the guide; after 1500 ms, message 1 sends them on.
				handler.sendEmptyMessageDelayed(1, START_TIME / 2);
			}
			initShareSDK();
		}
	}

	public void initShareSDK() {
		ShareSDK.initSDK(this);
	}

	public void stopShareSDK() {
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopShareSDK();
	}

	private void showGuideView() {
		mViewPager.setAdapter(mAdapter);
	}

	private void initMianPageShow() {
		ArrayList<Category> list = new ArrayList<Category>();
		String[] topics = getResources().getStringArray(R.array.category);
		for (String topicAttrStr : topics) {
			Category category = CategoryUtils.createCategory(topicAttrStr);

			// Only categories with these ids are marked shown and saved on first launch.
			if (category.getCategoryId().equals("41") || category.getCategoryId().equals("42")
					|| category.getCategoryId().equals("4") || category.getCategoryId().equals("5")
					|| category.getCategoryId().equals("43") || category.getCategoryId().equals("61")
					|| category.getCategoryId().equals("8") || category.getCategoryId().equals("6")) {
				category.setShow(1);
				list.add(category);
			}
		}

		CategoryDB.getInstance(this).addOrDelete(list);
	}

	private void updateUserTrialDay() {
		final UserSession.User user = XMSApplication.getApplication().getConfigure().getSession().get();
		// With no session user, the stored trial days are left unchanged.
		if (user != null) {
			UserValidityRequest validRequest = new UserValidityRequest();
			validRequest.setUtype(1);
			validRequest.setNortorimsi(user.getTel());
			DialogTaskExcutor.executeTask(this, validRequest, new DialogTaskExcutor.TaskResultPicker() {

				@Override
				public void doStuffWithCorrectResult(Object resultObj) {
					UserValidityResponse validResponse = (UserValidityResponse) resultObj;
					user.setDay(validResponse.getDays() + "");
					XMSApplication.getApplication().getConfigure().getSession().update(user);
				}
			}, DialogTask.DialogMode.HIDDEN);
		}

	}

	private void initReceiveInfoTime() {
		// Only when no receive time is stored, the default becomes 9:00 and a matching alarm is
		// scheduled.
		if (XMSApplication.getApplication().getConfigure().getReceiveInfoTime().equals("")) {
			XMSApplication.getApplication().getConfigure().setReceiverTime("9:00");
			AlarmDial.saveAlarm(this, 9, 0);
		}
	}

	@Override
	public void onClickButton(View view) {
		int viewId = view.getId();
		if (viewId == R.id.jump_to_home_btn) {
			sendNextPages();
		}
	}

	public void sendNextPages() {
		// Repeated calls, such as a timer firing after a swipe, do nothing once the cover screen
		// has been started.
		if (!isStart) {
			isStart = true;
			Intent intent = new Intent(StartPage.this, CoverActivity.class);
			intent.putExtra("showflag", true);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swipes count only after the splash layout is gone, that is, while the guide is shown.
		// The activity receives only touch events that no view consumed.
		if (lay != null && lay.getVisibility() == View.GONE) {
			float x = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// A leftward drag of more than 20 px leaves, for example down at x=300 and move to
				// x=270 gives 30.
				if (initialX - x > 20) {
					sendNextPages();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private PagerAdapter mAdapter = new PagerAdapter() {

		// The four guide images are built once and reused, because destroyItem only detaches them
		// from the pager.
		private ArrayList<ImageView> mImages = new ArrayList<ImageView>();

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Created lazily on the first instantiateItem call; position is 0 to 3, matching
			// getCount.
			if (mImages.size() == 0) {
				ImageView img1 = new ImageView(StartPage.this);
				img1.setBackgroundResource(R.drawable.guide_1);
				ImageView img2 = new ImageView(StartPage.this);
				img2.setBackgroundResource(R.drawable.guide_2);
				ImageView img3 = new ImageView(StartPage.this);
				img3.setBackgroundResource(R.drawable.guide_3);
				ImageView img4 = new ImageView(StartPage.this);
				img4.setBackgroundResource(R.drawable.guide_4);
				// Tapping the last page ends the guide through startNew.
				img4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startNew();

					}
				});
				mImages.add(img1);
				mImages.add(img2);
				mImages.add(img3);
				mImages.add(img4);
			}
			((ViewPager) container).addView(mImages.get(position));
			return mImages.get(position);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImages.get(position));

		}

		private void startNew() {
			// A guide opened by intent for a returning user just closes, going back to whatever
			// started it; on first launch it goes on to the cover screen.
			if (mFirstStartup) {
				sendNextPages();
			} else {
				StartPage.this.finish();
			}
		};

	};

	private void updateImage() {
		MianImageListRequest imageRequest = new MianImageListRequest();
		Display display = getWindowManager().getDefaultDisplay();
		// The resolution is sent as width "X" height, e.g. 1080X1920, so the server can pick a
		// matching image.
		String resolu = display.getWidth() + "X" + display.getHeight();
		UserSession.User user = XMSApplication.getApplication().getConfigure().getSession().get();
		if (user != null && user.getTel() != null) {
			imageRequest.setTel(user.getTel());
		}
		imageRequest.setSystype("1");
		imageRequest.setResolu(resolu);
		DialogTaskExcutor.executeTask(this, imageRequest, new DialogTaskExcutor.TaskResultPicker() {

			@Override
			public void doStuffWithCorrectResult(Object resultObj) {
				MainImageListResponse imageResponse = (MainImageListResponse) resultObj;
				List<MainImageListItem> listResponses = imageResponse.getMianBgList();
				// Only the first item is used. An empty list keeps the stored image.
				if (listResponses.isEmpty()) {
					return;
				}
				item = listResponses.get(0);
				updateImageTime = item.getTime();
				String loadInfo = XMSApplication.getApplication().getConfigure().getMainPageImage();
				// downLoadjudge is true when the server time equals the stored time, and then
				// nothing is downloaded. updateImageTime is set first because the download task
				// saves it next to the new path.
				if (downLoadjudge(updateImageTime, loadInfo)) {
					if (Stopupdate) {

					}
				} else {
					showMianPage(item);
				}

			}
		}, DialogTask.DialogMode.HIDDEN);
	}

	/*
	 * 用于在网络请求成功之后刷新用了
	 */
	private void showMianPage(MainImageListItem item) {
		setImageUrl(item.getUrl());
	}

	/*
	 * 判断是否有更新以及返回是否下载图片
	 */
	private boolean downLoadjudge(String time, String loadInfo) {
		boolean same = false;
		// A stored string without the separator counts as no saved image and causes a download.
		// For example, "1001%&￥/img/a.png" with time "1001" gives true.
		if (loadInfo.contains(URLHELPE)==true) {
			String storetime = loadInfo.substring(0, loadInfo.indexOf(URLHELPE));
			if (storetime.equals(time)) {
				same = true;
			}
		}
		return same;
	}

	private String nowFormatTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Fields are appended without padding or separators, and the month comes from
		// Calendar.MONTH, so it counts from 0.
		return new StringBuilder().append(year).append(month).append(date).append(hour).append(minute).append(second).toString();
	}

	public void setImageUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			// A running download is cancelled before any other step, even when the URL turns out
			// to be the same.
			if (mTask != null) { // 防止并发
				mTask.cancel();
			}
			// A new download starts only for a URL different from the last one requested.
			if (!url.equals(mUrl)) {
				mUrl = url;
				executeTask(url);
			}
		}
	}

	public void executeTask(String url) {
		mTask = new DownloadImageTask();
		mTask.execute(url);
	}

	/***
	 * Downloads the start page image and stores its path with the update time.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, String> {
		String mTaskUrl;
		Bitmap bitmap = null;
		/**
		 * Holds the last read count, which onPostExecute uses to choose between resetting and
		 * calling setImageUrl again.
		 */
		int len = -1;

		protected String doInBackground(String... params) {
			Log.i("XMS_TEST_TAG", "Async image url:" + params[0]);
			InputStream in = null;
			mTaskUrl = params[0];
			try {
				URL url = new URL(params[0]);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in = url.openStream();
				// The whole image is buffered in memory in 512-byte reads before anything is
				// written to disk.
				byte[] buffer = new byte[512];
				len = -1;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// An empty or failed read writes no file and keeps the old stored string.
				if (out.size() > 0) {
					String imagePath = FileDeskAllocator.writeImageToFile(StartPage.this, false);
					FileDeskAllocator.writeToFile(imagePath, out.toByteArray());
					// Saves "time + separator + path" so the next launch can compare time stamps
					// in downLoadjudge.
					XMSApplication.getApplication().getConfigure().setMainPageImage(updateImageTime+URLHELPE+imagePath);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e2) {

				}
			}

			// The URL is always returned, even after an exception, so onPostExecute can pass it
			// back to setImageUrl.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {

			// After a complete read, len is -1, so setImageUrl runs with the same URL. Because
			// that URL equals mUrl, the call only cancels this task and starts no new download.
			if (len > 0) {
				len = -1;
			} else {
				setImageUrl(result);
			}

		}

		/**
		 * Wraps AsyncTask.cancel(true), interrupting the download thread and ignoring any
		 * exception from it.
		 */
		public void cancel() {
			try {
				cancel(true);
			} catch (Exception e) {
				// ignore cancel error
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Consuming the back key down event keeps the user from leaving the splash or guide
			// with back; all other keys pass through.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
