/*
 * Lets a user change their password: the tel extra set by launch identifies the account, and the
 * three fields are checked in order. Only a fully valid form is sent as an AlterUserInfoRequest
 * through DialogTaskExcutor, whose callback reports success and closes the screen.
 */
package com.lorvabex.HealthAssistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.AlterUserInfoRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.response.PacketHeader;
import com.lorvabex.HealthAssistant.util.ToastUtils;

public class AlterPasswordActivity extends BaseActivity {
	private EditText mOldPd;
	private EditText mNewPd;
	private EditText mAgainPd;
	private Button mCommit;
	/**
	 * Account number copied from the "tel" extra in initView; it goes into the change request as
	 * the number.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterpassworld);
		initView();
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterPassworldInfo();
			}
		});
	}

	private void initView() {
		mOldPd = (EditText) findViewById(R.id.old_passwold);
		mNewPd = (EditText) findViewById(R.id.new_passwold);
		mAgainPd = (EditText) findViewById(R.id.again_passwold);
		mCommit = (Button) findViewById(R.id.alter_commitpasswolrd);
		// getExtras() is null when no extras were put, so this screen must be started with a "tel"
		// extra, as launch does.
		tel = getIntent().getExtras().getString("tel");
	}

	private void alterPassworldInfo() {
		String mOldPdStr = mOldPd.getText().toString();
		String mNewPdStr = mNewPd.getText().toString();
		String mAgainPdStr = mAgainPd.getText().toString();
		// Checks stop at the first failure, so only one error shows per tap: empty old, empty new,
		// empty confirm, then mismatch, then length.
		if (mOldPdStr.equals("")) {
			mOldPd.setError("请输入原始密码");
		} else if (mNewPdStr.equals("")) {
			mNewPd.setError("请输入新密码");
		} else if (mAgainPdStr.equals("")) {
			mAgainPd.setError("请输入确认密码");
		} else if (!mNewPdStr.equals(mAgainPdStr)) {
			ToastUtils.shortToast(this, "两次输入密码不一致!!!");
		} else if (5 < mNewPdStr.toString().length()
				&& mNewPdStr.toString().length() < 17) {
			AlterUserInfoRequest request = new AlterUserInfoRequest();
			// Optype 2 marks this alter request as a password change carrying the old and the new
			// password.
			request.setOptype(2);
			request.setNumber(tel);
			request.setOpwd(mOldPdStr);
			request.setNpwd(mNewPdStr);
			DialogTaskExcutor.executeTask(this, request,
					new DialogTaskExcutor.TaskResultPicker() {

						@Override
						public void doStuffWithCorrectResult(Object result) {
							BaseHttpResponse response = (BaseHttpResponse) result;
							PacketHeader head = response.getHeader();
							int results = head.getResult();
							// A header result of 0 is the only case with a success toast; the
							// screen finishes either way once a correct result arrives.
							if (results == 0) {
								ToastUtils.shortToast(
										AlterPasswordActivity.this, "修改密码成功");
							}
							AlterPasswordActivity.this.finish();
						}
					});
		} else {
			ToastUtils.shortToast(this, "请输入6-16位密码");
		}

	}

	/**
	 * Builds the intent with the "tel" extra that initView requires.
	 */
	public static void launch(Context mContext, String tel) {
		Intent intent = new Intent(mContext, AlterPasswordActivity.class);
		intent.putExtra("tel", tel);
		mContext.startActivity(intent);
	}

	@Override
	public void onClickButton(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.alter_back:
			super.onBackPressed();
			break;
		default:
			break;
		}
	}

}
