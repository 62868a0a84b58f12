/*
 * Shows the guide for one tool, choosing the title and the HTML body from Constant maps by the
 * titleFlag extra, which each tool screen sets to its own class name.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.common.Constant;

/**
 * @描述 工具指导界面
 */
public class ToolGuideActivity extends BaseActivity {

	private TextView work_list_title;
	private TextView content;
	private String titleFlag;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool_guide);
		initUI();
		//获取跳转界面传入的参数
		if (intent != null && intent.getExtras() != null) {
			titleFlag = intent.getExtras().getString("titleFlag");
		}
		initData();
	}

	private void initUI() {
		work_list_title = (TextView) findViewById(R.id.work_list_title);
		content = (TextView) findViewById(R.id.content);
	}

	private void initData() {
		// Without a titleFlag, the layout's default texts stay; the body is parsed as HTML by
		// Html.fromHtml.
		if (titleFlag != null) {
			work_list_title.setText(Constant.mapTOOL_GUIDE_TITLE.get(titleFlag));
			content.setText(Html.fromHtml(Constant.mapTOOL_GUIDE_VALUE
					.get(titleFlag)));
		}
	}
}
