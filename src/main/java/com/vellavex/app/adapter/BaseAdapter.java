/*
 * Generic list adapter base that holds rows of a BaseBean subtype and answers count, item and id
 * lookups from that list; subclasses supply getView.
 */
package com.vellavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.vellavex.app.entity.BaseBean;
import com.ixvivio.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter <T extends BaseBean> extends android.widget.BaseAdapter{
	protected List<T> mData=new ArrayList<T>();
	protected Activity mActivity;
	protected Context mContext;
	protected BaseApplication mApplication;
	public BaseAdapter(Activity context,List<T> list){
		mActivity=context;
		mContext=context;
		mApplication=(BaseApplication) context.getApplication();
		// Keeps the caller's list itself, not a copy, so addItems and subclass changes alter that
		// same list.
		mData=list;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it shifts when rows are inserted before it.
		return position;
	}
	public void addItems(List<T> list){
		for(T t :list){
			mData.add(t);
		}
	
	}
	protected void showText(String text){
	       Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}
}
