/*
 * Application subclass that owns process-wide state and hands it out through getters and a static
 * instance. The constructor builds the page mask map before onCreate runs. onCreate then creates
 * the configuration, caches, habits storage, traffic counters, display scale and telephony ids,
 * and publishes the instance; getApplication and isNetworkAvailable depend on that having run.
 * Activities are tracked in a stack of weak references so finishAllActivity can close them.
 * Low-memory listeners are also held weakly and pruned when the system calls onLowMemory. Network
 * byte counts accumulate in atomic counters that callers drain with the getAndClear methods.
 */
package com.lorvabex.HealthAssistant.Config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorvabex.HealthAssistant.local.AppConfigure;
import com.lorvabex.HealthAssistant.local.ImageCache;
import com.lorvabex.HealthAssistant.local.InfoDetailCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局Application
 */
public class XMSApplication extends Application {
	/**
	 * Cleared by onLowMemory. setIdList replaces the list object, and the new one is what later
	 * gets cleared.
	 */
	private List<String> idList = new ArrayList<String>();
	/**
	 * 全局application实例
	 */
	private static XMSApplication mInstance;

	private AppConfigure configure;

	/**
	 * Keyed scratch store filled by quickCache and emptied entry by entry with popCache.
	 * ConcurrentHashMap rejects null keys and values, so both calls throw NullPointerException on
	 * null.
	 */
	private ConcurrentHashMap<Object, Object> mQuickCache;

	private ArrayList<String> mPageInfos,articleIdList;

	private com.lorvabex.HealthAssistant.local.UserHabitsStorage mUserHabitsCollector;

	private AtomicInteger phoneSendTraffic,phoneReceiveTraffic;

	private ImageCache mImageCache;

	private InfoDetailCache mInfoCache;

	private String mImei, mImsi;

	private boolean isnewFlag=true;

	/**
	 * Density factor, e.g. 2.0 on a 320 dpi screen. It stays 0.0 until onCreate reads it.
	 */
	private float mScale;

	private boolean updateFlag=true;

	
	
	
	
	
	/**
	 * Maps a category id plus level suffix ("0_2", "42_4") to a page statistics mask.
	 * getPageMaskMap returns the live map itself, so callers can change it.
	 */
	private HashMap<String,String> pageMaskMap;
	
	public HashMap<String, String> getPageMaskMap() {
		return pageMaskMap;
	}

	/**
	 * Runs before onCreate, so the page mask map is ready before any component reads it. It only
	 * uses static constants, not the Context.
	 */
	public XMSApplication(){
		initPageMaskDatas();
	}
	
	/**
	 * Returns null until onCreate has stored the instance.
	 */
	public static XMSApplication getApplication() {
		return mInstance;
	}

	/**
	 * Weak references let a finished activity be garbage-collected while still listed;
	 * pushActivity drops the cleared entries.
	 */
	private Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

	@Override
	public void onCreate() {
		super.onCreate();

		configure = new AppConfigure(this);
		mQuickCache = new ConcurrentHashMap<Object, Object>();
		mPageInfos = new ArrayList<String>();
		articleIdList=new ArrayList<String>();
		
		// From here on, getApplication returns this object.
		mInstance = this;
		mUserHabitsCollector = new com.lorvabex.HealthAssistant.local.UserHabitsStorage(this);
		phoneSendTraffic = new AtomicInteger();
		phoneReceiveTraffic=new AtomicInteger();

		mScale= getResources().getDisplayMetrics().density;

		TelephonyManager tm=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId and getSubscriberId may return null when the value is unavailable, and the
		// results are read only once per process.
		mImei=tm.getDeviceId();
		mImsi=tm.getSubscriberId();
		updateFlag=true;

	}

