/*
 * Runs the home screen: a paged drag-and-drop grid of the user's subscribed categories, a weather
 * strip, a login-state icon and a downward swipe that opens the cover screen. onCreate builds the
 * grid from CategoryDB, shows weather from the application cache or fetches it from the network,
 * and may run the updater once. onResume refreshes the weather and login state. Every navigation
 * path shares the boolean clickflag as a one-shot gate: a handler acts only while it is true and
 * sets it false, and it becomes true again in onResume, onRestart, on dialog dismissal or when
 * nothing was opened. Grid positions are saved on pause, stop, destroy and back. A "forcedownload"
 * broadcast closes the activity.
 */
package com.lorvabex.HealthAssistant;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.DialogTask.DialogMode;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.home.HomeItemClickListener;
import com.lorvabex.HealthAssistant.home.PagedDragDropAdapter;
import com.lorvabex.HealthAssistant.home.PagedDragDropGrid;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.UserSession.User;
import com.lorvabex.HealthAssistant.local.WeatherIconMap;
import com.lorvabex.HealthAssistant.model.MainImageListItem;
import com.lorvabex.HealthAssistant.model.WeatherItem;
import com.lorvabex.HealthAssistant.request.MianImageListRequest;
import com.lorvabex.HealthAssistant.request.WeatherRequest;
import com.lorvabex.HealthAssistant.response.MainImageListResponse;
import com.lorvabex.HealthAssistant.response.WeatherResponse;
import com.lorvabex.HealthAssistant.util.FileDeskAllocator;
import com.lorvabex.HealthAssistant.util.NetworkChecker;
import com.lorvabex.HealthAssistant.util.ToastUtils;
import com.lorvabex.HealthAssistant.util.Updater;
import com.lorvabex.HealthAssistant.util.Utils;
import com.lorvabex.HealthAssistant.widget.Configure;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NewHomeActivity extends BaseActivity {
	public final static int PAGE_SIZE = 8;
	/**
	 * Touch-down coordinates, recorded on ACTION_DOWN; only downX is read later, to measure
	 * sideways drift when the finger lifts.
	 */
	private float downX;
	private float downY;
	private int height;
	private int width;
	private WeakReference<ImageView> imageViewReference;
	private BitmapFactory.Options sDefaultOptions;
	private String updateImageTime;
	private MainImageListItem  item;
	/**
	 * Created on the first dispatched touch event and fed every later event, so ACTION_UP can ask
	 * it for the finger's speed.
	 */
	private  VelocityTracker velocity;
	private PagedDragDropGrid gridview;
	private TextView currentPageView;
	/**
	 * Navigation gate shared by every click path. It starts false, so clicks are ignored until the
	 * first onResume sets it true.
	 */
	private boolean clickflag;
	/**
	 * Makes the "autoOpen" intent extra act only on the first onResume of this instance.
	 */
	private boolean sign_first = true;
	private PagedDragDropAdapter nPagedDragDropAdapter;

	private RelativeLayout rLayoutParent;

	private RelativeLayout homeRightLayout;

	private ImageView homeLoginState;

	/**
	 * Grid items: the subscribed categories followed by one extra add item appended in
	 * initPageData.
	 */
	private ArrayList<Category> listData = new ArrayList<Category>();

	/**
	 * The same subscribed categories as listData, but without the trailing add item.
	 */
	private ArrayList<Category> listFuData = new ArrayList<Category>();
	private WeatherResponse weather = null;
	public static final int UPDATE_WEATH = 100;
	private final float EventmarginX = 40;
	private final float EventmarginY = 40;
	/**
	 * Message 10 opens the cover in swipe mode (flag 1), but only while the grid is neither
	 * long-pressed nor showing its close icons.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: 
				if (!gridview.getGrid().isLongDown()
						&& !gridview.getGrid().isCloseShow) {
					gotoCover(1);
				}
				break;
			}
		}
	};

	@Override
	// 滑动
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if(velocity==null){
			velocity=VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下
			downX = x;
			downY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		// Example: the finger goes down at x=200 and lifts at x=230, so disx=30 is under 50. With
		// a Y velocity of 800 px/s, above 500, the swipe counts as a downward flick. Y grows
		// downward, so a positive value means moving down.
		case MotionEvent.ACTION_UP:
			float disx = x - downX;
			
			// 向下滑动，根据速度判断
			velocity.computeCurrentVelocity(1000);
			if(Math.abs(disx)<50 && velocity.getYVelocity()>500){
				    // 显示上层
					handler.obtainMessage().what = 10;
					if (CoverActivity.coverFlag) {
						// 显示过后，如果长按或开关开，再按向下不显示
						if (!gridview.getGrid().isLongDown()
						 && !gridview.getGrid().isCloseShow) {
						 // The static flag is cleared before launching, so later flicks do nothing
						 // while it stays false.
						 CoverActivity.coverFlag=false;
						 gotoCover(1);
						}
					}
			}
			
			break;
		}
		// Always hands the event on, so the grid and other views still get every touch.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object before any layout is set.
		XMSApplication.getApplication().pushActivity(this);
		setContentView(R.layout.newhome);
		rLayoutParent = (RelativeLayout) findViewById(R.id.relate);
		// UI初始化
		gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
		currentPageView = (TextView) findViewById(R.id.current_page);
		setPagerViewAnimaOut(false);
		setPakeNumber("p1");
		updateWeather();

		// The update flag is used once: the updater runs and the flag is cleared. confirmExit sets
		// it true again so the next launch checks for updates.
		if (XMSApplication.getApplication().isUpdateFlag()) {
			// 自动更新
			new Updater(this).update(false);
			XMSApplication.getApplication().setUpdateFlag(false);
		}
		// 配置信息初始化——
		initConfigure();
		// 数据初始化
		initPageData();
		// 广播管理器，更新模块
		registerUpdateReceiver(this);

		// 是否显示封面
		if (isFirst(this.getIntent())) {
			// Only an intent carrying isfirst=1 opens the cover in first-launch mode (flag 0).
			gotoCover(0);
		}
	}

	// 第一次启动首先进入封面
	private boolean isFirst(Intent intent) {
		// A null intent or a missing extra counts as 0, so the cover shows only on an explicit 1.
		return intent != null && intent.getIntExtra("isfirst", 0) == 1;
	}

	/**
	 * 显示封面
	 */
	public void gotoCover(int flag) {
		// Both accepted flags start the same CoverActivity with request code 1 and differ only in
		// the "flag" extra. Any other value starts nothing.
		if (flag == 0) {
			Intent localIntent = new Intent(this, CoverActivity.class);
			localIntent.putExtra("isfirst", 1);
			localIntent.putExtra("flag", 0);
			startActivityForResult(localIntent, 1);
		} else if (flag == 1) {
			Intent localIntent = new Intent(this, CoverActivity.class);
			localIntent.putExtra("isfirst", 1);
			localIntent.putExtra("flag", 1);
			startActivityForResult(localIntent, 1);
		}
	}

	/**
	 * 初始化page数据
	 */
	public void initPageData() {
		// 初始化左侧订阅数据
		ArrayList<Category> notNoneList = CategoryDB.getInstance(NewHomeActivity.this).queryGZAndRequiredRecordeCategory();
		// 用于左侧，订阅菜单的点击操作缓存的结合
		if (notNoneList != null && notNoneList.size() > 0) {
			for (Category cate : notNoneList) {
				listData.add(cate);
				listFuData.add(cate);
			}
		}
		// 加一个特殊元素
		Category category = Category.newAddInstance();
		// Appended after all real categories, so the add item always ends the last page.
		listData.add(category);
		nPagedDragDropAdapter = new PagedDragDropAdapter(this, gridview,
				listData);
		nPagedDragDropAdapter.setItemClickListener(new PageItemClickListener());
		gridview.setAdapter(nPagedDragDropAdapter);

		rLayoutParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the background hides the grid's close icons.
				gridview.setCloseInVisible();
			}
		});

		gridview.setPageListener(new PagedDragDropGrid.setPageListener() {
			@Override
			public void scrollPage(int page) {
				// The grid reports pages from zero, so the indicator adds one: page 0 of 3 pages
				// shows "1/3".
				setCurPage(nPagedDragDropAdapter.pageCount(), page + 1);
			}
		});
		// 拖动显示到左侧
		gridview.setItemLeftLocationListener(new ItemLeftLocationListener() {
			@Override
			public void leftItemLocation(int x, int y) {
				setLogoHome(x, y);
			}
		});
		setCurPage(nPagedDragDropAdapter.pageCount(), 1);
		registerUpdateReceiver(this);
		// 首页菜单的背景
		homeRightLayout = (RelativeLayout) findViewById(R.id.newhome_right);
		// The adapter's top margin is used as both top and bottom padding, so the menu background
		// lines up with the pages.
		homeRightLayout.setPadding(0, nPagedDragDropAdapter.getPageMarginTop(),
				0, nPagedDragDropAdapter.getPageMarginTop());

	}

	// 监听拖动后元素的位置
	public interface ItemLeftLocationListener {
		public void leftItemLocation(int x, int y);
	}

	/**
	 * 拖动停止时元素位置的回调，当前为空实现
	 */
	public void setLogoHome(int x,int y) {
	}

	/**
	 * Requests the list of home background images for this screen. The resolution is sent as
	 * width, "X", height (for example "1080X1920"), the phone number is added when a session has
	 * one, and systype is "1". The request runs with a hidden dialog.
	 */
	private void updateImage() {

		MianImageListRequest request = new MianImageListRequest();
		Display display = getWindowManager().getDefaultDisplay();
		String resolu = display.getWidth() + "X" + display.getHeight();

		User user = XMSApplication.getApplication().getConfigure().getSession()
				.get();
		if (user != null && user.getTel() != null) {
			request.setTel(user.getTel());
		}
		request.setSystype("1");
		request.setResolu(resolu);

		DialogTaskExcutor.executeTask(this, request,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object result) {
						MainImageListResponse listResponse = (MainImageListResponse) result;
						List<MainImageListItem> listResponses = listResponse
								.getMianBgList();

						// 获取最新的更新数据
						NewHomeActivity.this.item = listResponses.get(0);
						NewHomeActivity.this.updateImageTime = NewHomeActivity.this.item
								.getTime();
						String loadInfo = XMSApplication.getApplication()
								.getConfigure().getMainPageImage();
						// 判断此次下载，是否存储的更新状态时间一样
						boolean status = downLoadjudge(
								NewHomeActivity.this.updateImageTime, loadInfo);
						// 如果更新时间不一样
						if (!status) {
							showMianPage(NewHomeActivity.this.item);
						}
					}
				}, DialogMode.HIDDEN);

	}

	private void showMianPage(MainImageListItem item) {
		setImageUrl(item.getUrl());
	}

	private String mUrl;

	private DownloadImageTask mTask;

	/**
	 * 设置要显示的图片，并设置显示
	 * 
	 * @param url
	 */
	public void setImageUrl(String url) {
		// Null or empty URLs are ignored. Any running download is cancelled first, and a new one
		// starts only for a URL different from mUrl, so repeating the current URL cancels it
		// without restarting.
		if (!TextUtils.isEmpty(url)) {
			if (mTask != null) {
				mTask.cancel();
			}
			if (!url.equals(mUrl)) {
				mUrl = url;
				executeTask(url);
			}
		}
	}

	/**
	 * 请求图片
	 * 
	 * @param url
	 */
	public void executeTask(String url) {
		mTask = new DownloadImageTask();
		mTask.execute(new String[] { url });
	}

	// 保存一个隔离符
	private static final String URLHELPE = "%&￥";

	/**
	 * 是否下载过此张图片
	 */
	private boolean downLoadjudge(String time, String loadInfo) {
		// Returns true only when the stored record contains the separator and the text before it
		// equals time. For example, a record of "T1" + separator + path matched against "T1" gives
		// true. A record cleared to "" gives false, which forces a download.
		boolean same = false;
		if (loadInfo.contains(URLHELPE)) {
			String storetime = loadInfo.substring(0, loadInfo.indexOf(URLHELPE));
			if (storetime.equals(time)) {
				same = true;
			}
		}
		return same;
	}

	private Bitmap bm;

	/**
	 * 显示首页的图片
	 * 
	 * @param loadInfo
	 */
	private void showPageImage(String loadInfo) {
		// Takes the file path after the separator and decodes it scaled to the display size. A
		// missing file clears the stored record so the next time check downloads again. Running
		// out of memory while decoding falls back to the bundled welcome background.
		if (loadInfo.contains(URLHELPE)) {
			String filePath = loadInfo.substring(loadInfo.indexOf(URLHELPE) + 3,
					loadInfo.length());
			File file = new File(filePath);
			if (file.exists()) {
				Display display = getWindowManager().getDefaultDisplay();
				try {
					bm = Utils.decodeBitmapFromFilePath(filePath,
							display.getWidth(), display.getHeight());
					ImageView imageView = imageViewReference.get();
					if (imageView != null) {
						imageView.setImageBitmap(bm);
					}
				} catch (OutOfMemoryError e) {
					ImageView imageView = imageViewReference.get();
					if (imageView != null) {
						imageView.setImageResource(R.drawable.welcome_bg);
					}
				}
			} else {
				XMSApplication.getApplication().getConfigure()
						.setMainPageImage("");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Positions are saved and the broadcast receiver is removed before the decoded background
		// bitmap is recycled.
		savePosition();
		unregisterReceiver();
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
	}

	/**
	 * 图片下载的异步任务
	 * 
	 */
	class DownloadImageTask extends AsyncTask<String, Void, String> {
		String mTaskUrl;
		Bitmap bitmap = null;
		/**
		 * Last count returned by read, shared with onPostExecute. A complete read leaves it at -1.
		 * It stays positive only if an exception interrupted the loop after a chunk had been read.
		 */
		int len = -1;

		@Override
		protected String doInBackground(String... params) {
			Log.i("XMS_TEST_TAG", "Async image url:" + params[0]);
			mTaskUrl = params[0];
			InputStream in = null;
			try {
				URL url = new URL(params[0]);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in = url.openStream();
				byte[] buffer = new byte[512];
				len = -1;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// An empty body writes no file and leaves the previous stored record unchanged.
				if (out.size() > 0) {
					String imagePath = FileDeskAllocator
							.writeImageToFile(NewHomeActivity.this, false);
					FileDeskAllocator
							.writeToFile(imagePath, out.toByteArray());
					XMSApplication
							.getApplication()
							.getConfigure()
							.setMainPageImage(
									updateImageTime + URLHELPE + imagePath);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			// When len is not positive, the URL goes back to setImageUrl, which starts a new task
			// only if the URL differs from mUrl.
			if (len > 0) {
				len = -1;
			} else {
				NewHomeActivity.this.setImageUrl(result);
			}
		}

		/**
		 * Requests cancellation with interruption and ignores any exception it raises.
		 */
		public void cancel() {
			try {
				cancel(true);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Opens the screen for a real category. The shared gate is consumed first.
	 */
	private void onItemSelected(Category category) {
		Log.d(this.getClass().getSimpleName(), category.getCategoryId() + "  "
				+ category.getName() + "   " + category.getModelType() + "  "
				+ category.getModelTypeUrl() + "  " + category.getType());
		final User user = XMSApplication.getApplication().getConfigure()
				.getSession().get();
		if (clickflag) {
			clickflag = false;
		} else {
			return;
		}
		// VIP categories need an effective session. Otherwise a centred dialog offers login. OK,
		// Cancel and dismissal each restore clickflag, so the grid can be tapped again afterwards.
		if (category.isVip()) {
			if (!user.isEffictive()) {// 如果无效，提示登录
				final AlertDialog dlg = new AlertDialog.Builder(
						NewHomeActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				new WindowManager.LayoutParams().width = LayoutParams.FILL_PARENT;
				window.setGravity(Gravity.CENTER);
				window.setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setContentView(R.layout.exit_toast);
				TextView msg = (TextView) window
						.findViewById(R.id.vip_content);
				msg.setText(getString(R.string.vip_needlogin));
				TextView ok = (TextView) window.findViewById(R.id.exit_ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewHomeActivity.this,
								LoginActivity.class);
						startActivity(intent);
						dlg.dismiss();
						clickflag = true;
					}
				});
				dlg.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clickflag = true;
					}
				});
				TextView cancle = (TextView) window.findViewById(R.id.exit_cancle);
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						clickflag = true;
					}
				});
				return;
			}
			if (!user.isEffictive()) {// 如果过期
				final AlertDialog dlg = new AlertDialog.Builder(
						NewHomeActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				new WindowManager.LayoutParams().width = LayoutParams.FILL_PARENT;
				window.setGravity(Gravity.CENTER);
				window.setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setContentView(R.layout.exit_toast);
				TextView msg = (TextView) window
						.findViewById(R.id.vip_content);
				msg.setText(getString(R.string.vip_guoqi));
				TextView ok = (TextView) window.findViewById(R.id.exit_ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewHomeActivity.this,
								RegisterActivity.class);
						intent.putExtra("order_tel", user.getTel());
						startActivity(intent);
						dlg.dismiss();
						clickflag = true;
					}
				});
				dlg.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clickflag = true;
					}
				});
				TextView cancle = (TextView) window.findViewById(R.id.exit_cancle);
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						clickflag = true;
					}
				});
				return;
			}
		}
		// Chooses the target screen by category type. Most targets receive typeid and
		// categorylevel 2, and the list screens also get the name, model type and model URL.
		// Unknown types open nothing, so the default branch gives the gate back.
		switch (category.getType()) {
		case Category.TYPE_TOPIC_LIST:
			Intent intent = new Intent(NewHomeActivity.this,
					FlipTopListActivity.class);
			intent.putExtra("typeid", category.getCategoryId());
			intent.putExtra("categorylevel", 2);
			intent.putExtra("categoryName", category.getName());
			intent.putExtra("categorymodetype", category.getModelType());
			intent.putExtra("categorymodelurl", category.getModelTypeUrl());
			startActivity(intent);
			break;
		case Category.TYPE_INFO_LIST:
			Intent i = new Intent(NewHomeActivity.this,
					FlipInfoListActivity.class);
			i.putExtra("typeid", category.getCategoryId());
			i.putExtra("categorylevel", 2);
			i.putExtra("categoryName", category.getName());
			i.putExtra("categorymodetype", category.getModelType());
			i.putExtra("categorymodelurl", category.getModelTypeUrl());
			startActivity(i);
			break;
		case Category.TYPE_TOADY_TOPIC:
			Intent zt = new Intent(NewHomeActivity.this,
					FlipTopicActivity.class);
			zt.putExtra("typeid", category.getCategoryId());
			zt.putExtra("categorylevel", 2);
			zt.putExtra("categoryName", category.getName());
			startActivity(zt);
			break;
		case Category.TYPE_TOADYMMS:
			Intent mmsIntent = new Intent(NewHomeActivity.this,
					FlipMMSActivity.class);
			mmsIntent.putExtra("typeid", category.getCategoryId());
			mmsIntent.putExtra("categorylevel", 2);
			startActivity(mmsIntent);
			break;
		// Favourites need an effective session. Otherwise the same login dialog is shown and the
		// method returns early.
		case Category.TYPE_USER_COLLECT:
			// 收藏
			if (XMSApplication.getApplication().getConfigure().getSession()
					.get().isEffictive()) {// 如果有效
				Intent collectIntent = new Intent(NewHomeActivity.this,
						FlipCollectListActivity.class);
				collectIntent.putExtra("typeid", category.getCategoryId());
				collectIntent.putExtra("categoryName", category.getName());
				collectIntent.putExtra("categorylevel", 2);
				startActivity(collectIntent);
			} else {
				final AlertDialog dlg = new AlertDialog.Builder(
						NewHomeActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				new WindowManager.LayoutParams().width = LayoutParams.FILL_PARENT;
				window.setGravity(Gravity.CENTER);
				window.setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setContentView(R.layout.exit_toast);
				TextView msg = (TextView) window
						.findViewById(R.id.vip_content);
				msg.setText(getString(R.string.vip_needlogin));
				TextView ok = (TextView) window.findViewById(R.id.exit_ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewHomeActivity.this,
								LoginActivity.class);
						startActivity(intent);
						dlg.dismiss();
						clickflag = true;
					}
				});
				dlg.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clickflag = true;
					}
				});
				TextView cancle = (TextView) window.findViewById(R.id.exit_cancle);
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						clickflag = true;
					}
				});
				return;
			}
			break;
		case Category.TYPE_ACTIVITYAREA:// 活动区
			Intent activityArea = new Intent(NewHomeActivity.this,
					ActivityAreaActivity.class);
			activityArea.putExtra("typeid", category.getCategoryId());
			activityArea.putExtra("categorylevel", 2);
			startActivity(activityArea);
			break;
		default:
			clickflag = true;
			break;
		}
	}

	/**
	 * 新闻项目点击click UI 统一处理过了的
	 */
	class PageItemClickListener implements HomeItemClickListener {
		/**
		 * An item named "+" opens AddCategoryActivity through the gate. Other items go to
		 * onItemSelected only when isRealCategory is true, and onItemSelected checks the gate
		 * itself.
		 */
		@Override
		public void onClick(Category category) {
			// 先处理添加按钮，再继续
			if (category.getName().equals("+")) {
				if (clickflag) {
					clickflag = false;
				} else {
					return;
				}
				Intent intent = new Intent(NewHomeActivity.this,
						AddCategoryActivity.class);
				startActivity(intent);
				return;
			}

			// 如果是真实项
			if (category.isRealCategory()) {
				onItemSelected(category);
			}
		}
	}

	/**
	 * Handles the header buttons through the shared gate. The three weather views all do the same
	 * thing: with a network they cache the current weather under "weather_key", which
	 * WeatherActivity reads, and open it. Without a network they show a toast and give the gate
	 * back.
	 */
	@Override
	public void onClickButton(View v) {
		if (clickflag) {
			clickflag = false;
		} else {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home_weather_icon:
			// 进入天气预报
			if (NetworkChecker.isNetworkAvailable(NewHomeActivity.this)) {
				if (weather != null) {
					XMSApplication.getApplication().quickCache(
							"weather_key", weather);
				}
				// 直接进入 WeatherActivity.class,他的数据从ApplicationCache获取
				intent = new Intent(this, WeatherActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.shortToast(NewHomeActivity.this,
						getString(R.string.network_not_available));
				clickflag = true;
			}
			break;
		case R.id.home_weather_city:
			if (NetworkChecker.isNetworkAvailable(NewHomeActivity.this)) {
				if (weather != null) {
					XMSApplication.getApplication().quickCache(
							"weather_key", weather);
				}
				// 直接进入 WeatherActivity.class,他的数据从
				// ApplicationCache 获取
				intent = new Intent(this, WeatherActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.shortToast(NewHomeActivity.this,
						getString(R.string.network_not_available));
				clickflag = true;
			}
			break;
		case R.id.home_weather_wd:
			if (NetworkChecker.isNetworkAvailable(NewHomeActivity.this)) {
				if (weather != null) {
					XMSApplication.getApplication().quickCache(
							"weather_key", weather);
				}
				// 直接进入 WeatherActivity.class,他的数据从
				// ApplicationCache 获取
				intent = new Intent(this, WeatherActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.shortToast(NewHomeActivity.this,
						getString(R.string.network_not_available));
				clickflag = true;
			}
			break;
		case R.id.home_login_status:
			intent = new Intent(NewHomeActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.home_add:
			intent = new Intent(NewHomeActivity.this,
					AddCategoryActivity.class);
			startActivity(intent);
			break;
		case R.id.home_search:
			Intent serIntent = new Intent(NewHomeActivity.this,
					SearchActivity.class);
			startActivity(serIntent);
			break;
		case R.id.home_share:
			sendSms(this.getString(R.string.cs_share));
			break;
		case R.id.home_setting:
			Intent setingItent = new Intent(NewHomeActivity.this,
					SettingActivity.class);
			startActivity(setingItent);
			break;
		case R.id.saveimg:
			// The save-image button only shows a toast and opens no screen, so it gives the gate
			// back at once.
			clickflag = true;
			ToastUtils.shortToast(NewHomeActivity.this, R.string.guide_msg_saveimg);
			break;
		}
	}

	// 初始化配置
	public void initConfigure() {
		Configure.init(this);
	}

	/**
	 * Plays scale_in first. The page text changes only when that animation ends, and then
	 * scale_out plays.
	 */
	private void setCurPage(final int pageCount, final int page) {
		Animation pageAnim = AnimationUtils.loadAnimation(this, R.anim.scale_in);
		pageAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentPageView
						.setText(page + "/" + pageCount);
				currentPageView.startAnimation(AnimationUtils.loadAnimation(
						NewHomeActivity.this, R.anim.scale_out));
			}

		});
		currentPageView.startAnimation(pageAnim);
	}

	@Override
	protected void onPause() {
		super.onPause();
		savePosition();
	}

	@Override
	protected void onStop() {
		super.onStop();
		savePosition();

	}

	/**
	 * Lets the grid persist its item positions. It is called from pause, stop, destroy and the
	 * back key.
	 */
	private void savePosition() {
		gridview.SavePosition();
	}

	// 短信分享
	private void sendSms(String shareContent) {
		// Opens the messaging app with the share text as the SMS body.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("sms_body", shareContent);
		smsIntent.setType("vnd.android-dir/mms-sms");
		startActivity(smsIntent);
	}

	// 加载天气
	private void loadWeather() {
		// Requests a 4-day forecast for the city stored in the configuration, with a hidden
		// dialog. The result is kept in the weather field and shown.
		WeatherRequest request = new WeatherRequest();
		request.setCity(XMSApplication.getApplication().getConfigure()
				.getWeatherCity());
		request.setDays(4);
		DialogTaskExcutor.executeTask(this, request,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object result) {
						NewHomeActivity.this.weather = (WeatherResponse) result;
						setWeather(weather);
					}
				}, DialogMode.HIDDEN);
	}

	/**
	 * Only the first forecast item is shown. A null or empty list leaves the weather views exactly
	 * as they were.
	 */
	private void setWeather(WeatherResponse weather) {
		if (weather != null && weather.getList() != null
				&& weather.getList().size() > 0) {
			WeatherItem item = weather.getList().get(0);
			ImageView weatherIcon = (ImageView) findViewById(R.id.home_weather_icon);
			TextView weatherCity = (TextView) findViewById(R.id.home_weather_city);
			TextView weatherWd = (TextView) findViewById(R.id.home_weather_wd);
			weatherIcon.setImageResource(WeatherIconMap.GetWeatherImg(item
					.getWdms()));
			weatherWd.setText(item.getWd());
			weatherCity.setText(item.getCs());
			weatherWd.setVisibility(View.VISIBLE);
			weatherIcon.setVisibility(View.VISIBLE);
			weatherCity.setVisibility(View.VISIBLE);
		}
	}

	// 退出所有
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the back key's down event. It saves positions and returns true, so the
		// default back handling never sees that event.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			savePosition();
			// 进行退出
			confirmExit();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 进行退出询问
	 */
	private void confirmExit() {
		// 如果关闭图标显示，就关闭
		if (gridview.isCloseShow()) {
			gridview.setCloseInVisible();
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(this)
					.create();
			dlg.show();
			Window window = dlg.getWindow();
			LayoutParams wmParams = new LayoutParams();
			wmParams.width = LayoutParams.FILL_PARENT;
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setContentView(R.layout.exit_toast);
			TextView ok = (TextView) window.findViewById(R.id.exit_ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming exit sets the application's new and update flags and the collect
					// behaviour before finishing.
					XMSApplication.getApplication().setIsnewFlag(true);
					// 下次启动时检查更新
					XMSApplication.getApplication().setUpdateFlag(true);
					setCollectBehavior(true);
					finish();

				}
			});
			TextView cancle = (TextView) window.findViewById(R.id.exit_cancle);
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}
	}

	private void syncGZData() {
	}

	/**
	 * Listens for the "forcedownload" action. Registration errors are printed and not rethrown.
	 */
	private void registerUpdateReceiver(Context context) {
		try {
			IntentFilter filter = new IntentFilter("forcedownload");
			context.registerReceiver(mUpdateReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收到强制更新广播时关闭页面
	 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			NewHomeActivity.this.finish();
		}
	};

	private void unregisterReceiver() {
		this.unregisterReceiver(mUpdateReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		clickflag = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the gate every time the screen returns, because any screen launched from here
		// consumed it.
		clickflag = true;

		// 更新天气状态
		updateWeather();
		// 登陆状态的更新
		initLoginState();
		Intent intent = getIntent();
		// On the first resume only, an "autoOpen" extra equal to "autoOpen" opens TopicActivity.
		if (sign_first && intent != null) {
			sign_first = false;
			String mkey = intent.getStringExtra("autoOpen");
			if (mkey != null && mkey.equals("autoOpen")) {
				Intent topic = new Intent(NewHomeActivity.this,
						TopicActivity.class);
				startActivity(topic);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Accepts only resultCode UPDATE_WEATH (100) together with requestCode -1, and then reads
		// the weather stored under "weathday".
		if (resultCode == UPDATE_WEATH && requestCode == -1) {// 带数据回来的
			weather = (WeatherResponse) XMSApplication.getApplication().popCache(
					"weathday");
			setWeather(weather);
		}

	}

	/**
	 * Shows weather from the application cache under "weather_key" when present. Otherwise it
	 * fetches from the network.
	 */
	private void updateWeather() {
		// 天气状态
		weather = (WeatherResponse)XMSApplication.getApplication().popCache(
				"weather_key");
		if (weather != null) {
			setWeather(weather);
		} else {
			loadWeather();
		}
	}

	private void initLoginState() {
		homeLoginState = (ImageView) findViewById(R.id.home_login_status);
		final User user = XMSApplication.getApplication().getConfigure()
				.getSession().get();
		// A session counts as logged in when its phone number is non-empty. An expired session
		// links to RegisterActivity with that number, an effective one links to AlterInfoActivity,
		// and no session links to LoginActivity without the gate. The listener is replaced on
		// every resume.
		if (user != null && user.getTel() != null && !"".equals(user.getTel())) {
			if (!user.isEffictive()) {// 过期
				homeLoginState.setImageResource(R.drawable.status_expired);
				homeLoginState.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickflag) {
							clickflag = false;
						} else {
							return;
						}
						Intent intent = new Intent(NewHomeActivity.this, RegisterActivity.class);
						intent.putExtra("order_tel", user.getTel());
						startActivity(intent);
					}
				});
			} else {// 登陆了
				homeLoginState.setImageResource(R.drawable.status_login);
				homeLoginState.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickflag) {
							clickflag = false;
						} else {
							return;
						}
						Intent intent = new Intent(NewHomeActivity.this, AlterInfoActivity.class);
						startActivity(intent);
					}
				});
			}
		} else {// 未登录状态
			homeLoginState.setImageResource(R.drawable.status_no_login);
			homeLoginState.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewHomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

}
