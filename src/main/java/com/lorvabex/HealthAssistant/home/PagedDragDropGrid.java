/*
 * Hosts a single DragDropGrid inside a horizontal scroll view and turns free scrolling into page
 * snapping: a touch listener measures each swipe's distance and speed on release and calls
 * scrollToPage, which scrolls by whole view widths and tells an optional listener the new page.
 * The adapter, click listener and context are kept so notifyDataSetChanged can throw away the grid
 * and build a fresh one wired the same way. Most item actions are passed straight to the grid.
 * SavePosition writes the order of the real items back to the category database, and syncGzData
 * sends the locally recorded followed categories to the server as two comma-separated id lists.
 */
package com.lorvabex.HealthAssistant.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.NewHomeActivity;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.CategoryRecorde;
import com.lorvabex.HealthAssistant.request.AddCategoryListRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class PagedDragDropGrid  extends HorizontalScrollView implements PagedContainer  {

	/**
	 * Page currently snapped to; the swipe handler, scrollLeft and scrollRight all step from it.
	 */
	private int mActivePage = 0; 
	/**
	 * Target page worked out by the swipe handler on release; it starts from mActivePage and is
	 * then clamped to the adapter's range.
	 */
	private int page = 0; 
	
	private DragDropGrid grid;
	
	private PagedDragDropAdapter adapter;
	
	private View.OnClickListener listener;
	
	private Context context;
	
	/**
	 * Optional; told of every page change made through scrollToPage.
	 */
	private setPageListener pageListener;
	
	 public interface setPageListener{
		public  void scrollPage(int page);
	}
	
	public PagedDragDropGrid(Context context) {
		super(context);
		initPagedScroll();
		initGrid(context);
	}
	
	

	/**
	 * Also stores the context for later database and task calls. The new grid has no adapter or
	 * container yet, so callers wire those afterwards, as setAdapter and notifyDataSetChanged do.
	 */
	private void initGrid(Context context) {
		this.context = context;
		grid = new DragDropGrid(getContext());
		addView(grid);
		
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPagedScroll();
		initGrid(context);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPagedScroll();
		initGrid(context);
	}

	/**
	 * Keeping the adapter here lets swipe handling read pageCount, but the grid itself gets no
	 * adapter until setAdapter or notifyDataSetChanged is called.
	 */
	public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle, PagedDragDropAdapter adapter) {
		super(context, attrs, defStyle);
		this.adapter = adapter;
		initPagedScroll();
		initGrid(context);
	}
	public PagedDragDropGrid(Context context, AttributeSet attrs, PagedDragDropAdapter adapter) {
		super(context, attrs);
		this.adapter = adapter;
		initPagedScroll();
		initGrid(context);
	}
	public PagedDragDropGrid(Context context,PagedDragDropAdapter adapter) {
		super(context);
		this.adapter = adapter;
		initPagedScroll();
		initGrid(context);
	}
	
	/**
	 * Returning false for every event except up or cancel leaves the scroll view's own dragging in
	 * place; only the release is taken over to snap to a page.
	 */
	public void initPagedScroll(){
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		setOnTouchListener(new OnTouchListener() {
			// True until the first event of a gesture is seen, so downX records where that gesture
			// began; it is set back to true on release.
			private boolean isDown = true;
			private float downX = 0;

			public boolean onTouch (View v, MotionEvent event) {
				// The tracker is created on the first touch and reused for later gestures.
				if (velocity == null)
					velocity = velocity.obtain();
				velocity.addMovement(event);
				
				nViewWidth = v.getMeasuredWidth();
				if (isDown){
					downX = event.getX();
					isDown = false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Units of 1000 give pixels per second, matching the 300 thresholds below.
					velocity.computeCurrentVelocity(1000);
					isDown = true;
					int pageCount = adapter.pageCount();
					float upX = event.getX();
					float dx = upX - downX;
					Log.d("mm", "我去=="+velocity.getXVelocity());
					// A finger moving right more than 50 px, or faster than 300 px/s, goes back
					// one page from the page shown. Otherwise the same thresholds leftward go
					// forward one page.
					page = mActivePage;
					if (dx > 50 || velocity.getXVelocity() > 300) {
						page--;
					} else if (dx < -50 || velocity.getXVelocity() < -300) {
						page++;
					}
					// Clamp to the valid range: with 3 pages, a left swipe on page 2 gives 3,
					// which becomes 2; a right swipe on page 0 gives -1, which becomes 0. With no
					// pages, pageCount - 1 is -1 and the next check raises it to 0.
					if (page >= pageCount) {
						page = pageCount - 1;
					}
					if (page < 0) {
						page = 0;
					}
					// Returning true consumes the release, so the scroll view's own handling of it
					// is skipped and scrollToPage supplies the snap instead.
					scrollToPage(page);
					return true;
				}
				return false;
			}
		});
	}
	public void setItemLeftLocationListener(NewHomeActivity.ItemLeftLocationListener nItemLeftLocationListener){
		grid.setItemLeftLocationListener(nItemLeftLocationListener);
	}
	/**
	 * Also gives the grid this view as its container, so it can reach the paging methods below.
	 */
	public void setAdapter(PagedDragDropAdapter adapter){
		this.adapter = adapter;
		grid.setAdapter(adapter);
		grid.setContainer(this);
	}
	public void setClickListener(OnClickListener l){
		listener = l;
		grid.setOnClickListener(l);
	}
	/**
	 * Resets the grid's delete and close-button flags together, then calls setCloseShow(0) on it.
	 */
	public void setCloseInVisible(){
		grid.isDelete = false;  // 先把删除按钮关掉
		grid.isClickParent = true;
		grid.isCloseShow = false;
		grid.setCloseShow(0);
	}
	public boolean onLongClick(View v) {
		return grid.onLongClick(v);
	}

	public boolean onClickItem(View v) {
		return grid.onClickItem(v);
	}
	public void updateUI(){
		grid.update();
	}
	/**
	 * Rebuilds rather than refreshes: every child view is removed, a new grid is made and given
	 * the stored adapter, this container and the stored click listener. An item-location listener
	 * set on the old grid is not carried over.
	 */
	public void notifyDataSetChanged() {
		this.removeAllViews();
		initGrid(context);
		grid.setAdapter(adapter);
		grid.setContainer(this);
		grid.setOnClickListener(listener);
	
	}
	
	public void scrollToPage(int page) {
		mActivePage = page;
		// Offset is page times this view's measured width, e.g. width 720 and page 2 scroll to x
		// 1440; before the first measure the width is 0 and every page scrolls to 0.
		int width = getMeasuredWidth();
		int x = width * page;
		smoothScrollTo(x, 0);
		if(pageListener != null)
			pageListener.scrollPage(page);
	}
    
	private int lastScrollX;
	GestureDetector detector;
	VelocityTracker velocity;
	private int nViewWidth;
	/**
	 * Moves one page back from mActivePage only when canScrollToPreviousPage allows it.
	 */
	public void scrollLeft() {
		int page = mActivePage - 1;
		if(canScrollToPreviousPage())
			scrollToPage(page);
	}

	public void scrollRight() {
		int page = mActivePage + 1;
		if(canScrollToNextPage())
			scrollToPage(page);
	}

	public int currentPage() {
		return mActivePage;
	}

	/**
	 * Lets ancestors of this view intercept touches again; disableScroll asks them to stop.
	 */
	public void enableScroll() {
		requestDisallowInterceptTouchEvent(false);
	}

	public void disableScroll() {
		requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Needs the adapter to be set, since pageCount gives the upper bound.
	 */
	public boolean canScrollToNextPage() {
		int page = mActivePage + 1;
		return (page < adapter.pageCount());
	}

	public boolean canScrollToPreviousPage() {
		int page = mActivePage - 1;
		return (page >= 0 );
	}




	/**
	 * Walks the grid's children in child order, keeps the item views that are not the add
	 * placeholder, numbers them from 1 and writes those positions through CategoryDB. E.g.
	 * children A, +, B save A at 1 and B at 2.
	 */
	public void SavePosition() {
		ArrayList<Category> listSaveData = new ArrayList<Category>();
		for (int i=0;i<grid.getChildCount();i++){
			View view = grid.getChildAt(i);
			if (view instanceof PagedDragDropAdapter.ItemView){
				PagedDragDropAdapter.ItemView itemView = (PagedDragDropAdapter.ItemView)view;
				Category category = itemView.getCategory();
				if (!category.isAdd()){
					listSaveData.add(category);
				}
				
			}
		}
		for (int i=0;i<listSaveData.size();i++){
			Category nCategory = listSaveData.get(i);
			nCategory.setPosition(i + 1);
		}
		
		CategoryDB.getInstance(context).updatePositon(listSaveData);
	}
	public void setPageListener(setPageListener nPageListener) {
		pageListener = nPageListener;
		
	}
	/**关闭按钮是否可见
	 */
	public boolean isCloseShow() {
		return grid.isCloseShow;
	}
	public boolean onClickClose(View v) {
		return grid.onClickClose(v);
	}



	public DragDropGrid getGrid() {
		return grid;
	}
	
	
	//用于关注的数据同步
	public void syncGzData(){
		// Skips the sync when the session has no phone number.
		if(XMSApplication.getApplication().getConfigure().getSession().get().getTel()==null)
			return;
		String phone = XMSApplication.getApplication().getConfigure().getSession().get().getTel();
		AddCategoryListRequest mrequest = new AddCategoryListRequest();
		mrequest.setTel(phone);
		// sbzt collects ids of records whose type is 1 and sbzx all the others; each id is
		// followed by a comma.
		StringBuffer sbzt = new StringBuffer();
		StringBuffer sbzx = new StringBuffer();
		 List<CategoryRecorde> recordeList = 	CategoryDB.getInstance(context).queryGZRecordeCategory();
		// With nothing recorded, no request is sent.
		if(recordeList==null||recordeList.isEmpty())
			return;	
		  for(CategoryRecorde categoryRecorde:recordeList){
		
			  if("1".equals(categoryRecorde.getType()+"")){
				  sbzt.append(categoryRecorde.getCategoryId()+",");
			  }else{
				  sbzx.append(categoryRecorde.getCategoryId()+",");
			  }
		  }
		  // Drops the trailing comma, e.g. ids 5 and 9 give 5,9; an empty list is sent as 0
		  // instead.
		  if(sbzt.length()>1){
			  sbzt.setLength(sbzt.length()-1);
		  }else{
			  sbzt.append("0");
		  }
		  if(sbzx.length()>1){
			  sbzx.setLength(sbzx.length()-1);
		  }else{
			  sbzx.append("0");
		  }
		  // Type-1 ids go out as tids and all other ids as bids.
		  mrequest.setBids(sbzx.toString());
		  mrequest.setTids(sbzt.toString());
		  mrequest.setLoadingText("同步数据...");
		  // Runs the request through DialogTaskExcutor with the dialog hidden; outcomes are only
		  // logged, and result 0 counts as success.
		  DialogTaskExcutor.executeTask(context,mrequest,new DialogTaskExcutor.TaskResultPicker() {

			@Override
		  	public void doStuffWithCorrectResult(Object result) {
		  		BaseHttpResponse response = (BaseHttpResponse) result;
				if (response.getResult() == 0) {
					Log.d("mm", "提交成功...");
					    
				}
		  	}
		  	
		  	public void onError(Integer errorCode) {
		  		super.onError(errorCode);
				
					Log.d("mm", "提交失败...");
				
		  		
		  	}
		  	public void doStuffWithNoResult() {
		  		super.doStuffWithNoResult();
				
					Log.d("mm", "提交失败...");

		  	
		  	};
		  }, DialogTask.DialogMode.HIDDEN);
	
		
		
	}
	
}
