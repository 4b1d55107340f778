/*
 * Collects feedback text and an optional link and sends them through mApplication.doFeedback. Both
 * values live in static fields, so unsent input is restored when the screen is opened again, and
 * they are cleared only after the server accepts it. The submit click validates, then runs an
 * anonymous AsyncListener whose onComplete posts to its own Handler; that Handler shows the server
 * message and closes the screen on success.
 */
package com.vellavex.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavex.app.entity.Joke;
import com.vellavex.app.entity.Result;
import com.vellavex.app.util.StringUtils;
import com.ixvivio.app.AppException;
import com.ixvivio.app.Async;
import com.ixvivio.app.BaseActivity;
import com.ixvivio.app.R;

/**  
 * @description 用户意见反馈  
 */  
public class Feedback extends BaseActivity {

	private EditText mContentView,mLinkView;
	private ImageView mSubmitView;
	/**
	 * Static drafts shared by every instance of this screen; validate fills them and excute sends
	 * them.
	 */
	private static String mContent,mLink;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);	
		mContentView = (EditText) findViewById(R.id.content);
		mLinkView = (EditText) findViewById(R.id.link);
		mSubmitView = (ImageView) findViewById(R.id.submit);
		if(!StringUtils.isEmpty(mContent)) {
			mContentView.setText(mContent);
		}
		if(!StringUtils.isEmpty(mLink)) {
			mLinkView.setText(mLink);
		}
		findViewById(R.id.top_right).setVisibility(View.INVISIBLE);
		ImageView goBack = (ImageView) findViewById(R.id.top_left);
		goBack.setImageResource(R.drawable.icon_back);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.top_title)).setText("意见反馈");
		mApplication.setBrightnessType(mApplication.getBrightnessType(), this);
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validate also copies both fields into mContent and mLink, which excute then
				// sends.
				if(validate()) {
					mApplication.async.excute(new Async.AsyncListener<Result<Joke>>() {
						Handler handler = new Handler() {
							@SuppressWarnings("unchecked")
							public void handleMessage(Message msg) { 
								// what -1 carries an AppException; any other value carries the
								// server result.
								if(msg.what == -1) {
									((AppException)msg.obj).makeToast(mActivity);
								}else{
									Result<Joke> result = (Result<Joke>)msg.obj;
									if(result.type == 1) {
										showText(result.msg);
										mContent = null;
										mLink = null;
										finish();
									}else {
										showText(result.msg);
									}
								}
							}
						};
						@Override
						public Result<Joke> excute() throws AppException {
							return mApplication.doFeedback(mContent, mLink);
						}
						@Override
						public void onComplete(Result<Joke> t, AppException e) {
							Message msg = handler.obtainMessage();
							msg.what = t == null ? -1 : 1;
							msg.obj = t != null ? t : e;
							msg.sendToTarget();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Only the feedback text is required; the link may be empty, and neither value is trimmed.
	 */
	private boolean validate() {
		boolean flag = true;
		mContentView.setError(null);
		mLinkView.setError(null);
		mContent = mContentView.getText().toString();
		mLink = mLinkView.getText().toString();
		if(StringUtils.isEmpty(mContent)) {
			mContentView.setError("请输入您的宝贵意见");
			mContentView.requestFocus();
			flag = false;
		}
		return flag;
	}
}
