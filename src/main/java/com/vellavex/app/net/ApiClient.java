/*
 * Sends the app's HTTP requests and hands the response text to the entity parsers for Joke,
 * Comment and Update. Most public methods get a URL from URLs or a fixed string, call _get or
 * _post, and pass the body straight to a parse method. Write calls put an "act" field next to a
 * "postjson" form field, which holds a JSON string built by _MakeJSON. GET and POST make up to
 * RETRY_TIME (3) attempts, sleeping one second between them, and throw AppException.network after
 * the last one. sendFile makes a single multipart upload with no retry.
 */
package com.vellavex.app.net;

import android.util.Log;

import com.vellavex.app.entity.Comment;
import com.vellavex.app.entity.Joke;
import com.vellavex.app.entity.Result;
import com.vellavex.app.entity.Update;
import com.vellavex.app.util.StringUtils;
import com.ixvivio.app.AppException;
import com.ixvivio.app.BaseApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class ApiClient {
	final static int RETRY_TIME = 3;
	final static int TIMEOUT_CONNECTION = 20000;
	final static int TIMEOUT_SOCKET = 20000;
	public final static String GB2312 = "GB2312";
	public final static String UTF_8 = "UTF-8";

	public static final String DESC = "descend";
	public static final String ASC = "ascend";
	
	/**
	 * Adds '?' when the URL has none, appends "&name=value" for each entry, then turns the leading
	 * "?&" into "?". For example "a" with {x=1} gives "a?x=1", and "a?b=2" gives "a?b=2&x=1". A
	 * null value is written as "null".
	 */
	private String _MakeURL(String p_url, Map<String, Object> params){
		if (params == null || params.size() == 0) return p_url;
		
		StringBuilder url = new StringBuilder(p_url);
	
		if (url.indexOf("?") < 0){
			url.append('?');
		}
		
		for (String name : params.keySet()){
			url.append('&');
			url.append(name);
			url.append('=');
			url.append(String.valueOf(params.get(name)));//不做URLEncoder处理
		}
		
		return url.toString().replace("?&", "?");
	}
	
	/** 将参数拼成JSON对象字符串 */
	private String _MakeJSON(HashMap<String ,String> params){
		StringBuilder temp = new StringBuilder("{");
		
		for(String key : params.keySet()){
			temp.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(String.valueOf(params.get(key)))).append(",");
		}
		
		if(temp.length() > 1){
			temp.deleteCharAt(temp.length() - 1);
		}
		
		temp.append("}");
		
		return temp.toString();
	}
	
	private String _get(String url) throws AppException{
		return _get(url,UTF_8);
	}
	
	/**
	 * An empty URL returns "" without sending a request. Lines of the body are joined with no
	 * separator, so newlines in the response are lost.
	 */
	private String _get(String url,String encode) throws AppException {
		int time = 0;
		String responseBody = "";
		if(!StringUtils.isEmpty(url)){
			Log.i("GET", url);
			HttpGet httpGet = null;
			do {
				try {
					httpGet = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					
					// This exception is caught by the catch below, so a non-200 status is retried
					// like a network error and ends as AppException.network.
					if (statusCode != 200) {
						throw AppException.http(statusCode);
					}
	
					InputStream is = httpResponse.getEntity().getContent();
					BufferedReader br=new BufferedReader(new InputStreamReader(is,encode));
					responseBody = "";
					String line;
					while((line=br.readLine())!=null){
						responseBody+=line;
					}
					is.close();
					break;
				} catch (Exception e) {
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
						}
						continue;
					}
					
					e.printStackTrace();
					throw AppException.network(e);
				}finally{
					try{
						httpGet.abort();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} while (time < RETRY_TIME);
			Log.d("responseBody",responseBody);
			
			return responseBody;
		}
		
		return "";
	}

	/**
	 * post请求URL
	 */
	private String _post(String url, Map<String, String> params,String encoding) throws AppException {
		Log.i("POST", url);
		int time = 0;
		String responseBody = "";
		HttpPost httpPost = null;
		do {
			try {
				httpPost = new HttpPost(url);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				if (params != null && params.size() > 0) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				httpPost.setEntity(new UrlEncodedFormEntity(nvps,encoding));
				
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				
				if (statusCode != 200) {
					throw AppException.http(statusCode);
				}

				InputStream is = httpResponse.getEntity().getContent();
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,encoding));
				String line = reader.readLine();
				while(line!=null) {
					sb.append(line);
					line = reader.readLine();
				}
				
				responseBody = sb.toString();
				
				break;
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
					continue;
				}

				e.printStackTrace();
				throw AppException.network(e);
			}finally{
				try{
					httpPost.abort();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} while (time < RETRY_TIME);
		
		return responseBody;
	}

	/**
	 * 文件上传
	 */
	public String sendFile(String urlPath, String filePath,String newName) throws AppException {
		String res="";

		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		try {
			URL url = new URL(urlPath);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 允许输入输出流
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 使用POST方法
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary); 
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"pic\";filename=\""
					+ newName + "\"" + end);
			ds.writeBytes(end);
			
			FileInputStream fis=new FileInputStream(filePath);
			
            int bufferSize = 1024;  
            byte[] buffer = new byte[bufferSize];  
            int length = - 1;  
            while((length = fis.read(buffer)) !=- 1)  
            {  
            	ds.write(buffer,0, length);  
            }  
	        ds.writeBytes(end);  
	        // The closing delimiter is the boundary with "--" on both sides. Without it the server
	        // cannot tell where the body ends.
	        ds.writeBytes(twoHyphens + boundary + twoHyphens + end); 
	        fis.close();
			
	        ds.flush();  
            InputStreamReader is = new InputStreamReader(con.getInputStream(), UTF_8);
            StringBuffer rev = new StringBuffer();

	          int c;     
	          while ((c = is.read())!= -1) { 
	              rev.append((char)c);
	          }
			res=rev.toString();
	
	        ds.close();
		}catch (IOException e) {
			throw AppException.io(e);
		}
		return res;
	}

	public Result<Joke> getJokeList(int type,int page) throws AppException{
		return Joke.parse(_get(URLs.parseJokeURL(type,page)));
	}
	
	public Result<Joke> getContent(String id,int page)throws AppException{
		// Type 7 is the only type in URLs.parseJokeURL that uses id.
		return Joke.parse(_get(URLs.parseJokeURL(7, page, id)));
	}
	
	public Result<Comment> getComment(String id,int page)throws AppException{
		// id and page are concatenated into the query as they are, with the page size fixed at 20.
		String url = "http://www.newsapp.example/json/comment_content_json.php?id="+id+"&count=20&page="+page;
		return Comment.pase(_get(url));
	}
	
	public Result<Joke> reply(final String id,final String message) throws AppException{
		// The double-brace maps are anonymous HashMap subclasses, which is why id and message must
		// be final.
		return Joke.parse(_post(URLs.parseDing(), new HashMap<String,String>(){
			{
				put("act", "comment");
				put("postjson", _MakeJSON(new HashMap<String,String>(){
					{
						// The same BaseApplication.UNIQUEID is sent as both uid and username.
						put("uid", BaseApplication.UNIQUEID);
						put("username", BaseApplication.UNIQUEID);
						put("posts_id", id);
						put("message", message);
					}
				}));
			}
		},UTF_8));
	}
	
	public Update checkVersion() throws AppException{
		return Update.parse(_get("http://www.newsapp.example/json/version.txt"));
	}
	
	public Result<Joke> ding(final int type,final String id)throws AppException{
		return Joke.parse(_post(URLs.parseDing(),new HashMap<String,String>(){
			{
				put("act", "ding");
				put("postjson", _MakeJSON(new HashMap<String, String>(){
					{
						put("uid",BaseApplication.UNIQUEID);
						put("posts_id", id);
						// Even types send "0" and odd types send "1"; for example type 3 gives
						// "1". A negative odd type gives "-1" because Java's % keeps the sign.
						put("ding_status", String.valueOf(type % 2));
					}
				}));
			}
		},UTF_8));
	}
	
	public Result<Joke> doFeedback(String uniqueId,final String mContent,final String mLink) throws AppException{
		return Joke.parse(_post("http://newsapp.example/json/yijian_json.php", new HashMap<String,String>(){
			{
				put("postjson", _MakeJSON(new HashMap<String, String>(){
					{
						put("name",BaseApplication.UNIQUEID);
						// The one mLink value fills all three contact fields, and name comes from
						// BaseApplication.UNIQUEID.
						put("email", mLink);
						put("qq", mLink);
						put("tel", mLink);
						put("message", mContent);
					}
				}));
			}
		},UTF_8));
	}
	
	public boolean doRegister(final String uniqueId) throws AppException{
		 String url = "http://newsapp.example/json/logreg_json.php";
		return Joke.parseRegister(_post(url,new HashMap<String,String>(){
			{
				put("act", "reg");
				put("postjson", _MakeJSON(new HashMap<String, String>(){
					{
						put("username", uniqueId);
						// A fresh random UUID is sent as both password and its confirmation. The
						// email is a random int followed by a fixed domain, so repeated calls send
						// different credentials.
						String password = UUID.randomUUID().toString();
						put("password", password);
						put("password2",password);
						Random r = new Random();
						put("email", r.nextInt()+"@qq.com");
					}
				}));
			}
		},UTF_8));
	}
	
}
