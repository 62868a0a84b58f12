/*
 * Downloads the file at a URL into the app's root directory while a dialog shows progress, then
 * passes the saved file to another app through an Intent chosen by its extension.
 * showDownloadDialog must run first: it creates the progress bar and the dialog, then starts a
 * worker thread running downloadRunnable. That thread writes to disk and posts messages to
 * mHandler, which updates the bar and calls openFile on the Handler's thread. The cancel button
 * and the worker share interceptFlag; the worker checks it after each chunk it writes.
 */
package com.gartetro.component;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ralletec.common.Constant;
import com.gartetro.common.util.FileUtil;
import com.ralletec.sameboy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadOpen {

	/**
	 * The file name is appended to this directory as it is, with no separator added.
	 */
	String savePath = Constant.getRootDir();
	String saveFileName = "";
	private Context context;
	private String detailURL;
	private String fileName;
	private ProgressBar mProgress;
	private Thread downLoadThread;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	/**
	 * Written by the worker thread and read by the handler, as a percentage of the content length.
	 */
	private int progress;
	private boolean interceptFlag = false;
	private Dialog downloadDialog;
	
	public DownLoadOpen(Context context,String detailURL,String fileName){
		this.context = context;
		this.detailURL = detailURL;
		this.fileName = fileName;
	}
	/**
	 * The no-argument Handler attaches to the looper of the thread that constructs DownLoadOpen,
	 * so that thread must have one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Shows progress as it is when the message is handled, not when it was sent.
				mProgress.setProgress(progress);
				break;
			// Sent only at end of stream, so a cancelled download never opens a file.
			case DOWN_OVER:
				downloadDialog.dismiss();
				openFile();
				break;
			default:
				break;
			}
		};
	};
	
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("下载中...");
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The worker stops after its next chunk, keeping what it has already
						// written.
						interceptFlag = true;
					}
				});
		downloadDialog = builder.create();
		downloadDialog.show();
		downLoadThread = new Thread(downloadRunnable);
		downLoadThread.start();
	}
	
	private Runnable downloadRunnable = new Runnable() {
		public void run() {
				try {
					String fileFullName;
					if(fileName==null){
						fileFullName = detailURL.substring(detailURL.lastIndexOf("/"), detailURL.length() - FileUtil.getExt(detailURL).length());
					}else{
						fileFullName = fileName;
					}
					// The extension always comes from the URL, even when a fileName was given.
					saveFileName = savePath + fileFullName  + FileUtil.getExt(detailURL);
					URL url = new URL(detailURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File dir = new File(savePath);
					if (!dir.exists()) {
						// mkdir creates only the last directory level.
						dir.mkdir();
					}
					File file = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						// For a length of 2048, the first 1024-byte read gives 50.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// read returns -1 at end of stream, and that ends the loop.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag);
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	};
	
	private void openFile(){
		// The extension is lowercased, so ".PDF" matches ".pdf".
		String fileType = FileUtil.getExt(detailURL).toLowerCase();
		Intent mIntent = new Intent();
		if(fileType.equals(".gif")||fileType.equals(".png")||fileType.equals(".jpg")
			||fileType.equals(".bmp")||fileType.equals(".ico")||fileType.equals(".cdr")){
			mIntent = FileViewIntent.getImageFileIntent(saveFileName);
		}else if(fileType.equals(".jhtml")||fileType.equals(".html")||fileType.equals(".htm")){
			mIntent = FileViewIntent.getHtmlFileIntent(saveFileName);
		}else if(fileType.equals(".doc")||fileType.equals(".docx")){
			mIntent = FileViewIntent.getWordFileIntent(saveFileName);
		}else if(fileType.equals(".xls")||fileType.equals(".xlsx")){
			mIntent = FileViewIntent.getExcelFileIntent(saveFileName);
		}else if(fileType.equals(".pdf")){
			mIntent = FileViewIntent.getPdfFileIntent(saveFileName);
		}else if(fileType.equals(".apk")){
			mIntent = FileViewIntent.getApkFileIntent(saveFileName);
			// Only the APK intent gets FLAG_ACTIVITY_NEW_TASK.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}else if(fileType.equals(".txt")){
			mIntent = FileViewIntent.getTextFileIntent(saveFileName, false);
		}else if(fileType.equals(".chm")){
			mIntent = FileViewIntent.getChmFileIntent(saveFileName);
		}else if(fileType.equals(".ppt")||fileType.equals(".pptx")){
			mIntent = FileViewIntent.getPptFileIntent(saveFileName);
		}
		// When no extension matches, the bare Intent created above is started.
		try {
			context.startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			// 未知类型或没有可打开它的应用
			e.printStackTrace();
		}
	}
}
