/*
 * Base FragmentActivity. onCreate registers the activity with BaseApplication, hides the title,
 * tints the status bar from API 19 up, then calls the subclass's OnCreate_My, and onDestroy
 * unregisters it. Errors pass through errorHandler to a long toast. One SharedPreferences field
 * backs the boolean helpers and first-use flags, and getSp with a key replaces it for all later
 * reads and writes. showMustUpdateDialog offers a download that cannot be cancelled.
 */
package com.ralletec.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.gartetro.bean.UpdateVersion;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.DownLoadOpen;

/**
 * FragmentActivity基类，与BaseActivity相同的用法
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected BaseApplication app;
	public Context context;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before any content view is set, which is why it
		// runs before OnCreate_My.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		app = (BaseApplication) getApplication();
		// Pairs with removeActivity in onDestroy.
		app.addActivity(this);
		context = this;
		// The same file as BaseActivity, so the first-use flags are shared.
		sp = this.getSharedPreferences(Constants_xt.SPUserInfo, Context.MODE_PRIVATE);
		initSystemBar();
		// Called last, so the subclass already has app, context and sp available.
		OnCreate_My(savedInstanceState);
	}

	// 抽象 初始化方法
	public abstract void OnCreate_My(Bundle savedInstanceState);

	public void showErrorMsg(String msg) {
		// Posting to errorHandler lets showErrorMsg be called from any thread; the toast runs on
		// the thread that created the Handler, here the one that built the activity.
		Message message = new Message();
		message.what = Constants_xt.ERROR_HANDLER;
		message.obj = msg;
		errorHandler.sendMessage(message);
		DialogUtil.getInstance().cancelPd();
	}

	/**
	 * 错误消息执行
	 */
	public Handler errorHandler = new Handler() {

		public void handleMessage(Message message) {
			if (message.what != Constants_xt.ERROR_HANDLER)
				return;
			// A message without obj shows the text ERROR_HANDLER.
			String msg = message.obj != null ? message.obj.toString()
					: "ERROR_HANDLER";
			MyToast.makeTextLongTime(context, msg);
		}
	};

	public void initSystemBar() {
		// SystemBarTintManager paints a coloured view under a translucent status bar, and
		// translucent status exists only from KITKAT on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(com.ralletec.sameboy.R.color.main);// 通知栏所需颜色
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 是否打开状态栏颜色
	 * 
	 * @param on
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and leaves the other window flags as
			// they are.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 得到对应存储区间的，key为null时返回当前的
	 */
	public SharedPreferences getSp(String key) {
		// A non-null key switches sp for the rest of this activity's life. Null returns the
		// current file, which starts as Constants_xt.SPUserInfo.
		if (key != null)
			sp = this.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp;
	}

	public BaseApplication getApp() {
		return app;
	}

	// 获取当前应用版本号
	public int getVersionCode(Context context) {
		// Stays 0 when the package cannot be found.
		int versionCodeInt = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCodeInt = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCodeInt;
	}

	/**
	 * 按key存取的标志，默认false
	 */
	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		// commit() writes to disk synchronously on the calling thread.
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 判断是不是第一次使用今日手势
	 */
	public boolean firstsTodayGestureActivity() {
		// Defaults to true, so on a fresh install each gesture screen counts as first use until
		// its finishFirst method stores false.
		return sp.getBoolean("TodayGestureActivity", true);
	}

	public void finishFirstTodayGestureActivity() {
		sp.edit().putBoolean("TodayGestureActivity", false).commit();
	}

	/**
	 * 判断是不是第一次使用出生手势
	 */
	public boolean firstsChushengGestureActivity() {
		return sp.getBoolean("ChushengGestureActivity", true);
	}

	public void finishFirstChushengGestureActivity() {
		sp.edit().putBoolean("ChushengGestureActivity", false).commit();
	}

	/**
	 * 判断是不是第一次使用榜单手势
	 */
	public boolean firstsBangGestureActivity() {
		return sp.getBoolean("BangGestureActivity", true);
	}

	public void finishFirstBangGestureActivity() {
		sp.edit().putBoolean("BangGestureActivity", false).commit();
	}

	/**
	 * 强制更新：对话框不能取消，只能下载
	 */
	@SuppressLint("NewApi")
	public void showMustUpdateDialog(final UpdateVersion version) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		dlg.setTitle("软件版本更新");
		dlg.setMessage("新版说明：\n" + version.getDescribe());
		// Not cancelable, so Back and taps outside do not close it; the download button is the
		// only way out.
		dlg.setCancelable(false);
		dlg.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// As in BaseActivity.showUpdateDialog, the cached login is cleared first.
				BaseCacheUtil.clearUserCache(context);
				dialog.dismiss();
				// The download dialog gets the url and file name from the version reply.
				DownLoadOpen downLoadDialog = new DownLoadOpen(context,
						version.getUrl(), version.getName());
				downLoadDialog.showDownloadDialog();
			}
		});
		dlg.create().show();
	}

	/**
	 * 得到状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		// Delegates to BaseActivity, so both base classes compute the status bar height the same
		// way.
		return BaseActivity.getStatusBarHeight(context);
	}

	public void back(View v) {
		// Meant as a layout onClick; a caller that used startActivityForResult receives
		// Constants_xt.RESULT_BACK.
		setResult(Constants_xt.RESULT_BACK);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, mirroring addActivity in onCreate.
		app.removeActivity(this);
		super.onDestroy();
	}
}
