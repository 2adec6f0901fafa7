/*
 * Collects the app's fixed values in one final class of static constants: integer codes naming
 * each server API request, update and font-size levels, preference and bundle key strings, logging
 * and debug switches, and page-statistics masks. The numeric groups reuse the same small integers
 * (FORCE_UPDATE and API_LOGIN are both 1, as are TEXT_SIZE_SMALL and CATEGORY_MODELTYPE_TITLE), so
 * a value only has meaning when compared within its own group. The mask strings form a tree rooted
 * at "p1": "p1-N" marks a second-level page and "p1-N-M" a page below it.
 * XMSApplication.initPageMaskDatas maps category keys onto many of these masks.
 */
package com.lorvabex.HealthAssistant.Config;

import android.app.Activity;

import com.lorvabex.HealthAssistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App常量字段配置文件
 * 
 */
public final class Constants
{
    /**
     * setting preference 标记
     */
    public static final String CONFIGURE_PREFERENCE = "ConfigurePreference";

    public static final int instance = 0;
    /**
     * 默认城市：太原市
     */
    public static final String DEFAULT_CITY = "太原";

    /**
     * 默认屏幕亮度
     */
    public static final int DEFAULT_SCREEN_LIGHT = 127;
    /**
     * 登录接口
     */
    public static final int API_LOGIN = 1;
    /**
     * 用户合法性
     */
    public static final int API_USER_VALIDITY = 2;
    /**
     * 注册接口
     */
    public static final int API_REGIST = 3;
    /**
     * 手机号注册
     */
    public static final int API_TEL_REGIST = 4;
    /**
     * 编辑用户信息
     */
    public static final int API_EDIT_USER_DATA = 5;
    /**
     * 找回密码
     */
    public static final int API_FIND_PWD = 6;
    /**
     * 订单
     */
    public static final int API_ORDER = 7;
    /**
     * 话题分类列表
     */
    public static final int API_TOPIC_CATEGORY_LIST = 8;
    /**
     * 话题列表
     */
    public static final int API_TOPIC_LIST = 9;
    /**
     * 话题
     */
    public static final int API_TOPIC = 11;
    /**
     * 资讯分类列表
     */
    public static final int API_INFO_CATEGORY_LIST = 12;
    /**
     * 收藏列表
     */
    public static final int API_COLLECT_LIST = 13;
    /**
     * 根据多个typeId获取资讯列表
     */
    public static final int API_INFO_LIST_BY_TYPEIDS = 14;
    /**
     * 根据typeId获取资讯列表
     */
    public static final int API_INFO_LIST_BY_TYPEID = 15;
    /**
     * 文章内容
     */
    public static final int API_INFO_DETAIL = 16;
    /**
     * 天气
     */
    public static final int API_WEATHER = 17;

    /**
     * 关键字搜索 
     */
    public static final int API_KEY_SEARCH = 10;
    /**
     * 反馈意见
     */
    public static final int API_FEEDBACK = 18;
    /**
     * 收藏夹标记
     */
    public static final int API_COLLECT_MARK = 19;
    /**
     * 是否已收藏
     */
    public static final int API_IS_FAV = 20;
    /**
     * 版本更新
     */
    public static final int API_UPDATE = 21;

    /**
     * 活动
     */
    public static final int API_ACTIVITY = 22;
    /**
     * 个人资料
     */
    public static final int ALTER_INFO = 23;
    /**
     * 启动页背景
     */
    public static final int API_SPLAE_BG = 24;
    /**
     * 检测更新
     */
    public static final int API_CHECKUPDATE = 25;
    /**
     * 获取频道id
     */
    public static final int API_GETCOLUMID = 26;
    /**
     * 今日话题mms消息列表
     */
    public static final int TODAYMMS = 27;
    /**
     * 今日话题mms消息列表详情
     */
    public static final int MMSDETAIL = 28;

    /**
     * 强制更新
     */
    public static final int FORCE_UPDATE = 1;
    /**
     * 建议更新
     */
    public static final int SUGGEST_UPDATE = 2;

    /**
     * 客户端token
     */
    public static final String CLIENT_TOKEN = "12345";

    /**
     * 1 小字体
     */
    public static final int TEXT_SIZE_SMALL = 1;
    /**
     * 2 中字体
     */
    public static final int TEXT_SIZE_MIDDLE = 2;

    /**
     * 3 大字体 
     */
    public static final int TEXT_SIZE_LARGE = 3;
    /**
     * 活动区域
     */
    public static final int API_ACTIVITY_AREA = 30;
    /**
     * 接受短信的频道设置
     */
    public static final int API_ACCEPTMSM = 31;
    /**
     * 用户行为流统计
     */
    public static final int API_BEHAVIOR_STATIS = 32;
    /**
     * 用户行为
     */
    public static final int API_BEHAVIOR_NEW = 33;
    /**
     * 获取新分类
     */
    public static final int API_CATEGORYLIST_NEW = 34;
    /**
     * 添加分类
     */
    public static final int API_ADDCATEGORYLIST_NEW = 35;
    /**
     * 文章赞
     */
    public static final int API_ARTICLESUPPORT_NEW = 36;

