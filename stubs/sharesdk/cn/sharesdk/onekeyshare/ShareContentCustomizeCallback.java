/*
 * Plain stand-in for the ShareSDK OnekeyShare library's ShareContentCustomizeCallback, with
 * only the members the app calls.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Lets the app adjust the params for one platform just before they are shared. */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
