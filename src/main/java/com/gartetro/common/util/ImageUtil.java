/*
 * Loads images into drawables and ImageViews from the image cache, the network or local files, and
 * falls back to the launcher icon when offline. It also pulls a frame from a video on a background
 * task. Further helpers scale, save and name bitmaps and keep a copy of the launcher icon under
 * the root directory. Both getBitmap variants read ACacheUtil first and go to the network only on
 * a cache miss.
 */
package com.gartetro.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralletec.base.BaseApplication;
import com.ralletec.common.ACacheUtil;
import com.ralletec.common.Constant;
import com.ralletec.component.DownLoadImage;
import com.ralletec.component.ImageAsync;
import com.ralletec.common.util.HttpClientUtil;
import com.gartetro.component.URLDrawable;
import com.ralletec.sameboy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ImageUtil {

	/**
	 * Callers reach the static getBitmap(String, SIZE) through an instance.
	 */
	public ImageUtil(Context context) {
	}

	/**
	 * 根据URL获取Drawale
	 * 
	 * @param url
	 * @return
	 */
	public static Drawable getBitmap(String url,URLDrawable.SIZE size) {
		Resources res = BaseApplication.getApp().getApplicationContext().getResources();
		// The returned URLDrawable starts with the loading image; the branches below replace its
		// content synchronously, except in the download case.
		URLDrawable drawable = new URLDrawable(res.getDrawable(R.drawable.loading), size, url);
		Bitmap tmpBitmap = ACacheUtil.getImage(url);
		if (tmpBitmap == null) {
			// 如果是网络路径的URL
			if (url.startsWith("http")) {
				// 下载图片
				if (HttpClientUtil.isConnect()) {// 网络可用则下载，否则使用默认图片
					// The drawable is returned at once while ImageAsync runs with the url.
					new ImageAsync(drawable).execute(url);
				}else{
					// 实例化InputStream
					BitmapFactory.Options opt=new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel instead of four, and the purgeable flags
					// let the decoded pixels be reclaimed on older platforms.
					opt.inPreferredConfig=Bitmap.Config.RGB_565;
					opt.inPurgeable=true;
					opt.inInputShareable=true;
					InputStream is=BaseApplication.getApp().getResources().openRawResource(R.drawable.ic_launcher);
					Bitmap tmp=BitmapFactory.decodeStream(is,null,opt);

					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					drawable.setDrawable(new BitmapDrawable(tmp));
				}
			}else{ //本地路径
				// decodeFile returns null for a missing or undecodable file, which gives a
				// BitmapDrawable with no bitmap.
				drawable.setDrawable(new BitmapDrawable(
						BitmapFactory.decodeFile(url)));
			}	
		}else{
			drawable.setDrawable(new BitmapDrawable(tmpBitmap));
		}
		return drawable;
	}

	/**
	 * 根据URL获取位图赋值给view<br/>
	 * 1.从缓存中得到图片<br/>
	 * 2.网络获取图片DownLoadImage( new DownLoadImage(view).execute(url); )<br/>
	 * 3.默认图片<br/>
	 * @param view<br/>
	 * @param url<br/><br/>
	 * @注意：<br/>
	 * 1.获取图片的view必须设置setTag（url<br/>）
	 * 2.在图片获取完成时判断view的Tag与之前的url不相等时不为view赋值<br/>
	 * 说明：<br/>
	 * 图片获取是异步执行，在执行动态页面刷新时，view的属依然有顺序，但是内容是动态刷新的，<br/>
	 * 所以在图片获取过程中（2）长时间不能获得结果，页面内容刷新，之前对应位置的view已经显示了新的url所对应的图片，<br/>
	 * （2）从网络获取完图片为view赋值后把之前的url内容覆盖掉。
	 */
	public static void getBitmap(ImageView view, String url) {
		view.setTag(url);
		view.setImageDrawable(BaseApplication.getApp().getApplicationContext().getResources()
				.getDrawable(R.drawable.loading));
		try {
			Bitmap tmpBitmap = ACacheUtil.getImage(url);
			if (tmpBitmap == null) {
					if (HttpClientUtil.isConnect()) {// 网络可用
						// On a cache miss with network, DownLoadImage takes over and this method
						// returns with the loading image still shown.
						new DownLoadImage(view).execute(url);
					} else {
						// 实例化InputStream
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inPurgeable = true;
						opt.inInputShareable = true;
						InputStream is = BaseApplication.getApp().getResources()
								.openRawResource(R.drawable.ic_launcher);
						Bitmap tmp = BitmapFactory.decodeStream(is, null, opt);

						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (view.getTag().toString().equals(url))
							view.setImageBitmap(tmp);
					}
			} else {
				if (view.getTag().toString().equals(url))
					view.setImageBitmap(tmpBitmap);
			}
		} catch (Exception e) {
			// Any failure, including a null tag, is printed and leaves the loading image in place.
			e.printStackTrace();
		}
	}

	/**
	 * 取视频（网络地址或本地路径）的第一帧赋值给view
	 */
	public static void getVideoBitmap(final ImageView view, final String url) {
		// The retriever work runs off the UI thread; only onPostExecute touches the view.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bmp = null;
				try {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(url, new HashMap<String, String>());
					bmp = retriever.getFrameAtTime();
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bmp;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A failed extraction leaves the view unchanged; unlike getBitmap, no tag check is
				// made before assigning.
				if (result != null)
					view.setImageBitmap(result);
			}
		}.execute();
	}

	/**
	 * 
	 * @Title: zoomBitmap
	 * @Description:缩放图片
	 * @param oldBitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap oldBitmap, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = oldBitmap.getWidth();
		int height = oldBitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(oldBitmap, matrix, null);
		return newBitmap;
	}
	/**
	 * 
	 * @Title: saveBitmap
	 * @Description:保存图片
	 * @param bmp
	 * @param filename
	 * @return
	 * @throws FileNotFoundException 
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filename) throws FileNotFoundException{        
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;      
		int quality = 100;        
		File path = new File(Constant.getRootDir());     
		// mkdir creates only the last directory, so the root's parent must already exist.
		if(!path.exists()) path.mkdir();
		OutputStream stream = new FileOutputStream(Constant.getRootDir()+filename);    
		// JPEG at quality 100; the result is the success flag from compress, and an existing
		// target file is overwritten.
		return bmp.compress(format, quality, stream);       
	}
	/**
	 * 应用图标文件位置
	 */	
	public static File getLogFile(){
		String logName="ic_launcher.png";
		File file = new File(Constant.getRootDir()+logName);
		// Copies the launcher icon resource out only once; later calls return the existing file.
		if(!file.exists()){
			try {
				FileUtil.loadFile(BaseApplication.getApp().getApplicationContext(), file, R.drawable.ic_launcher);
				file = new File(Constant.getRootDir()+logName);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy makes the method return null, so callers must check the result.
				file=null;
			}
		}
		return file;
	}
	/**
	 * 照片输出文件名称
	 */	
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal, which gives IMG_ plus an eight-digit date, an underscore and
		// a six-digit 24-hour time, then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
