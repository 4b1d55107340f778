/*
 * Process-wide image loader: a url already in the in-memory map is shown at once, otherwise the
 * default drawable is shown while a two-thread pool downloads and decodes the image, stores it in
 * the map and posts it to the view on the main thread. The map is guarded by its own lock because
 * callers and workers use it from different threads.
 */
package com.vellavex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ixvivio.app.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，先显示默认图，下载后显示并缓存在内存中
 */
public class ImageLoader {

	private static ImageLoader mInstance;
	private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so simultaneous first calls create a single instance.
	 */
	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/** 显示缩略图 */
	public void display(ImageView view, String url) {
		loadImageAsyn(view, url, R.drawable.temp);
	}

	public void loadImageAsyn(final ImageView view, final String url, int defaultRes) {
		Bitmap cached;
		synchronized (mCache) {
			cached = mCache.get(url);
		}
		// A hit sets the bitmap directly, with no default image and no download.
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(defaultRes);
		// A null or blank url keeps the default image and starts no download.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// decodeStream gives null for data that is not an image; nothing is cached and
					// the view keeps the default.
					if (bitmap == null) {
						return;
					}
					synchronized (mCache) {
						mCache.put(url, bitmap);
					}
					// Views may only be changed on the main thread, hence the post.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
