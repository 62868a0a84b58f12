/*
 * Shows experts in two tabs: a paged, pull-to-refresh list and a ranking web page. On creation the
 * list cached in the local database is drawn first. Once the fragment is visible, page one is
 * fetched a second later through LoadExpers, and onRefresh merges the result. Pull-down resets to
 * page 1 and replaces the rows, while pull-up asks for the next page and appends it. The pull
 * handlers, the task and onRefresh share downFlag, curPageNum, noData and query, so downFlag must
 * be set before a task starts for onRefresh to know whether to replace or append.
 */
package com.ralletec.sameboy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseFragment;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.Experts;
import com.ralletec.bean.ListCache;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.OnPullEvent;
import com.ralletec.sameboy.BangGestureActivity;
import com.ralletec.sameboy.MainActivity;
import com.ralletec.sameboy.PersonalActivity;
import com.ralletec.sameboy.R;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.RoundConerImage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家
 */
public class ZhuanjiaFragment extends BaseFragment {
	public static final int REQUSET = 1;
	public static final int requestCode = 13;
	ListView workList;
	private LinkedList<BaseBean> listItem;
	private CListAdapter listItemAdapter;
	private PullToRefreshListView pull_refresh_list;
	/**
	 * True for a replacing first-page load (tab click, lazy load, pull-down) and false for a
	 * pull-up; onPostExecute and onRefresh read it when the task ends.
	 */
	Boolean downFlag = false;
	/**
	 * One-based page index; a pull-up raises it before requesting, and onPostExecute lowers it
	 * again when that request fails.
	 */
	int curPageNum = 1;
	int pageSize = 8;
	Boolean noData = false;
	/**
	 * Shared request parameters; lazyLoad fills in the member id, and startTask sends nothing
	 * while that id is empty.
	 */
	QueryBean query = new QueryBean();
	private MainActivity activity;

	/**
	 * 专家 排行榜
	 */
	private LinearLayout layl_zhuanjia, layl_bangdan;
	private TextView text_zhuanjia, text_bangdan, text_zhinan;
	private WebView webView;
	private Button huida, refreshWeb;
	/** 排行榜 */
	private LinearLayout layout_bangdan;

	// 专家列表
	private LoadExpers expersTask = null;
	/**
	 * Raw JSON of the cached list read in OnCreate_My; stays null when nothing was cached.
	 */
	private String expersJson = null;
	
	private LinearLayout head_extend;
	
	/**无数据页面*/
	private LinearLayout noDate_layl;
	
	/**排行榜地址*/
	private String url = "http://m.expertsite.example/memberdaytop?member=";
	/**指南的地址*/
	private String zhinanurl = "http://m.expertsite.example/doc/zhinan.html";

