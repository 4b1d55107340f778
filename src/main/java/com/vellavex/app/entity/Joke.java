/*
 * Serializable record for one list item, filled only by parseJoke; setters exist just for the vote
 * fields that change after a like or dislike. parse checks the error field, then builds Jokes from
 * a data array or keeps non-array data as msg, and wraps any failure in AppException.e. Instances
 * are also stored as blobs by DBHelper and as page-cache files by BaseApplication.
 */
package com.vellavex.app.entity;

import com.ixvivio.app.AppException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 怪讯（推荐应用也用此实体：url 为下载地址）
 */
public class Joke extends BaseBean implements Serializable {

	/**
	 * A fixed id lets stored blobs and cache files keep deserializing after the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * NONE means no image; parseJoke picks IMAGE or GIF from the url.
	 */
	public enum Type {
		NONE, IMAGE, GIF
	}

	private String id;
	private String author;
	private String time;
	private String title;
	private String content;
	private int up;
	private int down;
	private int comment;
	/** 当前用户的投票：1 赞，2 踩，0 未投 */
	private int status;
	private String url;
	private String url_lit;
	private Type type = Type.NONE;
	private boolean upDown;
	private int sort;
	private int rating;
	private String icon;

	public String getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public int getComment() {
		return comment;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public String getUrl_lit() {
		return url_lit;
	}

	public Type getType() {
		return type;
	}

	public boolean isUpDown() {
		return upDown;
	}

	public void setUpDown(boolean upDown) {
		this.upDown = upDown;
	}

	public int getSort() {
		return sort;
	}

	public int getRating() {
		return rating;
	}

	public String getIcon() {
		return icon;
	}

	public static Result<Joke> parse(String JSONString) throws AppException {
		Result<Joke> result = new Result<Joke>();
		try {
			JSONObject json = (JSONObject) new JSONTokener(JSONString).nextValue();
			// getString throws when error is missing, which is wrapped as a parse failure; any
			// value other than "0" is a server failure with its data text in msg.
			if (json.getString("error").equals("0")) {
				Object data = json.opt("data");
				// {"error":"0","data":[{...},{...}]} yields two Jokes; {"error":"0","data":"ok"}
				// yields an empty list with msg "ok" and still type 1.
				if (data instanceof JSONArray) {
					JSONArray array = (JSONArray) data;
					List<Joke> list = new ArrayList<Joke>();
					for (int i = 0; i < array.length(); i++) {
						list.add(parseJoke(array.getJSONObject(i)));
					}
					result.list = list;
				} else {
					result.msg = json.optString("data");
				}
				result.setType(1);
			} else {
				result.msg = json.optString("data");
				result.setType(0);
			}
		} catch (Exception e) {
			throw AppException.e(e);
		}
		return result;
	}

	private static Joke parseJoke(JSONObject json) {
		Joke joke = new Joke();
		// optString and optInt give "" and 0 for absent keys, so a sparse object still parses; a
		// missing status means no vote.
		joke.id = json.optString("id");
		joke.author = json.optString("author");
		joke.time = json.optString("time");
		joke.title = json.optString("title");
		joke.content = json.optString("content");
		joke.up = json.optInt("up");
		joke.down = json.optInt("down");
		joke.comment = json.optInt("comment");
		joke.status = json.optInt("status");
		joke.url = json.optString("url");
		joke.url_lit = json.optString("url_lit");
		joke.sort = json.optInt("sort");
		joke.rating = json.optInt("rating");
		joke.icon = json.optString("icon");
		// A non-empty thumbnail url marks an image, and the full url's ending decides GIF: a url
		// ending in .gif gives GIF, one ending in .jpg gives IMAGE.
		if (joke.url_lit.length() > 0) {
			joke.type = joke.url.endsWith(".gif") ? Type.GIF : Type.IMAGE;
		}
		return joke;
	}

	/** 注册成功返回 true */
	public static boolean parseRegister(String JSONString) throws AppException {
		try {
			// False when error is anything but "0"; bad JSON or a missing error field throw
			// AppException.
			return new JSONObject(JSONString).getString("error").equals("0");
		} catch (Exception e) {
			throw AppException.e(e);
		}
	}
}
