/*
 * Vertical layout that shows adapter rows inside a scrolling parent, with one centered footer
 * TextView that is always the last child. Rows are inserted above the footer, and the footer text
 * and click listener report and trigger loading.
 */
package cn.luki.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 放在ScrollView中使用的纵向列表，底部为加载更多栏
 */
public class LinearListView extends LinearLayout {

	private TextView mFooter;

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		addView(mFooter);
	}

	public void setAdapter(Adapter adapter) {
		// Removes every child but the last one, the footer; with only the footer present the count
		// is 0 and nothing is removed.
		removeViews(0, getChildCount() - 1);
		addViews(adapter);
	}

	public void addViews(Adapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Inserting at getChildCount() - 1 puts each row just above the footer, so rows keep
			// adapter order.
			addView(adapter.getView(i, null, this), getChildCount() - 1);
		}
	}

	public void onLoading() {
		mFooter.setText("正在加载...");
	}

	public void onLoadComplete() {
		onLoadComplete("已显示全部评论");
	}

	public void onLoadComplete(String text) {
		mFooter.setText(text);
	}

	public void setBottomOnListener(View.OnClickListener l) {
		mFooter.setOnClickListener(l);
	}
}
