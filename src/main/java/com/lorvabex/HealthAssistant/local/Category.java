/*
 * Holds one home-grid category together with the column names and database constants used to store
 * it. Two names are reserved: + marks the add placeholder and none an empty slot. The public
 * constructors reject both, so only newAddInstance and newNoneInstance create such entries. isAdd,
 * isNone, isRealCategory and isHomePageRequired read these markers to tell placeholders from real
 * items.
 */
package com.lorvabex.HealthAssistant.local;

import android.provider.BaseColumns;

import java.util.Random;

public class Category implements BaseColumns,Comparable<Category> {

	public static final String DATABASE_NAME = "category.db";
	public static final int DATABASE_VERSION = 4;	// 版本号
	public static final String TABLE_NAME = "category";
	public static final String RECORDE_TABLE_NAME = "categoryrecord";
	public static final String CATEGORY_NAME = "name";
	public static final String CATEGORY_ID = "category_id";
	public static final String CATEGORY_GZ = "gz";  // 用于记录关注
	
	public static final String CATEGORY_TYPE_ZT = "1"; // 用于记录数据为专题
	public static final String CATEGORY_TYPE_ZX = "2";// 用于记录数据为专家专区
	
	public static final String CATEGORY_ICON = "icon";
	public static final String CATEGORY_SICON = "sicon";
	public static final String CATEGORY_USER_PHONE = "userphone";
		
	public static final String CATEGORY_VIP = "vip";
	public static final String CATEGORY_TYPE = "type";
	public static final String CATEGORY_POSITION = "position";
	public static final String CATEGORY_REQUIRED="required";
	public static final String CATEGORY_LOCAL_ICON="localicon";  // 固定模块类的图片 
	public static final String CATEGORY_LOCAL_SICON="localsicon";  // 固定模块类的图片 
	
	public static final String CATEGORY_MODELTYPE="modeltype";  // 模块网页类型
	public static final String CATEGORY_MODELTYPE_URL="modeltypeurl";  // 模块网页URL
	
	public static final String CATEGORY_EDIT="isdeit";  // 是否可编辑
	
	public static final String CATEGORY_ORDERED="oreded";  //可编辑是否排序
	
	public static final int TYPE_TOPIC_LIST	= 1;    // 专题列表
	public static final int TYPE_INFO_LIST	= 2;    // 咨询列表
	
	public static final int TYPE_TOADY_TOPIC =  10001;  // 今日推荐专题列表
	public static final int TYPE_TOADYMMS =  10002;  // 今日推荐短信列表
	public static final int TYPE_USER_COLLECT =  10003;  // 我的收藏
	public static final int TYPE_ACTIVITYAREA =  10004;  // 活动专区
	
	public static final String MARK_ADD = "+"; // 判定是否为 '添加按钮'的分类
	public static final String MARK_NONE = "none"; // 判定是否为 空分类
	
	public static final String VISITOR_PHONE = "0"; // 游客手机号
	
	private static Random random = new Random();
	/**
	 * Plain public field; getOreded and setOreded read and write it directly.
	 */
	public int oreded;
	/**
	 * Backs both isDelete/setDelete and isCanDelete/setCanDelete; new categories start deletable.
	 */
	public boolean isDelete = true;
	
	private int close = 0;
	
	private int vip = 0;
	
	private String categoryId;  //类型id
	
	private String userPone; //手机号
	private String name;
	
	private String sIcon;
	
	private String icon;
	
	private String localIcon;
	
	private String localSicon;
	
	private int type;
	
	/**
	 * Stays -1 until a position is assigned; PagedDragDropGrid.SavePosition numbers saved items
	 * from 1.
	 */
	private int position=-1;
	
	private int required;
	private int show;
	
	private int modelType;
	private String modelTypeUrl;
	

	/**
	 * Used only by the factory methods, so placeholders skip the reserved-name check.
	 */
	private Category() { }
	
	
	/**
	 * The vip flag is set to 1 or 0 at random here; use the two-argument form to choose it.
	 */
	public Category(String name) {
		
		if (MARK_ADD.equals(name) || MARK_NONE.equals(name))
			throw new IllegalArgumentException("Category name not be '+' or 'none'");
		this.name = name;
		if (random.nextBoolean())
			vip = 1;
		else
			vip = 0;
	}
 
	/**
	 * Stores vip as given; any value other than 1 makes isVip false.
	 */
	public Category(String name, int vip) {
		if (MARK_ADD.equals(name) || MARK_NONE.equals(name))
			throw new IllegalArgumentException("Category name not be '+' or 'none'");
		this.name = name;
		this.vip = vip;
	}
	
	/**
	 * Goes through the private constructor, so all other fields keep their defaults, e.g. position
	 * -1 and vip 0.
	 */
	public static Category newNoneInstance() {
		Category category = new Category();
		category.setName(Category.MARK_NONE);
		return category;
	}

	public static Category newAddInstance() {
		Category category = new Category();
		category.setName(Category.MARK_ADD);
		return category;
	}
	
	/**
	 * True for the add placeholder or when required is 1.
	 */
	public boolean isHomePageRequired() {
		return Category.MARK_ADD.equals(this.name) || this.required == 1;
	}
	
	public boolean isVip() {
		return vip == 1;
	}

	public boolean isAdd() {
		return MARK_ADD.equals(name);
	}

	public boolean isNone() {
		return MARK_NONE.equals(name);
	}

	public String getName() {
		return name;
	}
	
	
	/**
	 * getsIcon/setsIcon and getSIcon/setSIcon read and write the same sIcon field.
	 */
	public String getsIcon() {
		return sIcon;
	}

	public void setsIcon(String sIcon) {
		this.sIcon = sIcon;
	}

	public String getLocalIcon() {
		return localIcon;
	}

	public void setLocalIcon(String localIcon) {
		this.localIcon = localIcon;
	}

	public String getLocalSicon() {
		return localSicon;
	}

	public void setLocalSicon(String localSicon) {
		this.localSicon = localSicon;
	}

	public String getUserPone() {
		return userPone;
	}

	public void setUserPone(String userPone) {
		this.userPone = userPone;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public int getOreded() {
		return oreded;
	}

	public void setOreded(int oreded) {
		this.oreded = oreded;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
    public int getClose(){
    	
    	return close;
    }
    public void setClose(int close){
    	this.close = close;
    	
    }

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getRequired() {
		return required;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public String getSIcon() {
		return sIcon;
	}

	public void setSIcon(String sIcon) {
		this.sIcon = sIcon;
	}

	
	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}
	
      /**
       * Every pair compares equal, so a stable sort such as Collections.sort leaves the order
       * unchanged.
       */
      @Override
      public int compareTo(Category catetory ){
          return 0;
      }
	public boolean isRealCategory() {
		// Unlike isAdd and isNone, this calls equals on name itself, so it needs a non-null name.
		return !this.name.equals("+")&&!this.name.equals("none");
	}



	public boolean isCanDelete() {
		return this.isDelete;
	}



	public void setCanDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}



	public int getModelType() {
		return modelType;
	}



	public void setModelType(int modelType) {
		this.modelType = modelType;
	}



	public String getModelTypeUrl() {
		return modelTypeUrl;
	}



	public void setModelTypeUrl(String modelTypeUrl) {
		this.modelTypeUrl = modelTypeUrl;
	}



}
