/*
 * Plain stand-in for the ShareSDK library's cn.sharesdk.wechat.moments.WechatMoments, with
 * only the members the app calls.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** 微信朋友圈 */
public class WechatMoments extends Platform {
	public WechatMoments(Context context) {
		super(context, "WechatMoments", "com.tencent.mm");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
