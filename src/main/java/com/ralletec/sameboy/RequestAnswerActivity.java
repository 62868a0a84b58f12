/*
 * Shows members who can be invited to answer a question, lets the user filter them by keyword, and
 * sends invitations one row at a time. OnCreate_My reads the optional "specialid" and "questionid"
 * extras, fills the shared query and starts LoadRequest for page 1. After that, the search box and
 * the pull-to-refresh gestures run SearchRequest through startTask, reusing the same query with a
 * new page number. Both tasks pass their rows to onRefresh, which uses downFlag to either replace
 * or append to listItem, and CListAdapter draws from that list. Each row's invite button starts a
 * Request task, which updates that same button.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.ReqUser;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.RoundConerImage;

import java.util.ArrayList;
import java.util.List;

public class RequestAnswerActivity extends BaseActivity {
	public static final int REQUSET = 1;
	private PullToRefreshListView pull_refresh_list;
	ListView workList;
	private List<BaseBean> listItem;
	/**
	 * True when the next result should replace the list (first load, pull-down, new search) and
	 * false when it should be appended (pull-up); SearchRequest also reads it to roll back the
	 * page number.
	 */
	Boolean downFlag = false;
	/**
	 * 1-based page index sent to the server; pageSize rows are asked for on each request.
	 */
	int curPageNum = 1;
	int pageSize = 10;
	/**
	 * Set by onRefresh when the server returns an empty page; while it is true, pull-up shows a
	 * toast instead of requesting further pages.
	 */
	Boolean noData = false;

	/**
	 * Shared by every list request, so a keyword set by search() stays in place for later pages
	 * and refreshes; only the page field is rewritten before each request.
	 */
	QueryBean query = new QueryBean();

	/**
	 * Holds the single search in flight, so startTask can cancel it before starting another.
	 */
	private SearchRequest requestTask = null;
	private EditText text_search;
	private CListAdapter listItemAdapter; // 信息资料数据适配器
	
	private String specialid = null;
	private String questionid = null;
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_request_answer);
		initUI();
		// Without extras, specialid and questionid stay null and are sent that way in the query.
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			specialid = bundle.getString("specialid");
			questionid = bundle.getString("questionid");
		}
		// Set so that the first result replaces the empty list instead of being appended to it.
		downFlag = true;
		query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		query.setSpecialid(specialid);
		query.setQuestionid(questionid);
		query.setPage(curPageNum);
		query.setNum(pageSize);
		// The first load uses the unfiltered getInviteMember call, and no keyword is set yet.
		new LoadRequest().execute(query);
	}

	private void initUI() {
		text_search = (EditText) findViewById(R.id.text_search);
		text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME actions may come with a null event, so both the search action and a hardware
				// Enter key are accepted.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(null);
					handled = true;
				}
				return handled;
			}
		});

		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);

		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh gestures fetch only when the search box has text; otherwise the
				// indicator is closed after the same 1-second delay so it does not stay visible.
				if (!isEmty(text_search)) {
					downFlag = true;
					pull_refresh_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							curPageNum = 1;
							query.setPage(curPageNum);
							startTask(query);
						}
					}, 1000);
				} else {
					pull_refresh_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							pull_refresh_list.onRefreshComplete();
						}
					}, 1000);	
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isEmty(text_search)) {
					// Marks the pull-up result to be appended to the rows already shown.
					downFlag = false;
					pull_refresh_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							// For example, if page 3 came back empty, noData is true and
							// curPageNum stays at 3, so the next pull-up only shows the toast.
							if (!noData) {
								curPageNum++;
								query.setPage(curPageNum);
								startTask(query);
							} else {
								MyToast.makeTextShortTime(RequestAnswerActivity.this, "已经没有数据了");
								pull_refresh_list.onRefreshComplete();
							}
						}
					}, 1000);
				} else {
					pull_refresh_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							pull_refresh_list.onRefreshComplete();
						}
					}, 1000);
				}
			}

		});

		pull_refresh_list.setOnPullEventListener(new OnPullEvent());

		listItem = new ArrayList<BaseBean>();
		// 创建一个适配器，并且给他赋值数据、layout文件
		listItemAdapter = new CListAdapter(this);
		workList.setAdapter(listItemAdapter);
		// 点击条目打开该用户的个人页面
		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				(( ReqUser) workList
						.getAdapter().getItem(position))
						.getMtype();
				// The row item is cast to ReqUser, and its memberid is passed to PersonalActivity
				// as "personid".
				String personid = (( ReqUser) workList
						.getAdapter().getItem(position))
						.getMemberid();
				
				
				Intent intent_detail = new Intent(RequestAnswerActivity.this, PersonalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("personid", personid);
				intent_detail.putExtras(bundle);
				startActivity(intent_detail);
				
			}
		});
	}

	/**
	 * Under AsyncTask, cancelling a task keeps its onPostExecute from running, so a stale result
	 * never reaches onRefresh.
	 */
	private void startTask(QueryBean query) {
		if (requestTask != null && !requestTask.isCancelled()) {
			requestTask.cancel(true);
		}
		requestTask = new SearchRequest();
		requestTask.execute(query);
	}

	/**
	 * v is not read, which is why the editor listener can call this with null.
	 */
	public void search(View v) {
		if (isEmty(text_search)) {
			MyToast.makeTextShortTime(RequestAnswerActivity.this, "请输入搜索关键字");
		} else {
			// The dialog is closed in onPostExecute of both list tasks; for pull gestures cancelPd
			// runs even though no dialog was shown.
			DialogUtil.getInstance().showPd(RequestAnswerActivity.this, "正在进行检索,请稍候...", false);
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text_search.getWindowToken(), 0);

			// A new search always restarts from page 1 in replace mode and stores the keyword in
			// the shared query for later pages.
			downFlag = true;
			curPageNum = 1;
			query.setPage(curPageNum);
			query.setKeyword(text_search.getText().toString());
			startTask(query);
		}
	}

	private class SearchRequest extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage message = null;
			try {
				// If the call throws, message stays null and is returned as it is.
				message = BusinessManager.getInviteMemberBySearch(query[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(RequestAnswerActivity.this, "获取搜索结果出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			// Code "1" means success; any other code shows the server's message.
			if (message.getCode() == "1") {
				onRefresh(message.getList());
			} else {
				MyToast.makeTextShortTime(RequestAnswerActivity.this, message.getMsg());
				// 失败的上拉没有取到这一页，页码退回，下次上拉仍请求这一页
				if (!downFlag) {
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Loads the unfiltered first page; its failure branch shows the message but neither rolls back
	 * the page number nor closes the refresh indicator.
	 */
	private class LoadRequest extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage message = null;
			try {
				message = BusinessManager.getInviteMember(query[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(RequestAnswerActivity.this, "获取搜索结果出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			if (message.getCode() == "1") {
				onRefresh(message.getList());
			} else {
				MyToast.makeTextShortTime(RequestAnswerActivity.this, message.getMsg());
			}
		}
	}

	// 刷新数据
	private void onRefresh(List<BaseBean> list) {
		// The adapter reads the outer listItem field on every call, so a new list together with a
		// new adapter discards all previous rows.
		if (downFlag) {
			// 创建一个适配器，并且给他赋值数据、layout文件
			listItem = new ArrayList<BaseBean>();
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}
		// A null list leaves noData false and adds nothing; only an empty list marks the end of
		// data.
		if (list != null && list.size() == 0) {
			noData = true;
			if (downFlag) {
				// The empty-data background is shown only when a first page is empty; an empty
				// later page keeps the rows already shown.
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
			}
		} else {
			noData = false;
			if (downFlag) {
				// Resource id 0 removes the background.
				pull_refresh_list.setBackgroundResource(0x00000000);
			}
		}
		// Rows are appended in server order, and the adapter is notified only when something was
		// added.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem.add(bean);
			}
			listItemAdapter.notifyDataSetChanged();
		}

		if (downFlag) {
			pull_refresh_list.onRefreshComplete();
		} else {
			pull_refresh_list.onRefreshComplete();
		}
	}

	/**
	 * Caches the row's child views in the view's tag, so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public RoundConerImage imageView_creater_avatar;
		public TextView creater_name;
		public TextView creater_info;
		public Button button_request;

	}

	/**
	 * Reads listItem directly, and getItemId returns 0 for every row.
	 */
	public class CListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 显示所需的Item
			final ReqUser item = (ReqUser) listItem.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.list_user, null);
				holder.imageView_creater_avatar = (RoundConerImage) convertView.findViewById(R.id.imageView_creater_avatar);
				holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
				holder.creater_info = (TextView) convertView.findViewById(R.id.creater_info);
				holder.button_request = (Button) convertView.findViewById(R.id.button_request);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			ImageUtil.getBitmap(holder.imageView_creater_avatar, item.getAvatar());
			holder.creater_name.setText(item.getNickname());
			holder.creater_info.setText(item.getDescribe());
			// Members whose isanswer is "1" get a disabled "已回答" button, so no invite can be sent
			// to them.
			if(item.getIsanswer().equals("1")){
				holder.button_request.setText("已回答");
				holder.button_request.setTextColor(getResources().getColor(R.color.dddblack));
				holder.button_request.setEnabled(false);
				holder.button_request.setBackgroundResource(R.drawable.button_fabu_disable);
			}else{
				// A recycled row may come from a member who answered or was invited, so the
				// button's label, colour, state and background are set back to "邀请".
				holder.button_request.setText("邀请");
				holder.button_request.setTextColor(getResources().getColor(R.color.main));
				holder.button_request.setEnabled(true);
				holder.button_request.setBackgroundResource(R.drawable.button_fabu);
				// The tag holds the row's current item, so the listener reads the right member
				// even after the view is recycled for another row.
				holder.button_request.setTag(item);
				holder.button_request.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String invitememberid = ((ReqUser)v.getTag()).getMemberid();
						
						QueryBean query = new QueryBean();
						query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
						query.setInvitememberid(invitememberid);
						query.setQuestionid(questionid);
						// The button travels with the query, and Request.onPostExecute takes it
						// back from message.getTargetView() to update that exact button.
						query.setTargetView(v);
						// Disabled at once to block repeated taps; Request enables it again only
						// if the invite fails.
						v.setEnabled(false);
						new Request().execute(query);
					}
				});
			}

			return convertView;
		}
	}
	
	private class Request extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage message = null;
			try {
				message = BusinessManager.inviteMemberAnswer(query[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(RequestAnswerActivity.this, "邀请回答出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			Button button = (Button)message.getTargetView();
			if (message.getCode() == "1") {
				button.setText("已邀请");
				button.setTextColor(getResources().getColor(R.color.dddblack));
				button.setEnabled(false);
				button.setBackgroundResource(R.drawable.button_fabu_disable);
				MyToast.makeTextShortTime(RequestAnswerActivity.this, "邀请成功");
			}else{
				button.setEnabled(true);
				MyToast.makeTextShortTime(RequestAnswerActivity.this,  message.getMsg());
			}
		}
	}
}