    /**
     * 模块显示类型：标题
     */
    public static final int CATEGORY_MODELTYPE_TITLE = 1;

    /**
     * 模块显示类型：图片标题
     */
    public static final int CATEGORY_MODELTYPE_IMAGETITLE = 2;

    /**
     * 文章赞
     */
    public static final int ARTICLE_SUPPORT_FLAG = 1;

    /**
     * 取消文章赞
     */
    public static final int ARTICLE_NOSUPPORT_FLAG = 2;

    /**
     * 赞标记key
     */
    public static final String SUPPORT_KEY = "supportflag";

    /**
     * 分类层级
     */
    public static final String CATEGORY_LEVEL = "categorylevel";

    /**
     * 分类名称
     */
    public static final String CATEGORY_NAME = "categoryName";

    /**
     * 分类模块显示类型
     */
    public static final String CATEGORY_MODELTYPE = "categorymodetype";

    /**
     * 分类模块URL
     */
    public static final String CATEGORY_MODELURL = "categorymodelurl";

    /**
     * 分类id
     */
    public static final String TYPE_ID = "typeid";

    /**
     * 强制下载广播
     */
    public static final String BROADCAST_FORCEDOWNLOAD = "forcedownload";

    /**
     * 日志tag
     */
    public static final String TAG = "XMS_TEST_TAG";

    /**
     * 调试状态
     */
    public static final boolean DEBUG = true;

    /**
     * 滚动时间
     */
    public static final int scrolltime = 300;

    /**
     * 页面统计的参数masks
     */
    public static final String PAGEMASK_HOME = "p1";//首页

    /**
     * Level suffixes appended to a category id to form keys of XMSApplication's page mask map. For
     * example, "42" + "_4" gives "42_4", which maps to PAGEMASK_SHKT_FOURTH, "p1-7-2".
     */
    public static final String PAGEMASK_LEVEL_FIRST = "_1";//一级分类
    public static final String PAGEMASK_LEVEL_SECOND = "_2";//二级
    public static final String PAGEMASK_LEVEL_THIRD = "_3";//三级
    public static final String PAGEMASK_LEVEL_FOURTH = "_4";//四级

    /**
     * Second-level keys are built as id + PAGEMASK_LEVEL_SPLIT + this int, so "0" + "_" + 2
     * becomes "0_2", the same text PAGEMASK_LEVEL_SECOND would give. Changing this value changes
     * every second-level key built this way.
     */
    public static final int PAGEMASK_LEVEL_VALUE = 2;//二级
    /**
     * Separator between the category id and the level number in mask map keys. It must match the
     * leading character of the PAGEMASK_LEVEL_* suffixes, or keys built the two ways stop
     * agreeing.
     */
    public static final String PAGEMASK_LEVEL_SPLIT = "_";//分隔符
    
    /**
     * 标题栏颜色
     */
    public static final int[] infoHealTitleColor = {R.color.titleHeadercolor0, R.color.titleHeadercolor1, R.color.titleHeadercolor2, R.color.titleHeadercolor3};


    /**
     * Second-level mask directly under home "p1"; no category key in XMSApplication's page mask
     * map points to it.
     */
    public static final String PAGEMASK_WEATHER_SECOND = "p1-1";//天气预报

    /**
     * Reached through category key "5_2" in the page mask map; its detail mask "p1-12-1" is keyed
     * "5_3". Mask numbers do not follow category ids (category 4 gives p1-11), so the map and
     * these constants must be edited together.
     */
    public static final String PAGEMASK_SSF_SECOND = "p1-12";

    public static final String PAGEMASK_SSF_THIRD = "p1-12-1";

    /**
     * Keyed "4_2" and "4_3" in the page mask map.
     */
    public static final String PAGEMASK_ZYT_SECOND = "p1-11";
    
    public static final String PAGEMASK_ZYT_THIRD = "p1-11-1";

    /**
     * Category "0": the second level is keyed "0_2" and the detail page "0_3".
     */
    public static final String PAGEMASK_TODAYTOPIC_SECOND = "p1-2";//今日话题列表

    public static final String PAGEMASK_TODAYTOPIC_THIRD = "p1-2-1";//今日话题详情

    /**
     * Category "1", keyed "1_2" and "1_3".
     */
    public static final String PAGEMASK_EVERY_SECOND = "p1-3";

    public static final String PAGEMASK_EVERY_THIRD = "p1-3-1";

    /**
     * Category "60", keyed "60_2" and "60_3".
     */
    public static final String PAGEMASK_ACTIVITYS_SECOND = "p1-5";//最新活动列表

    public static final String PAGEMASK_ACTIVITYS_THIRD = "p1-5-1";//活动详情

    /**
     * Category "42" is one of four categories with a fourth level: "42_2", "42_3" and "42_4" map
     * to p1-7, p1-7-1 and p1-7-2. A fourth-level mask ends in -2 instead of adding another
     * segment.
     */
    public static final String PAGEMASK_SHKT_SECOND = "p1-7";

