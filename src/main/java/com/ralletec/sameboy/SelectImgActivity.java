/*
 * Lets the user pick image files from external storage and returns the chosen paths. LoadImages
 * walks the external storage directory on a worker thread, then initTableLayout places a thumbnail
 * with a check toggle for each file, three per row. Each toggle adds its path to checkList or
 * removes it. selectOk puts the list on the launching intent and returns it with result code 1.
 */
package com.ralletec.sameboy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralletec.base.BaseActivity;
import com.gartetro.common.util.FindCadresMapByType;
import com.gartetro.common.util.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择界面
 *
 */
public class SelectImgActivity extends BaseActivity{
	
	private Button button_ok;
    
	/*选中的图片容器*/
	private ArrayList<String> checkList=new ArrayList<String>();

    private TableLayout tableLayout;
    /**
     * The row currently being filled; a new one is started every third image.
     */
    private TableRow tableRow = null;
    
	@Override
    public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_img);
		initUI();
		new LoadImages().execute("");
	}
	private void initUI(){
		tableLayout = (TableLayout)findViewById(R.id.tableLayout);
		button_ok = (Button)findViewById(R.id.button_ok);
	}
	/**
	 * The list travels on the intent that started this activity, under the "checkList" extra, with
	 * result code 1.
	 */
	public void selectOk(View v){
		getIntent().putStringArrayListExtra("checkList", checkList);
		setResult(1, getIntent());
		finish();
	}
	/**
	 * 初始化表格
	 * @param list 图片列表
	 */
	private void initTableLayout(List<String> list){
		for (int i=0; i<list.size(); i++) {
			final String path = list.get(i);
			// A new row starts at i = 0, 3, 6 and so on; for example, 7 images fill rows of 3, 3
			// and 1.
			if (tableRow == null || i%3 == 0) {
				 tableRow = new TableRow(this);
				 tableLayout.addView(tableRow);
    		 }
			RelativeLayout layout=(RelativeLayout)getLayoutInflater().inflate(R.layout.layout_image, null);
			
			ImageView image =(ImageView)layout.findViewById(R.id.image);
			// Each file is decoded on the UI thread, sampled down by its longer side over 256
			// pixels for the 100dp cell, so a camera photo does not take its full size in memory.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// For example, a 4000×3000 file gives 4000/256 = 15, which the decoder rounds down to
			// 8, giving about 500×375. Files up to 511 pixels, or ones that fail to decode
			// (outWidth -1), get a sample size of 1.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 256);
			opts.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(path, opts);
			image.setImageBitmap(bm);
			
			ImageView photo_check=(ImageView)layout.findViewById(R.id.photo_check);
			// The path is kept on the toggle so its listener does not depend on the loop variable.
			photo_check.setTag(path);//绑定图片路径
			photo_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ImageView v=(ImageView)view;
					//点击的图片对应路径
					String path=v.getTag().toString();
					//如果包含就从列表中删除相应的路径，如果不包含就添加路径
					if(checkList.contains(path)){
						checkList.remove(path);
						v.setImageResource(R.drawable.photo_uncheck);
					}else{		
						checkList.add(path);
						v.setImageResource(R.drawable.photo_check);
					}
				}
			});
			
			tableRow.addView(layout);
		}
	}
	
	/**
	 * 如果是文件夹就递归查找图片文件获取图片路径并添加到list
	 * @param path 路径
	 * @return 图片列表
	 */
	private List<String> getImages(String path) {
		// Depth-first: images found in subfolders are listed before the folder's own images. A
		// path that is not a directory returns an empty list.
		List<String> lstImages = new ArrayList<String>();
		File folder = new File(path);
		//如果是文件夹则先迭代
		if (folder.isDirectory()) {
			File[] fileList = folder.listFiles();
			// A folder the app may not read lists as null and is skipped.
			if (fileList == null) {
				return lstImages;
			}
			for (File file : fileList) {
				if (file.isDirectory()) {
					lstImages.addAll(getImages(file.getPath()));
				}
			}
			//初始化图片文件过滤器
			FindCadresMapByType filenameFilter = new FindCadresMapByType();
			filenameFilter.addType(".jpg");
			filenameFilter.addType(".gif");
			filenameFilter.addType(".png");
			filenameFilter.addType(".jpeg");
			filenameFilter.addType(".bmp");
			//根据过滤器找出对象文件列表
	        File[] list = folder.listFiles(filenameFilter);
	        //从当前目录添加图片
	        for(File file:list){
	        	lstImages.add(file.getPath());
	        }
		}
		return lstImages;
	}

	private class LoadImages extends AsyncTask<String,Void,List<String>>{
		@Override
		protected List<String> doInBackground(String... querys) {
			List<String> lstImages=new ArrayList<String>();
			try{
				// 图片所在路径
				String path=Environment.getExternalStorageDirectory().toString();
				// The whole external storage tree is scanned, so the time this takes grows with
				// the number of folders.
				lstImages=getImages(path);
			}catch(Exception e){
				MyToast.makeTextShortTime(SelectImgActivity.this, "获取手机图片异常");
			}
			return lstImages;
		}

		@Override
		protected void onPostExecute(List<String> images) {
			// An empty result, also after a caught exception, shows a toast and leaves the table
			// empty.
			if(images.size()>0){//调用方法初始化表格
				initTableLayout(images);
			}else{
				MyToast.makeTextShortTime(SelectImgActivity.this, "没有找到一张图片");
			}
		}
	}
}
