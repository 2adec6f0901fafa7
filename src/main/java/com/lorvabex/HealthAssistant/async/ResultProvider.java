/*
 * Declares one callback that receives a task's typed result.
 */
package com.lorvabex.HealthAssistant.async;

public interface ResultProvider<Result>{
	public void doStuffWithResult(Result result);
}
