/*
 * Builds one shared Volley ImageLoader backed by a two-level bitmap cache. The first level is a
 * memory LruCache of up to 10 MB; the second is a DiskLruCache of up to 100 MB under the external
 * CacheFiles directory. All state is static, so the first getImageLoader call fixes the loader and
 * its request queue for the process. Lookups try memory first, then disk, copying disk hits into
 * memory, and every bitmap handed to putBitmap is written to both levels. If free space is 10 MB
 * or less, or the disk cache fails to open, only the memory level is used.
 */
package com.galreza.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 1(后台获取图片并显示)String request_url = ...; ImageView imageView;
 * ImageLoader mImageLoader = NetworkImageViewUtil.getImageLoader(this);
 * ImageListener listener = ImageLoader.getImageListener(imageView,
 * R.drawable.default_image, R.drawable.failed_image);
 * mImageLoader.get(request_url, listener, width, height);
 * <p/>
 * 2(直接显示)<br/> String request_url = ...; NetworkImageView
 * netImageView = (NetworkImageView) findViewById(R.id.netImage);
 * netImageView.setDefaultImageResId(R.drawable.default_image);
 * netImageView.setErrorImageResId(R.drawable.failed_image); ImageLoader
 * mImageLoader = NetworkImageViewUtil.getImageLoader(this);
 * netImageView.setImageUrl(request_url, mImageLoader);
 *
 */
public class NetworkImageViewUtil {
	private static ImageLoader mLoader;
	private static LruCache<String, Bitmap> mLruCache;
	private static DiskLruCache mDiskLruCache;

	/**
	 * 最大内存空间
	 */
	public static final int MAX_MEMORY_CACHE_SIZE = 1024 * 1024 * 10;
	/**
	 * 最大磁盘空间
	 */
	public static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 100;

	public static long getImageCacheSize(Context context) {
		if (mDiskLruCache == null) {
			// May show the low-space toast as a side effect, since it shares initDiskLruCache.
			initDiskLruCache(context);
		}
		// Gives 0 when the disk cache could not be created, either because space is short or
		// because opening failed.
		return mDiskLruCache == null ? 0 : mDiskLruCache.size();
	}

	public static ImageLoader getImageLoader(Context context) {
		// Later calls return this first loader whatever context they pass.
		if (mLoader != null) {
			return mLoader;
		}
		if (mDiskLruCache == null) {
			initDiskLruCache(context);
		}
		if (mLruCache == null) {
			// sizeOf gives each bitmap's bytes, so the limit is in bytes, not in bitmaps.
			mLruCache = new LruCache<String, Bitmap>(MAX_MEMORY_CACHE_SIZE) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		// The queue is created together with the loader, and the early return above keeps a second
		// one from being made.
		RequestQueue queue = Volley.newRequestQueue(context);
		mLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				// Memory is filled first, so the bitmap is available there even if the disk write
				// fails.
				mLruCache.put(url, bitmap);
				putBitmapToDiskCache(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return getBitmapFromCache(url);
			}
		});

		return mLoader;
	}

	/**
	 *
	 * @description 内存与磁盘缓存
	 * @param url
	 * @return Bitmap
	 */
	private static Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = mLruCache.get(url);
		if (bitmap == null) {
			bitmap = getBitmapFromDiskCache(url);
			if (bitmap != null) {
				mLruCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 创建磁盘缓存
	 *
	 * @param context
	 */
	private static void initDiskLruCache(Context context) {
		if (!CacheUtil.isHasEnoughCacheSpace()) {
			ToastUtil.msgShow(context, "手机的存储空间不够，请及时清理！",
					Toast.LENGTH_LONG);
		} else {
			try {
				File cacheFile = new File(CacheUtil.getExternalCacheDir(
						context, CacheUtil.CACHE_FILE_NAME));
				// The app version code serves as DiskLruCache's app version, so an update with a
				// new code discards the existing entries. The value count of 1 means each entry
				// holds a single stream at index 0.
				mDiskLruCache = DiskLruCache.open(cacheFile,
						AppUtil.getMobileVerCode(context), 1,
						MAX_DISK_CACHE_SIZE);
			} catch (Exception e) {
				LogUtil.e(LogUtil.MODULE_DATA, "缓存创建失败", e);
			}
		}

	}

	/**
	 * 缓存图片到磁盘
	 *
	 * @param url
	 * @param bitmap
	 */
	private static void putBitmapToDiskCache(String url, Bitmap bitmap) {
		if (mDiskLruCache != null) {
			// url的哈希作为key
			String key = CodeUtil.hashKeyForDisk(url);
			DiskLruCache.Editor editor = null;
			try {
				editor = mDiskLruCache.edit(key);
				OutputStream os = editor.newOutputStream(0);
				// PNG is lossless, so the quality value is ignored and the pixels come back
				// unchanged.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
				// Commit publishes the entry, and flush writes the journal so the entry is still
				// found after a restart.
				editor.commit();
				mDiskLruCache.flush();
			} catch (IOException e) {
				LogUtil.e(LogUtil.MODULE_DATA, "缓存失败", e);
				if (editor != null) {
					// Drops the partial entry so a half-written file is never read back.
					editor.abortUnlessCommitted();
				}
			}
		}

	}

	/**
	 * @description 去硬盘获取图片
	 * @param url
	 * @return Bitmap
	 */
	private static Bitmap getBitmapFromDiskCache(String url) {
		Bitmap bitmap = null;
		if (mDiskLruCache == null) {
			return null;
		}
		String key = CodeUtil.hashKeyForDisk(url);
		try {
			// Null when no committed entry exists for the key, which is passed back as a miss.
			DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
			if (snapshot != null) {
				InputStream is = snapshot.getInputStream(0);
				// decodeStream returns null for data it cannot decode, and that null is handed
				// back like a miss.
				bitmap = BitmapFactory.decodeStream(is);
				snapshot.close();
			}
		} catch (IOException e) {
			LogUtil.e(LogUtil.MODULE_DATA, "缓存失败", e);
		}
		return bitmap;
	}
}
