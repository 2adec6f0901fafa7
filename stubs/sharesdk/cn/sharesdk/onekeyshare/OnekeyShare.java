/*
 * Plain stand-in for the ShareSDK OnekeyShare library's OnekeyShare, with only the members
 * the app calls. It shows no platform grid: it shares the text to the platform set (to every
 * platform when none is set) through that Platform, and the app's WechatCallback reports the
 * result as a notification.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String text;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	/** The stand-in's result notifications are WechatCallback's own. */
	public void setNotification(int icon, String title) {
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The stand-in shares plain text only: the link, comment, site, venue and app name are not sent. */
	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setAppName(String appName) {
	}

	/** There is no editing page to show or skip. */
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		Platform[] platforms = platform == null ? ShareSDK.getPlatformList(context)
				: new Platform[] { ShareSDK.getPlatform(context, platform) };
		for (Platform plat : platforms) {
			if (plat == null) {
				continue;
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.text = text;
			if (customizeCallback != null) {
				customizeCallback.onShare(plat, sp);
			}
			plat.setPlatformActionListener(new WechatCallback(context, plat));
			plat.share(sp);
		}
	}
}
