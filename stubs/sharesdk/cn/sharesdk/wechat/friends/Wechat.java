/*
 * Plain stand-in for the ShareSDK library's cn.sharesdk.wechat.friends.Wechat, with only the
 * members the app calls.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** 微信好友 */
public class Wechat extends Platform {
	public Wechat(Context context) {
		super(context, "Wechat", "com.tencent.mm");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
