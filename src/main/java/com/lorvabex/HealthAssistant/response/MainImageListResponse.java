/*
 * Holds MainImageListItem entries in a public field that stays null until setMainBgList assigns
 * it; getMianBgList returns it.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.MainImageListItem;

import java.util.List;

public class MainImageListResponse extends BaseHttpResponse {

	public List<MainImageListItem> imageList;

	public List<MainImageListItem> getMianBgList() {
		return imageList;
	}

	public void setMainBgList(List<MainImageListItem> imageList) {
		this.imageList = imageList;
	}

}
