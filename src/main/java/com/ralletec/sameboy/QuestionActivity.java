/*
 * Shows one question with its paged list of answers, and lets the user answer, invite others to
 * answer, share, favourite and report it. OnCreate_My reads the question id from the intent and
 * starts two background loads with one shared QueryBean. LoadQuestionInfo fills the header views
 * and the fields that other actions read later: specialid, shoucang_flag, isanswer and shareUrl.
 * LoadAnswer passes each answer page to onRefresh, which rebuilds or extends listItem. The header
 * layout is drawn as adapter row 0 over a blank Answer placeholder. The first load, pull-down,
 * pull-up and a return from the answer or invite screens all go through startTask, driven by the
 * shared query, curPageNum and downFlag fields.
 */
package com.ralletec.sameboy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Answer;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.QuestionInfo;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.util.ShareUtil;
import com.ralletec.component.OnPullEvent;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.gartetro.base.BaseBean;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageCircleView;
import com.gartetro.component.ImageTagHandler;
import com.gartetro.component.MyImageGetter;
import com.gartetro.component.URLDrawable;

import java.util.LinkedList;
import java.util.List;

public class QuestionActivity extends BaseActivity implements IWeiboHandler.Response{
	 public static final int REQUSET=1;
	/**
	 * The inner ListView of pull_refresh_list; it holds the adapter, including each one rebuilt by
	 * onRefresh.
	 */
	ListView workList ;

