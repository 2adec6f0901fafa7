/*
 * Splits a flat list of categories into pages of at most eight for a paged drag-and-drop grid of
 * two columns and four rows. It computes cell size and page margins from the display and builds
 * each cell view. Drag operations on the grid call the swap, move, insert, update and delete
 * methods. Each of these changes the pages, and most then rebuild the shared items list in page
 * order through refreshItems. Cell clicks go to an optional HomeItemClickListener and back to the
 * grid, and deleting a cell also removes its category's database record.
 */
package com.lorvabex.HealthAssistant.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.CategoryUtils;
import com.lorvabex.HealthAssistant.local.FileManager;
import com.lorvabex.HealthAssistant.local.FileManagerDB;
import com.lorvabex.HealthAssistant.util.Utils;
import com.lorvabex.HealthAssistant.widget.HomeAsyncImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagedDragDropAdapter implements
		PagedDragDropGridAdapter {

	public List<Page> pages = new ArrayList<Page>();
	/**
	 * Page capacity, equal to COLCOUNT times ROWCOUNT.
	 */
	public int CoutPage = 8; // 每页最多显示几个item
	private Context context;
	private Category item;
	public Handler mHandler;
	
	private int pageMarginLeft = 0;
	private int pageMarginRight = 0;
	private int itemSpace = 0;
	private int pageMarginTop = 0;

	/**
	 * This is the same list passed to the constructor. refreshItems clears and refills it, so the
	 * caller sees the new order.
	 */
	private List<Category> items;
	private PagedDragDropGrid gridview;
	private static final int COLCOUNT = 2;
	private static final int ROWCOUNT = 4;
	private String sCollect;
	private String sTodayTopic;
	private String sDaymms;
	private String sActivityArea;
	
	public PagedDragDropAdapter(Context context,
			PagedDragDropGrid gridview,List<Category> listItem) {
		this.context = context;
		this.gridview = gridview;
		this.items = listItem;
		int itemIndex = 0;

		int itemSize = items.size();
		int pageSize = itemSize/CoutPage;
		
		Resources rs = context.getResources();
		sCollect = rs.getString(R.string.collect);
		sTodayTopic = rs.getString(R.string.today_topic);
		sDaymms = rs.getString(R.string.day_mms);
		sActivityArea = rs.getString(R.string.activity_area);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		itemSpace = (int) context.getResources().getDimension(R.dimen.new_home_item_space);
        pageMarginLeft = (int) context.getResources().getDimension(R.dimen.new_home_margin_left);
        pageMarginRight = (int) context.getResources().getDimension(R.dimen.new_home_right_width);
        
        // Screen width minus both side margins and the single column gap, split over two columns.
        // Example: a 1080 px screen with 30 px margins and a 20 px gap gives (1080 - 80) / 2 =
        // 500.
        int desiredGridItemWidth = (display.getWidth() - (itemSpace * (COLCOUNT - 1) + pageMarginLeft + pageMarginRight)) / COLCOUNT;
        int desiredGridItemHeight = (display.getHeight() - Utils.getStatuBarHeight(context) - itemSpace * (ROWCOUNT - 1)) / ROWCOUNT;
        // Height is capped at width, so cells are never taller than wide. Continuing the example,
        // a 1920 px height with a 60 px status bar and three 20 px gaps gives (1920 - 60 - 60) / 4
        // = 450. That is below 500, so it is kept.
        if (desiredGridItemWidth < desiredGridItemHeight) {
            desiredGridItemHeight = desiredGridItemWidth;
        }
        // Vertical space left over by the rows is split evenly above and below. In the example,
        // 1920 - 60 - (1800 + 60) = 0, so the top margin is 0.
        pageMarginTop = (display.getHeight() - Utils.getStatuBarHeight(context) - (desiredGridItemHeight * ROWCOUNT + itemSpace * (ROWCOUNT - 1))) / 2;
        
		// Ceiling division: 19 items give 19 / 8 = 2, plus one for the remainder, so 3 pages
		// holding 8, 8 and 3 items.
		if(itemSize % CoutPage != 0){
			pageSize ++;
		}
		
		// itemIndex marks where the next page starts. The inner loop records the first index past
		// the page and stops there, while the last page simply runs to the end of the list.
		for (int i = 0; i < pageSize; i++) {
			Page page = new Page();
			int startIndex = itemIndex;
			int endIndex = startIndex + CoutPage;
			for (int j = startIndex; j < itemSize; j++) {
				if (j < endIndex) {
					page.addItem(items.get(j));
				} else {
					itemIndex = j;
					break;
				}
			}
			pages.add(page);
		}
	}

	@Override
	public int pageCount() {
		return pages.size();
	}

	private List<Category> itemsInPage(int page) {
		// A page index past the end yields an empty list, so item counts return 0 instead of
		// throwing.
		return pages.size() > page ? pages.get(page).getItems() : Collections
				.<Category> emptyList();
	}

	@Override
	public View view(int page, int position) {
		// A new view is built on every call, reading its category from pages at that moment.
		View view = new ItemView(context,page,position);
		return view;
	}
	
	private Category getItem(int page,int position){
		List<Category> items = itemsInPage(page);
		return items.get(position);
	}
	
	@Override
	public int rowCount() {
		return ROWCOUNT;
	}

	@Override
	public int columnCount() {
		return COLCOUNT;
	}
	
	@Override
	public int getPageMarginLeft(){
		return pageMarginLeft;
	}
	
	@Override
	public int getItemSpace(){
		return itemSpace;
	}
	
	@Override
	public int getPageMarginRight(){
		return pageMarginRight;
	}
	
	public int getPageMarginTop(){
		return pageMarginTop;
	}
	
	@Override
	public int itemCountInPage(int page) {
		return itemsInPage(page).size();
	}

	@Override
	public void printLayout() {
		for (Page page : pages) {
			for (Category item : page.getItems()) {
				Log.d("Item", item.getName());
			}
		}
	}

	@Override
	public Page getPage(int pageIndex) {
		return pages.get(pageIndex);
	}

	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
		getPage(pageIndex).swapItems(itemIndexA, itemIndexB);
		refreshItems();
	}

	public void insertItems(int pageIndex, int changePageIndex,
			int insertitemIndex, int changeItemIndex) {
		Page currentPage = getPage(pageIndex);
		Page changePage = getPage(changePageIndex);

		// Takes the item out of the other page and appends it to the end of the current one.
		Category item = changePage.removeItem(changeItemIndex);
		currentPage.addItem(item);
		refreshItems();

	}

	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		int leftPageIndex = pageIndex - 1;
		if (leftPageIndex >= 0) {
			Page startpage = getPage(pageIndex);
			Page landingPage = getPage(leftPageIndex);
			Category item = startpage.removeItem(itemIndex);
			// A full landing page first hands its last item to the start page, so it stays within
			// CoutPage after receiving the moved item.
			if (landingPage.getItems().size() == CoutPage) {
				Category startCategory = landingPage.removeItem(landingPage.getItems().size()-1);
				startpage.addItem(startCategory);
			}

			landingPage.addItem(item);

			// A page emptied by the move is dropped, shifting the indexes of later pages down by
			// one.
			if (startpage.getItems().size() == 0) {
				pages.remove(startpage);
			}
		}

	}

	@Override
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
		int rightPageIndex = pageIndex + 1;
		if (rightPageIndex < pageCount()) {
			Page startpage = getPage(pageIndex);
			Page landingPage = getPage(rightPageIndex);
			Category item = startpage.removeItem(itemIndex);

			// Page Swap
			Category startCategory = landingPage.removeItem(0);
			// The first item of the next page moves to the start page so that page keeps its size.
			// The next page must not be empty, or removeItem throws.
			startpage.addItem(startCategory);

			int landSize = landingPage.getItems().size();
			// The moved item is placed two positions before the end: a landing page left with 7
			// items receives it at index 5. Pages with two or fewer items have it appended.
			if (landSize > 2) {
				landingPage.addItem(landSize - 2, item);
			} else {
				landingPage.addItem(item);
			}
			refreshItems();
		}

	}

	private void refreshItems(){
		// Rebuilds the flat list in page order, starting with page 0.
		items.clear();
		for (Page nPage : pages) {
			List<Category> listItem = nPage.getItems();
			for(Category category : listItem){
				 items.add(category);
			}
		}
	}
	
	public void deleteItem(int pageIndex, int itemIndex) {
		Page deletePage = getPage(pageIndex);
		Category category = deletePage.deleteItem(itemIndex);
		// An emptied page is removed, so pageCount drops by one. The category's record is then
		// deleted by id and the grid resyncs.
		if(deletePage.getItems().size()<= 0){
			pages.remove(deletePage);
		}
		
		if(category != null){
			CategoryDB.getInstance(context).deleteRecord(category.getCategoryId());
			gridview.syncGzData();
		}
		refreshItems();
	}

	public void deletePage(Page deletePage){
		pages.remove(deletePage);
	}
	
	public void deletePage(int deletePageIndex){
		pages.remove(deletePageIndex);
	}

	public void updateItem(int pageIndex, int itemIndex) {
		Page startpage = getPage(pageIndex);
		Category item = startpage.removeItem(itemIndex);
		// Moves the item to the end of its own page.
		startpage.addItem(item);
		refreshItems();
	}

	public class ItemView extends RelativeLayout {
		public ItemView(Context context,int page,int index) {
			super(context);
			oncreateView(page,index);
		}
	    Category nCategory;
		/**
		 * Inflates the cell layout and configures it from the category at the given page and
		 * index, keeping that category for getCategory.
		 */
		public void oncreateView(int page,int index){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.new_home_item, null);
			ImageView ivCateBg = (ImageView)view.findViewById(R.id.home_item_bg);
			HomeAsyncImageView ivCateIcon = (HomeAsyncImageView)view.findViewById(R.id.cate_icon); 
			ImageView ivCateVip = (ImageView)view.findViewById(R.id.vip); 
			final ImageView ivBtnClose = (ImageView)view.findViewById(R.id.cate_close_icon);
			final TextView tvName = (TextView)view.findViewById(R.id.cate_name);
			nCategory = pages.get(page).getItems().get(index);
			// The four fixed entries named by these string resources get the red background and
			// are marked as not deletable.
			if(nCategory.getName().equals(sCollect) || nCategory.getName().equals(sTodayTopic) ||
					nCategory.getName().equals(sDaymms) || nCategory.getName().equals(sActivityArea)){
				ivCateBg.setImageResource(R.drawable.red_bg);
				nCategory.setCanDelete(false);
			}
			// A close value of 1 shows the close button; otherwise the button keeps the visibility
			// set in the layout.
			if(nCategory.getClose() == 1){
				ivBtnClose.setVisibility(View.VISIBLE);
			}
			if(nCategory.isVip()){
			    ivCateVip.setVisibility(View.VISIBLE);
			}
			
			
			
			// The "+" entry shows the add icon with padding and no name, and is marked not
			// deletable. It is also the only kind of cell that gets no long-click handler.
			if(nCategory.getName().equals("+")){
				ivCateIcon.setImageResource(R.drawable.icon_add);
                int padding = (int) getResources().getDimension(R.dimen.home_item_padding);
                ivCateIcon.setPadding(padding, padding, padding, padding);
                nCategory.setCanDelete(false);
                tvName.setVisibility(View.GONE);
			}else {
			    if (nCategory.getName() != null) {
			        tvName.setVisibility(View.VISIBLE);
                    tvName.setText(nCategory.getName());
                }
                // Required categories use a bundled icon looked up by name. Other categories pass
                // the image view the cached local path recorded for the icon URL, or an empty path
                // when none is recorded, along with the remote URL.
                if (nCategory.getRequired()==1) {
                    if(CategoryUtils.getHomeIcon(nCategory.getName()) != null)
                        ivCateIcon.setImageResource(CategoryUtils.getHomeIcon(nCategory.getName()));
                }else {
                	String mlocalurlFromDB = "";
                	FileManagerDB db = FileManagerDB.getInstance(context);
        	    	FileManager fileManager = db.queryLocalUrl(nCategory.getIcon());
        	    	if (fileManager != null) {
        	    		mlocalurlFromDB = fileManager.getLocalUrl();
        	    	}
        	    	Log.i("XMS_TEST_TAG", "PagedDragDropAdapter   localurl mlocalurlFromDB is  "+mlocalurlFromDB);
                    ivCateIcon.setImageUrl(nCategory.getCategoryId(), 0,
                    		mlocalurlFromDB, 
                    		nCategory.getIcon());
                }
				view.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return gridview.onLongClick(v);
					}
				});
			}
			
			// An alpha of 180 out of 255 makes the cell background partly transparent.
			ivCateBg.getBackground().setAlpha(180);
			ivBtnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The whole cell view is passed to the grid, not the close button itself.
					gridview.onClickClose(view);
				}
			});
			
			view.setOnClickListener(new ItemClickListener(nCategory));
			addView(view);
		}
		
		public Category getCategory(){
			return nCategory;
		}
	}

    private HomeItemClickListener nItemClickListener;
    public void setItemClickListener(HomeItemClickListener listener) {
        this.nItemClickListener = listener;
    }

    /**
     * Holds the category captured when the cell was built.
     */
    private class ItemClickListener implements View.OnClickListener {
        private Category nCategory;
        public ItemClickListener (Category category) {
            this.nCategory = category;
        }

        @Override
        public void onClick(View v) {
            // The listener is skipped while close buttons are shown, but the grid is notified of
            // every click.
            if (nItemClickListener != null && !gridview.isCloseShow()) {
                nItemClickListener.onClick(nCategory);
            }
            gridview.onClickItem(v);
        }
    }
}
