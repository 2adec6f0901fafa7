/*
 * Draws the home screen's paged grid of category items. It lays every page side by side in one
 * wide view inside a horizontal scroller. The adapter owns the item order, so every change goes to
 * the adapter first. update() then rebuilds all children in that order, and positionOf maps a
 * child index back to {page, index}. A long press starts a drag and puts the grid in edit mode.
 * Touch events then come here until release. endDrag reorders items, and checkEdge moves an item
 * to the next or previous page through PagedContainer.
 */
package com.lorvabex.HealthAssistant.home;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvabex.HealthAssistant.NewHomeActivity;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.local.Category;

/**
 * 首页拖动网格：adapter 的各页并排摆放，每页一屏宽，rowCount x columnCount 个格子。
 * 子 View 按 item 顺序（第 0 页的各项，然后第 1 页……）排列，PagedDragDropGrid.SavePosition 依此保存顺序。
 * 长按一项进入编辑状态（显示关闭图标），该项随手指移动；松手落在另一项的格子上时两项交换，
 * 落在最后一项之后的空格子上时移到本页末尾；拖到屏幕左右边缘时移到上一页/下一页。
 * adapter 的参数顺序按 PagedDragDropAdapter 的实现：先页号，后页内序号。
 */
public class DragDropGrid extends ViewGroup {

	/**
	 * Set on long press and not cleared anywhere in this class.
	 */
	public boolean isDelete = false;
	public boolean isClickParent = true;
	/** 关闭图标是否显示（编辑状态） */
	public boolean isCloseShow = false;

	private PagedDragDropGridAdapter adapter;
	private PagedContainer container;
	private NewHomeActivity.ItemLeftLocationListener itemLeftLocationListener;

	/**
	 * True only between a long press and the end of that touch. Every new ACTION_DOWN resets it.
	 */
	private boolean longDown = false;
	/** 正在拖动的子 View，没有拖动时为 null */
	private View dragged;
	private int lastX, lastY;
	/** 手指所在的边缘：-1 左，1 右，0 不在边缘；每进入一次边缘只翻一页 */
	private int edgeSide = 0;

	/**
	 * Computed in onMeasure and reused by onLayout and endDrag. They are 0 until the first measure
	 * pass.
	 */
	private int pageWidth, cellWidth, cellHeight, gridTop;

	public DragDropGrid(Context context) {
		super(context);
		// Without this flag, getChildDrawingOrder is never called, and the dragged item would be
		// drawn under the items that come after it.
		setChildrenDrawingOrderEnabled(true);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		update();
	}

	public void setContainer(PagedContainer container) {
		this.container = container;
	}

	public void setItemLeftLocationListener(NewHomeActivity.ItemLeftLocationListener listener) {
		itemLeftLocationListener = listener;
	}

	public boolean isLongDown() {
		return longDown;
	}

