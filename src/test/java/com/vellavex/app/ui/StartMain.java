package com.vellavex.app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.vellavex.app.entity.Joke;
import com.ixvivio.app.R;

import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part. Starts the news server stand-in when none answers, opens Main,
 * lets the splash finish, prints the title bar and the first rows of the home list and writes
 * target/main.png. Run by the README's start command, not by the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

	@Test
	public void start() throws Exception {
		NewsServer server = null;
		// A plain socket connect is the probe; any exception, such as a refused connection, leads
		// to starting a local server.
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			System.out.println("news server already answers on 127.0.0.1:80");
		} catch (Exception e) {
			server = NewsServer.start(Paths.get("stubs"));
		}
		Main main = AppTestCase.startMain();
		Fragment splash = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The 10000 ms deadline is wall-clock time, so a splash that never hides cannot hang the
		// run.
		long end = System.currentTimeMillis() + 10000;
		while (!splash.isHidden() && System.currentTimeMillis() < end) {
			// Each pass runs 100 ms of queued main-thread work so the splash's delayed steps fire,
			// and the 50 ms sleep gives background loading real time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		System.out.println("splash hidden: " + splash.isHidden());
		System.out.println("== " + ((TextView) main.findViewById(R.id.top_title)).getText() + " ==");
		// Positions 1 to 5 skip the header at position 0.
		for (int i = 1; i <= 5; i++) {
			Joke joke = (Joke) AppTestCase.list(main, 0).getItemAtPosition(i);
			System.out.println(joke.getAuthor() + " " + joke.getTime() + " | " + joke.getTitle() + " | 赞 " + joke.getUp()
					+ " 踩 " + joke.getDown() + " 评论 " + joke.getComment() + (joke.getType() == Joke.Type.NONE ? "" : " [" + joke.getType() + "]"));
		}
		View decor = main.getWindow().getDecorView();
		// Native graphics mode lets the decor view actually draw into this ARGB_8888 bitmap of its
		// own size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("screenshot: target/main.png");
		// A server that was already answering is left running.
		if (server != null) {
			server.stop();
		}
	}
}
