/*
 * Builds the main content of a sliding-menu screen and sends left-bar taps to it. The owner calls
 * setLeftRightViewFrame and setSlidingMenu before init. init then registers click listeners on the
 * side views and creates and initializes the MainView. It places that view in the menu's content
 * slot and the left view in the menu slot. As the MainView's open listener, this class opens the
 * menu when asked. The lifecycle calls are forwarded to the MainView, so they need init to have
 * run first.
 */
package com.vellavex.app.view.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.vellavex.app.util.BrightnessUtil;
import com.vellavex.app.util.StringUtils;
import com.vellavex.app.view.MainView;
import com.vellavex.app.view.base.BaseView;
import com.ixvivio.app.BaseApplication;
import com.ixvivio.app.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * 中间内容视图，管理侧滑菜单
 */
@SuppressLint("InlinedApi")
public class FrameCenterView implements SlidingMenu.OnOpenListener {

    private Activity mActivity;
    private MainView mMainView;
    private BaseView mCurrentView;

    private SlidingMenu mSlidingMenu;
    private FrameRightView mRightView;
    private BaseApplication mApplication;
    private FrameLeftView mLeftView;

    public FrameCenterView(Activity activity) {
        mActivity = activity;
        mApplication = (BaseApplication) mActivity.getApplication();
    }

    public void setLeftRightViewFrame(FrameLeftView leftView, FrameRightView rightView) {
        this.mRightView = rightView;
        this.mLeftView = leftView;
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.mSlidingMenu = slidingMenu;
    }

    public void init() {
        // The listeners are registered before mMainView exists, which works because they only read
        // mMainView when a tap happens, after init has returned.
        setListener();
        mMainView = new MainView(mActivity, R.layout.view_main);
        mMainView.init();
        mMainView.setOnOpenListener(this);
        mMainView.attachLeftView(mLeftView);
        mCurrentView = mMainView;

        setContent(mMainView.getView());
        // setListener skips a null left view, but this line needs both mLeftView and mSlidingMenu
        // to be set.
        mSlidingMenu.setMenu(mLeftView.getView());
    }

    public void setContent(View view) {
        mSlidingMenu.setContent(view);
    }

    private void setListener() {
        if (mLeftView != null) {
            mLeftView.setOnLeftClickListener(onLeftClick);
        }
        if (mRightView != null) {
            mRightView.setOnClickListener(onRightClick);
        }
    }

    @Override
    public void onOpen() {
        // Skips the call when no menu has been set yet or when the menu is already open.
        if (mSlidingMenu != null && !mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showMenu();
        }
    }

    /**
     * Item 0 of the list is handled on its own, while the other items act as an exclusive
     * selection.
     */
    FrameLeftView.OnLeftClickListener onLeftClick = new FrameLeftView.OnLeftClickListener() {
        @Override
        public void onClick(View v, List<ImageView> viewList) {
            // Views are compared by reference, so v must be one of the exact ImageView instances
            // in the list.
            if (v != viewList.get(0)) {
                // Starts at 1 so the toggle item keeps its background. For example, tapping item 2
                // of 4 gives it left_item_bg, clears items 1 and 3, and passes item 2's tag as an
                // int to the MainView.
                for (int i = 1; i < viewList.size(); i++) {
                    ImageView view = viewList.get(i);
                    if (v == view) {
                        view.setBackgroundResource(R.drawable.left_item_bg);
                        mMainView.onLeftClick(StringUtils.toInt(v.getTag()));
                    } else {
                        view.setBackgroundResource(0);
                    }
                }
                // The menu is toggled after a selection, but not after the item 0 branch below.
                mSlidingMenu.toggle();
            } else {
                // 第一项为日间/夜间模式切换
                ImageView view = viewList.get(0);
                // A tag of 0 flips to 1 with brightness type 1, and any other tag flips back to 0
                // with type 2. Tag 1 paired with type 1 matches what FrameLeftView.init restores
                // at startup.
                int tag = StringUtils.toInt(v.getTag());
                if (tag == 0) {
                    view.setTag(1);
                    view.setImageResource(R.drawable.left_yejian);
                    view.setBackgroundResource(0);
                    if (BrightnessUtil.isAutoBrightness(mActivity.getContentResolver())) {
                        BrightnessUtil.stopAutoBrightness(mActivity);
                    }
                    mApplication.setBrightnessType(1, mActivity);
                } else {
                    view.setTag(0);
                    view.setImageResource(R.drawable.left_rijian);
                    view.setBackgroundResource(0);
                    if (BrightnessUtil.isAutoBrightness(mActivity.getContentResolver())) {
                        BrightnessUtil.stopAutoBrightness(mActivity);
                    }
                    mApplication.setBrightnessType(2, mActivity);
                }
            }
        }
    };

    View.OnClickListener onRightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Returns the MainView once init has run and null before that.
     */
    public BaseView getCurrentView() {
        return mCurrentView;
    }

    public void onResume() {
        mMainView.onResume();
    }

    public void onPause() {
        mMainView.onPause();
    }

    public void onDestroy() {
        mMainView.onDestroy();
    }
}