	/**
	 * 初始化每个页面的统一标识 mask
	 */
	private void initPageMaskDatas() {
		// Key form is the category id, then '_' and the level number. Second-level keys append the
		// int PAGEMASK_LEVEL_VALUE, and deeper ones a PAGEMASK_LEVEL_* suffix.
		pageMaskMap=new HashMap<String, String>();
		// "0" + "_" + 2 gives the key "0_2", mapped to "p1-2". On the next line, "0" + "_3" gives
		// "0_3" for "p1-2-1".
		pageMaskMap.put("0"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_TODAYTOPIC_SECOND);
		pageMaskMap.put("0"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_TODAYTOPIC_THIRD);
		
		
		pageMaskMap.put("1"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_EVERY_SECOND);
		pageMaskMap.put("1"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_EVERY_THIRD);
		
		pageMaskMap.put("2"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_COLLECT_SECOND);
		pageMaskMap.put("2"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_COLLECT_THIRD);
		
		pageMaskMap.put("60"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_ACTIVITYS_SECOND);
		pageMaskMap.put("60"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_ACTIVITYS_THIRD);
		
		// Categories 42, 41, 43 and 61 also have a fourth-level key; for example, "42_4" maps to
		// "p1-7-2".
		pageMaskMap.put("42"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_SHKT_SECOND);
		pageMaskMap.put("42"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_SHKT_THIRD);
		pageMaskMap.put("42"+Constants.PAGEMASK_LEVEL_FOURTH,Constants.PAGEMASK_SHKT_FOURTH);

		pageMaskMap.put("41"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_ZCRS_SECOND);
		pageMaskMap.put("41"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_ZCRS_THIRD);
		pageMaskMap.put("41"+Constants.PAGEMASK_LEVEL_FOURTH,Constants.PAGEMASK_ZCRS_FOURTH);
		

		// Mask numbers do not follow category ids: category 4 maps to p1-11 and category 5 to
		// p1-12.
		pageMaskMap.put("4"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_ZYT_SECOND);
		pageMaskMap.put("4"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_ZYT_THIRD);
		
		pageMaskMap.put("5"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_SSF_SECOND);
		pageMaskMap.put("5"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_SSF_THIRD);
		
		pageMaskMap.put("43"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_LXWY_SECOND);
		pageMaskMap.put("43"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_LXWY_THIRD);
		pageMaskMap.put("43"+Constants.PAGEMASK_LEVEL_FOURTH,Constants.PAGEMASK_LXWY_FOURTH);
		
		pageMaskMap.put("61"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_JQYS_SECOND);
		pageMaskMap.put("61"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_JQYS_THIRD);
		pageMaskMap.put("61"+Constants.PAGEMASK_LEVEL_FOURTH,Constants.PAGEMASK_JQYS_FOURTH);

		pageMaskMap.put("8"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_SHB_SECOND);
		pageMaskMap.put("8"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_SHB_THIRD);

		pageMaskMap.put("6"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_JMT_SECOND);
		pageMaskMap.put("6"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_JMT_THIRD);

		pageMaskMap.put("11"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_MMG_SECOND);
		pageMaskMap.put("11"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_MMG_THIRD);

		pageMaskMap.put("7"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_YXD_SECOND);
		pageMaskMap.put("7"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_YXD_THIRD);

		pageMaskMap.put("10"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_QZY_SECOND);
		pageMaskMap.put("10"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_QZY_THIRD);

		pageMaskMap.put("13"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_PFK_SECOND);
		pageMaskMap.put("13"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_PFK_THIRD);
		

		pageMaskMap.put("14"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_TJT_SECOND);
		pageMaskMap.put("14"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_TJT_THIRD);
		

		pageMaskMap.put("9"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_LXG_SECOND);
		pageMaskMap.put("9"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_LXG_THIRD);
		
		// HashMap.put overwrites, so a repeated key would replace the earlier mask without notice.
		pageMaskMap.put("162"+Constants.PAGEMASK_LEVEL_SPLIT+Constants.PAGEMASK_LEVEL_VALUE,Constants.PAGEMASK_CANCER_PREVENTION_SECOND);
		pageMaskMap.put("162"+Constants.PAGEMASK_LEVEL_THIRD,Constants.PAGEMASK_CANCER_PREVENTION_DETAIL_THIRD);
	}
	public String getmImei() {
		return mImei;
	}

	public void setmImei(String mImei) {
		this.mImei = mImei;
	}

	public String getmImsi() {
		return mImsi;
	}

	public void setmImsi(String mImsi) {
		this.mImsi = mImsi;
	}


	/**
	 * Rounds by adding 0.5 before truncating: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
	 * Truncation goes toward zero, so -11 dp gives -16.
	 */
	public int dip2px(float dpValue) {
		return (int) (dpValue * mScale + 0.5f);
	}

	/**
	 * Same rounding in reverse: 17 px at density 1.5 gives 11.33 + 0.5 = 11.83, returned as 11.
	 */
	public int px2dip(float pxValue) {
		return (int) (pxValue / mScale + 0.5f);
	}


