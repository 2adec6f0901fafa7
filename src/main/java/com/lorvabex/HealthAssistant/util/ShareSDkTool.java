/*
 * Builds ShareSDK share requests and a local share image for the app. showShare fills a
 * OnekeyShare with the item's text, the app name and fixed site details, then either shows the
 * share grid or shares silently. showWechatShare skips the grid and sends plain text straight to
 * the one WeChat platform chosen by WEATCH_PERSON or WEATCH_GROUP. Both initialise ShareSDK with
 * the given context before any other SDK call. initImagePath works on its own: it writes the app
 * logo as a JPEG to external storage and returns that path.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.WechatCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.model.ShareItem;
import com.lorvabex.HealthAssistant.wxapi.ShareContentCustomizeDemo;

import java.io.File;
import java.io.FileOutputStream;

public class ShareSDkTool {
	/**
	 * Selector values for showWechatShare: 1 sends to a single WeChat friend and 2 to Moments; any
	 * other value makes that method do nothing.
	 */
	public static final int WEATCH_PERSON = 1;
	public static final int WEATCH_GROUP = 2;

	/**
	 * OneKeyShare 快捷分享，分享的内容为文字
	 * 
	 * @param mContext
	 * @param mEchoOff
	 *            是否显示九宫格，false显示，true不显示
	 * @param platformName
	 *            分享到那个平台 null 为所有平台都分享
	 * @param item
	 *            数据bean
	 */
	public static void showShare(Context mContext, boolean mEchoOff, String platformName, ShareItem item) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.nofity_icon, mContext.getString(R.string.app_name));
		// A null item leaves the text unset, so the share carries only the fixed comment, site and
		// app name.
		if (item != null)
			oks.setText(item.getContent());
		oks.setUrl("http://sharesdk.cn");
		oks.setComment(mContext.getString(R.string.share));
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setVenueName("广东深圳");
		oks.setVenueDescription("分享健康，选择快乐，欢迎健康养生");
		oks.setAppName(mContext.getString(R.string.app_name));
		oks.setSilent(mEchoOff);
		// 指定分享平台
		if (platformName != null) {
			oks.setPlatform(platformName);
		}
		// 分享到微信或者朋友圈时用
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 显示九宫格
		oks.show(mContext);
	}

	/**
	 * 分享纯文本给微信好友或者朋友圈
	 * 
	 * @param mContext
	 * @param item
	 *            自定义的bean
	 * @param weatch
	 *            分享类型{@link #WEATCH_GROUP}{@link #WEATCH_PERSON}
	 */
	public static void showWechatShare(Context mContext, ShareItem item, int weatch) {
		ShareSDK.initSDK(mContext);
		Platform weixin;
		if (weatch == WEATCH_PERSON) {
			// 分享给微信好友
			weixin = ShareSDK.getPlatform(mContext, "Wechat");
			Wechat.ShareParams sp = new Wechat.ShareParams();
			if (item != null) {
				sp.title = "不错的分享";
				sp.text = item.getContent();
			}
			// 分享纯文本到微信好友
			sp.shareType = 1;
			weixin.share(sp);
			weixin.setPlatformActionListener(new WechatCallback(mContext, weixin));
		} else if (weatch == WEATCH_GROUP) {
			weixin = ShareSDK.getPlatform(mContext, "WechatMoments");
			WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
			if (item != null) {
				shareParams.title = "不错的分享";
				shareParams.text = item.getContent();
			}
			// 分享纯文本到微信朋友圈
			shareParams.shareType = 1;
			weixin.share(shareParams);
			weixin.setPlatformActionListener(new WechatCallback(mContext, weixin));
		}
	}

	public String makeTextContentToPic() {
		return null;
	}

	/**
	 * 初始化保存自定义分享图片地址
	 * 
	 * @param context
	 * @return 图片路径，失败时为 null
	 */
	public static String initImagePath(Context context) {
		String path = "/pic.jpg";
		try {
			String imagePath = null;
			// Only a mounted, existing external storage root yields a path; otherwise imagePath
			// stays null, new File(null) throws NullPointerException, and the catch below returns
			// null.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
			}
			File file = new File(imagePath);
			// Both branches decode R.drawable.logo and write it at JPEG quality 100, so an
			// existing pic.jpg is always overwritten with the logo; createNewFile only matters
			// when the file is missing.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} else {
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			return imagePath;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
}
