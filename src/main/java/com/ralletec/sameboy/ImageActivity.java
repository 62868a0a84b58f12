/*
 * Shows one picture full size: ImageUtil.getBitmap fills the layout's image view from the URL in
 * the "url" extra.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.widget.ImageView;

import com.ralletec.base.BaseActivity;
import com.gartetro.common.util.ImageUtil;

/**
 * 查看大图: 显示 "url" 的图片, 点击关闭
 */
public class ImageActivity extends BaseActivity {

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image);
		ImageUtil.getBitmap((ImageView) findViewById(R.id.image), intent.getExtras().getString("url"));
	}
}
