/*
 * Holds the ordered categories of one grid page in a mutable list and supports index-based add,
 * insert, swap and remove. Out-of-range indexes throw from the underlying List. setItems replaces
 * the list reference instead of copying its contents.
 */
package com.lorvabex.HealthAssistant.home;

import com.lorvabex.HealthAssistant.local.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Page {
    private List<Category> items = new ArrayList<Category>();
    public List<Category> getItems() {
        return items;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }

    public void addItem(Category item) {
        this.items.add(item);
    }

    public void addItem(int position, Category item) {
        this.items.add(position, item);
    }

    public void swapItems(int itemA, int itemB) {
        Collections.swap(this.items, itemA, itemB);
    }

    /**
     * Reads the category at the index, removes it and returns it, giving the same result
     * deleteItem gets in one call.
     */
    public Category removeItem(int item) {
        Category it = this.items.get(item);
        this.items.remove(item);
        return it;
    }

    public Category deleteItem(int item) {
        return this.items.remove(item);
    }
}
