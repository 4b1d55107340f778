/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working sliding
 * menu with only the members the app calls. The menu lies behind, the content above it; showing the
 * menu slides the content right by the menu's width, and a tap on the uncovered content closes it.
 * Shadow, fade and touch-mode settings are accepted and not drawn.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mMenu, mContent;
	private int mBehindWidth;
	private boolean mMenuShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		mMenu = new FrameLayout(activity);
		mContent = new FrameLayout(activity);
		mMenu.setVisibility(INVISIBLE);
		addView(mMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mMenu.getLayoutParams().width = width;
		mMenu.requestLayout();
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mMenu.setVisibility(VISIBLE);
		mContent.setTranslationX(mBehindWidth);
	}

	public void showContent() {
		mMenuShowing = false;
		mMenu.setVisibility(INVISIBLE);
		mContent.setTranslationX(0);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > mBehindWidth) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface OnOpenListener {
		void onOpen();
	}
}
