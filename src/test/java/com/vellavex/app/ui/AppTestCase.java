/*
 * Base for Robolectric UI tests: a local server serving the stubs directory runs around each test.
 * Helpers pump the main looper while worker threads finish, read private fields by reflection,
 * start Main and wait for its first home page, and pick a tab's PullToRefreshListView from the
 * shown pager's view list.
 */
package com.vellavex.app.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.luki.com.widget.PullToRefreshListView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the news server stand-in around each test and drives the app's real screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start(Paths.get("stubs"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	public static void waitFor(BooleanSupplier condition) {
		// Allows 20 seconds of wall time; each round runs main-looper tasks due within 20 ms, then
		// sleeps 20 ms so worker threads can post results.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs anything posted in the round that met the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object object, String name) {
		try {
			// getDeclaredField only looks at the object's own class, not its superclasses.
			Field f = object.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(object);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts Main and waits until the home list shows its first page. */
	public static Main startMain() {
		Main main = Robolectric.buildActivity(Main.class).setup().visible().get();
		// The adapter count includes header and footer, so more than 2 means at least one data row
		// has arrived.
		waitFor(() -> list(main, 0).getAdapter() != null && list(main, 0).getAdapter().getCount() > 2);
		return main;
	}

	public static PullToRefreshListView list(Main main, int tab) {
		// The views come from the private mListViews field of the currently shown center view; tab
		// indexes that list.
		List<View> views = get(main.mCenterView.getCurrentView(), "mListViews");
		return (PullToRefreshListView) views.get(tab);
	}
}
