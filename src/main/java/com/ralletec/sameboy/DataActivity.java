/*
 * Shows a date picker made of three wheels for year, month and day. OnCreate_My works out the
 * allowed span from the intent extras and stores it as minDate and maxDate. getDate turns wheel
 * positions into a date and setDate does the reverse: the year wheel counts from minYear, the
 * month index equals Calendar's zero-based month, and the day index is the day minus one. A shared
 * change listener pulls the wheels back to the nearest bound, and selectOk returns the wheels'
 * date.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.component.datepicker.OnWheelChangedListener;
import com.ralletec.component.datepicker.WheelView;
import com.ralletec.component.datepicker.adapter.WheelViewAdapter;
import com.gartetro.common.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择: 年月日三个滚轮, 返回结果码1和 "date" (yyyy-MM-dd)
 * rabge "old" 为今天以前yearDiff年内, "new" 为今天到rabgeDate(没有则yearDiff年后), 不传为今天前后yearDiff年
 */
public class DataActivity extends BaseActivity {

	private TextView title;
	private WheelView year, month, day;
	private NumericAdapter dayAdapter;
	private Calendar minDate, maxDate;
	/**
	 * Year shown at wheel index 0; getDate and setDate both offset the year wheel by it.
	 */
	private int minYear;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_data);
		title = (TextView) findViewById(R.id.title);
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);

		Bundle b = intent.getExtras();
		title.setText(b.getString("title"));
		int yearDiff = b.getInt("yearDiff", 1);
		String rabge = b.getString("rabge");
		// Formatting and re-parsing drops the time of day, so today sits at midnight like the
		// dates getDate builds after clear(), and before/after then compare whole days.
		Calendar today = parse(format.format(Calendar.getInstance().getTime()));
		minDate = (Calendar) today.clone();
		maxDate = (Calendar) today.clone();
		if ("new".equals(rabge)) {
			maxDate.add(Calendar.YEAR, yearDiff);
			if (StringUtils.isNotEmpty(b.getString("rabgeDate"))) {
				// A given rabgeDate replaces the year-based upper bound entirely, while minDate
				// stays today.
				maxDate = parse(b.getString("rabgeDate"));
			}
		} else {
			minDate.add(Calendar.YEAR, -yearDiff);
			if (!"old".equals(rabge)) {
				maxDate.add(Calendar.YEAR, yearDiff);
			}
		}

		minYear = minDate.get(Calendar.YEAR);
		// The year count is inclusive: with yearDiff 1 and no rabge, minYear is last year and
		// maxDate's year is next year, which gives 3 items.
		year.setViewAdapter(new NumericAdapter(minYear, maxDate.get(Calendar.YEAR) - minYear + 1, "年"));
		month.setViewAdapter(new NumericAdapter(1, 12, "月"));
		// Starts with 31 days; getDate shrinks or grows the count to the real month length, for
		// example 28 or 29 for February.
		dayAdapter = new NumericAdapter(1, 31, "日");
		day.setViewAdapter(dayAdapter);
		month.setCyclic(b.getBoolean("scroll"));
		day.setCyclic(b.getBoolean("scroll"));

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 超出范围时回到范围的边界
				Calendar c = getDate();
				if (c.before(minDate)) {
					setDate(minDate);
				} else if (c.after(maxDate)) {
					setDate(maxDate);
				}
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		day.addChangingListener(listener);

		Calendar select = today;
		if (StringUtils.isNotEmpty(b.getString("selectDate"))) {
			select = parse(b.getString("selectDate"));
		}
		// The initial date is clamped to the span too, so a selectDate outside it opens on the
		// nearer bound.
		setDate(select.before(minDate) ? minDate : select.after(maxDate) ? maxDate : select);
	}

	/**
	 * On a ParseException the stack trace is printed and the returned Calendar still holds the
	 * current moment, time of day included.
	 */
	private Calendar parse(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}

	/** 滚轮上的日期, 日的个数随年月变化 */
	private Calendar getDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(minYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		// Updating the day count here keeps the day wheel matched to the chosen year and month
		// every time the date is read, including from the change listener and selectOk.
		dayAdapter.setCount(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.DAY_OF_MONTH, day.getCurrentItem() + 1);
		return c;
	}

	private void setDate(Calendar c) {
		year.setCurrentItem(c.get(Calendar.YEAR) - minYear);
		month.setCurrentItem(c.get(Calendar.MONTH));
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public void selectOk(View v) {
		Intent data = new Intent();
		data.putExtra("date", format.format(getDate().getTime()));
		setResult(1, data);
		finish();
	}

	/** 数字滚轮: start起的count个数加单位 */
	private class NumericAdapter implements WheelViewAdapter {
		private int start, count;
		private String label;
		private DataSetObservable observable = new DataSetObservable();

		NumericAdapter(int start, int count, String label) {
			this.start = start;
			this.count = count;
			this.label = label;
		}

		/**
		 * Observers are told only when the count really changes, so repeated getDate calls for the
		 * same month do not refresh the wheel.
		 */
		void setCount(int count) {
			if (this.count != count) {
				this.count = count;
				observable.notifyChanged();
			}
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = (TextView) getEmptyItem(convertView, parent);
			// Item text is the number plus the unit; for example start 1, index 0 and label 月 give
			// 1月.
			tv.setText((start + index) + label);
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(DataActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(18);
				tv.setTextColor(0xff333333);
			}
			tv.setText("");
			return tv;
		}
	}
}
