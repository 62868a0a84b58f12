/*
 * Screen for writing or editing an answer that may contain pictures. Intent extras supply the ids.
 * When both answerid and content are present, the existing answer is loaded and shown as HTML, and
 * the screen switches to edit mode. Picked pictures are inserted as image spans over [smile_n]
 * text, and their local paths are kept in images. On submit, each picture still in the text is
 * uploaded on its own task. Once urlMap holds one remote URL per remaining path, save() converts
 * the text to HTML, swaps in the URLs and posts it, either as a new answer or as an edit depending
 * on content.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.AnswerInfo;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.MyImageGetter;
import com.gartetro.component.URLDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class AnswerReleaseActivity extends BaseActivity {

	private TextView work_list_title;
	private EditText neirong;
	public static final int TO_SELECT_PHOTO = 7;
	private Button button_huida;
	private String questionid = null;
	private String specialid = null;
	private String answerid = null;
	private String answerContent = "";
	private String content = null;
	/**
	 * Shared request: ids are set once in OnCreate_My, save() adds the content, and Save and
	 * LoadAnswerInfo reuse it. Uploads build their own QueryBean.
	 */
	QueryBean query = new QueryBean();

	private int requestCode = 1;
	/**
	 * Sent back through setResult when publishing succeeds.
	 */
	public static final int resultCode = 1;

	private String picPath = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The picked path comes in the "photo_path" extra, so data must be present whenever the
		// result is 1.
		if (resultCode == 1 && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			File file = new File(picPath);
			if (file.exists()) {
				// 插入文本编辑框
				insertIntoEditText(picPath);
			} else {
				MyToast.makeTextShortTime(this, "选择图片不正确");
			}
		}

		if (requestCode == this.requestCode && resultCode == AnswerReleaseActivity.resultCode) {
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_answer_release);
		initUI();
		if (intent != null && intent.getExtras() != null) {
			specialid = intent.getExtras().getString("specialid");
			questionid = intent.getExtras().getString("questionid");
			content = intent.getExtras().getString("content");
			answerid = intent.getExtras().getString("answerid");
		}
		if (answerid != null)
			query.setAnswerid(answerid);
		query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		query.setQuestionid(questionid);
		query.setSpecialid(specialid);
		query.setStageid(((MyApplication) getApp()).getUser_2().getStageId());
		query.setIp(getLocalIpAddress());
		// Edit mode needs both answerid and content. content also picks the Save endpoint and the
		// success toast.
		if (answerid != null && content != null) {
			LoadAnswerInfo asyncTask = new LoadAnswerInfo();
			asyncTask.execute(query);
			work_list_title
					.setText(getResources().getString(
							R.string.title_activity_answer_release_edit));
		}
	}

	private void initUI() {
		work_list_title = (TextView) findViewById(R.id.work_list_title);
		neirong = (EditText) findViewById(R.id.neirong);
		button_huida = (Button) findViewById(R.id.button_huida);
		neirong.addTextChangedListener(new EditChangedListener());
		button_huida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmty(neirong)) {
					MyToast.makeTextShortTime(AnswerReleaseActivity.this,
							"请填写内容");
				} else {
					DialogUtil.getInstance().showPd(
							AnswerReleaseActivity.this,
							"正在发布回答,请稍候...", false);
					// Reset on every submit so URLs from an earlier attempt do not count toward
					// the upload completion check.
					urlMap = new HashMap<String, String>();
					if (images.size() == 0)
						save();
					else {
						// i is decremented after a removal so the next path, which moves into slot
						// i, is not skipped. A picture counts as still in the text while its image
						// is, i.e. while the HTML that save() sends holds its path; the [smile_i]
						// numbers no longer match the indices once an earlier picture is removed.
						String html = Html.toHtml(neirong.getText());
						for (int i = 0; i < images.size(); i++) {
							String path = images.get(i);
							// Html.toHtml writes an ImageSpan's source as a quoted src value, so
							// searching for the quoted path tells whether that picture's image is
							// still in the text.
							if (html.indexOf("\"" + path + "\"") > -1) {
								QueryBean query = new QueryBean();
								query.setMemberid(((MyApplication) getApp())
										.getUser_2().getMemberid());
								query.setFile(new File(path));
								UploadImg asyncTask = new UploadImg();
								asyncTask.execute(query);
							} else {// 清除不在正文中的图片
								images.remove(i--);
							}

						}
						// 所有图片都已从正文中删除时，不会有上传回调触发保存
						if (images.size() == 0)
							save();
					}
				}
			}
		});
	}

	/**
	 * Opens the crop screen for a 600×480 picture. The result returns to onActivityResult under
	 * TO_SELECT_PHOTO.
	 */
	public void selectImg(View view) {
		Intent intent = new Intent(this, CropPictureActivity.class);
		intent.putExtra("fixedRatio", false);
		intent.putExtra("ratioWidth", 1);
		intent.putExtra("ratioHeight", 0.8);
		intent.putExtra("width", 600);
		intent.putExtra("height", 480);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	private void initData(String content) {
		// MyImageGetter supplies drawables for the img tags, so an edited answer shows its
		// existing pictures in place.
		neirong.setText(Html.fromHtml(content, new MyImageGetter(this, neirong,
				URLDrawable.SIZE.MIDDLE), null));
	}

	// 插入正文的本地图片路径，下标与占位符[smile_i]对应
	private ArrayList<String> images = new ArrayList<String>();
	// 本地图片路径 -> 上传后的图片地址
	private Map<String, String> urlMap = new HashMap<String, String>();

	/**
	 * The span covers characters 1 to length-1, so the surrounding newlines stay plain text and
	 * the image sits on its own line. Example: after the first add, images.size() is 1, the tag is
	 * "\n[smile_0]\n" of length 11, and the span covers 1..10. The span's source is the path,
	 * which Html.toHtml later writes as src.
	 */
	private SpannableString getBitmapMime(String path) {
		// images.size()-1并不是代表当前插入图片的位置，而是为了让数据看起来整洁，与后面的索引无关
		String pathTag = "\n[smile_" + (images.size() - 1) + "]\n";
		SpannableString ss = new SpannableString(pathTag);
		ImageSpan span = new ImageSpan(new ImageUtil(context).getBitmap(path,
				URLDrawable.SIZE.MIDDLE), path, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 1, pathTag.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;

	}

	private void insertIntoEditText(String path) {
		images.add(path);

		SpannableString ss = getBitmapMime(path);
		// 将选择的图片追加到EditText中光标所在位置
		Editable et = neirong.getText();
		int start = neirong.getSelectionStart();
		et.insert(start, ss);
		neirong.setText(et);
		// Moves the cursor past the inserted block, newlines included.
		neirong.setSelection(start + ss.length());
	}

	/**
	 * Picks the toast by mode, clears the text, reports resultCode and closes the screen.
	 */
	private void success() {
		if (content == null)
			MyToast.makeTextShortTime(this, "回答问题成功");
		else
			MyToast.makeTextShortTime(this, "编辑问题成功");
		neirong.setText("");
		button_huida.setEnabled(true);
		setResult(resultCode);
		finish();
	}

	/**
	 * Serializes the current text, replaces each uploaded local path with its remote URL, and
	 * starts Save. The button stays disabled until Save fails or the screen finishes.
	 */
	private void save() {
		Editable et = neirong.getText();
		
		String html = Html.toHtml(et);
		
		// Html.toHtml writes non-ASCII characters as numeric entities, and unescaping turns them
		// back into plain characters before sending.
		html = StringEscapeUtils.unescapeHtml(html);
		// 将本地图片路径替换为上传后的地址
		for (String key : urlMap.keySet()) {
			html = html.replaceAll(key, urlMap.get(key));
		}
		query.setContent(html);
		Save asyncTask = new Save();
		asyncTask.execute(query);
		button_huida.setEnabled(false);
	}

	// 限制正文长度，并让光标不停在图片占位符内部
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		/**
		 * Maximum length; afterTextChanged undoes any edit that goes past it.
		 */
		private final int charMaxNum = 3000;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
			editStart = start;
			int selection = neirong.getSelectionStart();
			Editable et = neirong.getText();
			// Collects the start and end of every image span. An edit that begins exactly at one
			// of them moves the cursor one character outward, e.g. an edit at a span starting at 5
			// moves the cursor from 5 to 4.
			ImageSpan[] spans = et.getSpans(0, et.toString().length(),
					ImageSpan.class);
			List<Integer> sts = new ArrayList<Integer>();
			List<Integer> ens = new ArrayList<Integer>();

			for (ImageSpan span : spans) {
				sts.add(et.getSpanStart(span));
				ens.add(et.getSpanEnd(span));
			}
			// The checks selection != 0 and selection != s.length() keep the cursor from moving
			// outside the text.
			if (sts.contains(editStart) && selection != 0) {
				neirong.setSelection(selection - 1);
			}else if(ens.contains(editStart) && selection!=s.length()){
				neirong.setSelection(selection + 1);
			} 
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// End of the inserted text; typing 3 characters at offset 10 gives 13.
			editEnd = start + count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 文本改变不允许超过最大长度
			if (temp.length() > charMaxNum) {
				// 删去这次输入的文字(editStart到editEnd)，恢复到输入前的内容
				s.delete(editStart, editEnd);
				// Example: a 10-character paste at 2995 that goes past the limit is removed from
				// 2995 to 3005, and the cursor returns to 2995.
				int tempSelection = editStart;
				neirong.setText(s);
				neirong.setSelection(tempSelection);
				MyToast.makeTextShortTime(AnswerReleaseActivity.this, "内容超过最大字数限制");
			}
		}
	}

	/**
	 * Posts the answer: commentTopic for a new answer, commentEdit when editing. A result code of
	 * "1" counts as success; otherwise the button is re-enabled and the server message is shown.
	 */
	private class Save extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... p) {
			HttpMessage httpMessage = null;
			try {
				if (content == null)
					httpMessage = BusinessManager.commentTopic(p[0]);
				else
					httpMessage = BusinessManager.commentEdit(p[0]);
			} catch (Exception e) {
				showErrorMsg("提交服务器数据出现异常");
			}

			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage httpMessage) {
			DialogUtil.getInstance().cancelPd();
			if ("1".equals(httpMessage.getCode())) {
				success();
			} else {
				button_huida.setEnabled(true);
				showErrorMsg(httpMessage.getMsg());
			}
		}

	}

	/**
	 * Only the first bean is used, and it is taken as an AnswerInfo whose content is HTML.
	 */
	private void initAnswerInfo(List<BaseBean> beans) {
		if (beans != null && beans.size() > 0) {
			AnswerInfo answerInfo = (AnswerInfo) beans.get(0);
			answerContent = answerInfo.getContent();
			initData(answerContent);
		}
	}

	private class LoadAnswerInfo extends
			AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... q) {
			HttpMessage hm = null;
			try {
				hm = BusinessManager.getAnswerInfo(q[0]);
			} catch (Exception e) {
				showErrorMsg("获取回答详情出现异常");
			}
			return hm;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			if ("1".equals(result.getCode())) {
				initAnswerInfo(result.getList());
			} else
				showErrorMsg(result.getMsg());
		}
	}

	/**
	 * 异步上传图片
	 */
	private class UploadImg extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... q) {
			HttpMessage hm = null;
			try {
				hm = BusinessManager.uploadImg(q[0]);
			} catch (Exception e) {
				showErrorMsg("获取设置结果异常");
			}
			return hm;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			if ("1".equals(result.getCode())) {
				// The key is the file's absolute path, so save() can replace it in the HTML only
				// if the stored path is written the same way.
				urlMap.put(result.getQuery().getFile().getAbsolutePath(),
						result.getImgUrl());
				// 检查是否全部完毕
				if (urlMap.size() == images.size()) {
					save();
				}
			} else {
				// A failed upload hides the progress dialog and shows the message. save() is not
				// called, so nothing is posted.
				DialogUtil.getInstance().cancelPd();
				showErrorMsg(result.getMsg());
			}
		}
	}
}
