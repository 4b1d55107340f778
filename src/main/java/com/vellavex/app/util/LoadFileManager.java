/*
 * Runs a file download or a multipart upload on a background thread and shows progress in a modal
 * dialog. One shared instance holds the dialog, the progress bar and the progress numbers. Worker
 * threads write those fields and post message codes to a static handler, which updates the UI from
 * them. Callers get the instance and then call startDownloadFile or startUploadFile, which check
 * the Task, build the dialog and start the thread. On success the listener receives the saved path
 * for a download or the server response for an upload, and cancelling the dialog sets a volatile
 * flag that stops the copy loop.
 */
package com.vellavex.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传、下载文件操作，供全局使用，使用该类的Task()方法实例化任务，返回的是下载文件路径
 * */
public class LoadFileManager {

	/**
	 * These are message codes for mHandler. Every message carries its Task in obj, so the handler
	 * can reach the context, the type and the listener.
	 */
	private static final int LOAD_UPDATE = 1;//更新界面  
	private static final int LOAD_NOSDCARD = 0;//无法访问SDCard
	private static final int LOAD_START = 2;//开始加载
	private static final int LOAD_OVER = 3;//加载完毕
	private static final int LOAD_ERROE = -1;//加载、或上传失败
	/**
	 * Percentage written by the worker and read by the handler. For example, 524288 of 2097152
	 * bytes gives 25.
	 */
	private int mProgress;
	/**
	 * Total size in megabytes with two decimals, such as 3.00MB for 3145728 bytes. The handler
	 * shows it after tmpFileSize as transferred/total.
	 */
	private String mLoadFileSize;
	private String tmpFileSize;
	/**
	 * Volatile because the dialog sets it on the UI thread while the worker thread polls it.
	 */
	private volatile boolean mInterceptFlag;//用户取消下载
	private Dialog mLoadStatusDialog;//下载、上传状态对话框  
	private ProgressBar mProgressBar;//下载、上传进度条
	private TextView mProgressText;//进度条文本
	private static LoadFileManager mLoadFileManager;
	
	/**
	 * Creates the single shared instance on first use and clears the cancel flag on every call, so
	 * an earlier cancel does not stop the next task. Every task uses this same instance's dialog
	 * and progress fields.
	 */
	public static LoadFileManager getLoadFileManager(){
		if(mLoadFileManager==null)
			mLoadFileManager = new LoadFileManager();
		mLoadFileManager.mInterceptFlag = false;
		return mLoadFileManager;
	}
	
	/**
	 * 更新加载进度条 
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message is sent with its Task as obj. The handler always acts on the
			// singleton's current dialog and progress views.
			Task task = (Task) msg.obj;
			switch (msg.what) {
			case LOAD_ERROE:
				mLoadFileManager.mLoadStatusDialog.dismiss();
				// The toast text is chosen by the task's type.
				Toast.makeText(task.context, (task.type==Task.DOWNLOAD)?"下载出错":"上传出错", Toast.LENGTH_LONG).show();
				break;
			case LOAD_UPDATE://更新进度 
				mLoadFileManager.mProgressBar.setProgress(mLoadFileManager.mProgress);    
				mLoadFileManager.mProgressText.setText(mLoadFileManager.tmpFileSize+"/"+mLoadFileManager.mLoadFileSize);
				break;
			case LOAD_NOSDCARD: //无法访问SDCard 
				mLoadFileManager.mLoadStatusDialog.dismiss();
				Toast.makeText(task.context, "无法操作文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
				break; 
			case LOAD_START://弹出加载界面  
				mLoadFileManager.mLoadStatusDialog.show();
				break; 
			case LOAD_OVER://加载完毕  
				mLoadFileManager.mLoadStatusDialog.dismiss();
				// The listener is optional. When it is null, the task ends quietly once the dialog
				// closes.
				if(task.listener != null )
					task.listener.onLoadComplete(task.msg);
				break;
			default:
				break; 
			}
		};
	};
	
	/**
	 * Called on the handler's thread with the saved file path after a download, or the server's
	 * response text after an upload.
	 */
	public interface OnLoadCompleteListener
	{
		void onLoadComplete(String msg);
	}
	
