/*
 * Request type that adds no fields to BaseHttpRequest.
 */
package com.lorvabex.HealthAssistant.request;

public class RegisterRequest extends BaseHttpRequest {
}
