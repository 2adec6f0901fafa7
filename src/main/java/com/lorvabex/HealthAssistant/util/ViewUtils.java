/*
 * Reports whether a text field holds nothing but whitespace, and treats a null text as empty so
 * callers need not check it first.
 */
package com.lorvabex.HealthAssistant.util;

import android.widget.TextView;

/**
 * 控件工具
 */
public class ViewUtils {

	/**
	 * 输入框（TextView/EditText）内容去掉首尾空白后为空时返回 true
	 */
	public static boolean isEmpty(TextView view) {
		return view.getText() == null || view.getText().toString().trim().length() == 0;
	}
}
