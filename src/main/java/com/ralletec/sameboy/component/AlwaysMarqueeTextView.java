/*
 * Always reports itself as focused, so a marquee set on this TextView keeps scrolling while other
 * views hold focus.
 */
package com.ralletec.sameboy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动的TextView（跑马灯需要焦点）
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
