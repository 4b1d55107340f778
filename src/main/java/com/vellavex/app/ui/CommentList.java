/*
 * Shows the joke passed in the launching intent as a header, pages its comments into a
 * LinearListView below it, and lets the user vote on the joke and post a comment. Network calls go
 * through mApplication.async as AsyncListener objects whose onComplete posts a Message to a
 * Handler, so views are updated in handleMessage: handler takes comment pages and replies,
 * voteHandler takes votes. The list view's tag holds the number of the next page to fetch; it is
 * set back to 1 to reload and is advanced after each page arrives. The unsent comment text is kept
 * in a static field, so it is restored when the screen is opened again.
 */
package com.vellavex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.luki.app.widget.LinearListView;

import com.vellavex.app.adapter.CommentAdapter;
import com.vellavex.app.entity.Comment;
import com.vellavex.app.entity.Joke;
import com.vellavex.app.entity.Result;
import com.vellavex.app.util.StringUtils;
import com.ixvivio.app.AppException;
import com.ixvivio.app.Async;
import com.ixvivio.app.BaseActivity;
import com.ixvivio.app.DBHelper;
import com.ixvivio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 网友评论列表页面
 */
public class CommentList extends BaseActivity {

	/**
	 * Unsent comment text; being static, it outlives this activity instance, is restored by
	 * onCreate and is cleared only after a reply succeeds.
	 */
	private static String mContent;
	private LinearListView mListView;
	private CommentAdapter mAdapter;
	private EditText mContentView;
	private Joke joke;
	private ImageView mGoBackView, mSendView;
	private TextView mTitleView;

	TextView author;
	TextView time;
	ImageView gifFlag;
	TextView title;
	TextView content;
	LinearLayout layout;
	TextView up;
	TextView down;
	TextView comment;