    public static final String PAGEMASK_SHKT_THIRD = "p1-7-1";

    public static final String PAGEMASK_SHKT_FOURTH = "p1-7-2";

    /**
     * Category "41", also with three levels: "41_2", "41_3" and "41_4".
     */
    public static final String PAGEMASK_ZCRS_SECOND = "p1-8";

    public static final String PAGEMASK_ZCRS_THIRD = "p1-8-1";

    public static final String PAGEMASK_ZCRS_FOURTH = "p1-8-2";

    /**
     * Settings masks. This entry and the four below share the prefix p1-22, and none of them is
     * keyed in the page mask map.
     */
    public static final String PAGEMASK_SETTING_SECOND = "p1-22";//设置页面

    public static final String PAGEMASK_SETTING_YWDZ = "p1-22-1";

    public static final String PAGEMASK_SETTING_YJFK = "p1-22-2";//意见反馈

    public static final String PAGEMASK_SETTING_WEIBOSHARE = "p1-22-3";//微博分享设置

    public static final String PAGEMASK_SETTING_ABOUT= "p1-22-4";//关于

    /**
     * Category "61", with three levels keyed "61_2" to "61_4".
     */
    public static final String PAGEMASK_JQYS_SECOND = "p1-10";

    public static final String PAGEMASK_JQYS_THIRD = "p1-10-1";

    public static final String PAGEMASK_JQYS_FOURTH = "p1-10-2";

    /**
     * Category "43", with three levels keyed "43_2" to "43_4".
     */
    public static final String PAGEMASK_LXWY_SECOND = "p1-9";

    public static final String PAGEMASK_LXWY_THIRD = "p1-9-1";

    public static final String PAGEMASK_LXWY_FOURTH = "p1-9-2";

    /**
     * Category "6", keyed "6_2" and "6_3".
     */
    public static final String PAGEMASK_JMT_SECOND = "p1-14";

    public static final String PAGEMASK_JMT_THIRD = "p1-14-1";

    /**
     * Category "11", keyed "11_2" and "11_3".
     */
    public static final String PAGEMASK_MMG_SECOND = "p1-15";

    public static final String PAGEMASK_MMG_THIRD = "p1-15-1";

    /**
     * Category "7", keyed "7_2" and "7_3".
     */
    public static final String PAGEMASK_YXD_SECOND = "p1-16";

    public static final String PAGEMASK_YXD_THIRD = "p1-16-1";

    /**
     * Category "10", keyed "10_2" and "10_3".
     */
    public static final String PAGEMASK_QZY_SECOND = "p1-17";

    public static final String PAGEMASK_QZY_THIRD = "p1-17-1";

    /**
     * Category "13", keyed "13_2" and "13_3".
     */
    public static final String PAGEMASK_PFK_SECOND = "p1-18";

    public static final String PAGEMASK_PFK_THIRD = "p1-18-1";

    /**
     * Category "14", keyed "14_2" and "14_3".
     */
    public static final String PAGEMASK_TJT_SECOND = "p1-19";

    public static final String PAGEMASK_TJT_THIRD = "p1-19-1";

    /**
     * Category "9", keyed "9_2" and "9_3".
     */
    public static final String PAGEMASK_LXG_SECOND = "p1-20";

    public static final String PAGEMASK_LXG_THIRD = "p1-20-1";

    /**
     * Only a second-level mask exists here, and no category key refers to it.
     */
    public static final String PAGEMASK_DY_SECOND = "p1-6";

    /**
     * Category "8", keyed "8_2" and "8_3".
     */
    public static final String PAGEMASK_SHB_SECOND = "p1-13";

    public static final String PAGEMASK_SHB_THIRD = "p1-13-1";

    /**
     * Not reached through the page mask map; the search pages have no category key.
     */
    public static final String PAGEMASK_SEARCH_SECOND = "p1-21";//站内搜索

    public static final String PAGEMASK_SEARCH_THIRD = "p1-21-1";//站内搜索-三级页面

    public static final String PAGEMASK_SHARE_SECOND = "p1-23";//分享

    /**
     * Category "2", keyed "2_2" and "2_3".
     */
    public static final String PAGEMASK_COLLECT_SECOND = "p1-4";//收藏

    public static final String PAGEMASK_COLLECT_THIRD = "p1-4-1";//收藏-三级页面

    /**
     * Category "162", keyed "162_2" and "162_3".
     */
    public static final String PAGEMASK_CANCER_PREVENTION_SECOND = "p1-24";//癌症防治

    public static final String PAGEMASK_CANCER_PREVENTION_DETAIL_THIRD = "p1-24-1";//癌症防治-详情


    /**
     * Static list shared by the whole process. final fixes only the reference, so any code can add
     * or remove entries. ArrayList is not synchronized, so callers on several threads must
     * coordinate. Entries are strong references and stay reachable until they are removed.
     */
    public static final List<Activity> activitysList = new ArrayList<Activity>();

}
