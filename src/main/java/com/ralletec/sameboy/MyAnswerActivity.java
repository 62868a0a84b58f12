/*
 * Shows a paged, pull-to-refresh list of answers, either those of the signed-in member or those of
 * a person id passed in the launching intent. OnCreate_My puts the member id on one shared
 * QueryBean and starts the first load. Pull-down resets to page 1 and pull-up advances the page,
 * and both go through startTask, which keeps one LoadAnswer running behind a progress dialog. A
 * successful result reaches onRefresh, which replaces or appends to listItem depending on
 * downFlag, and CListAdapter draws listItem. Tapping a row opens AnswerActivity only for status
 * "3".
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
import com.ralletec.bean.CommentInfo;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.ImageCircleView;

import java.util.LinkedList;
import java.util.List;

/**
 * 回答列表
 */
public class MyAnswerActivity extends BaseActivity {
	private PullToRefreshListView pull_refresh_list;
	private LinkedList<BaseBean> listItem;

	ListView workList;

	CListAdapter listItemAdapter;

	/**
	 * True for the first load and for pull-downs, where results replace the list; false for
	 * pull-ups, where results are appended. onPostExecute and onRefresh read it after the task
	 * ends, so it reflects the most recent pull.
	 */
	Boolean downFlag = false;
	/**
	 * One-based page number. A pull-up raises it, a pull-down resets it to 1, and a failed pull-up
	 * lowers it again.
	 */
	int curPageNum = 1;
	int totalPages = 0;
	int pageSize = 10;
	/**
	 * Set by onRefresh when a page comes back empty. While it is true, a pull-up shows a toast
	 * instead of sending a request.
	 */
	Boolean noData = false;
	public static final int REQUSET = 1;

	/**
	 * Every request reuses this one object. The member id is set once in OnCreate_My, and the page
	 * is updated before each startTask.
	 */
	QueryBean query = new QueryBean();

