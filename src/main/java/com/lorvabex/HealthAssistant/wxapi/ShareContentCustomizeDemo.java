/*
 * A share callback that changes the share type only when the target platform is named Wechat or
 * WechatMoments. Every other platform keeps the parameters it was given.
 */
package com.lorvabex.HealthAssistant.wxapi;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 分享到微信或者朋友圈时用：以纯文本分享
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String name = platform.getName();
		if ("Wechat".equals(name) || "WechatMoments".equals(name)) {
			// 分享纯文本，与 ShareSDkTool.showWechatShare 相同
			paramsToShare.shareType = 1;
		}
	}
}
