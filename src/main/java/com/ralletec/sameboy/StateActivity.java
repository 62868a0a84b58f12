/*
 * Lets the member choose one of three stages, each row standing for "yun_h", "yun_b" or "yun_y",
 * and saves the choice to the server. In "setting" mode with a current stage mapped through
 * Constant.mapBABY_EXPECTED_FLIP, that stage's note is shown and tapping its row just closes the
 * screen. "yun_h" first asks DataActivity for a date, "yun_b" saves at once, and "yun_y" passes
 * control to BabyActivity. A successful save updates the logged-in user in MyApplication and in
 * the cache, then either returns RESULT_BACK in setting mode or opens MainActivity.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.UserSet;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DateUtil;
import com.gartetro.common.util.MyToast;

public class StateActivity extends BaseActivity {
	
	/**
	 * Request code for BabyActivity; a RESULT_BACK from it is passed on to this screen's caller
	 * and the screen closes.
	 */
	public static int request_jieduan_Code = 2 ; 
	
	private RelativeLayout layl_state_h ; 
	private RelativeLayout layl_state_b ; 
	private RelativeLayout layl_state_y ; 
	
	private TextView shuoming_h ; 
	private TextView shuoming_b ; 
	private TextView shuoming_y ; 
	
	private QueryBean query =new QueryBean() ; 
	
	private String expected = null ; 
	
	private UserSet set = new UserSet();
	
	/**
	 * Stays "regis" when the intent has no extras; any value other than "setting" takes the
	 * first-time paths.
	 */
	private String flag = "regis" ; 
	
	private String jieduan = null ; 
	
	/**
	 * Request code for the date picker, while REQUEST_CODE_DATE is the result code expected back
	 * from it; both happen to be 1.
	 */
	private int requestCode = 1 ; 
	
	private int REQUEST_CODE_DATE = 1 ; 
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {

		// An empty date means nothing was chosen and nothing is saved; otherwise the set already
		// holds "yun_h" from the row click and is saved with the date.
		if (requestCode == this.requestCode && resultCode == REQUEST_CODE_DATE) {
			String date = intentData.getExtras().getString("date") ; 
			if(!date.equals("")){
				set.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
				set.setExpectetime(date) ; 
				new SavewUserSet().execute(set);
			}
		}else if (requestCode == request_jieduan_Code && resultCode == Constants_xt.RESULT_BACK) {
			setResult(Constants_xt.RESULT_BACK) ; 
			finish() ; 
		}
	}


	@Override
	public void OnCreate_My(Bundle savedInstanceState) {

		setContentView(R.layout.activity_state);
		this.initUI() ; 

		if(intent!=null && intent.getExtras()!=null){
			flag = intent.getExtras().getString("flag");
			jieduan = intent.getExtras().getString("jieduan") ; 
			// Callers send "" when the user has no stage yet; it reads as no current stage.
			if ("".equals(jieduan)) jieduan = null ; 
		} 

		
		// The three branches cannot overlap, so at most one note is shown, and only in setting
		// mode when a stage is known.
		if(flag.equals("setting")&&jieduan != null){
			if(Constant.mapBABY_EXPECTED_FLIP.get(jieduan).equals("yun_h")){
				shuoming_h.setVisibility(View.VISIBLE) ; 
			}else if(Constant.mapBABY_EXPECTED_FLIP.get(jieduan).equals("yun_b")){
				shuoming_b.setVisibility(View.VISIBLE) ; 
			}else if(Constant.mapBABY_EXPECTED_FLIP.get(jieduan).equals("yun_y")){
				shuoming_y.setVisibility(View.VISIBLE) ; 
			}
		}
		

		query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		set.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		
	}
	
	private void initUI(){

		layl_state_h = (RelativeLayout) findViewById(R.id.layl_state_h) ; 
		layl_state_b = (RelativeLayout) findViewById(R.id.layl_state_b) ; 
		layl_state_y = (RelativeLayout) findViewById(R.id.layl_state_y) ; 
		
		shuoming_h = (TextView) findViewById(R.id.shuoming_h) ; 
		shuoming_b = (TextView) findViewById(R.id.shuoming_b) ; 
		shuoming_y = (TextView) findViewById(R.id.shuoming_y) ;

		layl_state_h.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(flag.equals("setting")&&jieduan != null
						&&Constant.mapBABY_EXPECTED_FLIP.get(jieduan).equals("yun_h")){

					finish(); 
				}else{
					// The stage is stored in the set before the date picker opens, so the save in
					// onActivityResult carries both the stage and the date.
					expected = "yun_h" ; 
					
					set.setExpected(expected);
					
					Intent intent = new Intent(StateActivity.this,DataActivity.class) ; 
					Bundle bundle= new Bundle() ; 
					bundle.putString("title", "选择预产期") ; 
					bundle.putString("rabge", "new") ; 
					// The returned long is read as eight digits: four for the year, then two each
					// for the month and day.
					long latestDueDate = DateUtil.getDateToNow(279, 3, 8) ; 
					
					String date = String.valueOf(latestDueDate);
					
					// The digits are cut at positions 4, 6 and 8 and joined with dashes, so the
					// value must have at least eight digits.
					date = date.substring(0, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6, 8) ; 
					
					bundle.putString("rabgeDate", date) ; 
					bundle.putInt("yearDiff", 2) ; 
					bundle.putBoolean("scroll", false) ; 

					intent.putExtras(bundle) ; 
					startActivityForResult(intent, requestCode);
				}

			}	
		}); 
		
		layl_state_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(flag.equals("setting")&&jieduan != null
						&&Constant.mapBABY_EXPECTED_FLIP.get(jieduan).equals("yun_b")){
					finish(); 
				}else{
					expected = "yun_b" ; 
					
					set.setExpected(expected);
					
					new SavewUserSet().execute(set);
				}
			}	
		}); 
		
		layl_state_y.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(flag.equals("setting")&&jieduan != null
						&&Constant.mapBABY_EXPECTED_FLIP.get(jieduan).equals("yun_y")){

					finish(); 
				}else{
					// Unlike the other rows, this choice is not stored in the set; BabyActivity
					// receives the stage and the flag instead.
					expected = "yun_y" ; 

					Intent intent = new Intent(StateActivity.this,BabyActivity.class) ; 
					Bundle bundle= new Bundle() ; 
					bundle.putString("expected", expected) ; 
					bundle.putString("flag", flag) ; 
					
					intent.putExtras(bundle) ; 
					
					startActivityForResult(intent,request_jieduan_Code);
				}
			}	
		}); 
	}
	
	
	
	private class SavewUserSet extends AsyncTask<UserSet, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(UserSet... querys) {
			
			HttpMessage message = null;
			try {
				
				message = BusinessManager.userSetForResult(querys[0]);
				
			} catch (Exception e) {
				MyToast.makeTextShortTime(StateActivity.this, "获取设置结果异常");
			}
			
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// The updated user is stored both in MyApplication and in the cache before the code
			// decides where to go next.
			if (message.getCode() == "1") {
				
				((MyApplication) getApp())
				.setUser(message.getLoginUser());

				BaseCacheUtil.putLoginUser(context,
						message.getLoginUser(), null);
				
				// In setting mode, result 90 tells the caller to close too, the same code that is
				// passed along in onActivityResult.
				if(flag.equals("setting")){
						
					setResult(Constants_xt.RESULT_BACK) ; 
					finish() ; 
				}else{
					// Outside setting mode, MainActivity opens without closing this screen.
					Intent intent = new Intent(StateActivity.this,MainActivity.class) ; 
					startActivity(intent);
				}

			} else {
				MyToast.makeTextShortTime(StateActivity.this, message.getMsg());
			}
		}
	} 
}
