/*
 * Shows the gesture overlay and closes on a tap anywhere on its root layout, and leaves the system
 * bar unchanged through an empty initSystemBar.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.view.View;

import com.ralletec.base.BaseActivity;

public class MainGestureActivity extends BaseActivity {

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_gesture);
		findViewById(R.id.layl_mian_gesture).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void initSystemBar() {

	}
}
