/*
 * Shows a static screen from its layout, with a back button in the top bar that closes the
 * activity, a hidden right-hand top button and a fixed title.
 */
package com.vellavex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.app.BaseActivity;
import com.ixvivio.app.R;

public class AboutUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_about_us);
		findViewById(R.id.top_right).setVisibility(View.INVISIBLE);
		ImageView goBack = (ImageView) findViewById(R.id.top_left);
		goBack.setImageResource(R.drawable.icon_back);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.top_title)).setText("关于我们");
		// Reapplies the application's current brightness setting to this activity.
		mApplication.setBrightnessType(mApplication.getBrightnessType(), this);
	}
}