	public com.lorvabex.HealthAssistant.local.UserHabitsStorage getUserHabitsCollector() {
		return mUserHabitsCollector;
	}

	public void setmUserHabitsCollector(com.lorvabex.HealthAssistant.local.UserHabitsStorage mUserHabitsCollector) {
		this.mUserHabitsCollector = mUserHabitsCollector;
	}
	public ArrayList<String> getPageInfoList(){
		return mPageInfos;
	}
	public ArrayList<String> getArticleIdList(){
		return articleIdList;
	}
	/**
	 * id列表，内存不足时清空
	 */
	public List<String> getIdList() {
		return idList;
	}
	public void setIdList(List<String> idList) {
		this.idList = idList;
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public ImageCache getImageCache(){
		// Created on the first call and reused on every later call.
		if(mImageCache==null){
			mImageCache=new ImageCache(this);
		}
		return mImageCache;
	}

	public InfoDetailCache getInfoCache(){
		if(mInfoCache==null){
			mInfoCache=new InfoDetailCache(this);
		}
		return mInfoCache;
	}

	public void pushActivity(Activity activity) {
		// Holds weak references, so a finished activity can be collected; entries already
		// collected are dropped here.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).get() == null) {
				activityStack.remove(i);
			}
		}
		activityStack.push(new WeakReference<Activity>(activity));
	}

	/**
	 *  栈内activity全部finish掉
	 */
	public void finishAllActivity() {
		// Finishing does not remove entries; an activity already collected is skipped.
		for (WeakReference<Activity> reference : activityStack) {
			Activity activity = reference.get();
			if(null != activity) {
				activity.finish();
			}
		}
	}

	/**
	 * 临时缓存
	 */
	public void quickCache(Object key, Object value) {
		mQuickCache.put(key, value);
	}

	/**
	 * Removes the value as it returns it, so each cached object can be taken only once. Returns
	 * null when the key is absent.
	 */
	public Object popCache(Object key) {
		return mQuickCache.remove(key);
	}

	public AppConfigure getConfigure() {
		return configure;
	}
	/**
	 * 累加发送流量
	 * @param length
	 */
	public void addToSendTraffic(int length){
		// Adds byte counts from any thread without locking. An int sum past Integer.MAX_VALUE
		// wraps around to a negative value.
		phoneSendTraffic.addAndGet(length);
	}

	public void addToReceiveTraffic(int length){
		phoneReceiveTraffic.addAndGet(length);
	}

	public int getAndClearSendTraffic(){
		// Read and reset in one step, so bytes added meanwhile count in the next result.
		int sendTraffic=phoneSendTraffic.getAndSet(0);
		return sendTraffic;
	}

	/**
	 * Same single-step read and reset as the send counter.
	 */
	public int getAndClearReceiveTraffic(){
		int receiveTraffic=phoneReceiveTraffic.getAndSet(0);
		return receiveTraffic;
	}

	/**
	 * Static, but it goes through getApplication, so it must not run before onCreate. It returns
	 * true as soon as any network reports CONNECTED, and false when the manager or its list is
	 * missing.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			Log.w(Constants.TAG, "couldn't get connectivity manager");
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Listeners are held weakly, so a registered object that nothing else references is dropped
	 * and never called; callers must keep their own reference.
	 */
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// idList is cleared first, then each live listener is called in registration order.
		idList.clear();
		// 已被回收的监听器从列表中移除
		for (int i = 0; i < mLowMemoryListeners.size();) {
			OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
			if (listener == null) {
				mLowMemoryListeners.remove(i);
				// i is not advanced here because remove(i) shifted the next entry into slot i.
				continue;
			}
			listener.onLowMemoryReceived();
			i++;
		}
	}
	/**
	 * A null listener is ignored. Registering the same listener twice adds two entries, so it is
	 * called twice on each low-memory event.
	 */
	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			mLowMemoryListeners.add(new WeakReference<XMSApplication.OnLowMemoryListener>(listener));
		}
	}
	/**
	 * Implemented by objects that should release memory when onLowMemory fires.
	 */
	public interface OnLowMemoryListener {
		public void onLowMemoryReceived();
	}
	public boolean isIsnewFlag() {
		return isnewFlag;
	}

	public void setIsnewFlag(boolean isnewFlag) {
		this.isnewFlag = isnewFlag;
	}

	public boolean isUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}

}
