/*
 * Exception that carries a category and, for HTTP errors, a status code; the static factories are
 * the only way to build one, and makeToast turns the category into a short message for the user.
 */
package com.ixvivio.app;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用异常：按类型给出提示信息
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;
	public final static int TYPE_HTTP = 1;
	public final static int TYPE_NETWORK = 2;
	public final static int TYPE_IO = 3;
	public final static int TYPE_RUN = 4;

	private int type;
	private int code;

	private AppException(int type, int code, Exception e) {
		super(e);
		this.type = type;
		this.code = code;
	}

	/**
	 * HTTP failure with no cause; the code is shown in the message.
	 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP, code, null);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException e(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	public void makeToast(Context context) {
		String text;
		switch (type) {
		case TYPE_HTTP:
			text = "服务器异常，错误码：" + code;
			break;
		case TYPE_NETWORK:
			text = "网络连接失败，请检查网络设置";
			break;
		case TYPE_IO:
			text = "文件读写异常";
			break;
		// TYPE_RUN and any other type land here, so failures wrapped by e() show the data-parsing
		// message.
		default:
			text = "数据解析异常";
			break;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
