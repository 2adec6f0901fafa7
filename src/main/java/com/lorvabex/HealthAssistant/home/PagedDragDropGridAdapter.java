package com.lorvabex.HealthAssistant.home;

import android.view.View;

/**
 * Items are addressed by an index within a page plus that page number. pageCount bounds the
 * pager's paging.
 */
public interface PagedDragDropGridAdapter {
	
	public static final int AUTOMATIC = -1;
	
	public int pageCount();

	public int rowCount();

	public int columnCount();
	
	public View view(int position, int page);
	
	public Page getPage(int position);
	
	public void deleteItem(int index, int page);
	
	public void updateItem(int index, int page);
	
	public void deletePage(int page);
	
	public void moveItemToNextPage(int index, int page);
	
	public void moveItemToPreviousPage(int index, int page);
	
	public void insertItems(int index, int page, int rows, int columns);
	
	public void swapItems(int position, int oldPage, int newPage);
	
	public int getItemSpace();
	
	public int getPageMarginLeft();
	
	public int getPageMarginRight();

	void printLayout();

	int itemCountInPage(int page);

}
