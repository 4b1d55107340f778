/*
 * Exercises votes, comments and pictures from the home list and from CommentList, and checks the
 * visible counts, the enabled buttons, toasts and the rows DBHelper stores. Taps that start a
 * screen are followed by nextStarted, and Robolectric builds that screen from the captured intent.
 * The openComments, comments and footer helpers are chained to reach a loaded comment list and
 * read its last row. Several tests stop the inherited server to force failures, or start it again
 * so that later actions succeed.
 */
package com.vellavex.app.ui;

import static com.vellavex.app.ui.ListsTest.row;
import static com.vellavex.app.ui.ListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.luki.app.widget.LinearListView;

import com.vellavex.app.entity.Joke;
import com.vellavex.app.net.ApiClient;
import com.ixvivio.app.DBHelper;
import com.ixvivio.app.R;

import java.nio.file.Paths;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VotesCommentsTest extends AppTestCase {

	/**
	 * Pops the next activity intent started from the application; null when none is pending.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Counts the stored jokes for one code; the tests use 1 for up votes, 2 for down votes and 3
	 * for commented jokes.
	 */
	static int count(int code) {
		return new DBHelper(RuntimeEnvironment.getApplication()).query(code).size();
	}

	/**
	 * Tapping the title starts CommentList. The screen is built from that intent and made visible,
	 * and the method returns once the footer no longer shows the loading text.
	 */
	static CommentList openComments(View row) {
		row.findViewById(R.id.item_title).performClick();
		CommentList screen = Robolectric.buildActivity(CommentList.class, nextStarted()).setup().visible().get();
		waitFor(() -> !footer(screen).equals("正在加载..."));
		return screen;
	}

	static LinearListView comments(CommentList screen) {
		return (LinearListView) screen.findViewById(R.id.linearListView);
	}

	static String footer(CommentList screen) {
		// The footer is the last child of the comment list.
		return text(comments(screen).getChildAt(comments(screen).getChildCount() - 1), -1);
	}

	@Test
	public void voteInListIsRecordedAndSecondTapSendsNothing() {
		Main main = startMain();
		View row = row(ListsTest.list(main, 0), 1);
		row.findViewById(R.id.item_up).performClick();
		waitFor(() -> text(row, R.id.item_up).equals(" 赞 28"));
		// After an up vote only the up button is disabled; the down button stays enabled but sends
		// nothing.
		assertFalse(row.findViewById(R.id.item_up).isEnabled());
		assertTrue(row.findViewById(R.id.item_down).isEnabled());
		assertEquals(1, count(1));
		row.findViewById(R.id.item_down).performClick();
		main.findViewById(R.id.top_right).performClick();
		// Refreshing through top_right reloads the list. The joke comes back with status 1 and
		// down still 3, so the later down tap reached no server.
		waitFor(() -> ((Joke) list(main, 0).getItemAtPosition(1)).getStatus() == 1);
		assertEquals(3, ((Joke) list(main, 0).getItemAtPosition(1)).getDown());
	}

	@Test
	public void commentScreenVotes() throws Exception {
		Main main = startMain();
		// Stopped before the screen opens, so the first comment page fails and the footer shows
		// its empty-list text.
		server.stop();
		CommentList screen = openComments(row(list(main, 0), 1));
		assertEquals("亲，暂时还没有更多评论哦", footer(screen)); // the first page failed
		server = NewsServer.start(Paths.get("stubs"));
		screen.findViewById(R.id.item_down).performClick();
		// After the restart the down vote succeeds and the screen's count goes to 4.
		waitFor(() -> text(screen.findViewById(android.R.id.content), R.id.item_down).equals(" 踩 4"));
		assertFalse(screen.findViewById(R.id.item_down).isEnabled());
		assertEquals(1, count(2));
	}

	@Test
	public void serverRefusalShowsItsMessage() throws Exception {
		View row = row(list(startMain(), 0), 1);
		// The server already holds a down vote for joke 48, so the app's down tap is refused and
		// the row keeps 3.
		new ApiClient().ding(2, "48"); // recorded by the server, not yet in the loaded list
		row.findViewById(R.id.item_down).performClick();
		waitFor(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(" 踩 3", text(row, R.id.item_down));
	}

	@Test
	public void commentsPageByTwentyAndRefreshReloads() {
		CommentList screen = openComments(row(list(startMain(), 0), 1));
		assertEquals("第48则：小区门口的猫学会了开门", text(screen.findViewById(android.R.id.content), R.id.item_title));
		assertEquals(" 2013-06-30 21:40", text(screen.findViewById(android.R.id.content), R.id.item_time));
		View first = comments(screen).getChildAt(0);
		assertEquals("第45楼：太神奇了", text(first, R.id.item_content));
		waitFor(() -> ((ImageView) first.findViewById(R.id.item_icon)).getDrawable() instanceof BitmapDrawable);
		// Joke 48 has 45 comments and a page holds 20, so 45 - 20 = 25 remain.
		assertEquals("还有25条评论", footer(screen));
		// Child 20 is the footer after the first 20 comments; tapping it loads 20 more, giving 40
		// comments plus the footer (41 children) with 5 left.
		comments(screen).getChildAt(20).performClick();
		waitFor(() -> comments(screen).getChildCount() == 41);
		assertEquals("还有5条评论", footer(screen));
		// Child 40 is the footer again; the last 5 comments make 45 plus the footer.
		comments(screen).getChildAt(40).performClick();
		waitFor(() -> comments(screen).getChildCount() == 46);
		assertEquals("已显示全部评论", footer(screen));
		screen.findViewById(R.id.top_right).performClick();
		// Refresh drops back to the first page: 20 comments plus the footer.
		waitFor(() -> comments(screen).getChildCount() == 21);
	}

	@Test
	public void sendingCommentPostsReloadsAndKeepsDraft() {
		Main main = startMain();
		// Row 3 is a joke with no comments, so after sending there is one comment plus the footer.
		CommentList screen = openComments(row(list(main, 0), 3));
		EditText edit = (EditText) screen.findViewById(R.id.bottom_edit);
		screen.findViewById(R.id.bottom_send).performClick();
		assertEquals("你还没有输入评论内容", edit.getError().toString());
		edit.setText("这是我的评论");
		screen.findViewById(R.id.bottom_send).performClick();
		waitFor(() -> comments(screen).getChildCount() == 2 && edit.getText().length() == 0);
		assertEquals("这是我的评论", text(comments(screen).getChildAt(0), R.id.item_content));
		assertEquals(1, count(3));
		edit.setText("草稿");
		// Leaving with text in the box keeps it, and a new screen for the same joke shows the
		// draft.
		screen.onBackPressed();
		CommentList again = openComments(row(list(main, 0), 3));
		assertEquals("草稿", ((EditText) again.findViewById(R.id.bottom_edit)).getText().toString());
	}

	@Test
	public void pictureOpensAndTapCloses() {
		Main main = startMain();
		((LinearLayout) row(list(main, 0), 1).findViewById(R.id.item_img_layout)).performClick();
		Intent intent = nextStarted();
		// The picture row passes flag 0 to PicShow; for this row the image is drawn in an
		// ImageView.
		assertEquals(0, intent.getIntExtra("flag", -1));
		PicShow picture = Robolectric.buildActivity(PicShow.class, intent).setup().get();
		ImageView image = (ImageView) picture.findViewById(R.id.img);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		image.performClick();
		assertTrue(picture.isFinishing());
		// Row 2 holds a GIF, which PicShow shows through a WebView page built around the GIF's
		// address.
		row(list(main, 0), 2).findViewById(R.id.item_img_layout).performClick();
		PicShow gif = Robolectric.buildActivity(PicShow.class, nextStarted()).setup().get();
		assertTrue(shadowOf((android.webkit.WebView) gif.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
				.contains("http://www.newsapp.example/files/a1.gif"));
	}

	@Test
	public void voteNetworkFailureShowsToast() {
		Main main = startMain();
		// Stopping the server makes the vote request fail, which only shows the network toast.
		server.stop();
		row(list(main, 0), 1).findViewById(R.id.item_up).performClick();
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
	}
}
