/*
 * Keeps one shared instance that shows toasts, a progress dialog and a simple alert. Each showPd
 * variant builds a fresh dialog through createDialog, which first cancels any showing one, so pd
 * tracks at most one progress dialog at a time. cancelPd closes it from outside. The toast is
 * static and replaced on each showToast call, and getSystemRelease picks the dialog theme.
 */
package com.gartetro.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class DialogUtil {
	private ProgressDialog pd;
	private static Toast toast;
	private static DialogUtil instance;
	public static DialogUtil getInstance(){
		if(instance == null){
			instance = new DialogUtil();
		}
		return instance;
	}
	/* 显示提示消息 */
	public void showToast(Context context,String info){
		// Cancelling the previous toast stops long messages from queueing one after another.
		if(toast!=null){
			toast.cancel();
		}
		toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
		toast.show();
	}
	/* 创建 ProgressDialog */
	@SuppressLint("InlinedApi")
	private ProgressDialog createDialog(Context context){
		// Closes the dialog currently held in pd so that replacing it does not leave the old one
		// on screen.
		cancelPd();
		ProgressDialog pd;
		// Holo light theme for releases parsed as 3.0 or later, and the platform default
		// otherwise.
		if(getSystemRelease()>=3.0){
			pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
		}else{
			pd =new ProgressDialog(context);
		}
		return pd;
	}
	/* 显示自定义的对话框 消息内容 */
	public void showPd(Context context,String what){
		if(context != null){//show时参数context可能变为null未初始化错误
			// A new dialog is skipped only when the context is restricted and one is already
			// showing; otherwise the old one is closed first and replaced.
			if (!(context.isRestricted() && pd != null && pd.isShowing())) {
				pd = createDialog(context);
				pd.setTitle(what);
				pd.show();
			}
		}
	}
	/* 显示自定义的对话框 消息内容，进度条最大值，当前进度值 */
	public void showPd(Context context,String what,int Max,int Progress){
		if(context != null){//show时参数context可能变为null未初始化错误
			if (!(context.isRestricted() && pd != null && pd.isShowing())) {
				pd =createDialog(context);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置水平进度条
				pd.setTitle(what);
				pd.setMax(Max); // 设置进度条的最大值
				pd.setProgress(Progress);
				pd.show();
			}
		}
	}
	/* 显示自定义的对话框 消息内容,是否允许对话框外点击，*/
	public void showPd(Context context,String what,boolean cancelOnTouchOutside){
		if(context != null){//show时参数context可能变为null未初始化错误
			if (!(context.isRestricted() && pd != null && pd.isShowing())) {
				pd =createDialog(context);
				pd.setTitle(what);
				pd.setCanceledOnTouchOutside(cancelOnTouchOutside);
				pd.show();
			}
		}
	}
	/* 取消自定义的对话框 */
	public void cancelPd(){
		if(pd!=null){
			// pd is cleared only when it was showing; a dialog that was created but already
			// dismissed stays referenced.
			if (pd.isShowing()) {pd.cancel(); pd=null;}
		}
	}
	/* 获取系统版本号  */
		public Float getSystemRelease(){
			String release = Build.VERSION.RELEASE;
			// Parses at most the first three characters: "4.4.2" gives "4.4" and so 4.4, while
			// "10" gives 10.0.
			return Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
		}
		/**
		 * 显示简单提示框
		 * 
		 * @param cxt
		 * @param title
		 */
		public void showSimpleDialog(Activity cxt, String title) {
			// The OK button has no listener, so pressing it only dismisses the alert.
			new AlertDialog.Builder(cxt).setTitle(title)
					.setPositiveButton("确定", null).show();
		}
}
