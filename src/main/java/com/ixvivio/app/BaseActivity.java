/*
 * Activity base that keeps the application, context and activity references for subclasses, and
 * offers a toast helper plus one progress dialog shared by all activities through a static field.
 */
package com.ixvivio.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Activity基类（界面自带标题栏，主题不带窗口标题）
 */
public class BaseActivity extends FragmentActivity {

	private static ProgressDialog mProgressDialog;

	protected BaseApplication mApplication;
	protected Context mContext;
	protected Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mContext = this;
		mActivity = this;
	}

	protected void showText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 可在工作线程调用，对话框在界面线程显示 */
	public static void showProgressDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posting to the UI thread lets workers call this; the null check keeps one dialog
				// open at a time, and finishing activities get none.
				if (mProgressDialog == null && !activity.isFinishing()) {
					mProgressDialog = ProgressDialog.show(activity, null, "正在加载...");
				}
			}
		});
	}

	public static void dismissProgressDialog(Activity activity) {
		// Clearing the field lets the next showProgressDialog open a new dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
