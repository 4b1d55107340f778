/*
 * Holds one comment's author, time, content and avatar, and turns a JSON response string into a
 * Result of Comment objects. The static parser checks the top-level "error" field first. Only when
 * "error" is "0" and "name" is "index" does it build the list from the "data" array. A non-"0"
 * error instead puts the server's message into the result.
 */
package com.vellavex.app.entity;

import com.ixvivio.app.AppException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Comment extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1913319779448341807L;
	private String author;
	private String time;
	private String content;
	private String avatar;
	
	/**
	 * The avatar is not part of the constructor, so it stays null until setAvatar is called.
	 */
	public Comment(String author, String time, String content) {
		super();
		
		this.author = author;
		this.time = time;
		this.content = content;
	}
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setAvatar(String avatar){
		this.avatar = avatar;
	}
	
	public String getAvatar(){
		return avatar;
	}
	
	/**
	 * Each missing comment field becomes an empty string rather than null. The avatar is the site
	 * host with "comment_avatar" appended, so a comment without one gets just the host.
	 */
	public static Result<Comment> pase(String JSONString) throws AppException{
		Result<Comment> result = new Result<Comment>();  
		List<Comment> list = new ArrayList<Comment>();
		
		JSONTokener jsonParser = new JSONTokener(JSONString);
		
		try{
			JSONObject json = (JSONObject)jsonParser.nextValue();
			
			// Type 1 is set whenever error is "0", even when name is not "index"; in that case
			// result.list is never assigned.
			if(json.getString("error").equals("0")){
				if("index".equalsIgnoreCase(json.getString("name"))){
					JSONArray array = json.getJSONArray("data");
					JSONObject tempJson;
					Comment temp;
					for(int i=0;i<array.length();i++){
						tempJson = (JSONObject) array.get(i);
						temp = new Comment(tempJson.has("comment_user") ? tempJson.getString("comment_user") : "",
								tempJson.has("comment_date") ? tempJson.getString("comment_date") : "",
										tempJson.has("comment_content") ? tempJson.getString("comment_content") : "");
						temp.setAvatar("http://www.newsapp.example"+(tempJson.has("comment_avatar") ? tempJson.getString("comment_avatar") : ""));
						list.add(temp);
					}
					
					result.list = list;
				}
				
				result.setType(1);
			}else{
				result.msg = json.has("data") ? json.getString("data") : "";
				result.setType(0);
			}
			
		}catch(Exception e){
			// Any failure is wrapped here, for example a top-level value that is not an object or
			// missing "error" or "name" keys.
			throw AppException.e(e);
		}
		
		return result;
	}
	
}
