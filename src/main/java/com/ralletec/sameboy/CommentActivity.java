/*
 * Collects a comment on an answer, or a reply to another comment, in a popup-style screen.
 * OnCreate_My copies ids and names from the intent into query and sets the title. The submit
 * button sends query through the Save task, and success() returns resultCode to the caller and
 * closes. Touches that reach the activity itself close it, while taps on the inner pop_layout only
 * show a hint.
 */
package com.ralletec.sameboy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.MyToast;

/**
 * 编辑点评
 * 
 */
public class CommentActivity extends BaseActivity {
	/**
	 * Result passed to setResult after a successful post. It is static and not final, so assigning
	 * it anywhere changes what every later instance returns.
	 */
	public static int resultCode = 1;
	private EditText neirong;
	private LinearLayout layout;// 父布局
	private Button button_submit;
	private TextView work_list_title;
	private RelativeLayout activity_comment_layout;
	/**
	 * All six values come from intent extras and stay null when absent; commentid and
	 * commentmemberid both being set marks a reply to a comment.
	 */
	private String answerid = null, receiveid = null, receivename = null,
			commentid = null, commentmemberid = null, commentname = null;
	QueryBean query = new QueryBean();

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
		initUI();
		// 接收参数
		if (intent != null && intent.getExtras() != null) {
			answerid = intent.getExtras().getString("answerid");
			receiveid = intent.getExtras().getString("receiveid");
			receivename = intent.getExtras().getString("receivename");
			commentid = intent.getExtras().getString("commentid");
			commentmemberid = intent.getExtras().getString("commentmemberid");
			commentname = intent.getExtras().getString("commentname");
		}
		// 设置标题
		if (commentid != null && commentmemberid != null) {
			query.setCommentid(commentid);
			query.setCommentmemberid(commentmemberid);
			work_list_title.setText("回复 " + commentname + " 的评论");
		} else if (receivename != null) {
			work_list_title.setText("评论 " + receivename + " 的回答");
		}
		// Member, answer and receiver ids are set in both modes; submission later sends nothing
		// unless answerid and receiveid are non-null.
		query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		query.setAnswerid(answerid);
		query.setReceiveid(receiveid);

	}

	@Override
	public void initSystemBar() {
	}

	/**
	 * Touches not taken by a child view close the screen, which gives the popup its
	 * close-on-outside-tap behaviour.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void cancel(View v) {
		finish();
	}

	private void initUI() {
		activity_comment_layout = (RelativeLayout) findViewById(R.id.activity_comment_layout);
		ViewGroup.LayoutParams pp = activity_comment_layout.getLayoutParams();
		// Sets the layout width to the full display width; multiplying and then dividing by 100
		// leaves the value unchanged, for example 1080 * 100 / 100 = 1080.
		pp.width = this.getWindowManager().getDefaultDisplay().getWidth() * 100 / 100;
		activity_comment_layout.setLayoutParams(pp);
		
		work_list_title = (TextView) findViewById(R.id.work_list_title);
		button_submit = (Button) findViewById(R.id.button_submit);
		neirong = (EditText) findViewById(R.id.neirong);
		/**
		 * 提交
		 */
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast. When replying to a comment, the text gets the
				// target's name as a prefix, for example 回复 A：thanks.
				if (isEmty(neirong)) {
					MyToast.makeTextShortTime(CommentActivity.this, "请填写内容");
				} else if (answerid != null && receiveid != null) {
					if (commentmemberid != null) {
						query.setContent("回复 " + commentname + "："
								+ neirong.getText().toString());
					} else {
						query.setContent(neirong.getText().toString());
					}
					new Save().execute(query);
					// Submit is disabled while the request runs and re-enabled in success() or
					// on a failure, so the user can send again.
					button_submit.setEnabled(false);
				}
			}
		});
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// Taps inside the popup are consumed here and only show a hint, so they never reach
		// onTouchEvent and do not close the screen.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyToast.makeTextShortTime(getApplicationContext(),
						"提示：点击窗口外部关闭窗口");
			}
		});

	}

	/**
	 * 编辑成功
	 */
	private void success() {
		// Clears the input, re-enables submit, reports resultCode to the caller and closes.
		MyToast.makeTextShortTime(this, "评论成功");
		neirong.setText("");
		button_submit.setEnabled(true);
		setResult(resultCode);
		finish();
	}

	/**
	 * 发表帖子评论
	 * 
	 */
	private class Save extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			// A thrown exception leaves the result null, so onPostExecute returns early.
			HttpMessage httpMessage = null;
			try {
				// 提交评论到服务器
				httpMessage = BusinessManager.answerComment(params[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(CommentActivity.this,
						"提交服务器数据出现异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			// 请求异常时已提示错误
			if (result == null) {
				return;
			}
			// Code "1" counts as success; any other code shows the server's message.
			if (result.getCode() == "1") {
				success();
			} else {
				MyToast.makeTextShortTime(CommentActivity.this, result.getMsg());
				button_submit.setEnabled(true);
			}
		}
	}
}
