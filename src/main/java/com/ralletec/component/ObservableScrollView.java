/*
 * Scroll view that passes its vertical movement to two optional listeners: a direction callback
 * when one scroll step moves more than 5 pixels, and a position callback. During touch, the
 * position callback fires on every touch event. After the finger lifts, a handler polls every 5 ms
 * until the position stops changing, so the position is also reported while a fling settles. Fling
 * velocity is multiplied by a settable factor before it reaches ScrollView.
 */
package com.ralletec.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;
	/**
	 * Multiplier applied in fling(); the default 1 leaves flings unchanged, and 2 doubles the
	 * starting velocity.
	 */
	private int flingSpeed = 1;
	private ScrollListener mListener;
	public static final int SCROLL_UP = 0x01;
	public static final int SCROLL_DOWN = 0x10;

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public void setFlingSpeed(int s) {
		flingSpeed = s;
	}

	public interface ScrollViewListener {
		void onScrollChanged(ObservableScrollView scrollView, int x, int y,
				int oldx, int oldy);

		void onScroll(int y);
	}

	public interface ScrollListener {
		void scrollOritention(int orientation);
	}

	public void setScrollViewListener(ScrollViewListener mScrollViewListener) {
		scrollViewListener = mScrollViewListener;
	}

	public void setScrollListener(ScrollListener l) {
		mListener = l;
	}
	
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Example: oldy 100 and y 90 differ by 10, which is more than 5, so SCROLL_DOWN is sent. A
		// change of 5 or less sends nothing.
		if (oldy > y && oldy - y > SCROLLLIMIT) {
			if (mListener != null) {
				mListener.scrollOritention(SCROLL_DOWN); // 手指向下滑动的时候
			}
		} else if (oldy < y && y - oldy > SCROLLLIMIT) {
			if (mListener != null) {
				mListener.scrollOritention(SCROLL_UP); // 手指向上滑动的时候
			}

		}

		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	/**
	 * Serves both as the pixel threshold in onScrollChanged and as the polling delay in
	 * milliseconds in the handler.
	 */
	private static final int SCROLLLIMIT = 5;

	private int lastScrollY;

	/**
	 * Each message reads the scroll position. If it differs from the last reading, it stores the
	 * new value and posts itself again after 5 ms. Once two readings match, polling stops, and
	 * that last onScroll carries the resting position.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), SCROLLLIMIT);
			}
			if (scrollViewListener != null) {
				scrollViewListener.onScroll(scrollY);
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollViewListener != null) {
			lastScrollY = getScrollY();
			scrollViewListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Starts polling 20 ms after the finger lifts, so movement that continues after
			// release is still reported.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(flingSpeed * velocityY);
	}
}
