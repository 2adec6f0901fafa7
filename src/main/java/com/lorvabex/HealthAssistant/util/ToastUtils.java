/*
 * Shows short or long toasts from either a string resource ID, resolved through the context's
 * resources, or a literal string; each call creates a new Toast and shows it at once.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils
{

	public static void shortToast(Context context, int stringResourceID)
	{
		Toast.makeText(context, context.getResources().getString(stringResourceID), Toast.LENGTH_SHORT).show();
	}

	public static void longToast(Context context, int stringResourceID)
	{
		Toast.makeText(context, context.getResources().getString(stringResourceID), Toast.LENGTH_LONG).show();
	}

	public static void shortToast(Context context, String content)
	{
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void longToast(Context context, String content)
	{
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
}
