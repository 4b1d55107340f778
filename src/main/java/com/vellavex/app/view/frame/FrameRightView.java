/*
 * Right-bar view with no setup of its own, which only stores a click listener given by
 * FrameCenterView and always reports its data as present.
 */
package com.vellavex.app.view.frame;

import android.app.Activity;
import android.view.View;

import com.vellavex.app.view.base.BaseView;

/**
 * 右边栏
 */
public class FrameRightView extends BaseView {

	private View.OnClickListener mOnClickListener;

	public FrameRightView(Activity activity, int id) {
		super(activity, id);
	}

	@Override
	public boolean isDataEmpty() {
		return false;
	}

	@Override
	public void init() {
	}

	public void setOnClickListener(View.OnClickListener l) {
		this.mOnClickListener = l;
	}
}
