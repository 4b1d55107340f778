/*
 * Fills item_comment rows with a comment's author, time and content, reusing convertView when
 * given, and starts an avatar load through ImageLoader that shows the app icon until the image
 * arrives or when there is no avatar url.
 */
package com.vellavex.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavex.app.entity.Comment;
import com.vellavex.app.util.ImageLoader;
import com.ixvivio.app.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter<Comment> {

	public CommentAdapter(Activity context, List<Comment> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_comment, null);
		}
		Comment comment = getItem(position);
		((TextView) convertView.findViewById(R.id.item_author)).setText(comment.getAuthor());
		((TextView) convertView.findViewById(R.id.item_time)).setText(comment.getTime());
		((TextView) convertView.findViewById(R.id.item_content)).setText(comment.getContent());
		// A cached avatar is set at once; otherwise it is downloaded in the background.
		ImageLoader.getInstance().loadImageAsyn((ImageView) convertView.findViewById(R.id.item_icon),
				comment.getAvatar(), R.drawable.icon);
		return convertView;
	}
}
