package com.fenrimex.team.lexbst.immanager.model;

import android.content.Context;

/**
 * 群信息和好友信息抽象
 */
public interface ProfileSummary {
    /**
     * 获取昵称
     *
     * @return 返回昵称
     */
    String getName();

    /**
     * 获取头像
     *
     * @return 返回头像ui资源
     */
    int getAvatarRes();

    /**
     * 获取头像url
     *
     * @return 返回头像url
     */
    String getAvatarUrl();

    /**
     * 获取描述结构，根据群设置不同数据也不同
     *
     * @return 返回群描述
     */
    String getDescription();

    /**
     * 返回id
     *
     * @return 返回ID，用户ID或群ID
     */
    String getIdentify();

    /**
     * 处理点击事件，会根据数据类型不同而不同
     *
     * @param context 上下文
     */
    void onClick(Context context);


}
