/*
 * Draws another drawable scaled to a fraction of the screen width, keeping its aspect ratio. A
 * default drawable is shown first and can be replaced later through setDrawable. draw delegates to
 * the wrapped drawable.
 */
package com.gartetro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.ralletec.base.BaseApplication;

@SuppressWarnings("deprecation")
public class URLDrawable extends BitmapDrawable{
	
	private Drawable drawable;
	private String url;
	private SIZE size;
	
	@SuppressWarnings("deprecation")
	public URLDrawable(Drawable defaultDraw, SIZE size, String url) {
		this.url = url;
		this.size = size;
		setDrawable(defaultDraw);
	}

	public void setDrawable(Drawable newDrawable) {
		WindowManager windowManager = (WindowManager) BaseApplication.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		// On a 1080-pixel screen BIG gets 972, MIDDLE 486 and SMALL 243.
		int drawWidth = width *90/100;
		drawable = newDrawable;
		if(size.equals(SIZE.SMALL)){
			drawWidth = drawWidth /4;
		}else if(size.equals(SIZE.MIDDLE)){
			drawWidth = drawWidth /2 ;
		}
		// The height uses integer arithmetic: a 200×100 image at width 486 gets 100*486/200 = 243.
		drawable.setBounds(0, 0, drawWidth, drawable.getIntrinsicHeight()*drawWidth/drawable.getIntrinsicWidth());
		// The wrapper takes the same bounds, so the layout reserves the scaled size.
		setBounds(0, 0, drawWidth, drawable.getIntrinsicHeight()*drawWidth/drawable.getIntrinsicWidth());
	}
	
	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}
	
	public enum SIZE{
		BIG,SMALL,MIDDLE
	};
	
}
