/*
 * Declares no fields, so despite its name it carries no tel of its own.
 */
package com.lorvabex.HealthAssistant.request;

public class RegisterWithTelRequest extends BaseHttpRequest {
}
