/*
 * Lazily created singleton that checks for a newer version on the application's shared Async
 * worker, then moves to the main thread to show an update prompt or, when asked, a toast.
 * Confirming the prompt hands the download url to LoadFileManager, which saves into ROOT/Update
 * under the url's last path segment, and the completion callback opens the package installer on
 * the saved file.
 */
package com.vellavex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vellavex.app.entity.Update;
import com.vellavex.app.net.ApiClient;
import com.ixvivio.app.AppException;
import com.ixvivio.app.Async;
import com.ixvivio.app.BaseApplication;

import java.io.File;

/**
 * 版本检测：有新版本时提示下载并安装
 */
public class UpdateManager {

	private static UpdateManager mUpdateManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		if (mUpdateManager == null) {
			mUpdateManager = new UpdateManager();
		}
		return mUpdateManager;
	}

	/**
	 * @param isShowMsg 为 true 时提示“已是最新版本”或错误信息
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		final BaseApplication app = (BaseApplication) context.getApplicationContext();
		// The check queues on the application's single worker, so it runs after earlier jobs such
		// as registration.
		app.async.excute(new Async.AsyncListener<Update>() {
			@Override
			public Update excute() throws AppException {
				return new ApiClient().checkVersion();
			}

			@Override
			public void onComplete(final Update t, final AppException e) {
				// onComplete arrives on the worker thread, while toasts and dialogs need the main
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (e != null) {
							if (isShowMsg) {
								e.makeToast(context);
							}
						} else if (t.getVersionCode() > app.getPackageInfo().versionCode) {
							showNoticeDialog(context, t);
						} else if (isShowMsg) {
							Toast.makeText(context, "您当前已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	private void showNoticeDialog(final Context context, final Update update) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本 " + update.getVersionName());
		builder.setMessage(update.getUpdateLog());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String url = update.getDownloadUrl();
				LoadFileManager.getLoadFileManager().startDownloadFile(context, url,
						new File(BaseApplication.ROOT + "/Update"), url.substring(url.lastIndexOf("/") + 1),
						new LoadFileManager.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(String msg) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								// NEW_TASK is set because the context may not be an activity.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// msg is used as the saved file's absolute path.
								i.setDataAndType(Uri.parse("file://" + msg), "application/vnd.android.package-archive");
								context.startActivity(i);
							}
						});
			}
		});
		builder.setNegativeButton("以后再说", null);
		builder.show();
	}
}
