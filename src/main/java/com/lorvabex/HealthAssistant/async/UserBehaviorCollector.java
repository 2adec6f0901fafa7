/*
 * Records which pages the user visited and, for activities that opt in, reports usage data to the
 * server when they are destroyed. doDestory appends a page record to the application's page list.
 * It then builds a UserBehaviorRequest from device, session, page and traffic data and sends it
 * through DialogTaskExcutor in HIDDEN mode, clearing the page and article lists afterwards. The
 * page and article lists and the traffic totals (which HttpRequester adds to) live in the
 * application object. getLocation and getCpuInfo are standalone helpers: one reads the last known
 * location, the other the first two lines of /proc/cpuinfo.
 */
package com.lorvabex.HealthAssistant.async;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lorvabex.HealthAssistant.BehaviorActivity;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.request.UserBehaviorRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class UserBehaviorCollector {

	private static final String TAG = "UserBehaviorUtil";
	private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Does nothing; doDestory reads the creation time from the activity itself.
	 */
	public static void doOnCreate(final BehaviorActivity activity) {

		return;

	}

	public static void doDestory(final BehaviorActivity activity) {
	
		// A page record has the form mask|created|destroyed, with both times formatted; an
		// activity with no page mask adds nothing.
		if (!StringUtil.isNull(activity.getPageMask())) {
			String pageinfo = activity.getPageMask() + "|" + FORMATTER.format(activity.getOnCreateTime()) + "|" + FORMATTER.format(activity.getOnDestoryTime());
			XMSApplication.getApplication().getPageInfoList().add(pageinfo);
		}
		
		if (activity.isCollectBehavior()) {
			try {
				// 停留时长（分钟）
				int duringTime = (int) ((activity.getOnDestoryTime().getTime() - activity.getOnCreateTime().getTime()) / (1000 * 60));

				UserBehaviorRequest behaviorRequest = initUserBehaviorInfo(activity);
				// setR gets the stay in whole minutes, truncated: a stay of 150000 ms gives 150000
				// / 60000 = 2.
				behaviorRequest.setR(duringTime);
				behaviorRequest.setEtime(FORMATTER.format(activity.getOnDestoryTime()));
				// The start time is the app's start time from the habits collector, not the
				// activity's creation time, while the end time is this activity's destroy time.
				behaviorRequest.setStime(XMSApplication.getApplication().getUserHabitsCollector().getAppStartTime());
				
				// HIDDEN mode turns off the picker's toasts, so reporting shows no messages and
				// the outcome is only logged.
				DialogTaskExcutor.executeTask(activity, behaviorRequest, new DialogTaskExcutor.TaskResultPicker() {

					@Override
					public void doStuffWithCorrectResult(Object data) {
						BaseHttpResponse responseData = (BaseHttpResponse) data;
						if (responseData.getResult() == 0) {
							Log.e(TAG, "数据统计完成。。");
						}
						else {
							Log.e(TAG, "数据统计失败。。");
						}
					}

				}, DialogTask.DialogMode.HIDDEN);

				Log.d(TAG, behaviorRequest.toString());
				
				// 清理记录
				XMSApplication.getApplication().getPageInfoList().clear();
				// The lists are cleared after initUserBehaviorInfo has read them and the request
				// has been sent, so the next report starts with new page and article data.
				XMSApplication.getApplication().getArticleIdList().clear();
			}
			catch (Exception e) {
				// Any failure, including a missing package entry from initUserBehaviorInfo, skips
				// the report and leaves the lists as they were.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fills the request from the package version, the session phone number (empty when there is no
	 * user), device model, OS release, page and article lists, traffic totals, screen size, active
	 * network type, IMSI and app update time.
	 */
	private static UserBehaviorRequest initUserBehaviorInfo(Context context) throws PackageManager.NameNotFoundException {

		UserBehaviorRequest behaviorRequest = new UserBehaviorRequest();

		ConnectivityManager nwManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		behaviorRequest.setV(pi.versionName);
		behaviorRequest.setC(2);
		
		UserSession.User user = XMSApplication.getApplication().getConfigure().getSession().get();
		if (user != null) {
			behaviorRequest.setT(user.getTel());
		}
		else {
			behaviorRequest.setT("");
		}
		
		behaviorRequest.setE(Build.MODEL);
		behaviorRequest.setO(Build.VERSION.RELEASE);
		behaviorRequest.setPathFromList(XMSApplication.getApplication().getPageInfoList());
		behaviorRequest.setArticleIdFromList(XMSApplication.getApplication().getArticleIdList());
		behaviorRequest.setU(XMSApplication.getApplication().getAndClearSendTraffic());
		behaviorRequest.setD(XMSApplication.getApplication().getAndClearReceiveTraffic());

		// The resolution is written smaller side first in either orientation: 1080 wide by 1920
		// high and 1920 wide by 1080 high both give 1080*1920.
		if (dm.heightPixels > dm.widthPixels) {
			behaviorRequest.setF(dm.widthPixels + "*" + dm.heightPixels);
		}
		else {
			behaviorRequest.setF(dm.heightPixels + "*" + dm.widthPixels);
		}

		behaviorRequest.setM(nwManager.getActiveNetworkInfo().getType());
		behaviorRequest.setImsi(XMSApplication.getApplication().getmImsi());
		behaviorRequest.setS(XMSApplication.getApplication().getUserHabitsCollector().getAppUpdateTime());

		return behaviorRequest;
	}

	/**
	 * Returns longitude,latitude of the last fix from the best enabled provider for these
	 * criteria. Any Throwable, such as no provider or no known location, leaves the empty string.
	 */
	public static String getLocation(Context context) {
		String resultStr = "";
		try {
			String serviceString = Context.LOCATION_SERVICE;

			// 取得定位服务
			LocationManager loctionManager;
			loctionManager = (LocationManager) context.getSystemService(serviceString);
			// 设置定位条件
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
			criteria.setAltitudeRequired(false); // 是否需要海拔
			criteria.setBearingRequired(false); // 是否需要方位
			criteria.setCostAllowed(true); // 是否允许产生费用
			criteria.setPowerRequirement(Criteria.POWER_LOW); // 电池要求

			// 取得最佳提供者
			String provider = loctionManager.getBestProvider(criteria, true);
			Location location = loctionManager.getLastKnownLocation(provider);
			Log.i(TAG, location.getLatitude() + "," + location.getLongitude());
			// The result puts longitude first, the reverse of the log line above.
			resultStr = location.getLongitude() + "," + location.getLatitude();
		}
		catch (Throwable t) {

		}

		return resultStr;
	}

	public static String[] getCpuInfo() {
		String cpuInfoPath = "/proc/cpuinfo";

		String[] cpuInfo = { "", "" }; // 0-cpu型号 1-cpu频率

		try {
			FileReader fr = new FileReader(cpuInfoPath);
			BufferedReader reader = new BufferedReader(fr, 8192);
			String[] tokens = reader.readLine().split("\\s+"); // 读取一行，用空格隔开字符串 //get cpu message in line 1
			for (int i = 2; i < tokens.length; i++) {
				cpuInfo[0] += tokens[i] + " ";
			}

			tokens = reader.readLine().split("\\s+"); // get cpu message in line 2

			cpuInfo[1] += tokens[2];

			reader.close();
		}
		catch (IOException e) {
		}
		// After an I/O error both entries are still empty strings.
		Log.i(TAG, "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
		return cpuInfo;
	}
}
