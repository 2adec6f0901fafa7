/*
 * Two-step password recovery: one button sends the phone number with optype 0 to request a
 * verification code, and the other sends the number and the entered code with optype 1. Both go
 * through DialogTaskExcutor as a FindPwdRequest, and a correct result only shows a toast; the
 * response content is not read.
 */
package com.lorvabex.HealthAssistant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.FindPwdRequest;
import com.lorvabex.HealthAssistant.util.ToastUtils;
import com.lorvabex.HealthAssistant.util.ViewUtils;

public class FindPwdActivity extends BaseActivity {

	private EditText telText, yzmText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd);
		telText = (EditText) findViewById(R.id.find_tel);
		yzmText = (EditText) findViewById(R.id.find_yzm);
	}

	@Override
	public void onClickButton(View view) {
		// Buttons are routed by view id; ids other than these three are ignored.
		switch (view.getId()) {
		case R.id.back_btn:
			super.onBackPressed();
			break;
		case R.id.get_yzm_btn:
			doGetYzm();
			break;
		case R.id.yz_btn:
			doYz();
			break;
		default:
			break;
		}
	}

	private void doGetYzm() {
		// An empty phone field stops the request with a prompt instead.
		if (ViewUtils.isEmpty(telText)) {
			ToastUtils.longToast(this, R.string.please_input_tel);
		} else {
			String tel = telText.getText().toString().trim();
			FindPwdRequest request = new FindPwdRequest();
			request.setTel(tel);
			request.setOptype(0);
			DialogTaskExcutor.executeTask(this, request,
					new DialogTaskExcutor.TaskResultPicker() {
						@Override
						public void doStuffWithCorrectResult(Object result) {
							ToastUtils.longToast(FindPwdActivity.this, R.string.yzm_toast);
						}
					});
		}
	}

	private void doYz() {
		// The phone field is checked before the code field, so with both empty only the phone
		// prompt appears.
		if (ViewUtils.isEmpty(telText)) {
			ToastUtils.longToast(this, R.string.please_input_tel);
		} else if (ViewUtils.isEmpty(yzmText)) {
			ToastUtils.longToast(this, R.string.please_input_yzm);
		} else {
			FindPwdRequest request = new FindPwdRequest();
			// Both values are trimmed before sending.
			request.setTel(telText.getText().toString().trim());
			request.setVcode(yzmText.getText().toString().trim());
			request.setOptype(1);
			DialogTaskExcutor.executeTask(this, request,
					new DialogTaskExcutor.TaskResultPicker() {
						@Override
						public void doStuffWithCorrectResult(Object result) {
							ToastUtils.longToast(FindPwdActivity.this, R.string.find_pwd_success);
						}
					});
		}
	}

}
