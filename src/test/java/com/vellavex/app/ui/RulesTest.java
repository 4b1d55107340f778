/*
 * Checks rules that need no screen: how Joke.parse maps JSON to a Result, how DBHelper keeps one
 * vote per joke while keeping comments separate, and how FileUtils and StringUtils size, format
 * and convert values. It runs under Robolectric only because DBHelper needs an Android application
 * context.
 */
package com.vellavex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellavex.app.entity.Joke;
import com.vellavex.app.entity.Result;
import com.vellavex.app.util.FileUtils;
import com.vellavex.app.util.StringUtils;
import com.ixvivio.app.AppException;
import com.ixvivio.app.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Builds the smallest list response that parse accepts: one joke with the given id and 3 up
	 * votes.
	 */
	static Joke joke(String id) throws AppException {
		return Joke.parse("{\"error\":\"0\",\"data\":[{\"id\":\"" + id + "\",\"up\":\"3\"}]}").list.get(0);
	}

	@Test
	public void jokeParseReadsListMessageErrorAndRejectsBadJson() throws AppException {
		// The first item has url and url_lit ending in .gif and becomes GIF; the second has no url
		// and becomes NONE. Error "0" with an array gives type 1 and a filled list.
		Result<Joke> list = Joke.parse("{\"error\":\"0\",\"data\":[{\"id\":\"7\",\"up\":\"3\",\"url\":\"http://h/a.gif\",\"url_lit\":\"http://h/a.gif\"},{\"id\":\"8\"}]}");
		assertEquals(1, list.type);
		assertEquals(3, list.list.get(0).getUp());
		assertEquals(Joke.Type.GIF, list.list.get(0).getType());
		assertEquals(Joke.Type.NONE, list.list.get(1).getType());
		// When data is a string rather than an array, it is kept as msg and the type is still 1.
		Result<Joke> message = Joke.parse("{\"error\":\"0\",\"data\":\"评论成功\"}");
		assertEquals(1, message.type);
		assertEquals("评论成功", message.msg);
		// Error "1" gives type 0, and the server's text is kept as msg.
		Result<Joke> error = Joke.parse("{\"error\":\"1\",\"data\":\"您已经投过票了\"}");
		assertEquals(0, error.type);
		assertEquals("您已经投过票了", error.msg);
		try {
			// Input that is not JSON must end in AppException rather than in a partial result.
			Joke.parse("<html>");
			fail();
		} catch (AppException expected) {
		}
	}

	@Test
	public void dbVoteReplacesOtherVoteCommentsStayApartDelEmpties() throws AppException {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.insert(joke("1"), 1);
		// Each vote or comment code is passed as the second argument: 1 up, 2 down, 3 commented.
		db.insert(joke("1"), 3);
		// A down vote (2) on joke 1 replaces its up vote (1), which leaves comment code 3 on its
		// own row.
		db.insert(joke("1"), 2);
		db.update(joke("2"), 1);
		// Updating the same vote twice still leaves one row.
		db.update(joke("2"), 1);
		assertEquals(1, db.query(1).size());
		assertEquals("2", db.query(1).get(0).getId());
		assertEquals("1", db.query(2).get(0).getId());
		assertEquals(1, db.query(3).size());
		db.del();
		assertEquals(0, db.query(1).size() + db.query(2).size() + db.query(3).size());
	}

	@Test
	public void fileUtilsSizeAndFormat() throws Exception {
		File dir = Files.createTempDirectory("size").toFile();
		new File(dir, "sub").mkdir();
		new FileOutputStream(new File(dir, "a")).write(new byte[12000]);
		new FileOutputStream(new File(dir, "sub/b")).write(new byte[800]);
		// 12000 + 800 = 12800, so the size includes files in subdirectories.
		assertEquals(12800, FileUtils.getDirSize(dir));
		// 12800 / 1024 = 12.5 gives KB; 800 is below 1024 and stays in bytes; 2621440 / 1048576 =
		// 2.5 gives MB.
		assertEquals("12.5KB", FileUtils.formatFileSize(12800));
		assertEquals("800B", FileUtils.formatFileSize(800));
		assertEquals("2.5MB", FileUtils.formatFileSize(2621440));
	}

	@Test
	public void toIntIsZeroForBadInput() {
		// Surrounding spaces are trimmed before parsing; text that is not a number and null both
		// give 0.
		assertEquals(12, StringUtils.toInt(" 12 "));
		assertEquals(0, StringUtils.toInt("abc"));
		assertEquals(0, StringUtils.toInt(null));
		assertTrue(StringUtils.isEmpty("  "));
	}
}
