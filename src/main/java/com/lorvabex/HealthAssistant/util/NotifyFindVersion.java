/*
 * Declares three boolean callbacks: version error, old version and new version.
 */
package com.lorvabex.HealthAssistant.util;

public interface NotifyFindVersion {
	public boolean FindVersionError();
	public boolean IsOldVersion();
	public boolean IsNewVersion();
	
}
