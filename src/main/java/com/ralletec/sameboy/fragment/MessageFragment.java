/*
 * Shows two tabs, recent questions and notifications, each in its own pull-to-refresh list whose
 * adapter reads a LinkedList field directly. Tab clicks, pulls and the delayed LOAD_DATA runnable
 * set page values on the single shared query and call startTask. startTask cancels any running
 * load and starts the task for the selected tab. Each task fetches a page in the background and
 * passes it to onRefreshQuestion or onRefreshMessage. Those methods replace the list when downFlag
 * is true and append to it otherwise. The question list is first filled from JSON cached in the
 * database under "question_last", and every successful first-page load of questions overwrites
 * that cache.
 */
package com.ralletec.sameboy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseFragment;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.ListCache;
import com.ralletec.bean.Message;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Question;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.OnPullEvent;
import com.ralletec.sameboy.AnswerActivity;
import com.ralletec.sameboy.AnswerReleaseActivity;
import com.ralletec.sameboy.CommentListActivity;
import com.ralletec.sameboy.MainActivity;
import com.ralletec.sameboy.MyCollectActivity;
import com.ralletec.sameboy.PersonalActivity;
import com.ralletec.sameboy.QuestionActivity;
import com.ralletec.sameboy.R;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageCircleView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
	public static final int REQUSET = 1;
	public static final int requestCode = 12;

	ListView workList_faxian;
	/**
	 * True when the pending load is a first-page refresh (tab click, pull-down, lazy load) and
	 * false for a pull-up. It decides whether results replace or append, whether the cache is
	 * written, and whether a failed load rolls the page number back.
	 */
	Boolean downFlag = false;
	/**
	 * One-based page number shared by both tabs. It is reset to 1 on each refresh, incremented
	 * before a pull-up load and decremented when that pull-up fails.
	 */
	int curPageNum = 1;
	int pageSize = 10;
	/**
	 * Set when the last successful load returned an empty list. While it is true, a pull-up only
	 * shows a toast. Both tabs write it, so whichever tab loaded last decides.
	 */
	Boolean noData = false;

	/**
	 * The one QueryBean reused for every request. Its member id is set in lazyLoad, and its page
	 * and num are rewritten before each startTask call.
	 */
	QueryBean query = new QueryBean();

	/**
	 * startTask cancels both of these before creating a new one, so a newer request supersedes any
	 * load still running on either tab.
	 */
	private LoadQuestion questionTask = null;
	private LoadMessage messageTask = null;

	private PullToRefreshListView pull_refresh_list_faxian;
	/**
	 * QuestionListAdapter reads this field on every call, so assigning a new list changes what the
	 * list shows without replacing the adapter.
	 */
	private LinkedList<BaseBean> listItem_faxian;
	private QuestionListAdapter listItemAdapter_faxian;
	private ImageView faxian_flag;

	private LinearLayout head_extend;

	ListView workList_tongzhi;
	private PullToRefreshListView pull_refresh_list_tongzhi;
	private LinkedList<BaseBean> listItem_tongzhi;
	private MessageListAdapter listItemAdapter_tongzhi;
	private ImageView tongzhi_flag;

	private LinearLayout layl_pop;
	private LinearLayout layl_faxian;
	private LinearLayout layl_tongzhi;
	private TextView text_faxian;
	private TextView text_tongzhi;
	private MainActivity activity;

	@Override
	public void initData(Intent intent) {

	}

	/**
	 * Raw JSON of the last cached first page of questions. It stays null when the database has no
	 * "question_last" row.
	 */
	private String questionJson = null;

	@Override
	public View OnCreate_My(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initUI must run before onRefreshJson, because onRefreshJson uses the list views that
		// initUI binds. isPrepared is set just before lazyLoad so that lazyLoad can go ahead if
		// the fragment is already visible.
		View view = inflater.inflate(R.layout.activity_message, null);
		activity = (MainActivity) getActivity();
		initUI(view);
		ListCache questionCache = this.getDbHelper(R.raw.sameboy)
				.queryTableById(ListCache.class, "question_last");
		if (questionCache != null) {
			questionJson = questionCache.getJson();
		}
		onRefreshJson(questionJson);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * Does nothing until the view exists and the fragment is visible (flags from BaseFragment). It
	 * fills the member id and the current page into query, then posts LOAD_DATA to run after 1000
	 * ms.
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		downFlag = true;
		query.setMemberid(((MyApplication) this.getApp()).getUser_2()
				.getMemberid());
		query.setNum(pageSize);
		query.setPage(curPageNum);
		taskRunFlag = true;
		pull_refresh_list_faxian.postDelayed(LOAD_DATA, 1 * 1000);

	}

	/**
	 * Binds the views and wires both tabs and both lists. It finishes by clicking the question
	 * tab, so the screen opens on that tab with a load already started.
	 */
	private void initUI(View view) {
		head_extend = (LinearLayout) view.findViewById(R.id.head_extend);
		ViewGroup.LayoutParams lp = head_extend.getLayoutParams();
		// From KitKat on, the header spacer is as tall as the status bar; on older versions it
		// collapses to zero height. The params object is changed in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			lp.height = activity.getStatusBarHeight(activity);
		} else {
			lp.height = 0;
		}
		layl_pop = (LinearLayout) view.findViewById(R.id.layl_pop);
		layl_faxian = (LinearLayout) view.findViewById(R.id.layl_faxian);
		layl_tongzhi = (LinearLayout) view.findViewById(R.id.layl_tongzhi);
		text_faxian = (TextView) view.findViewById(R.id.text_faxian);
		text_tongzhi = (TextView) view.findViewById(R.id.text_tongzhi);
		faxian_flag = (ImageView) view.findViewById(R.id.faxian_flag);
		tongzhi_flag = (ImageView) view.findViewById(R.id.tongzhi_flag);
		// 最新问题 tab
		layl_faxian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting the question tab swaps colours and visibility, restarts at page 1, and
				// clears the question dot. It also shows the banner, which hides itself after five
				// seconds.
				layl_faxian.setSelected(true);
				layl_tongzhi.setSelected(false);
				text_faxian.setTextColor(getResources()
						.getColor(R.color.main));
				text_tongzhi.setTextColor(getResources().getColor(
						R.color.white));
				pull_refresh_list_faxian.setVisibility(View.VISIBLE);
				pull_refresh_list_tongzhi.setVisibility(View.GONE);
				workList_faxian.setVisibility(View.VISIBLE);
				workList_tongzhi.setVisibility(View.GONE);

				downFlag = true;
				curPageNum = 1;
				query.setPage(curPageNum);
				query.setNum(pageSize);
				startTask(query);

				activity.saveNoticeNewDate();
				showHideQuestionflag(View.GONE);
				showHidePop(true, true);
			}
		});
		// 通知 tab
		layl_tongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notification tab hides the banner at once. showHidePop(false, false) below
				// takes its else branch and keeps it hidden.
				layl_pop.setVisibility(View.GONE);
				layl_tongzhi.setSelected(true);
				layl_faxian.setSelected(false);
				text_faxian
						.setTextColor(getResources().getColor(R.color.white));
				text_tongzhi.setTextColor(getResources()
						.getColor(R.color.main));
				pull_refresh_list_tongzhi.setVisibility(View.VISIBLE);
				pull_refresh_list_faxian.setVisibility(View.GONE);
				workList_tongzhi.setVisibility(View.VISIBLE);
				workList_faxian.setVisibility(View.GONE);
				// Because curPageNum is shared, switching tabs always restarts at page 1, and the
				// result replaces that tab's list.
				downFlag = true;
				curPageNum = 1;
				query.setPage(curPageNum);
				query.setNum(pageSize);
				startTask(query);
				showHidePop(false, false);
				showHideMessageflag(View.GONE);

			}
		});
		// 最新问题列表
		pull_refresh_list_faxian = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list_faxian);
		// 设置下拉刷新和上拉加载
		pull_refresh_list_faxian.setMode(PullToRefreshBase.Mode.BOTH);
		// Mode.BOTH enables pull-down to refresh and pull-up to load the next page.
		workList_faxian = pull_refresh_list_faxian.getRefreshableView();
		this.registerForContextMenu(workList_faxian);
		pull_refresh_list_faxian
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// downFlag is set at once, before the one-second delay, so the result that
						// arrives later is treated as a replacement.
						downFlag = true;
						pull_refresh_list_faxian.postDelayed(new Runnable() {
							@Override
							public void run() {
								curPageNum = 1;
								query.setPage(curPageNum);
								query.setNum(pageSize);
								startTask(query);

								activity.saveNoticeNewDate();
							}
						}, 1 * 1000);
						// The banner appears when the pull starts, not when the delayed load
						// begins.
						showHidePop(true, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// false marks the coming result as a page to append.
						downFlag = false;
						pull_refresh_list_faxian.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Example: page 1 returned 10 items, so a pull-up asks for page 2.
								// If page 2 comes back empty, noData becomes true, and the next
								// pull-up only toasts and ends the refresh.
								if (!noData) {
									curPageNum += 1;
									query.setPage(curPageNum);
									query.setNum(pageSize);
									startTask(query);
								} else {
									MyToast.makeTextShortTime(
											MessageFragment.this.activity,
											"已经没有数据了");
									// Without onRefreshComplete the pull indicator would keep
									// spinning, since no task runs to end it.
									pull_refresh_list_faxian.onRefreshComplete();
								}
							}
						}, 1 * 1000);
					}
				});
		pull_refresh_list_faxian.setOnPullEventListener(new OnPullEvent());
		// This list and adapter are replaced again by onRefreshJson right after initUI returns.
		listItem_faxian = new LinkedList<BaseBean>();
		listItemAdapter_faxian = new QuestionListAdapter(activity);
		workList_faxian.setAdapter(listItemAdapter_faxian);

		// 点击最新问题 item 查看
		workList_faxian
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// workList_faxian.getAdapter() is the ListView's own adapter. When header
						// views are present it wraps listItemAdapter_faxian, so the raw click
						// position, which counts headers, maps to the right item.
						String questionid = ((Question) workList_faxian
								.getAdapter().getItem(position)).getId();
						Intent intent = new Intent(activity,
								QuestionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("questionid", questionid);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

		// 通知列表
		pull_refresh_list_tongzhi = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list_tongzhi);
		// 设置下拉刷新和上拉加载
		pull_refresh_list_tongzhi.setMode(PullToRefreshBase.Mode.BOTH);
		workList_tongzhi = pull_refresh_list_tongzhi.getRefreshableView();
		this.registerForContextMenu(workList_tongzhi);
		pull_refresh_list_tongzhi
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downFlag = true;
						pull_refresh_list_tongzhi.postDelayed(new Runnable() {
							@Override
							public void run() {
								curPageNum = 1;
								query.setPage(curPageNum);
								query.setNum(pageSize);
								startTask(query);
							}
						}, 1 * 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downFlag = false;
						pull_refresh_list_tongzhi.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!noData) {
									curPageNum += 1;
									query.setPage(curPageNum);
									query.setNum(pageSize);
									startTask(query);
								} else {
									MyToast.makeTextShortTime(
											MessageFragment.this.activity,
											"已经没有数据了");
									pull_refresh_list_tongzhi.onRefreshComplete();
								}
							}
						}, 1 * 1000);
					}
				});
		pull_refresh_list_tongzhi.setOnPullEventListener(new OnPullEvent());
		listItem_tongzhi = new LinkedList<BaseBean>();
		listItemAdapter_tongzhi = new MessageListAdapter(activity);
		workList_tongzhi.setAdapter(listItemAdapter_tongzhi);

		// 点击通知 item 查看
		workList_tongzhi
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Routes by action type. "9" and "4" open the comment list with the
						// current user as receiver. "10" and "11" open the collection screen. "6"
						// does nothing. "5" acts only when the model type is "answer". "1" and "2"
						// open the answer screen, and "1" also passes the current user as
						// createrid. "3" opens the question. Any other type does nothing.
						Message msg = (Message) workList_tongzhi.getAdapter()
								.getItem(position);

						if (msg.getActionType().equals("9")) {
							Intent intent = new Intent(activity,
									CommentListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("answerid", msg.getAnswerId());
							bundle.putString("receiveid", ((MyApplication) MessageFragment.this
									.getApp()).getUser_2().getMemberid());
							bundle.putString("receivename", ((MyApplication) MessageFragment.this
									.getApp()).getUser_2().getNickname());
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (msg.getActionType().equals("10")
								|| msg.getActionType().equals("11")) {
							Intent intent = new Intent(activity,
									MyCollectActivity.class);
							startActivity(intent);
						} else if (msg.getActionType().equals("6")) {

						} else if (msg.getActionType().equals("5")) {
							if (msg.getModelType().equals("answer")) {
								Intent intent = new Intent(activity,
										AnswerReleaseActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("answerid", msg.getAnswerId());
								bundle.putString("questionid",
										msg.getQuestionId());
								bundle.putString("content", msg.getTitle());
								intent.putExtras(bundle);
								startActivity(intent);
							}

						} else if (msg.getActionType().equals("1")) {
							Intent intent = new Intent(activity,
									AnswerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("answerid", msg.getAnswerId());
							bundle.putString("createrid", ((MyApplication) MessageFragment.this
									.getApp()).getUser_2().getMemberid());
							bundle.putString("questionid", msg.getQuestionId());
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (msg.getActionType().equals("2")) {
							Intent intent = new Intent(activity,
									AnswerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("answerid", msg.getAnswerId());
							bundle.putString("questionid", msg.getQuestionId());
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (msg.getActionType().equals("4")) {
							Intent intent = new Intent(activity,
									CommentListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("answerid", msg.getAnswerId());
							bundle.putString("receiveid", ((MyApplication) MessageFragment.this
									.getApp()).getUser_2().getMemberid());
							bundle.putString("receivename", ((MyApplication) MessageFragment.this
									.getApp()).getUser_2().getNickname());
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (msg.getActionType().equals("3")) {
							Intent intent = new Intent(activity,
									QuestionActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("questionid",
									msg.getQuestionId());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
		// performClick runs the question tab listener synchronously, which starts the first load
		// and shows the banner during initUI.
		layl_faxian.setSelected(true);
		layl_tongzhi.setSelected(false);
		layl_faxian.performClick();
	}

	/**
	 * Posted by lazyLoad. taskRunFlag comes from BaseFragment and gates whether the delayed load
	 * still runs.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		public void run() {
			// 是否开启查询数据
			if (taskRunFlag) {
				startTask(query);
			}
		}
	};

	/**
	 * Posted five seconds after the banner appears. It hides the banner and starts the exit
	 * animation.
	 */
	private Runnable HIDE_POP = new Runnable() {
		public void run() {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.pop_exit_top);
			layl_pop.setVisibility(View.GONE);
			layl_pop.startAnimation(animation);
		}
	};

	// 消息提示
	private void showHidePop(Boolean show, Boolean hide) {
		// The banner is shown only if it is currently gone. When show is true but it is already
		// visible, the else branch runs and hides it. hide decides whether HIDE_POP is scheduled.
		if (show && layl_pop.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.pop_enter_top);
			layl_pop.setVisibility(View.VISIBLE);
			layl_pop.startAnimation(animation);
			if (hide) {
				layl_pop.postDelayed(HIDE_POP, 5 * 1000);
			}
		} else {
			layl_pop.setVisibility(View.GONE);
		}
	}

	// 最新问题提示小点
	public void showHideQuestionflag(int visibility) {
		// Hiding the dot also clears activity.newQuestion and asks the activity to refresh its own
		// indicator. Showing it leaves the activity's flags alone.
		faxian_flag.setVisibility(visibility);
		if (visibility == View.GONE) {
			activity.newQuestion = false;
			activity.showHideMessFlag();
		}
	}

	// 通知提示小点
	public void showHideMessageflag(int visibility) {
		// Same pattern as the question dot, but for activity.newMessage.
		tongzhi_flag.setVisibility(visibility);
		if (visibility == View.GONE) {
			activity.newMessage = false;
			activity.showHideMessFlag();
		}
	}

	/**
	 * Both tasks are cancelled with interruption before the new one starts. The selection state of
	 * layl_faxian picks which task runs, so the tab must be selected before this is called.
	 */
	private void startTask(QueryBean query) {
		if (questionTask != null) {
			if (!questionTask.isCancelled()) {
				questionTask.cancel(true);
			}
		}
		if (messageTask != null) {
			if (!messageTask.isCancelled()) {
				messageTask.cancel(true);
			}
		}
		if (layl_faxian.isSelected()) {
			questionTask = new LoadQuestion();
			questionTask.execute(query);
		} else {
			messageTask = new LoadMessage();
			messageTask.execute(query);
		}

	}

	/**
	 * Loads a page of recent questions off the UI thread and applies it on the UI thread through
	 * onRefreshQuestion.
	 */
	private class LoadQuestion extends
			AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage httpMessage = null;
			try {
				// Cancellation is checked only before the request starts.
				if (!this.isCancelled()) {
					httpMessage = BusinessManager.getLastQuestion(querys[0]);
				}
			} catch (Exception e) {
				activity.showErrorMsg("获取问题列表出现异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage httpMessage) {
			// Dismisses any progress dialog whatever the outcome.
			DialogUtil.getInstance().cancelPd();
			// A null result, from an exception or a cancel before the request, skips all further
			// handling.
			if (httpMessage != null && !this.isCancelled()) {
				if (httpMessage.getCode() == "1") {
					onRefreshQuestion(httpMessage);
				} else {
					activity.showErrorMsg(httpMessage.getMsg());
					// 失败的上拉没有取到这一页，页码退回，下次上拉仍请求这一页
					if (!downFlag) {
						// Example: a pull-up moved the page from 2 to 3; on failure it returns to
						// 2.
						curPageNum--;
					}
					pull_refresh_list_faxian.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * Builds Question items from the cached JSON's "result" array into a fresh list and a fresh
	 * adapter. If parsing throws, the items parsed so far stay in the list and
	 * notifyDataSetChanged is skipped. Either way the refresh indicator is ended.
	 */
	private void onRefreshJson(String json) {
		listItem_faxian = new LinkedList<BaseBean>();
		listItemAdapter_faxian = new QuestionListAdapter(activity);
		workList_faxian.setAdapter(listItemAdapter_faxian);
		if (json != null) {
			try {
				JSONArray arrObj = new JSONObject(json).getJSONArray("result");
				for (int i = 0; i < arrObj.length(); i++) {
					JSONObject obj = arrObj.getJSONObject(i);
					Question question = new Question();
					question.setId(obj.getString("question_id"));
					question.setTitle(obj.getString("question_title"));
					question.setCreaterId(obj.getString("member_id"));
					question.setCreaterName(obj.getString("creater_name"));
					question.setCreaterAvatar(obj.getString("creater_avatar"));
					question.setAddTime(obj.getString("add_time"));
					// org.json returns the text "null" for a JSON null, and that becomes "0".
					question.setAnswerCount(obj.getString("answer_count")
							.equals("null") ? "0" : obj
							.getString("answer_count"));
					// "stage" is optional; when it is absent the question's stage is left unset.
					if (obj.has("stage")) {
						question.setStage(obj.getString("stage"));
					}
					listItem_faxian.add(question);
				}
				listItemAdapter_faxian.notifyDataSetChanged();
			} catch (JSONException e) {
			}
		}
		pull_refresh_list_faxian.onRefreshComplete();
	}

	/**
	 * Applies a successful question load. Only refresh loads are cached, so the cache always holds
	 * the newest first page.
	 */
	private void onRefreshQuestion(HttpMessage message) {
		String json = message.getResultJson();
		if (json != null && downFlag) {
			ListCache cache = new ListCache();
			cache.setId("question_last");
			cache.setJson(json);
			this.getDbHelper(R.raw.sameboy).saveObject(ListCache.class, cache);
		}
		List<BaseBean> list = message.getList();
		if (downFlag) {
			listItem_faxian = new LinkedList<BaseBean>();
		}
		// A null list goes to the else branch: noData becomes false and nothing is added.
		if (list != null && list.size() == 0) {
			noData = true;
			if (downFlag) {
				pull_refresh_list_faxian
						.setBackgroundResource(R.drawable.nodata_bg);
			}
		} else {
			noData = false;
			if (downFlag) {
				pull_refresh_list_faxian.setBackgroundResource(0);
			}
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem_faxian.add(bean);
			}
			// 行数不计列表的头尾；第i行的子视图要加上头的个数、减去第一个可见的位置
			if (downFlag
					&& listItem_faxian.size() == workList_faxian.getCount()
							- workList_faxian.getHeaderViewsCount()
							- workList_faxian.getFooterViewsCount()) {// 判断是否刷新数据
				for (int i = 0; i < listItem_faxian.size(); i++) {
					Question question = (Question) listItem_faxian.get(i);
					// Example: with one header and first visible position 0, item 3 is child 4.
					// getChildAt returns null for rows off screen, and getView binds those when
					// they scroll in.
					View v = workList_faxian.getChildAt(i
							+ workList_faxian.getHeaderViewsCount()
							- workList_faxian.getFirstVisiblePosition());
					if (v != null) {
						QuestionViewHolder holder = (QuestionViewHolder) v
								.getTag();
						// 头像每次都取（多从缓存）：getView把tag换成发问者id后，迟到的下载不会赋给头像
						ImageUtil.getBitmap(holder.creater_avatar,
								question.getCreaterAvatar());
						holder.creater_avatar.setTag(question.getCreaterId());
						// A row holding a different question is fully rebound. One with the same
						// id only gets the fields whose text changed.
						if (!holder.id.equals(question.getId())) {
							holder.id = question.getId();
							holder.creater_name.setText(question
									.getCreaterName());
							holder.add_time.setText(question.getAddTime());
							holder.creater_stage.setText(question.getStage());
							holder.question_title.setText(question.getTitle());
							holder.answer_count.setText(question.getAnswerCount()
									+ " 回答");
							holder.question = question;
						} else {
							if (!holder.question.getCreaterName().equals(
									question.getCreaterName())) {
								holder.creater_name.setText(question
										.getCreaterName());
							}
							if (!holder.question.getAddTime().equals(
									question.getAddTime())) {
								holder.add_time.setText(question.getAddTime());
							}
							if (!holder.question.getStage().equals(
									question.getStage())) {
								holder.creater_stage
										.setText(question.getStage());
							}
							if (!holder.question.getTitle().equals(
									question.getTitle())) {
								holder.question_title
										.setText(question.getTitle());
							}
							if (!holder.question.getAnswerCount().equals(
									question.getAnswerCount())) {
								holder.answer_count.setText(question
										.getAnswerCount() + " 回答");
							}
						}
					}
				}
			} else {
				// When counts differ, a refresh installs a new adapter, which resets the list. An
				// append only notifies the existing adapter.
				if (downFlag) {
					listItemAdapter_faxian = new QuestionListAdapter(activity);
					workList_faxian.setAdapter(listItemAdapter_faxian);
				}
				listItemAdapter_faxian.notifyDataSetChanged();
			}
		} else {
			// 下拉得到空列表时列表已换成空的，也要通知适配器
			listItemAdapter_faxian.notifyDataSetChanged();
		}
		pull_refresh_list_faxian.onRefreshComplete();
	}

	private class LoadMessage extends
			AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage httpMessage = null;
			try {
				if (!this.isCancelled()) {
					httpMessage = BusinessManager.getMessage(querys[0]);
				}
			} catch (Exception e) {
				activity.showErrorMsg("获取通知列表出现异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage httpMessage) {
			DialogUtil.getInstance().cancelPd();
			if (httpMessage != null && !this.isCancelled()) {
				if (httpMessage.getCode() == "1") {
					onRefreshMessage(httpMessage.getList());
				} else {
					activity.showErrorMsg(httpMessage.getMsg());
					// 失败的上拉没有取到这一页，页码退回，下次上拉仍请求这一页
					if (!downFlag) {
						curPageNum--;
					}
					pull_refresh_list_tongzhi.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * Applies a notification page. Action types "7" and "8" are dropped, but noData uses the
	 * unfiltered size. Example: a page of 10 with two type "7" entries shows 8 rows and leaves
	 * noData false.
	 */
	private void onRefreshMessage(List<BaseBean> list) {
		if (downFlag) {
			listItem_tongzhi = new LinkedList<BaseBean>();
			listItemAdapter_tongzhi = new MessageListAdapter(activity);
			workList_tongzhi.setAdapter(listItemAdapter_tongzhi);
		}
		if (list != null && list.size() == 0) {
			noData = true;
			if (downFlag) {
				pull_refresh_list_tongzhi
						.setBackgroundResource(R.drawable.nodata_bg);
			}
		} else {
			noData = false;
			if (downFlag) {
				pull_refresh_list_tongzhi.setBackgroundResource(0);
			}
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				if (!((Message) bean).getActionType().equals("7")
						&& !((Message) bean).getActionType().equals("8")) {
					listItem_tongzhi.add(bean);
				}
			}
			listItemAdapter_tongzhi.notifyDataSetChanged();
		}
		pull_refresh_list_tongzhi.onRefreshComplete();
	}

	/**
	 * Caches a notification row's views in the row's tag; id and message record what the row
	 * currently shows.
	 */
	public final class MessageViewHolder {
		public TextView creater_name;
		public TextView mess_type;
		public ImageCircleView imageView_type;
		public TextView add_time;
		public TextView title;
		public TextView content;
		public String id;
		public Message message;
	}

	/**
	 * Reads listItem_tongzhi on every call, so it always reflects the field's current list.
	 */
	public class MessageListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MessageListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem_tongzhi.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem_tongzhi.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder = null;
			Message msg = (Message) listItem_tongzhi.get(position);
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = mInflater.inflate(R.layout.list_tongzhi, null);
				holder.message = msg;
				holder.imageView_type = (ImageCircleView) convertView
						.findViewById(R.id.imageView_type);
				holder.creater_name = (TextView) convertView
						.findViewById(R.id.creater_name);
				holder.mess_type = (TextView) convertView
						.findViewById(R.id.mess_type);
				holder.add_time = (TextView) convertView
						.findViewById(R.id.add_time);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}

			holder.id = msg.getId();
			holder.creater_name.setText(msg.getCreaterName());
			// Action types "5", "6", "10" and "11" are system notices. They use a fixed icon, no
			// action label, and the "系统消息" name in the main colour. Other known types load the
			// sender's avatar and a matching action label.
			if (msg.getActionType().equals("5")
					|| msg.getActionType().equals("6")
					|| msg.getActionType().equals("10")
					|| msg.getActionType().equals("11")) {

				holder.imageView_type.setImageResource(R.drawable.system_member);
				holder.mess_type.setText("");
				holder.creater_name.setText("系统消息");
				holder.creater_name.setTextColor(getResources().getColor(
						R.color.main));
			} else if (msg.getActionType().equals("9")) {

				ImageUtil.getBitmap(holder.imageView_type, msg.getAvatar());
				holder.mess_type.setText("回复您");
			} else if (msg.getActionType().equals("1")) {

				ImageUtil.getBitmap(holder.imageView_type, msg.getAvatar());
				holder.mess_type.setText("支持您");
			} else if (msg.getActionType().equals("2")) {

				ImageUtil.getBitmap(holder.imageView_type, msg.getAvatar());
				holder.mess_type.setText("回答您");
			} else if (msg.getActionType().equals("4")) {

				ImageUtil.getBitmap(holder.imageView_type, msg.getAvatar());
				holder.mess_type.setText("评论您");
			} else if (msg.getActionType().equals("3")) {

				ImageUtil.getBitmap(holder.imageView_type, msg.getAvatar());
				holder.mess_type.setText("邀请您回答");
			} else {
				convertView.setVisibility(View.GONE);
			}
			holder.add_time.setText(msg.getAddTime());
			// Html.fromHtml renders any markup in the text before display.
			holder.title.setText(Html.fromHtml(msg.getContent()));
			holder.content.setText(Html.fromHtml(msg.getTitle()));
			holder.message = msg;
			return convertView;
		}
	}

	/**
	 * onRefreshQuestion reads id and question to tell whether a visible row already shows the same
	 * question and which fields changed.
	 */
	public final class QuestionViewHolder {
		public TextView creater_name;
		public ImageCircleView creater_avatar;
		public TextView add_time;
		public TextView creater_stage;
		public TextView question_title;
		public TextView answer_count;
		public String id;
		public Question question;
	}

	/**
	 * Reads listItem_faxian on every call. onRefreshQuestion may also bind visible rows directly
	 * through the holders.
	 */
	public class QuestionListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public QuestionListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem_faxian.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem_faxian.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			QuestionViewHolder holder = null;
			Question question = (Question) listItem_faxian.get(position);
			if (convertView == null) {
				holder = new QuestionViewHolder();
				convertView = mInflater.inflate(R.layout.list_faxian, null);
				holder.question = question;
				holder.creater_avatar = (ImageCircleView) convertView
						.findViewById(R.id.imageView_creater_avatar);
				holder.creater_name = (TextView) convertView
						.findViewById(R.id.creater_name);
				holder.add_time = (TextView) convertView
						.findViewById(R.id.add_time);
				holder.creater_stage = (TextView) convertView
						.findViewById(R.id.creater_stage);
				holder.question_title = (TextView) convertView
						.findViewById(R.id.question_title);
				holder.answer_count = (TextView) convertView
						.findViewById(R.id.answer_count);
				convertView.setTag(holder);
			} else {
				holder = (QuestionViewHolder) convertView.getTag();
			}

			// The avatar's tag holds the creator id. The click handler reads it from the tag, so a
			// recycled view opens the creator of the row it currently shows.
			holder.id = question.getId();
			ImageUtil.getBitmap(holder.creater_avatar,
					question.getCreaterAvatar());
			holder.creater_avatar.setTag(question.getCreaterId());
			holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty tag means no creator id, so nothing opens.
					if (StringUtils.isNotEmpty(v.getTag())) {
						Intent intent = new Intent(activity,
								PersonalActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("personid", v.getTag().toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			holder.creater_name.setText(question.getCreaterName());
			holder.add_time.setText(question.getAddTime());
			holder.creater_stage.setText(question.getStage());
			holder.question_title.setText(question.getTitle());
			holder.answer_count.setText(question.getAnswerCount() + " 回答");
			holder.question = question;
			return convertView;
		}
	}

}
