/*
 * Version data from the server's JSON; UpdateManager compares versionCode with the installed one
 * and shows the name, log and download url.
 */
package com.vellavex.app.entity;

import com.ixvivio.app.AppException;

import org.json.JSONObject;

/**
 * 新版本信息
 */
public class Update {

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public static Update parse(String JSONString) throws AppException {
		Update update = new Update();
		try {
			JSONObject json = new JSONObject(JSONString);
			// The first three fields are required, so a missing one throws and becomes
			// AppException.e; updateLog falls back to an empty string.
			update.versionCode = json.getInt("versionCode");
			update.versionName = json.getString("versionName");
			update.downloadUrl = json.getString("downloadUrl");
			update.updateLog = json.optString("updateLog");
		} catch (Exception e) {
			throw AppException.e(e);
		}
		return update;
	}
}
