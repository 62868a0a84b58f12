/*
 * Baby-sex prediction screen. The user picks a last-period date and their own birthday from
 * DataActivity, and count sends both through the Count task to BusinessManager.toolsgetBirthSex.
 * onActivityResult stores each picked date in its field's text and tag, and count reads only the
 * tags, so both dates must be picked first. showResult reads the JSON reply and shows a boy or
 * girl message with a matching image, or an out-of-range message with the image hidden.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import org.json.JSONObject;

/**
 * 宝宝性别预测
 */
public class ToolSexActivity extends BaseActivity {

	private LinearLayout layl_count;
	private TextView date_moci;
	private TextView date_birthday;
	private LinearLayout layl_moci;
	private LinearLayout layl_birthday;
	private TextView text_date;
	private ImageView imageView;
	
	/**
	 * Two request codes tell the two pickers' results apart; both results must come back with this
	 * result code.
	 */
	private int resultCode=1;
	private int requestCode_moci=2;
	private int requestCode_shengri=3;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// Routes the date to the field whose picker was opened; the tag is set because count reads
		// only tags.
		if (requestCode == requestCode_moci&& resultCode== this.resultCode) {
			String date = intentData.getExtras().getString("date");
			if(StringUtils.isNotEmpty(date)){
				date_moci.setText(date);
				date_moci.setTag(date);
			}
		}else if(requestCode == this.requestCode_shengri&& resultCode== this.resultCode) {
			String date = intentData.getExtras().getString("date");
			if(StringUtils.isNotEmpty(date)){
				date_birthday.setText(date);
				date_birthday.setTag(date);
			}
		}
	}
	
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {

		setContentView(R.layout.activity_tool_sex);
		
		initUI();


	}
	
	private void initUI() {

		date_moci=(TextView)findViewById(R.id.date_moci);
		date_birthday=(TextView)findViewById(R.id.date_birthday);
		layl_count=(LinearLayout)findViewById(R.id.layl_count);
		text_date=(TextView)findViewById(R.id.text_date);
		imageView=(ImageView)findViewById(R.id.imageView);
		
		date_moci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent=new Intent(context,DataActivity.class);
				Bundle bundle=new Bundle();
				// Opens the picker on the shown date, or passes an empty string when none is
				// picked yet.
				bundle.putString("selectDate", StringUtils.isNotEmpty(date_moci.getText().toString())?date_moci.getText().toString():"");
				bundle.putString("title", "末次月经");
				bundle.putString("rabge", "old");  //范围是
				bundle.putInt("yearDiff", 60);
				bundle.putBoolean("scroll", false);
				intent.putExtras(bundle);
				startActivityForResult(intent,requestCode_moci);
			}
		});
		date_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,DataActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("selectDate", StringUtils.isNotEmpty(date_birthday.getText().toString())?date_birthday.getText().toString():"");
				bundle.putString("title", "我的生日");
				bundle.putString("rabge", "old");  //范围是
				bundle.putInt("yearDiff", 60); 
				bundle.putBoolean("scroll", false);
				intent.putExtras(bundle);
				startActivityForResult(intent,requestCode_shengri);
			}
		});
		layl_moci=(LinearLayout)findViewById(R.id.layl_moci);
		layl_birthday=(LinearLayout)findViewById(R.id.layl_birthday);
		// Rows forward taps to their date fields, so the whole row opens the picker.
		layl_moci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_moci.performClick();
			}
		});
		layl_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_birthday.performClick();
			}
		});
	}

	/**
	 * Checks the last-period date first, then the birthday, toasting and stopping at the first
	 * missing one. The execute arguments follow the order passed to BusinessManager.
	 */
	public void count(View view){
		if(StringUtils.isEmpty(date_moci.getTag()))  {
			MyToast.makeTextShortTime(context, "请选择末次月经时间");
			return;
		}
		if(StringUtils.isEmpty(date_birthday.getTag()))  {
			MyToast.makeTextShortTime(context, "请选择您的生日");
			return;
		}
		final String moci=date_moci.getTag().toString();
		final String birthday=date_birthday.getTag().toString();
		new Count().execute(moci,birthday);
	}
	/**
	 * An exception leaves the result null, and onPostExecute then shows an error instead of a
	 * prediction.
	 */
	private class Count extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String...params) {
			String resultJson=null;
			try {
				resultJson = BusinessManager.toolsgetBirthSex(params[0],params[1]);
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return resultJson;
		}
		@Override
		protected void onPostExecute(String resultJson) {
			DialogUtil.getInstance().cancelPd();
			if(resultJson!=null){
				showResult(resultJson);
			}
			else{
				showErrorMsg("工具计算出现异常");
			}
		}
	}

	public void showGuide(View view) {
		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titleFlag", "ToolSexActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	

	
	private void showResult(String resultJson) {
		try {
			// Expects success plus a result object holding sex. Only success "1" with a result
			// changes the text, yet the result panel is shown in every case, even after a parse
			// error.
			JSONObject resultObj=new JSONObject(resultJson);
			String success=resultObj.getString("success");
			if(success.equals("1")){
				if(resultObj.has("result")){
					JSONObject result=resultObj.getJSONObject("result");
					String sex=result.getString("sex");
					// 男 shows the boy text and image, 女 the girl text and image, and any other
					// value hides the image.
					if(sex.equals("男")){
						text_date.setText("根据预测，您怀的宝宝性别可能为：男孩");
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageResource(R.drawable.boy_img);
					}
					else if(sex.equals("女")){
						text_date.setText("根据预测，您怀的宝宝性别可能为：女孩");
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageResource(R.drawable.girl_img);
					}
					else{
						text_date.setText("不在测试范围内");
						imageView.setVisibility(View.GONE);
					}
				}
			}
		}
		catch (Exception e) {
			showErrorMsg("解析工具JSON出错");
		}
		layl_count.setVisibility(View.VISIBLE);
	}

}
