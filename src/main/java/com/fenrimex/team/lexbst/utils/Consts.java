/*
 * Holds app-wide constants: server and web addresses, integer codes that tag screens and list
 * types, ad and app ids, and string keys for cached data and flags, grouped under block comments
 * naming each store. Most fields are compile-time constants, so the compiler copies their values
 * into every class that reads them. APP_HOST, WEB_SOCKET_PATH and YOU_PAI_YUN_HOST are not,
 * because they come from System.getProperty when the class is initialized.
 */
package com.fenrimex.team.lexbst.utils;

/**
 * Turns off all compiler and IDE warnings for the whole class.
 */
@SuppressWarnings("ALL")
public final class Consts {

    /**
     * The values below are fixed endpoints. APP_HOST, WEB_SOCKET_PATH and YOU_PAI_YUN_HOST can be
     * set by the system properties lexbst.app.host, lexbst.web.socket.path and lexbst.image.host.
     * Some fields are non-final, so other code can reassign them at runtime.
     */
    public static final String GAME = "https://wechat.portal.example/game";

    /**
     * Read once when Consts is first initialized; setting lexbst.app.host after that leaves this
     * field unchanged. The default ends with a slash after index.php.
     */
    public static String APP_HOST = System.getProperty("lexbst.app.host", "https://app.portal.example/index.php/");
    /**
     * Same one-time read for lexbst.web.socket.path; the default uses the wss scheme on port 9000.
     */
    public static String WEB_SOCKET_PATH = System.getProperty("lexbst.web.socket.path", "wss://server.portal.example:9000");
    /**
     * Unlike the two fields above, these three are plain literals with no system property
     * override.
     */
    public static String OPERATER = "YOUR_OPERATOR";
    public static String PASSWORD = "YOUR_PASSWORD";
    public static String SPACE = "YOUR_SPACE";

    //景区系统线上
    public static final String SCENIC_HOST_URL = "http://demo.scenic.example/Api/Seller/api.json";

    /**
     * 轮播间隔 ms
     */
    public static final int bannerDelayTime = 4000;

    /**
     * 界面唯一标记：
     * 资讯
     */
    public final static int TYPE_INFO = 100;
    /**
     * Screen codes are compared by value, so names that share a number cannot be told apart; 103,
     * 104, 105, 111 and 112 are each used by two names in this class.
     */
    public final static int TYPE_SEARCH_INFO = 101;
    /**
     * 界面唯一标记：品牌
     */
    public final static int TYPE_SEARCH_BRAND = 102;
    /**
     * Equal to TYPE_INFO_AD below, so a switch over these codes cannot list both as case labels.
     */
    public final static int TYPE_SEARCH_PHONE = 103;
    /**
     * 界面唯一标记：首页-资讯
     */
    public final static int TYPE_INFO_AD = 103;
    /**
     * Same value as TYPE_REFUND_GOODS; an equality check cannot tell the two apart.
     */
    public final static int TYPE_HOME_SQUARE = 111;
    /**
     * Same value as TYPE_REFUND_OTHER.
     */
    public final static int TYPE_HOME_NEWS = 112;
    /**
     * 界面唯一标记：订单
     */
    public final static int TYPE_ORDER_CARD = 105;
    /**
     * Shares 104 with TYPE_BRAND_CASH, just as TYPE_ORDER_CARD above shares 105 with
     * TYPE_BRAND_COUPON.
     */
    public final static int TYPE_ORDER_GOODS = 104;
    /**
     * 界面唯一标记：商家
     */
    public final static int TYPE_BRAND_CASH = 104;
    public final static int TYPE_BRAND_COUPON = 105;
    /**
     * Each of the codes 106 to 110 is used by one name only.
     */
    public static final int TYPE_BRAND_ACTIVITY = 106;
    public static final int TYPE_STORE_ACTIVITY = 107;
    public final static int TYPE_STORE_COUPON = 108;
    public final static int TYPE_STORE_PAY_COUPON = 109;
    public static final int TYPE_STORE_PHYSICAL = 110;
    /**
     * 200 lies outside the 100 to 112 block used by the other screen codes.
     */
    public static final int TYPE_ADVERTISE = 200;

    public static final int TYPE_REFUND_GOODS = 111;


    public static final int TYPE_REFUND_OTHER = 112;

    /**
     * Fixed web base address; unlike APP_HOST it has no property override.
     */
    public final static String H5_NORMAL = "https://wechat.portal.example/";
    /**
     * AI聊天
     */
    public final static String AI_URL = "https://gpt.assistant.example/h5/?bbhn";
    public final static String AI_TITLE = "百事通AI智能创作助手";
    public final static String AI_DES = "AI人工智能帮你答疑,写作,绘画,出方案等,是你工作生活的智能帮手";
    public final static String AI_IMAGE = "http://images.portal.example/upYun/PushKind/2023/07/07/1688700297738_80582.jpg!/rotate/auto";

