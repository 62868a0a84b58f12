/*
 * Wraps java.io file handling around the external storage root captured at construction: creating
 * files and directories, checking existence and streaming input into a new file. Static helpers
 * cover extensions, raw resource copying and MIME lookup. Every instance path is built by plain
 * string concatenation onto SDPATH, which ends with a slash.
 */
package com.gartetro.common.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	private String SDPATH;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtil() {
		// 得到当前外部存储设备的目录
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// The result of createNewFile is not checked, so an existing file is returned as is, and a
		// later FileOutputStream on it truncates it.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// Creates missing parent directories too; the same File is returned whether or not
		// anything was created.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			// path and fileName are joined directly, so path needs its own trailing slash: "pics/"
			// and "a.jpg" give SDPATH + "pics/a.jpg".
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure makes the method return null instead of a partly written file.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获取扩展名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getExt(String filename) {
		String ext = "";
		// Keeps the dot: "a.tar.gz" gives ".gz"; no dot after the last "/" gives "".
		int i = filename.lastIndexOf(".");
		if (i != -1 && i > filename.lastIndexOf("/")) {
			ext = filename.substring(i, filename.length());
		}
		return ext;
	}

	/**
	 * 加载文件
	 * 
	 * @param file
	 *            文件
	 * @param resourceId
	 *            本地资源ID
	 * @throws IOException
	 */
	public static void loadFile(Context context, File file, int resourceId) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(resourceId);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count;
			// Copies in 1 KB chunks until the end of the resource; an IOException reaches the
			// caller after both streams are closed.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * 通过url获取对应的mime type
	 * 
	 * @param url
	 * @return
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// Returns null when the URL has no extension or the extension has no known MIME type;
			// "a.png" gives "image/png".
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}
}
