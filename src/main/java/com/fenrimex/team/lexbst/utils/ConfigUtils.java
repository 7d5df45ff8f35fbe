/*
 * Builds the one-click-login UI config with only the privacy state set to false; the context
 * argument is not read.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * 一键登录界面配置
 */
public class ConfigUtils {

    /**
     * 设置一键登录页面
     */
    public static ShanYanUIConfig getCJSConfig(Context context) {
        ShanYanUIConfig config = new ShanYanUIConfig.Builder()
                .setPrivacyState(false)
                .build();

        return config;
    }
}