    /**
     * 图片服务器地址
     */
    public static final String YOU_PAI_YUN_HOST = System.getProperty("lexbst.image.host", "http://images.portal.example/");

    /**
     * 广告识别码
     */
    public static final String AD_ID = "YOUR_AD_ID";

    /**
     * 微信资源
     */
    public final static int WX_CODE = 1980;
    /**
     * Fixed application package name string, a compile-time constant like most fields here.
     */
    public static final String WX_PACKAGE_NAME = "com.tencent.mm";

    /**
     * 腾讯广告
     */
    public static final String GD_PID = "YOUR_GD_PID";
    public static final String GD_APPID = "YOUR_GD_APPID";
    public static final String GD_PLATFORM_PID = "YOUR_GD_PLATFORM_PID";
    public static final String GD_SPLASH_PID = "YOUR_GD_SPLASH_PID";

    /**
     * shared_db_main
     */
    public static final String MAIN_BOTTOMBAR_DATA = "main_bottombar_data";

    /**
     * shared_db_home
     */
    public static final String DB_HOME_INFO_DATA = "db_home_info_data";
    /**
     * Each key in this block is a distinct string, so a value stored under one never overwrites
     * another; lookups match the string, not the field name.
     */
    public static final String DB_HOME_INFO_DATA_NEW = "db_home_info_data_new";
    public static final String DB_HOME_INFO_DATA_TUIJIAN = "db_home_info_data_tuijian";
    public static final String DB_HOME_INFO_DATA_HISTORY = "db_home_info_data_history";
    public static final String DB_HOME_BRAND_BANNER_DATA = "db_home_brand_banner_data";
    public static final String DB_HOME_INFO_BANNER_DATA = "db_home_info_banner_data";
    public static final String DB_HOME_INFO_NEW_DATA = "db_home_info_new_data";
    public static final String DB_HOME_INFO_DATA_ALL = "db_home_info_data_all";

    public final static String DB_HOME_VERIFYVERSION = "db_home_verifyversion";
    public final static String NEW_VERSION = "new_version";
    public final static String ANDROID_RELEASE_STATUS = "android_release_status";

    /**
     * 红点
     */
    public final static String RED_P_HOME_MY = "red_p_home_my";
    /**
     * Red-dot flag keys; every value starts with red_p_home, like its field name.
     */
    public static final String RED_P_HOME_VIDEO = "red_p_home_video";
    public final static String RED_P_HOME_MY_VIP_INTRU = "red_p_home_my_vip_intru";
    public final static String RED_P_HOME_MY_USE_EDU = "red_p_home_my_use_edu";
    public final static String RED_P_HOME_MY_NEAR_SOTRE = "red_p_home_my_near_sotre";
    public final static String RED_P_HOME_MY_RELEASE_SOTRE = "red_p_home_my_release_sotre";
    public final static String RED_P_HOME_MY_TOOL_SOTRE = "red_p_home_my_tool_sotre";


    /**
     * shared_db_home_local
     */
    public static final String DB_LOCAL_HOME_SEARCHHIS = "db_local_home_searchhis";
    public static final String DB_LOCAL_YX_TOP_DATA = "db_local_yx_top_data";

    /**
     * shared_db_search
     */
    public static final String GOODS_SEARCH_HISTORY_DATA = "goods_search_history_data";

    /**
     * shared_db_brand
     */
    public static final String DB_BRAND_RECOMMEND_INFO_DATA = "db_brand_recommend_info_data";
    public static final String DB_BRAND_NEW_INFO_DATA = "db_brand_new_info_data";
    public static final String DB_BRAND_HOT_INFO_DATA = "db_brand_hot_info_data";
    public static final String DB_BRAND_NEAR_INFO_DATA = "db_brand_near_info_data";
    public static final String DB_BRAND_INFO_DATA = "db_brand_info_data";

    /**
     * shared_db_store
     */
    public static final String AREA_CODE_LOC_SELECT = "area_code_loc_select";
    /**
     * Keys for the SELECT set of area, city and coordinates; the CURRENT keys below are separate
     * strings, so writing one set leaves the other intact.
     */
    public static final String CITY_LOC_SELECT = "city_loc_select";
    public static final String LAT_LOC_SELECT = "lat_loc_select";
    public static final String LNG_LOC_SELECT = "lng_loc_select";

    public static final String AREA_CODE_LOC_CURRENT = "area_code_loc_current";
    public static final String CITY_LOC_CURRENT = "city_loc_current";
    public static final String LAT_LOC_CURRENT = "lat_loc_current";
    public static final String LNG_LOC_CURRENT = "lng_loc_current";
    public static final String ADDERESS_LOC_CURRENT = "adderess_loc_current";
    public static final String DISTRICT_LOC_CURRENT = "district_loc_current";
    public static final String PROVINCE_LOC_CURRENT = "province_loc_current";

