/*
 * Answers whether the device has a usable network, using ConnectivityManager's active network
 * info. isNetworkAvailable and isConnected query the system service on every call. isWIFI instead
 * goes through InitConnectManager, which stores the manager and the current network snapshot in
 * static fields.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkChecker {

	/**
	 * Overwritten by each InitConnectManager call, so they hold only the latest snapshot.
	 */
	private static ConnectivityManager mconnectivity;
	private static NetworkInfo minfo;


    private static final String TAG = "NetworkAvailable";
    
    public static void InitConnectManager(Context context){
    	mconnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		minfo = mconnectivity.getActiveNetworkInfo();
    	
    }
    
    public static boolean isNetworkAvailable(Context context) {
        Log.i(TAG, "isNetworkAvailable");
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network, or one reported as not available, counts as offline.
        if (info == null || !info.isAvailable()) {
        	Log.i(TAG,"info is null");
            return false;
        }
        return true;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        Log.i(TAG, "getActiveNetWorkInfo...");
        ConnectivityManager cmManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try{
	        // Any exception from the system service is logged and treated as no network.
	        info= cmManager.getActiveNetworkInfo();
        }catch (Exception e) {
        	Log.i(TAG,e.toString());
		}
        return info;
    }
    
    @Deprecated
    public static boolean isConnected(Context context) {
    	ConnectivityManager mConnectivity = (ConnectivityManager) context
    			.getSystemService(Context.CONNECTIVITY_SERVICE);
    	TelephonyManager mTelephony = (TelephonyManager) context
    			.getSystemService(Context.TELEPHONY_SERVICE);
    	// 检测网络
    	NetworkInfo info = mConnectivity.getActiveNetworkInfo();
    	if (info == null) {
    		return false;
    	}
    	// Returns false when the background data setting is off, even if a link exists.
    	if (!mConnectivity.getBackgroundDataSetting()) {
    		return false;
    	}
    	int netType = info.getType();
    	int netSubType = info.getSubtype();
    	// True only for connected Wi-Fi, or for a connected mobile link with UMTS subtype that is
    	// not roaming; other mobile subtypes return false.
    	if (netType == ConnectivityManager.TYPE_WIFI) {
    		return info.isConnected();
    	} else if (netType == ConnectivityManager.TYPE_MOBILE
    			&& netSubType == TelephonyManager.NETWORK_TYPE_UMTS
    			&& !mTelephony.isNetworkRoaming()) {
    		return info.isConnected();
    	} else {
    		return false;
    	}
    	
    }
    
    
	public static boolean isWIFI(Context context) {

		InitConnectManager(context);
		
		// Checks only the network type, not whether the Wi-Fi link is connected.
		if (minfo == null
				|| minfo.getType() != ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		return true;
	}
}
