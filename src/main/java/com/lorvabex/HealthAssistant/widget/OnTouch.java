/*
 * Abstract callback base with one overridable hook, onTouchUp, empty by default.
 */
package com.lorvabex.HealthAssistant.widget;

public abstract class OnTouch {
	public void onTouchUp() {
		
	}
}
