/*
 * Starts Main and checks the home screen's title, the size of the first page of the home list and
 * which joke comes first.
 */
package com.vellavex.app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.vellavex.app.entity.Joke;
import com.ixvivio.app.R;

import org.junit.Test;

public class MainTest extends AppTestCase {

	@Test
	public void startShowsFirstHomePage() {
		Main main = startMain();
		assertEquals("怪讯", ((TextView) main.findViewById(R.id.top_title)).getText().toString());
		// header + 20 items + footer
		assertEquals(22, list(main, 0).getAdapter().getCount());
		// Position 1 is read because position 0 is the header row, so joke 48 is the first joke of
		// the page.
		assertEquals("48", ((Joke) list(main, 0).getItemAtPosition(1)).getId());
	}
}
