/*
 * Serializable server response with a status type, a message and a list that starts empty rather
 * than null.
 */
package com.vellavex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回结果：type 1 成功，0 失败；msg 为提示信息，list 为数据
 */
public class Result<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	public int type;
	public String msg;
	public List<T> list = new ArrayList<T>();

	public void setType(int type) {
		this.type = type;
	}
}