	/**
	 * Posted with a one-second delay by lazyLoad; taskRunFlag is checked when it runs, so clearing
	 * the flag during the delay calls the load off.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		public void run() {
			if (taskRunFlag) {
				startTask(query);
			}
		};
	};

	@Override
	public View OnCreate_My(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_zhuanjia, null);
		activity = (MainActivity) getActivity();
		initUI(view);
		
		//加载缓存数据
		ListCache expersCache = getDbHelper(R.raw.sameboy).queryTableById(
				ListCache.class, "expers");
		if (expersCache != null) {
			expersJson = expersCache.getJson();
		}
		// The cached rows are drawn before any network call so the list is not empty while page
		// one loads; a null cache just installs an empty adapter.
		onRefreshJson(expersJson);// 显示缓存数据
		// isPrepared must be set before lazyLoad, which loads nothing unless both it and isVisible
		// are true.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Each run is a replacing load of whatever page curPageNum holds, with the member id taken
		// from the current user.
		if (isPrepared && isVisible) {
			downFlag = true;
			query.setMemberid(getApp().getUser_2()
					.getMemberid());
			query.setNum(pageSize);
			query.setPage(curPageNum);
			taskRunFlag = true;
			pull_refresh_list.postDelayed(LOAD_DATA, 1000);
		}
	}

	private void initUI(View view) {
		/**沉浸式状态栏处理*/
		head_extend = (LinearLayout) view.findViewById(R.id.head_extend);
		android.view.ViewGroup.LayoutParams lp = head_extend.getLayoutParams();
		// The spacer takes the status bar's height from API 19 on and collapses to zero below
		// that; the existing LayoutParams object is changed in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断是否4.4以上
			lp.height = MainActivity.getStatusBarHeight(activity);
		} else {
			lp.height = 0;
		}
		
		noDate_layl = (LinearLayout) view.findViewById(R.id.noDate_layl);
		layout_bangdan = (LinearLayout) view
				.findViewById(R.id.layout_bangdan);
		webView = (WebView) view.findViewById(R.id.webView);
		huida = (Button) view.findViewById(R.id.huida);
		
		refreshWeb = (Button) view.findViewById(R.id.refreshWeb);

		layl_zhuanjia = (LinearLayout) view.findViewById(R.id.layl_zhuanjia);
		layl_bangdan = (LinearLayout) view.findViewById(R.id.layl_bangdan);
		text_zhuanjia = (TextView) view.findViewById(R.id.text_zhuanjia);
		text_bangdan = (TextView) view.findViewById(R.id.text_bangdan);
		text_zhinan = (TextView) view.findViewById(R.id.text_zhinan);

		layl_zhuanjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layl_zhuanjia.setSelected(true);
				layl_bangdan.setSelected(false);
				text_zhuanjia.setTextColor(getResources().getColor(
						R.color.main));
				text_bangdan.setTextColor(getResources()
						.getColor(R.color.white));

				text_zhinan.setVisibility(View.GONE);
				pull_refresh_list.setVisibility(View.VISIBLE);
				layout_bangdan.setVisibility(View.GONE);
				// Switching to the experts tab always reloads page 1 as a replacing load.
				downFlag = true;
				curPageNum = 1;
				query.setPage(curPageNum);
				startTask(query);
			}
		});

		layl_bangdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				layl_bangdan.setSelected(true);
				layl_zhuanjia.setSelected(false);
				text_bangdan.setTextColor(getResources().getColor(
						R.color.main));
				text_zhuanjia.setTextColor(getResources().getColor(
						R.color.white));

				text_zhinan.setVisibility(View.VISIBLE);
				layout_bangdan.setVisibility(View.VISIBLE);
				pull_refresh_list.setVisibility(View.GONE);
				// The ranking page is reloaded on every switch to this tab, with the member id
				// appended to url.
				webView.loadUrl(url + query.getMemberid());


				
				if(activity.firstsBangGestureActivity()){
					startActivity(new Intent(activity,BangGestureActivity.class));
					activity.finishFirstBangGestureActivity();
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A load error swaps the web view for the no-data layout; refreshWeb swaps them
				// back and reloads the ranking URL.
				webView.setVisibility(View.GONE);
				noDate_layl.setVisibility(View.VISIBLE);
			}
		});

		refreshWeb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.setVisibility(View.VISIBLE);
				noDate_layl.setVisibility(View.GONE);
				webView.loadUrl(url + query.getMemberid());
			}
		});

		huida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openFaxian(v);
			}
		});

		text_zhinan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guide loads into the same web view as the ranking, so it stays there until
				// the tab or refreshWeb reloads the ranking.
				webView.loadUrl(zhinanurl);
			}
		});

		pull_refresh_list = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down for the first page and pull-up for the next page.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
		this.registerForContextMenu(workList);
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downFlag = true;
				// The request waits one second, but downFlag is set at once, so it is already in
				// place when the task finishes.
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						curPageNum = 1;
						query.setPage(curPageNum);
						startTask(query);
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				downFlag = false;
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: after pages 1 and 2 have loaded, a pull-up requests page 3; if
						// page 3 comes back empty, noData turns true and the next pull-up only
						// shows the toast and ends the refresh animation.
						if (!noData) {
							curPageNum++;
							query.setPage(curPageNum);
							startTask(query);
						} else {
							MyToast.makeTextShortTime(activity, "已经没有数据了");
							pull_refresh_list.onRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		pull_refresh_list.setOnPullEventListener(new OnPullEvent());
		// listItem is later replaced by onRefreshJson and onRefresh; the adapter reads the field
		// on every call, so it always sees the current list.
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(activity);
		workList.setAdapter(listItemAdapter);
		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is cast to Experts, so every bean placed in listItem has to be an
				// Experts.
				String personid = ((Experts) workList.getAdapter().getItem(position)).getId();
				Intent intent = new Intent(activity, PersonalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("personid", personid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// performClick runs the experts-tab handler, which shows the list and calls startTask;
		// that request goes out only if query already has a member id.
		layl_zhuanjia.performClick();
		layl_zhuanjia.setSelected(true);
		layl_bangdan.setSelected(false);

	}

	/**
	 * Held as each row view's tag; id and experts record what the row last showed, and onRefresh
	 * compares them with new data to decide what to redraw.
	 */
	public final class ViewHolder {
		public RoundConerImage creater_avatar;
		public TextView creater_name;
		public TextView describe;
		public String id;
		public Experts experts;
	}

	public class CListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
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

		/**
		 * A recycled row has every field rewritten, including the avatar load, so it does not keep
		 * a previous item's data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final Experts experts = (Experts) listItem.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_zhuanjia, null);
				holder.experts = experts;
				holder.creater_avatar = (RoundConerImage) convertView
						.findViewById(R.id.creater_avatar);
				holder.creater_name = (TextView) convertView
						.findViewById(R.id.creater_name);
				holder.describe = (TextView) convertView
						.findViewById(R.id.describe);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.id = experts.getId();
			ImageUtil.getBitmap(holder.creater_avatar, experts.getAvatar());
			holder.creater_name.setText(experts.getNickname());
			holder.describe.setText(experts.getDescribe());
			holder.experts = experts;
			return convertView;
		}
	}
	
	/**
	 * One load at a time: a running task is cancelled, and a cancelled AsyncTask does not reach
	 * onPostExecute, so an older response cannot overwrite a newer one.
	 */
	private void startTask(QueryBean query) {
		if (expersTask != null && !expersTask.isCancelled()) {
			expersTask.cancel(true);
		}
		if (StringUtils.isNotEmpty(query.getMemberid())) {
			expersTask = new LoadExpers();
			expersTask.execute(query);
		}
	}

	/** 专家缓存 */
	private void onRefreshJson(String json) {
		// A fresh list and adapter are installed first, so earlier rows are dropped even when json
		// is null.
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(activity);
		workList.setAdapter(listItemAdapter);
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				// The cache is an object whose result array holds items with id, nickname,
				// avatar_b, job_title and work_unit; a missing key throws and stops parsing at
				// that item.
				JSONArray arrObj = obj.getJSONArray("result");
				for (int i = 0; i < arrObj.length(); i++) {
					JSONObject experObj = arrObj.getJSONObject(i);
					Experts experts = new Experts();
					experts.setId(experObj.getString("id"));
					experts.setNickname(experObj.getString("nickname"));
					experts.setAvatar(experObj.getString("avatar_b"));
					experts.setJobTitle(experObj.getString("job_title"));
					experts.setWorkUnit(experObj.getString("work_unit"));
					listItem.add(experts);
				}
				listItemAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
			}
		}
		// The refresh animation ends whether or not anything was parsed.
		pull_refresh_list.onRefreshComplete();
	}

	/** 查询专家列表 */
	private class LoadExpers extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				// Only the first query passed to execute is used.
				message = BusinessManager.getExperts(querys[0]);
			} catch (Exception e) {
				activity.showErrorMsg("获取专家列表出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			if (message == null) {
				return;
			}
			// Code "1" marks success; any other code is handled as a failed page.
			if ("1".equals(message.getCode())) {
				onRefresh(message);
			} else {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (!downFlag) {
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
				activity.showErrorMsg(message.getMsg());
			}
		}
	}

	/** 刷新专家列表 */
	private void onRefresh(HttpMessage message) {
		String json = message.getResultJson();
		// Only replacing loads are cached, so the stored JSON is always a page fetched by a
		// pull-down, tab switch or lazy load.
		if (json != null && downFlag) {
			ListCache cache = new ListCache();
			cache.setId("expers");
			cache.setJson(json);
			getDbHelper(R.raw.sameboy).saveObject(ListCache.class, cache);
		}
		List<BaseBean> list = message.getList();
		if (downFlag) {
			// A replacing load starts a new list; a pull-up keeps appending to the current one.
			listItem = new LinkedList<BaseBean>();
		}
		// An empty page sets noData, and the next pull-up then shows a toast instead of requesting
		// another page. A null list is counted as "more data" here, so noData is cleared.
		if (list != null && list.size() == 0) {
			noData = true;
			if (downFlag) {
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
				listItemAdapter.notifyDataSetChanged();
			}
		} else {
			noData = false;
			if (downFlag) {
				pull_refresh_list.setBackgroundResource(0);
			}
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem.add(bean);
			}

			// When a pull-down refresh returns exactly as many items as the list already shows,
			// visible rows are patched in place instead of rebuilding the adapter. Only rows
			// currently on screen are touched. A row is redrawn only where its id or a shown field
			// changed, which avoids reloading every avatar. The child of row i is found past the
			// rows scrolled away.
			if (downFlag && listItem.size() == workList.getCount()) {
				// 刷新列表
				for (int i = 0; i < listItem.size(); i++) {
					Experts experts = (Experts) listItem.get(i);
					// Example: with first visible position 3, item 5 maps to child 2, while items
					// 0 to 2 give negative indexes, for which getChildAt returns null, so they are
					// skipped.
					View v = workList.getChildAt(i - workList.getFirstVisiblePosition());
					if (v != null) {
						ViewHolder holder = (ViewHolder) v.getTag();
						// getView sets holder.id and holder.experts for each row it draws, so the
						// visible rows have both before this comparison.
						if (!holder.id.equals(experts.getId())) {
							holder.id = experts.getId();
							ImageUtil.getBitmap(holder.creater_avatar,
									experts.getAvatar());
							holder.creater_name.setText(experts.getNickname());
							holder.describe.setText(experts.getDescribe());
							holder.experts = experts;
						} else {
							if (!holder.experts.getAvatar().equals(
									experts.getAvatar())) {
								ImageUtil.getBitmap(holder.creater_avatar,
										experts.getAvatar());
							}
							if (!holder.experts.getNickname().equals(
									experts.getNickname())) {
								holder.creater_name.setText(experts.getNickname());
							}
							if (!holder.experts.getDescribe().equals(experts.getDescribe())) {
								holder.describe.setText(experts.getDescribe());
							}
							holder.experts = experts;
						}
					}

				}
			} else {
				// 更新列表
				if (downFlag) {
					// A replacing load whose item count changed gets a new adapter, so all rows
					// are rebuilt; a pull-up only notifies, so the new rows are added after the
					// existing ones.
					listItemAdapter = new CListAdapter(activity);
					workList.setAdapter(listItemAdapter);
				}
				listItemAdapter.notifyDataSetChanged();
			}

		}

		if (downFlag) {
			pull_refresh_list.onRefreshComplete();
		} else {
			pull_refresh_list.onRefreshComplete();
		}
	}

	@Override
	public void initData(Intent data) {
	}
}
