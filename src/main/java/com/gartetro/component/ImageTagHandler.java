/*
 * Once Html has finished parsing, wraps every ImageSpan in a ClickableSpan over the same range.
 * Tapping it starts imageActivity with the image source in the "url" extra.
 */
package com.gartetro.component;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * 点击Html中的图片，打开imageActivity显示该图片（extra "url"）
 */
public class ImageTagHandler implements Html.TagHandler {

	private Context context;
	private Class<?> imageActivity;

	public ImageTagHandler(Context context, Class<?> imageActivity) {
		this.context = context;
		this.imageActivity = imageActivity;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Html handles img itself; when the document ends, each image is made clickable.
		if (opening || !tag.equalsIgnoreCase("html"))
			return;
		// Reading the spans after the whole document is parsed gives each image its final start
		// and end.
		for (ImageSpan span : output.getSpans(0, output.length(), ImageSpan.class)) {
			final String url = span.getSource();
			output.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(context, imageActivity);
					intent.putExtra("url", url);
					// A ClickableSpan reacts to taps only in a TextView whose movement method
					// dispatches them, such as LinkMovementMethod.
					context.startActivity(intent);
				}
			}, output.getSpanStart(span), output.getSpanEnd(span),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
