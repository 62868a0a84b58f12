/*
 * About screen that shows the version name from getVersionName and offers two rows: one opens
 * AgreementActivity and the other opens UsActivity. The layout is set before initUI because the
 * lookups need it. initData runs after initUI because it writes into the version view.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;

public class AboutActivity extends BaseActivity {
	
	private LinearLayout row_agree,row_us;
	private TextView version;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		initUI();
		initData();
	}
	
	private void initUI(){
		version = (TextView)findViewById(R.id.version);
		
		row_agree = (LinearLayout)findViewById(R.id.row_agree);
		row_us = (LinearLayout)findViewById(R.id.row_us);
		
		row_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,AgreementActivity.class);
				startActivity(intent);
			}
		});
		row_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,UsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initData(){
		version.setText("版本号："+getVersionName(context));
	}
	
}
