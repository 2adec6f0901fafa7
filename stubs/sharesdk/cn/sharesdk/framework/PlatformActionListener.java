/*
 * Plain stand-in for the ShareSDK library's cn.sharesdk.framework.PlatformActionListener,
 * with only the members the app calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Result of a platform action, delivered on the main thread. */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
