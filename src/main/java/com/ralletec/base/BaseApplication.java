package com.ralletec.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.gartetro.base.R;
import com.gartetro.common.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Application基类
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate; getApp() returns null before that.
	 */
	private static BaseApplication app;

	/**
	 * 全局handler
	 */
	private Handler handler;

	/**
	 * 用户名
	 */
	private String userName;

	/**
	 * 用户ID
	 */
	private String userId;

	/**
	 * 存储 Activity界面的列表，保证能完全清出去
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 获取Application实例
	 * 
	 * @return
	 */
	public static BaseApplication getApp() {
		return app;
	}

	/**
	 * 获取handler
	 * 
	 * @return
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 设置handler
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置用户名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public String getUserId_2() {
		return userId;
	}

	/**
	 * 设置用户ID
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 向容器中添加activity
	 * 
	 * @param activity
	 * @return void
	 */
	public void addActivity(Activity activity) {
		// Every BaseActivity registers itself in onCreate, so quit() can finish all of them, and
		// removes itself in onDestroy.
		activityList.add(activity);
	}

	/**
	 * 从容器中移除activity
	 * 
	 * @param activity
	 * @return void
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出执行方法
	 */
	public void exit() {
		quit(); // 将所有activity关闭
		// Ends the process after the tracked activities are finished.
		System.exit(0);// 退出所有程序
	}

	/**
	 * 所有activity调用finsh方法
	 */
	public void quit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/**
	 * 得到DBHelper
	 * 
	 * @param context
	 * @return
	 */
	protected DBHelper getDbHelper(Context context) {
		// Always uses the bundled R.raw.base database.
		return DBHelper.getInstance(context, R.raw.base);
	}

	// 获取当前应用版本名称
	public String getVersionName() {
		String versionNameStr = "";
		try {
			// Goes through the static instance, so this needs onCreate to have run first.
			PackageManager manager = app.getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(app
					.getApplicationContext().getPackageName(), 0);
			versionNameStr = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionNameStr;

	}

	// 获取当前应用版本号
	public int getVersionCode() {
		int versionCodeInt = 0;
		try {
			PackageManager manager = app.getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(app
					.getApplicationContext().getPackageName(), 0);
			// Returns 0 if the package lookup fails.
			versionCodeInt = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCodeInt;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// User fields start null on every process start.
		setUserName(null);
		setUserId(null);
		app = this;
	}
}