    public static final String ISCHANGED_SELECTCITY = "ischanged_selectcity";
    /**
     * shared_db_config
     */
    public static final String RAND_STRING = "rand_string";
    public static final String USER_AGREEMENT = "user_agreement";


    /**
     * shared_db_user
     */
    public static final String USER_MID = "mid_user";
    /**
     * Values reverse the field name's word order, e.g. USER_MID is mid_user, so search for the
     * string value when tracing stored data.
     */
    public static final String USER_TOKEN = "token_user";
    public static final String USER_OPEN_ID = "openid_user";
    /**
     * Unlike the snake_case keys around it, this value is the camelCase string isLogin, and string
     * comparison is case-sensitive.
     */
    public final static String ISLOGIN = "isLogin";
    public final static String IS_VIP = "is_vip";
    public final static String IS_LEAGUE = "is_league";
    public final static String TEAM_NAME = "team_name";
    public final static String REPORTER_NAME = "reporter_name";
    public final static String REPORTER_TYPE = "reporter_type";
    public final static String IS_BIND_SHOP = "is_bind_shop";
    //水滴数
    public static final String USER_POINT = "user_point";
    public static final String USER_LEVEL = "user_level";
    public static final String USER_LEVEL_NAME = "user_level_name";
    public static final String USER_LEVEL_POINT = "user_level_point";
    //用户基本信息
    public final static String USER_INPUT_NAME = "user_input_name";
    /**
     * Profile keys end in _user like the login keys above, except USER_INPUT_NAME.
     */
    public static final String USER_AVATER_USER = "avater_user";
    public static final String USER_NAME = "nickname_user";
    public static final String USER_USERSIGN = "usersign_user";
    public static final String USER_SEX = "sex_user";
    public static final String USER_PROVINCE_CODE = "province_code_user";
    public static final String USER_CITY_CODE = "city_code_user";
    public static final String USER_PROVINCE = "province_user";
    public static final String USER_CITY = "city_user";
    //是否绑定推荐码
    public static final String USER_IS_BIND_CODE = "is_bind_code_user";
    //是否为合伙人
    public static final String USER_IS_PARTNER = "is_partner_user";
    public static final String USER_SHOP_ID = "shop_id_user";

    //商家缓存
    public static final String USER_AVATER_CP = "user_avater_cp";
    public static final String USER_NAME_CP = "user_name_cp";
    /**
     * shared_db_addconfig
     */
    public final static String FREE_SHIPPING = "free_shipping";

    /**
     * shared_db_uses
     */
    public final static String GD_AD_SHOW = "gd_ad_show";
    public final static String USER_AGENT_STATUS = "user_agent_status";
    /**
     * shared_db_simple
     */
    public final static String IS_FIRST = "is_first_search";
    /**
     * The value is is_first_search, not is_first, so lookups must use the constant rather than a
     * string built from the field name.
     */
    public final static String IS_FIRST_CLOSE = "is_first_close";
    public final static String IS_FIRST_RABIT = "is_first_rabit";
    public final static String IS_FIRST_BRAND = "is_first_brand";
    public final static String IS_FIRST_APPLY = "is_first_apply";
    /**
     * shared_db_right
     */
    public static final String SPLASH_IMAGE_CACHE = "splash_image_cache";
    /**
     * shared_db_vip开通会员
     */
    public static final String USER_USERPHONE = "user_userphone";
    public static final String USER_IS_BIND_PHONE = "user_is_bind_phone";
    /**
     * shared_db_dishshop（商家扫码点餐时缓存的当前餐饮店ID和名称、地址信息）
     */
    public final static String DISH_SHOP_ID = "dish_shop_id";
    public final static String DISH_SHOP_NAME = "dish_shop_name";
    public final static String DISH_SHOP_ADDRESS = "dish_shop_address";
    public final static String DISH_SHOP_AVATAR = "dish_shop_avatar";

    public final static String OPEN_VOICE = "open_voice";

    /**
     * Declared ahead of the shared_db_bluthfirst heading, so that heading does not cover it.
     */
    public static final String BLUTH_INFO_CACHE = "bluth_info_cache";
    /**
     * shared_db_bluthfirst
     */
    public static final String BLUTH_AUTO_PRINT = "bluth_auto_print";
    /**
     * Address and name keys that sit with BLUTH_AUTO_PRINT.
     */
    public static final String BLUTH_AUTO_PRINT_ADDRESS = "bluth_auto_print_address";
    public static final String BLUTH_AUTO_PRINT_NAME = "bluth_auto_print_name";

    /**
     * shared_db_onallpay_time
     */
    public static final String IS_ON_ALIPAY = "is_on_alipay";
}
