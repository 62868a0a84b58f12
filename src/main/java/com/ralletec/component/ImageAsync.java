package com.ralletec.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.gartetro.component.URLDrawable;

/**
 * 下载图片放入URLDrawable
 */
public class ImageAsync extends AsyncTask<String, Void, Bitmap> {

	private URLDrawable urlDrawable;

	public ImageAsync(URLDrawable urlDrawable) {
		this.urlDrawable = urlDrawable;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Uses the same download and cache as DownLoadImage.
		return DownLoadImage.loadBitmap(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed download leaves the drawable as it was.
		if (result == null)
			return;
		urlDrawable.setDrawable(new BitmapDrawable(result));
		// MyImageGetter sets the TextView as callback: its text is laid out again at the new size.
		if (urlDrawable.getCallback() instanceof TextView) {
			TextView view = (TextView) urlDrawable.getCallback();
			view.setText(view.getText());
		}
	}
}
