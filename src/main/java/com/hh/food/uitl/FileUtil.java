/*
 * Returns a File for the path, first creating the directory and any missing parents when it does
 * not exist.
 */
package com.hh.food.uitl;

import java.io.File;

public class FileUtil {

    /**
     * 返回目录，不存在时创建
     */
    public static File getDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
