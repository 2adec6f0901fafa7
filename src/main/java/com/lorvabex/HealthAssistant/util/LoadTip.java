/*
 * Names four loading states: FAILER, SUCCESS, NODATA and LOADING.
 */
package com.lorvabex.HealthAssistant.util;

public enum LoadTip {
	FAILER, SUCCESS, NODATA, LOADING
}
