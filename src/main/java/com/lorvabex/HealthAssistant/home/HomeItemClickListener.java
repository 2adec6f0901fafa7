/*
 * Callback that receives the Category of a tapped home grid item.
 */
package com.lorvabex.HealthAssistant.home;

import com.lorvabex.HealthAssistant.local.Category;

public interface HomeItemClickListener {
	void onClick(Category mCategory);
}
