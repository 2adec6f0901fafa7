/*
 * Declares a reply type that adds no fields to BaseHttpResponse.
 */
package com.lorvabex.HealthAssistant.response;

public class RegisterResponse extends BaseHttpResponse {
}
