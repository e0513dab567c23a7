/*
 * Builds display settings for the Universal Image Loader library and hands out its shared
 * ImageLoader. init stores the library singleton in a static field. getImageLoader falls back to
 * ImageLoader.getInstance() when init has not run, so callers get the same loader either way. Both
 * option builders create a new options object per call, decode bitmaps as RGB_565 and subsample
 * large images by an integer factor. They differ only in whether the placeholders and caching
 * flags come from the caller.
 */
package com.hh.food.uitl;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.selbevia.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderUtil {

    public static AbsListView.OnScrollListener pauseScrollListener;

    public static DisplayImageOptions options;

    public static ImageLoader imageLoader;


    public static void init() {
        imageLoader = ImageLoader.getInstance();

    }

    public static ImageLoader getImageLoader() {
        return imageLoader == null ? ImageLoader.getInstance() : imageLoader;
    }

    /**
     * 设置图片显示配置
     *
     * @param showStubImage    加载中显示的图片
     * @param showImageForEmpt 地址为空时显示的图片
     * @param showImageOnFail  加载失败时显示的图片
     * @param cacheInMemory    是否缓存到内存
     * @param cacheOnDisc      是否缓存到硬盘
     */
    public static DisplayImageOptions getDsiplayImageOptions(int showStubImage, int showImageForEmpt, int showImageOnFail, boolean cacheInMemory, boolean cacheOnDisc) {
        // RGB_565 stores two bytes per pixel and no alpha channel, so transparent images lose
        // their transparency when shown with these options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(showStubImage)
                .showImageForEmptyUri(showImageForEmpt)
                .showImageOnFail(showImageOnFail)
                .cacheInMemory(cacheInMemory)//是否将下载完成的图片添加到内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(cacheOnDisc)//设置是添加到硬盘中
                .build();
        return options;
    }

    /**
     * 默认的配置
     */
    public static DisplayImageOptions getDefDsiImgOpt() {
        // Shows the same drawable while loading, for an empty URI and on failure, with both memory
        // and disk caching turned on.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_loder)
                .showImageForEmptyUri(R.drawable.image_loder)
                .showImageOnFail(R.drawable.image_loder)
                .cacheInMemory(true)//是否将下载完成的图片添加到内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true)//设置是添加到硬盘中
                .build();
        return options;
    }
}
