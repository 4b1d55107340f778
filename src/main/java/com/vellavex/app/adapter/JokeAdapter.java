/*
 * Binds joke rows into recycled list views and runs the up and down vote flow. getView fills a
 * ViewHolder and attaches fresh click listeners bound to the row position. A vote tap in
 * OnClickButtom starts an Asyn job through mApplication.async, and its onComplete packs the
 * result, the two count views and the joke into a map and posts it to handler. The handler then
 * updates counts, status and the per-joke busy flag, and records a successful vote through
 * DBHelper. Taps on title, content or the comment count open CommentList for that joke.
 */
package com.vellavex.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.vellavex.app.entity.Joke;
import com.vellavex.app.entity.Result;
import com.vellavex.app.ui.CommentList;
import com.vellavex.app.ui.PicShow;
import com.vellavex.app.util.StringUtils;
import com.ixvivio.app.AppException;
import com.ixvivio.app.Async;
import com.ixvivio.app.DBHelper;
import com.ixvivio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JokeAdapter extends BaseAdapter<Joke>{
   
	public JokeAdapter(Activity context, List<Joke> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row inflates the layout once and caches its child views in the tag; recycled rows
		// reuse that holder.
		if(convertView==null){
			vh=new ViewHolder();
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_joke, null);
			convertView.setTag(vh);
			vh.author=(TextView) convertView.findViewById(R.id.item_author);
			vh.time=(TextView) convertView.findViewById(R.id.item_time);
			vh.gifFlag=(ImageView) convertView.findViewById(R.id.item_gif_flag);
			vh.title=(TextView) convertView.findViewById(R.id.item_title);
			vh.content=(TextView) convertView.findViewById(R.id.item_content);
			vh.layout=(LinearLayout) convertView.findViewById(R.id.item_img_layout);
			vh.up=(TextView) convertView.findViewById(R.id.item_up);
			vh.down=(TextView) convertView.findViewById(R.id.item_down);
			vh.comment=(TextView) convertView.findViewById(R.id.item_comment);
			vh.adviewLayout=(LinearLayout)convertView.findViewById(R.id.item_joke_adviewLayout);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// Zero-based positions 3, 7, 11 and so on get an ad, since position 3 gives 4 % 4 == 0.
		// Other rows clear the slot because a recycled view may still carry an ad from an earlier
		// row.
		if ((position+1)%4 == 0) {// 每隔三条数据显示一个广告
			vh.adviewLayout.setVisibility(View.VISIBLE);
			AdView adview = new AdView(mActivity);
			vh.adviewLayout.removeAllViews();
			vh.adviewLayout.addView(adview);
		}else {
			vh.adviewLayout.removeAllViews();
			vh.adviewLayout.setVisibility(View.GONE);
		}
		
		
		Joke joke=getItem(position);
		LinearLayout.LayoutParams imgParams =new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 200);
		imgParams.gravity=Gravity.CENTER_HORIZONTAL;
		// Old image views are cleared first because the holder may come from another row.
		vh.layout.removeAllViews();
		if(joke.getType()!=Joke.Type.NONE){
			vh.layout.setVisibility(View.VISIBLE);
			vh.jpeg=new ImageView(mContext);
			mApplication.mGalleryBitmap.display(vh.jpeg,
					joke.getUrl_lit());
			vh.layout.addView(vh.jpeg, imgParams);
			vh.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mActivity, PicShow.class);
					// flag tells PicShow whether the full image is a GIF (1) or not (0).
					intent.putExtra("flag", joke.getType()==Joke.Type.GIF?1:0);
					intent.putExtra("url", joke.getUrl());
			    	mActivity.startActivity(intent);
				}
			});
		}else{
			vh.layout.setVisibility(View.GONE);
		}
		vh.author.setText(joke.getAuthor());
		try {
			// Reformats a seconds-precision time to minutes; a time that does not parse is shown
			// as received.
			vh.time.setText(" "+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(joke.getTime())));
		} catch (ParseException e1) {
			vh.time.setText(" "+joke.getTime());
		}
		vh.title.setText(joke.getTitle());
		vh.content.setText(StringUtils.fromHtml(joke.getContent()));
		vh.up.setText(" 赞 "+joke.getUp());
		vh.down.setText(" 踩 "+joke.getDown());
		vh.comment.setText(" 评论 "+joke.getComment());
		// Status records the last accepted vote: 1 disables up, 2 disables down, and anything else
		// leaves both enabled.
		if(joke.getStatus()==1){
			vh.up.setEnabled(false);
			vh.down.setEnabled(true);
		}else if(joke.getStatus()==2){
			vh.down.setEnabled(false);
			vh.up.setEnabled(true);
		}else{
			vh.down.setEnabled(true);
			vh.up.setEnabled(true);
		}
		if(joke.getType()==Joke.Type.GIF){
			vh.gifFlag.setVisibility(View.VISIBLE);
		}else{
			vh.gifFlag.setVisibility(View.INVISIBLE);
		}
		// This later check decides visibility: a non-NONE joke with an empty full-size url is
		// hidden even though a thumbnail was added above.
		if(joke.getType()==Joke.Type.NONE){
			vh.layout.setVisibility(View.GONE);
		}else if(!StringUtils.isEmpty(joke.getUrl())){
			vh.layout.setVisibility(View.VISIBLE);
		}else{
			vh.layout.setVisibility(View.GONE);
		}
		
		// Listeners are rebuilt on every bind so they carry the current position rather than the
		// one the recycled view had before.
		OnClick onCommentClick=new OnClick(position);
		OnClickButtom onUpClick=new OnClickButtom(position, vh.up, vh.down);
		vh.up.setOnClickListener(onUpClick);
		vh.down.setOnClickListener(onUpClick);
		vh.comment.setOnClickListener(onCommentClick);
		vh.title.setOnClickListener(onCommentClick);
		vh.content.setOnClickListener(onCommentClick);
		return convertView;
	}
	
	 /**
	  * Created with the no-argument constructor, so it runs on the thread that built the adapter,
	  * and that is where view and count updates happen. msg.what is 1 or 2 for a returned up or
	  * down result and -1 for an exception.
	  */
	 Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String,Object> map=(Map<String, Object>) msg.obj;
				Joke joke=(Joke) map.get("data");
				TextView up=(TextView) map.get("up");
				TextView down=(TextView) map.get("down");
				DBHelper db=new DBHelper(mActivity);
				 switch (msg.what) {
				case 1:
					Result<Joke> upResult=(Result<Joke>) map.get("result");
					   // type 1 means the vote counted: the displayed count is bumped, status set,
					   // the button disabled and the vote stored. Any other type clears the busy
					   // flag so the user can retry, and shows the server message.
					   if(upResult.type==1){
						    up.setText(" 赞 "+(joke.getUp()+1));
						    if(joke.getStatus()==1)
						    	down.setText(" 踩 "+joke.getDown());
						    joke.setUp(joke.getUp()+1);
							joke.setStatus(1);
							up.setEnabled(false);
							down.setEnabled(true);
							notifyDataSetChanged();
							db.insert(joke, 1);
					   }else{
						   joke.setUpDown(false);
						   showText(upResult.msg);
					   }
					break;

				case 2:
					Result<Joke> downResult=(Result<Joke>) map.get("result");
					  if(downResult.type==1){
						  down.setText(" 踩 "+(joke.getDown()+1));
						  if(joke.getStatus()==1)
						   up.setText(" 赞 "+joke.getUp());
						  joke.setDown(joke.getDown()+1);
						  joke.setStatus(2);
						  down.setEnabled(false);
						  up.setEnabled(true);
						  notifyDataSetChanged();
							db.insert(joke, 2);
					  }else{
						  joke.setUpDown(false);
						  showText(downResult.msg);
					   }
					break;
				case -1:
					// The exception path clears the busy flag and lets AppException show its own
					// toast.
					joke.setUpDown(false);
					((AppException)map.get("result")).makeToast(mActivity);
					break;
				default:
					break;
				}
			};
		};
		
        /** 异步点赞数据请求 */
		class Asyn implements Async.AsyncListener<Result<Joke>>{
         int position;
         View click;
         View up;
         View down;
         int what;
         
		public Asyn(int pos,View cli,View up,View down){
			this.position=pos;
			this.click=cli;
			this.up=up;
			this.down=down;
			// what is 1 for the up view and 2 otherwise, matching the handler cases and the first
			// argument to ding.
			what=(click==up)?1:2;

		}

		@Override
		public Result<Joke> excute() throws AppException {
			return mApplication.ding(what,mData.get(position).getId());
		}

		@Override
		public void onComplete(Result<Joke> t, AppException e) {
			Map<String,Object> map=new HashMap<String,Object>();
			// A null result means the job failed, so the exception goes under result and the
			// message is tagged -1.
			map.put("result", (t!=null)?t:e);
			map.put("up", up);
			map.put("down", down);
			map.put("data", mData.get(position));
			Message msg=handler.obtainMessage();
			msg.what=(t==null)?-1:what;
			msg.obj=map;
			msg.sendToTarget();			
		}	
	}
	

	class OnClick implements View.OnClickListener{
        int position;
		OnClick(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			Joke joke=mData.get(position);
			Intent intent = new Intent(mActivity,CommentList.class).putExtra(
					"joke", joke);
			mActivity.startActivity(intent);
		}
	}

    class OnClickButtom implements View.OnClickListener{
    	int position;
    	View up;
    	View down;
        OnClickButtom(int pos,View up,View down){
        	this.position=pos;
        	this.up=up;
        	this.down=down;
        }
		public void onClick(View v) {
			// isUpDown marks a request in flight; taps are ignored until the handler clears it,
			// and a successful vote leaves it set.
			if(!mData.get(position).isUpDown()){
	    	Asyn listener=new Asyn(position,v,up,down);
	    	if(v==up){
	    		if(mData.get(position).getStatus()!=1)
	    		    mApplication.async.excute(listener);
	    		mData.get(position).setUpDown(true);
	    	}else{
	    		if(mData.get(position).getStatus()!=2){
	    			 mApplication.async.excute(listener);
	    			 mData.get(position).setUpDown(true);
	    		}
	    		}
		} 
		}
    	
    }

	class ViewHolder{
		TextView up,down,time,title,content,comment,author;
		ImageView jpeg,gifFlag;
		WebView gif;
		LinearLayout layout;
		LinearLayout adviewLayout;
	}
}
