/*
 * Plain stand-in for the ShareSDK library's cn.sharesdk.framework.ShareSDK, with only the
 * members the app calls. The platforms are the ones the app names; each is valid only when
 * its client app is installed.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.framework.compro.m_2;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** Starts the statistics recorder. */
	public static void initSDK(Context context) {
		m_2.a(context);
	}

	/** Stops the statistics recorder. */
	public static void stopSDK(Context context) {
		m_2.b();
	}

	/** The platform of that name, or null for a name the stand-in does not know. */
	public static Platform getPlatform(Context context, String name) {
		for (Platform platform : getPlatformList(context)) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] {
				new Platform(context, "SinaWeibo", "com.sina.weibo"),
				new Platform(context, "TencentWeibo", "com.tencent.WBlog"),
				new Wechat(context),
				new WechatMoments(context) };
	}
}
