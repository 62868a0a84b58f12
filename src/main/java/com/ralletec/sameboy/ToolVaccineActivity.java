/*
 * Lets the user pick a baby's birthday on a date screen, then fetches a vaccination schedule for
 * that date in the background and lists the returned entries. The chosen date is kept both as the
 * label's text and as its tag. count reads only the tag, so a date counts only once
 * onActivityResult has set it. Count sends a UserSet carrying the birthday to
 * BusinessManager.toolsYiMiaoData off the main thread, and on code "1" passes the list to
 * showResult. showResult rebuilds the adapter, and MyAdapter draws each entry as a Vaccine row
 * through a ViewHolder.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.UserSet;
import com.ralletec.bean.Vaccine;
import com.ralletec.common.BusinessManager;
import com.ralletec.sameboy.component.LinearLayoutForListView;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 预防接种时间表
 * 
 */
public class ToolVaccineActivity extends BaseActivity {

	/**
	 * Result code expected back from the date screen; onActivityResult accepts a returned date
	 * only when the incoming code equals this value.
	 */
	private int resultCode = 1;
	private int requestCode_moci = 2;
	/**
	 * Request code used when the birthday label starts the date screen; onActivityResult matches
	 * on it to know the returned date is the birthday.
	 */
	private int requestCode_shengri = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// The parameter shadows the field, so this.resultCode is needed to compare against the
		// expected value 1; any other request or result code is ignored.
		if (requestCode == requestCode_shengri && resultCode == this.resultCode) {
			Bundle bundle = intentData.getExtras();
			String date = bundle.getString("date");
			// An empty returned date leaves the earlier choice in place; the tag is set as well
			// because count checks the tag, not the text.
			if (StringUtils.isNotEmpty(date)) {
				date_birthday.setText(date);
				date_birthday.setTag(date);
			}
		}
	}

	private TextView date_birthday;
	private LinearLayout layl_count;
	private LinearLayoutForListView listView;
	private LinkedList<BaseBean> listItem;
	private MyAdapter adapter;
	private LinearLayout layl_birthday;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool_vaccine);
		initUI();
	}

	private void initUI() {
		date_birthday = (TextView) findViewById(R.id.date_birthday);
		layl_count = (LinearLayout) findViewById(R.id.layl_count);
		date_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DataActivity.class);
				Bundle bundle = new Bundle();
				// The current text is passed as the preselected date, so reopening the screen
				// starts at the last chosen birthday; with nothing chosen an empty string is sent.
				String selectDate = date_birthday.getText().toString();
				if (StringUtils.isNotEmpty(selectDate)) {

				} else {
					selectDate = "";
				}
				bundle.putString("selectDate", selectDate);
				bundle.putString("title", "我的生日");
				// These extras configure DataActivity, and their keys, including rabge, must stay
				// as they are to match what that screen reads.
				bundle.putString("rabge", "old");
				bundle.putInt("yearDiff", 60);
				bundle.putBoolean("scroll", false);
				intent.putExtras(bundle);

				startActivityForResult(intent, requestCode_shengri);
			}
		});

		listView = (LinearLayoutForListView) findViewById(R.id.listView);

		// Starts with an empty adapter so the list has something to bind before any result
		// arrives; showResult later replaces both list and adapter.
		listItem = new LinkedList<BaseBean>();
		adapter = new MyAdapter(context, listItem);
		listView.setAdapter(adapter);
		listView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layl_birthday = (LinearLayout) findViewById(R.id.layl_birthday);
		layl_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the birthday row reuses the label's click handler, so both
				// open the same date screen.
				date_birthday.performClick();
			}
		});
	}

	/**
	 * 计算
	 * 
	 * @param view
	 */
	public void count(View view) {
		// The tag is set only from a returned date, so until one is picked a short toast prompts
		// for the birthday and no request is sent.
		if (StringUtils.isEmpty(date_birthday.getTag())) {
			MyToast.makeTextShortTime(context, "请选择宝宝的生日");
		} else {
			String birthday = date_birthday.getTag().toString();
			UserSet userSet = new UserSet();
			userSet.setBbbirthday(birthday);
			// The birthday is the only field set on the UserSet, and the request runs on a
			// background thread through Count.
			new Count().execute(userSet);
		}
	}

	/**
	 * 提示-》引导
	 * 
	 * @param view
	 */
	public void showGuide(View view) {
		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titleFlag", "ToolVaccineActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 显示结果
	private void showResult(List<BaseBean> list) {
		// A new list and adapter are built on each result so entries from an earlier calculation
		// never pile up; the field is repointed so the adds below go into the list the new adapter
		// reads.
		listItem = new LinkedList<BaseBean>();
		adapter = new MyAdapter(context, listItem);
		listView.setAdapter(adapter);

		// An empty list hides the list view, while a null list leaves it visible with no rows.
		if (list != null && list.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean baseBean = list.get(i);
				listItem.add(baseBean);
			}
			// Rows are all added before notifying the adapter and calling bindLinearLayout, so
			// both see the complete list.
			adapter.notifyDataSetChanged();
			listView.bindLinearLayout();
		}
		// The result panel is shown in every case, including an empty or null list.
		layl_count.setVisibility(View.VISIBLE);
	}

	private class Count extends AsyncTask<UserSet, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(UserSet... userSet) {
			HttpMessage result = null;
			try {
				// Only the first UserSet passed to execute is used.
				result = BusinessManager.toolsYiMiaoData(userSet[0]);
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			DialogUtil.getInstance().cancelPd();
			// Success needs a non-null result whose code is "1"; a null result from a failed call
			// or any other code shows the error message instead.
			if (result != null && result.getCode().equals("1")) {
				showResult(result.getList());
			} else {
				showErrorMsg("工具计算出现异常");
			}
		}
	}

	/**
	 * Holds the caller's list by reference rather than a copy, so items added in showResult appear
	 * once notifyDataSetChanged is called.
	 */
	public class MyAdapter extends BaseAdapter {
		private LinkedList<BaseBean> listItem;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, LinkedList<BaseBean> listItem) {
			mInflater = LayoutInflater.from(context);
			this.listItem = listItem;
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids carry no meaning here.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each item is cast to Vaccine, so any other BaseBean type in the list throws
			// ClassCastException.
			Vaccine vaccine = (Vaccine) listItem.get(position);
			ViewHolder holder = null;
			// New rows are inflated once and their subviews cached in the tag; recycled rows reuse
			// the cached holder instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.list_vaccine, null);
				holder.category = ((TextView) convertView
						.findViewById(R.id.category));
				holder.describe = ((TextView) convertView
						.findViewById(R.id.describe));
				holder.age = ((TextView) convertView.findViewById(R.id.age));
				holder.date = ((TextView) convertView.findViewById(R.id.date));
				holder.line = ((LinearLayout) convertView
						.findViewById(R.id.line));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden only on the last row, for example position 2 of 3 entries, and
			// set back to VISIBLE elsewhere because a recycled row may still carry GONE from an
			// earlier last position.
			if(position == listItem.size() - 1){
				holder.line.setVisibility(View.GONE);
			}else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.id = vaccine.getId();
			holder.category.setText(vaccine.getCategory());
			holder.describe.setText(vaccine.getDescribe());
			holder.age.setText(vaccine.getAge());
			holder.date.setText(vaccine.getDate());
			return convertView;
		}
	}

	/**
	 * Caches one row's subviews and is stored as that row's tag; id keeps the vaccine id but is
	 * never shown.
	 */
	public final class ViewHolder {
		public LinearLayout line;
		public String id;
		public TextView category;
		public TextView describe;
		public TextView age;
		public TextView date;
	}
}
