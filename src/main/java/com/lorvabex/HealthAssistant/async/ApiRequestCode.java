/*
 * Maps each BaseHttpRequest subclass to two identifiers: an int request code and a string business
 * code. Two static maps are filled once in the static initializer, and the two getters only read
 * them. A class missing from a map makes its getter throw, so a new request type needs an entry in
 * both maps. The codes are independent: a class's int code does not determine its string code, and
 * neither kind is unique across classes.
 */
package com.lorvabex.HealthAssistant.async;

import com.lorvabex.HealthAssistant.request.AcceptMsmRequest;
import com.lorvabex.HealthAssistant.request.ActivityAreaRequest;
import com.lorvabex.HealthAssistant.request.AddCategoryListRequest;
import com.lorvabex.HealthAssistant.request.AdviseTellUsRequest;
import com.lorvabex.HealthAssistant.request.AlterUserInfoRequest;
import com.lorvabex.HealthAssistant.request.ArticleSupportRequest;
import com.lorvabex.HealthAssistant.request.ArticleidRequest;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.CategoryListRequest;
import com.lorvabex.HealthAssistant.request.CategoryNewListRequest;
import com.lorvabex.HealthAssistant.request.CheckUpdateRequest;
import com.lorvabex.HealthAssistant.request.CollectListRequest;
import com.lorvabex.HealthAssistant.request.CollectSetRequest;
import com.lorvabex.HealthAssistant.request.FindPwdRequest;
import com.lorvabex.HealthAssistant.request.InfoDetailRequest;
import com.lorvabex.HealthAssistant.request.InfoListRequest;
import com.lorvabex.HealthAssistant.request.LoginRequest;
import com.lorvabex.HealthAssistant.request.MMSDetailRequest;
import com.lorvabex.HealthAssistant.request.MianImageListRequest;
import com.lorvabex.HealthAssistant.request.NewUserBehaviorRequest;
import com.lorvabex.HealthAssistant.request.OrderRequest;
import com.lorvabex.HealthAssistant.request.RegisterRequest;
import com.lorvabex.HealthAssistant.request.RegisterWithTelRequest;
import com.lorvabex.HealthAssistant.request.SearchRequest;
import com.lorvabex.HealthAssistant.request.TodayMMSRequest;
import com.lorvabex.HealthAssistant.request.TopicListRequest;
import com.lorvabex.HealthAssistant.request.TopicRequest;
import com.lorvabex.HealthAssistant.request.TopicTimeRequest;
import com.lorvabex.HealthAssistant.request.UpdateRequest;
import com.lorvabex.HealthAssistant.request.UserBehaviorRequest;
import com.lorvabex.HealthAssistant.request.UserValidityRequest;
import com.lorvabex.HealthAssistant.request.WeatherRequest;

import java.util.HashMap;

public class ApiRequestCode {
	
	/**
	 * Int code per request class. These values are not unique, and the ints 5, 8, 14, 20, 22 and
	 * 29 are not assigned to any class.
	 */
	private static HashMap<Class<? extends BaseHttpRequest>, Integer> reqCodeMap = new HashMap<Class<? extends BaseHttpRequest>, Integer>();
	/**
	 * Business code per request class. It is a separate string, not built from the int code, and
	 * two classes share "xms021".
	 */
	private static HashMap<Class<? extends BaseHttpRequest>, String> apiCodeMap = new HashMap<Class<? extends BaseHttpRequest>, String>();

