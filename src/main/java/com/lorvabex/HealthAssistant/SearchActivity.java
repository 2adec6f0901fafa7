/*
 * Runs a keyword search and shows the results in a list that loads more pages from its footer.
 * doSearch resets paging and loads page 1, replacing the old results; the footer's callback asks
 * loadMore for the next page, which stops at the page count from the last response. A delayed
 * message after scrolling stops toggles the pager animation by whether the list is at its top.
 */
package com.lorvabex.HealthAssistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.SearchListAdapter;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.InformationItem;
import com.lorvabex.HealthAssistant.request.SearchRequest;
import com.lorvabex.HealthAssistant.response.SearchResponse;
import com.lorvabex.HealthAssistant.util.ToastUtils;
import com.lorvabex.HealthAssistant.util.ViewUtils;
import com.lorvabex.HealthAssistant.widget.SearchPageableListView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Page count from the latest response, and the number of pages loaded since the last search.
	 */
	private int pagecount;
	private int currentPage;
	
	private String key;
	private SearchRequest request;
	private EditText keyView;
	private SearchPageableListView listView;
	private SearchListAdapter adapter;
	private ArrayList<InformationItem> resultList;
	/**
	 * Message 1 arrives 300 ms after scrolling goes idle; the list is at the top when position 0
	 * is first visible and its first child's top is not negative. Any exception, such as with no
	 * child views, is swallowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					View v = listView.getChildAt(0);
					if( listView.getFirstVisiblePosition() == 0 && v.getTop() >= 0 ){
						setPagerViewAnima(true);
					}else{
						setPagerViewAnima(false);
					}
				} catch (Exception e) {

				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		resultList = new ArrayList<InformationItem>();
		
		keyView = (EditText)findViewById(R.id.search_key);
		keyView.setFocusable(true);
		keyView.setFocusableInTouchMode(true);
		keyView.requestFocus();
		listView = (SearchPageableListView)findViewById(R.id.list_view);
		
		adapter = new SearchListAdapter(this);
		adapter.setItemList(resultList);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		listView.setLoadMoreListener(new SearchPageableListView.LoadMoreListener() {
			@Override
			public void startLoad() {
				loadMore(currentPage + 1);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				if( scrollState == SCROLL_STATE_IDLE ){
					handler.sendMessageDelayed(handler.obtainMessage(1), 300);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		setPakeNumber("p1-21");
	}

	private void loadMore(int page){
		// Does nothing before the first search creates the request. A page past pagecount ends the
		// footer without a request: with pagecount 3, page 4 only calls loadComplete.
		if(request != null){
			if(page == 1){
				load(page,false);
			}else if(page > pagecount){
				listView.loadComplete();
			}else{
				load(page,false);
			}
		}
	}
	
	private void load(int page,final boolean reload){
		request.setPage(page);
		DialogTaskExcutor.executeTask(this, request, new DialogTaskExcutor.TaskResultPicker() {
			@Override
			public void doStuffWithCorrectResult(Object result) {
				// Clearing first makes a new search replace the results rather than append to
				// them.
				if(reload){
					resultList.clear();
				}
				SearchResponse response = (SearchResponse)result;
				pagecount = response.getPagecount();
				resultList.addAll(response.getList());
				
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				
				// Counts successful loads. With pagecount 2, page 1 gives 1 and page 2 gives 2,
				// completing the footer; with pagecount 0 the next loadMore(2) exceeds it and
				// completes the footer instead.
				currentPage++;
				if(currentPage == pagecount){
					listView.loadComplete();
				}
			}
		});
	}


	@Override
	public void onClickButton(View view) {
		if(view.getId() == R.id.search_btn){
			doSearch();
		}
	}
	
	private void doSearch(){
		if(ViewUtils.isEmpty(keyView)){
			ToastUtils.longToast(this, R.string.please_input_key_words);
		}else{
			currentPage = 0;
			listView.resetFooterLoad();
			key = keyView.getText().toString().trim();
			// The request is reused across searches; key, page, size and phone are reset each
			// time.
			if(request == null){
				request = new SearchRequest();
			}
			request.setKey(key);
			request.setPage(1);
			request.setPagesize(10);
			
			request.setTel(XMSApplication.getApplication().getConfigure().getSession().get().getTel());
			load(1,true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes resultList directly; the item's id and bt are passed to
		// InfoDetailActivity.
		InformationItem item = resultList.get(position);
		
		Intent intent = new Intent(this, InfoDetailActivity.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("bt", item.getBt());
		startActivity(intent);
	}
}
