/*
 * The pager that holds a DragDropGrid: the grid asks it which page is current, turns pages for
 * edge drags, and switches its scrolling off and on around a drag.
 */
package com.lorvabex.HealthAssistant.home;

/**
 * The pager around a DragDropGrid (PagedDragDropGrid). The grid uses it to turn pages while an
 * item is dragged to a page edge, and to keep the pager from scrolling during the drag.
 */
public interface PagedContainer {

	public int currentPage();

	public boolean canScrollToNextPage();

	public boolean canScrollToPreviousPage();

	public void scrollLeft();

	public void scrollRight();

	public void scrollToPage(int page);

	public void enableScroll();

	public void disableScroll();
}
