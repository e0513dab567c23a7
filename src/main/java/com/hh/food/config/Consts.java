/*
 * Shared constant keys and defaults for the app: fragment and bundle keys, intent extra keys,
 * preference key names, cache settings and a login result code, all read by other classes as
 * static finals.
 */
package com.hh.food.config;

/**
 * Title: Consts.java
 * <p/>
 * Description: 全局常量定义
 */
public class Consts {
    public static final String APP_ID = "222222";

    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    public static final String BUNDLE = "bundle";

    public static final String INTENT_KEY_NEED_REFRESH = "needRefresh";

    public static final String SP_FILE_NAME_STRING = "sp_config";//配置信息文件名称
    /**
     * These three keys name the intent extras UpdateAppService reads for the download's display
     * name, notification icon and URL.
     */
    public static final String UPDATE_APP_NAME = "uodate_app_name";//要更新的app(显示的名字)
    public static final String UPDATE_APP_NOTIFACTION_ICON = "update_app_notifaction";//app图标
    public static final String UPDATE_APP_URL = "update_app_url_key";//app下载地址
    public static final String DB_HAS_INIT = "db_has_init";
    public static final String USER_ID = "user_id";
    public static final String LOCATION_CITY = "location_city";
    public static final String LOCATION_CITY_ID = "location_city_id";

    /**
     * 缓存默认时间
     */
    public static final long CACHE_EXPRE_TIME = 5000;
    /**
     * 缓存目录
     */
    public static final String CHAHE_PATH = "/Android/data/";

    /**
     * 用户登录成功
     */
    public static final int USER_LOGIN_OK = 0xd;

}
