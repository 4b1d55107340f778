/*
 * End-to-end tests of the three list tabs against the local server: row contents and thumbnails,
 * pull-down and button refresh, paging until the end footer, the hot tab's vote order and jump to
 * top, recommended apps with star ratings and download then install, one-time device registration,
 * and the footer after a network failure. Helpers build rows straight from the list's adapter and
 * send synthetic touch events to the list.
 */
package com.vellavex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.luki.com.widget.PullToRefreshListView;

import com.baidu.mobads.AdView;
import com.vellavex.app.entity.Joke;
import com.vellavex.app.net.ApiClient;
import com.ixvivio.app.BaseApplication;
import com.ixvivio.app.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTestCase {

	static String text(View row, int id) {
		// An id of -1 means the row itself is the TextView, as with the footer.
		return ((TextView) (id == -1 ? row : row.findViewById(id))).getText().toString();
	}

	static View row(PullToRefreshListView list, int position) {
		// Building through the adapter gives a fresh view for any position without laying out the
		// list; position 0 is the header.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void homeRowsShowTheItems() {
		Main main = startMain();
		PullToRefreshListView list = list(main, 0);
		// Position 1 is the first data row.
		View row = row(list, 1);
		assertEquals("阿怪", text(row, R.id.item_author));
		assertEquals(" 2013-06-30 21:40", text(row, R.id.item_time));
		assertEquals("第48则：小区门口的猫学会了开门", text(row, R.id.item_title));
		assertTrue(text(row, R.id.item_content).startsWith("据目击者说"));
		assertEquals(" 赞 27", text(row, R.id.item_up));
		assertEquals(" 评论 45", text(row, R.id.item_comment));
		ImageView thumb = (ImageView) ((LinearLayout) row.findViewById(R.id.item_img_layout)).getChildAt(0);
		// The thumbnail starts with the default drawable; a BitmapDrawable means the download
		// finished and was posted.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_gif_flag).getVisibility());
		// The following rows cover the other layouts of the first page: a GIF flag shown, a row
		// without images, a row holding an ad view, and a row with its ad area hidden.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_gif_flag).getVisibility());
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.item_img_layout).getVisibility());
		assertTrue(((LinearLayout) row(list, 4).findViewById(R.id.item_joke_adviewLayout)).getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, row(list, 5).findViewById(R.id.item_joke_adviewLayout).getVisibility());
	}

	static String footer(PullToRefreshListView list) {
		// The footer is the last adapter position.
		return text(row(list, list.getCount() - 1), -1);
	}

	static void touch(View view, int action, float y) {
		// Only y matters to the pull logic; x is fixed at 100.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	@Test
	public void pullDownAndRefreshButtonReloadFirstPage() {
		Main main = startMain();
		PullToRefreshListView list = list(main, 0);
		ListAdapter first = list.getAdapter();
		// The first MOVE at 20 sets the origin, the last at 420 gives (420 - 20) / 2 = 200, above
		// 80, so the UP triggers a refresh; the DOWN position is not used.
		touch(list, MotionEvent.ACTION_DOWN, 5);
		for (int y = 20; y <= 420; y += 100) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 420);
		waitFor(() -> list.getAdapter() != first);
		TextView header = (TextView) ((LinearLayout) row(list, 0)).getChildAt(0);
		// The header must show the last-refresh label followed by a time of day as HH:MM:SS.
		assertTrue(header.getText().toString().matches("上次刷新于:\\d\\d:\\d\\d:\\d\\d"));
		// 22 is the header, 20 data rows and the footer.
		assertEquals(22, list.getAdapter().getCount());
		ListAdapter second = list.getAdapter();
		// After the top-right button reloads, the first data row must again be the joke with id
		// 48.
		main.findViewById(R.id.top_right).performClick();
		waitFor(() -> list.getAdapter() != second);
		assertEquals("48", ((Joke) list.getItemAtPosition(1)).getId());
	}

	static void scrollToEnd(PullToRefreshListView list) {
		// Selecting the last data row and laying out brings the footer on screen, so the idle
		// callback passes its last-row check and loads.
		list.setSelection(list.getCount() - 2);
		layout(list);
		// Calling the listener directly takes the place of a real fling ending.
		list.onScrollStateChanged(list, PullToRefreshListView.OnScrollListener.SCROLL_STATE_IDLE); // the fling ends
	}

	static void layout(View list) {
		// A fixed 320 by 400 layout gives real visible positions without a window.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);
	}

	@Test
	public void loadMoreAppendsPagesUntilServerHasNoMore() {
		Main main = startMain();
		main.findViewById(R.id.rb_recomend).performClick();
		PullToRefreshListView apps = list(main, 2);
		waitFor(() -> apps.getAdapter() != null);
		ListAdapter first = apps.getAdapter();
		main.findViewById(R.id.top_right).performClick(); // the apps' one page again: the home list keeps its own limit
		waitFor(() -> apps.getAdapter() != first);
		main.findViewById(R.id.rb_home).performClick();
		PullToRefreshListView list = list(main, 0);
		scrollToEnd(list);
		// 42 is the header, 40 rows and the footer after page two; 50 holds 48 rows after page
		// three, and the next load must leave 50 with the end text.
		waitFor(() -> list.getCount() == 42);
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 50);
		scrollToEnd(list);
		waitFor(() -> footer(list).equals("已经到底了"));
		assertEquals(50, list.getCount());
	}

	@Test
	public void hotTabListsMostVotedAndTitleTapGoesToTop() {
		Main main = startMain();
		main.findViewById(R.id.rb_news_joke).performClick();
		PullToRefreshListView list = list(main, 1);
		assertEquals("最热怪讯", ((TextView) main.findViewById(R.id.top_title)).getText().toString());
		waitFor(() -> list.getAdapter() != null);
		// Vote counts must never rise down the list; the loop skips header and footer.
		int previous = Integer.MAX_VALUE;
		for (int i = 1; i < list.getCount() - 1; i++) {
			int up = ((Joke) list.getItemAtPosition(i)).getUp();
			assertTrue(up <= previous);
			previous = up;
		}
		scrollToEnd(list);
		// After scrolling to the end, tapping the title bar must bring back the first data row.
		main.findViewById(R.id.layout_top).performClick();
		layout(list);
		assertEquals(1, list.getFirstVisiblePosition()); // the header is not selectable
	}

	@Test
	public void recommendedAppsSortedWithStarsAndDownloadInstalls() {
		Main main = startMain();
		main.findViewById(R.id.rb_recomend).performClick();
		PullToRefreshListView list = list(main, 2);
		waitFor(() -> list.getAdapter() != null);
		// The apps must appear in this order starting at position 1.
		String[] order = { "笑话大全", "记账猫", "怪讯壁纸", "早睡闹钟", "天气小怪" };
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], ((Joke) list.getItemAtPosition(i + 1)).getTitle());
		}
		// Clicking the footer asks for the next page.
		row(list, list.getCount() - 1).performClick();
		waitFor(() -> footer(list).equals("已经到底了")); // one page only
		View row = row(list, 1); // rating 7: three full stars, a half, an empty one
		assertEquals(R.drawable.rating_all, shadowOf(((ImageView) row.findViewById(R.id.rating3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.rating_half, shadowOf(((ImageView) row.findViewById(R.id.rating4)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.rating_none, shadowOf(((ImageView) row.findViewById(R.id.rating5)).getDrawable()).getCreatedFromResId());
		// With storage mounted, an item click must save app.apk under ROOT/Download and then start
		// the installer for that file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		list.performItemClick(row, 1, 1);
		File apk = new File(BaseApplication.ROOT + "/Download/app.apk");
		waitFor(() -> apk.exists());
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("file://" + apk.getAbsolutePath(), install[0].getDataString());
		// With storage unmounted the click must show the SD-card toast instead of downloading.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		list.performItemClick(row, 2, 2);
		waitFor(() -> "无法操作文件，请检查SD卡是否挂载".equals(ShadowToast.getTextOfLatestToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		apk.delete();
		// With the server down the download must fail with an error toast and leave no dialog
		// showing.
		server.stop();
		list.performItemClick(row, 1, 1);
		waitFor(() -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void firstStartRegistersDeviceOnce() throws Exception {
		startMain();
		// Registration runs in the background after start: first the server must know the id, then
		// the preference flag must be set.
		waitFor(() -> server.users.containsKey(BaseApplication.UNIQUEID));
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getBoolean("registered", false));
		Map<String, String> account = server.users.get(BaseApplication.UNIQUEID);
		// The stored password must not be the raw device id, and both password fields must match.
		assertNotEquals(BaseApplication.UNIQUEID, account.get("password")); // the id is sent with every request
		assertEquals(account.get("password"), account.get("password2"));
		new ApiClient().doRegister("another-device");
		// A second device must get a different email.
		assertNotEquals(account.get("email"), server.users.get("another-device").get("email"));
	}

	@Test
	public void networkFailureShowsToastAndEndsFooter() {
		Main main = startMain();
		// Stopping the server after the first page makes the button reload fail.
		server.stop();
		PullToRefreshListView list = list(main, 0);
		main.findViewById(R.id.top_right).performClick();
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the footer must show the end text.
		assertEquals("已经到底了", footer(list));
	}
}
