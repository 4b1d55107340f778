/*
 * Application that sets up the device id, storage root and image loader at start, registers the
 * device with the server until that succeeds, and fronts the ApiClient for the screens.
 * getJokeList adds offline handling: with no connection the two personal lists come from DBHelper
 * and other pages from per-page serialized cache files, while each successful network result is
 * written back to that cache. It also keeps the brightness preference and empties the app's files
 * and cache directories.
 */
package com.ixvivio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.WindowManager;

import com.vellavex.app.entity.Comment;
import com.vellavex.app.entity.Joke;
import com.vellavex.app.entity.Result;
import com.vellavex.app.net.ApiClient;
import com.vellavex.app.util.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * 全局应用：设备标识、网络请求、离线缓存和亮度设置
 */
public class BaseApplication extends Application {

	/**
	 * A 32-character hex string, a random UUID without its dashes, created once and then reloaded
	 * from preferences.
	 */
	public static String UNIQUEID;
	public static String ROOT;

	public Async async = new Async();
	public ImageLoader mGalleryBitmap;

	private ApiClient mApiClient = new ApiClient();
	private SharedPreferences mPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		mPreferences = getSharedPreferences("config", MODE_PRIVATE);
		UNIQUEID = mPreferences.getString("uniqueid", null);
		if (UNIQUEID == null) {
			UNIQUEID = UUID.randomUUID().toString().replace("-", "");
			mPreferences.edit().putString("uniqueid", UNIQUEID).commit();
		}
		// UpdateManager saves downloads in the Update folder below this path.
		ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixvivio";
		mGalleryBitmap = ImageLoader.getInstance();
		// The flag is set whenever doRegister returns without an AppException, so registration is
		// attempted again on each start until then.
		if (!mPreferences.getBoolean("registered", false)) {
			async.excute(new Async.AsyncListener<Boolean>() {
				@Override
				public Boolean excute() throws AppException {
					return mApiClient.doRegister(UNIQUEID);
				}

				@Override
				public void onComplete(Boolean t, AppException e) {
					if (e == null) {
						mPreferences.edit().putBoolean("registered", true).commit();
					}
				}
			});
		}
	}

	/**
	 * 取怪讯列表。无网络时，我评论的(4)和我赞的(5)取自数据库，其他列表取该页的缓存（刷新除外）
	 */
	@SuppressWarnings("unchecked")
	public Result<Joke> getJokeList(int pos, int page, boolean isRefresh) throws AppException {
		// One file per list position and page; position 0 page 2 is joke_0_2 in the cache
		// directory.
		File cache = new File(getCacheDir(), "joke_" + pos + "_" + page);
		if (getNetworkType() == 0) {
			// Position 4 reads database code 3 (commented) and position 5 code 1 (liked), all rows
			// newest first, returned as a success regardless of page.
			if (pos == 4 || pos == 5) {
				DBHelper db = new DBHelper(this);
				Result<Joke> result = new Result<Joke>();
				result.list = db.query(pos == 4 ? 3 : 1);
				result.setType(1);
				db.close();
				return result;
			}
			// A refresh, or a page with no cache file, falls through to the network call below.
			if (!isRefresh && cache.exists()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(cache));
					try {
						return (Result<Joke>) in.readObject();
					} finally {
						in.close();
					}
				} catch (Exception e) {
					throw AppException.io(e);
				}
			}
		}
		Result<Joke> result = mApiClient.getJokeList(pos, page);
		// Only successful results are cached; a write failure is printed and the fresh result is
		// still returned.
		if (result.type == 1) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache));
				out.writeObject(result);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Result<Comment> getComment(String id, int page, boolean isRefresh) throws AppException {
		return mApiClient.getComment(id, page);
	}

	public Result<Joke> reply(String id, String message) throws AppException {
		return mApiClient.reply(id, message);
	}

	public Result<Joke> ding(int type, String id) throws AppException {
		return mApiClient.ding(type, id);
	}

	public Result<Joke> doFeedback(String content, String link) throws AppException {
		// The feedback is sent together with the device id.
		return mApiClient.doFeedback(UNIQUEID, content, link);
	}

	/** @return 0 无网络，1 wifi，2 其他网络 */
	public int getNetworkType() {
		// No network or not connected gives 0, Wi-Fi gives 1, any other type gives 2; getJokeList
		// treats 0 as offline.
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** @param type 1 夜间（调暗窗口），2 日间（跟随系统亮度） */
	public void setBrightnessType(int type, Activity activity) {
		// The choice is saved, then applied to this activity's window only: night sets window
		// brightness to 0.1 of full, day removes the override.
		mPreferences.edit().putInt("brightness", type).commit();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = type == 1 ? 0.1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(lp);
	}

	public int getBrightnessType() {
		// Defaults to 2, day mode, when nothing was saved.
		return mPreferences.getInt("brightness", 2);
	}

	public void clearAppCache(Context context) {
		deleteChildren(context.getFilesDir());
		deleteChildren(context.getCacheDir());
	}

	private static void deleteChildren(File dir) {
		// Depth first: each child is emptied before it is deleted, since File.delete fails on
		// non-empty directories; the top directory itself is kept.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteChildren(f);
				f.delete();
			}
		}
	}

	public PackageInfo getPackageInfo() {
		try {
			// Returns null when the own package is not found.
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
