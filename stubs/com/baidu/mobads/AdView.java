/*
 * Stand-in for the ad service's banner view: no ad is fetched; it shows a plain labelled strip so
 * that the list's ad rows stay visible.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x55, 0x77, 0xaa));
		setPadding(0, 16, 0, 16);
	}
}