	static {
		// The maps are written only during class initialization and only read afterwards, so
		// lookups from background threads always see them complete.
		reqCodeMap.put(
				LoginRequest.class, 
				1);
		apiCodeMap.put(
				LoginRequest.class, 
				"xms001");
		reqCodeMap.put(
				UserValidityRequest.class, 
				2);
		apiCodeMap.put(
				UserValidityRequest.class,
				"xms002");
		reqCodeMap.put(
				RegisterRequest.class, 
				3);
		apiCodeMap.put(
				RegisterRequest.class, 
				"xms003");
		reqCodeMap.put(
				RegisterWithTelRequest.class,
				4);
		apiCodeMap.put(
				RegisterWithTelRequest.class, 
				"xms004");
		reqCodeMap.put(
				FindPwdRequest.class, 
				6);
		apiCodeMap.put(
				FindPwdRequest.class, 
				"xms006");
		reqCodeMap.put(
				OrderRequest.class, 
				7);
		apiCodeMap.put(
				OrderRequest.class, 
				"xms007");
		// The int code and the business code differ here: 12 pairs with "xms008".
		reqCodeMap.put(
				CategoryListRequest.class, 
				12);
		apiCodeMap.put(
				CategoryListRequest.class, 
				"xms008");
		reqCodeMap.put(
				TopicListRequest.class, 
				9);
		apiCodeMap.put(
				TopicListRequest.class, 
				"xms009");
		reqCodeMap.put(
				SearchRequest.class, 
				10);
		apiCodeMap.put(
				SearchRequest.class, 
				"xms010");
		reqCodeMap.put(
				TopicRequest.class, 
				11);
		apiCodeMap.put(
				TopicRequest.class, 
				"xms011");
		// TopicTimeRequest shares int code 11 with TopicRequest, so getApiCode returns 11 for
		// both, while getBizCode separates them as "xms011" and "xms033".
		reqCodeMap.put(TopicTimeRequest.class, 11);
		apiCodeMap.put(TopicTimeRequest.class, "xms033");
		reqCodeMap.put(
				CollectListRequest.class, 
				13);
		apiCodeMap.put(
				CollectListRequest.class, 
				"xms013");
		reqCodeMap.put(
				InfoListRequest.class, 
				15);
		apiCodeMap.put(
				InfoListRequest.class, 
				"xms015");
		reqCodeMap.put(
				InfoDetailRequest.class, 
				16);
		apiCodeMap.put(
				InfoDetailRequest.class, 
				"xms016");
		reqCodeMap.put(
				WeatherRequest.class, 
				17);
		// The business code has a trailing "n", unlike the plain "xmsNNN" pattern of most entries.
		apiCodeMap.put(
				WeatherRequest.class, 
				"xms017n");
		reqCodeMap.put(
				AdviseTellUsRequest.class, 
				18);
		apiCodeMap.put(
				AdviseTellUsRequest.class, 
				"xms018");
		reqCodeMap.put(
				CollectSetRequest.class, 
				19);
		apiCodeMap.put(
				CollectSetRequest.class, 
				"xms019");
		reqCodeMap.put(
				UpdateRequest.class, 
				21);
		apiCodeMap.put(
				UpdateRequest.class, 
				"xms021");
		// Int 23 pairs with "xms005"; no class is mapped to int 5.
		reqCodeMap.put(
				AlterUserInfoRequest.class, 
				23);
		apiCodeMap.put(
				AlterUserInfoRequest.class, 
				"xms005");
		reqCodeMap.put(
				MianImageListRequest.class, 
				24);
		apiCodeMap.put(
				MianImageListRequest.class, 
				"xms024");
		reqCodeMap.put(
				CheckUpdateRequest.class, 
				25);
		// CheckUpdateRequest reuses UpdateRequest's business code "xms021" under a different int
		// code, 25.
		apiCodeMap.put(
				CheckUpdateRequest.class, 
				"xms021");
		reqCodeMap.put(
				ArticleidRequest.class, 
				26);
		apiCodeMap.put(
				ArticleidRequest.class, 
				"xms029");
		reqCodeMap.put(
				TodayMMSRequest.class, 
				27);
		apiCodeMap.put(
				TodayMMSRequest.class, 
				"xms027");
		reqCodeMap.put(
				MMSDetailRequest.class, 
				28);
		apiCodeMap.put(
				MMSDetailRequest.class, 
				"xms028");
		
		reqCodeMap.put(
				ActivityAreaRequest.class, 
				30);
		apiCodeMap.put(
				ActivityAreaRequest.class, 
				"xms030");
		reqCodeMap.put(
				AcceptMsmRequest.class, 
				31);
		apiCodeMap.put(
				AcceptMsmRequest.class, 
				"xms031");
		reqCodeMap.put(
				UserBehaviorRequest.class, 
				32);
		// The two user-behaviour requests use the "xmsuas" prefix instead of "xms".
		apiCodeMap.put(
				UserBehaviorRequest.class, 
				"xmsuas001");
		reqCodeMap.put(
				NewUserBehaviorRequest.class, 
				33);
		apiCodeMap.put(
				NewUserBehaviorRequest.class, 
				"xmsuas002");
		reqCodeMap.put(
				CategoryNewListRequest.class, 
				34);
		apiCodeMap.put(
				CategoryNewListRequest.class, 
				"xms032");
		reqCodeMap.put(
				AddCategoryListRequest.class, 
				35);
		apiCodeMap.put(
				AddCategoryListRequest.class, 
				"xms023");
		reqCodeMap.put(
				ArticleSupportRequest.class, 
				36);
		apiCodeMap.put(
				ArticleSupportRequest.class, 
				"xms034");

	}
	/**
	 * Returns the int code for the exact class passed in; a subclass without its own entry is not
	 * matched and throws a plain checked Exception.
	 */
	public static int getApiCode(Class<? extends BaseHttpRequest> requestClass) throws Exception {
		Integer code = reqCodeMap.get(requestClass);
		if (code == null) {
			throw new Exception("Request int code not config");
		}
		return code;
	}
	/**
	 * Same lookup as getApiCode but against the business-code map, so a class can be present in
	 * one map and still fail here.
	 */
	public static String getBizCode(Class<? extends BaseHttpRequest> requestClass) throws Exception {
		String bizcode = apiCodeMap.get(requestClass);
		if (bizcode == null) {
			throw new Exception("Request biz code not config");
		}
		return bizcode;
	}
}