	/**
	 * The constructor chosen sets the type: the five-argument form with a fileName is a download,
	 * and the four-argument form is an upload.
	 */
	public class Task
	{
		private static final int DOWNLOAD = 1;
		private static final int UPLOAD = 0;
		private int type;
		private Context context;//操作文件的上下文，提供界面
		private String url;//下载、上传文件的地址 
		private File file;//下载或上传的文件 
		private String fileName;//保存的文件名，带后缀，若为null，则自定义为任务开始执行时的时间
		private OnLoadCompleteListener listener;//监听（用户无需关心，只要实现其即可）
		private String msg;//任务返回的提示信息 
		public Task(Context context,String url,File savePath,String fileName,OnLoadCompleteListener listener){
			this.context = context;
			this.url = url;
			this.file = savePath;
			this.fileName = fileName;
			this.listener = listener;
			type = DOWNLOAD;
		}
		public Task(Context context,String url,File file,OnLoadCompleteListener listener){
			this.context = context;
			this.url = url;
			this.file = file;
			this.listener = listener;
			type = UPLOAD;
		}
		/**
		 * 判断任务的必备参数是否为空
		 * 必备字段只有context,url,file，以上字段有null时，返回真
		 * @return 必备字段存在null
		 */
		public boolean isMustArgumentNull(){
			return context == null || url == null || file == null;
		}
	}
	/**
	 * 执行下载任务，完成后通过listener返回下载文件位置
	 * @throws IllegalArgumentException 当Task中必备字段为null时抛出
	 * */
	public void startDownloadFile(Context context,String downloadURL,File savePath,String fileName,OnLoadCompleteListener listener){
		Task task = new Task(context, downloadURL, savePath, fileName, listener);
		// The check throws before any dialog or thread is created, so a bad call leaves no UI
		// behind.
		if(task == null || task.isMustArgumentNull()){
			throw new IllegalArgumentException("This task's arguments must be not null");
		}
		createLoadDialog(task);
		downloadFile(task);
	}
	public void startUploadFile(Context context,String uploadURL,File file,OnLoadCompleteListener listener){
		Task task = new Task(context, uploadURL, file, listener);
		if(task == null || task.isMustArgumentNull()){
			throw new IllegalArgumentException("This task's arguments must be not null");
		}
		createLoadDialog(task);
		uploadFile(task);
	}
	/**
	 * Builds the dialog without showing it. It appears only when the worker posts LOAD_START, so a
	 * download that fails the SD card check never shows it.
	 */
	private void createLoadDialog(final Task task){
		//创建Dialog显示Progreee
		AlertDialog.Builder builder = new AlertDialog.Builder(task.context);
		builder.setTitle((task.type==Task.DOWNLOAD)?"正在下载文件...":"正在上传文件...");
		LinearLayout view = new LinearLayout(task.context);
		view.setOrientation(LinearLayout.VERTICAL);
		mProgressBar = new ProgressBar(task.context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressText = new TextView(task.context);
		mProgressText.setGravity(Gravity.RIGHT);
		mProgressText.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		view.addView(mProgressBar,params);
		view.addView(mProgressText,params);
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Both the button and a back-key cancel set this flag. The worker checks it once per
			// buffer, so the transfer stops after at most one more chunk.
			mInterceptFlag = true;//设置用户取消加载，以便中断下载  
		}});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				mInterceptFlag = true;//设置用户取消加载，以便中断下载  
		}});
		mLoadStatusDialog = builder.create();
		// Touches outside the dialog are ignored, so only the button or the back key can cancel.
		mLoadStatusDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * 根据地址下载文件到SDcard，返回下载文件路径
	 */
	private void downloadFile(final Task task){
		new Thread(){
			@Override
			public void run() {
				try {
					String downloadFilePath = "",tmpFilePath = "";
					// A null name becomes the task's start time formatted with this pattern,
					// including the _load suffix.
					if(task.fileName == null)
						task.fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_load",Locale.CHINA).format(new Date());
					// Data is written to name.tmp and renamed when the transfer ends, so the final
					// name appears only after a complete transfer.
					String fileTemp = task.fileName + ".tmp";
					
					String sdCardExist = Environment.getExternalStorageState();
					if (sdCardExist.equals(Environment.MEDIA_MOUNTED)) {
						if(!task.file.exists())
							task.file.mkdirs();
						downloadFilePath = task.file.getAbsolutePath() + "/" + task.fileName;
						tmpFilePath = task.file.getAbsolutePath() + "/" + fileTemp;
					}
					// The path stays empty when storage is not mounted, and that is how the
					// no-SD-card case is detected.
					if(downloadFilePath == null || downloadFilePath == ""){//检查SD卡是否存在  
						mHandler.obtainMessage(LOAD_NOSDCARD,task).sendToTarget();
					}
					else {
						//判断文件是否下载过  
						File downloadFile = new File(downloadFilePath);
						// If a file already exists at the target path, it is reported as finished
						// at once and the server is never contacted.
						if(!downloadFile.exists()){
							mHandler.obtainMessage(LOAD_START,task).sendToTarget();
							File tmpFile = new File(tmpFilePath);
							FileOutputStream fos = new FileOutputStream(tmpFile);
							URL url = new URL(task.url);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.connect();
							int length = conn.getContentLength();//文件长度  
							InputStream is = conn.getInputStream();
							
							DecimalFormat df = new DecimalFormat("0.00");
							// The total comes from the response's content length. For example,
							// 1048576 bytes formats as 1.00MB.
							mLoadFileSize = df.format((float) length / 1024 / 1024) + "MB";
							int count = 0;
							byte buf[] = new byte[1024];
							do {
								int numread = is.read(buf);
								count += numread;
								tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
								//更新进度  
								mProgress = (int) (((float) count / length) * 100);
								mHandler.obtainMessage(LOAD_UPDATE,task).sendToTarget();  
								// read returns -1 at end of stream. Only then is the tmp file
								// renamed and LOAD_OVER sent, and if the rename fails nothing is
								// posted.
								if(numread <= 0){
									//下载完成，临时文件改为正式文件  
									if(tmpFile.renameTo(downloadFile)){
										task.msg = downloadFile.getAbsoluteFile().getAbsolutePath();
										mHandler.obtainMessage(LOAD_OVER,task).sendToTarget();
									}
									break;
								}
								fos.write(buf,0,numread);      
							} while(!mInterceptFlag);//点击取消就停止下载.          
							fos.close();
							is.close();  
						}else {
							//文件已下载完毕  
							task.msg = downloadFile.getAbsoluteFile().getAbsolutePath();
							mHandler.obtainMessage(LOAD_OVER,task).sendToTarget();
						}
					}  
				} catch(Exception e) {  
					// Any exception, from the network or from the files, ends in LOAD_ERROE, which
					// closes the dialog.
					Log.e("DwnloadFileManager", e.toString());
					mHandler.obtainMessage(LOAD_ERROE, task).sendToTarget();  
				}
			}
		}.start();
	}
	/** 
	 * 上传文件到服务器
	 *  */
	private void uploadFile(final Task task) { 
		new Thread() {
			@Override
			public void run() {
				try{
					String sdCardExist = Environment.getExternalStorageState();
					if (!sdCardExist.equals(Environment.MEDIA_MOUNTED)) {
						mHandler.obtainMessage(LOAD_NOSDCARD,task).sendToTarget();
						return;
					}
					mHandler.obtainMessage(LOAD_START, task).sendToTarget();
					
					DecimalFormat df = new DecimalFormat("0.00");
					// Upload size is the local file's length, which is also read again for each
					// progress update.
					mLoadFileSize = df.format((float) task.file.length() / 1024 / 1024) + "MB";
					
					String end = "\r\n";
					String twoHyphens = "--";
					String boundary = "*****";
					
					URL url = new URL(task.url);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					// 表示设置本次http请求，始终是一个新的连接，不使用缓存
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					// 传送文件
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					// The body is a boundary line, a part header naming field file1 and the file's
					// name, a blank line, the raw file bytes, and then the closing boundary with
					// trailing hyphens.
					con.setRequestProperty("Content-Type","multipart/form-data;" + "boundary=" + boundary);
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; name=\"file1\";"
							+ "filename=\"" + task.file.getName() + "\"" + end);
					ds.writeBytes(end);
					
					// 取得文件的FileInputStream
					FileInputStream fStream = new FileInputStream(task.file);
					/* 设置每次写入1024bytes */
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					int count = 0;
					/* 从文件读取数据至缓冲区 */
					while(!mInterceptFlag && (length = fStream.read(buffer))!=-1){
						count += length;
						ds.write(buffer, 0, length);
						tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
						//更新进度  
						mProgress = (int) (((float) count / task.file.length()) * 100);
						mHandler.obtainMessage(LOAD_UPDATE,task).sendToTarget(); 
					}
					if(mInterceptFlag){
						// A cancelled upload returns without writing the closing boundary or
						// reading a response, so no completion message is posted.
						return;
					}
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					/* close streams */
					fStream.close();
					ds.flush();
					// 取得Response内容
					InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
					int ch;
					StringBuffer b = new StringBuffer();
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					ds.close();
					is.close();
					task.msg = b.toString();
					mHandler.obtainMessage(LOAD_OVER,task).sendToTarget();
				}catch (Exception e) {
					Log.e("DwnloadFileManager", e.toString());
					// LOAD_ERROE closes the dialog and shows a toast; the listener is not called on failure.
					task.msg = e.toString();
					mHandler.obtainMessage(LOAD_ERROE, task).sendToTarget();  
				}
			}
		}.start();
	}
}
