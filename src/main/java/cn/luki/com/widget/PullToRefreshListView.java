/*
 * ListView with a pull-down header and a load-more footer, both non-selectable, that reports both
 * events to one OnRefreshListener. onTouchEvent follows a downward drag that begins while the top
 * row is visible, pads the header by half the drag, and calls onRefresh on release once the drag
 * passed the threshold. A footer click, or an idle scroll ending on the last row, calls onLoad
 * through load(). mLoading blocks repeat loads until onLoadComplete or onLoadEnd, and mLoadEnd
 * blocks them until onRefreshComplete clears it.
 */
package cn.luki.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部（或点击底部栏）加载更多的列表。头部始终是第 0 项，底部为加载栏，二者都不可选
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过此距离（像素）松开即刷新 */
	private static final int REFRESH_DISTANCE = 80;

	private TextView mHeaderText, mFooter;
	private String mLastUpdate = "";
	private OnRefreshListener mListener;
	/**
	 * mReady records whether releasing now should refresh; mHeadRemoved disables new pulls.
	 */
	private boolean mHeadRemoved, mLoading, mLoadEnd, mReady;
	/**
	 * Y where the current pull began, or -1 while no pull is tracked.
	 */
	private float mStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		mHeaderText = newBar(context);
		mHeaderText.setVisibility(View.GONE);
		// The text sits in a wrapper layout, so header row 0 stays in the list while the text
		// itself is GONE.
		header.addView(mHeaderText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addHeaderView(header, null, false);
		mFooter = newBar(context);
		mFooter.setText("加载更多...");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	private static TextView newBar(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mListener = l;
	}

	/** 不再下拉刷新；头部仍占第 0 项 */
	public void removeHeadView() {
		mHeadRemoved = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The first MOVE seen at the top fixes the origin; later MOVEs of the same gesture
			// keep it.
			if (mStartY < 0 && !mHeadRemoved && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			// Halving damps the drag: a finger 300 px below the origin gives 150, above
			// REFRESH_DISTANCE of 80, so the release prompt shows. With no origin (-1) the value
			// is ignored by the check below.
			int distance = (int) (ev.getY() - mStartY) / 2;
			if (mStartY >= 0 && distance > 0) {
				mReady = distance > REFRESH_DISTANCE;
				mHeaderText.setVisibility(View.VISIBLE);
				mHeaderText.setPadding(0, distance, 0, 20);
				mHeaderText.setText((mReady ? "松开刷新" : "下拉刷新") + "\n" + mLastUpdate);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header stays visible with the refreshing text until onRefreshComplete hides it;
			// otherwise it is hidden at once.
			if (mReady && mListener != null) {
				mHeaderText.setPadding(0, 20, 0, 20);
				mHeaderText.setText("正在刷新...");
				mListener.onRefresh(this);
			} else {
				mHeaderText.setVisibility(View.GONE);
			}
			// Resetting here makes each gesture start its own pull.
			mStartY = -1;
			mReady = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		mHeaderText.setVisibility(View.GONE);
		// Clearing the end flag lets loading more work again after a refresh; onLoadComplete then
		// restores the footer text.
		mLoadEnd = false;
		onLoadComplete();
	}

	public void onRefreshComplete(String text) {
		// Kept so later pulls show it under the prompt.
		mLastUpdate = text;
		mHeaderText.setText(text);
		onRefreshComplete();
	}

	public void onLoadComplete() {
		mLoading = false;
		mFooter.setText("加载更多...");
	}

	public void onLoadEnd() {
		mLoading = false;
		// load() does nothing from here on until onRefreshComplete clears this flag.
		mLoadEnd = true;
		mFooter.setText("已经到底了");
	}

	/** 底部栏被点击或滑到底部停下时加载下一页 */
	private void load() {
		// The guard turns repeated footer clicks or idle scrolls during a load into a single
		// onLoad.
		if (mListener != null && !mLoading && !mLoadEnd) {
			mLoading = true;
			mFooter.setText("正在加载...");
			mListener.onLoad(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so this holds when scrolling stops with the footer
		// row visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshListView v);

		void onLoad(PullToRefreshListView v);
	}
}
