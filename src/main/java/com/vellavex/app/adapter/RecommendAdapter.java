/*
 * Shows recommended entries with an icon, title, content and a five-slot star rating, reusing Joke
 * as the row type. The list is reordered by getSort through formatListJoke when the adapter is
 * built and again after each addItems, so getView always reads positions from the sorted list.
 * Rows are recycled through a ViewHolder kept in the view tag, and setRating redraws all five star
 * images from a single integer.
 */
package com.vellavex.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavex.app.entity.Joke;
import com.vellavex.app.util.ImageLoader;
import com.ixvivio.app.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter<Joke>{

	public RecommendAdapter(Activity context, List<Joke> list) {
		super(context, list);
		// Sorting mData reorders the caller's list in place, since the base constructor stores
		// that list rather than a copy.
		formatListJoke(mData);
	}
	@Override
	public void addItems(List<Joke> list) {
		super.addItems(list);
		// The whole list is resorted, not only the new items, so earlier rows can change position
		// after a page is appended.
		formatListJoke(mData);
	}
	
	/**
	 * Swaps items so lower getSort values move toward the front. For each i, j covers the whole
	 * list, which leaves it in ascending order; an empty list is left as is.
	 */
	private static void formatListJoke(List<Joke> list){
					for(int i=0;i<list.size();i++){ 
						for(int j=0;j<list.size();j++){ 
							// Both items are re-read on each inner pass because a swap on an
							// earlier pass may have changed what sits at i.
							Joke joka=list.get(i);
							Joke jokb=list.get(j);
							if(joka.getSort()<jokb.getSort()){ 
								list.set(i,jokb);
								list.set(j,joka);
							} 
						} 
				    } 

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row inflates item_recommend once and caches its views; recycled rows take the
		// holder from the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_recommend, null);
			vh=new ViewHolder();
			convertView.setTag(vh);
			vh.icon=(ImageView) convertView.findViewById(R.id.item_icon);
			vh.download=(ImageView) convertView.findViewById(R.id.item_download);
			vh.title=(TextView) convertView.findViewById(R.id.item_title);
			vh.content=(TextView) convertView.findViewById(R.id.item_content);
			vh.rating1=(ImageView) convertView.findViewById(R.id.rating1);
			vh.rating2=(ImageView) convertView.findViewById(R.id.rating2);
			vh.rating3=(ImageView) convertView.findViewById(R.id.rating3);
			vh.rating4=(ImageView) convertView.findViewById(R.id.rating4);
			vh.rating5=(ImageView) convertView.findViewById(R.id.rating5);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		Joke joke=getItem(position);
		// Each bind sets all five star images for keys 0 to 10, so a recycled row shows its new
		// item's rating.
		setRating(joke.getRating(), vh);
		ImageLoader.getInstance().loadImageAsyn(vh.icon, joke.getIcon(), R.drawable.icon);
		vh.title.setText(joke.getTitle());
		vh.content.setText(joke.getContent());
		return convertView;
	}
	
	/**
	 * key counts half stars: slot n is full when key >= 2n, half when key == 2n - 1, and empty
	 * otherwise. For key 7, slots 1 to 3 are full, slot 4 is half and slot 5 is empty. Any key
	 * outside 0 to 10 matches no case, so the images keep whatever a recycled view last showed.
	 */
	private void setRating(int key,ViewHolder vh){
		switch (key) {
		// A zero rating clears every slot to rating_none.
		case 0:
			vh.rating1.setImageResource(R.drawable.rating_none);
			vh.rating2.setImageResource(R.drawable.rating_none);
			vh.rating3.setImageResource(R.drawable.rating_none);
			vh.rating4.setImageResource(R.drawable.rating_none);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 1:
			vh.rating1.setImageResource(R.drawable.rating_half);
			vh.rating2.setImageResource(R.drawable.rating_none);
			vh.rating3.setImageResource(R.drawable.rating_none);
			vh.rating4.setImageResource(R.drawable.rating_none);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 2:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_none);
			vh.rating3.setImageResource(R.drawable.rating_none);
			vh.rating4.setImageResource(R.drawable.rating_none);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 3:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_half);
			vh.rating3.setImageResource(R.drawable.rating_none);
			vh.rating4.setImageResource(R.drawable.rating_none);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 4:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_all);
			vh.rating3.setImageResource(R.drawable.rating_none);
			vh.rating4.setImageResource(R.drawable.rating_none);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		// Odd keys end in a half star: 5 gives two full, one half and two empty.
		case 5:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_all);
			vh.rating3.setImageResource(R.drawable.rating_half);
			vh.rating4.setImageResource(R.drawable.rating_none);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 6:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_all);
			vh.rating3.setImageResource(R.drawable.rating_all);
			vh.rating4.setImageResource(R.drawable.rating_none);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 7:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_all);
			vh.rating3.setImageResource(R.drawable.rating_all);
			vh.rating4.setImageResource(R.drawable.rating_half);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 8:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_all);
			vh.rating3.setImageResource(R.drawable.rating_all);
			vh.rating4.setImageResource(R.drawable.rating_all);
			vh.rating5.setImageResource(R.drawable.rating_none);
			break;
		case 9:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_all);
			vh.rating3.setImageResource(R.drawable.rating_all);
			vh.rating4.setImageResource(R.drawable.rating_all);
			vh.rating5.setImageResource(R.drawable.rating_half);
			break;
		// 10 is the top value, with all five slots full.
		case 10:
			vh.rating1.setImageResource(R.drawable.rating_all);
			vh.rating2.setImageResource(R.drawable.rating_all);
			vh.rating3.setImageResource(R.drawable.rating_all);
			vh.rating4.setImageResource(R.drawable.rating_all);
			vh.rating5.setImageResource(R.drawable.rating_all);
			break;
		}
	}
	
	
	
	/**
	 * Holds the child views found once per inflated row, so getView avoids repeated findViewById
	 * lookups.
	 */
	class ViewHolder{
		ImageView icon,download,rating1,rating2,rating3,rating4,rating5;
		TextView title,content;
	}
}
