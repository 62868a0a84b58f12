/*
 * Starts image selection at once; onActivityResult decodes the first chosen file downsampled and
 * hands it to CropView. CropView fits the bitmap centred in itself and places the largest centred
 * frame of the configured ratio, and dragging moves that frame inside the image. cropOk maps the
 * frame back to bitmap pixels, scales the result, saves it and returns its path. A cancelled or
 * empty choice, or an unreadable file, finishes the screen without setting a result.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralletec.base.BaseActivity;
import com.ralletec.common.Constant;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 选一张本地图片(SelectImgActivity, 取第一张选中的), 拖动裁剪框选取区域, 保存后返回结果码1和 "photo_path"
 * 框的比例为 ratioHeight/ratioWidth (没有时为 height/width); fixedRatio 时输出正好 width*height, 否则不大于它
 */
public class CropPictureActivity extends BaseActivity {

	private static final int TO_SELECT_IMG = 1;
	private boolean fixedRatio;
	private int width, height;
	private double ratio;
	private CropView cropView;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crop_picture);
		fixedRatio = intent.getBooleanExtra("fixedRatio", false);
		width = intent.getIntExtra("width", 200);
		height = intent.getIntExtra("height", 200);
		// Frame height over frame width; with no ratio extras and a 300 by 200 target, ratio is
		// 200/300, about 0.667.
		ratio = intent.getDoubleExtra("ratioHeight", height) / intent.getIntExtra("ratioWidth", width);
		cropView = new CropView(this);
		((FrameLayout) findViewById(R.id.layout_crop)).addView(cropView);
		startActivityForResult(new Intent(this, SelectImgActivity.class), TO_SELECT_IMG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<String> checkList = resultCode == 1 ? data.getStringArrayListExtra("checkList") : null;
		if (checkList == null || checkList.isEmpty()) {
			finish();
			return;
		}
		// 大图先缩小到边长约1024以内
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only decode fills outWidth and outHeight without loading pixels; a 4000 by
		// 3000 photo gives 4000/1024 = 3, which asks for about a third on each side.
		BitmapFactory.decodeFile(checkList.get(0), opts);
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(checkList.get(0), opts);
		if (bm == null) {
			MyToast.makeTextShortTime(context, "图片读取失败");
			finish();
			return;
		}
		cropView.setBitmap(bm);
	}

	public void cropOk(View v) {
		Bitmap bm = cropView.crop();
		// The scale never exceeds 1, so a small crop is not enlarged: a 600 by 400 crop with a 200
		// by 200 target gives min(0.333, 0.5), so 200 by 133.
		float scale = Math.min(1, Math.min((float) width / bm.getWidth(), (float) height / bm.getHeight()));
		// With fixedRatio the crop is stretched to exactly width by height, whatever its shape.
		bm = Bitmap.createScaledBitmap(bm, fixedRatio ? width : Math.round(bm.getWidth() * scale),
				fixedRatio ? height : Math.round(bm.getHeight() * scale), true);
		String name = ImageUtil.getPhotoFileName();
		try {
			ImageUtil.saveBitmap2file(bm, name);
		} catch (FileNotFoundException e) {
			MyToast.makeTextShortTime(context, "图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("photo_path", Constant.getRootDir() + name);
		setResult(1, data);
		finish();
	}

	/** 居中显示图片, 上面有一个可拖动的裁剪框 */
	private class CropView extends View {
		private Bitmap bitmap;
		/**
		 * image is the bitmap's on-screen rectangle and frame is the crop rectangle, both in view
		 * coordinates.
		 */
		private RectF image = new RectF(), frame = new RectF();
		private float lastX, lastY;
		private Paint paint = new Paint();

		CropView(Context context) {
			super(context);
		}

		void setBitmap(Bitmap bm) {
			bitmap = bm;
			layoutFrame();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// layoutFrame needs both the view size and the bitmap, so it runs from here and from
			// setBitmap; whichever comes last does the work.
			layoutFrame();
		}

		/** 裁剪框为图片里最大的、居中的比例框 */
		private void layoutFrame() {
			if (bitmap == null || getWidth() == 0) {
				return;
			}
			// Example: a 1080 by 1500 view and a 1024 by 768 bitmap give a scale of about 1.055
			// and an image of 1080 by 810; a ratio of 1 then makes an 810 square frame.
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
			image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			float fw = (float) Math.min(w, h / ratio), fh = (float) (fw * ratio);
			frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				// 框不出图片
				float dx = Math.max(image.left - frame.left, Math.min(e.getX() - lastX, image.right - frame.right));
				float dy = Math.max(image.top - frame.top, Math.min(e.getY() - lastY, image.bottom - frame.bottom));
				frame.offset(dx, dy);
				invalidate();
			}
			// Positions are stored on every event, including down, so the first move is measured
			// from the touch point and a drag may start anywhere.
			lastX = e.getX();
			lastY = e.getY();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			canvas.drawBitmap(bitmap, null, image, null);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xffffffff);
			canvas.drawRect(frame, paint);
		}

		/** 原图上裁剪框里的部分 */
		Bitmap crop() {
			// One factor serves both axes because the image keeps the bitmap's aspect ratio.
			float scale = bitmap.getWidth() / image.width();
			int x = (int) ((frame.left - image.left) * scale), y = (int) ((frame.top - image.top) * scale);
			// The min keeps float error from reaching past the bitmap's right or bottom edge.
			return Bitmap.createBitmap(bitmap, x, y, Math.min((int) (frame.width() * scale), bitmap.getWidth() - x),
					Math.min((int) (frame.height() * scale), bitmap.getHeight() - y));
		}
	}
}
