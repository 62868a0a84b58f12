/*
 * Popup menu that inflates a list layout into a PopupWindow and shows it below an anchor view. By
 * default the list uses the inner adapter, which reads itemList directly and draws each Item as
 * text with an image. Items added through addItem or addItems before showAsDropDown therefore
 * appear in the menu. If the caller passes an adapter, it replaces the inner one, and the popup
 * width becomes wrap-content instead of the fixed dimension. The order is: construct, add items,
 * set the click listener, then showAsDropDown and dismiss.
 */
package com.ralletec.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralletec.sameboy.R;

import java.util.ArrayList;

public class PopMenu {

	private ArrayList<PopMenu.Item> itemList;
	private Context context;
	private ListView listView;

	public PopMenu(Context context) {
		this(context, null);
	}

	public PopMenu(Context context, BaseAdapter baseAdapter) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.location_more_menu, null);
		itemList = new ArrayList<PopMenu.Item>();

		// The fixed width from resources applies only when the built-in adapter is used. A caller
		// adapter switches to WRAP_CONTENT.
		int width =context.getResources().getDimensionPixelSize(R.dimen.popmenu_width);
		if (baseAdapter != null)
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
		else
			baseAdapter = new PopAdapter();
		listView = (ListView) view.findViewById(R.id.more_menu_listview);
		listView.setAdapter(baseAdapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);

		popupWindow = new PopupWindow(view, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The window gets a background drawable because PopupWindow on older platform versions
		// dismisses on outside touch only when it has a background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private AdapterView.OnItemClickListener listener;

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		listener = itemClickListener;
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Appends in the given order and keeps duplicates.
	 */
	public void addItems(ArrayList<PopMenu.Item> items) {
		for (Item item : items) {
			this.itemList.add(item);
		}
	}

	public void addItem(String text, int res) {
		this.itemList.add(new Item(text, res));
	}

	private PopupWindow popupWindow;

	/**
	 * The x offset is a fixed 10 pixels. Focusable and outside-touchable are set after the window
	 * is shown, and they reach that window only through the update() call that follows.
	 */
	public void showAsDropDown(View view) {
		// 保证尺寸是根据屏幕像素密度来的
		popupWindow.showAsDropDown(view, 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Inner, non-static class, so it must be created from a PopMenu instance. res holds the image
	 * resource id that the inner adapter passes to setImageResource.
	 */
	public class Item {
		private String text;
		private Integer res;

		public Item(String text, int res) {
			this.text = text;
			this.res = res;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Integer getRes() {
			return res;
		}

		public void setRes(Integer res) {
			this.res = res;
		}

	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when view is null, and its ViewHolder
			// is kept in the tag. Reused rows get text and image overwritten from the Item at the
			// current position.
			ViewHolder holder = null;
			Item item = itemList.get(position);

			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.location_more_pomenu_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.groupItem = (TextView) view
						.findViewById(R.id.more_pomenu_textView);
				holder.image = (ImageView) view
						.findViewById(R.id.more_pomenu_imageView);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.groupItem.setText(item.getText());
			holder.image.setImageResource(item.getRes());

			return view;

		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView image;
		}

	}

}
