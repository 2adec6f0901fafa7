/*
 * Signs a user in, then brings their category subscriptions in line with the server before opening
 * the home screen. doLogin checks both fields, sends a LoginRequest, stores the returned profile
 * in the session and calls getGZData. That method fetches the server's category list, saveGzData
 * rewrites the local category database from it, and syncGzData uploads the subscribed category ids
 * read back from that database. The later requests read the phone number that login stored in the
 * session, so the steps must run in this order. The register and forgotten-password buttons open
 * their own screens.
 */
package com.lorvabex.HealthAssistant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.CategoryRecorde;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.model.CategoryNewItem;
import com.lorvabex.HealthAssistant.model.CategoryNewSItem;
import com.lorvabex.HealthAssistant.request.AddCategoryListRequest;
import com.lorvabex.HealthAssistant.request.CategoryNewListRequest;
import com.lorvabex.HealthAssistant.request.LoginRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.response.CategoryNewListResponse;
import com.lorvabex.HealthAssistant.response.LoginResponse;
import com.lorvabex.HealthAssistant.util.NewUserBehaviorCollector;
import com.lorvabex.HealthAssistant.util.ToastUtils;
import com.lorvabex.HealthAssistant.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener{
	
	/**
	 * Caller tag passed through launch under the "initent" extra key; in this class it is only
	 * stored.
	 */
	private String intentTAG;
	private EditText nameText;
	private EditText pwdText;
	private TextView forgetPwdText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		intentTAG = getIntent().getStringExtra("initent");
	}
	
	private void initView(){
		nameText = (EditText)findViewById(R.id.login_username);
		pwdText = (EditText) findViewById(R.id.login_password);
		
		// Both fields share onFocusChange, which restyles their parent layout whenever focus
		// moves.
		nameText.setOnFocusChangeListener(this);
		pwdText.setOnFocusChangeListener(this);
		forgetPwdText = (TextView)findViewById(R.id.forget_pwd_btn);
		forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		forgetPwdText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,FindPwdActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClickButton(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.login_btn:
			doLogin();
			break;

		case R.id.register_btn:
			// The "first_register" flag makes the first-register event be recorded once: after it
			// is logged the flag is stored as false, so later taps go straight to
			// RegisterActivity.
			boolean mFirstRegister=XMSApplication.getApplication().getUserHabitsCollector().getTrueBoolean("first_register");
			if (mFirstRegister) {
				NewUserBehaviorCollector.collectFirstBehavior(this, NewUserBehaviorCollector.FIRST_REGISTER);
				XMSApplication.getApplication().getUserHabitsCollector().put("first_register", false);
			}
			
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
			
		case R.id.forget_pwd_btn:
			Intent intent2 = new Intent(this,FindPwdActivity.class);
			startActivity(intent2);
			break;
			
		default:
			break;
		}
	}

	
	private void doLogin(){
		if(ViewUtils.isEmpty(nameText)){
			Log.i("XMS_TEST_TAG", "login");
			ToastUtils.shortToast(this, getString(R.string.please_input_name));
		}else if(ViewUtils.isEmpty(pwdText)){
			ToastUtils.shortToast(this, getString(R.string.please_input_pwd));
		}else{
			// Both values are trimmed before sending, so surrounding spaces are not part of the
			// name or password.
			String username = nameText.getText().toString().trim();
			String password = pwdText.getText().toString().trim();
			LoginRequest request = new LoginRequest();
			request.setNort(username);
			request.setPwd(password);
			request.setLoadingText(getString(R.string.loading_login));
			
			DialogTaskExcutor.executeTask(this, request,new DialogTaskExcutor.TaskResultPicker() {
				@Override
				public void doStuffWithCorrectResult(Object result) {	
					
					// On success the server profile becomes the session user; status is set to 1,
					// and the numeric day and gender are turned into strings by concatenation.
					UserSession.User user = new UserSession.User();
					LoginResponse response = (LoginResponse)result	;
					user.setStatus(1);
					user.setCity(response.getCity());
					user.setDay(response.getDay()+"");
					user.setGender(response.getGender()+"");
					user.setSr(response.getSr());
					user.setTel(response.getTel());
					user.setUsername(response.getName());
					user.setOrderid(response.getOrderid());
					
					// The session must be updated before getGZData, because that method and the
					// sync after it read the phone number from the session.
					XMSApplication.getApplication().getConfigure().getSession().update(user);
					getGZData();
				}
			});
		}
	}
	
    public void getGZData(){
    	CategoryNewListRequest mrequest = new CategoryNewListRequest();
    	// Reads the phone number doLogin just stored, so the category list is requested for the
    	// user who signed in.
    	String tel = XMSApplication.getApplication().getConfigure().getSession().get().getTel();
    	
    	mrequest.setTel(tel);
    	mrequest.setLoadingText("正在同步数据...");
		DialogTaskExcutor.executeTask(this, mrequest,new DialogTaskExcutor.TaskResultPicker() {
			@Override
			public void doStuffWithCorrectResult(Object result){
				// 获取线上已定阅的类别并更新数据库

				CategoryNewListResponse response = (CategoryNewListResponse)result;
				// Local data is written first; then finishAllActivity is called, NewHomeActivity
				// is started and this activity is finished as well.
				saveGzData(response);
				XMSApplication.getApplication().finishAllActivity();
				Intent intent = new Intent(LoginActivity.this, NewHomeActivity.class);
				startActivity(intent);
				finish();
				
			}
			// Error and empty results add nothing beyond the base handler; navigation to the home
			// screen happens only on a correct result.
			@Override
			public void onError(Integer errorCode) {
				super.onError(errorCode);
			}

			@Override
			public void doStuffWithNoResult() {
				super.doStuffWithNoResult();
			}
		}, DialogTask.DialogMode.NO_TEXT);

    }
    
    /**
     * Replaces the local category table with the server list. A null response or a null item list
     * leaves the database untouched and skips the upload. Each top-level item's id becomes the
     * type of all its sub-items, and each sub-item becomes one Category tagged with the user's
     * phone.
     */
    public void saveGzData(CategoryNewListResponse response){
    	if(response != null){
    		List<Category> categoryList = new ArrayList<Category>();

			List<CategoryNewItem> items = response.getItems();
			String tel = XMSApplication.getApplication().getConfigure().getSession().get().getTel();

			List<CategoryRecorde> recordelist = new ArrayList<CategoryRecorde>();
			if(items != null){
				CategoryDB db = CategoryDB.getInstance(this);
				db.deleteAllWithoutRequird();
				for (CategoryNewItem categoryNewItem : items) {
					String id = categoryNewItem.getId();
					categoryNewItem.getBt();
					List<CategoryNewSItem> sitems = categoryNewItem.getSitem();

					for (CategoryNewSItem sitem : sitems) {
						Category category = new Category(sitem.getName());
						category.setCategoryId(sitem.getSid());
						category.setIcon(sitem.getBimg());
						category.setSIcon(sitem.getSimg());
						// mtype, the parent id and, when present, ordered, isvip and isgz are
						// parsed as integers; a non-numeric value throws NumberFormatException and
						// stops the whole save.
						category.setModelType(Integer.parseInt(sitem.getMtype()));
						category.setModelTypeUrl(sitem.getMurl());

						if(sitem.getOrdered()!= null)
						    category.setOreded(Integer.parseInt(sitem.getOrdered().trim()));
						category.setType(Integer.parseInt(id));
						category.setUserPone(tel);
						/*get isvip*/

						if(sitem.getIsvip() != null)
						    category.setVip(Integer.parseInt(sitem.getIsvip().trim()));


						/*是否定阅*/
						if(sitem.getIsgz() != null && Integer.parseInt(sitem.getIsgz().trim()) == 1){
							// A sub-item whose isgz parses to 1 is also kept as a subscription
							// record, copying id, order and type from the Category just built.
							CategoryRecorde re = new CategoryRecorde();
							re.setCategoryId(category.getCategoryId());
							re.setOreded(category.getOreded());
							re.setType(category.getType());
							re.setUserPone(tel);
							recordelist.add(re);
						}
						categoryList.add(category);
					}
				}

				// Categories are inserted and subscription records merged before syncGzData, which
				// reads the records back from the database rather than using recordelist.
				db.deleteAllWithoutRequird();
				db.insert(categoryList);
				db.mergeRecordList(recordelist);
				syncGzData();
			}
    	}
    }
    
    public void syncGzData(){
    	// Nothing is sent when the session has no phone number or the database holds no
    	// subscription records.
    	if(XMSApplication.getApplication().getConfigure().getSession().get().getTel() != null){
        	String tel = XMSApplication.getApplication().getConfigure().getSession().get().getTel();
        	AddCategoryListRequest mrequest = new AddCategoryListRequest();
        	mrequest.setTel(tel);
        	
        	/*定阅专题字符串*/
        	StringBuffer sbzt = new StringBuffer();
        	/*定阅资讯字符串*/
        	StringBuffer sbzx = new StringBuffer();
        	List<CategoryRecorde> recordeList = CategoryDB.getInstance(this).queryGZRecordeCategory();
        	if(recordeList != null && !recordeList.isEmpty()){
        		for (CategoryRecorde categoryRecorde : recordeList) {
        			// Records of type 1 go to the topic list sent as tids, every other type to the
        			// news list sent as bids; the type is compared as text.
        			if("1".equals(categoryRecorde.getType()+"")){
        				sbzt.append(categoryRecorde.getCategoryId()+",");
        			}else{
        				sbzx.append(categoryRecorde.getCategoryId()+",");
        			}
				}

				// Each id is followed by a comma, so a non-empty buffer has at least two
				// characters and its last comma is cut off; an empty buffer is sent as "0".
				// Example: type-1 ids 3 and 7 and a type-2 id 9 give tids "3,7" and bids "9".
				if(sbzt.length() > 1){
					sbzt.setLength(sbzt.length() - 1);
				}else{
					sbzt.append("0");
				}

				if(sbzx.length() > 1){
					sbzx.setLength(sbzx.length() - 1);
				}else{
					sbzx.append("0");
				}

				mrequest.setBids(sbzx.toString());
				mrequest.setTids(sbzt.toString());
				
				mrequest.setLoadingText("同步数据...");
				// The upload runs with a hidden dialog and its outcome is only logged; a non-zero
				// result or a failure changes nothing locally.
				DialogTaskExcutor.executeTask(this, mrequest,new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object result) {
						BaseHttpResponse response = (BaseHttpResponse)result;
						if(response.getResult() == 0){
							Log.d("mm", "提交成功...");
						}
					}
					@Override
					public void onError(Integer errorCode) {
						super.onError(errorCode);
						Log.d("mm", "提交失败...");
					}

					@Override
					public void doStuffWithNoResult() {
						super.doStuffWithNoResult();
						Log.d("mm", "提交失败...");
					}
				}, DialogTask.DialogMode.HIDDEN);
			}
		}
    }
	
	/**
	 * Entry point for other screens; the tag is stored under the same "initent" key that onCreate
	 * reads.
	 */
	public static void launch(Context mContext,String initTag){
		Intent intent = new Intent(mContext,LoginActivity.class);
		intent.putExtra("initent", initTag);
		mContext.startActivity(intent);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field must sit directly inside a LinearLayout, whose background switches between
		// the focused and normal input style. The field's own hasFocus() picks the style, not the
		// hasFocus argument.
		EditText editText=(EditText)v;
		LinearLayout inputLayout=(LinearLayout)editText.getParent();
		if(editText.hasFocus()){
			inputLayout.setBackgroundResource(R.drawable.linear_input_bg_focus);
		}else{
			inputLayout.setBackgroundResource(R.drawable.linear_input_bg);
		}
		Log.d("aa", String.valueOf(hasFocus)+"--"+editText.getHint().toString()+"--"+editText.hasFocus());
	}
	
}
