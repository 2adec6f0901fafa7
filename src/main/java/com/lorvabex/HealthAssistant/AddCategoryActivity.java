/*
 * Lets the user pick which categories to follow from two lists: type "1" entries go in the upper
 * list and all others in the lower one. On create, the lists come from the server when the network
 * is up and the application's new-data flag is set. Otherwise they come from CategoryUtils' local
 * copy, and an empty local copy also falls back to the server. A server reply rebuilds the local
 * category table, and setShow marks the categories already followed. Commit stores the shown
 * categories as records, sends their ids to the server and restarts on NewHomeActivity. The flag
 * is cleared before each fetch and set back to true on failure, so a later visit retries.
 */
package com.lorvabex.HealthAssistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.CategoryListAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.CategoryRecorde;
import com.lorvabex.HealthAssistant.local.CategoryUtils;
import com.lorvabex.HealthAssistant.model.CategoryNewItem;
import com.lorvabex.HealthAssistant.model.CategoryNewSItem;
import com.lorvabex.HealthAssistant.request.AddCategoryListRequest;
import com.lorvabex.HealthAssistant.request.CategoryNewListRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.response.CategoryNewListResponse;
import com.lorvabex.HealthAssistant.util.ListviewForScrollViewUtil;
import com.lorvabex.HealthAssistant.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class  AddCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView zhuantiView;
	private ListView baodianView;
	private ArrayList<Category> categoryList;
	private View noDataView;
	private ScrollView mainView;
	private TextView oneTextView, twoTextView;

	/**
	 * Keeps only categories whose show value is 1 and copies id, order, position and type into
	 * records. These are saved locally before any network step, so the local list is replaced even
	 * when no phone number is in the session.
	 */
	private void syncRecodeData(){
		List<CategoryRecorde> recordeList = new ArrayList<CategoryRecorde>();
		if(categoryList != null) {
			for (Category category : categoryList) {
				if(category.getShow() == 1){
					CategoryRecorde recorde = new CategoryRecorde();
					recorde.setCategoryId(category.getCategoryId());
					recorde.setOreded(category.getOreded());
					recorde.setPosition(category.getPosition());
					recorde.setType(category.getType());
					recordeList.add(recorde);
				}
			}
		}
		saveRecord(recordeList);
		// Server sync runs only when the session holds a phone number. The navigation at the end
		// runs either way.
		if(XMSApplication.getApplication().getConfigure().getSession().get().getTel() != null){
			String tel = XMSApplication.getApplication().getConfigure().getSession().get().getTel();
			AddCategoryListRequest mrequest = new AddCategoryListRequest();
			mrequest.setTel(tel);
			StringBuffer sbzt = new StringBuffer();
			StringBuffer sbzx = new StringBuffer();
			if(recordeList != null){

				// Splits ids by type into two comma lists, each ending in a trailing comma at this
				// point. Ids 5 and 12 of type 1 give "5,12," here.
				for (CategoryRecorde categoryRecorde : recordeList) {
					if("1".equals(categoryRecorde.getType()+"")){
						sbzt.append(categoryRecorde.getCategoryId() +",");
					} else {
						sbzx.append(categoryRecorde.getCategoryId() +",");
					}

				}
				// A non-empty list loses its trailing comma ("5,12," becomes "5,12"). An empty
				// list becomes "0", so the server always gets a value for both fields.
				if(sbzt.length() >1){
					sbzt.setLength(sbzt.length() -1);
				}else{
					sbzt.append("0");
				}
				if(sbzx.length() >1){
					sbzx.setLength(sbzx.length() -1);
				}else{
					sbzx.append("0");
				}
				mrequest.setBids(sbzx.toString());
				mrequest.setTids(sbzt.toString());
				mrequest.setLoadingText("同步数据...");
				// The request runs with a hidden dialog, and its callbacks only log. The code
				// below finishes this screen without waiting for the reply.
				DialogTaskExcutor.executeTask(AddCategoryActivity.this, mrequest, new DialogTaskExcutor.TaskResultPicker(){
					@Override
					public void doStuffWithCorrectResult(Object result) {
						BaseHttpResponse response = (BaseHttpResponse) result;
						if(response.getResult() == 0){
							Log.d("mm","提交成功...");
							
						}
					}
					@Override
					public void onError(Integer errorCode) {
						super.onError(errorCode);
						Log.d("mm","提交失败...");
					}

					@Override
					public void doStuffWithNoResult() {
						super.doStuffWithNoResult();
						Log.d("mm","提交失败...");

					}
				},DialogTask.DialogMode.HIDDEN);
			}
		}
		// Finishes every tracked activity and opens a fresh NewHomeActivity, so the home screen is
		// rebuilt from the records saved above.
		XMSApplication.getApplication().finishAllActivity();
		Intent intent = new Intent(this,NewHomeActivity.class);
		startActivity(intent);
		setPagerViewAnimaIn(false);
		finish();
	}
	/**
	 * Replaces the whole record table rather than merging, so a category left out of the list
	 * stops being followed.
	 */
	public void saveRecord(List<CategoryRecorde> recordeList){
		CategoryDB.getInstance(this).deleteAllRecorde();
		CategoryDB.getInstance(this).inserRecordList(recordeList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_category);
		zhuantiView = (ListView) findViewById(R.id.zhuanti);
		baodianView = (ListView) findViewById(R.id.baodian);
		noDataView = findViewById(R.id.load_nodata);
		mainView = (ScrollView) findViewById(R.id.add_category_scroll);
		oneTextView = (TextView) findViewById(R.id.add_category_title_one);
		twoTextView = (TextView) findViewById(R.id.add_category_title_two);
		XMSApplication.getApplication().getConfigure().getSession().get().getTel();

		
			// The flag is cleared before fetching, and getData sets it back to true if the fetch
			// fails.
			if (NetworkChecker.isNetworkAvailable(this) && XMSApplication.getApplication().isIsnewFlag()) {
				XMSApplication.getApplication().setIsnewFlag(false);
				getData();
			} else {
				categoryList = CategoryUtils.getAddCategory(this);
				// A null or empty local list goes to the else branch and fetches from the server
				// even when the flag was not set.
				if (categoryList != null && !categoryList.isEmpty()) {
					ArrayList<Category> dataOne = new ArrayList<Category>();
					ArrayList<Category> dataTwo = new ArrayList<Category>();

					for (Category category : categoryList) {
						// Type is compared as text, so only type 1 lands in the upper list and
						// every other type, not just 2, goes in the lower one.
						if("1".equals(category.getType() + "")){
							dataOne.add(category);
						} else {
							dataTwo.add(category);
						}
					}
					
					zhuantiView.setAdapter(new CategoryListAdapter(this, dataOne));
					baodianView.setAdapter(new CategoryListAdapter(this, dataTwo));
					zhuantiView.setOnItemClickListener(this);
					baodianView.setOnItemClickListener(this);
					// Each ListView sits inside a ScrollView, so its height is set from its rows
					// for the outer view to scroll the whole content.
					ListviewForScrollViewUtil.setListViewHeightBasedOnChildren(zhuantiView);
					ListviewForScrollViewUtil.setListViewHeightBasedOnChildren(baodianView);
					noDataView.setVisibility(View.GONE);
					mainView.setVisibility(View.VISIBLE);
					
					// Section titles come from names cached by display(). The string resources are
					// used when nothing was cached.
					String ztname = XMSApplication.getApplication().getConfigure().getTypeName("1");
					String zxname = XMSApplication.getApplication().getConfigure().getTypeName("2");
					if (ztname == null) {
						ztname = getString(R.string.information);
					}
					if (zxname == null) {
						zxname = getString(R.string.calsscal_book);
					}
					oneTextView.setText(ztname);
					twoTextView.setText(zxname);
				} else {
					XMSApplication.getApplication().setIsnewFlag(false);
					getData();
				}
			}
		
		
		setPakeNumber("p1-6");
		// On finger release, message 2 is posted 300 ms later. The check therefore reads the
		// scroll position after that delay, not at the moment of release. Returning false leaves
		// the touch to the ScrollView, so normal scrolling still works.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					handler.sendMessageDelayed(handler.obtainMessage(2), 300);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
			{
				// A scroll position of zero or less means the view is at its top, which selects
				// setPagerViewAnima(true).
				if (mainView.getScrollY() <=0) {
					setPagerViewAnima(true);
				} else {
					setPagerViewAnima(false);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClickButton(View view) {
		if (view.getId() == R.id.back_btn) {
			// Calls the superclass back handling directly instead of this class's onBackPressed.
			super.onBackPressed();
		} else if (view.getId() == R.id.commit_btn) {
			syncRecodeData();
		}
	}
	
	

	public void getData() {
		
		CategoryNewListRequest mrequest = new CategoryNewListRequest();
		String tel =XMSApplication.getApplication().getConfigure().getSession().get().getTel();
		mrequest.setTel(tel);
		// Both failure callbacks set the flag back to true and show the no-data view instead of
		// the lists.
		DialogTaskExcutor.executeTask(AddCategoryActivity.this,mrequest, new DialogTaskExcutor.TaskResultPicker(){
			@Override
			public void doStuffWithCorrectResult(Object result) {
				CategoryNewListResponse response = (CategoryNewListResponse)result;
				display(response);
			}
			@Override
			public void onError(Integer errorCode) {
				super.onError(errorCode);
				XMSApplication.getApplication().setIsnewFlag(true);
				noDataView.setVisibility(View.VISIBLE);
				mainView.setVisibility(View.GONE);
			}

			@Override
			public void doStuffWithNoResult() {
				super.doStuffWithNoResult();
				XMSApplication.getApplication().setIsnewFlag(true);
				noDataView.setVisibility(View.VISIBLE);
				mainView.setVisibility(View.GONE);
			}
		},DialogTask.DialogMode.NO_TEXT);
	}
	
	public void display(CategoryNewListResponse response){

		// Starts with the no-data view showing. Only a reply with a non-null item list switches to
		// the lists, so a null reply or null items leave the screen empty.
		noDataView.setVisibility(View.VISIBLE);
		mainView.setVisibility(View.GONE);
		if(response!=null){
			// Reuses the existing list, so any local entries are dropped before the server entries
			// are added.
			if (categoryList == null) {
				categoryList = new ArrayList<Category>();
			} else {
				categoryList.clear();
			}
			
			List<CategoryNewItem> items = response.getItems();
			String tel =XMSApplication.getApplication().getConfigure().getSession().get().getTel();
			if(items!=null){
				noDataView.setVisibility(View.GONE);
				mainView.setVisibility(View.VISIBLE);
				CategoryDB db=CategoryDB.getInstance(this);
				// Clears the stored categories, except those that method keeps, before the new
				// ones are inserted below.
				db.deleteAllWithoutRequird();
				for (CategoryNewItem categoryNewItem : items) {
					String id = categoryNewItem.getId();
					//标题
					String bt = categoryNewItem.getBt();
					// Every item's title is cached by id, including ids other than 1 and 2. Those
					// other ids get no list.
					XMSApplication.getApplication().getConfigure().putTypeName(id, bt);
					
					if("1".equals(id)){
						//资讯
						oneTextView.setText(bt);
						List<CategoryNewSItem> sitems = categoryNewItem.getSitem();
						ArrayList<Category> dataOne = new ArrayList<Category>();
						for (CategoryNewSItem sitem : sitems) {
							Category category=new Category(sitem.getName());
							category.setCategoryId(sitem.getSid());
							category.setIcon(sitem.getBimg());
							category.setSIcon(sitem.getSimg());
							if(sitem.getOrdered() != null){
								// The ordered, isvip and mtype strings are trimmed and parsed as
								// integers. A null value leaves the field unset, and non-numeric
								// text makes parseInt throw NumberFormatException.
								category.setOreded(Integer.parseInt(sitem.getOrdered().trim()));
							}
							category.setType(Integer.parseInt(id));
							category.setUserPone(tel);
							if(sitem.getIsvip()!=null){
								category.setVip(Integer.parseInt(sitem.getIsvip().trim()));
							}
							if(sitem.getMtype()!=null){
								category.setModelType(Integer.parseInt(sitem.getMtype().trim()));
							}
							category.setModelTypeUrl(sitem.getMurl());
							dataOne.add(category);
						}
						zhuantiView.setAdapter(new CategoryListAdapter(this, dataOne));
						categoryList.addAll(dataOne);
						db.insert(dataOne);
					}else if("2".equals(id)){
						twoTextView.setText(bt);
						ArrayList<Category> dataTwo = new ArrayList<Category>();
						List<CategoryNewSItem> sitems = categoryNewItem.getSitem();
						for (CategoryNewSItem sitem : sitems) {
							Category category=new Category(sitem.getName());
							category.setCategoryId(sitem.getSid());
							category.setIcon(sitem.getBimg());
							category.setSIcon(sitem.getSimg());
							if(sitem.getOrdered() != null){
							category.setOreded(Integer.parseInt(sitem.getOrdered().trim()));
							}
							category.setType(Integer.parseInt(id));
							category.setUserPone(tel);
							if(sitem.getIsvip()!=null){
								category.setVip(Integer.parseInt(sitem.getIsvip().trim()));
							}
							if(sitem.getMtype()!=null){
								category.setModelType(Integer.parseInt(sitem.getMtype().trim()));
							}
							category.setModelTypeUrl(sitem.getMurl());
							dataTwo.add(category);
						}
						categoryList.addAll(dataTwo);
						baodianView.setAdapter(new CategoryListAdapter(this, dataTwo));
						db.insert(dataTwo);
						
					}
				}
			}

			// Runs after both lists are built, so follow marks are set on the same Category
			// objects the adapters hold.
			setShow(categoryList);
			zhuantiView.setOnItemClickListener(this);
			baodianView.setOnItemClickListener(this);
			ListviewForScrollViewUtil.setListViewHeightBasedOnChildren(zhuantiView);
			ListviewForScrollViewUtil.setListViewHeightBasedOnChildren(baodianView);
		}
	}
	
	public void setShow(ArrayList<Category> categoryList){
		if(categoryList != null){
			// For each followed record, marks the first category with the same id and stops
			// scanning for it. Cost grows with records times categories, and each record's id must
			// be non-null for equals to be called.
			List<CategoryRecorde> listRecorde = CategoryDB.getInstance(this).queryGZRecordeCategory();
			if(listRecorde != null){
				for (CategoryRecorde categoryRecorde : listRecorde) {
					for (Category category : categoryList) {
						if(categoryRecorde.getCategoryId().equals(category.getCategoryId())){
							category.setShow(1);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping anywhere on a row flips that row's checkbox, the same as tapping the box itself.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.category_item_checkbox);
		checkBox.setChecked(!checkBox.isChecked());
	}
	
}
