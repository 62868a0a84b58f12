/*
 * Safe-period calculator screen. The user picks a period length (3–8 days), a cycle length (26–35
 * days) and a last-period date from DataActivity, then either computes day states or saves the
 * values to the member's profile. Computing runs the Count task, and setCustomResourceForDates
 * paints its JSON reply onto a Caldroid calendar limited to the current and next month. Saving
 * runs Save and, on code "1", GetUserInfo, which replaces the user held by MyApplication and
 * caches it. Both actions read the last-period date from date_moci's tag, and only
 * onActivityResult sets that tag, so a date must be picked first.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.ralletec.base.BaseFragmentActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全期
 */
public class ToolSafePeriodActivity extends BaseFragmentActivity {

	private CaldroidFragment caldroidFragment;
	private Spinner spinner_jingqi;
	private TextView date_moci;
	private LinearLayout layl_count;
	private LinearLayout layl_jingqi;
	private LinearLayout layl_yuejing;
	private LinearLayout layl_moci;
	private Spinner spinner_yuejing;
	
	/**
	 * Result code expected back from DataActivity; onActivityResult ignores any other value.
	 */
	private int resultCode=1;
	private int requestCode_date=2;
	
	/**
	 * Dates styled by the latest render, kept so the next render can clear their background and
	 * text color first; without this, highlights from an earlier calculation would stay on the
	 * calendar.
	 */
	List<Date> colorDates = new ArrayList<Date>();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// Both codes must match, so a cancelled pick leaves the previous date in place. The date
		// goes into the tag as well as the text because count and setDate read only the tag.
		if (requestCode == requestCode_date&& resultCode== this.resultCode) {
			String date = intentData.getExtras().getString("date");
			if(StringUtils.isNotEmpty(date)){
				date_moci.setText(date);
				date_moci.setTag(date);
			}
		}
	}
	
	/**
	 * Spinner choices in days; count and setDate index these arrays by spinner position, so each
	 * array must stay in the same order as its adapter.
	 */
	String[] jingDate=new String[]{"3","4","5","6","7","8"};
	String[] yueDate=new String[]{"26","27","28","29","30","31","32","33","34","35"};

	
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {

		setContentView(R.layout.activity_tool_safe_period);
		
		initUI();
		
		caldroidFragment = new CaldroidFragment();

		// On recreation the calendar restores what onSaveInstanceState stored under the same key;
		// otherwise it is built fresh from the current date.
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}
		else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based while Caldroid and date4j count months from 1, hence
			// the +1; in March, for example, 2 becomes 3.
			args.putInt(CaldroidFragment.MONTH, cal.get(java.util.Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(java.util.Calendar.YEAR));
			args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, true);
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

	        
			DateTime startMonth = new DateTime(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, 1, 0,
					            0, 0, 0);
			// Adds one month to the first of this month; because the day is 1, the overflow rule
			// never applies. In March the minimum date is March 1 and the maximum April 30, so
			// swiping is limited to this month and next.
			DateTime endMonth = startMonth.plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
			
			args.putString(CaldroidFragment.MIN_DATE, startMonth.getStartOfMonth().format("YYYY-MM-DD"));
			args.putString(CaldroidFragment.MAX_DATE, endMonth.getEndOfMonth().format("YYYY-MM-DD"));
			
			caldroidFragment.setArguments(args);
		}

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container rather than stacking a second
		// calendar.
		t.replace(R.id.layl_fragment, caldroidFragment);
		t.commit();

		// Every callback is empty, so taps and month changes do nothing beyond Caldroid's own
		// behaviour.
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				
			}

			@Override
			public void onChangeMonth(int month, int year) {

			}

			@Override
			public void onLongClickDate(Date date, View view) {
				
			}

			@Override
			public void onCaldroidViewCreated() {
				if (caldroidFragment.getLeftArrowButton() != null) {

				}
			}

		};
		caldroidFragment.setCaldroidListener(listener);


	}

	
	private void initUI() {
		spinner_jingqi=(Spinner)findViewById(R.id.spinner_jingqi);
		spinner_yuejing=(Spinner)findViewById(R.id.spinner_yuejing);
		
		date_moci=(TextView)findViewById(R.id.date_moci);
		layl_count=(LinearLayout)findViewById(R.id.layl_count);
		
		ArrayAdapter<String> jingAdapter = new ArrayAdapter<String>(this,R.layout.layout_spinner_item,jingDate);
		jingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_jingqi.setAdapter(jingAdapter);
		ArrayAdapter<String> yueAdapter = new ArrayAdapter<String>(this,R.layout.layout_spinner_item,yueDate);
		yueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_yuejing.setAdapter(yueAdapter);
		
		date_moci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ToolSafePeriodActivity.this,DataActivity.class);
				Bundle bundle=new Bundle();
				// Passes the shown date so the picker can open on it, or an empty string when none
				// has been picked.
				bundle.putString("selectDate", StringUtils.isNotEmpty(date_moci.getText().toString())?date_moci.getText().toString():"");
				bundle.putString("title", "末次月经");
				bundle.putString("rabge", "old");  //范围是
				bundle.putInt("yearDiff", 60);
				bundle.putBoolean("scroll", false);
				intent.putExtras(bundle);
				// The picked date comes back through onActivityResult under requestCode_date.
				startActivityForResult(intent,requestCode_date);
			}
		});
		
		layl_jingqi=(LinearLayout)findViewById(R.id.layl_jingqi);
		layl_yuejing=(LinearLayout)findViewById(R.id.layl_yuejing);
		layl_moci=(LinearLayout)findViewById(R.id.layl_moci);
		// Each row forwards taps to its spinner or date field, so the whole row is clickable.
		layl_jingqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner_jingqi.performClick();
			}
		});
		layl_yuejing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner_yuejing.performClick();
			}
		});
		layl_moci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_moci.performClick();
			}
		});
	}

	/**
	 * Checks the three inputs in turn, toasting and stopping at the first missing one. It then
	 * starts Count with last-period date, cycle length and period length in that order, which is
	 * the order doInBackground passes to BusinessManager.
	 */
	public void count(View view){
		final String jingqi=jingDate[spinner_jingqi.getSelectedItemPosition()];
		if(StringUtils.isEmpty(jingqi))  {
			MyToast.makeTextShortTime(context, "请选择经期天数");
			return;
		}
		final String zhouqi=yueDate[spinner_yuejing.getSelectedItemPosition()];
		if(StringUtils.isEmpty(zhouqi))  {
			MyToast.makeTextShortTime(context, "请选择月经周期天数");
			return;
		}
		if(StringUtils.isEmpty(date_moci.getTag()))  {
			MyToast.makeTextShortTime(context, "请选择末次月经时间");
			return;
		}
		final String moci=date_moci.getTag().toString();
		new Count().execute(moci,zhouqi,jingqi);
	}
	/**
	 * Fetches the day-state JSON off the main thread; an exception leaves the result null, and
	 * onPostExecute then shows an error instead of painting the calendar.
	 */
	private class Count extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String...params) {
			String resultJson=null;
			try {
				resultJson = BusinessManager.toolsgetMenstruationState(params[0],params[1],params[2]);
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return resultJson;
		}
		@Override
		protected void onPostExecute(String resultJson) {
			DialogUtil.getInstance().cancelPd();
			if(resultJson!=null){
				setCustomResourceForDates(resultJson);
			}
			else{
				showErrorMsg("工具计算出现异常");
			}
		}
	}
	/**
	 * Same checks as count, but saves the values for the logged-in member through Save; the member
	 * id comes from the user MyApplication holds.
	 */
	public void setDate(View view){
		final String jingqi=jingDate[spinner_jingqi.getSelectedItemPosition()];
		if(StringUtils.isEmpty(jingqi))  {
			MyToast.makeTextShortTime(context, "请选择经期天数");
			return;
		}
		final String zhouqi=yueDate[spinner_yuejing.getSelectedItemPosition()];
		if(StringUtils.isEmpty(zhouqi))  {
			MyToast.makeTextShortTime(context, "请选择月经周期天数");
			return;
		}
		if(StringUtils.isEmpty(date_moci.getTag()))  {
			MyToast.makeTextShortTime(context, "请选择末次月经时间");
			return;
		}
		LoginUser user=((MyApplication)getApp()).getUser_2();
		final String moci=date_moci.getTag().toString();
		new Save().execute(user.getMemberid(),moci,zhouqi,jingqi);
	}

	/**
	 * First step of the save chain. Only a reply with code "1" moves on to GetUserInfo; a null
	 * reply or any other code calls cancelPd and shows an error.
	 */
	private class Save extends AsyncTask<String, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(String... params) {
			HttpMessage httpMessage=null;
			try {
				httpMessage = BusinessManager.setMenstruation(params[0],params[1],params[2],params[3]);
			} catch (Exception e) {
				DialogUtil.getInstance().cancelPd();
				showErrorMsg("工具计算出现异常");
			}
			return httpMessage;
		}
		@Override
		protected void onPostExecute(HttpMessage httpMessage) {
			if(httpMessage!=null&&httpMessage.getCode().equals("1")){
				//获取用户信息
				QueryBean query=new QueryBean();
				query.setMemberid(((MyApplication)getApp()).getUser_2().getMemberid());
				new GetUserInfo().execute(query);
			}
			else{
				DialogUtil.getInstance().cancelPd();
				showErrorMsg("工具计算出现异常");
			}
		}
	}

	/**
	 * Reloads the member's profile after a save so MyApplication and the cache hold the new
	 * values. A reply with another code shows the server's message, and a null reply shows nothing
	 * more here.
	 */
	private class GetUserInfo extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... query) {

			HttpMessage message =null;
			try {
				message = BusinessManager.getUserInfo(query[0]);
			}  catch (Exception e) {
				DialogUtil.getInstance().cancelPd();
				showErrorMsg("获取用户基本信息异常");
			}
			return message;
		}

		protected void onPostExecute(HttpMessage message) {

			DialogUtil.getInstance().cancelPd();

			if (message != null && "1".equals(message.getCode())) {
				// 存入MyApplication中并缓存用户基本信息
				((MyApplication)getApp()).setUser(message.getLoginUser());
				// Caches the user just stored, read back through getUser_2.
				BaseCacheUtil.putLoginUser(context,(((MyApplication)getApp()).getUser_2()), null);
				MyToast.makeTextShortTime(context, "设置完成");
			} else if (message != null) {
				showErrorMsg(message.getMsg());
			}
		}
	}



	public void showGuide(View view) {
		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		// The guide screen receives this class's name as titleFlag.
		bundle.putString("titleFlag", "ToolSafePeriodActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	
	//返回日期，判断对应日期的状态
	private void setCustomResourceForDates(String resultJson) {
		// Undoes the previous render's styling before colorDates is swapped for a new list.
		if (colorDates != null && colorDates.size()>0) {
			caldroidFragment.clearBackgroundDrawableForDates(colorDates);
			caldroidFragment.clearTextColorForDates(colorDates);
		}

		colorDates=new ArrayList<Date>();

		String curState=null;
		
		Drawable plStart=getResources().getDrawable(R.drawable.tool_state_pl_start);
		Drawable plMiddle=getResources().getDrawable(R.drawable.tool_state_pl_middle);
		Drawable plEnd=getResources().getDrawable(R.drawable.tool_state_pl_end);
		
		Drawable yjStart=getResources().getDrawable(R.drawable.tool_state_yj_start);
		Drawable yjMiddle=getResources().getDrawable(R.drawable.tool_state_yj_middle);
		Drawable yjEnd=getResources().getDrawable(R.drawable.tool_state_yj_end);
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		
			try {
				JSONObject resultObj=new JSONObject(resultJson);
				// Expects success plus a result array of {date, state} with yyyy-MM-dd dates. If
				// success is not "1" or result is absent, nothing is painted, but the calendar
				// still refreshes and the result panel is shown.
				String success=resultObj.getString("success");
				if(success.equals("1")){
					if(resultObj.has("result")){
						JSONArray dates=resultObj.getJSONArray("result");
						for(int i=0;i<dates.length();i++)  {
							JSONObject obj=dates.getJSONObject(i);
							String date=obj.getString("date");
							String state=obj.getString("state");
							Boolean runStart=false;
							Boolean runEnd=false;
							// A day opens a run when its state differs from the previous day's,
							// and closes one when it is the last entry or the next state differs.
							// For PL, PL, PL, AQ the first PL gets the start drawable, the second
							// the middle and the third the end. A one-day run is both start and
							// end, and start wins because it is checked first.
							if(StringUtils.isEmpty(curState)||curState.equals(state)==false) runStart=true;
							if(i==dates.length()-1||state.equals(dates.getJSONObject(i+1).getString("state"))==false) runEnd=true;
							Date d=sdf.parse(date);
							colorDates.add(d);
							// AQ days only change text color, while PL and YJ runs get start,
							// middle or end backgrounds; any other state is recorded in colorDates
							// but not styled.
							if(state.equals(Constant.TOOL_STATE_AQ)){
								caldroidFragment.setTextColorForDate(R.color.date_aq_tool, d);
							}
							else if(state.equals(Constant.TOOL_STATE_PL)){
								if(runStart){
									caldroidFragment.setBackgroundDrawableForDate(plStart, d);
								}
								else if(runEnd){
									caldroidFragment.setBackgroundDrawableForDate(plEnd, d);
								}
								else{
									caldroidFragment.setBackgroundDrawableForDate(plMiddle, d);
								}
							}
							else if(state.equals(Constant.TOOL_STATE_YJ)){
								if(runStart){
									caldroidFragment.setBackgroundDrawableForDate(yjStart, d);
								}
								else if(runEnd){
									caldroidFragment.setBackgroundDrawableForDate(yjEnd, d);
								}
								else{
									caldroidFragment.setBackgroundDrawableForDate(yjMiddle, d);
								}
							}
							
							// Kept so the next entry can tell whether it begins a new run.
							curState=state;
						}
					}
				}
				
			}
			catch (Exception e) {
				// A parse or date error stops painting at that entry, and days already styled keep
				// their look.
				showErrorMsg("解析工具JSON出错");
			}

		// Runs whether or not parsing succeeded, so the clears above also take effect.
		caldroidFragment.refreshView();
		layl_count.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			// Saved under the same key OnCreate_My restores from.
			caldroidFragment.saveStatesToKey(outState,"CALDROID_SAVED_STATE");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back(null); false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
		}
		
		return false;
	}


}