	/**
	 * 按 adapter 重建全部子 View。
	 */
	public void update() {
		// All children are rebuilt, so every View reference held before this call is stale. That
		// is why redrag looks the dragged item up again afterwards.
		removeAllViews();
		for (int page = 0; page < adapter.pageCount(); page++) {
			for (int index = 0; index < adapter.itemCountInPage(page); index++) {
				addView(adapter.view(page, index));
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 1 显示可删除项的关闭图标，0 全部隐藏（与 Category.close 的取值一致）。
	 */
	public void setCloseShow(int close) {
		// n counts children in the same page-then-index order update() used. The Category list and
		// child list stay in step as long as update() has run since the adapter last changed.
		int n = 0;
		for (int page = 0; page < adapter.pageCount(); page++) {
			for (Category category : adapter.getPage(page).getItems()) {
				category.setClose(close == 1 && category.isDelete() ? 1 : 0);
				// The guard skips icons for items that have no child View yet, while still
				// updating their Category flag.
				if (n < getChildCount()) {
					View icon = getChildAt(n).findViewById(R.id.cate_close_icon);
					if (icon != null) {
						icon.setVisibility(category.getClose() == 1 ? View.VISIBLE : View.GONE);
					}
				}
				n++;
			}
		}
		invalidate();
	}

	/**
	 * 长按：进入编辑状态，被按的项开始随手指移动。v 是项里的 View（或项本身）。
	 */
	public boolean onLongClick(View v) {
		// A long press on a View outside this grid returns false and starts nothing.
		View item = itemOf(v);
		if (item == null) {
			return false;
		}
		dragged = item;
		// The drag starts centred on the item, so layoutDragged doesn't make it jump before the
		// first move.
		lastX = item.getLeft() + item.getWidth() / 2;
		lastY = item.getTop() + item.getHeight() / 2;
		longDown = true;
		isDelete = true;
		isClickParent = false;
		isCloseShow = true;
		edgeSide = 0;
		setCloseShow(1);
		// The pager must not scroll during a drag. Otherwise the finger's movement would scroll
		// pages instead of moving the item.
		container.disableScroll();
		return true;
	}

	/**
	 * 点击一项：编辑状态下这次点击只由网格消费，不做别的。
	 */
	public boolean onClickItem(View v) {
		// Returns true in edit mode, meaning the click was consumed. Outside edit mode the caller
		// handles the click normally.
		return isCloseShow;
	}

	/**
	 * 点了某项的关闭图标：从 adapter 删除该项（同时删数据库记录并同步），再重建网格。
	 */
	public boolean onClickClose(View v) {
		// A View that is not in the grid gives a null position, and the click is ignored.
		int[] position = positionOf(itemOf(v));
		if (position == null) {
			return false;
		}
		// The adapter is changed first. update() then rebuilds the children to match, because
		// child indexes only mean something against the current adapter contents.
		adapter.deleteItem(position[0], position[1]);
		update();
		// 页数可能变少，重新定位当前页（也刷新页码 "p/n"）
		container.scrollToPage(Math.max(0, Math.min(container.currentPage(), adapter.pageCount() - 1)));
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting starts only once a long press has set dragged. Every new gesture clears it,
		// so an ordinary tap or swipe still reaches the children and the scroller.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longDown = false;
			dragged = null;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged != null) {
				endDrag(ev);
				return true;
			}
			break;
		}
		// The finger position is recorded on every event, even ones that aren't intercepted, so
		// the latest coordinates are there when the drag begins.
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		// 长按之后的移动都交给 onTouchEvent
		return dragged != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no drag in progress, the grid behaves like a plain ViewGroup.
		if (dragged == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			layoutDragged();
			checkEdge();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag(ev);
			break;
		}
		return true;
	}

	/**
	 * 手指进入左右边缘时，把拖动项移到相邻页并翻页。
	 */
	private void checkEdge() {
		// The grid is several pages wide, so the parent's scroll offset is subtracted to get the
		// finger's x within the visible page.
		int x = lastX - ((View) getParent()).getScrollX();
		// Edge zones are one eighth of the page wide. For example, a 720 px page gives edges below
		// 90 and above 630.
		int edge = pageWidth / 8;
		int side = x < edge ? -1 : (x > pageWidth - edge ? 1 : 0);
		// A page turn happens only when the finger enters an edge. Staying in the edge does
		// nothing until it leaves and comes back.
		if (side == edgeSide) {
			return;
		}
		edgeSide = side;
		if (side == 1 && container.canScrollToNextPage()) {
			// The Category object is taken before the move, because the move changes its position
			// and redrag must find it by identity.
			int[] position = positionOf(dragged);
			Category category = adapter.getPage(position[0]).getItems().get(position[1]);
			adapter.moveItemToNextPage(position[0], position[1]);
			container.scrollRight();
			redrag(category);
		} else if (side == -1 && container.canScrollToPreviousPage()) {
			int[] position = positionOf(dragged);
			Category category = adapter.getPage(position[0]).getItems().get(position[1]);
			adapter.moveItemToPreviousPage(position[0], position[1]);
			container.scrollLeft();
			redrag(category);
		}
	}

	/**
	 * 重建后继续拖动同一个 Category 的新 View。
	 */
	private void redrag(Category category) {
		// After rebuilding, the drag continues with the new child View that shows the same
		// Category. It is found by counting children in adapter order.
		update();
		int n = 0;
		for (int page = 0; page < adapter.pageCount(); page++) {
			for (Category c : adapter.getPage(page).getItems()) {
				if (c == category) {
					dragged = getChildAt(n);
				}
				n++;
			}
		}
	}

	/**
	 * 松手：UP 时按落点交换或移到本页末尾，CANCEL 时放回原处；然后报告拖动项的位置。
	 */
	private void endDrag(MotionEvent ev) {
		// The View and its position are taken before dragged is cleared. Both are needed below.
		View view = dragged;
		int[] position = positionOf(view);
		dragged = null;
		longDown = false;
		edgeSide = 0;
		container.enableScroll();
		if (itemLeftLocationListener != null) {
			// Reports the item's left and top after the drag. The left is given relative to the
			// visible page.
			itemLeftLocationListener.leftItemLocation(view.getLeft() - ((View) getParent()).getScrollX(), view.getTop());
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// A drop is handled only on release, only on the page the item came from (x / pageWidth
		// equal to its page), and only below the grid's top margin. A drop anywhere else falls
		// through and the item is laid back in its cell.
		if (ev.getAction() == MotionEvent.ACTION_UP && position != null && pageWidth > 0
				&& x >= 0 && y >= gridTop && x / pageWidth == position[0]) {
			// Turns the drop point into a cell. For example, with a left margin of 20, cells 162
			// wide and spacing 10, an x within the page of 200 gives column (200-20)/172 = 1.
			int column = (x % pageWidth - adapter.getPageMarginLeft()) / (cellWidth + adapter.getItemSpace());
			int row = (y - gridTop) / (cellHeight + adapter.getItemSpace());
			int count = adapter.itemCountInPage(position[0]);
			if (x % pageWidth >= adapter.getPageMarginLeft() && column < adapter.columnCount()
					&& row < adapter.rowCount()) {
				// Cells are numbered row by row. Row 1, column 2 in a 4-column grid is index 6.
				int target = row * adapter.columnCount() + column;
				// A drop on another filled cell swaps the two items. A drop on the item's own cell
				// changes nothing.
				if (target < count && target != position[1]) {
					adapter.swapItems(position[0], position[1], target);
					update();
					return;
				} else if (target >= count && position[1] != count - 1) {
					adapter.updateItem(position[0], position[1]);
					update();
					return;
				}
			}
		}
		// When the order hasn't changed, a relayout is enough. onLayout puts the item back in its
		// cell, because dragged is now null.
		requestLayout();
	}

	/** v 所在的网格子 View（v 可以是子 View 本身或其中的 View） */
	private View itemOf(View v) {
		// Climbs parents until it reaches a direct child of this grid. It returns null if v isn't
		// inside the grid.
		while (v != null && v.getParent() != this) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return v;
	}

	/** 子 View 对应的 {页号, 页内序号} */
	private int[] positionOf(View item) {
		// The flat child index is turned into {page, index} by subtracting each page's size. For
		// example, with pages of 8 and 5 items, child 10 is {1, 2}.
		int n = indexOfChild(item);
		if (n < 0) {
			return null;
		}
		for (int page = 0; page < adapter.pageCount(); page++) {
			int count = adapter.itemCountInPage(page);
			if (n < count) {
				return new int[] { page, n };
			}
			n -= count;
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// HorizontalScrollView 给的宽度可能是 0（UNSPECIFIED），此时用它自己的宽度或屏幕宽度
		pageWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (pageWidth == 0 && getParent() instanceof View) {
			pageWidth = ((View) getParent()).getMeasuredWidth();
		}
		if (pageWidth == 0) {
			pageWidth = getResources().getDisplayMetrics().widthPixels;
		}
		// A height of 0, as with an unspecified spec, falls back to the screen height.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (height == 0) {
			height = getResources().getDisplayMetrics().heightPixels;
		}
		if (adapter == null) {
			setMeasuredDimension(pageWidth, height);
			return;
		}
		int space = adapter.getItemSpace();
		int rows = adapter.rowCount();
		int columns = adapter.columnCount();
		// Cell width splits what is left of one page after the margins and the gaps between
		// columns. For example, (720 - 20 - 20 - 10*3) / 4 = 162.
		cellWidth = (pageWidth - adapter.getPageMarginLeft() - adapter.getPageMarginRight() - space * (columns - 1)) / columns;
		// Cells are never taller than they are wide. They shrink only if the rows wouldn't fit the
		// height.
		cellHeight = Math.min(cellWidth, (height - space * (rows - 1)) / rows);
		// gridTop centres the block of rows vertically. endDrag uses it as the first row's top.
		gridTop = (height - (cellHeight * rows + space * (rows - 1))) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		// The grid is one page wide per page, and at least one page wide, so the scroller can move
		// through every page.
		setMeasuredDimension(pageWidth * Math.max(1, adapter.pageCount()), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) {
			return;
		}
		int space = adapter.getItemSpace();
		int columns = adapter.columnCount();
		int n = 0;
		for (int page = 0; page < adapter.pageCount(); page++) {
			for (int index = 0; index < adapter.itemCountInPage(page) && n < getChildCount(); index++) {
				// A child's left is its page's offset plus the margin plus its column times the
				// cell pitch, and its top comes from its row. This is the same geometry endDrag
				// uses in reverse.
				int left = page * pageWidth + adapter.getPageMarginLeft() + (index % columns) * (cellWidth + space);
				int top = gridTop + (index / columns) * (cellHeight + space);
				getChildAt(n++).layout(left, top, left + cellWidth, top + cellHeight);
			}
		}
		// The dragged child is laid out again after the normal pass. It therefore stays under the
		// finger instead of snapping back to its cell.
		layoutDragged();
	}

	/** 拖动项以手指为中心 */
	private void layoutDragged() {
		if (dragged != null && longDown) {
			int left = lastX - cellWidth / 2;
			int top = lastY - cellHeight / 2;
			dragged.layout(left, top, left + cellWidth, top + cellHeight);
			invalidate();
		}
	}

	/** 拖动项最后画，盖在其他项上面 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The dragged child is drawn last, and every child after it moves up one slot. For
		// example, with 5 children and 1 dragged, the order is 0, 2, 3, 4, 1.
		int d = dragged == null ? -1 : indexOfChild(dragged);
		if (d < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return d;
		}
		return i >= d ? i + 1 : i;
	}
}
