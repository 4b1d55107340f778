/*
 * Left bar of the sliding menu, built from the ImageView children of the left_layout container.
 * init wraps every child in a click listener that reports the tapped view and the whole list to a
 * single OnLeftClickListener. It also restores the first item's tag and image when the
 * application's brightness type is 1. The listener can be set before or after init because it is
 * read at click time.
 */
package com.vellavex.app.view.frame;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellavex.app.view.base.BaseView;
import com.ixvivio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左边栏
 */
public class FrameLeftView extends BaseView {

    private List<ImageView> mViewList = new ArrayList<ImageView>();
    private LinearLayout mLeftLayout;
    private OnLeftClickListener mOnLeftClickListener;

    public FrameLeftView(Activity activity, int id) {
        super(activity, id);
    }

    @Override
    public boolean isDataEmpty() {
        // Reports empty until init has found the container.
        return mLeftLayout == null;
    }

    @Override
    public void init() {
        mLeftLayout = (LinearLayout) findViewById(R.id.left_layout);
        for (int i = 0; i < mLeftLayout.getChildCount(); i++) {
            // Every child of the container must be an ImageView, or this cast throws.
            ImageView view = (ImageView) mLeftLayout.getChildAt(i);
            // The list keeps the layout's child order, which index 0 and the fixed indices used
            // elsewhere depend on. Calling init a second time would append the children again.
            mViewList.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLeftClickListener != null) {
                        mOnLeftClickListener.onClick(v, mViewList);
                    }
                }
            });
        }
        if (mApplication.getBrightnessType() == 1) {
            ImageView view = (ImageView) mLeftLayout.getChildAt(0);
            view.setTag(1);
            view.setImageResource(R.drawable.left_yejian);
            view.setBackgroundResource(0);
        }
    }

    public void setOnLeftClickListener(OnLeftClickListener l) {
        this.mOnLeftClickListener = l;
    }

    /**
     * Marks the item at index 3 as selected and clears items 1, 2 and 4 onward, leaving item 0
     * alone. With four or fewer children nothing past index 3 exists to clear.
     */
    public void setNewsJokeSelect() {
        for (int i = 1; i < mViewList.size(); i++) {
            ImageView view = mViewList.get(i);
            if (i == 3) {
                view.setBackgroundResource(R.drawable.left_item_bg);
            } else {
                view.setBackgroundResource(0);
            }
        }
    }

    public interface OnLeftClickListener {
        public void onClick(View v, List<ImageView> viewList);
    }
}
