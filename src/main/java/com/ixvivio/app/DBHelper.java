/*
 * SQLite store in one table whose rows hold a joke id, a code and the whole Joke serialized as a
 * blob. insert replaces the joke's earlier vote row (any code but 3) or its comment row (code 3),
 * update rewrites a matching row in place or falls back to insert, and query deserializes all rows
 * of one code newest first. BaseApplication reads it to serve the personal lists offline.
 */
package com.ixvivio.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellavex.app.entity.Joke;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存用户赞过、踩过（code 1、2）和评论过（code 3）的怪讯
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TABLE = "joke";

	public DBHelper(Context context) {
		super(context, "joke.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, joke_id TEXT, code INTEGER, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 新的一票替换该怪讯的另一票；评论记录单独保存 */
	public void insert(Joke joke, int code) {
		SQLiteDatabase db = getWritableDatabase();
		if (code == 3) {
			// For a comment only the previous comment row goes; a like removes an earlier dislike
			// and vice versa, leaving the comment row alone.
			db.delete(TABLE, "joke_id=? AND code=3", new String[] { joke.getId() });
		} else {
			db.delete(TABLE, "joke_id=? AND code<>3", new String[] { joke.getId() });
		}
		db.insert(TABLE, null, values(joke, code));
	}

	/** 更新已有记录，没有时插入 */
	public void update(Joke joke, int code) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches joke and code; updating code 1 for a joke that only has a code 2 row changes
		// nothing, so insert then replaces the code 2 row.
		if (db.update(TABLE, values(joke, code), "joke_id=? AND code=?",
				new String[] { joke.getId(), String.valueOf(code) }) == 0) {
			insert(joke, code);
		}
	}

	public List<Joke> query(int code) {
		List<Joke> list = new ArrayList<Joke>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "data" }, "code=?",
				new String[] { String.valueOf(code) }, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0)));
				list.add((Joke) in.readObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	public void del() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	private ContentValues values(Joke joke, int code) {
		ContentValues cv = new ContentValues();
		cv.put("joke_id", joke.getId());
		cv.put("code", code);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(joke);
			out.close();
			cv.put("data", bos.toByteArray());
		} catch (IOException e) {
			// On failure the data column is left out, so the row is stored without a blob.
			e.printStackTrace();
		}
		return cv;
	}
}
