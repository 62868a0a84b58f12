/*
 * Shows the comments on one answer in a pull-to-refresh list, fetched seven per page. The answer
 * id and receiver details come from the launching intent, and one shared QueryBean carries the
 * member id, answer id, page size and page number into each LoadComment task. The task's result
 * goes to onRefresh, which replaces or appends rows depending on downFlag. Rows open the author's
 * profile, send a report through PostReport, or open CommentActivity to reply, and a matching
 * result from that screen reloads the list from page 1.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Comment;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageCircleView;

import java.util.LinkedList;
import java.util.List;

public class CommentListActivity extends BaseActivity {

	public static final int REQUSET = 1;
	public static int resultCode = 1;

	private PullToRefreshListView pull_refresh_list;
	ListView workList;

	/**
	 * True when the next result should replace the whole list (first load, pull-down, reload after
	 * commenting) and false when it should be appended (pull-up); onRefresh and LoadComment's
	 * failure branch both read it.
	 */
	Boolean downFlag = false;
	/**
	 * One-based page number, copied into query before every request: pull-down resets it to 1,
	 * pull-up adds one, and a failed pull-up takes the one back.
	 */
	int curPageNum = 1;
	int pageSize = 7;
	Boolean noData = false;
	/**
	 * Shared by every load and by the report click, so fields set by one request stay set for the
	 * later ones.
	 */
	QueryBean query = new QueryBean();

	/**
	 * The adapter reads this field on each call, so onRefresh can swap in a fresh list on a full
	 * reload.
	 */
	private LinkedList<BaseBean> listItem;
	private CListAdapter listItemAdapter;

	/**
	 * Filled from the launching intent and passed on unchanged to CommentActivity for both new
	 * comments and replies.
	 */
	private String answerid = null;
	private String receiveid = null;
	private String receivename = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		if (requestCode == REQUEST_COMMENT) {
			if (resultCode == CommentActivity.resultCode) {
				// The list reloads from page 1, as a pull-down does, so the new comment shows.
				downFlag = true;
				curPageNum = 1;
				query.setPage(curPageNum);
				startTask(query);
			}
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		// initUI runs before the first load because the task's result is written into
		// pull_refresh_list and workList.
		setContentView(R.layout.activity_comment_list);
		initUI();

		if (intent != null && intent.getExtras() != null) {
			answerid = intent.getExtras().getString("answerid");
			receiveid = intent.getExtras().getString("receiveid");
			receivename = intent.getExtras().getString("receivename");
		}

		// Without an answer id no request is made and the list stays empty.
		if (answerid != null) {
			DialogUtil.getInstance().showPd(this, "评论列表加载中...", false);
			downFlag = true;

			// getView compares each comment's creator id with this member id to hide the reply
			// button on the user's own comments.
			query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
			query.setAnswerid(answerid);
			query.setNum(pageSize);
			query.setPage(curPageNum);

			startTask(query);
		}
	}

	private void initUI() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);

		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downFlag = true;
				// The request is posted one second later rather than started inside the listener
				// callback.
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
						// noData comes from the last onRefresh. Once a page comes back empty,
						// pull-up stops requesting further pages until a pull-down or reload
						// clears the flag.
						if (!noData) {
							curPageNum += 1;
							query.setPage(curPageNum);
							startTask(query);
						} else {
							MyToast.makeTextShortTime(CommentListActivity.this, "已经没有数据了");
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
	}

	/**
	 * Holds a row's child views in the row's tag, so a recycled row is rebound without calling
	 * findViewById again.
	 */
	public final class ViewHolder {
		public ImageCircleView creater_avatar;
		public TextView creater_name;
		public TextView add_time;

		public TextView comment_content;
		public TextView text_huifu;
		public TextView text_jubao;
	}

	/** 评论列表 */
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
			// Each item in listItem is cast to Comment, so the list must hold only Comment
			// objects.
			final Comment comment = (Comment) listItem.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_comment, null);

				holder.creater_avatar = (ImageCircleView) convertView.findViewById(R.id.imageView_creater_avatar);
				holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
				holder.add_time = (TextView) convertView.findViewById(R.id.add_time);

				holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
				holder.text_jubao = (TextView) convertView.findViewById(R.id.text_jubao);
				holder.text_huifu = (TextView) convertView.findViewById(R.id.text_huifu);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageUtil.getBitmap(holder.creater_avatar, comment.getCreaterAvatar());
			// The creator id travels in the view's tag, so a recycled row's click opens the
			// profile of the comment it now shows; an empty tag makes the click do nothing.
			holder.creater_avatar.setTag(comment.getCreaterId());
			holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isNotEmpty(v.getTag())) {
						Intent intent = new Intent(CommentListActivity.this, PersonalActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("personid", v.getTag().toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			holder.creater_name.setText(comment.getCreaterName());
			holder.creater_name.setTag(comment.getCreaterId());
			holder.creater_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isNotEmpty(v.getTag())) {
						Intent intent = new Intent(CommentListActivity.this, PersonalActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("personid", v.getTag().toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			holder.add_time.setText(comment.getAddTime());
			holder.comment_content.setText(comment.getContent());
			// The whole Comment is kept in the tag so the click handler reports the row it
			// currently shows.
			holder.text_jubao.setTag(comment);
			holder.text_jubao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Comment reported = (Comment) v.getTag();
					// The report reuses the shared query, setting the order to "comment", the
					// comment id, and a content string built from a fixed prefix and that id.
					query.setOrder("comment");
					query.setCommentid(reported.getId());
					query.setContent("举报：" + reported.getId());
					new PostReport().execute(query);
				}
			});
			if (comment.getCreaterId().equals(query.getMemberid())) {
				holder.text_huifu.setVisibility(View.GONE);
			} else {
				holder.text_huifu.setVisibility(View.VISIBLE);
				holder.text_huifu.setTag(comment);
				// A reply carries the answer and receiver extras plus the replied-to comment's id,
				// author id and author name; the same request code triggers the reload in
				// onActivityResult.
				holder.text_huifu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Comment repliedTo = (Comment) v.getTag();
						Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("answerid", answerid);
						bundle.putString("receiveid", receiveid);
						bundle.putString("receivename", receivename);

						bundle.putString("commentid", repliedTo.getId());
						bundle.putString("commentmemberid", repliedTo.getCreaterId());
						bundle.putString("commentname", repliedTo.getCreaterName());
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_COMMENT);
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Opens CommentActivity for a top-level comment: only the answer and receiver extras are sent,
	 * with no comment id, and the result reloads the list as a reply does.
	 */
	public void comment(View v) {
		Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("answerid", answerid);
		bundle.putString("receiveid", receiveid);
		bundle.putString("receivename", receivename);
		intent.putExtras(bundle);

		startActivityForResult(intent, REQUEST_COMMENT);
	}

	private LoadComment commentTask = null;

	/**
	 * Fetches one page through BusinessManager.getAnswerComments off the main thread and passes
	 * the list to onRefresh on success.
	 */
	private class LoadComment extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage msg = null;
			try {
				msg = BusinessManager.getAnswerComments(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(CommentListActivity.this, "获取评论列表出现异常");
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			// The progress dialog is dismissed on every completion path, including the null case
			// below.
			DialogUtil.getInstance().cancelPd();

			// request failed; the error was already reported in doInBackground
			if (msg == null) {
				return;
			}
			// A code of "1" means success. Any other code shows the server's message, leaves the
			// list unchanged and ends the pull.
			if ("1".equals(msg.getCode())) {
				onRefresh(msg.getList());
			} else {
				MyToast.makeTextShortTime(CommentListActivity.this, msg.getMsg());
				// a failed pull-up asks for the same page again next time
				if (!downFlag) {
					curPageNum -= 1;
				}
				pull_refresh_list.onRefreshComplete();
			}
		}
	}

	private void startTask(QueryBean query) {
		// Cancelling the running task stops its onPostExecute from running, so an older page
		// cannot land after a newer request has started.
		if (commentTask != null && !commentTask.isCancelled()) {
			commentTask.cancel(true);
		}
		commentTask = new LoadComment();
		commentTask.execute(query);
	}

	/**
	 * Example: page 1 returns 7 items and the list holds 7; a pull-up for page 2 returns 3 and it
	 * holds 10; page 3 returns an empty list, which sets noData and leaves 10. The next pull-up
	 * only shows a toast.
	 */
	private void onRefresh(List<BaseBean> list) {
		// The list and adapter are replaced before the size check, so an empty first page also
		// clears the rows that were shown.
		if (downFlag) {
			listItem = new LinkedList<BaseBean>();
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}

		// Only a non-null, zero-length page marks the end of data. A null list falls to the else
		// branch and clears noData. The empty-data background is only toggled on a full reload,
		// never when paging.
		if (list != null && list.size() == 0) {
			noData = true;
			if (downFlag) {
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
			}
		} else {
			noData = false;
			if (downFlag) {
				pull_refresh_list.setBackgroundResource(0);
			}
		}
		// Items are appended in server order, and the adapter is only notified when at least one
		// was added.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean item = list.get(i);
				listItem.add(item);
			}
			listItemAdapter.notifyDataSetChanged();
		}
		if (downFlag) {
			pull_refresh_list.onRefreshComplete();
		} else {
			pull_refresh_list.onRefreshComplete();
		}
	}

	private int REQUEST_COMMENT = 1;

	/**
	 * Sends a report through BusinessManager.postReport and shows a toast with the outcome; the
	 * comment list is not reloaded.
	 */
	private class PostReport extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage msg = null;
			try {
				msg = BusinessManager.postReport(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(CommentListActivity.this, "举报评论出现异常");
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			// request failed; the error was already reported in doInBackground
			if (msg == null) {
				return;
			}
			// A code of "1" shows a success toast; any other code shows the server's own message.
			if ("1".equals(msg.getCode())) {
				MyToast.makeTextShortTime(CommentListActivity.this, "举报成功");
			} else {
				MyToast.makeTextShortTime(CommentListActivity.this, msg.getMsg());
			}
		}
	}
}
