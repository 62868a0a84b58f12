/*
 * Fragment that shows a row of ImageViews in a ViewPager, with one dot per advert in a bottom
 * corner. Callers call setCycle before setData, then optionally setWheel and setTime; setData
 * fills the pager, the dots and each image's click handler. In cycle mode the views list has an
 * extra copy at each end. getIndex maps pager positions back to adverts, and the page listener
 * jumps from an end copy to its twin once scrolling stops, so paging never ends. The handler and
 * views are created in onCreateView, so the other methods need the view created first.
 */
package com.ralletec.sameboy.component.cycleviewpager;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralletec.bean.Advert;
import com.ralletec.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片页加底部圆点指示。循环时图片列表为 [最后一张, 全部广告, 第一张]
 */
public class CycleViewPager extends Fragment {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ImageView> indicators = new ArrayList<ImageView>();
	private boolean isCycle = false;
	private boolean isWheel = false;
	private int time = 5000;
	private CycleViewPagerHandler handler;

	/**
	 * 自动轮播到下一张
	 */
	private Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable posts itself again only while isWheel is true and images exist, so
			// turning the wheel off or clearing data ends the chain. In cycle mode, moving past
			// the last advert lands on the end copy, and the scroll listener then swaps it.
			if (isWheel && imageViews.size() > 0) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		handler = new CycleViewPagerHandler(getActivity());
		FrameLayout layout = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		layout.addView(viewPager);
		indicatorLayout = new LinearLayout(getActivity());
		layout.addView(indicatorLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// At a copy on either end, jump to the same advert in the middle.
				int max = imageViews.size() - 1;
				if (isCycle && state == ViewPager.SCROLL_STATE_IDLE) {
					if (viewPager.getCurrentItem() == 0) {
						// With 3 adverts there are 5 views and max is 4: idle on 0 (copy of the
						// last advert) jumps to 3, and idle on 4 (copy of the first) jumps to 1.
						// There is no animation, so the swap is not seen.
						viewPager.setCurrentItem(max - 1, false);
					} else if (viewPager.getCurrentItem() == max) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		return layout;
	}

	@Override
	public void onDestroyView() {
		// Stops the pending auto-play so it cannot move the pager after its view is gone.
		handler.removeCallbacks(wheelRunnable);
		super.onDestroyView();
	}

	/**
	 * 图片位置对应的广告位置
	 */
	private int getIndex(int position) {
		int size = indicators.size();
		// With 3 adverts, position 0 gives (0 - 1 + 3) % 3 = 2, position 1 gives 0 and position 4
		// gives 0; without cycle the position is already the advert index.
		return isCycle ? (position - 1 + size) % size : position;
	}

	private void setIndicator(int position) {
		int index = getIndex(position);
		// Each call builds fresh 8dp oval drawables, white for the current advert and gray for the
		// rest.
		int size = DensityUtil.dip2px(getActivity(), 8);
		for (int i = 0; i < indicators.size(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == index ? Color.WHITE : Color.GRAY);
			dot.setIntrinsicWidth(size);
			dot.setIntrinsicHeight(size);
			indicators.get(i).setImageDrawable(dot);
		}
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 是否循环，在setData之前调用
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 清除图片和指示点，停止轮播
	 */
	public void clearData() {
		handler.removeCallbacks(wheelRunnable);
		// The list is replaced rather than cleared because it is the list the caller passed to
		// setData, and clearing it in place would empty the caller's list.
		imageViews = new ArrayList<ImageView>();
		indicators.clear();
		indicatorLayout.removeAllViews();
	}

	/**
	 * @param views
	 *            图片，循环时首尾各多一张
	 * @param list
	 *            广告
	 * @param listener
	 *            点击图片
	 */
	public void setData(final List<ImageView> views, final List<Advert> list,
			final ImageCycleViewListener listener) {
		imageViews = views;
		int padding = DensityUtil.dip2px(getActivity(), 4);
		// Dots are added to any already present, so calling setData again without clearData first
		// leaves the old dots in place.
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setPadding(padding, padding, padding, padding);
			indicators.add(dot);
			indicatorLayout.addView(dot);
		}
		for (int i = 0; i < views.size(); i++) {
			// The advert index is fixed for each view here, so an end copy reports the advert it
			// duplicates.
			final int index = getIndex(i);
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(list.get(index), index, v);
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Starts on the first real advert, which in cycle mode sits at position 1, after the
		// leading copy.
		viewPager.setCurrentItem(isCycle ? 1 : 0);
		setIndicator(viewPager.getCurrentItem());
	}

	/**
	 * 是否自动轮播
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing first keeps at most one pending post, so repeated calls do not speed up the
		// rotation; the interval is 5000 ms unless setTime changed it.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	/**
	 * 轮播间隔，毫秒
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * 指示点居中显示
	 */
	public void setIndicatorCenter() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout
				.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	public interface ImageCycleViewListener {
		void onImageClick(Advert info, int position, View imageView);
	}
}
