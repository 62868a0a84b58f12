/*
 * Gives Html drawables from ImageUtil.getBitmap at the chosen URLDrawable size. The TextView is
 * registered as each drawable's callback, so it can redraw when the drawable changes.
 */
package com.gartetro.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.gartetro.common.util.ImageUtil;

/**
 * Html中的图片：先显示加载图，下载完成后textView重新排版
 */
public class MyImageGetter implements Html.ImageGetter {

	private TextView textView;
	private URLDrawable.SIZE size;

	public MyImageGetter(Context context, TextView textView, URLDrawable.SIZE size) {
		this.textView = textView;
		this.size = size;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = ImageUtil.getBitmap(source, size);
		// ImageAsync refreshes this TextView when the image arrives.
		drawable.setCallback(textView);
		return drawable;
	}
}
