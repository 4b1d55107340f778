/*
 * Static helpers that total the bytes under a directory tree and format a byte count with at most
 * one decimal.
 */
package com.vellavex.app.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/** 目录（含子目录）中文件的总字节数 */
	public static long getDirSize(File dir) {
		long size = 0;
		// A null or unreadable directory counts as 0.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	/** 例如 12800 返回 "12.5KB" */
	public static String formatFileSize(long size) {
		// Each range divides by 1024 per step: 1536 gives "1.5KB", 1048576 gives "1MB", 1023 stays
		// "1023B".
		DecimalFormat df = new DecimalFormat("0.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024) + "MB";
		}
		return df.format(size / 1024.0 / 1024 / 1024) + "GB";
	}
}
