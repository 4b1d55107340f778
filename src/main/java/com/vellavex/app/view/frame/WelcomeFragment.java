/*
 * Splash fragment that plays a timed intro and then hides itself. Once the activity is created it
 * binds the views, builds the animations and starts a background thread. After 2000 ms that thread
 * has one handler fade the lower text over 1000 ms, and 1000 ms later it has another handler split
 * the screen. The split slides the two halves apart while the other views fade out. When the upper
 * slide ends, the fragment hides itself through the host's fragment manager.
 */
package com.vellavex.app.view.frame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.app.R;

public class WelcomeFragment extends Fragment {
    private ImageView aboveImg, belowImg, imgLayout;
    private ImageView aboveText, belowText;
    private TextView buttomText;
    private ImageView iconImg;
    private Animation aboveAnim, belowAnim;
    private Animation actIconImg;
    private FragmentActivity mFragmentActivity;
    private Handler mSplitHandler;
    private Handler mFadeHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_welcome_load, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity, and it is kept for the support fragment manager
        // used when the intro ends.
        this.mFragmentActivity = (FragmentActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initload needs getView, which is only set after onCreateView, so the binding happens
        // here rather than in onAttach.
        initload();
        setAnimotion();
        // Both handlers are created on the main thread and bound to its looper, so handleMessage
        // runs where views may be animated, and the background thread only sends messages.
        mSplitHandler = new Handler() {
            public void handleMessage(Message msg) {
                aboveImg.startAnimation(aboveAnim);
                belowImg.startAnimation(belowAnim);
                // One Animation instance is started on four views, so they all share its timing
                // and fade together.
                imgLayout.startAnimation(actIconImg);
                iconImg.startAnimation(actIconImg);
                aboveText.startAnimation(actIconImg);
                buttomText.startAnimation(actIconImg);
            };
        };
        mFadeHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A fresh animation is built for each message, fading from opaque to clear over
                // 1000 ms and staying clear afterwards.
                AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setFillAfter(true);
                anim.setDuration(1000);
                belowText.startAnimation(anim);
            };
        };
        // Timeline: the fade starts at about 2000 ms and the split at about 3000 ms. The split's
        // 1500 ms slide ends, and the fragment is hidden, at about 4500 ms.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    mFadeHandler.sendEmptyMessage(0);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // This is outside the try, so the split is still requested when a sleep is
                // interrupted, only sooner.
                mSplitHandler.sendEmptyMessage(0);
            };
        }.start();
    }

    private void initload() {
        View view = getView();
        aboveImg = (ImageView) view.findViewById(R.id.aboveImg);
        belowImg = (ImageView) view.findViewById(R.id.belowImg);
        iconImg = (ImageView) view.findViewById(R.id.iconImg);
        // Only this view is a TextView, and every other ID is cast to ImageView, so the layout
        // must use these widget types.
        buttomText = (TextView) view.findViewById(R.id.lk_buttomtext);
        imgLayout = (ImageView) view.findViewById(R.id.coverLayout);
        aboveText = (ImageView) view.findViewById(R.id.lk_abovetext);
        belowText = (ImageView) view.findViewById(R.id.lk_belowtext);
    }

    private void setAnimotion() {
        // Moves the view up by its own height, -1 relative to itself. belowAnim moves it down by the
        // same amount. Fill-after keeps both images off their start positions.
        aboveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        aboveAnim.setFillAfter(true);
        aboveAnim.setDuration(1500);
        belowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f);
        belowAnim.setFillAfter(true);
        belowAnim.setDuration(1500);
        // This shared fade has fill-after set, so the four views it runs on stay invisible once it
        // ends.
        actIconImg = new AlphaAnimation(1f, 0f);
        actIconImg.setFillAfter(true);
        actIconImg.setDuration(1000);
        aboveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only aboveAnim has this listener, so the fragment is hidden once, 1500 ms after the
                // split starts. It is hidden, not removed, and not once the activity is destroyed.
                if (!isAdded()) {
                    // Skips the transaction when the fragment is no longer attached to an activity
                    // by the time the slide ends.
                    return;
                }
                FragmentTransaction sFragmentTransaction = mFragmentActivity
                        .getSupportFragmentManager().beginTransaction();
                sFragmentTransaction.hide(WelcomeFragment.this);
                // commitAllowingStateLoss lets the hide go through even after the host has saved
                // its state, where commit would throw.
                sFragmentTransaction.commitAllowingStateLoss();
            }
        });
    }
}
