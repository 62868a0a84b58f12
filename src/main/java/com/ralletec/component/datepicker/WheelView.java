/*
 * Draws a vertical picker wheel from a WheelViewAdapter, with currentItem in the centre row and
 * scrollingOffset as the pixel shift within a row. Drags feed doScroll directly, while flings,
 * taps and snapping run through the Scroller, which computeScroll steps into further doScroll
 * calls on each redraw. doScroll turns whole rows of offset into currentItem changes. Once the
 * finger is up and the Scroller is idle, justify animates to the nearest row and then reports that
 * scrolling has finished.
 */
package com.ralletec.component.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ralletec.component.datepicker.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮: 画出适配器的条目, 当前条目在中间高亮; 拖动、快速滑动或点击条目时滚动
 */
public class WheelView extends View {

	/**
	 * Rows fully shown at once; itemViews holds two more for the rows that are only partly shown
	 * above and below while scrolling.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private int itemHeight;
	/** 内容相对当前条目向下移动的像素 */
	private int scrollingOffset = 0;
	/**
	 * The previous Scroller y; only the difference reaches doScroll, so it is reset to 0 whenever
	 * a new Scroller run starts from 0.
	 */
	private int lastScrollY;
	private boolean isScrolling = false;
	/**
	 * Set between down and up or cancel; while it is set, computeScroll does not snap to a row.
	 */
	private boolean pressed = false;
	private View[] itemViews = new View[VISIBLE_ITEMS + 2];
	private Paint paint = new Paint();
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// After a data change this clamps currentItem to the new count; an empty adapter
			// leaves it as it is.
			setCurrentItem(currentItem);
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		paint.setColor(0x33e8547a);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so dragging down gives a
				// positive delta that moves the content down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The y bounds are effectively unlimited; doScroll stops the wheel at the ends in
				// non-cyclic mode.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// 点击的条目相对当前条目的行数
				int row = (int) Math.floor((e.getY() - (getHeight() - itemHeight) / 2 - scrollingOffset) / itemHeight);
				// Example: a height of 200 and itemHeight 40 put the centre row at 80; a tap at y
				// 130 with offset 0 gives floor(1.25) = 1, the item after the current one.
				int index = indexOf(currentItem + row);
				if (index >= 0) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(WheelView.this, index);
					}
					// Listeners get the index first, and then the wheel animates the tapped row
					// into the centre.
					scrollBy(-row * itemHeight - scrollingOffset);
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = viewAdapter;
		adapter.registerDataSetObserver(dataObserver);
		// A fresh cache stops views from the previous adapter from being reused.
		itemViews = new View[VISIBLE_ITEMS + 2];
		dataObserver.onChanged();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic example with 10 items: -1 becomes 9 and 12 becomes 2. Otherwise the index is
		// clamped to 0..9.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** 条目序号, 不循环时超出范围返回-1 */
	private int indexOf(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			return (index % count + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
		scrollingOffset += delta;
		// Whole rows move out of the offset, truncating toward zero. With itemHeight 40, an offset
		// of 30 plus a delta of 25 gives 55, so pos is currentItem - 1 and the offset keeps 15. An
		// offset of -50 gives currentItem + 1 and -10.
		int pos = currentItem - scrollingOffset / itemHeight;
		scrollingOffset %= itemHeight;
		// Clearing the offset and the fling keeps the edge item centred; setCurrentItem then
		// clamps pos into range.
		if (!cyclic && (pos < 0 || pos >= adapter.getItemsCount())) {
			// 到头了: 停在第一个或最后一个
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		setCurrentItem(pos);
		invalidate();
	}

	/** 滚动指定像素, 结束后对齐条目 */
	private void scrollBy(int distance) {
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, 300);
		invalidate();
	}

	/** 对齐到最近的条目 */
	private void justify() {
		if (scrollingOffset == 0) {
			// Listeners hear the finish once, and only after a scroll that doScroll started.
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
		} else if (Math.abs(scrollingOffset) > itemHeight / 2) {
			// Beyond half a row the wheel rolls on to the neighbour: with itemHeight 40, an offset
			// of 25 scrolls 15 more, reaching 40, which gives the previous item at offset 0.
			scrollBy((scrollingOffset > 0 ? itemHeight : -itemHeight) - scrollingOffset);
		} else {
			scrollBy(-scrollingOffset);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			invalidate();
		} else if (!pressed) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
		}
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressed = false;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for five rows unless the parent's spec limits it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int top = (getHeight() - itemHeight) / 2;
		// 当前条目的高亮底色
		canvas.drawRect(0, top, getWidth(), top + itemHeight, paint);
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = indexOf(currentItem + i);
			// In non-cyclic mode, rows past either end get the adapter's empty item.
			View view = index < 0 ? adapter.getEmptyItem(itemViews[i + half], null)
					: adapter.getItem(index, itemViews[i + half], null);
			itemViews[i + half] = view;
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// Row i sits i rows from the centre row, shifted by the current offset.
			canvas.translate(0, top + i * itemHeight + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
	}
}
