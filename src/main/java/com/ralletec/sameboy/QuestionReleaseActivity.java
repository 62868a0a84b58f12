/*
 * Runs the screen for posting a question with a short title field and an optional body where
 * cropped photos can be placed inline. The title watcher turns the submit and expand controls on
 * or off. Two body watchers block emoji, keep the cursor off image markers and cap the body at
 * 3000 characters. Submitting checks the title length, then doSave uploads each photo still
 * present in the body through UploadImg. Each upload result adds a local-path-to-URL entry to
 * urlMap, and when the entry count matches the photo list, save() swaps the paths for URLs in the
 * body HTML and posts it through Save.
 */
package com.ralletec.sameboy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.SaveQuestion;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.URLDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuestionReleaseActivity extends BaseActivity {

	/**
	 * Value 1 plays two roles: it is the result this screen returns after a successful post, and
	 * the result code onActivityResult expects from the photo crop screen.
	 */
	public static final int resultCode = 1;
	private String specialid = null;
	private String specialtitle = null;
	private LinearLayout layl_more = null;
	private TextView title = null;
	private TextView button_fabiao = null;
	private EditText neirong = null;
	private EditText neirong_bc = null;
	private ImageView image_photo;

	/**
	 * 是否重置文本内容
	 */
	private boolean resetText;

	/*
	 * 文本修改前的内容
	 */
	private CharSequence neirong_temp;

	/**
	 * 正在编辑中的文本光标位置
	 */
	private int cursorPos;

	/**
	 * 输入表情前的临时内容
	 */
	private String tmp;

	private final int neirong_charMaxNum = 100;

	private AlertDialog.Builder saveBuilder = null;

	// 选择相片
	public static final int TO_SELECT_PHOTO = 7;

	/**
	 * Starts equal to resultCode (1); the matching branch in onActivityResult does nothing.
	 */
	private int requestCode = resultCode;

	private String picPath = null;

	int curPageNum = 1;
	int pageSize = 4;
	QueryBean query = new QueryBean();
	String ct = "";
	// 照片集合
	private ArrayList<String> images = new ArrayList<String>();
	// 上传后的服务器地址
	private Map<String, String> urlMap = new HashMap<String, String>();
	private String text_title = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// The crop screen returns the chosen file path under "photo_path"; only a path that exists
		// on disk is inserted into the body.
		if (resultCode == QuestionReleaseActivity.resultCode && requestCode == TO_SELECT_PHOTO) {
			picPath = intentData.getStringExtra("photo_path");
			File file = new File(picPath);
			if(file.exists()){
				insertIntoEditText(picPath);
			}else{
				MyToast.makeTextShortTime(this, "选择图片不正确");
			}
			
		}

		if (requestCode == this.requestCode && resultCode == 1) {

		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_question_release);
		initUI();
		if (intent != null && intent.getExtras() != null) {
			specialid = intent.getExtras().getString("specialid");
			specialtitle = intent.getExtras().getString("specialtitle");
			text_title = intent.getExtras().getString("text_title");
		}
		if (specialid != null) {
			
		}
		// text_title from the starting intent prefills the title field.
		if(text_title != null){
			neirong.setText(text_title);
		}
		if (specialtitle != null) {
			title.setText("发布在'" + specialtitle + "'话题中");
		}

		// 第一次发布问答时弹出手势图片
		if (firstsQuestionGestureActivity()) {
			startActivity(new Intent(this, QuestionGestureActivity.class));
			finishFirstQuestionGestureActivity();
		}
	}

	private void initUI() {
		layl_more = (LinearLayout) findViewById(R.id.layl_more);
		title = (TextView) findViewById(R.id.title);
		button_fabiao = (TextView) findViewById(R.id.button_fabiao);
		image_photo = (ImageView)findViewById(R.id.image_photo);
		neirong = (EditText) findViewById(R.id.neirong);
		neirong_bc = (EditText) findViewById(R.id.neirong_bc);
		// Title watcher: when the new text is empty, both the expand row and the submit button
		// become unclickable. The empty check runs last, so it overrides the enable branch above
		// it.
		neirong.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				neirong_temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (neirong_temp.length() > neirong_charMaxNum) {
					MyToast.makeTextShortTime(QuestionReleaseActivity.this, "内容超过最大字数限制");
				}else{
					layl_more.setClickable(true);
					button_fabiao.setClickable(true);
				}
				if(s.length() == 0 ){
					layl_more.setClickable(false);
					button_fabiao.setClickable(false);
				}
				
				
			}
		});

		// Emoji filter: beforeTextChanged saves a copy of the text and the cursor, and
		// onTextChanged inspects the run inserted at that cursor. When the run holds emoji, the
		// saved copy is restored. resetText makes the callbacks fired by that setText skip their
		// checks, and onTextChanged clears the flag again.
		neirong_bc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText) {
					// The bounds test keeps subSequence in range; e.g. cursorPos 3, count 2 and
					// length 5 checks characters 3 to 4.
					if (count >= 2 && cursorPos + count <= s.length()) {// emoji表情在EditText中占两个字符位置
						CharSequence input = s.subSequence(cursorPos, cursorPos + count);
						if (StringUtils.containsEmoji(input.toString())) {
							resetText = true;
							MyToast.makeTextShortTime(context, "不支持输入Emoji表情符号");
							// 是表情符号就将文本还原为输入表情符号之前的内容
							neirong_bc.setText(tmp);

							Editable mEditable = neirong_bc.getText();
							Selection.setSelection(mEditable, mEditable.length());
						}
					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!resetText) {
					cursorPos = neirong_bc.getSelectionEnd();
					tmp = s.toString();
					// 这里用s.toString()而不直接用s是因为如果用s，
					// 那么，tmp和s在内存中指向的是同一个地址，s改变了，tmp也就改变了，那么表情过滤就失败了
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// A second watcher on the same body field adds cursor handling around photo markers and
		// the 3000-character cap.
		neirong_bc.addTextChangedListener(new EditChangedListener());
		button_fabiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isEmty(neirong)){
					MyToast.makeTextShortTime(QuestionReleaseActivity.this, "请填写问题描述");
					return;
				}
				
				checkNeiRong();
			}
		});

		// Expanding hides the title and the expand row and shows the body and the photo button;
		// back() reverses this.
		layl_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				neirong.setVisibility(View.GONE);
				layl_more.setVisibility(View.GONE);
				neirong_bc.setVisibility(View.VISIBLE);
				image_photo.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void back(View view) {
		if (neirong.getVisibility() == View.GONE) {
			neirong.setVisibility(View.VISIBLE);
			layl_more.setVisibility(View.VISIBLE);
			neirong_bc.setVisibility(View.GONE);
			image_photo.setVisibility(View.GONE);
		}else{
			setResult(Constants_xt.RESULT_BACK);
			finish();
		}
	}

	private SpannableString getBitmapMime(String path) {
		// The marker number is the index of the photo just added, e.g. the third photo gives
		// "\n[smile_2]\n". The span covers the bracketed text but not the two newlines. Its source
		// is the file path, so Html.toHtml writes it as <img src="path">, the form doSave and save
		// search for.
		String str = "\n[smile_" + (images.size() - 1) + "]\n";
		SpannableString ss = new SpannableString(str);
		ImageSpan span = new ImageSpan(new ImageUtil(context).getBitmap(path, URLDrawable.SIZE.MIDDLE), path, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 1, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private void insertIntoEditText(String path) {
		// The path must be added before getBitmapMime, because the marker number is taken from
		// images.size() - 1.
		images.add(path);
		SpannableString ss = getBitmapMime(path);
		Editable et = neirong_bc.getText();// 先获取edittext的内容
		int start = neirong_bc.getSelectionStart();
		et.insert(start, ss);// 设置ss要添加的位置
		neirong_bc.setText(et);
		// The cursor moves past the inserted marker; e.g. start 4 plus the 11-character
		// "\n[smile_0]\n" puts it at 15.
		neirong_bc.setSelection(start + ss.length());
	}
	
	private void doSave(){
		DialogUtil.getInstance().showPd(this, "正在发布问题,请稍候...", false);
		query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		// A new map makes sure URLs from an earlier attempt don't count toward the size check in
		// UploadImg.
		urlMap = new HashMap<String, String>();
		
		if(images.size() == 0){
			save();
		}else{
			// A photo whose image was deleted from the text is dropped and i is stepped back. A
			// photo is looked up by its path in the body's HTML, the text save() sends, since the
			// marker numbers no longer follow the list once a photo is dropped.
			for(int i = 0; i < images.size(); i++){
				String path = images.get(i);
				File file = new File(path);
				String etText = Html.toHtml(neirong_bc.getText());
				
				String mark = "<img src=\"" + path + "\">";
				if(etText.indexOf(mark)>-1){
					QueryBean query = new QueryBean();
					query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
					
					query.setFile(file);
					UploadImg upload = new UploadImg();
					// Uploads run asynchronously and in parallel; none of them calls save() here,
					// the last one to finish does.
					upload.execute(query);
				
				}else{
					images.remove(i);
					i--;
				}
				
			}
			// With every photo deleted from the text no upload reports back, so save here.
			if(images.size() == 0){
				save();
			}
		}
	}

	@SuppressLint("NewApi")
	private void checkNeiRong(){
		// Title length decides the path: 5 or fewer characters is rejected, 6 to 10 asks for
		// confirmation, and more than 10 saves directly. For example, 8 characters opens the
		// dialog.
		int nrLength = neirong.getText().length();
		if(nrLength <= 5){
			MyToast.makeTextShortTime(this, "内容字数太少，最少填写10字");
		}else if(nrLength > 5 && nrLength <= 10){
			// When getSystemRelease reports 3.0 or higher, the dialog uses the Holo light theme.
			if (getSystemRelease().floatValue() >= 3.0) {
				saveBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			} else {
				saveBuilder = new AlertDialog.Builder(context);
			}

			saveBuilder.setMessage("您的提问过短，是否发布？");
			saveBuilder.setTitle("发布提示");
			saveBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doSave();
					dialog.dismiss();
				}
			});
			saveBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			saveBuilder.create().show();
		}else{
			doSave();
		}
		
	}
	private void save(){
		SaveQuestion saveQuestion = new SaveQuestion();

		Editable et = neirong_bc.getText();
		String html = Html.toHtml(et);
		Iterator<String> keys = urlMap.keySet().iterator();
		String value = null;
		String key = null;
		// Each uploaded photo's local path in the HTML is replaced by its server URL.
		while (keys.hasNext()) {
			key = keys.next();
			value = urlMap.get(key);
			html = html.replaceAll(key, value);

		}

		saveQuestion.setTitle(neirong.getText().toString());
		saveQuestion.setIp(getLocalIpAddress());
		saveQuestion.setPosition("");
		saveQuestion.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		saveQuestion.setSpecialid((StringUtils.isNotEmpty(specialid) ? specialid : ""));
		saveQuestion.setStageid(String.valueOf(((MyApplication) getApp()).getUser_2().getStageId()));
		saveQuestion.setContent(html);
		// ispic is "1" when at least one photo was uploaded and "2" otherwise.
		if(urlMap.size() > 0){
			saveQuestion.setIspic("1");
		}else{
			saveQuestion.setIspic("2");
		}
		
		Save save = new Save();
		save.execute(saveQuestion);
		// Disabled while the request runs to stop a second submission; success() or an error
		// answer enables it again.
		button_fabiao.setEnabled(false);
	}
	
	private void success(){
		MyToast.makeTextShortTime(this, "发表问题成功");
		neirong.setText("");
		neirong_bc.setText("");
		button_fabiao.setEnabled(true);
		// Result code 1 tells the caller a question was posted, unlike RESULT_BACK from back().
		setResult(resultCode);
		finish();
	}

	/**
	 * Sends the question through BusinessManager.saveQuestion off the main thread, then closes the
	 * progress dialog on the main thread.
	 */
	private class Save extends AsyncTask<SaveQuestion, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(SaveQuestion... querys) {
			HttpMessage msg = null;
			try {
				msg = BusinessManager.saveQuestion(querys[0]);
			} catch (Exception e) {
				msg = null;
				showErrorMsg("提交服务器数据出现异常");
			}

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			DialogUtil.getInstance().cancelPd();
			
			if (msg.getCode() == "1") {
				success();
			} else {
				button_fabiao.setEnabled(true);
				showErrorMsg(msg.getMsg());
			}
		}
	}

	/**
	 * 
	 * 
	 * 功能描述：上传图片并获取图片地址
	 */
	private class UploadImg extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage msg = null;
			try {
				msg = BusinessManager.uploadImg(querys[0]);
			} catch (Exception e) {
				msg = null;
				showErrorMsg("获取设置结果异常");
			}

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			if (msg.getCode() == "1") {
				// The map key is the uploaded file's absolute path, the text that save() replaces
				// in the HTML.
				urlMap.put(msg.getQuery().getFile().getAbsolutePath(), msg.getImgUrl());
				// Only the last upload to report triggers save; e.g. with two photos the first
				// result leaves size 1 and the second brings it to 2.
				if(urlMap.size() == images.size()){
					save();
				}
			} else {
				//只要有一个上传失败，全部失败
				DialogUtil.getInstance().cancelPd();
				showErrorMsg(msg.getMsg());
				return;
			}

		}
	}

	/**
	 * 
	 * 
	 * 功能描述：选择照片
	 * 
	 * @param v
	 */
	public void selectImg(View v) {
		// The crop screen is asked for a 1 : 0.8 aspect ratio and a 500×400 output, which matches
		// that ratio.
		Intent intent = new Intent(this, CropPictureActivity.class);
		intent.putExtra("ratioWidth", 1);
		intent.putExtra("ratioHeight", 0.8);
		intent.putExtra("width", 500);
		intent.putExtra("height", 400);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}
	
	
	/**
	 * Keeps the cursor out of photo markers and undoes any edit that pushes the body past
	 * charMaxNum.
	 */
	class EditChangedListener implements TextWatcher {
	        private CharSequence temp;
	        private int editStart;

	        private int editEnd;
	        private final int charMaxNum = 3000;

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            temp = s;
	            editStart = start;
	            // editStart and editEnd bound the text about to be inserted, so afterTextChanged
	            // can remove exactly that text.
	            editEnd = start + after;
	            int selection = neirong_bc.getSelectionStart();
	            Editable et = neirong_bc.getText();
	            ImageSpan[] spans = et.getSpans(0, et.toString().length(), ImageSpan.class);
	            List<Integer> starts = new ArrayList<Integer>();
	            List<Integer> ends = new ArrayList<Integer>();
	            for (ImageSpan span : spans) {
	                starts.add(et.getSpanStart(span));
	                ends.add(et.getSpanEnd(span));
	            }
	            // An edit at the start of an image span moves the cursor back by one, and an edit
	            // at its end moves it forward by one. This nudges the cursor off the marker's edge
	            // onto the newline beside it.
	            if (starts.contains(editStart)) {
	                neirong_bc.setSelection(selection - 1);
	            } else if (ends.contains(editStart)) {
	            	neirong_bc.setSelection(selection + 1);
	            }
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	           

	            // Over 3000 characters, the text just entered is deleted and the cursor is set
	            // back at the edit point.
	            if (temp.length() > charMaxNum) {
	                // For example, with 2998 characters and a 5-character paste at position 10,
	                // characters 10 to 15 are deleted, bringing the length back to 2998.
	                s.delete(editStart, editEnd);
	                int tempSelection = editStart;
	                neirong_bc.setText(s);
	                neirong_bc.setSelection(tempSelection);
	                MyToast.makeTextShortTime(QuestionReleaseActivity.this, "内容超过最大字数限制");
	            }
	        }
	    }

}
