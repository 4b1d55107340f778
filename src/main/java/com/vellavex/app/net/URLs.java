/*
 * Builds request URLs from a numeric type and page, adding BaseApplication.UNIQUEID as uid where
 * used. Most types send page+1 with count 20. Type 2 and type 7 send the page unchanged, and only
 * type 7 uses the id. Type 3 yields an empty string, and any type not listed falls back to the
 * type 0 URL.
 */
package com.vellavex.app.net;

import com.ixvivio.app.BaseApplication;

public class URLs {
		public static String updateVersion = "http://apk.stats.example/app_0915.html";

		/**
		 * Passes an empty id, which matters only for type 7.
		 */
		public static String parseJokeURL(int type,int page){
			return parseJokeURL(type, page,"");
		}
		
		/**
		 * 取得资讯URL路径
		 * @param type 0:index 1:renao 2:app 3:无 4-6:userinfo 7:content
		 */
		public static String parseJokeURL(int type,int page,String id){
			String url = "";
				switch(type){
					case 0:
						// The page is shifted by one, so page 0 is sent as page=1. Type 2 instead
						// sends page=0 with count 10.
						url = "http://www.newsapp.example/json/index_json.php?count=20&page="+(page+1)+"&uid="+BaseApplication.UNIQUEID;
						break;
					case 1:
						url = "http://www.newsapp.example/json/renao_json.php?count=20&page="+(page+1)+"&uid="+BaseApplication.UNIQUEID;
						break;
					case 2:
						url = "http://www.newsapp.example/json/app_json.php?&page="+page+"&count=10";
						break;
					case 3:
						// The URL stays empty. _get returns "" for an empty URL without making a
						// request, so the parser then receives "".
						break;
					case 4:
						url = "http://www.newsapp.example/json/userinfo_json.php?type=2&count=20&page="+(page+1)+"&uid="+BaseApplication.UNIQUEID;
						break;
					case 5:
						url = "http://www.newsapp.example/json/userinfo_json.php?type=3&count=20&page="+(page+1)+"&uid="+BaseApplication.UNIQUEID;
						break;
					case 6:
						url = "http://www.newsapp.example/json/userinfo_json.php?type=1&count=20&page="+(page+1)+"&uid="+BaseApplication.UNIQUEID;
						break;
					case 7:
						url = "http://www.newsapp.example/json/content_json.php?id="+id+"&page="+page+"&uid="+BaseApplication.UNIQUEID;
						break;
					default :
						url = "http://www.newsapp.example/json/index_json.php?count=20&page="+(page+1)+"&uid="+BaseApplication.UNIQUEID;
						break;
				}
			return url;
		}
		
		/**
		 * Shared by both reply and ding, which tell their requests apart by the "act" field.
		 */
		public static String parseDing(){
			return "http://www.newsapp.example/json/comment_json.php";
		}
	
}
