package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.net.Uri;

/**
 * 文件扫描接口监听事件,返回扫描结果
 */
@Deprecated
public interface ScannerListener {

    /**
     * 单个文件扫描回调
     *
     * @param path 文件路径
     * @param uri  uri       文件扫描返回的URI地址
     */
    void oneComplete(String path, Uri uri);

    /**
     * 全部文件扫描回调
     *
     * @param paths 文件路径列表
     */
    void allComplete(String[] paths);
}
