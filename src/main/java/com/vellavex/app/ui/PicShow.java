/*
 * Shows one picture full screen from the url extra. A flag of 0 loads it into an ImageView
 * asynchronously, and any other flag shows it inside a WebView page. Any tap on the image, the web
 * view or the parent layout closes the activity, and so does any link navigation inside the page.
 */
package com.vellavex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.vellavex.app.util.ImageLoader;
import com.ixvivio.app.BaseActivity;
import com.ixvivio.app.R;

public class PicShow extends BaseActivity {
	private WebView mWebView;
	private ImageView mImageView;
	private int flag = -1;// -1:error 0:picture 1:flash
	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_show);
		
		url = getIntent().getStringExtra("url");
		// A missing flag extra defaults to 0, which takes the ImageView path. The -1 field
		// initializer is always overwritten here.
		flag = getIntent().getIntExtra("flag", 0);
		
		mWebView = (WebView) findViewById(R.id.webView);
		mImageView = (ImageView) findViewById(R.id.img);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PicShow.this.finish();
				return true;
			}
		});
		
		mWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicShow.this.finish();
			}
		});
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PicShow.this.finish();
			}
		});
		
		if(flag == 0){
			mWebView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImageAsyn(mImageView, url, 0);
		}else {
			mWebView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
			WebSettings ws = mWebView.getSettings();
			// Single-column layout fits the page content to the width of the view.
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			String body = "<div align=center><A HREF='http://www.baidu.com/#'>"+ "<IMG SRC='"+ url +"' /></A></div>";
			mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
		}
		findViewById(R.id.parent_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicShow.this.finish();
			}
		});
	} 
}
