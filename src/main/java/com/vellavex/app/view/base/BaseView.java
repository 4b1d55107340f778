/*
 * Abstract base for a section of a screen. The constructor inflates the given layout resource once
 * and keeps it together with the host activity, its application object and an inflater, so
 * subclasses look up children in that tree. Subclasses supply init and isDataEmpty, and the
 * lifecycle hooks are empty by default for owners to forward calls to.
 */
package com.vellavex.app.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvivio.app.BaseApplication;
import com.slidingmenu.lib.SlidingMenu;

/**
 * View基类
 */
public abstract class BaseView {
    /** 下拉刷新 */
    protected final static int PULL_TO_REFRESH = 1;
    /** 上拉加载 */
    protected final static int PULL_TO_LOAD = 2;

    protected Activity mActivity;
    protected BaseApplication mApplication;
    protected Context mContext;
    protected View mView;
    protected LayoutInflater mInflater;

    protected SlidingMenu.OnOpenListener mOnOpenListener;

    public BaseView(Activity activity, int id) {
        this.mActivity = activity;
        this.mContext = activity.getBaseContext();
        // The host activity's application must be a BaseApplication, or this cast throws
        // ClassCastException.
        this.mApplication = (BaseApplication) activity.getApplication();
        mInflater = LayoutInflater.from(activity);
        // The layout is inflated with no parent, so the caller places the returned root somewhere
        // itself, such as a sliding menu's content or menu slot.
        mView = mInflater.inflate(id, null);
    }

    public void setOnOpenListener(SlidingMenu.OnOpenListener onOpenListener) {
        this.mOnOpenListener = onOpenListener;
    }

    /**
     * Searches only the inflated tree, so lookups work before that tree is attached to any window.
     */
    protected View findViewById(int id) {
        return mView.findViewById(id);
    }

    protected void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public abstract void init();

    public abstract boolean isDataEmpty();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public View getView() {
        return mView;
    }
}
