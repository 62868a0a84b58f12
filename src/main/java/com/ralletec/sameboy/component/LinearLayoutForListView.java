/*
 * Lays out one row per adapter item inside a plain LinearLayout, so a list can sit in a ScrollView
 * without scrolling on its own. Rows exist only after bindLinearLayout, so it must run after
 * setAdapter and setOnClickListener. It must run again after the data changes, because no observer
 * is registered on the adapter.
 */
package com.ralletec.sameboy.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用BaseAdapter的行填充的LinearLayout，可放在ScrollView中
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;
	private OnClickListener listener;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 点击的是行：监听交给每一行
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 按adapter重新生成所有行
	 */
	public void bindLinearLayout() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is null, so every bind asks the adapter for new rows and the views
			// removed above are dropped.
			View row = adapter.getView(i, null, this);
			row.setOnClickListener(listener);
			addView(row);
		}
	}
}
