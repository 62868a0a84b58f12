/*
 * Shows a gesture screen that closes when its main layout is tapped.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.view.View;

import com.ralletec.base.BaseActivity;

public class BangGestureActivity extends BaseActivity {
    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bang_gesture);
        findViewById(R.id.layl_mian_gesture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangGestureActivity.this.finish();
            }
        });
    }

    /**
     * An empty body replaces the base class's system bar setup for this screen.
     */
    @Override
    public void initSystemBar() {
    }
}
