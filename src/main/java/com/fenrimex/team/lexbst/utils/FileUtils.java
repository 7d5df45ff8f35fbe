/*
 * Returns app folders under the shared Pictures and DCIM directories, creating each one if it is
 * missing. The mkdir result is ignored, so the returned File may not exist if creation fails.
 */
package com.fenrimex.team.lexbst.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 获取公共图片目录下的应用文件夹
     */
    public static File getExternalPublicDirectory() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bst");
        if (file.exists() == false) {
            file.mkdir();
        }

        return file;
    }

    /**
     * 获取系统相机目录
     */
    public static File getExternalDCIMDirectory() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (file.exists() == false) {
            file.mkdir();
        }

        return file;
    }

}
