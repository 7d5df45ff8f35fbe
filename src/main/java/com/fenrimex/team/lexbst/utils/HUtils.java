package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.util.Log;

import com.fenrimex.team.lexbst.ApplicationUtil;

/**
 * 获取app存取的一些数据类.
 */
public class HUtils {

    /**
     * 清除退出登录缓存数据
     */
    public static void clearLoginInfo() {
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "avater_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "mid_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "city_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "nickname_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "sex_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "token_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "openid_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "city_code_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "province_code_user", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "province_user", "");
        // isLogin is the flag isLogin() reads, with false as its default. Writing false here
        // matches a fresh install.
        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "isLogin", false);
        // new_version is reset to the same false that getNewVersion() returns when the key is
        // absent.
        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "new_version", false);
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "shop_id_user", "");
        // is_on_alipay is cleared to "", and getAlipay() only returns true for "1", so Alipay
        // reads as off after logout.
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "is_on_alipay", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "user_level", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "user_level_name", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "user_level_point", "");
        // rand_string is cleared along with the token, so getRandString() returns "" until it is
        // stored again.
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "rand_string", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "reporter_name", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "reporter_type", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "team_name", "");
        // This key is reset to "1", not "", because "1" is also the default in
        // getAndroidReleaseStatus(). Changing one of the two without the other would make a
        // logged-out user differ from a fresh install.
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "android_release_status", "1");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "dish_shop_name", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "dish_shop_address", "");
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "dish_shop_avatar", "");
    }

    /**
     * 获取用户昵称
     */
    public static String getUserName() {
        // Every getter returns a non-null default when the key is absent, so callers test for ""
        // rather than null. The two-argument reads further down are the exception.
        return SharedPrefHelper.getString(getApplication(), "nickname_user", "");
    }

    /***
     * 安卓上架状态
     */
    public static String getAndroidReleaseStatus() {
        // The default "1" must stay equal to the value written in clearLoginInfo().
        return SharedPrefHelper.getString(getApplication(), "android_release_status", "1");
    }

    /**
     * 记者类型
     *
     * @return the reporter type
     */
    public static String getReporterType() {
        return SharedPrefHelper.getString(getApplication(), "reporter_type", "");
    }

    /**
     * 记者名称
     *
     * @return the reporter name
     */
    public static String getReporterName() {
        return SharedPrefHelper.getString(getApplication(), "reporter_name", "");
    }

    /**
     * 报名团队名称
     *
     * @return the team name
     */
    public static String getTeamName() {
        return SharedPrefHelper.getString(getApplication(), "team_name", "");
    }

    /**
     * 获取免邮费的金额
     */
    public static String getFreeShipping() {
        // The amount is stored and returned as text, so callers must parse it. When the key was
        // never written, "500" is returned.
        return SharedPrefHelper.getString(getApplication(), "free_shipping", "500");
    }

    /**
     * 获取有餐品的店铺名称
     */
    public static String getDishShopName() {
        return SharedPrefHelper.getString(getApplication(), "dish_shop_name", "");
    }

    /**
     * 获取有餐品的店铺地址
     */
    public static String getDishShopAddress() {
        return SharedPrefHelper.getString(getApplication(), "dish_shop_address", "");
    }

    /**
     * 获取有餐品的店铺头像
     */
    public static String getDishShopAvatar() {
        return SharedPrefHelper.getString(getApplication(), "dish_shop_avatar", "");
    }

    /**
     * 获取有餐品的店铺id
     */
    public static String getDishShopId() {
        return SharedPrefHelper.getString(getApplication(), "dish_shop_id", "");
    }

    /**
     * cp用户姓名
     *
     * @return the cp user name
     */
    public static String getCpUserName() {
        return SharedPrefHelper.getString(getApplication(), "user_name_cp", "");
    }

    /**
     * 返回用户的mid
     */
    public static String getUserMid() {
        return SharedPrefHelper.getString(getApplication(), "mid_user", "");
    }

    /**
     * 返回用户shop_id
     */
    public static String getShop_id() {
        return SharedPrefHelper.getString(getApplication(), "shop_id_user", "");
    }

    /**
     * 返回用户的token
     */
    public static String getToken() {
        return SharedPrefHelper.getString(getApplication(), "token_user", "");
    }

    /**
     * 返回用户头像
     */
    public static String getUsetHead() {
        return SharedPrefHelper.getString(getApplication(), "avater_user", "");
    }

    /**
     * 返回cp用户头像
     */
    public static String getCpUserHead() {
        return SharedPrefHelper.getString(getApplication(), "user_avater_cp", "");
    }

    /**
     * 返回用户性别
     */
    public static String getUserSex() {
        return SharedPrefHelper.getString(getApplication(), "sex_user", "");
    }

    /**
     * 返回用户是否开启语音
     */
    public static boolean openVoice() {
        return SharedPrefHelper.getBoolean(getApplication(), "open_voice", true);
    }

    /**
     * Gets new version.
     *
     * @return the new version
     */
    public static boolean getNewVersion() {
        return SharedPrefHelper.getBoolean(getApplication(), "new_version", false);
    }

    /**
     * 返回积分数量
     */
    public static String getPoint() {
        // The default "0" lets callers parse a number even before the points are stored.
        return SharedPrefHelper.getString(getApplication(), "user_point", "0");
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        return SharedPrefHelper.getBoolean(getApplication(), "isLogin", false);
    }

    /**
     * 获取用户手机号
     *
     * @return the user phone
     */
    public static String getUserPhone() {
        // The default is a non-empty display string, so an empty check cannot tell whether a phone
        // is bound. Use isBindPhone() for that.
        return SharedPrefHelper.getString(getApplication(), "user_userphone", "未绑定");
    }

    /**
     * Only the exact string "1" counts as bound. An absent key reads as "0", so the result is
     * false. Any other stored value, including "" or "true", also gives false.
     */
    public static boolean isBindPhone() {
        String isBindPhone = SharedPrefHelper.getString(getApplication(), "user_is_bind_phone", "0");
        return ("1".equals(isBindPhone)) ? true : false;
    }


    /**
     * 是否是城区合伙人
     *
     * @return the string
     */
    public static String isPartner() {
        return SharedPrefHelper.getString(getApplication(), "is_partner_user", "");
    }

    /**
     * 得到用户个性签名
     */
    public static String getUserSign() {
        return SharedPrefHelper.getString(getApplication(), "usersign_user", "");
    }

    /**
     * 获取当前选中城市
     *
     * @return the loc city select
     */
    public static String getLocCitySelect() {
        // The selected city, area code, latitude and longitude each have a fixed non-empty
        // default. Callers therefore always get a usable location even before one is chosen. If
        // one default is changed, the others should be kept consistent with it.
        return SharedPrefHelper.getString(getApplication(), "city_loc_select", "包河区");
    }

    /**
     * 获取当前定位城市
     *
     * @return the loc city current
     */
    public static String getLocCityCurrent() {
        // The current-location keys default to "", unlike the selected-location keys. An empty
        // result means no location has been stored yet.
        return SharedPrefHelper.getString(getApplication(), "city_loc_current", "");
    }

    /**
     * Gets loc area current.
     *
     * @return the loc area current
     */
    public static String getLocAreaCurrent() {
        return SharedPrefHelper.getString(getApplication(), "district_loc_current", "");
    }

    /**
     * Gets loc priviace current.
     *
     * @return the loc priviace current
     */
    public static String getLocPrivinceCurrent() {
        return SharedPrefHelper.getString(getApplication(), "province_loc_current", "");
    }

    /**
     * Gets loc areacode select.
     *
     * @return the loc areacode select
     */
    public static String getLocAreacodeSelect() {
        return SharedPrefHelper.getString(getApplication(), "area_code_loc_select", "340111");
    }

    /**
     * Gets search his.
     *
     * @return the search his
     */
    public static String getSearchHis() {
        return SharedPrefHelper.getString(getApplication(), "db_local_home_searchhis", "");
    }

    /**
     * Gets lat.
     *
     * @return the lat
     */
    public static String getLat() {
        return SharedPrefHelper.getString(getApplication(), "lat_loc_current", "");
    }

    /**
     * Gets lat select.
     *
     * @return the lat select
     */
    public static String getLatSelect() {
        return SharedPrefHelper.getString(getApplication(), "lat_loc_select", "31.79937");
    }

    /**
     * Gets lng.
     *
     * @return the lng
     */
    public static String getLng() {
        return SharedPrefHelper.getString(getApplication(), "lng_loc_current", "");
    }

    /**
     * Gets lng select.
     *
     * @return the lng select
     */
    public static String getLngSelect() {
        return SharedPrefHelper.getString(getApplication(), "lng_loc_select", "117.316736");
    }

    /**
     * Gets home info data all.
     *
     * @return the home info data all
     */
    public static String getHomeInfoData_ALL() {
        return SharedPrefHelper.getString(getApplication(), "db_home_info_data_all", "");
    }

    /**
     * Gets home info data hot.
     *
     * @return the home info data hot
     */
    public static String getHomeInfoData_HOT() {
        return SharedPrefHelper.getString(getApplication(), "db_home_info_data_tuijian", "");
    }

    /**
     * Gets home info data new.
     *
     * @return the home info data new
     */
    public static String getHomeInfoData_NEW() {
        return SharedPrefHelper.getString(getApplication(), "db_home_info_data_new", "");
    }

    /**
     * Gets home info data his.
     *
     * @return the home info data his
     */
    public static String getHomeInfoData_HIS() {
        return SharedPrefHelper.getString(getApplication(), "db_home_info_data_history", "");
    }

    /**
     * Gets home info data.
     *
     * @return the home info data
     */
    public static String getHomeInfoData() {
        return SharedPrefHelper.getString(getApplication(), "db_home_info_data", "");
    }

    /**
     * Gets home new data.
     *
     * @return the home new data
     */
    public static String getHomeNewData() {
        return SharedPrefHelper.getString(getApplication(), "db_home_info_new_data", "");
    }

    /**
     * Gets verify count.
     *
     * @return the verify count
     */
    public static String getVerifyCount() {
        // The count is kept as text with default "0", so callers must parse it before comparing.
        return SharedPrefHelper.getString(getApplication(), "db_home_verifyversion", "0");
    }

    /**
     * Gets brand info data.
     *
     * @return the brand info data
     */
    public static String getBrandInfoData() {
        return SharedPrefHelper.getString(getApplication(), "db_brand_info_data", "");
    }

    /**
     * Gets brand recommen info data.
     *
     * @return the brand recommen info data
     */
    public static String getBrandRecommenInfoData() {
        return SharedPrefHelper.getString(getApplication(), "db_brand_recommend_info_data", "");
    }

    /**
     * Gets brand new info data.
     *
     * @return the brand new info data
     */
    public static String getBrandNewInfoData() {
        return SharedPrefHelper.getString(getApplication(), "db_brand_new_info_data", "");
    }

    /**
     * Gets brand hot info data.
     *
     * @return the brand hot info data
     */
    public static String getBrandHotInfoData() {
        return SharedPrefHelper.getString(getApplication(), "db_brand_hot_info_data", "");
    }

    /**
     * Gets brand near info data.
     *
     * @return the brand near info data
     */
    public static String getBrandNearInfoData() {
        return SharedPrefHelper.getString(getApplication(), "db_brand_near_info_data", "");
    }

    /**
     * Gets local yx data.
     *
     * @return the local yx data
     */
    public static String getLocalYxData() {
        return SharedPrefHelper.getString(getApplication(), "db_local_yx_top_data", "");
    }

    /**
     * Gets local main bt data.
     *
     * @return the local main bt data
     */
    public static String getLocalMainBtData() {
        return SharedPrefHelper.getString(getApplication(), "main_bottombar_data", "");
    }

    /**
     * 是否绑定邀请码
     *
     * @return the is bind code
     */
    public static String getIsBindCode() {
        return SharedPrefHelper.getString(getApplication(), "is_bind_code_user", "");
    }

    /**
     * Every read in this class goes through the application context, so these getters can be
     * called from any component.
     */
    private static Context getApplication() {
        return ApplicationUtil.getContext();
    }

    /**
     * 判断是否第一次搜索
     *
     * @return the is first
     */
    public static boolean getIsFirst() {
        // The default true makes a fresh install count as the first search, until the flag is
        // written false.
        return SharedPrefHelper.getBoolean(ApplicationUtil.getContext(), "is_first_search", true);
    }

    /**
     * 判断是否第一次关闭
     *
     * @return the is first close
     */
    public static boolean getIsFirstClose() {
        // This also defaults to true, so a fresh install counts as the first close.
        return SharedPrefHelper.getBoolean(ApplicationUtil.getContext(), "is_first_close", true);
    }

    /**
     * 判断是否第一次打开品牌界面
     *
     * @return the is first brand
     */
    public static boolean getIsFirstBrand() {
        // No default is passed here. The result for an absent key is whatever the two-argument
        // overload of SharedPrefHelper returns, not an explicit true as in getIsFirst().
        return SharedPrefHelper.getBoolean(ApplicationUtil.getContext(), "is_first_brand");
    }

    /**
     * 判断是否第一次进入申请界面
     *
     * @return the is first apply
     */
    public static boolean getIsFirstApply() {
        // Like getIsFirstBrand(), this relies on the two-argument overload for the value of an
        // absent key.
        return SharedPrefHelper.getBoolean(ApplicationUtil.getContext(), "is_first_apply");
    }

    /**
     * Gets cur area code.
     *
     * @return the cur area code
     */
    public static String getCurAreaCode() {
        // This uses the two-argument overload, so an absent key does not get the "" default that
        // the other location getters pass.
        return SharedPrefHelper.getString(ApplicationUtil.getContext(), "area_code_loc_current");
    }

    /**
     * 判断是否第一次打开品兔界面
     *
     * @return the is rabit
     */
    public static boolean getIsRabit() {
        // This relies on the two-argument overload for its default, like the other first-time
        // checks above.
        return SharedPrefHelper.getBoolean(ApplicationUtil.getContext(), "is_first_rabit");
    }

    /**
     * Gets IsBindShop.
     *
     * @return the is bind shop
     */
    public static String getIsBindShop() {
        // The string is returned as stored. Callers compare its value themselves.
        return SharedPrefHelper.getString(ApplicationUtil.getContext(), "is_bind_shop");
    }

    /**
     * Gets Isleague.
     *
     * @return the Is_league
     */
    public static String getIs_league() {
        return SharedPrefHelper.getString(ApplicationUtil.getContext(), "is_league");
    }

    /**
     * Gets Isvip.
     *
     * @return the Is_Vip
     */
    public static String getIs_Vip() {
        return SharedPrefHelper.getString(ApplicationUtil.getContext(), "is_vip");
    }

    /**
     * 获取用户设置的支付宝支付方式
     *
     * @return the alipay
     */
    public static boolean getAlipay() {
        // Only the exact string "1" turns Alipay on. Any other value, including the "" written by
        // clearLoginInfo(), gives false.
        String alipay = SharedPrefHelper.getString(ApplicationUtil.getContext(), "is_on_alipay");
        // The stored value is written to the error log on every call.
        Log.e("string", alipay);
        if ("1".equals(alipay)) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户等级
     *
     * @return the levele
     */
    public static String getLevele() {
        return SharedPrefHelper.getString(getApplication(), "user_level", "");
    }

    /**
     * Gets level name.
     *
     * @return the level name
     */
    public static String getLevelName() {
        return SharedPrefHelper.getString(getApplication(), "user_level_name", "");
    }

    /**
     * Gets level point.
     *
     * @return the level point
     */
    public static String getLevelPoint() {
        return SharedPrefHelper.getString(getApplication(), "user_level_point", "");
    }

    /**
     * 获取商品搜索历史
     *
     * @return the goods history data
     */
    public static String getGoodsHistoryData() {
        return SharedPrefHelper.getString(getApplication(), "goods_search_history_data", "");
    }

    /**
     * 获取当前详细地址
     *
     * @return the current address
     */
    public static String getCurrentAddress() {
        return SharedPrefHelper.getString(getApplication(), "adderess_loc_current", "");
    }

    /**
     * 获取启动页广告图片
     */
    public static String getSplashCache() {
        return SharedPrefHelper.getString(getApplication(), "splash_image_cache", "");
    }

    /**
     * 获取广告显示的时间
     */
    public static String getGdAdTime() {
        // The time is stored as text and returned as stored. setGdAdTime writes the same key.
        return SharedPrefHelper.getString(getApplication(), "gd_ad_show", "");
    }

    /**
     * 设置广告显示的时间
     */
    public static void setGdAdTime(String time) {
        // This writes the same key that getGdAdTime() reads. The string is stored unchanged.
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "gd_ad_show", time);
    }

    /**
     * 获取蓝牙设备连接信息
     */
    public static String getBluthCache() {
        return SharedPrefHelper.getString(getApplication(), "bluth_info_cache", "");
    }

    /**
     * 获取当前蓝牙是否正在自动连接
     */
    public static Boolean getBluthAuto() {
        // The result is boxed as Boolean. The default false means auto-connect is off until it is
        // set.
        return SharedPrefHelper.getBoolean(getApplication(), "bluth_auto_print", false);
    }

    /**
     * 获取正在自动连接的mac
     */
    public static String getBluthAutoAddress() {
        return SharedPrefHelper.getString(getApplication(), "bluth_auto_print_address", "");
    }

    /**
     * 获取正在自动连接的设备名
     */
    public static String getBluthAutoName() {
        return SharedPrefHelper.getString(getApplication(), "bluth_auto_print_name", "");
    }

    /**
     * 获取当前视频是否有新的红点
     */
    public static Boolean getVideoRedP() {
        // Red-dot flags default to true, so each dot shows on a fresh install until its key is
        // written false.
        return SharedPrefHelper.getBoolean(getApplication(), "red_p_home_video", true);
    }

    /**
     * 获取当前我的是否有新的红点
     */
    public static Boolean getMyRedP() {
        return SharedPrefHelper.getBoolean(getApplication(), "red_p_home_my", true);
    }

    /**
     * 获取当前工具商城是否有新的红点
     */
    public static Boolean getToolSRedP() {
        return SharedPrefHelper.getBoolean(getApplication(), "red_p_home_my_tool_sotre", true);
    }

    /**
     * 获取当前"vip专享"是否有新的红点
     */
    public static Boolean getVipIntruRedP() {
        return SharedPrefHelper.getBoolean(getApplication(), "red_p_home_my_vip_intru", true);
    }

    /**
     * 获取 "使用教程"是否有新的红点
     */
    public static Boolean getUseEduRedP() {
        return SharedPrefHelper.getBoolean(getApplication(), "red_p_home_my_use_edu", true);
    }

    /**
     * 获取 "我的受运"是否有新的红点
     */
    public static Boolean getNearSRedP() {
        return SharedPrefHelper.getBoolean(getApplication(), "red_p_home_my_near_sotre", true);
    }

    /**
     * 获取 "我的发运"是否有新的红点
     */
    public static Boolean getReleaseSRedP() {
        return SharedPrefHelper.getBoolean(getApplication(), "red_p_home_my_release_sotre", true);
    }

    /**
     * Gets home info banner.
     *
     * @return the home info banner
     */
    public static String getHomeInfoBanner() {
        return SharedPrefHelper.getString(getApplication(), "db_home_info_banner_data", "");
    }

    /**
     * Gets home brand banner.
     *
     * @return the home brand banner
     */
    public static String getHomeBrandBanner() {
        return SharedPrefHelper.getString(getApplication(), "db_home_brand_banner_data", "");
    }

    /**
     * 返回用户是否是代理
     */
    public static String getAgentStatus() {
        return SharedPrefHelper.getString(getApplication(), "user_agent_status", "");
    }

    /**
     * app用于md5的字符串
     */
    public static String getRandString() {
        // This is cleared on logout, so "" is returned until it is stored again.
        return SharedPrefHelper.getString(getApplication(), "rand_string", "");
    }

    /**
     * Gets input name.
     *
     * @return the input name
     */
    public static String getInputName() {
        return SharedPrefHelper.getString(getApplication(), "user_input_name", "");
    }

    /**
     * 获取用户是否同意协议
     */
    public static Boolean getUserAgreement() {
        // The default false means the agreement counts as not accepted until it is explicitly
        // stored.
        return SharedPrefHelper.getBoolean(getApplication(), "user_agreement", false);
    }
}