	ImageView jpeg;
	WebView gif;
	LinearLayout advewLayout;
	/**
	 * Touching the comment list drops the edit box's focus and hides the keyboard, then lets the
	 * list handle the touch as usual.
	 */
	View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			closeInputSoft(v);
			return v.onTouchEvent(event);
		}
	};

	/**
	 * Applies the outcome of a vote sent by VoteAsync: what is -1 for a request error, 1 for an up
	 * vote and 2 for a down vote, and the map carries the result or exception, both count views
	 * and the joke.
	 */
	Handler voteHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			Joke jk = (Joke) map.get("data");
			TextView upView = (TextView) map.get("up");
			TextView downView = (TextView) map.get("down");
			DBHelper helper = new DBHelper(mActivity);
			switch (msg.what) {
			// Clearing the in-flight flag lets the user tap a vote button again.
			case -1:
				jk.setUpDown(false);
				((AppException) map.get("result"))
						.makeToast(CommentList.this.mActivity);
				break;
			case 1:
				Result<Joke> upResult = (Result<Joke>) map.get("result");
				// The label gets the old count plus one before jk.setUp stores the same value;
				// status 1 then disables up so it can't be voted twice, re-enables down, and
				// DBHelper records the vote with code 1.
				if (upResult.type == 1) {
					upView.setText(" 赞 " + (jk.getUp() + 1));
					if (jk.getStatus() == 1) {
						downView.setText(" 踩 " + jk.getDown());
					}
					jk.setUp(jk.getUp() + 1);
					jk.setStatus(1);
					upView.setEnabled(false);
					downView.setEnabled(true);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					helper.insert(jk, 1);
				} else {
					jk.setUpDown(false);
					showText(upResult.msg);
				}
				break;
			case 2:
				Result<Joke> downResult = (Result<Joke>) map.get("result");
				// Mirrors the up case: status 2 disables down, re-enables up, and DBHelper records
				// the vote with code 2.
				if (downResult.type == 1) {
					downView.setText(" 踩 " + (jk.getDown() + 1));
					if (jk.getStatus() == 1) {
						upView.setText(" 赞 " + jk.getUp());
					}
					jk.setDown(jk.getDown() + 1);
					jk.setStatus(2);
					downView.setEnabled(false);
					upView.setEnabled(true);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					helper.insert(jk, 2);
				} else {
					jk.setUpDown(false);
					showText(downResult.msg);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One listener is shared by a joke's up and down views; comparing the clicked view with up
	 * decides which vote is sent.
	 */
	class OnClickButtom implements View.OnClickListener {
		Joke joke;
		View up;
		View down;

		OnClickButtom(Joke joke, View up, View down) {
			this.joke = joke;
			this.up = up;
			this.down = down;
		}

		@Override
		public void onClick(View v) {
			// While isUpDown is set, taps on either button are ignored; a failed or refused vote clears it.
			if (!joke.isUpDown()) {
				VoteAsync listener = new VoteAsync(joke, v, up, down);
				if (v == up) {
					if (joke.getStatus() != 1) {
						mApplication.async.excute(listener);
					}
					joke.setUpDown(true);
				} else if (joke.getStatus() != 2) {
					mApplication.async.excute(listener);
					joke.setUpDown(true);
				}
			}
		}
	}

	/**
	 * what is 1 when the clicked view is up and 2 otherwise; it is both the vote kind passed to
	 * ding and the case voteHandler runs.
	 */
	class VoteAsync implements Async.AsyncListener<Result<Joke>> {
		Joke joke;
		View click;
		View up;
		View down;
		int what;

		public VoteAsync(Joke joke, View click, View up, View down) {
			this.joke = joke;
			this.click = click;
			this.up = up;
			this.down = down;
			this.what = click == up ? 1 : 2;
		}

		@Override
		public Result<Joke> excute() throws AppException {
			return mApplication.ding(what, joke.getId());
		}

		@Override
		public void onComplete(Result<Joke> t, AppException e) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("result", t != null ? t : e);
			map.put("up", up);
			map.put("down", down);
			map.put("data", joke);
			Message msg = voteHandler.obtainMessage();
			msg.what = t == null ? -1 : what;
			msg.obj = map;
			msg.sendToTarget();
		}
	}

	/**
	 * Handles comment pages and replies: what 0 is a loaded page, -1 a failed load, 1 a reply
	 * result and -2 a failed reply; the progress dialog, shown only when sending, is dismissed
	 * first.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			dismissProgressDialog(mActivity);
			if (msg.what == -1) {
				// After a failed load the tag points past the last loaded page, so (tag - 1) * 20
				// is the number already shown; with 45 comments and tag 3, 45 - 40 = 5 are
				// reported as remaining.
				if (joke != null && mAdapter != null
						&& joke.getComment() - (StringUtils.toInt(mListView.getTag()) - 1) * 20 > 0) {
					mListView
							.onLoadComplete("还有"
									+ (joke.getComment() - (StringUtils.toInt(mListView.getTag()) - 1) * 20)
									+ "条评论");
				} else {
					mListView.onLoadComplete("亲，暂时还没有更多评论哦");
				}
			} else if (msg.what == 0) {
				// cursor is the page just fetched, since CommentAsync read the same tag; page 1
				// replaces the adapter, while later pages append a new adapter holding only that
				// page, so mAdapter covers just the latest page.
				int cursor = StringUtils
						.toInt(mListView.getTag());
				Result<Comment> list = (Result<Comment>) msg.obj;
				mListView.setTag(cursor + 1);
				if (cursor == 1) {
					mAdapter = new CommentAdapter(mActivity, list.list);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter = new CommentAdapter(mActivity, list.list);
					mListView.addViews(mAdapter);
				}
				// Pages hold 20 comments. With 45 comments, page 2 leaves 45 - 40 = 5. Page 3
				// gives 45 - 60 < 0, so the plain completion footer is shown, as it is when none remain.
				if (joke.getComment() - ((cursor) * 20) > 0) {
					mListView
							.onLoadComplete("还有"
									+ (joke.getComment() - ((cursor) * 20))
									+ "条评论");
				} else {
					mListView.onLoadComplete();
				}
			} else if (msg.what == 1) {
				Result<Joke> result = (Result<Joke>) msg.obj;
				// After a successful reply the joke is recorded locally with code 3, the draft and
				// edit box are cleared, and the list reloads from page 1 so the new comment shows.
				if (result.type == 1) {
					DBHelper helper = new DBHelper(mActivity);
					helper.insert(joke, 3);
					mContent = null;
					mContentView.setText("");
					mContentView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.edit_comment_left, 0, 0, 0);
					mListView.setTag(1);
					mApplication.async.excute(new CommentAsync(0));
					closeInputSoft(mListView);
				} else {
					showText(result.msg);
				}
			} else if (msg.what == -2) {
				((AppException) msg.obj).makeToast(mActivity);
			}
		}
	};

	/**
	 * Binds the header views; it must run before initTopViewData, which writes into them.
	 */
	private void initTopView() {
		author = (TextView) findViewById(R.id.item_author);
		time = (TextView) findViewById(R.id.item_time);
		gifFlag = (ImageView) findViewById(R.id.item_gif_flag);
		title = (TextView) findViewById(R.id.item_title);
		content = (TextView) findViewById(R.id.item_content);
		layout = (LinearLayout) findViewById(R.id.item_img_layout);
		up = (TextView) findViewById(R.id.item_up);
		down = (TextView) findViewById(R.id.item_down);
		comment = (TextView) findViewById(R.id.item_comment);
	}

	/**
	 * Fills the header from joke; for a joke with an image type it shows a 200-pixel-high
	 * thumbnail, and tapping it opens PicShow with flag 1 for a GIF or 0 otherwise, plus the full
	 * url.
	 */
	private void initTopViewData() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 200);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Removing old views first keeps repeat calls from stacking thumbnails.
		layout.removeAllViews();
		if (joke.getType() != Joke.Type.NONE) {
			layout.setVisibility(View.VISIBLE);
			jpeg = new ImageView(mContext);
			mApplication.mGalleryBitmap.display(jpeg, joke.getUrl_lit());
			layout.addView(jpeg, layoutParams);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, PicShow.class);
					intent.putExtra("flag", joke.getType() == Joke.Type.GIF ? 1 : 0);
					intent.putExtra("url", joke.getUrl());
					mActivity.startActivity(intent);
				}
			});
		} else {
			layout.setVisibility(View.GONE);
		}

		author.setText(joke.getAuthor());
		// The stored time is reparsed to drop the seconds; text that doesn't match the pattern is
		// shown unchanged.
		try {
			time.setText(" "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(joke.getTime())));
		} catch (ParseException e) {
			time.setText(" " + joke.getTime());
		}
		title.setText(joke.getTitle());
		content.setText(StringUtils.fromHtml(joke
				.getContent()));
		up.setText(" 赞 " + joke.getUp());
		down.setText(" 踩 " + joke.getDown());
		comment.setText(" 评论 " + joke.getComment());
		// Status 1 means up-voted and 2 down-voted; the button for the vote already cast is
		// disabled.
		if (joke.getStatus() == 1) {
			up.setEnabled(false);
			down.setEnabled(true);
		} else if (joke.getStatus() == 2) {
			down.setEnabled(false);
			up.setEnabled(true);
		} else {
			down.setEnabled(true);
			up.setEnabled(true);
		}
		if (joke.getType() == Joke.Type.GIF) {
			gifFlag.setVisibility(View.VISIBLE);
		} else {
			gifFlag.setVisibility(View.INVISIBLE);
		}
		// This overrides the visibility set above: an image type with an empty url hides the image
		// area.
		if (joke.getType() == Joke.Type.NONE) {
			layout.setVisibility(View.GONE);
		} else if (!StringUtils.isEmpty(joke.getUrl())) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
		OnClickButtom l = new OnClickButtom(joke, up, down);
		up.setOnClickListener(l);
		down.setOnClickListener(l);
	}

	/**
	 * joke must be read from the intent before initTopViewData and before the first CommentAsync,
	 * since both use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_comment);
		initTopView();
		mListView = (LinearListView) findViewById(R.id.linearListView);
		mContentView = (EditText) findViewById(R.id.bottom_edit);

		mSendView = (ImageView) findViewById(R.id.bottom_send);
		mGoBackView = (ImageView) findViewById(R.id.top_left);
		mTitleView = (TextView) findViewById(R.id.top_title);
		// The top-right button reloads the comments from page 1.
		findViewById(R.id.top_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListView.setTag(1);
						mListView.onLoading();
						mApplication.async
								.excute(new CommentAsync(0));
					}
				});
		mTitleView.setText("评论");
		mGoBackView.setImageResource(R.drawable.icon_back);
		Intent intent = getIntent();
		joke = (Joke) intent.getSerializableExtra("joke");
		initTopViewData();
		// Tapping the list footer fetches the page the tag currently points to.
		mListView
				.setBottomOnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListView.onLoading();
						mApplication.async
								.excute(new CommentAsync(0));
					}
				});
		mListView.setOnTouchListener(onTouch);
		mContentView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mContentView
									.setCompoundDrawablesWithIntrinsicBounds(
											0, 0, 0, 0);
						} else {
							mContent = mContentView.getText().toString()
									.trim();
							if (StringUtils.isEmpty(mContent)) {
								mContentView
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.edit_comment_left, 0,
												0, 0);
							}
						}
					}
				});
		// Empty or blank input only sets an error; otherwise the progress dialog stays up until
		// handler receives the reply outcome.
		mSendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContentView.setError(null);
				mContent = mContentView.getText().toString().trim();
				if (!StringUtils.isEmpty(mContent)) {
					showProgressDialog(mActivity);
					mApplication.async.excute(new CommentAsync(1));
				} else {
					mContentView.setError("你还没有输入评论内容");
				}
			}
		});
		mGoBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mApplication.async.excute(new CommentAsync(0));
		mListView.onLoading();

		// Restores a draft kept from an earlier visit and removes the drawable it would overlap.
		if (!StringUtils.isEmpty(mContent)) {
			mContentView.setText(mContent);
			mContentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Tapping the header scrolls the page back to the top.
		findViewById(R.id.layout_top).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((ScrollView) findViewById(R.id.scrollView)).scrollTo(
								0, 0);
					}
				});
		mApplication.setBrightnessType(mApplication.getBrightnessType(), this);
	}

	@Override
	public void onBackPressed() {
		// Saves the text as a draft before the screen closes.
		mContent = mContentView.getText().toString().trim();
		super.onBackPressed();
	}

	/** 隐藏软键盘 */
	private void closeInputSoft(View view) {
		// The edit box loses focus and the given view takes it, and that view's window token is
		// used to hide the keyboard.
		mContentView.clearFocus();
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * what 0 fetches the comment page named by the list tag; what 1 sends the edit box text as a
	 * reply.
	 */
	class CommentAsync implements Async.AsyncListener<Object> {

		int what;

		public CommentAsync(int what) {
			this.what = what;
		}

		@Override
		public Object excute() throws AppException {
			Object object = null;
			if (what == 0) {
				object = mApplication.getComment(joke.getId(),
						StringUtils
								.toInt(mListView.getTag()), true);
			} else if (what == 1) {
				// The text is read again here, so the reply carries whatever the box holds when
				// the task runs.
				mContent = mContentView.getText().toString().trim();
				object = mApplication.reply(joke.getId(), mContent);
			}
			return object;
		}

		@Override
		public void onComplete(Object t, AppException e) {
			Message msg = handler.obtainMessage();
			// Failures map to -1 for a page load and -2 for a reply; success keeps what (0 or 1)
			// as the message code.
			msg.what = t == null ? (what == 0 ? -1 : -2) : what;
			msg.obj = t != null ? t : e;
			msg.sendToTarget();
		}
	}
}
