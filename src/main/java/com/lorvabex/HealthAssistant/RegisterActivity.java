/*
 * Lets the user pick a subscription plan and order it for a phone number. The rows in typeLayout
 * act as a single-choice selector: onClickButton highlights the tapped option and sets orderid and
 * buyTimeContent together. The save button checks the number, shows a confirmation dialog quoting
 * the chosen price and, on confirm, sends an OrderRequest. When the session user already
 * qualifies, the number field and save button are hidden.
 */
package com.lorvabex.HealthAssistant;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.request.OrderRequest;
import com.lorvabex.HealthAssistant.util.NewUserBehaviorCollector;
import com.lorvabex.HealthAssistant.util.ToastUtils;
import com.lorvabex.HealthAssistant.util.ViewUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key for a phone number that prefills the field.
	 */
	public static final String ORDER_TEL = "order_tel";
	private LinearLayout typeLayout;
	private Button saveBtn;
	private EditText telView;
	/**
	 * Plan code and price text must change together; both start on the monthly plan, which is used
	 * if no option is tapped.
	 */
	private String orderid="xms";
	private String buyTimeContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		typeLayout = (LinearLayout) findViewById(R.id.order_type_layout);
		saveBtn = (Button)findViewById(R.id.order_btn);
		
		telView = (EditText)findViewById(R.id.edit_tel);
		String tel = getIntent().getStringExtra(ORDER_TEL);
		buyTimeContent = "3元/月";
		if(tel != null){
			telView.setText(tel);
		}

		saveBtn.setOnClickListener(this);
		UserSession.User user = XMSApplication.getApplication().getConfigure().getSession().get();
		// Hidden only when a user exists, is logged in (status 1) or has a non-empty phone, and
		// isEffictive() is true.
		if(user != null 
				&& (user.getStatus() == 1 || (user.getTel() != null && !"".equals(user.getTel())))
				&& user.isEffictive()){
			saveBtn.setVisibility(View.GONE);
			telView.setVisibility(View.GONE);
		}
		
		// Giving the plan layout focus keeps the phone field from taking the initial focus.
		typeLayout.setFocusable(true);
		typeLayout.setFocusableInTouchMode(true);
		typeLayout.requestFocus();
		setPakeNumber("p1-22-1");
	}
	
	@Override
	public void onClickButton(View view) {
		// Every button other than back is treated as a plan option. Each typeLayout child must be
		// a LinearLayout whose first child is a TextView, and the tapped view must be such a
		// TextView, or the casts fail. All rows are reset before the tapped one is highlighted.
		if(view.getId() != R.id.back_btn){
			for(int i =0 ;i <typeLayout.getChildCount(); i++){
				View v = typeLayout.getChildAt(i);
				LinearLayout row = (LinearLayout) v;
				row.setBackgroundColor(getResources().getColor(R.color.white));
				View tv = row.getChildAt(0);
				((TextView)tv).setTextColor(getResources().getColor(R.color.color_7d));
				((TextView)tv).setBackgroundColor(getResources().getColor(R.color.dark_blue));
			}
			((TextView)view).setTextColor(getResources().getColor(R.color.white));
			((TextView)view).setBackgroundColor(getResources().getColor(R.color.gray_blue));

			LinearLayout clickedRow = (LinearLayout) view.getParent();
			clickedRow.setBackgroundColor(getResources().getColor(R.color.gray_blue));

			// Any other id only moves the highlight and keeps the previous plan.
			switch (view.getId()) {
			case R.id.order_month_btn:
				orderid="xms";
				buyTimeContent = "3元/月";
				break;
			case R.id.order_half_year_btn:
				orderid = "hxms";
				buyTimeContent = "18元/半年";
				break;
			case R.id.order_year_btn:
				orderid = "yxms";
				buyTimeContent = "36元/年";
				break;
			default:
				break;
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == saveBtn.getId()){
			// The number must be non-empty and exactly 11 characters, counted before trimming.
			if(!ViewUtils.isEmpty(telView) && telView.getText().toString().length() == 11){
				final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
				dlg.show();
				Window window = dlg.getWindow();
				WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
				wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				window.setGravity(Gravity.CENTER);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				window.setContentView(R.layout.exit_toast);
				
		      TextView msg = (TextView) window.findViewById(R.id.vip_content);
		      msg.setTextSize(18);
		      // Wraps the chosen price, for example the monthly "3元/月", between two string
		      // resources.
		      msg.setText(getString(R.string.buycontent_1)+buyTimeContent+getString(R.string.buycontent_2));
		      
				TextView ok = (TextView) window.findViewById(R.id.exit_ok);
				ok.setText(R.string.order_btn);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						NewUserBehaviorCollector.collectIfFirstOrder(RegisterActivity.this, telView.getText().toString());
						// The order carries the last selected plan code and the trimmed number;
						// success only shows a toast.
						OrderRequest request = new OrderRequest();
						request.setOrderid(orderid);
						request.setOptype(0);
						request.setTel(telView.getText().toString().trim());
						DialogTaskExcutor.executeTask(RegisterActivity.this, request, new DialogTaskExcutor.TaskResultPicker() {
							@Override
							public void doStuffWithCorrectResult(Object result) {
								ToastUtils.longToast(RegisterActivity.this, R.string.after_order);
							}
						});
					}
				});
				
				TextView cancle = (TextView) window.findViewById(R.id.exit_cancle);
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
			}else{
				ToastUtils.shortToast(this, R.string.please_input_tel);
			}
		}
	}
}
