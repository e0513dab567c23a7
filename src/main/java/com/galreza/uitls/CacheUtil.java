/*
 * Resolves the app's external cache directory and checks free space on external storage.
 * getExternalCacheDir returns the cache path, creating it when missing, or null when external
 * storage isn't mounted. The two-argument form appends a subdirectory name without creating that
 * directory. isHasEnoughCacheSpace compares free bytes against a 10 MB floor, which
 * NetworkImageViewUtil checks before opening its disk cache.
 */
package com.galreza.uitls;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class CacheUtil {

    /**
     * 存放数据缓存文件目录
     */
    public static final String CACHE_FILE_NAME = "CacheFiles";

    /**
     * 版本更新文件缓存目录
     */
    public static final String UPDATE_FILE_DIR = "update_file";

    /**
     * 异常日志保存目录
     */
    public static final String CRASH_LOG_DIR = "crash_log";

    /**
     * 最低要求磁盘可用空间，10M
     */
    public static final long REQUIRED_MIN_CACHE_SIZE = 1024 * 1024 * 10;

    public static String getExternalCacheDir(Context mContext) {
        String fileName = null;
        // Only the mounted state counts; read-only or removed storage leaves the result null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = mContext.getExternalCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fileName = dir.getAbsolutePath();
        }
        return fileName;
    }

    /**
     * 文件缓存路径
     */
    public static String getExternalCacheDir(Context mContext, String subDir) {
        String fileName = getExternalCacheDir(mContext);
        if (!TextUtils.isEmpty(fileName)) {
            // A null base stays null, so callers get null rather than a bare "/CacheFiles".
            fileName += "/" + subDir;
        }
        return fileName;
    }

    /**
     * 获取SD卡的可用空间 <br/>
     *
     * @return SD卡可用空间，单位为字节数
     */
    private static long getExternalSDCardAvailableBlocks() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // 取得总可用存储空间
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Division and multiplication apply left to right, so the byte count is rounded down to a
        // multiple of 1024: 5000 free bytes gives 4096.
        return (availableBlocks * blockSize) / 1024 * 1024;
    }

    /**
     * 手机的空间是否空闲10M以上
     *
     * @return true 空闲空间大于10M；false 空间不足10M
     */
    public static boolean isHasEnoughCacheSpace() {
        long sdCardSpace = getExternalSDCardAvailableBlocks();
        // Strictly greater: exactly 10 MB free counts as not enough.
        if (sdCardSpace > REQUIRED_MIN_CACHE_SIZE) {
            return true;
        } else {
            return false;
        }
    }
}
