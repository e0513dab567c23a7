/*
 * Server endpoint addresses, each built by joining BASE_URL, the API_BASE_PATH segment and an
 * endpoint path, apart from APP_UPDATE, which is written out in full. Because these are constant
 * expressions, the Java compiler copies the finished strings into every class that uses them, so a
 * change to BASE_URL only takes effect in callers that are recompiled.
 */
package com.hh.food.config;

/**
 * Description: HTTP地址
 */
public class HttpUrls {
    /**
     * Not derived from BASE_URL, so changing the host there leaves this address unchanged.
     */
    public static final String APP_UPDATE = "https://www.shop.example/api/version/update";
    public static final String API_BASE_PATH = "api/";
    /**
     * Both BASE_URL and API_BASE_PATH end with a slash, so plain concatenation gives a well-formed
     * path, e.g. BASE_URL + "api/" + "user/login".
     */
    public static final String BASE_URL = "https://www.shop.example/";

    // 用户相关
    public static final String USER_LOGIN_URL = BASE_URL + API_BASE_PATH + "user/login";
    public static final String USER_INTERGRAL_URL = BASE_URL + API_BASE_PATH + "user/integral";
    public static final String USER_UPDATE_URL = BASE_URL + API_BASE_PATH + "user/update";
    public static final String USER_CHECK_URL = BASE_URL + API_BASE_PATH + "user/check";
    /**
     * Resolves to the same address as USER_UPDATE_URL; the two differ only in name.
     */
    public static final String USER_UP_AVATOR = BASE_URL + API_BASE_PATH + "user/update";
    public static final String USER_CHANGE_PWD_URL = BASE_URL + API_BASE_PATH + "user/changepassword";

    public static final String COMMEMT_LIST=BASE_URL+ API_BASE_PATH+"user/getcomment";
    public static final String REGEDIT_URL=BASE_URL + API_BASE_PATH + "user/regedit";
    public static final String GET_VERIFY_URL=BASE_URL + API_BASE_PATH + "user/getverify";
    public static final String USER_UPDATE_PWD=BASE_URL + API_BASE_PATH + "user/resetpassword";

    //最新的动态
    public static final String ARTICLE_LIST_URL = BASE_URL  + API_BASE_PATH + "article/getlist";
    public static final String ARTICLE_GET_INFO_URL = BASE_URL + API_BASE_PATH + "article/getinfo";

    public static final String RDHD_URL = BASE_URL + API_BASE_PATH + "home/rdhd";
    //热门活动详情
    public static final String RDHD_INFO = BASE_URL + API_BASE_PATH + "home/rdhdinfo";
    public static final String PPSJ_URL = BASE_URL + API_BASE_PATH + "home/ppsj";
    public static final String JRTJ_URL = BASE_URL + API_BASE_PATH + "home/jrtj";
    public static final String USER_RECENT_VIEW_URL=BASE_URL + API_BASE_PATH + "user/recentview";

    public static final String DBGG_URL=BASE_URL +API_BASE_PATH + "home/dbgg";
    public static final String TJSP_URL=BASE_URL + API_BASE_PATH +"home/tjsp";
    public static final String FJMS_URL=BASE_URL+ API_BASE_PATH + "home/fjms";
    public static final String USER_GET_TESTTIMONINAL_URL=BASE_URL +API_BASE_PATH + "user/gettestimonial";

//产品的二级分类
    public static final String CATEOGRY_URL=BASE_URL + API_BASE_PATH + "mergoods/getcategory";
    //分类里面的商品列表
    public static final String SEARCH_URL = BASE_URL + API_BASE_PATH + "mergoods/search/";
    public static final String GET_INFO_URL=BASE_URL + API_BASE_PATH +"mergoods/getinfo";
    /**
     * Favorite list, add and delete share the favorite/ prefix and differ only in the final
     * segment.
     */
    public static final String FAVORITE_LIST_URL = BASE_URL + API_BASE_PATH + "favorite/getlist";

    public static final String FAVORITE_ADD_URL = BASE_URL + API_BASE_PATH + "favorite/add";
    public static final String FAVORITE_DELETE_URL = BASE_URL + API_BASE_PATH + "favorite/delete";

    /**
     * Order create, list and delete share the order/ prefix and differ only in the final segment.
     */
    public static final String ORDER_CREATE_URL = BASE_URL + API_BASE_PATH + "order/create";

    public static final String ORDER_LIST_URL = BASE_URL + API_BASE_PATH + "order/getlist";
    public static final String ORDER_DELETE_URL = BASE_URL + API_BASE_PATH + "order/delete";
    public static final String GOODS_ADD_COMMENT=BASE_URL + API_BASE_PATH + "mergoods/addcomment";
//关于我们
public static final String INFO_GYWM_COMMENT=BASE_URL + API_BASE_PATH + "info/gywm";
    //联系我们
    public static final String CALL_US=BASE_URL + API_BASE_PATH + "info/lxwm";
    //服务中心
    public static final String SERVICE_CENTER=BASE_URL + API_BASE_PATH + "info/fwzx";
}
