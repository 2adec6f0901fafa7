/*
 * Edits the signed-in user's gender and birth date, and offers password change and logout. The
 * session user's phone number, gender and birth date are shown on create. A save sends them to the
 * server and copies them back into the session only if the reply header's result is 0. The date
 * field takes no typing: a tap posts SHOWPICKDATE to the handler, which opens a DatePickerDialog,
 * and the chosen date is written back as yyyy-MM-dd.
 */
package com.lorvabex.HealthAssistant;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.request.AlterUserInfoRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.response.PacketHeader;
import com.lorvabex.HealthAssistant.util.ToastUtils;

import java.util.Calendar;

public class AlterInfoActivity extends BaseActivity {

	private TextView mAlterNumber;
	private EditText mDateEt;
	private Button mInfoAlterPd;
	private RadioButton mMale_man;
	private RadioButton mMale_female;
	/**
	 * Gender code sent to the server: 1 for male, 0 for female.
	 */
	private int male;
	/**
	 * Picker state, holding the date the next picker opens on. The month is zero-based, as in
	 * Calendar.
	 */
	private int mYear;
	private int mMoth;
	private int mDay;
	private View alter_date_btn, alter_pwd_btn;
	private static final int SHOWPICKDATE = 100;
	private UserSession.User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		user = XMSApplication.getApplication().getConfigure().getSession()
				.get();
		setContentView(R.layout.info_alter);
		initDate();
		// Not focusable, so the keyboard does not open and the date can only be changed through
		// the picker.
		mDateEt.setFocusable(false);

		mDateEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(SHOWPICKDATE);
			}
		});

	}

	private void initDate() {
		mAlterNumber = (TextView) findViewById(R.id.alter_number);
		mDateEt = (EditText) findViewById(R.id.date_et);
		mMale_man = (RadioButton) findViewById(R.id.male_man);
		mMale_female = (RadioButton) findViewById(R.id.male_female);
		alter_pwd_btn = findViewById(R.id.info_alter_pd);
		alter_pwd_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlterPasswordActivity.launch(AlterInfoActivity.this,
						user.getTel());

			}
		});
		alter_date_btn = findViewById(R.id.info_alter_date);
		alter_date_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(SHOWPICKDATE);

			}
		});
		initUser();
		initPickDate();
	}

	private void initUser() {
		mAlterNumber.setText(user.getTel());
		// Only "0" selects female. Any other value shows male and sets the code to 1.
		if (user.getGender().equals("0")) {
			mMale_female.setChecked(true);
			male = 0;
		} else {
			mMale_man.setChecked(true);
			male = 1;
		}
		if (user.getSr() != null) {
			// Dashes are removed and only an 8-digit result is shown, reformatted so that
			// "19900105" displays as "1990-01-05". Any other length leaves the field unchanged.
			String bir = user.getSr().replaceAll("-", "");
			if (!bir.equals("")) {
				if (bir.length() == 8) {
					String userSr = bir.substring(0, 4) + "-"
							+ bir.substring(4, 6) + "-" + bir.substring(6, 8);
					mDateEt.setText(userSr);
				}
			}
		}
	}

	private void initPickDate() {
		// The picker starts on today's date, not the stored birth date, because initUser does not
		// set these fields.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMoth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	@Override
	public void onClickButton(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.alter_back:
			finish();
			break;
		case R.id.inof_alter_save:
			commitServer();
			break;
		case R.id.logout:
			// Clears the session and closes only this screen.
			XMSApplication.getApplication().getConfigure().getSession().clear();
			finish();
			break;
		case R.id.male_man:
			male = 1;
			break;
		case R.id.male_female:
			male = 0;
			break;
		case R.id.info_alter_pd:
			AlterPasswordActivity.launch(this, user.getTel());
			break;
		default:
			break;
		}
	}

	private void commitServer() {
		AlterUserInfoRequest request = new AlterUserInfoRequest();
		request.setOptype(1);
		request.setNumber(user.getTel());
		// Sends the shown date with its dashes removed, so "2020-03-07" goes out as "20200307". An
		// empty field sends an empty string.
		request.setSr(mDateEt.getText().toString().replaceAll("-", ""));
		request.setGender(male);
		DialogTaskExcutor.executeTask(AlterInfoActivity.this, request,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object result) {
						BaseHttpResponse response = (BaseHttpResponse) result;
						PacketHeader head = response.getHeader();
						int results = head.getResult();
						// The session is updated only when the result is 0. On any other result
						// nothing is changed and the screen stays open.
						if (results == 0) {
							user.setGender(male + "");
							user.setSr(mDateEt.getText().toString()
									.replaceAll("-", ""));
							user.setTel(AlterInfoActivity.this.user.getTel());
							XMSApplication.getApplication().getConfigure()
									.getSession().update(user);
							ToastUtils.shortToast(AlterInfoActivity.this,
									"成功保存个人信息");
							AlterInfoActivity.this.finish();
						}
					}

				});

	}

		private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Storing the picked date makes the next picker open on it.
			mYear = year;
			mMoth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}

	};

	// 将日期显示出来

	private void updateDisplay() {

		// Adds one to the zero-based month and zero-pads month and day: year 2020, month 2, day 7
		// display as "2020-03-07".
		mDateEt.setText(new StringBuilder()
				.append(mYear + "-")
				.append((mMoth + 1) < 10 ? "0" + (mMoth + 1) + "-" : (mMoth + 1)
						+ "-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * Both date controls reach the picker through this handler by sending SHOWPICKDATE. Any other
	 * message is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWPICKDATE:
				new DatePickerDialog(AlterInfoActivity.this,
						mDateSetListener, mYear, mMoth, mDay).show();
				break;
			default:
				break;
			}
		};
	};

}
