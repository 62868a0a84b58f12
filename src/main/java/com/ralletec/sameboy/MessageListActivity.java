/*
 * Shows the logged-in member's messages in a pull-to-refresh list that pages through server
 * results ten at a time. OnCreate_My builds the UI and, if a user is logged in, fills the shared
 * QueryBean with member id, page size and page 1 and calls startTask. Pull-down resets to page 1
 * and pull-up advances the page, each after a one-second delay. startTask runs LoadMessage, whose
 * onPostExecute hands a successful page to onRefresh or rolls back the page number after a failed
 * pull-up. downFlag, set before each request, tells onRefresh whether to replace the list or
 * append to it, and tapping a row opens a screen chosen by its action type.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Message;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.ImageCircleView;

import java.util.LinkedList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity {
	public static final int REQUSET = 1;
	/**
	 * True for the first load and pull-down, so the result replaces the list; false for pull-up,
	 * so the result is appended. onRefresh and onPostExecute both read it.
	 */
	Boolean downFlag = false;
	/**
	 * One-based page number. Pull-up increments it before the request, and a failed pull-up
	 * decrements it again.
	 */
	int curPageNum = 1; // 当前page
	int totalPages = 0; // 总板数
	int pageSize = 10;// 每页显示的条数
	/**
	 * Set by onRefresh when the server returns an empty, non-null page. While it is true, pull-up
	 * only shows a toast and makes no request; the next non-empty or null page clears it.
	 */
	Boolean noData = false;
	/**
	 * A single bean is mutated in place and passed to every task, so only the page number changes
	 * between requests.
	 */
	QueryBean query = new QueryBean();
	private LoadMessage messageTask = null;
	private PullToRefreshListView pull_refresh_list;
	ListView workList;
	private CListAdapter listItemAdapter;
	/**
	 * CListAdapter reads this outer field directly, so when onRefresh assigns a new list the
	 * adapter sees it.
	 */
	private LinkedList<BaseBean> listItem;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_list);
		initUI();
		// 已登录时加载第一页消息
		if (((MyApplication) getApp()).getUser_2() != null) {
			DialogUtil.getInstance().showPd(this, "消息加载中...", false);
			// Marks the first load as a replacing load, so its result is not appended.
			downFlag = true;
			query.setMemberid(((MyApplication) getApp()).getUser_2()
					.getMemberid());
			query.setNum(pageSize);
			query.setPage(curPageNum);
			startTask(query);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables both pull directions, which map to the two callbacks below.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);
		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The flag is set at once, but the page change and request wait for the
						// delayed runnable.
						downFlag = true;
						// 下拉刷新
						pull_refresh_list.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Going back to page 1 means the next pull-up asks for page 2.
								curPageNum = 1;
								query.setPage(curPageNum);
								startTask(query);
							}
						}, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downFlag = false;
						// 上拉加载
						pull_refresh_list.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Example: pages 1 and 2 are loaded and pull-up requests page 3.
								// If page 3 comes back empty, noData becomes true, and the next
								// pull-up only shows the toast.
								if (!noData) {
									curPageNum++;
									query.setPage(curPageNum);
									startTask(query);
								
								} else {
									MyToast.makeTextShortTime(
											MessageListActivity.this, "已经没有数据了");
									// No task runs in this branch, so the refresh indicator must
									// be ended here or it keeps spinning.
									pull_refresh_list.onRefreshComplete();
								}
							}
						}, 1000);
					}

				});
		pull_refresh_list.setOnPullEventListener(new OnPullEvent());
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(this);
		// One adapter serves every load. It always reads the current listItem, so only onRefresh
		// decides whether the rows are replaced.
		workList.setAdapter(listItemAdapter);
		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The adapter returns elements of listItem cast to Message, so every item in the
				// list is expected to be a Message.
				Message message = (Message) workList.getAdapter()
						.getItem(index);
				// Type "5", which getView shows as a system message, opens nothing on tap. Types 1
				// and 2 open AnswerActivity, 4 opens CommentListActivity, 3 opens
				// QuestionActivity, and any other type does nothing.
				if (!message.getActionType().equals("5")) {
					if (message.getActionType().equals("1")) {
						// 您被点赞
						Intent intent = new Intent(MessageListActivity.this,
								AnswerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("answerid", message.getAnswerId());
						// Only the type 1 branch also passes the logged-in member id as createrid.
						bundle.putString("createrid", ((MyApplication) getApp())
								.getUser_2().getMemberid());
						bundle.putString("questionid", message.getQuestionId());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (message.getActionType().equals("2")) { // 回答问题
						Intent intent = new Intent(MessageListActivity.this,
								AnswerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("answerid", message.getAnswerId());
						bundle.putString("questionid", message.getQuestionId());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (message.getActionType().equals("4")) {// 评论了回答跳转评论列表
						Intent intent = new Intent(MessageListActivity.this,
								CommentListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("answerid", message.getAnswerId());
						// The comment list receives the logged-in user's own id and nickname as
						// the receiver.
						bundle.putString("receiveid",
								((MyApplication) getApp()).getUser_2()
								.getMemberid());
						bundle.putString("receivename", ((MyApplication) getApp()).getUser_2()
								.getNickname());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (message.getActionType().equals("3")) {// 邀请我回答，转到问题页面
						Intent intent = new Intent(MessageListActivity.this,
								QuestionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("questionid", message.getQuestionId());
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}
			}
		});

	}

	/** 开始加载消息，先取消未完成的任务 */
	private void startTask(QueryBean query) {
		// Cancelling with AsyncTask routes the old task to onCancelled instead of onPostExecute,
		// so only the newest request reaches onRefresh.
		if (messageTask != null && !messageTask.isCancelled()) {
			messageTask.cancel(true);
		}
		this.messageTask = new LoadMessage();
		this.messageTask.execute(query);
	}

	/** 异步加载列表项 */
	private class LoadMessage extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage result = null;
			try {
				// querys[0] is the shared query bean, which already holds the page number set by
				// the caller.
				result = BusinessManager.getMyMessage(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(MessageListActivity.this,
						"获取回答列表出现异常");
			}
			// Stays null when the call throws.
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			DialogUtil.getInstance().cancelPd();
			// A code of "1" means success. Calling equals on the constant tolerates a null code.
			if ("1".equals(result.getCode())) {
				onRefresh(result.getList());
			} else {
				MyToast.makeTextShortTime(MessageListActivity.this,
						result.getMsg());
				// 失败的上拉没有取到这一页，页码退回，下次上拉仍请求这一页
				if (!downFlag) {
					curPageNum--;
				}
				// onRefresh is skipped on failure, so the indicator is ended here instead.
				pull_refresh_list.onRefreshComplete();
			}
		}
	}

	/**
	 * 刷新数据
	 */
	private void onRefresh(List<BaseBean> page) {
		// On a first load or pull-down, a new list and adapter replace the old ones, so previously
		// loaded pages are dropped before this page is added.
		if (downFlag) {
			listItem = new LinkedList<BaseBean>();
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}
		// A null list counts as "more data", since only an empty non-null list sets noData.
		if (page != null && page.size() == 0) {
			noData = true;
			if (downFlag) {
				// The empty-state background appears only when a replacing load is empty. An empty
				// pull-up keeps the rows already shown.
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
			}
		} else {
			noData = false;
			if (downFlag) {
				// Resource 0 removes the empty-state background.
				pull_refresh_list.setBackgroundResource(0);
			}
		}
		if (page != null && page.size() > 0) {
			for (int i = 0; i < page.size(); i++) {
				BaseBean obj = page.get(i);
				listItem.add(obj);
			}
			// The adapter is notified only when rows were actually added.
			listItemAdapter.notifyDataSetChanged();
		}
		// The pull indicator is ended after every successful response, whichever direction
		// triggered it.
		if (downFlag) {
			pull_refresh_list.onRefreshComplete();
		} else {
			pull_refresh_list.onRefreshComplete();
		}
	}

	/**
	 * Caches a row's child views. getView stores it as the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView action_name;// 消息类型
		public ImageCircleView imageView_type;// 转角图片 圆型图片
		public TextView content;// 消息内容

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
			// Returns 0 for every row. Click handling uses the position, not the id.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Message message = (Message) listItem.get(position);
			ViewHolder holder = null;
			// Rows are inflated and their views looked up only when the ListView has no recycled
			// row to offer.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_message, null);
				holder.imageView_type = (ImageCircleView) convertView
						.findViewById(R.id.imageView_type);
				holder.action_name = (TextView) convertView
						.findViewById(R.id.action_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Action types outside 1–5 leave the text empty.
			String content = "";
			if (message.getActionType().equals("5")) {
				// The font tags colour the parts of the text. A type 5 row shows only the question
				// title, in black.
				content = "<font color='#000000'>" + message.getQuestionTitle()
						+ "</font>";
				holder.imageView_type
						.setImageResource(R.drawable.system_member);
			} else if (message.getActionType().equals("1")) {
				content = "<font color='#B5A79E'>" + message.getCreaterName()
						+ " 赞了您 对 </font>" + "<font color='#000000'>"
						+ message.getQuestionTitle() + "</font>" + " 的回答";
				holder.imageView_type.setImageResource(R.drawable.zan_member);
			} else if (message.getActionType().equals("2")) {
				content = "<font color='#B5A79E'>" + message.getCreaterName()
						+ " 回答了您的提问 </font>" + "<font color='#000000'>"
						+ message.getQuestionTitle() + "</font>";
				holder.imageView_type
						.setImageResource(R.drawable.message_member);
			} else if (message.getActionType().equals("4")) {
				content = "<font color='#B5A79E'>" + message.getCreaterName()
						+ " 评论了您的回答 </font>" + "<br/>" + "<font color='#000000'>"
						+ message.getQuestionTitle() + "</font>";
				holder.imageView_type
						.setImageResource(R.drawable.message_member);
			} else if (message.getActionType().equals("3")) {
				content = "<font color='#B5A79E'>"
						+ message.getInvitationName() + " 邀请您回答问题 </font>"
						+ "<br/>" + "<font color='#000000'>"
						+ message.getQuestionTitle() + "</font>";
				holder.imageView_type
						.setImageResource(R.drawable.message_member);
			}
			// The type label comes from Constant.mapMESSAGE_TYPE, keyed by the action type string.
			holder.action_name.setText(Constant.mapMESSAGE_TYPE.get(message
					.getActionType()));// 获取汉字
			// Html.fromHtml turns the font colour tags and br line breaks into styled text.
			holder.content.setText(Html.fromHtml(content));
			return convertView;
		}
	}

}
