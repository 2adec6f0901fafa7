/*
 * Builds Category objects from the category string-array resource and picks out the required ones
 * used to seed the database. It marks optional stored categories as shown when a category record
 * exists for them. It also keeps per-phone sync flags and mappings from image URLs to local paths
 * in one shared SharedPreferences file.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorvabex.HealthAssistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryUtils {
	private static final String USER_SYNC_FLAG_PREFERENCES="";
	/**
	 * Maps a fixed set of home display names to drawable ids; getHomeIcon returns null for any
	 * other name.
	 */
	private static HashMap<String,Integer> homeIconMap=new HashMap<String, Integer>();
	static {
		homeIconMap.put("今日专题", R.drawable.cate_jrzt);
		homeIconMap.put("天天精彩", R.drawable.cate_jrcx);
		homeIconMap.put("收藏", R.drawable.cate_store);
		homeIconMap.put("活动", R.drawable.cate_huodong);
	}
	public static Integer getHomeIcon(String name){
		return homeIconMap.get(name);
	}

	/**
	 * Numbers the required categories from 1 in resource order and skips the rest. If only entries
	 * 0 and 2 are required, they get positions 1 and 2. CategoryDB.insert(List) renumbers them
	 * again from the table's current maximum.
	 */
	public static ArrayList<Category> getRequiredCategory(Context context) {
		ArrayList<Category> list = getAllCategory(context);
		ArrayList<Category> result = new ArrayList<Category>();
		int position = 1;
		for (Category cate : list) {
			if (cate.getRequired() == 1) {
				cate.setPosition(position++);
				result.add(cate);
			}
		}
		return result;
	}

	/**
	 * Sync flags and local image paths share one preferences file, so phone keys and image URL
	 * keys live in the same key space. commit writes synchronously.
	 */
	public static void putSyncFlag(Context context,String phone,boolean flag){
		SharedPreferences share = context.getSharedPreferences(USER_SYNC_FLAG_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(phone, flag);
		editor.commit();
	}
	/**
	 * Returns false for a phone with no stored flag.
	 */
	public static boolean getSyncFlag(Context context,String phone){
		SharedPreferences share = context.getSharedPreferences(USER_SYNC_FLAG_PREFERENCES, Context.MODE_PRIVATE);
		boolean flag = share.getBoolean(phone, false);
		return flag;
	}
	
	public static void putLocalImgUri(Context context,String imgUrl,String localUrl){
		Log.v("XMS_TEST_TAG", "CategoryUtils putLocalImgUri   "+"imgUrl  :" +imgUrl+ "   localUrl :"+localUrl);
		SharedPreferences share = context.getSharedPreferences(USER_SYNC_FLAG_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(imgUrl, localUrl);
		editor.commit();
	}
	/**
	 * Returns null when no local path was stored for this URL.
	 */
	public static String getLocalImgUri(Context context,String imgUrl){
		SharedPreferences share = context.getSharedPreferences(USER_SYNC_FLAG_PREFERENCES, Context.MODE_PRIVATE);
		String localImgUri=share.getString(imgUrl, null);
		return localImgUri;
	}
	/**
	 * Returns the optional categories and sets show to 1 on each one whose id has a category
	 * record. The others keep the show value Category starts with, and the inner break stops at
	 * the first matching id.
	 */
	public static ArrayList<Category> getAddCategory(Context context) {
		ArrayList<Category> existList = CategoryDB.getInstance(context)
				.queryAllWithoutRequired();
		List<CategoryRecorde> listRecorde = CategoryDB.getInstance(context)
				.queryGZRecordeCategory();
		if (listRecorde != null) {
			for (CategoryRecorde categoryRecorde : listRecorde) {
				for (Category category : existList) {
					if (categoryRecorde
							.getCategoryId().equals(category.getCategoryId())) {
						category.setShow(1);
						break;
					}
				}
			}
		}
		return existList;
	}

	public static ArrayList<Category> getAllCategory(Context context) {
		ArrayList<Category> list = new ArrayList<Category>();
		String[] topics = context.getResources().getStringArray(
				R.array.category);
		for (String topicAttrStr : topics) {
			list.add(createCategory(topicAttrStr));
		}
		return list;
	}

	/**
	 * 根据参数构建分类类型
	 */
	public static Category createCategory(String attrStr) {
		// Expects at least five comma-separated fields: id, constructor argument, type, required
		// and vip. Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric type,
		// required or vip field throws NumberFormatException. For example, "7,News,2,1,0" gives id
		// "7", constructor argument "News", type 2, required 1 and vip 0.
		String[] attrs = attrStr.split(",");
		Category category = new Category(attrs[1]);
		category.setCategoryId(attrs[0]);
		category.setRequired(Integer.parseInt(attrs[3]));
		category.setType(Integer.parseInt(attrs[2]));
		category.setVip(Integer.parseInt(attrs[4]));
		category.setUserPone("0");
		return category;
	}
}