	private PullToRefreshListView pull_refresh_list;
	private LinearLayout head;
	/**
	 * Backing list for CListAdapter. It is empty until the first onRefresh, so the header is not
	 * shown before then; after that index 0 holds a blank Answer that stands for the header row.
	 */
	private LinkedList<BaseBean> listItem;
	private CListAdapter listItemAdapter;
	/**
	 * True when the next answer page should replace the list (first load, pull-down, return from
	 * answer or invite); false when it should be appended (pull-up). Read by onRefresh and
	 * LoadAnswer.onPostExecute.
	 */
	Boolean downFlag = false;
	/**
	 * Page number sent with the next answer load; starts at 1, is raised before a pull-up load and
	 * lowered again if that load fails.
	 */
	int curPageNum = 1;
	/**
	 * Rows per page, written into the query only once, in OnCreate_My.
	 */
	int pageSize = 6;
	/**
	 * Set when the last answer page came back empty; while set, a pull-up shows a toast instead of
	 * loading.
	 */
	Boolean noData = false;
	/**
	 * One query object is shared by the question info load and every answer load; only its page
	 * and order change between calls.
	 */
	QueryBean query = new QueryBean();
	/**
	 * Sent as the sort order on every answer load; nothing in this class changes it.
	 */
	private String order = "hot";
	private String specialid=null;
	private String questionid=null;
	private LoadAnswer answerTask = null;
	/**
	 * Used as the request code for both the answer screen and the invite screen, so
	 * onActivityResult handles both alike.
	 */
	private int REQUEST_ANSWER=2 ;
	/**
	 * Parsed HTML body of the question, kept so the tap handler can re-render it expanded or
	 * collapsed without parsing again.
	 */
	private Spanned content = null;
	private int focusCount=0;
	private int answerCount=0;
	private TextView creater_stage;
	private TextView question_title;
	private TextView add_time;
	private TextView focus_count;
	private TextView answer_count;
	private TextView question_content;
	private LinearLayout button_huida;
	private LinearLayout button_yaoqinghuida;
	private AlertDialog shareDialog ;
	/**
	 * Favourite state used to draw the favourite button each time the share dialog opens.
	 */
	private boolean shoucang_flag;
	/**
	 * "1" blocks a second answer in answer(); the value comes from the question info.
	 */
	private String isanswer = "0";
	/**
	 * Null until the question info has loaded, so every share target gets null before then.
	 */
	private  String shareUrl = null;
	private IWeiboShareAPI sinaAPI;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// Result code 1 or 90 returned from either the answer or the invite screen reloads the
		// answer list from page 1, as a pull-down does. The query keeps its order.
		if((resultCode == AnswerReleaseActivity.resultCode || resultCode == Constants_xt.RESULT_BACK)
				&& requestCode == REQUEST_ANSWER){
			downFlag = true;
			curPageNum = 1;
			query.setPage(curPageNum);
			this.startTask(query);
		}
	}
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_question);
		this.initUI();
		// Without extras questionid stays null and no load is started, so the header and list stay
		// empty.
		if(this.intent != null && this.intent.getExtras()!=null){
			specialid = this.intent.getExtras().getString("specialid");
			questionid = this.intent.getExtras().getString("questionid");

		}
		if(questionid !=null){
			// This dialog is dismissed by LoadAnswer.onPostExecute, not by the question info load.
			DialogUtil.getInstance().showPd(this, "问题详情加载中...",false);
			// With downFlag set, the first answer page replaces the list and adds the header
			// placeholder.
			downFlag = true ;
			query.setQuestionid(questionid);
			query.setMemberid(((MyApplication)this.getApp()).getUser_2().getMemberid());
			query.setNum(pageSize);
			query.setPage(curPageNum);
			query.setOrder(order);
			// Both tasks receive the same QueryBean instance, and either may finish first.
			new LoadQuestionInfo().execute(query);
			this.startTask(query);
		}
		// The Weibo share API is created and registered on every create, before any response is
		// handled.
		sinaAPI = WeiboShareSDK.createWeiboAPI(this,"YOUR_SINA_APP_KEY");
		sinaAPI.registerApp();
		// On re-creation the launching intent may carry a Weibo share result, which is delivered
		// to onResponse.
		if (savedInstanceState != null) {
			sinaAPI.handleWeiboResponse(this.getIntent(), this);
		}
	}
	private void initUI() {
		// Created once and reused; share() sets its content and listeners on every show.
		shareDialog = new AlertDialog.Builder(this).create();
		shareDialog.setCanceledOnTouchOutside(true);
		// 下拉载入布局
		head = this.initHeadView();
		pull_refresh_list =(PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down refresh and pull-up paging on the same list.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downFlag = true ;
				// The reload runs 1000 ms later on the UI thread; the page is reset inside the
				// delayed block.
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						curPageNum = 1 ;
						query.setPage(curPageNum);
						query.setOrder(order);
						startTask(query);
					}
				}, 1000);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set at once, before the delayed block, so the result is treated as an append.
				downFlag = false ;
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!noData){
							// If page 2 is shown, this requests page 3; if that load fails,
							// LoadAnswer sets curPageNum back to 2.
							curPageNum++ ;
							query.setPage(curPageNum);
							query.setOrder(order);
							startTask(query);
						}else{
							MyToast.makeTextShortTime(QuestionActivity.this, "已经没有数据了");
							pull_refresh_list.onRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		pull_refresh_list.setOnPullEventListener(new OnPullEvent());
		// 列表数据
		listItem =new LinkedList<BaseBean>();
		 // This adapter is replaced on every load made with downFlag set.
		 listItemAdapter = new CListAdapter(this);
		workList.setAdapter(listItemAdapter);
		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// Row 0 is the header and opens nothing; any other row is cast to Answer, and its
				// id and creator id are passed with questionid to AnswerActivity.
				if(position !=0){
					String  answerid=  ((Answer)workList.getAdapter().getItem(position)).getId();
					String  createrid=  ((Answer)workList.getAdapter().getItem(position)).getCreaterId();
					Intent intent  = new Intent(QuestionActivity.this,AnswerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("answerid", answerid);
					bundle.putString("createrid", createrid);
					bundle.putString("questionid", questionid);
					intent.putExtras(bundle);
					QuestionActivity.this.startActivity(intent);
				}
			}
		});
	}
	private LinearLayout initHeadView() {
		// Inflated without a parent because CListAdapter returns this view as the row for position
		// 0.
		LinearLayout head = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_question_head, null);
		creater_stage = (TextView)head.findViewById(R.id.creater_stage);
		question_title =  (TextView)head.findViewById(R.id.question_title);
		add_time = (TextView) head.findViewById(R.id.add_time);
		focus_count = (TextView)head.findViewById(R.id.focus_count);
		answer_count =  (TextView)head.findViewById(R.id.answer_count);
		question_content = (TextView)head.findViewById(R.id.question_content);
		// Lets links inside the HTML question body respond to taps.
		question_content.setMovementMethod(LinkMovementMethod.getInstance());
		question_content.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the current collapsed state as a Boolean, set by setLines
						// with the content. Before the question info has loaded there is neither,
						// and a tap does nothing.
						if(content == null){
							return;
						}
						if((Boolean) v.getTag()){
							setLines(question_content, null, content);
						}else{
							setLines(question_content, 3, content);
						}
					}
				}
			);
		// The answer button goes through answer(), which checks isanswer; the invite button always
		// opens RequestAnswerActivity.
		button_huida = (LinearLayout)head.findViewById(R.id.button_huida);
		button_yaoqinghuida = (LinearLayout)head.findViewById(R.id.button_yaoqinghuida);
		button_huida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(v);
			}
		});
		button_yaoqinghuida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(QuestionActivity.this, RequestAnswerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("specialid", specialid);
				bundle.putString("questionid", questionid);
				intent.putExtras(bundle);
				QuestionActivity.this.startActivityForResult(intent, REQUEST_ANSWER);
			}
		});
		return head;
	}
	public void share(View v){
		// The dialog is shown first, then its window is set to the full display width, placed at
		// the bottom left and given the share layout; listeners are bound again on each call
		// because the views come from that new layout.
		shareDialog.show();
		android.view.WindowManager.LayoutParams params =shareDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		shareDialog.getWindow().setAttributes(params);
		shareDialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
		Window window = shareDialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_answer);
		ImageView  imageView_qq= (ImageView)window.findViewById(R.id.imageView_qq);
		ImageView  imageView_weibo= (ImageView)window.findViewById(R.id.imageView_weibo);
		ImageView  imageView_qzone= (ImageView)window.findViewById(R.id.imageView_qzone);
		ImageView  imageView_weixin= (ImageView)window.findViewById(R.id.imageView_weixin);
		ImageView  imageView_pyq= (ImageView)window.findViewById(R.id.imageView_pyq);
		LinearLayout layout_shoucang =(LinearLayout) window.findViewById(R.id.layout_shoucang);
		LinearLayout layout_jubao =(LinearLayout) window.findViewById(R.id.layout_jubao);
		// The favourite button reflects shoucang_flag, which is loaded from the question info and
		// updated after each successful toggle.
		if(shoucang_flag){
			selectShouCangLayout(layout_shoucang, true);
		}else{
			selectShouCangLayout(layout_shoucang, false);
		}
		imageView_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each target shares shareUrl with the current title text; towechat is called with
				// 0 here and 1 for the moments button below.
				ShareUtil.toQQ(shareUrl,question_title.getText().toString(),null,QuestionActivity.this);
				shareDialog.dismiss();
			}
		});
		imageView_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				WebpageObject mediaObject = new WebpageObject();
				// The Weibo message uses a fresh GUID as its identifier, a bundled logo as the
				// thumbnail and the current time in milliseconds as the request transaction.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = question_title.getText().toString();
				mediaObject.description = question_title.getText().toString();
				// 设置缩略图
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
				mediaObject.setThumbImage(bitmap);
				mediaObject.actionUrl = shareUrl;
				mediaObject.defaultText = "同龄圈";
				weiboMessage.mediaObject = mediaObject;
				// 初始化微博的分享消息
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				sinaAPI.sendRequest(QuestionActivity.this, request);
				shareDialog.dismiss();
			}
		});
		imageView_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.toQzone(shareUrl,question_title.getText().toString(),null,QuestionActivity.this);
				shareDialog.dismiss();
			}
		});
		imageView_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.towechat(0,shareUrl,question_title.getText().toString(),null,QuestionActivity.this);
				shareDialog.dismiss();
			}
		});
		imageView_pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.towechat(1,shareUrl,question_title.getText().toString(),null,QuestionActivity.this);
				shareDialog.dismiss();
			}
		});
		// The order field carries "1" when the button is selected (so the request removes the
		// favourite) and "0" otherwise; the button view rides along in the query so FocusQuestion
		// can flip it.
		layout_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QueryBean query= new QueryBean();
				query.setMemberid(((MyApplication)getApp()).getUser_2().getMemberid());
				query.setQuestionid(questionid);
				LinearLayout lv = (LinearLayout)v;
				if(lv.isSelected()){
					query.setOrder("1");
				}else{
					query.setOrder("0");
				}
				query.setTargetView(lv);
				new FocusQuestion().execute(query);
				shareDialog.dismiss();
			}
		});
		layout_jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // A report is sent only when the report layout is not selected; the dialog closes
				 // either way.
				 if(!v.isSelected()){
					 report();
				 } 
				 shareDialog.dismiss();
			}
		});
	}
	/**
	 * Marks the layout and its ImageView and TextView children as selected or not, and swaps the
	 * ImageView background between the on and off favourite icons; other child types are left
	 * alone.
	 */
	private void selectShouCangLayout(LinearLayout lv,Boolean flag){
		lv.setSelected(flag);
		for(int index =0 ;index<lv.getChildCount();index++){
			View v= lv.getChildAt(index);
			if(v instanceof ImageView ){
				if(flag){
					v.setBackgroundResource(R.drawable.share_collect_on_icon);
				}else{
					v.setBackgroundResource(R.drawable.share_collect_icon);
				}
				v.setSelected(flag);
			}else if(v instanceof TextView ){
				v.setSelected(flag);
			}
		}
	}
	/**
	 * Cancels the previous answer load unless it was already cancelled, so only the newest request
	 * reaches onRefresh.
	 */
	private void startTask(QueryBean query) {
		if (answerTask != null && !answerTask.isCancelled()) {
			answerTask.cancel(true);
		}
		answerTask = new LoadAnswer();
		answerTask.execute(query);
	}
	/**
	 * Also used for the header answer button; when the user has not answered yet it opens the
	 * answer screen with the current specialid, which the question info may have replaced.
	 */
	public void answer(View v){
		if(isanswer.equals("1")){
			MyToast.makeTextShortTime(this, "您已经回答过一次啦");
		}else{
			Intent intent=new Intent(QuestionActivity.this,AnswerReleaseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("specialid", specialid);
			bundle.putString("questionid", questionid);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, REQUEST_ANSWER);
		}
	}
	/**
	 * Only the first element is used. specialid is overwritten by the value from the server, and
	 * an empty count string counts as 0, so a focus count of "12" shows as 12 followed by the
	 * favourite label.
	 */
	private void initQuestionInfo(List<BaseBean> list) {
		if (list!=null && list.size() > 0) {
			QuestionInfo questionInfo = (QuestionInfo) list.get(0);
			if(questionInfo != null){
				specialid = questionInfo.getSpecialId();
				creater_stage.setText(questionInfo.getCreaterStage());
				question_title.setText(Html.fromHtml(questionInfo.getTitle()));
				add_time.setText(questionInfo.getAddTime());
				focusCount = questionInfo.getFocusCount().equals("")?0:Integer.valueOf(questionInfo.getFocusCount());
				focus_count.setText(focusCount+"收藏");
				answerCount= questionInfo.getAnswerCount().equals("")?0:Integer.valueOf(questionInfo.getAnswerCount());
				answer_count.setText(answerCount+"");
				String qcontent =questionInfo.getContent();
				qcontent= qcontent.trim();
				// Body images are loaded into question_content at small size, and the tag handler
				// opens ImageActivity; the body then starts collapsed to 3 lines.
				content = Html.fromHtml(qcontent,new MyImageGetter(this,question_content, URLDrawable.SIZE.SMALL),new ImageTagHandler(this,ImageActivity.class));
				setLines(question_content, 3, content);
				// Only "1" sets the flag; any other value leaves the current flag as it is.
				if(questionInfo.getConcern().equals("1")){
					shoucang_flag = true;
				}
				isanswer = questionInfo.getIsanswer();
				shareUrl = questionInfo.getShareUrl();
			}
		}
	}
	
	/**
	 * downFlag true means a first load or pull-down refresh. In that case the list and adapter are
	 * replaced, so page 1 starts from an empty list. When downFlag is false, new rows are appended
	 * for paging. An empty page sets noData, which stops further pull-up loads until a later
	 * non-empty page clears it.
	 */
	private void onRefresh(List<BaseBean> list) {
		if(downFlag){
			listItem =new LinkedList<BaseBean>();
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}
		// Only an empty non-null list sets noData. A null list falls into the else branch and
		// clears it.
		if( list !=null && list.size() == 0 ){
			noData =true;
			if(downFlag){
			}else{
			}
		} else{
			noData =false;
			if(downFlag){
			}else{
			}
		}
		// Reserves index 0 for the header, so a first page of 6 answers gives 7 items, with
		// answers at positions 1 to 6.
		if(listItem.size() == 0){
			listItem.add(new Answer());
		}
		if (list  !=null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i) ;
				listItem.add(bean);
			}
			// The adapter is notified only when rows were added; a replaced adapter with no rows
			// already shows just the header.
			listItemAdapter.notifyDataSetChanged();
		}
		if(downFlag){
			pull_refresh_list.onRefreshComplete();
		}else{
			pull_refresh_list.onRefreshComplete();
		}
	}
	
	//异步获取该问题的详细模型
	private class LoadQuestionInfo extends AsyncTask<QueryBean, Void, HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage result = null ;
			try {
				result = BusinessManager.getQuestionInfo(query[0]);
			} catch (Exception e) {
				QuestionActivity.this.showErrorMsg("获取问题详情出现异常");
			}
			return result;
		}
		@Override
		protected void onPostExecute(HttpMessage result) {
			// Code "1" fills the header; any other code shows the server's message.
			if(result == null){
				return;
			}
			if("1".equals(result.getCode())){
				QuestionActivity.this.initQuestionInfo(result.getList());
			}else{
				QuestionActivity.this.showErrorMsg(result.getMsg());
			}
		}
	}
	//异步收藏或取消收藏该问题
	private class FocusQuestion extends AsyncTask<QueryBean, Void, HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage result = null ;
			try {
				result = BusinessManager.focusQuestion(query[0]);
			} catch (Exception e) {
				QuestionActivity.this.showErrorMsg("收藏问题出现异常");
			}
			return result;
		}
		@Override
		protected void onPostExecute(HttpMessage result) {
			if(result == null){
				return;
			}
			// On success the button state and shoucang_flag are flipped together, so the next
			// opening of the dialog shows the new state.
			if("1".equals(result.getCode())){
				LinearLayout  lv = (LinearLayout)result.getTargetView();
				if(lv.isSelected()){
					QuestionActivity.this.shoucang_flag = false;
					selectShouCangLayout(lv, false);
					MyToast.makeTextShortTime(QuestionActivity.this, "取消收藏成功");
				}else{
					QuestionActivity.this.shoucang_flag = true;
					selectShouCangLayout(lv, true);
					MyToast.makeTextShortTime(QuestionActivity.this, "收藏成功");
				}
			}else{
				QuestionActivity.this.showErrorMsg(result.getMsg());
			}
		}
	}
	//异步获取回答列表
	private class LoadAnswer extends AsyncTask<QueryBean, Void, HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage result = null ;
			try {
				result = BusinessManager.getAnswerList(query[0]);
			} catch (Exception e) {
				QuestionActivity.this.showErrorMsg("获取回答列表出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			// The loading dialog is dismissed even when the result is null. The pull-to-refresh
			// indicator is completed on a code "1" result through onRefresh, and on a failure
			// here, where a failed pull-up also steps back to the page already shown.
			DialogUtil.getInstance().cancelPd();
			if(result == null){
				return;
			}
			if("1".equals(result.getCode())){
				QuestionActivity.this.onRefresh(result.getList());
			}else{
				if(!downFlag){
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
				QuestionActivity.this.showErrorMsg(result.getMsg());
			}
		}
	}
	/**
	 * Sends the report built in report() and shows a toast on code "1", or the server message
	 * otherwise.
	 */
	private class PostReport extends AsyncTask<QueryBean, Void, HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage result = null ;
			try {
				result = BusinessManager.postReport(query[0]);
			} catch (Exception e) {
				QuestionActivity.this.showErrorMsg("获取服务器数据出现异常");
			}
			return result;
		}
		@Override
		protected void onPostExecute(HttpMessage result) {
			if(result == null){
				return;
			}
			if("1".equals(result.getCode())){
				MyToast.makeTextShortTime(QuestionActivity.this, "举报成功");
			}else{
				QuestionActivity.this.showErrorMsg(result.getMsg());		
			}
		}
	}
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the view lookups.
	 */
	public final class ViewHolder {
		public TextView	creater_name;
		public ImageView expert;
		public ImageCircleView creater_avatar;
		public TextView	 comment_count;
		public TextView	 answer_content;
	} 
	public class CListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public CListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * The count includes the header placeholder at index 0.
		 */
		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position,View convertView, ViewGroup parent) {
			if(position==0){
				 return head;
			}else{
				 ViewHolder holder = null;
				 final Answer answer = (Answer) listItem.get(position);
				// The header view carries no tag, so when it comes back as convertView a new
				// answer row is inflated instead of reusing it.
				if (convertView == null || convertView.getTag()==null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.list_answer, null);
					holder.creater_avatar = (ImageCircleView) convertView.findViewById(R.id.imageView_creater_avatar);
					holder.expert =  (ImageView) convertView.findViewById(R.id.expert);
					holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
					holder.comment_count=(TextView) convertView.findViewById(R.id.comment_count);
					holder.answer_content=(TextView) convertView.findViewById(R.id.answer_content);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ImageUtil.getBitmap(holder.creater_avatar,answer.getCreaterAvatar());
				// The creator id is kept as the view tag for the click handler; an empty id opens
				// nothing.
				holder.creater_avatar.setTag(answer.getCreaterId());
				holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(StringUtils.isNotEmpty(v.getTag())){
							Intent intent=new Intent(QuestionActivity.this,PersonalActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("personid",v.getTag().toString());
							intent.putExtras(bundle);
							QuestionActivity.this.startActivity(intent);
						}
					}
				});
				holder.creater_name.setText(answer.getCreaterName());
				holder.creater_name.setTag(answer.getCreaterId());
				holder.creater_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(StringUtils.isNotEmpty(v.getTag())){
							Intent intent=new Intent(QuestionActivity.this,PersonalActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("personid",v.getTag().toString());
							intent.putExtras(bundle);
							QuestionActivity.this.startActivity(intent);
						}
					}
				});
				holder.comment_count.setText(answer.getAgreeCount()+" 个支持");
				holder.answer_content.setText(Html.fromHtml(answer.getContent()));
				// A creator type of "3" shows the expert icon; other types hide it, which also
				// resets recycled rows.
				if(answer.getCreaterMtype().equals("3")){
					holder.expert.setVisibility(View.VISIBLE);
				}else{
					holder.expert.setVisibility(View.GONE);
				}
				return convertView;
			}
		}
	}
	/**
	 * Marks the report target type as "question" in the order field and puts the current title
	 * after a report prefix in the content.
	 */
	public void report(){
		QueryBean query= new QueryBean();
		query.setMemberid(((MyApplication)getApp()).getUser_2().getMemberid());
		query.setQuestionid(questionid);
		query.setOrder("question");
		query.setContent("举报问题："+question_title.getText().toString());
		new PostReport().execute(query);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Delivers a Weibo share result that arrives while the activity is already running.
		sinaAPI.handleWeiboResponse(intent, this);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 成功, 1 取消, 2 失败
		switch (baseResp.errCode) {
		case 0:
			MyToast.makeTextShortTime(QuestionActivity.this, "微博分享成功");
			Toast.makeText(this, "ERR_OK", Toast.LENGTH_LONG).show();
			break;
		case 1:
			MyToast.makeTextShortTime(QuestionActivity.this, "取消微博分享");
			break;
		case 2:
			MyToast.makeTextShortTime(QuestionActivity.this, "微博分享失败");
			break;
		}
	}
}
