/*
 * Reports a share action's outcome to the user through notifications and toasts. The platform
 * callbacks onComplete, onError and onCancel each post a MSG_CALL message through UIHandler, with
 * this object as the callback, and carry a SHARE_* code in arg1. handleMessage turns that code
 * into a notification. showNotification then posts a delayed MSG_CANCLE message, so the same
 * handleMessage later removes the notification. The constructor checks the chosen platform at once
 * and queues a MSG_TOAST when a "Wechat" or "WechatMoments" platform is not valid.
 */
package cn.sharesdk.onekeyshare;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.lorvabex.HealthAssistant.R;

import java.util.HashMap;

public class WechatCallback implements PlatformActionListener, Handler.Callback {
	// 信息提示
	public static final int MSG_TOAST = 1;
	// 显示分享状态Notification
	public static final int MSG_CALL  = 2;
	// 取消Notification消息
	public static final int MSG_CANCLE = 3;
	/**
	 * Outcome codes carried in Message.arg1 of MSG_CALL messages; they reuse the numbers of the
	 * MSG_* codes without clashing, because those are read from Message.what.
	 */
	public static final int SHARE_ING = 1;
	public static final int SHARE_SUCCESS = 2;
	public static final int SHARE_ERROR = 3;
	public static final int SHARE_CANCLE = 4;
	
	private Context context;
	private Platform platform;
	private boolean start = true;

	/**
	 * The platform check runs during construction, so a toast can be queued before any share
	 * starts.
	 */
	public WechatCallback(Context context, Platform platform) {
		this.context = context;
		this.platform = platform;
		isUserPlatform();
	}

	/**
	 * 检查用户选择的平台
	 */
	public void isUserPlatform() {
		if(platform != null) {
			String name = platform.getName();

			//微信选择时先判断有没有安装微信客户端
			boolean isWechat = false;
			if ("WechatMoments".equals(name) || "Wechat".equals(name)) {
				isWechat = true;
			}
			
			// The toast text is resolved from resources here on the calling thread; handleMessage
			// only shows what arrives in msg.obj.
			if (isWechat && ! platform.isValid()) {
				Message msg = new Message();
				msg.what = MSG_TOAST;
				msg.obj = context.getString(R.string.wechat_client_inavailable);
				UIHandler.sendMessage(msg, this);

			}else if(isWechat){
				platform.isValid();
				
			}
		}
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		System.out.println(res.toString());		
		
		// 显示成功Notification
		Message msg = new Message();
		// handleMessage maps SHARE_SUCCESS to the completed text; onError and onCancel differ only
		// in the code they put in arg1.
		msg.what = MSG_CALL;
		msg.arg1 = SHARE_SUCCESS;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();

		// 显示失败Notification
		Message msg = new Message();
		msg.what = MSG_CALL;
		msg.arg1 = SHARE_ERROR;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		
		// 显示取消Notification提示
		Message msg = new Message();
		msg.what = MSG_CALL;
		msg.arg1 = SHARE_CANCLE;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_TOAST) {
			String text = String.valueOf(msg.obj);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();	

		}else if (msg.what == MSG_CANCLE) {
			// obj and arg1 are the manager and notification id packed by showNotification for the
			// delayed cancel.
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		} else if (msg.what == MSG_CALL) {
			switch (msg.arg1) {
				case SHARE_ING:
					// Every case passes 2000 ms, so each notification is removed about two seconds
					// after it appears.
					showNotification(2000, context.getString(R.string.sharing), R.drawable.logo);
					break;
				case SHARE_SUCCESS:
					showNotification(2000, context.getString(R.string.share_completed), R.drawable.logo);
					break;
				case SHARE_ERROR:
					showNotification(2000, context.getString(R.string.share_fail), R.drawable.logo);
					break;
				case SHARE_CANCLE:
					showNotification(2000, context.getString(R.string.share_canceled), R.drawable.logo);
					break;
				default:
					break;
			}
		} 
		// Returning false tells the Handler.Callback caller that the message was not fully
		// consumed.
		return false;
	}

	/**
	 * 显示信息提示
	 * @param cancelTime	延迟取消时间
	 * @param text	提示文字
	 * @param resId	提示图片
	 */
	private void showNotification(long cancelTime, String text, int resId) {
		try {
			Context app = context.getApplicationContext();
			NotificationManager nm = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed id of 165191050; cancelling it first means a new share notification replaces
			// the previous one, so only one shows at a time.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);
			
			long when = System.currentTimeMillis();
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			Notification notification = new Notification.Builder(app).setSmallIcon(resId).setTicker(text).setWhen(when)
					.setContentTitle(text).setContentText(text).setContentIntent(pi).build();
			// Plain assignment replaces any flags the builder set, leaving only auto-cancel, so
			// tapping removes the notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// 取消显示
			if(cancelTime > 0) {
				// Reached only for a positive cancelTime; with zero or less, the notification
				// stays until tapped.
				Message msg = new Message();
				msg.what = MSG_CANCLE;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch(Exception e) {
			// Failures are printed and swallowed, so a notification error never reaches the share
			// callback.
			e.printStackTrace();
		}
	}
	
}
