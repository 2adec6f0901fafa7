/*
 * Request type with no fields of its own beyond BaseHttpRequest.
 */
package com.lorvabex.HealthAssistant.request;

public class CategoryListRequest extends BaseHttpRequest {
}
