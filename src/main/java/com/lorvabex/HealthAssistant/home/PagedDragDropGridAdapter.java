/*
 * Declares what a paged grid needs from its data: page, row and column counts, the view at each
 * page and index, item edits within and across pages, and spacing and margin sizes.
 */
package com.lorvabex.HealthAssistant.home;

import android.view.View;

public interface PagedDragDropGridAdapter {
	
	public static final int AUTOMATIC = -1;
	
	public int pageCount();

	public int rowCount();

	public int columnCount();
	
	public View view(int page, int index);
	
	public Page getPage(int page);
	
	public void deleteItem(int page, int index);
	
	public void updateItem(int page, int index);
	
	public void deletePage(int page);
	
	public void moveItemToNextPage(int page, int index);
	
	public void moveItemToPreviousPage(int page, int index);
	
	/**
	 * Takes two page and index pairs, one for each item, unlike swapItems, which stays within one
	 * page.
	 */
	public void insertItems(int page, int changePage, int index, int changeIndex);
	
	public void swapItems(int page, int indexA, int indexB);
	
	public int getItemSpace();
	
	public int getPageMarginLeft();
	
	public int getPageMarginRight();

	void printLayout();

	int itemCountInPage(int page);

}
