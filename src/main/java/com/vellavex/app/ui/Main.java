/*
 * Builds the main screen as a left-side SlidingMenu driven by a FrameCenterView, which holds the
 * left and right frame views. It then places a WelcomeFragment over the window content and starts
 * a background update check. The back and menu keys are routed by the menu state and by the center
 * view's current view: back closes the menu, opens it, returns to the main view or asks to exit.
 * The activity passes onResume, onPause and onDestroy on to the center view. A single background
 * request to the update URL is repeated on each launch until one succeeds, and success is recorded
 * in shared preferences.
 */
package com.vellavex.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.vellavex.app.net.URLs;
import com.vellavex.app.util.UpdateManager;
import com.vellavex.app.view.MainView;
import com.vellavex.app.view.frame.FrameCenterView;
import com.vellavex.app.view.frame.FrameLeftView;
import com.vellavex.app.view.frame.FrameRightView;
import com.vellavex.app.view.frame.WelcomeFragment;
import com.ixvivio.app.BaseActivity;
import com.ixvivio.app.R;
import com.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 程序主界面，提供滑动菜单框架
 * 
 */
public class Main extends BaseActivity {
	SlidingMenu mSlidingMenu;
	FrameCenterView mCenterView;
	/** 
	 * 记录某些版本的累计下载次数
	 */
	private void countSum() {
		// The request runs on its own thread because it does network I/O. The preference flag
		// stops it from being sent again after the first success.
		new Thread() {
			public void run() {
				SharedPreferences sp = getSharedPreferences("勿删文件.txt", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				boolean isDown = sp.getBoolean("downloadCount1.2.0", false);
				if(!isDown){
					try {
						URL url = new URL(URLs.updateVersion);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.connect();
						// The response body is never read. Opening and closing the stream is
						// enough to complete the GET.
						conn.getInputStream().close();
					}catch(MalformedURLException e){
						// Setting isDown on failure only keeps the finally block from storing the
						// flag, so the next launch tries again.
						isDown = true;
						e.printStackTrace();
					}catch (IOException e) {
						isDown = true;
						e.printStackTrace();
					}finally {
						if(!isDown){
							ed.putBoolean("downloadCount1.2.0", true);
							ed.commit();
						}
					}
				}
			};
		}.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countSum();
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// The behind width is a raw pixel count, not a dimension resource.
		mSlidingMenu.setBehindWidth(170);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mCenterView = new FrameCenterView(this);
		FrameLeftView leftView = new FrameLeftView(this,
				R.layout.frame_left);
		FrameRightView rightView = new FrameRightView(this,
				R.layout.frame_right);
		leftView.init();// 在调用setLeftRightViewFrame(leftView, rightView)前先后leftView，rightView进行初始化
		rightView.init();
		mCenterView.setLeftRightViewFrame(leftView, rightView);
		mCenterView.setSlidingMenu(mSlidingMenu);
		mCenterView.init();

		setContentView(mSlidingMenu);
		// The fragment is added into the window's content container, so it sits over the sliding
		// menu set just above.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelcomeFragment()).commit();
		
		//后台版本检测调用
		UpdateManager.getUpdateManager().checkAppUpdate(mContext, false);
	}
	@Override
	public void onBackPressed() {
		// With the menu open, back leads to the exit dialog only from the main view. From any
		// other view it just closes the menu.
		if(mSlidingMenu.isMenuShowing()){
			if(mCenterView.getCurrentView() instanceof MainView){
				showExitDialog();
			}else {
				mSlidingMenu.showContent();
			}
		}else {
			if(mCenterView.getCurrentView() instanceof MainView){
				// When the main view's more view is shown, that view gets the first chance to
				// consume back. If it returns false, or the more view is hidden, the menu opens
				// instead.
				if(((MainView)mCenterView.getCurrentView()).isMoreViewShow()){
					if(((MainView)mCenterView.getCurrentView()).onBackPressed()){
						return;
					}
				}
				mSlidingMenu.showMenu();
			}else {
				// Outside the main view, back re-runs the center view's init instead of leaving
				// the activity.
				mCenterView.init();
			}
		}
	}
	/**
	 * 显示退出对话框
	 */
	private void showExitDialog(){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("你确定要退出怪讯客户端吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Main.this.finish();
					// After finish, the process is killed at once, so the activity's remaining
					// lifecycle callbacks may not get to run.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}});
			builder.show();
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Back and menu keys are always reported as handled. Only other keys fall through to
	        // the default handling.
	        boolean result = true;
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	onBackPressed();
	        } else if (keyCode == KeyEvent.KEYCODE_MENU)
	        {
	            if (mSlidingMenu.isMenuShowing())
	            {
	            	mSlidingMenu.showContent();
	            } else
	            {
	            	mSlidingMenu.showMenu();
	            }
	        } else
	        {
	            result = super.onKeyDown(keyCode, event);
	        }
	        return result;
	    }

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the stored brightness type each time the screen returns to the foreground.
		mApplication.setBrightnessType(mApplication.getBrightnessType(), this);
		mCenterView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mCenterView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCenterView.onDestroy();
	}
}
