/*
 * Declares three void operations for implementers; only tip takes an int.
 */
package com.lorvabex.HealthAssistant.model;

public interface Cover {
	public void saveIcon();
	public void tip(int num);
	public void colse();
}