	/**
	 * Holds the latest task so that startTask can cancel it before starting another.
	 */
	private LoadAnswer answerTask = null;
	/**
	 * Non-null only when the intent carried "personid". It changes the title, the queried member,
	 * the backend call used and the createrid passed on a click.
	 */
	private String personid = null;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_answer);
		initUI();
		if (intent != null && intent.getExtras() != null) {
			personid = intent.getExtras().getString("personid");
		}
		if (personid != null) {
			// 第三方找回答 查看 personid 创建者 的
			((TextView) findViewById(R.id.work_list_title)).setText(getResources().getString(R.string.text_personal_huida));
			// QueryBean 的 memberid 是回答创建者 不是问题创建者
			query.setMemberid(personid);
		} else {
			// Without a personid, the query uses the signed-in user's member id. If no user is
			// stored, the query's member id is left as QueryBean starts it.
			if (((MyApplication) this.getApp()).getUser_2() != null) {
				query.setMemberid(((MyApplication) this.getApp()).getUser_2().getMemberid());
			}
		}
		// The first load counts as a pull-down, so onRefresh builds a fresh list and sets the
		// empty or normal background.
		downFlag = true;
		query.setNum(pageSize);
		query.setPage(curPageNum);
		startTask(query);
	}

	private void initUI() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				downFlag = true;
				// The page change and the request run 1000 ms after the pull, posted to the list
				// view's UI thread.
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
				// 上拉加载更多
				downFlag = false;
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						// noData was set by an earlier empty page. curPageNum is left unchanged,
						// so the next pull-up asks for the same page again. For example, after
						// pages 1 and 2 are loaded, a pull-up requests page 3.
						if (!noData) {
							curPageNum++;
							query.setPage(curPageNum);
							startTask(query);
						} else {
							MyToast.makeTextShortTime(MyAnswerActivity.this, "已经没有数据了");
							pull_refresh_list.onRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		pull_refresh_list.setOnPullEventListener(new OnPullEvent());
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(this);
		workList.setAdapter(listItemAdapter);

		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads id, question id and status from the CommentInfo at the tapped position.
				// For any status other than "3", the toast shows the label that Constant.mapSTATUS
				// gives for it.
				String answerid = ((CommentInfo) workList.getAdapter().getItem(position)).getId();
				String questionid = ((CommentInfo) workList.getAdapter().getItem(position)).getQuestionId();
				String status = ((CommentInfo) workList.getAdapter().getItem(position)).getStatus();
				if (status.equals("3")) {
					// 只有状态为 3 的回答才能查看
					Intent intent = new Intent(MyAnswerActivity.this, AnswerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("answerid", answerid);
					bundle.putString("questionid", questionid);
					if (personid != null) {
						// 第三方找回答 查看 personid 创建者 的 回答的创建者id
						bundle.putString("createrid", personid);
					} else {
						bundle.putString("createrid", ((MyApplication) getApp()).getUser_2().getMemberid());
					}
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					MyToast.makeTextShortTime(MyAnswerActivity.this, Constant.mapSTATUS.get(status) + " 无法查看");
				}
			}
		});
	}

	private void startTask(QueryBean query) {
		// A cancelled AsyncTask does not run onPostExecute, so only the newest request's result
		// reaches onRefresh. Passing true also interrupts a request that is still running.
		if (answerTask != null && !answerTask.isCancelled()) {
			answerTask.cancel(true);
			DialogUtil.getInstance().cancelPd();
		}
		DialogUtil.getInstance().showPd(this, "回答加载中...", false);
		answerTask = new LoadAnswer();
		answerTask.execute(query);
	}

	private class LoadAnswer extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			HttpMessage obj = null;
			// If the call throws, obj stays null, and onPostExecute treats that as no result.
			try {
				if (personid != null) {
					// 第三方查看别人的回答
					obj = BusinessManager.getThirdUserComment(params[0]);
				} else {
					obj = BusinessManager.getUserComment(params[0]);
				}
			} catch (Exception e) {
				MyToast.makeTextShortTime(MyAnswerActivity.this, "获取回答列表出现异常");
			}

			return obj;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			DialogUtil.getInstance().cancelPd();
			// 请求失败时没有结果
			if (result == null) {
				return;
			}
			// Code "1" is success, and its list goes to onRefresh. Any other code shows the server
			// message.
			if ("1".equals(result.getCode())) {
				onRefresh(result.getList());
			} else {
				MyToast.makeTextShortTime(MyAnswerActivity.this, result.getMsg());
				// 失败的上拉没有取到这一页，页码退回，下次上拉仍请求这一页
				if (!downFlag) {
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
			}
		}
	}

	private void onRefresh(List<BaseBean> beanList) {
		// A pull-down result swaps in a new list and adapter, so page 1 does not append to the
		// rows already shown.
		if (downFlag) {
			listItem = new LinkedList<BaseBean>();
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}
		// An empty page marks the end of the data, so later pull-ups stop asking for more pages. A
		// null list leaves noData false and adds nothing.
		if (beanList != null && beanList.size() == 0) {
			noData = true;
			if (downFlag) {
				// The no-data background appears only when a refresh from page 1 returns nothing.
				// An empty pull-up page leaves the rows that are already shown.
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
			}
		} else {
			noData = false;
			if (downFlag) {
				pull_refresh_list.setBackgroundResource(0);
			}
		}
		// Rows are appended in server order, and the adapter is notified only when something was
		// added.
		if (beanList != null && beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				BaseBean bean = beanList.get(i);
				listItem.add(bean);
			}
			listItemAdapter.notifyDataSetChanged();
		}
		if (downFlag) {
			pull_refresh_list.onRefreshComplete(); // 数据更新完成调用
		} else {
			pull_refresh_list.onRefreshComplete(); // 数据更新完成调用
		}
	}

	public final class ViewHolder {
		// listview 中所要展示的对象
		public ImageCircleView creater_avatar;
		public TextView creater_name;
		public TextView question_title;
		public TextView content;
		public TextView add_time;
	}

	/**
	 * Reads the activity's listItem field directly, so it always shows whatever list onRefresh
	 * last assigned. getItemId returns 0 for every row.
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
			ViewHolder holder = null;
			// Each item is cast to CommentInfo. A recycled convertView brings its ViewHolder in
			// its tag, so lookups by id happen only on first inflation.
			CommentInfo bean = (CommentInfo) listItem.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_aswer_my, null);
				holder.creater_avatar = (ImageCircleView) convertView.findViewById(R.id.imageView_creater_avatar);
				holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
				holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
				holder.question_title = (TextView) convertView.findViewById(R.id.question_title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 获取头像
			ImageUtil.getBitmap(holder.creater_avatar, bean.getCreaterAvatar());
			holder.creater_name.setText(bean.getCreaterName());
			holder.add_time.setText(bean.getAddTime());
			String title = bean.getQuestionTitle();
			// Titles of answers whose status is not "3" get a red status label in front. For a
			// label L and a title T, the text becomes "<font color='red'>L</font> T" before
			// Html.fromHtml renders it.
			if (!bean.getStatus().equals("3")) {
				title = "<font color='red'>" + Constant.mapSTATUS.get(bean.getStatus()) + "</font> " + title;
			}
			holder.question_title.setText(Html.fromHtml(title));
			// The answer content is also parsed as HTML, so markup in it is rendered rather than
			// shown as text.
			holder.content.setText(Html.fromHtml(bean.getContent()));
			return convertView;
		}
	}
}
