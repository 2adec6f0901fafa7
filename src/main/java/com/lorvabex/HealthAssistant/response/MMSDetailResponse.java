/*
 * Wraps a list of MMSDetailItem entries that starts empty, so getList returns a non-null list
 * unless setList is given null.
 */
package com.lorvabex.HealthAssistant.response;

import java.util.ArrayList;
import java.util.List;

public class MMSDetailResponse extends BaseHttpResponse {
	
	private List<MMSDetailItem> list = new ArrayList<MMSDetailItem>();


	public List<MMSDetailItem> getList() {
		return list;
	}

	public void setList(List<MMSDetailItem> list) {
		this.list = list;
	}
	
	
}
