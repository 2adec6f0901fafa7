/*
 * Adds nothing beyond BaseHttpRequest; it has no fields or methods of its own.
 */
package com.lorvabex.HealthAssistant.request;

public class UpdateRequest extends BaseHttpRequest {
}
