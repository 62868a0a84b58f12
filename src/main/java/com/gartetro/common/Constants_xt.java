/*
 * Holds app-wide constants for storage paths, the database file name, activity result codes,
 * bundle keys and preference keys, plus getRootDir, which resolves a per-package storage directory
 * and creates it if needed. DB_NAME and SPUserInfo are built from PACKAGENAME once, when the class
 * loads.
 */
package com.gartetro.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constants_xt {

	/************************************************************* 路径相关区域 **************************************************************/
	/** 外部存储的根路径 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/** 手机存储的根路径 */
	public static final String PHONE_DATA_PATH= Environment.getDataDirectory().getAbsolutePath();
	/** 当前app的包名 */
	public static String PACKAGENAME = "com.gartetro.demo";
	
	
	
	/** 数据库名 */ 
	public static final String DB_NAME = PACKAGENAME + ".db";
	/** onActivityForResult 回调标识 */
	public static final int RESULT_BACK = 90;
	/** ErrorHandler 回调标识 */
	public static final int ERROR_HANDLER = -90;
	/************************************************************* 传递相关区域 **************************************************************/

	/** 传递到下个activity中的bundle */
	public static String Bundle = "bundle";
	/** 下个activity返回的数据 */
	public static String ReturnMessage = "returnMessage";
	/************************************************************* 缓存相关区域 **************************************************************/
	/** 用户信息缓存 */
	
	public static String SPUserInfo = PACKAGENAME + "-USERINFO";
	
	/** 用户ID号 */
	public static String SP_USERID = "userid";
	/** 用户名 */
	public static String SP_NAME = "name";
	/** 用户帐号 */
	public static String SP_USERNAME = "username";
	/** 密码 */
	public static String SP_PASSWORD = "password";
	/************************************************************* 静态方法区域 **************************************************************/

	/** 获取App的存储根路径 */
	public static String getRootDir(Context context) {
		// Reassigning PACKAGENAME here does not change DB_NAME or SPUserInfo, which keep the value
		// they were built from.
		PACKAGENAME = context.getPackageName();
		String rootPath = SDCARD_PATH + "/" + PACKAGENAME + "/";
		// External storage is used only when its state is MEDIA_MOUNTED; otherwise the path goes
		// under the app's cache directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 如果SD卡插入
			rootPath = SDCARD_PATH + "/" + PACKAGENAME + "/";
		} else {
			rootPath = context.getCacheDir() + "/" + PACKAGENAME + "/";
		}
		File curRootDir = new File(rootPath);
		if (!curRootDir.exists()) {
			// mkdir creates only the last directory level, so the parent directory must already
			// exist.
			curRootDir.mkdir();
		}
		// The path ends with "/", so callers can append a file name directly, as DBHelper does
		// with DB_NAME.
		return rootPath;
	}

}
