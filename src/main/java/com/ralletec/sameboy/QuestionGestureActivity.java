/*
 * Shows a question-gesture demonstration layout that closes when its root view is tapped;
 * initSystemBar is overridden with an empty body, so no status bar styling is applied here.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.view.View;

import com.ralletec.base.BaseActivity;

/**手势图片演示页
 */
public class QuestionGestureActivity extends BaseActivity {

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_question_gesture);
		findViewById(R.id.layl_mian_gesture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void initSystemBar(){
	}
	
}
