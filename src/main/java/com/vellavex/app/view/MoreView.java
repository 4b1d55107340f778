/*
 * Settings page shown as the last page of the main pager. It displays cache size and app version,
 * and sends taps on its rows to feedback, the update check, about, store rating and a
 * cache-clearing panel. That panel is an overlay that the cache row opens; cancel, a tap on the
 * panel itself, a clearing choice or back close it. onResume recomputes the figures, and MainView
 * calls it each time the page comes into view.
 */
package com.vellavex.app.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavex.app.ui.AboutUs;
import com.vellavex.app.ui.Feedback;
import com.vellavex.app.util.FileUtils;
import com.vellavex.app.util.UpdateManager;
import com.vellavex.app.view.base.BaseView;
import com.ixvivio.app.DBHelper;
import com.ixvivio.app.R;

import java.io.File;

public class MoreView extends BaseView {

	private TextView mCacheBtn, mFeedbackView, mCheckVersionView, mAboutUSView,
			mRatingView;
	private TextView mCleanAllView;
	private TextView mCleanCacheView;
	private TextView mCleanCancleView;
	private RelativeLayout mCleanLayout;

	public MoreView(Activity act, int layoutRes) {
		super(act, layoutRes);
	}

	/**
	 * Always reports its data as present.
	 */
	@Override
	public boolean isDataEmpty() {
		return false;
	}

	/**
	 * Binds views and click handlers only; the labels are filled by initData, which reads these
	 * views and so must run after init.
	 */
	@Override
	public void init() {
		initView();
		initListener();
	}

	private void initView() {
		mCacheBtn = (TextView) findViewById(R.id.more_clean_cache_btn);
		mFeedbackView = (TextView) findViewById(R.id.more_feedback);
		mCheckVersionView = (TextView) findViewById(R.id.more_check_news_version);
		mAboutUSView = (TextView) findViewById(R.id.more_about_us);
		mRatingView = (TextView) findViewById(R.id.more_rating);

		mCleanLayout = (RelativeLayout) findViewById(R.id.more_clean_layout);
		mCleanAllView = (TextView) findViewById(R.id.more_clean_all);
		mCleanCacheView = (TextView) findViewById(R.id.more_clean_cache);
		mCleanCancleView = (TextView) findViewById(R.id.more_clean_cancle);
	}

	private void initListener() {
		mCacheBtn.setOnClickListener(onClick);
		mFeedbackView.setOnClickListener(onClick);
		mCheckVersionView.setOnClickListener(onClick);
		mAboutUSView.setOnClickListener(onClick);
		mRatingView.setOnClickListener(onClick);

		mCleanLayout.setOnClickListener(onClick);
		mCleanAllView.setOnClickListener(onClick);
		mCleanCacheView.setOnClickListener(onClick);
		mCleanCancleView.setOnClickListener(onClick);

	}

	/**
	 * One listener serves every row and dispatches on the identity of the clicked view.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mCacheBtn) {
				mCleanLayout.setVisibility(View.VISIBLE);
			} else if (v == mFeedbackView) {
				startActivity(new Intent(mActivity, Feedback.class));
			} else if (v == mCheckVersionView) {
				UpdateManager.getUpdateManager().checkAppUpdate(mActivity, true);
			} else if (v == mAboutUSView) {
				startActivity(new Intent(mActivity, AboutUs.class));
			} else if (v == mCleanLayout || v == mCleanCancleView) {
				mCleanLayout.setVisibility(View.GONE);
			} else if (v == mCleanAllView) {
				// 清除所有缓存
				new DBHelper(mActivity).del(); // 清除数据库中缓存的怪讯数据
				mApplication.clearAppCache(mActivity);
				mCleanLayout.setVisibility(View.GONE);
				mCacheBtn.setText("清除缓存（0KB）");
			} else if (v == mCleanCacheView) {
				mApplication.clearAppCache(mActivity);
				mCacheBtn.setText("清除缓存（0KB）");
				mCleanLayout.setVisibility(View.GONE);
			}else if(v == mRatingView){
			      Intent intent = new Intent("android.intent.action.VIEW");  
			       intent.setData(Uri.parse("market://details?id=" + mActivity.getPackageName())); //跳转到应用市场
			      // Without a store app to handle the market URI, startActivity throws and a toast
			      // says none was found.
			      try {
			    	  startActivity(intent);
			      } catch (ActivityNotFoundException e) {
			    	  Toast.makeText(mActivity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
			      }
			}
		}
	};

	@Override
	public void onResume() {
		initData();
	};

	/**
	 * The cache figure is the combined size of the app's files and cache directories. A total of 0
	 * bytes shows "0KB"; otherwise FileUtils formats it. The update row also gets the installed
	 * version name.
	 */
	public void initData() {
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = mActivity.getFilesDir();
		File cacheDir = mActivity.getCacheDir();

		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		if (fileSize > 0) {
			cacheSize = FileUtils.formatFileSize(fileSize);
		}
		mCacheBtn.setText("清除缓存（" + cacheSize + "）");
		mCheckVersionView.setText("检测新版本(当前版本为 "+mApplication.getPackageInfo().versionName+" )");
	}

	/**
	 * Back closes the clean panel if it is visible and returns true so the key is consumed;
	 * otherwise it returns false.
	 */
	public boolean onBackPressed() {
		boolean flag = false;
		if (mCleanLayout.getVisibility() == View.VISIBLE) {
			mCleanLayout.setVisibility(View.INVISIBLE);
			flag = true;
		}
		return flag;
	}
}
