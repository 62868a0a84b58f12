/*
 * Downloads a bitmap from a URL on a background thread, caches it by URL through ACacheUtil, and
 * sets it on the ImageView only if the view's tag still equals that URL. The static loadBitmap
 * does the blocking download, and ImageAsync calls it too.
 */
package com.ralletec.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralletec.common.ACacheUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片赋值给view，并放入图片缓存（ImageUtil从缓存读取）
 */
public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {

	private ImageView view;
	private String url;

	public DownLoadImage(ImageView view) {
		this.view = view;
	}

	/**
	 * 下载图片并缓存，失败时返回null
	 */
	static Bitmap loadBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			// Data that cannot be decoded gives a null bitmap, which is returned but not cached.
			if (bmp != null)
				ACacheUtil.putImage(url, bmp);
			return bmp;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Kept so that onPostExecute can compare it with the view's tag.
		url = urls[0];
		return loadBitmap(url);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The view may show another url by now (ImageUtil sets the tag).
		if (result != null && url.equals(view.getTag()))
			view.setImageBitmap(result);
	}
}
