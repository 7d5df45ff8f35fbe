package com.fenrimex.team.lexbst.widge.compresshelper;

import java.io.File;

public class FileUtil {

    /**
     * @return the file's size in KB, 0 when there is no such file
     */
    public static double getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() / 1024.0 : 0;
    }
}
