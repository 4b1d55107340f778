/*
 * Drives Main's sliding menu, settings tab and key handling through the UI, then checks the
 * results in window attributes, system settings, the vote database, started intents, toasts and
 * dialogs. Each test begins with startMain and uses the inherited server. Some tests stop that
 * server to force network failures and later start it again from the stubs directory. Helpers from
 * ListsTest and VotesCommentsTest read view text, count database rows by code and take the next
 * started intent. offer() picks out a confirmation dialog that is showing.
 */
package com.vellavex.app.ui;

import static com.vellavex.app.ui.ListsTest.text;
import static com.vellavex.app.ui.VotesCommentsTest.count;
import static com.vellavex.app.ui.VotesCommentsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellavex.app.entity.Joke;
import com.vellavex.app.net.ApiClient;
import com.ixvivio.app.BaseApplication;
import com.ixvivio.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MenuSettingsTest extends AppTestCase {

	/**
	 * Clicks the top-left button first so the menu is opened the way a user opens it, then returns
	 * the indexed child of left_layout. As the tests use them, 0 switches day and night, 1 opens
	 * my comments, 2 opens my likes and 3 opens the newest list.
	 */
	static ImageView menuItem(Main main, int index) {
		main.findViewById(R.id.top_left).performClick(); // opens the menu
		return (ImageView) ((LinearLayout) main.findViewById(R.id.left_layout)).getChildAt(index);
	}

	/**
	 * Searches only the activity's content view, so the same helper works for Main, AboutUs and
	 * other screens.
	 */
	static String title(android.app.Activity activity) {
		return text(activity.findViewById(android.R.id.content), R.id.top_title);
	}

	@Test
	public void dayNightToggleBothWaysAndScreensApplyIt() throws Exception {
		Main main = startMain();
		BaseApplication app = (BaseApplication) main.getApplication();
		// Sets the system brightness to automatic (1) first, so the later check for manual (0)
		// proves that the toggle changed it.
		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		ImageView mode = menuItem(main, 0);
		mode.performClick();
		assertEquals(1, app.getBrightnessType());
		// Night mode is type 1, which sets the window's own brightness to 0.1.
		assertEquals(0.1f, main.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(0, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		// The menu item's tag mirrors the brightness type that was just stored.
		assertEquals(1, mode.getTag());
		// An AboutUs built after the switch also starts at 0.1, so screens other than Main apply
		// the saved type when they start.
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals(0.1f, about.getWindow().getAttributes().screenBrightness, 0.001);
		mode.performClick();
		assertEquals(2, app.getBrightnessType());
		// Type 2 resets the window brightness to -1, which tells Android to follow the system
		// setting again.
		assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0.001);
	}

	@Test
	public void myCommentsFromServerThenNewest() throws Exception {
		Main main = startMain();
		// Posts a reply to joke 40 through the API before the menu is used, so the server has
		// exactly one commented joke to return.
		new ApiClient().reply("40", "我来评论");
		main.findViewById(R.id.rb_news_joke).performClick(); // chosen from another tab
		ImageView mine = menuItem(main, 1);
		mine.performClick();
		assertFalse(main.mSlidingMenu.isMenuShowing());
		assertEquals("我评论过的怪讯", title(main));
		// The chosen item keeps the left_item_bg drawable as its background.
		assertEquals(R.drawable.left_item_bg, shadowOf(mine.getBackground()).getCreatedFromResId());
		// 3 rows are the header, the one commented joke and the footer.
		waitFor(() -> list(main, 0).getCount() == 3);
		assertEquals("40", ((Joke) list(main, 0).getItemAtPosition(1)).getId());
		// Waits until the fetched list is also stored locally under code 3, the code that
		// commented jokes use.
		waitFor(() -> count(3) == 1);
		menuItem(main, 3).performClick();
		assertEquals("怪讯", title(main));
		// 22 rows are the header, twenty jokes and the footer, which shows the full newest page is
		// back.
		waitFor(() -> list(main, 0).getCount() == 22);
	}

	@Test
	public void offlineMyLikesComeFromDatabaseAndNewestFromCache() {
		Main main = startMain();
		View row = ListsTest.row(list(main, 0), 1);
		row.findViewById(R.id.item_up).performClick();
		waitFor(() -> count(1) == 1);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app treats the device as offline, so my likes must come from
		// the local database.
		shadowOf(cm).setActiveNetworkInfo(null);
		menuItem(main, 2).performClick();
		assertEquals("我赞过的怪讯", title(main));
		// 3 rows are the header, the single liked joke (48) and the footer.
		waitFor(() -> list(main, 0).getCount() == 3);
		ListsTest.scrollToEnd(list(main, 0));
		assertEquals("已经到底了", ListsTest.footer(list(main, 0))); // one page only
		assertEquals("48", ((Joke) list(main, 0).getItemAtPosition(1)).getId());
		server.stop(); // the newest list comes back from the page kept at start
		menuItem(main, 3).performClick();
		waitFor(() -> list(main, 0).getCount() == 22);
	}

	@Test
	public void settingsShowCacheVersionAndClearPanel() throws Exception {
		Main main = startMain();
		// Writes 2048 bytes into the files directory so the cache size shown is not zero before
		// clearing.
		new FileOutputStream(new File(main.getFilesDir(), "f")).write(new byte[2048]);
		main.findViewById(R.id.rb_setting).performClick();
		View more = main.findViewById(R.id.more_clean_layout);
		assertEquals("设置", title(main));
		// Only the format is matched, because other files may add to the size.
		assertTrue(text(main.findViewById(R.id.more_clean_cache_btn), -1).matches("清除缓存（[\\d.]+KB）"));
		assertEquals("检测新版本(当前版本为 1.2.0 )", text(main.findViewById(R.id.more_check_news_version), -1));
		main.findViewById(R.id.more_clean_cache_btn).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		// With the clean panel open, Back closes the panel and does not open the menu, unlike Back
		// on the bare home screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(more.getVisibility() != View.VISIBLE);
		assertFalse(main.mSlidingMenu.isMenuShowing());
		// Clearing the cache empties both the files directory and the cache directory, and the
		// label drops to 0KB.
		main.findViewById(R.id.more_clean_cache).performClick();
		assertEquals("清除缓存（0KB）", text(main.findViewById(R.id.more_clean_cache_btn), -1));
		assertEquals(0, main.getFilesDir().list().length + main.getCacheDir().list().length);
		main.findViewById(R.id.more_clean_cache_btn).performClick();
		main.findViewById(R.id.more_clean_cancle).performClick();
		assertEquals(View.GONE, more.getVisibility());
		ListsTest.row(list(main, 0), 1).findViewById(R.id.item_up).performClick();
		waitFor(() -> count(1) == 1);
		// Clearing everything also deletes the like recorded just above, so no rows with code 1
		// remain.
		main.findViewById(R.id.more_clean_all).performClick();
		assertEquals(0, count(1));
		main.findViewById(R.id.more_rating).performClick();
		assertEquals("market://details?id=com.ixvivio.app", nextStarted().getDataString());
		// With strict activity checks, Robolectric throws ActivityNotFoundException when no
		// activity can handle the market: intent; the app answers that with a toast.
		shadowOf(main.getApplication()).checkActivities(true); // no app store on the device
		main.findViewById(R.id.more_rating).performClick();
		assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.more_about_us).performClick();
		// AboutUs is built from the intent that the settings click started.
		AboutUs about = Robolectric.buildActivity(AboutUs.class, nextStarted()).setup().get();
		assertEquals("关于我们", title(about));
		about.findViewById(R.id.top_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackValidatesPostsAndKeepsRefusedDraft() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.rb_setting).performClick();
		main.findViewById(R.id.more_feedback).performClick();
		Intent intent = nextStarted();
		Feedback feedback = Robolectric.buildActivity(Feedback.class, intent).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.content);
		// An empty submit only sets an error on the content field and sends nothing.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请输入您的宝贵意见", content.getError().toString());
		content.setText("希望多些图片");
		((EditText) feedback.findViewById(R.id.link)).setText("qq 12345");
		// Stopping the server makes the post fail, so the screen stays open and shows the network
		// toast.
		server.stop();
		feedback.findViewById(R.id.submit).performClick();
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
		// A fresh Feedback from the same intent shows the refused text again, so the draft
		// outlives the first screen.
		Feedback again = Robolectric.buildActivity(Feedback.class, intent).setup().get();
		assertEquals("希望多些图片", text(again.findViewById(R.id.content), -1));
		server = NewsServer.start(Paths.get("stubs"));
		again.findViewById(R.id.submit).performClick();
		waitFor(again::isFinishing);
		assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// The server stores the content and the contact joined by " / ".
		assertEquals("希望多些图片 / qq 12345", server.feedback.get(0));
	}

	/**
	 * Returns the latest dialog only if it is a showing AlertDialog. ProgressDialog also extends
	 * AlertDialog, so it is ruled out by name to exclude download progress; otherwise null is
	 * returned.
	 */
	static Dialog offer() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void updateOfferedWhenNewerDownloadsAndInstalls() {
		// Sets news.version to 1.3.0, above the 1.2.0 that settings report as current, so start-up
		// is expected to offer an update.
		System.setProperty("news.version", "1.3.0");
		try {
			// Marks external storage as mounted so the download can be written under
			// BaseApplication.ROOT.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Main main = startMain();
			waitFor(() -> offer() != null);
			((AlertDialog) offer()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			File apk = new File(BaseApplication.ROOT + "/Update/app.apk");
			Intent[] install = new Intent[1];
			// A one-slot array holds the intent because the lambda can only capture effectively
			// final locals.
			waitFor(() -> (install[0] = nextStarted()) != null);
			assertEquals("file://" + apk.getAbsolutePath(), install[0].getDataString());
			assertTrue(apk.exists());
		} finally {
			// Cleared in finally so later tests see no newer version even if an assertion fails.
			System.clearProperty("news.version");
		}
	}

	@Test
	public void checkVersionSaysCurrentOrShowsError() {
		Main main = startMain();
		main.findViewById(R.id.rb_setting).performClick();
		main.findViewById(R.id.more_check_news_version).performClick();
		waitFor(() -> "您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(offer());
		server.stop();
		main.findViewById(R.id.more_check_news_version).performClick();
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void keysToggleMenuAndBackAsksToExit() {
		Main main = startMain();
		// The menu key toggles the menu; a null event is passed because only the key code is used
		// here.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertTrue(main.mSlidingMenu.isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertFalse(main.mSlidingMenu.isMenuShowing());
		// Back with the menu closed opens it; a second Back while the menu is showing asks whether
		// to exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.mSlidingMenu.isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("你确定要退出怪讯客户端吗？", shadowOf((AlertDialog) offer()).getMessage().toString());
	}

	@Test
	public void startPingsOnceAndSplashHidesItself() throws Exception {
		Main main = startMain();
		Fragment splash = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertFalse(splash.isHidden());
		// The first start sends one request to the server.
		waitFor(() -> server.hits() == 1);
		// A second Main is left stopped with saved state, and a third is destroyed, both before
		// their splash ends.
		Main left = Robolectric.buildActivity(Main.class).setup().pause().saveInstanceState(new Bundle()).stop().get();
		ActivityController<Main> closed = Robolectric.buildActivity(Main.class).setup();
		Fragment closedSplash = closed.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		closed.pause().stop().destroy(); // both before their splash ends
		waitFor(splash::isHidden);
		waitFor(left.getSupportFragmentManager().findFragmentById(android.R.id.content)::isHidden);
		// Even on the destroyed activity, the splash's aboveAnim animation must still run to its
		// end.
		waitFor(((Animation) get(closedSplash, "aboveAnim"))::hasEnded);
		// Still one hit after three starts, so the ping is sent only once.
		assertEquals(1, server.hits());
	}
}
