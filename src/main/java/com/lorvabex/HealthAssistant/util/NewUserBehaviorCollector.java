/*
 * Reports app events such as first startup, registration or order to the server through
 * NewUserBehaviorRequest. Each call fills in the event code, a phone number and the IMSI from
 * XMSApplication. It then hands the request to DialogTaskExcutor in hidden mode and only logs a
 * non-zero result.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.util.Log;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.request.NewUserBehaviorRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;

public class NewUserBehaviorCollector {

	/**
	 * Event codes sent as the request's s value; 4 is not defined here.
	 */
	public static final int FIRST_STARTUP = 1;
	public static final int FIRST_REGISTER = 2;
	public static final int FIRST_ORDER = 3;
	public static final int START_APP = 5;

	/**
	 * Sends behaviorCode as s, adds tel only for a signed-in user, and runs with no visible
	 * dialog.
	 */
	public static void collectFirstBehavior(final  Context context,
			int behaviorCode) {
		NewUserBehaviorRequest request = new NewUserBehaviorRequest();
		request.setS(behaviorCode);
		UserSession.User user = XMSApplication.getApplication().getConfigure().getSession()
				.get();
		if (user!=null) {// 登录用户&&注册用户
			request.setTel(user.getTel());
		}
		// The IMSI is sent whether or not a user is signed in.
		request.setImsi(XMSApplication.getApplication().getmImsi());

		DialogTaskExcutor.executeTask(context, request,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object executeResult) {
						BaseHttpResponse response = (BaseHttpResponse) executeResult;
						// A non-zero result is only logged; nothing is retried or shown to the
						// user.
						if (response.getResult() != 0) {
							Log.e("XMS_TEST_TAG", "First regisrt back  insert fail");
						}
					}
				}, DialogTask.DialogMode.HIDDEN);
	}

	/**
	 * Sends event code FIRST_ORDER (3) through the same hidden task path as collectFirstBehavior.
	 */
	public static void collectIfFirstOrder(final  Context context, String tel) {
		NewUserBehaviorRequest request = new NewUserBehaviorRequest();
		request.setS(NewUserBehaviorCollector.FIRST_ORDER);
		UserSession.User user = XMSApplication.getApplication().getConfigure().getSession()
				.get();
		if (user != null) {
			request.setTel(user.getTel());
		}
		request.setImsi(XMSApplication.getApplication().getmImsi());
		// Applied after the session number, so the tel argument always replaces it.
		request.setTel(tel);
		DialogTaskExcutor.executeTask(context, request,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object executeResult) {
						BaseHttpResponse response = (BaseHttpResponse) executeResult;
						if (response.getResult() != 0) {
							Log.e("XMS_TEST_TAG", "First regisrt back  insert fail");
						}
					}
				}, DialogTask.DialogMode.HIDDEN);
	}

}
