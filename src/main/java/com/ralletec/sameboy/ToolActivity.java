/*
 * Presents the tools menu. After the layout is set, each of eight row containers gets a click
 * listener that opens its own tool screen, so each row leads to one activity. The intents carry no
 * data and no result is expected back. The screen keeps no state beyond the view references found
 * in initUI, which must run after setContentView or the lookups return null.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.ralletec.base.BaseActivity;

/**
 * @描述 工具列表界面
 */
public class ToolActivity extends BaseActivity {

	public static int resultCode = 1;
	private LinearLayout layl_safe;
	private LinearLayout layl_sex;
	private LinearLayout layl_prod;
	private LinearLayout layl_bbWeight;
	private LinearLayout layl_check;
	private LinearLayout layl_mmWeight;
	private LinearLayout layl_vaccine;
	private LinearLayout layl_babyWeight;


	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool);
		initUI();
	}

	/**
	 * Looks up each row by id and casts it to LinearLayout; each id must name a LinearLayout in
	 * activity_tool, or the cast throws ClassCastException when the screen opens.
	 */
	private void initUI() {
		layl_safe = (LinearLayout) findViewById(R.id.layl_safe);
		layl_sex = (LinearLayout) findViewById(R.id.layl_sex);
		layl_prod = (LinearLayout) findViewById(R.id.layl_prod);
		layl_bbWeight = (LinearLayout) findViewById(R.id.layl_bbWeight);
		layl_check = (LinearLayout) findViewById(R.id.layl_check);
		layl_mmWeight = (LinearLayout) findViewById(R.id.layl_mmWeight);
		layl_vaccine = (LinearLayout) findViewById(R.id.layl_vaccine);
		layl_babyWeight = (LinearLayout) findViewById(R.id.layl_babyWeight);

		// Each listener builds a plain explicit Intent from the inherited context and starts the
		// target with startActivity, so the menu stays on the back stack and returns when the tool
		// closes.
		layl_safe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ToolSafePeriodActivity.class);
				startActivity(intent);
			}
		});
		layl_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolSexActivity.class);
				startActivity(intent);
			}
		});
		layl_prod.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolProdPeriodActivity.class);
				startActivity(intent);
			}
		});
		layl_bbWeight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolFetusWeightActivity.class);
				startActivity(intent);
			}
		});
		layl_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolWomanCheckActivity.class);
				startActivity(intent);
			}
		});
		layl_mmWeight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolWomanWeightActivity.class);
				startActivity(intent);
			}
		});
		layl_vaccine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolVaccineActivity.class);
				startActivity(intent);
			}
		});

		// The baby height and weight row follows the same pattern; adding a tool takes one more
		// field, one findViewById and one listener like these.
		layl_babyWeight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolBabyWeightActivity.class);
				startActivity(intent);
			}
		});

	}

}
