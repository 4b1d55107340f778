/*
 * Drives the main screen: a swipeable pager holding three pull-to-refresh lists (home feed, hot
 * feed, app recommendations) and the settings page from MoreView. The pager is kept in step with a
 * radio-button tab bar and a side panel. The selection lives in mCurrentPos, which ranges 0–5.
 * Values 4 and 5 are side-panel feeds that reuse page 0, so the code maps anything above 3 to page
 * 0 before indexing pages. onChange updates the title, tab and page, and starts a fetch when the
 * shown list lacks an adapter. Fetches run as Asyn objects on the application's async runner and
 * report to handler, which builds or extends adapters and tracks paging through each list's tag
 * and mPageCount.
 */
package com.vellavex.app.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.luki.app.widget.MyViewPager;
import cn.luki.com.widget.PullToRefreshListView;

import com.vellavex.app.adapter.JokeAdapter;
import com.vellavex.app.adapter.MyPagerAdapter;
import com.vellavex.app.adapter.RecommendAdapter;
import com.vellavex.app.entity.Joke;
import com.vellavex.app.entity.Result;
import com.vellavex.app.util.LoadFileManager;
import com.vellavex.app.util.StringUtils;
import com.vellavex.app.view.base.BaseView;
import com.vellavex.app.view.frame.FrameLeftView;
import com.ixvivio.app.AppException;
import com.ixvivio.app.Async;
import com.ixvivio.app.BaseActivity;
import com.ixvivio.app.BaseApplication;
import com.ixvivio.app.DBHelper;
import com.ixvivio.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainView extends BaseView implements View.OnClickListener {
	/**
	 * Page limit given to the home and hot lists once their first page arrives; onLoad stops
	 * asking for more when a list's received-page count reaches it.
	 */
	protected static final int MAX_PAGE_COUNT = 20;

	private View mMenuView, mRefreshView;
	private TextView mTitleView;

	/**
	 * Pages in fixed order: 0 home list, 1 hot list, 2 recommendations list, 3 settings view. Only
	 * entries 0–2 are lists, and only those may be cast to PullToRefreshListView.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private MyPagerAdapter mAdapter;
	private MyViewPager mViewPager;
	private RadioGroup mRadioGroup;

	private LayoutInflater inflater;

	private RecommendAdapter mRecommendAdapter;
	/**
	 * Each adapter stays null until its list's first page arrives, and onChange treats null as the
	 * signal to fetch. mHomeAdapter serves selection 0.
	 */
	private JokeAdapter mHomeAdapter, mHotAdapter;
	/**
	 * Adapters for selections 4 and 5, which share page 0 with the home feed. onChange refetches
	 * page 0 if any of the three home-page adapters is null, so nulling one forces a reload.
	 */
	private JokeAdapter mHomeUpAdapter = new JokeAdapter(mActivity,
			new ArrayList<Joke>());
	private JokeAdapter mHomeCommentAdapter = new JokeAdapter(mActivity,
			new ArrayList<Joke>());
	private MoreView mMoreView;

	/**
	 * Current selection, 0–5; setTitle lists the six cases.
	 */
	private int mCurrentPos;
	private boolean mLeftChanging; // 侧栏选择切换页面时，单选按钮和翻页的监听不再改动选择

	private FrameLeftView mLeftView;
	/**
	 * The handler sets slot 2 to 1 and slot 1 to MAX_PAGE_COUNT. It sets slot 0 by selection and
	 * network, and sets any slot to 1 when a response's type is not 1.
	 */
	private int[] mPageCount = new int[3]; // 每个列表各自的页数上限

	public MainView(Activity activity, int layoutRes) {
		super(activity, layoutRes);
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Reports empty until initView has bound the header views, that is, before init has run.
	 */
	@Override
	public boolean isDataEmpty() {
		return mMenuView == null;
	}

	@Override
	public void init() {
		initView();
		setListener();
		initData();
	}

	private void initView() {
		mMenuView = findViewById(R.id.top_left);
		mRefreshView = findViewById(R.id.top_right);

		mTitleView = (TextView) findViewById(R.id.top_title);
		mViewPager = (MyViewPager) findViewById(R.id.viewPager);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	private void setListener() {
		mMenuView.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// While onLeftClick drives the change, the pager must not write its position into
				// mCurrentPos, or a side-panel selection of 4 or 5 would be overwritten by page 0.
				if (mLeftChanging) {
					return;
				}
				mCurrentPos = position;
				// Clicking the matching tab routes a swipe through the tab listener below, which
				// then calls onChange.
				mRadioGroup.getChildAt(mCurrentPos).performClick();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Each tab's tag holds the selection it stands for. onLeftClick rewrites the first tab's
		// tag to 4 or 5 while a side-panel feed is shown.
		for (int i = 0, count = mRadioGroup.getChildCount(); i < count; i++) {
			RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked && !mLeftChanging) {
						int pos = StringUtils.toInt(buttonView.getTag());
						mCurrentPos = pos;
						// A tag of 4 or 5 means the first tab was pressed while a side-panel feed
						// was shown. The selection falls back to 0, the home adapters are reset so
						// the home feed reloads, and the tag returns to 0. Example: tag 5 gives
						// pos 5 and mCurrentPos 0, so the block runs.
						mCurrentPos = mCurrentPos > 3 ? 0 : mCurrentPos;
						if (mCurrentPos != pos) {
							mHomeAdapter = null;
							mHomeUpAdapter = new JokeAdapter(mActivity,
									new ArrayList<Joke>());
							mHomeCommentAdapter = new JokeAdapter(mActivity,
									new ArrayList<Joke>());
							mRadioGroup.getChildAt(0).setTag(0);
						}
						// mLeftView is dereferenced here, so attachLeftView has to have been
						// called first.
						mLeftView.setNewsJokeSelect();
						onChange();
					}
				}
			});
		}

		mRefreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes the list on the current page, with selections 4 and 5 mapped to the
				// home list. setTitle hides this button on the settings page, whose view is not a
				// list.
				onRefreshListener
						.onRefresh((PullToRefreshListView) mListViews
								.get(mCurrentPos > 3 ? 0 : mCurrentPos));
			}
		});

		// Tapping the header bar scrolls the current list back to its first row; the settings page
		// is skipped.
		findViewById(R.id.layout_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = mCurrentPos > 3 ? 0 : mCurrentPos;
				if (i < 3) {
					((PullToRefreshListView) mListViews.get(i)).setSelection(0);
				}
			}
		});
	}

	/**
	 * Sets the header title for selections 0–5 and hides the refresh button only on settings; any
	 * other value leaves both unchanged.
	 */
	private void setTitle(int pos) {
		switch (pos) {
		case 0:
			mTitleView.setText("怪讯");
			mRefreshView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mTitleView.setText("最热怪讯");
			mRefreshView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTitleView.setText("应用推荐");
			mRefreshView.setVisibility(View.VISIBLE);
			break;
		case 3:
			mTitleView.setText("设置");
			mRefreshView.setVisibility(View.INVISIBLE);
			break;
		case 4:
			mTitleView.setText("我评论过的怪讯");
			mRefreshView.setVisibility(View.VISIBLE);
			break;
		case 5:
			mTitleView.setText("我赞过的怪讯");
			mRefreshView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Handles a side-panel choice and does nothing if it is already selected. For 0, all home
	 * adapters are reset. For 4, only mHomeCommentAdapter is nulled; for any other value, only
	 * mHomeUpAdapter. Each case leaves a null adapter, so onChange refetches page 0 under the new
	 * selection.
	 */
	public void onLeftClick(int pos) {
		if (mCurrentPos != pos) {
			mCurrentPos = pos;
			mHomeAdapter = null;
			if (pos == 0) {
				mHomeAdapter = null;
				mHomeUpAdapter = new JokeAdapter(mActivity, new ArrayList<Joke>());
				mHomeCommentAdapter = new JokeAdapter(mActivity, new ArrayList<Joke>());
				mRadioGroup.getChildAt(0).setTag(0);
			} else if (pos == 4) {
				mHomeAdapter = new JokeAdapter(mActivity, new ArrayList<Joke>());
			 mHomeUpAdapter = new JokeAdapter(mActivity, new ArrayList<Joke>());
				mHomeCommentAdapter = null;
				// The first tab remembers the side-panel selection, so pressing it later returns
				// to the home feed through the tab listener.
				mRadioGroup.getChildAt(0).setTag(4);
			} else {
				mHomeAdapter = new JokeAdapter(mActivity, new ArrayList<Joke>());
				mHomeUpAdapter = null;
				mHomeCommentAdapter = new JokeAdapter(mActivity, new ArrayList<Joke>());
				mRadioGroup.getChildAt(0).setTag(5);
			}
			// Set only around this onChange, so the tab and page listeners it triggers leave
			// mCurrentPos alone.
			mLeftChanging = true;
			onChange();
			mLeftChanging = false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mMenuView) {
			// The menu button opens the side panel through mOnOpenListener.
			mOnOpenListener.onOpen();
		}
	}

	/**
	 * Builds the four pages and wires the three lists to the shared refresh/load listener. It then
	 * starts fetching the hot and recommendation lists straight away.
	 */
	private void initData() {

		mListViews.add(inflater.inflate(R.layout.part_pulltorefreshlistview,
				null)); // 主页
		mListViews.add(inflater.inflate(R.layout.part_pulltorefreshlistview,
				null)); // 最热怪讯
		mListViews.add(inflater.inflate(R.layout.part_pulltorefreshlistview,
				null)); // 应用推荐
		mMoreView = new MoreView(mActivity, R.layout.view_main_more);
		mMoreView.init();
		mListViews.add(mMoreView.getView()); // 设置界面

		((PullToRefreshListView) mListViews.get(0))
				.setOnRefreshListener(onRefreshListener);
		((PullToRefreshListView) mListViews.get(1))
				.setOnRefreshListener(onRefreshListener);
		((PullToRefreshListView) mListViews.get(2))
				.setOnRefreshListener(onRefreshListener);

		((PullToRefreshListView) mListViews.get(2)).setDivider(mActivity
				.getResources().getDrawable(R.drawable.list_divider_gary));
		((PullToRefreshListView) mListViews.get(2)).setDividerHeight(1);
		((PullToRefreshListView) mListViews.get(2)).removeHeadView();

		((PullToRefreshListView) mListViews.get(2))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The item is read at position - 1, one before the clicked row. Its url is
					// downloaded into Download under BaseApplication.ROOT and named after the text
					// past the last '/'. Example: a url ending in /files/game.apk gives game.apk.
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Joke joke = mRecommendAdapter
								.getItem(position - 1);
						if (joke != null) {
							LoadFileManager.getLoadFileManager()
									.startDownloadFile(
											mActivity,
											joke.getUrl(),
											new File(
													BaseApplication.ROOT
															+ "/Download"),
											joke.getUrl().substring(
													joke.getUrl()
															.lastIndexOf("/") + 1,
													joke.getUrl().length()),
											new LoadFileManager.OnLoadCompleteListener() {
												private String apkFilePath;

												@Override
												public void onLoadComplete(
														String msg) {
													// The message is taken as the downloaded file's
													// path.
													apkFilePath = msg;
													installApk();
												}

												private void installApk() {
													File apkfile = new File(
															apkFilePath);
													// No install is attempted when the reported file
													// does not exist.
													if (!apkfile.exists()) {
														return;
													}
													Intent i = new Intent(
															Intent.ACTION_VIEW);
													// FLAG_ACTIVITY_NEW_TASK is needed when mContext is
													// not an Activity context.
													i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													i.setDataAndType(
															Uri.parse("file://"
																	+ apkfile.toString()),
															"application/vnd.android.package-archive");
													mContext.startActivity(i);
												}
											});
						}
					}
				});

		mAdapter = new MyPagerAdapter(mListViews);
		mViewPager.setAdapter(mAdapter);

		// 初始化几个页面的数据
		mApplication.async
				.excute(new Asyn(
						1,
						StringUtils.toInt(((PullToRefreshListView) mListViews
								.get(1)).getTag()), ((PullToRefreshListView) mListViews
								.get(1)), PULL_TO_LOAD));
		mApplication.async
				.excute(new Asyn(
						2,
						StringUtils.toInt(((PullToRefreshListView) mListViews
								.get(2)).getTag()), ((PullToRefreshListView) mListViews
								.get(2)), PULL_TO_LOAD));
		// Fetches the home list, since mHomeAdapter is still null at this point.
		onChange();
	}

	/**
	 * Aligns title, tab and page with mCurrentPos and refreshes the settings figures when that
	 * page is shown. It fetches page 0 of a shown list that lacks its adapter. Requests carry
	 * mCurrentPos rather than the page index, so selections 4 and 5 ask for their own feeds.
	 */
	private void onChange() {
		setTitle(mCurrentPos);
		int pos = (mCurrentPos > 3 ? 0 : mCurrentPos);
		if (pos == 3) {
			mMoreView.onResume();
		}
		((RadioButton) mRadioGroup.getChildAt(pos)).setChecked(true);
		mViewPager.setCurrentItem(pos);
		if (pos < 3) {
			PullToRefreshListView v = (PullToRefreshListView) mListViews
					.get(pos);
			if (pos == 1) {
				if (mHotAdapter == null) {
					mApplication.async.excute(
							new Asyn(mCurrentPos, StringUtils
									.toInt(v.getTag()), v, PULL_TO_LOAD));
				}
			} else if (pos == 2) {
				if (mRecommendAdapter == null) {
					mApplication.async.excute(
							new Asyn(mCurrentPos, StringUtils
									.toInt(v.getTag()), v, PULL_TO_LOAD));
				}
			} else {
				if (mHomeAdapter == null || mHomeUpAdapter == null
						|| mHomeCommentAdapter == null) {
					// Home-page fetches restart at page 0, so the handler builds a fresh adapter
					// instead of appending.
					v.setTag(0);
					mApplication.async.excute(
							new Asyn(mCurrentPos, StringUtils
									.toInt(v.getTag()), v, PULL_TO_LOAD));
				}
			}
		}
	}

	public boolean isMoreViewShow() {
		return mCurrentPos == 3;
	}

	/**
	 * Back is consumed only on the settings page, and only if MoreView closes its clean panel;
	 * false lets the caller handle it.
	 */
	public boolean onBackPressed() {
		return mCurrentPos == 3 ? mMoreView.onBackPressed() : false;
	}

	/*
	 * 列表的下拉刷新和加载更多事件
	 */
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshListView v) {
			// Refresh restarts the list at page 0 and asks for fresh data; the handler then
			// replaces that list's adapter.
			int page = 0;
			v.setTag(page);
			mApplication.async.excute(
					new Asyn(mCurrentPos, StringUtils.toInt(v.getTag()), v, PULL_TO_REFRESH));
		}

		@Override
		public void onLoad(PullToRefreshListView v) {
			// The tag counts pages already received, which is also the index of the next page to
			// request. Example: on the hot list after three pages the tag is 3 < 20, so page 3 is
			// requested; after twenty, loading ends.
			int count = StringUtils.toInt(v.getTag().toString());
			if (count >= mPageCount[mListViews.indexOf(v)]) {
				v.onLoadEnd();
			} else {
				// 加载下一页
				mApplication.async.excute(
						new Asyn(mCurrentPos, StringUtils.toInt(v.getTag()), v,
								PULL_TO_LOAD));
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Only the shown page's adapter is notified, and for selections 4 and 5 only mHomeAdapter
		// is considered.
		int index = mCurrentPos > 3 ? 0 : mCurrentPos;
		if (index == 3) {
			mMoreView.onResume();
		}
		// 从其他activity返回的改变主页的收藏和我评论的数据
		if (index < 3) {
			if (index == 1) {
				if (mHotAdapter != null) {
					mHotAdapter.notifyDataSetChanged();
				}
			} else if (index == 2) {
				if (mRecommendAdapter != null) {
					mRecommendAdapter.notifyDataSetChanged();
				}
			} else {
				if (mHomeAdapter != null) {
					mHomeAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Handles every fetch result. The page number comes from the list's tag, not from msg.what,
	 * which is read only to detect failure.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Each response closes the dialog opened in Asyn.excute, whether it succeeded or
			// failed.
			BaseActivity.dismissProgressDialog(mActivity);
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			PullToRefreshListView v = (PullToRefreshListView) map.get("view");
			int page = StringUtils.toInt(v.getTag());
			int pos = (Integer) map.get("pos");
			int flag = (Integer) map.get("flag");// 1表示点击，2表示自动刷新
			if (msg.what < 0) { // 错误
				((AppException) map.get("result")).makeToast(mActivity);
				v.onLoadEnd();
			} else {
				Result<Joke> result = ((Result<Joke>) map.get("result"));
				// The page counter advances before branching, so a response of any type counts as
				// a page.
				v.setTag(page + 1);
				// Type 1 carries a list. Any other type caps this list at one page and ends
				// loading.
				if (result.type == 1) {
					if (page == 0) { // 第一页
						if (pos == 2) {
							mRecommendAdapter = new RecommendAdapter(mActivity,
									result.list);
							mPageCount[2] = 1;
							v.setAdapter(mRecommendAdapter);
						} else if (pos == 1) {
							mHotAdapter = new JokeAdapter(mActivity,
									result.list);
							mPageCount[1] = MAX_PAGE_COUNT;
							v.setAdapter(mHotAdapter);
						} else {
							// Home-page limit: MAX_PAGE_COUNT for selection 0. For 4 and 5 it is
							// one page when getNetworkType returns 0, otherwise MAX_PAGE_COUNT.
							if(mCurrentPos == 0){
								mPageCount[0] = MAX_PAGE_COUNT;
							}else{
							 if(mApplication.getNetworkType()==0){
								mPageCount[0] = 1;
							}else{
								mPageCount[0] = MAX_PAGE_COUNT;
							}
							}
							// The adapter is chosen by mCurrentPos at the time the message is
							// handled, not by the pos the request was made for.
							if (mCurrentPos == 0) {
								mHomeAdapter = new JokeAdapter(mActivity,
										result.list);
								v.setAdapter(mHomeAdapter);
							} else if (mCurrentPos == 4) {
								mHomeUpAdapter = new JokeAdapter(mActivity,
										result.list);
								v.setAdapter(mHomeUpAdapter);
							} else if (mCurrentPos == 5) {
								mHomeCommentAdapter = new JokeAdapter(
										mActivity, result.list);
								v.setAdapter(mHomeCommentAdapter);
							}
						}
						// Load completions end without a label; refreshes stamp the header with
						// the current time.
						if (flag == PULL_TO_LOAD) {
							v.onRefreshComplete();
						} else {
							v.onRefreshComplete("上次刷新于:"
									+ new SimpleDateFormat("HH:mm:ss")
											.format(new Date()));
						}
					} else {
						// The recommendation list is capped at one page, so later pages are never
						// appended to it.
						if (pos != 2) {
							if (pos == 1) {
								mHotAdapter.addItems(result.list);
								mHotAdapter.notifyDataSetChanged();
							} else {
								if (mCurrentPos == 0) {
									mHomeAdapter.addItems(result.list);
									mHomeAdapter.notifyDataSetChanged();
								} else if (mCurrentPos == 4) {
									mHomeUpAdapter.addItems(result.list);
									mHomeUpAdapter.notifyDataSetChanged();
								} else if (mCurrentPos == 5) {
									mHomeCommentAdapter.addItems(result.list);
									mHomeCommentAdapter.notifyDataSetChanged();
								}
							}
						}
						v.onLoadComplete();
					}
				} else {
					mPageCount[mListViews.indexOf(v)] = 1;
					v.onLoadEnd();
				}
			}
		}
	};

	/**
	 * One fetch. excute calls getJokeList with selection pos and page, asking for refresh only on
	 * PULL_TO_REFRESH. onComplete posts the outcome to handler.
	 */
	class Asyn implements Async.AsyncListener<Result<Joke>> {
		private int pos;
		private int page;
		private PullToRefreshListView v;
		private int flag;

		Asyn(int pos, int page, PullToRefreshListView v, int flag) {
			this.pos = pos;
			this.page = page;
			this.v = v;
			this.flag = flag;
		}

		@Override
		public Result<Joke> excute() throws AppException {
			BaseActivity.showProgressDialog(mActivity);
			return mApplication.getJokeList(pos, page, flag == PULL_TO_REFRESH);
		}

		@Override
		public void onComplete(final Result<Joke> t, AppException e) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pos", pos);
			map.put("view", v);
			map.put("flag", flag);
			// On failure t is null and the exception travels as "result". msg.what -1 tells the
			// handler which cast to apply.
			map.put("result", t == null ? e : t);
			Message msg = handler.obtainMessage();
			msg.what = t == null ? -1 : page;
			msg.obj = map;
			msg.sendToTarget();
			if (t != null) {
				// Jokes from selections 4 and 5 are written to the database on a new thread, with
				// second argument 3 for 4 and 1 for 5. That thread's DBHelper is closed after the
				// loop.
				if ((pos == 4 || pos == 5)) {
					new Thread() {
						public void run() {
							DBHelper db = new DBHelper(mActivity);
							List<Joke> list = t.list;
							if (list != null) {
								for (Joke joke : list) {
									db.update(joke, pos == 4 ? 3 : 1);
								}
							}
							db.close();
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Attach before init, because init's onChange can check a tab and the tab listener calls
	 * mLeftView.
	 */
	public void attachLeftView(FrameLeftView leftView) {
		mLeftView = leftView;
	}
}
