/*
 * Declares an empty class whose simple name matches java.util.TimerTask.
 */
package com.lorvabex.HealthAssistant.schedule;

public class TimerTask {
	}
