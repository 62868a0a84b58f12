/*
 * Shows the music categories stored on the logged-in user object as image rows one third of the
 * screen width tall, and opens MusicActivity for a tapped category. OnCreate_My reads the user and
 * the screen width first, then initUI sets the title and click handler, and onRefreshList fills
 * the list from the user's category list. No request is made here; all data comes from the
 * application's user object.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Category;
import com.ralletec.bean.LoginUser;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 音乐分类页面
 */
public class MusicCategoryActivity extends BaseActivity {
	/**
	 * Set in OnCreate_My before initUI and onRefreshList, which both read it.
	 */
	private LoginUser user;
	private TextView work_list_title;// 标题
	private int width;
	private int height;
	private ClassAdapter listItemAdapter_class;
	private ListView listView_class;
	private LinkedList<BaseBean> listItem_class;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_music_category);
		user = ((MyApplication) getApp()).getUser_2();
		WindowManager wm = this.getWindowManager();// 获得屏幕宽度
		width = wm.getDefaultDisplay().getWidth();
		// Integer division gives each row a third of the screen width; for example, a width of
		// 1080 gives rows 360 pixels tall.
		height = width / 3;
		initUI();
		onRefreshList();
	}

	private void initUI() {
		work_list_title = (TextView) findViewById(R.id.work_list_title);
		listView_class = (ListView) findViewById(R.id.listView_class);
		// When the user has no category title, the title from the layout stays.
		if (StringUtils.isNotEmpty(user.getCategoryMusicTitle())) {
			work_list_title.setText(user.getCategoryMusicTitle());
		}

		listItem_class = new LinkedList<BaseBean>();
		// onRefreshList replaces this list and adapter right afterwards.
		this.listItemAdapter_class = new ClassAdapter(this, listItem_class);
		listView_class.setAdapter(listItemAdapter_class);
		listView_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The id, image and name of the Category at the tapped position are passed to
				// MusicActivity as extras.
				String categoryId = ((Category) listView_class.getAdapter()
						.getItem(index)).getId();
				String categoryImg = ((Category) listView_class.getAdapter()
						.getItem(index)).getImg();
				String categoryName = ((Category) listView_class.getAdapter()
						.getItem(index)).getName();
				Intent intent = new Intent(context,
						MusicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("categoryId", categoryId);
				bundle.putString("categoryImg", categoryImg);
				bundle.putString("categoryName", categoryName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * 刷新
	 */
	private void onRefreshList() {
		List<Category> categories = user.getCategoryMusicList();
		listItem_class = new LinkedList<BaseBean>();
		this.listItemAdapter_class = new ClassAdapter(this, listItem_class);
		listView_class.setAdapter(listItemAdapter_class);
		// An empty, non-null list hides the ListView. A null list leaves it visible but empty.
		if (categories != null && categories.size() == 0) {
			listView_class.setVisibility(View.GONE);// 隐藏
		} else {
			listView_class.setVisibility(View.VISIBLE);// 显示
		}
		if (categories != null && categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				BaseBean obj = categories.get(i);
				listItem_class.add(obj);
			}
			// The adapter holds a reference to listItem_class, so rows added to that list appear
			// after this notify.
			listItemAdapter_class.notifyDataSetChanged();
		}
	}

	public final class ViewHolder {
		public ImageView imageView;
		public LinearLayout layl_item;
	}

	// 自定义ListView适配器
	public class ClassAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Holds the list given to the constructor and reads it on every call.
		 */
		private List<BaseBean> listItem;

		public ClassAdapter(Context context, List<BaseBean> listItem) {
			this.mInflater = LayoutInflater.from(context);
			this.listItem = listItem;
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Category category = (Category) listItem.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_music_category, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.layl_item = (LinearLayout) convertView
						.findViewById(R.id.layl_item);
				// 设置布局基础参数
				ViewGroup.LayoutParams layoutParams = holder.layl_item.getLayoutParams();
				layoutParams.height = height;
				holder.layl_item.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When a category has no image, a fixed drawable is used instead of loading one
			// through ImageUtil.
			if (StringUtils.isNotEmpty(category.getImg())) {
				ImageUtil.getBitmap(holder.imageView, category.getImg());
			} else {
				holder.imageView.setImageResource(R.drawable.taijiao);
			}

			// The background is set on every bind, for new and recycled rows alike.
			convertView.setBackgroundResource(R.color.blackBack);

			return convertView;
		}
	}

}
