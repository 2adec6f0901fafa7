/*
 * Builds the settings screen: it shows and edits the message-receive time, text size, SMS-receive
 * and Wi-Fi image-loading switches and login status, and sends button taps to the account,
 * purchase, feedback, update, guide and about screens. Values are read from and written to the
 * configuration and user session held by XMSApplication. onStop pushes the SMS switch to the
 * server. ShareSDK listener callbacks are turned into Messages, so their results are handled as
 * view updates.
 */
package com.lorvabex.HealthAssistant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.alarm.AlarmDial;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.request.AcceptMsmRequest;
import com.lorvabex.HealthAssistant.util.DialogBuilder;
import com.lorvabex.HealthAssistant.util.ShareSDkTool;
import com.lorvabex.HealthAssistant.util.StringUtil;
import com.lorvabex.HealthAssistant.util.ToastUtils;
import com.lorvabex.HealthAssistant.util.Updater;
import com.lorvabex.HealthAssistant.widget.SlidableCheckBox;

import java.util.Date;
import java.util.HashMap;

public class SettingActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {
	/**
	 * Passed to LoginActivity.launch as the caller tag when the account row needs a login.
	 */
	public static String AC = SettingActivity.class.getSimpleName();
	private TextView bindSinaView;// 绑定新浪微博
	TextView ctv;// 绑定用户名
	private TextView mTimeSetShow;
	private TextView mFontSettype;
	/**
	 * Indexed by the stored text size minus one, so stored values 1, 2 and 3 show 小, 中 and 大.
	 */
	private String[] TextSize = { "小", "中", "大" };
	private SlidableCheckBox smsCheckBox,wifiloadimg_cbx;
	private TextView userStatu;
	private UserSession.User user;
	private int oldSmsState = 1;
	private int mHour;
	private int mMinutes;
	private Handler handler = new Handler();// 微博绑定。
	/**
	 * what 1 comes from the scroll view's touch-up listener and picks the animation by whether the
	 * view is back at the top (scrollY <= 0); any other what writes a String obj into ctv.
	 */
	private Handler mhaHandler = new Handler() {//设置缩放
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mainView.getScrollY() <= 0) {
					setPagerViewAnima(true);
				}else{
					setPagerViewAnima(false);
				}
				break;
			default:
				if(msg.obj!=null){
					String userName=(String)msg.obj;
					ctv.setText(userName);
				}
				break;

			}
		};
	};
	private ScrollView mainView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XMSApplication.getApplication().pushActivity(this);
		setContentView(R.layout.setting);
		
		// initView must run before initSetting, which writes into the views it looks up.
		initView();
		initSetting();
		initCheckBox();
		setPakeNumber("p1-22");
	}

	private void initSetting() {
		mTimeSetShow.setText(XMSApplication.getApplication().getConfigure()
				.getReceiveInfoTime());
		int FontSize = XMSApplication.getApplication().getConfigure()
				.getTextSize();
		// Only 1 to TextSize.length is accepted; any other value, such as 0 or 4, is reset in the
		// configuration to TEXT_SIZE_MIDDLE and shown as 中.
		if (FontSize > 0 && FontSize <= TextSize.length) {
			mFontSettype.setText(TextSize[FontSize - 1]);
		} else {
			XMSApplication.getApplication().getConfigure().setTextSize(Constants.TEXT_SIZE_MIDDLE);
			mFontSettype.setText(TextSize[1]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
		initCheckBox();
	}

	private void init() {
		// 初始化登陆状态
		initLoginState();
	}

	private void initCheckBox() {
		smsCheckBox = (SlidableCheckBox) findViewById(R.id.sms_check_btn);
		// The session stores the flag as a string; a value that is not an integer makes parseInt
		// throw NumberFormatException.
		int isReceiveSms = Integer.parseInt(XMSApplication.getApplication()
				.getConfigure().getSession().get().getReceiveMsm());
		oldSmsState = isReceiveSms;
		Log.v(getClass().getSimpleName(), "initCheckBox()   isReceiveSms i s"
				+ isReceiveSms);
		if (isReceiveSms == 1) {
			smsCheckBox.setChecked(true);
		} else {
			smsCheckBox.setChecked(false);
		}
		
		wifiloadimg_cbx= (SlidableCheckBox) findViewById(R.id.wifiloadimg_cbx);
		String miswifiload = XMSApplication.getApplication()
			.getConfigure().getSession().get().getWifiloadimg();
		Log.v(getClass().getSimpleName(), "initCheckBox()   miswifiload i s"
				+ miswifiload);
		// The switch is inverted against the stored value: checked saves "0" and unchecked saves
		// "1".
		wifiloadimg_cbx.setOnCheckedChangeListener(new SlidableCheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SlidableCheckBox buttonView,
					boolean isChecked) {
				if(!isChecked){
					XMSApplication.getApplication()
					.getConfigure().getSession().get().setWifiloadimg("1");

				}else{
					XMSApplication.getApplication()
					.getConfigure().getSession().get().setWifiloadimg("0");

				}
			}
		});
		// Follows the listener's inversion: a stored "0" shows checked, while "1", null or
		// anything else shows unchecked.
		if("0".equals(miswifiload)){
			wifiloadimg_cbx.setChecked(true);
		}else{
			wifiloadimg_cbx.setChecked(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, so leaving the screen or sending the app to the background submits
		// the SMS setting.
		saveIsReceiveSms();
	}

	private void saveIsWifiLoadImg(){
		if(wifiloadimg_cbx.isChecked()){
			XMSApplication.getApplication().getConfigure().getSession().get().setWifiloadimg("0");
		}else{
			XMSApplication.getApplication().getConfigure().getSession().get().setWifiloadimg("1");
		}
		
	}
	
	private void saveIsReceiveSms() {
		UserSession.User user = XMSApplication.getApplication().getConfigure()
				.getSession().get();
		if (user.isEffictive()) {
			int isReceiveSms = 0;
			if (smsCheckBox.isChecked()) {
				isReceiveSms = 1;
			}
			AcceptMsmRequest request = new AcceptMsmRequest();
			// istip is "1" when the switch is on and "0" otherwise, and it is sent with the
			// session's phone number.
			request.setIstip("" + isReceiveSms);
			request.setTel(XMSApplication.getApplication().getConfigure()
					.getSession().get().getTel());
			DialogTaskExcutor.executeTask(this, request,
					new DialogTaskExcutor.TaskResultPicker() {
						@Override
						public void doStuffWithCorrectResult(Object result) {
							// Nothing is sent unless the user is effective. The session is updated
							// only in this success callback, so a failed request leaves the stored
							// flag unchanged. The flag is read from the switch when the callback
							// runs, not when the request was built.
							UserSession.User user = XMSApplication.getApplication()
									.getConfigure().getSession().get();
							user.setReceiveMsm(smsCheckBox.isChecked() ? "1"
									: "0");
							XMSApplication.getApplication().getConfigure()
									.getSession().update(user);
						}
					}, DialogTask.DialogMode.HIDDEN);
		}
	}

	private void initLoginState() {
		UserSession.User user = XMSApplication.getApplication().getConfigure()
				.getSession().get();
		// && binds tighter than ||, so the user counts as logged in when status is 1 or when a
		// non-empty phone number is stored; isEffictive then tells an expired login from a current
		// one.
		if (user != null
				&& (user.getStatus() == 1 || user.getTel() != null
						&& !"".equals(user.getTel()))) {
			if (!user.isEffictive()) {
				userStatu.setText(getString(R.string.login_guoqi));
			} else {
				userStatu.setText(getString(R.string.login_yet));
			}
		} else {
			userStatu.setText(getString(R.string.not_login));
		}
	}

	private void initView() {
		mTimeSetShow = (TextView) findViewById(R.id.information_settime);
		mFontSettype = (TextView) findViewById(R.id.font_settype);
		userStatu = (TextView) findViewById(R.id.user_statu);
		smsCheckBox = (SlidableCheckBox) findViewById(R.id.sms_check_btn);
		mainView=(ScrollView) findViewById(R.id.setting_scroll);
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// sendMessageDelayed makes mhaHandler the target of the Message obtained from
					// handler, so it reaches mhaHandler's case 1 about 300 ms after the finger
					// lifts.
					mhaHandler.sendMessageDelayed(
							handler.obtainMessage(1), 300);
					break;
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
	}

	@Override
	public void onClickButton(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back_btn: {
			super.onBackPressed();
		}
			break;
		case R.id.accout_set: {
			user = XMSApplication.getApplication()
			.getConfigure().getSession().get();
			
			// A missing session user or an empty phone number leads to login; otherwise the
			// profile editor opens.
			if (user==null||user.getTel()==null|| "".equals(user.getTel())) {
				LoginActivity.launch(this,AC);
			}else{
				Intent seting = new Intent(this, AlterInfoActivity.class);
				startActivity(seting);
			}
		}
			break;
		case R.id.purchase_product:{
			Intent intent=new Intent(this,RegisterActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.information_time:{// 信息接收时间设置
			// The picker opens at the current clock time, not at the saved receive time.
			Date date=new Date();
			mHour=date.getHours();
			mMinutes=date.getMinutes();
			 showTimePicker();
		}
			break;
		case R.id.font_set:
		{ // 字体设置
			int FontSize=XMSApplication.getApplication().getConfigure()
			.getTextSize();
			setFontSize(FontSize);
		}
			break;
		case R.id.setting_telladvise:{//提意见
			Intent tellIntent=new Intent(SettingActivity.this, AdviseTellUsActivity.class);
			startActivity(tellIntent);
		}
			break;
		case R.id.network_update:{ // 网络升级
			Updater updater = new Updater(this);
			updater.update(true);
		}
			break;
		case R.id.setting_yindaoye:{//引导页
			Intent welcome = new Intent(this, StartPage.class);
			welcome.putExtra("show_guide", 1);
			startActivity(welcome);
		}
			break;
		case R.id.setting_about:{ // 关于
			AboutActivity.launch(this);
		}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Each tap moves one step around a fixed cycle: large to middle, middle to small, and anything
	 * else, small included, to large.
	 */
	private void setFontSize(int size) {
		if (size == Constants.TEXT_SIZE_LARGE) {
			XMSApplication.getApplication().getConfigure().setTextSize(Constants.TEXT_SIZE_MIDDLE);
			mFontSettype.setText(TextSize[1]);
		} else if (size == Constants.TEXT_SIZE_MIDDLE) {
			XMSApplication.getApplication().getConfigure().setTextSize(Constants.TEXT_SIZE_SMALL);
			mFontSettype.setText(TextSize[0]);
		} else {
			XMSApplication.getApplication().getConfigure().setTextSize(Constants.TEXT_SIZE_LARGE);
			mFontSettype.setText(TextSize[2]);
		}
	}

	/**
	 * 实例化时间选择组件，加载组件 显示各种选择
	 */
	private void showTimePicker() {
		final TimePicker timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinutes);
		AlertDialog dialog = DialogBuilder.buildDialog(this, timePicker,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// clearFocus commits any value still being typed in the picker's fields,
						// so the reads below see it.
						timePicker.clearFocus();
						mHour = timePicker.getCurrentHour();
						mMinutes = timePicker.getCurrentMinute();
						AlarmDial.saveAlarm(SettingActivity.this, mHour,
								mMinutes);
						// 分钟补足两位, 如 9:05, 与 StartPage 的 "9:00" 一致
						String receiverTime = mHour + ":" + (mMinutes < 10 ? "0" : "") + mMinutes;
						// Only the minutes are padded, so 7:30 gives "7:30" and 14:05 gives
						// "14:05".
						mTimeSetShow.setText(receiverTime);
						XMSApplication.getApplication().getConfigure()
								.setReceiverTime(receiverTime, true);
						dialog.cancel();
					}
				});
		dialog.setTitle(R.string.appointment_select_time);
		dialog.show();
	}

	public void onClick() {
		ShareSDkTool.showShare(this, true,
				"SinaWeibo", null);
	}

	private Platform getSinaWeibo() {
		ShareSDK.initSDK(this);
		return ShareSDK.getPlatform(this,
				"SinaWeibo");
	}

	/**
	 * All three listener callbacks post the same Message shape to handler: arg1 is the outcome (1
	 * complete, 2 error, 3 cancel), arg2 is the action and obj is the Platform.
	 */
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;// 微博解绑定状态
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		Message msg = new Message();
		msg.arg1 = 1;// 微博绑定结果返回
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	public void onError(Platform platform, int action,
			Throwable throwable) {
		Message msg = new Message();
		msg.arg1 = 2;// 微博绑定错误状态
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// obj must be a Platform. For an error (2) or any unknown code, the text stays the action
		// number from arg2, so an action of 8 shows "8".
		Platform weibo = (Platform) msg.obj;
		String text = "" + msg.arg2;
		switch (msg.arg1) {
		case 1:
			text = getString(R.string.binded);
			break;
		case 3:
			text = getString(R.string.unbind);
			break;
		default:
			break;
		}
		bindSinaView.setText(text);
		ToastUtils.shortToast(this, text);
		if(ctv!=null){
			String userName=weibo.getName();
			ctv.setText(userName);
		}
		// Under the Handler.Callback contract, returning false lets the Handler's own
		// handleMessage run as well.
		return false;
	}
	private void initWeiboStatu() {
		ShareSDK.initSDK(getApplication());
		Platform[] weibos = ShareSDK.getPlatformList(this);
		for(Platform weibo:weibos){
			if(weibo.isValid()){
				String userName=getWeiboName(weibo);
				mhaHandler.obtainMessage(1, userName).sendToTarget();
			}
		}
	}
	/**
	 * Returns null for a null platform or a null name. The SinaWeibo platform name is replaced by
	 * the R.string.unbind text, and any other name is returned unchanged.
	 */
	private String getWeiboName(Platform weibo) {
		if (weibo == null) {
			return null;
		}
		
		String name = weibo.getName();
		if (name == null) {
			return null;
		}

		int res = 0;
		if ("SinaWeibo".equals(name)) {
			res = R.string.unbind;
		} 
		if (res != 0) {
			name = getString(res);
		}
		return name;
	}
	
}
