/*
 * Builds ACTION_VIEW intents for a file path, with one fixed MIME type per format. Each public
 * method delegates to getFileIntent, and getTextFileIntent can replace the file Uri with a parsed
 * URL. The intents are only built here and are started elsewhere.
 */
package com.gartetro.component;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开各类文件的Intent
 */
public class FileViewIntent {

	private static Intent getFileIntent(String path, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a Context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uri.fromFile builds a file Uri from the path as given; the intent is built whether or
		// not the file exists.
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}

	public static Intent getImageFileIntent(String path) {
		return getFileIntent(path, "image/*");
	}

	public static Intent getHtmlFileIntent(String path) {
		return getFileIntent(path, "text/html");
	}

	public static Intent getWordFileIntent(String path) {
		return getFileIntent(path, "application/msword");
	}

	public static Intent getExcelFileIntent(String path) {
		return getFileIntent(path, "application/vnd.ms-excel");
	}

	public static Intent getPdfFileIntent(String path) {
		return getFileIntent(path, "application/pdf");
	}

	public static Intent getApkFileIntent(String path) {
		return getFileIntent(path, "application/vnd.android.package-archive");
	}

	/**
	 * @param isUrl
	 *            true：path为网址，false：本地文件
	 */
	public static Intent getTextFileIntent(String path, boolean isUrl) {
		Intent intent = getFileIntent(path, "text/plain");
		if (isUrl)
			intent.setDataAndType(Uri.parse(path), "text/plain");
		return intent;
	}

	public static Intent getChmFileIntent(String path) {
		return getFileIntent(path, "application/x-chm");
	}

	public static Intent getPptFileIntent(String path) {
		return getFileIntent(path, "application/vnd.ms-powerpoint");
	}
}
