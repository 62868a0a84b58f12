/*
 * Shows a paged, pull-to-refresh list of questions for the logged-in member and opens a question,
 * an author's page, search or the posting screen on taps. On create, the last saved first-page
 * JSON is read from the local database and shown at once, and a page-1 network load starts
 * straight after. LoadQuestion fetches a page through BusinessManager, and onRefresh either
 * replaces listItem (pull-down) or appends to it (pull-up). CListAdapter reads the listItem field
 * directly, so the activity can swap that list and the adapter sees it. downFlag, noData,
 * curPageNum and the single shared query carry state between the pull callbacks and the response
 * handler.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.ListCache;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Question;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageCircleView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionHotActivity extends BaseActivity {
	
	public static final int REQUSET = 1;
	
	private CListAdapter listItemAdapter;
	private PullToRefreshListView pull_refresh_list;
	/**
	 * Backing list for every CListAdapter instance; the adapter reads this field on each call, so
	 * assigning a new list here changes what the adapter shows.
	 */
	private LinkedList<BaseBean> listItem;
	
	ListView workList;
	/**
	 * True while the pending request is a page-1 refresh, whose rows replace the list and are
	 * cached; false for a pull-up, whose rows are appended.
	 */
	Boolean downFlag = false;
	int curPageNum = 1;
	int pageSize = 10;
	/**
	 * Set only when a response carries an empty list; while true, pull-up shows a toast instead of
	 * requesting the next page.
	 */
	Boolean noData = false;

	/**
	 * One query object serves every request; its page and order are changed in place just before
	 * each startTask.
	 */
	QueryBean query = new QueryBean();
	private LoginUser user;
	private TextView title;
	private TextView text_pop;
	/**
	 * Holds the one running load, so startTask can cancel it before starting the next.
	 */
	private LoadQuestion questionTask = null;
	private String questionJson = null;
	
	private String pop_text = "以下是与您相近阶段宝妈们正在遇到的问题";
	
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_question_hot);
		user = ((MyApplication) getApp()).getUser_2();

		initUI();
		
		//初始加载数据，分页，userid,
		query.setMemberid(user.getMemberid());
		// Requests 10 rows per page, starting from page 1.
		query.setNum(pageSize);
		query.setPage(curPageNum);
		initData(null);
		
		// The fixed id matches the one onRefresh writes, so this holds the last saved page-1
		// response.
		ListCache specialCache = getDbHelper(R.raw.sameboy).queryTableById(ListCache.class, "question_dongtai_hot");
		if ( specialCache!=null ) {
			questionJson = specialCache.getJson();
		}
		// Runs even with no cache; onRefreshJson always ends by starting the network load.
		onRefreshJson(questionJson); 
	}
	
	private void initUI(){
		title = (TextView) findViewById(R.id.title);
		title.setText(user.getStageName());
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);
		
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before the delayed request so the response handler treats the result as a
				// replacement of page 1.
				downFlag = true;
				// The request starts 1000 ms after the pull.
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						curPageNum = 1;
						query.setPage(curPageNum);
						query.setOrder("last");
						startTask(query);
					}
				}, 1000);
				// A pull-down always restores the default banner, even if initData had shown the
				// birth countdown.
				text_pop.setText(pop_text);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				downFlag = false;
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {

						if (!noData) {
							// For example page 2 becomes 3; if that response fails, onPostExecute
							// steps back to 2.
							curPageNum += 1;
							query.setPage(curPageNum);
							query.setOrder("last");
							startTask(query);
						} else {

							MyToast.makeTextShortTime(context, "已经没有数据了");
							// No task runs here, so the pull-up indicator must be released
							// directly.
							pull_refresh_list.onRefreshComplete();
						}
					}
				}, 1000);
			}

		});
		pull_refresh_list.setOnPullEventListener(new OnPullEvent());

		// 初始化Adapter
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(context);
		workList.setAdapter(listItemAdapter);

		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Uses the list's own adapter, which resolves the position exactly as the ListView
				// counts it.
				String questionid = ((Question) workList.getAdapter().getItem(pos)).getId();
				String specialid = ((Question) workList.getAdapter().getItem(pos)).getSpecialId();
				Intent intent = new Intent(context, QuestionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("specialid", specialid);// 专题ID
				bundle.putString("questionid", questionid);// 问题ID
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Must stay assigned before initData runs, which writes text_pop.
		text_pop=(TextView) findViewById(R.id.text_pop);

	}
	/**
	 * Builds the title from the stage name plus the index stage: a name "S" with index "12" gives
	 * "S+12", while an empty index, "0" or "-3" leaves just "S".
	 */
	public void initData(Intent data){
		user = ((MyApplication) getApp()).getUser_2();
		String stage = user.getStageName();
		if (StringUtils.isNotEmpty(user.getIndexStage()) && !user.getIndexStage().equals("0") && !user.getIndexStage().startsWith("-")) {
			stage = stage + "+" + user.getIndexStage();
		}
		title.setText(stage);
		
		// If the gestate value maps to "yun_h" but the stage day is empty, the banner is left
		// unchanged.
		if(StringUtils.isNotEmpty(user.getGestate())&&Constant.mapBABY_EXPECTED_FLIP.get(user.getGestate()).equals("yun_h")){
			Date cur=new Date();
			if (StringUtils.isNotEmpty(user.getStageDay())) {

				// Date.getMonth is zero-based, so March gives 2 and the +1 makes it 3.
				String text="今天"+(cur.getMonth()+1)+"月"+cur.getDate()+"日，"+user.getStageDay()+"天后宝宝出生";
				text_pop.setText(text);

			}
		}else{
			text_pop.setText(pop_text);
		}
	}
	/**
	 * Opens QuestionReleaseActivity with an empty bundle.
	 */
	public void fbwt(View v){
		Intent intent = new Intent(this, QuestionReleaseActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void openSearch(View v){
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}
	/**
	 * Loads one page off the main thread; a null result, from cancellation or an exception, makes
	 * onPostExecute do nothing.
	 */
	private class LoadQuestion extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			HttpMessage message = null;
			try {
				// Skips the request if this task was cancelled before it began.
				if (!isCancelled()) {
					message = BusinessManager.getQuestionByMember(params[0]);
							
				}
			} catch (Exception e) {
				QuestionHotActivity.this.showErrorMsg("获取问题列表出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// Dismisses the progress dialog before any result is handled.
			DialogUtil.getInstance().cancelPd();
			if (message != null && !isCancelled()) {
				// Code "1" marks success; anything else shows the server message and ends the
				// pull.
				if (message.getCode() == "1") {
					onRefresh(message);
				} else {
					// A failed pull-up steps back to the page already shown.
					if (!downFlag) {
						curPageNum -= 1;
					}
					pull_refresh_list.onRefreshComplete();
					showErrorMsg(message.getMsg());
				}
			}

		}

	}
	
	/**
	 * Cancels any earlier task, since each AsyncTask can run only once, then starts a new one with
	 * the shared query.
	 */
	private void startTask(QueryBean query){
		if (questionTask != null && !questionTask.isCancelled()) {
			questionTask.cancel(true);
		}
		questionTask = new LoadQuestion();
		questionTask.execute(query);
	}
	/**
	 * Rebuilds the list and adapter from cached JSON, then always starts a page-1 network refresh.
	 */
	private void onRefreshJson(String json){
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(context);
		workList.setAdapter(listItemAdapter);
		if(json!=null){
			JSONArray arrObj;
			try {
				// Expects {"result":[...]}; a missing key throws, leaving the rows parsed so far
				// in the list.
				arrObj = new JSONObject(json).getJSONArray("result");
				for (int i = 0; i < arrObj.length(); i++) {
					JSONObject obj = arrObj.getJSONObject(i);
					
					Question question = new Question();
					question.setId(obj.getString("question_id"));
					question.setTitle(obj.getString("question_title"));
					question.setCreaterId(obj.getString("member_id"));
					question.setCreaterName(obj.getString("creater_name"));
					question.setCreaterAvatar(obj.getString("creater_avatar"));
					question.setAddTime(obj.getString("add_time"));
					// A JSON null comes back from getString as the text "null", which is shown as
					// a count of 0.
					question.setAnswerCount(obj.getString("answer_count").equals("null")?"0":obj.getString("answer_count"));
					question.setSpecialId(obj.getString("special_id"));
					question.setSpecialName(obj.getString("special_name"));
					question.setIspic(obj.getString("ispic"));
					question.setIsexpert(obj.getString("isexpert"));
					// stage and answer_content are optional and stay unset when absent.
					if (obj.has("stage")) {
						question.setStage(obj.getString("stage"));
					}
					if (obj.has("answer_content")) {
						question.setAnswerContent(obj.getString("answer_content"));
					}
					listItem.add(question);
				}
				listItemAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				
			}
		}
		pull_refresh_list.onRefreshComplete();
		// Marks the coming response as a refresh, so it replaces the cached rows and re-saves the
		// cache.
		downFlag = true;
		query.setOrder("last");
		startTask(query);
	}
	/**
	 * Applies a successful response: caches page 1, updates noData and the empty background, then
	 * either rebinds visible rows in place, swaps the adapter or appends.
	 */
	private void onRefresh(final HttpMessage message) {
		
		String json = message.getResultJson();
		
		// Only refreshes are cached, so the stored JSON is always a first page.
		if(json!=null&&downFlag){
		ListCache cache=new ListCache();
		cache.setId("question_dongtai_hot");
		cache.setJson(json);
		this.getDbHelper(R.raw.sameboy).saveObject(ListCache.class, cache);
		}
		// Items are later cast to Question, both here and in the adapter.
		List<BaseBean> list = message.getList();
		
		if (downFlag) {
			// A refresh starts a fresh list; a pull-up keeps the current one and appends to it.
			listItem = new LinkedList<BaseBean>();
		}
		
		// A null list counts as "more data". Only an empty list sets noData, which stops further
		// page increments and, on a refresh, shows the empty background.
		if (list == null || list.size() != 0) {
			noData = false;
			if(downFlag){
				pull_refresh_list.setBackgroundResource(0);
			}
		}else{
			noData = true;
			if(downFlag){
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
				// On an empty refresh listItem is already a new empty list, so this clears the
				// shown rows.
				listItemAdapter.notifyDataSetChanged();
			}
			
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean=list.get(i);
				listItem.add(bean);
				
			}
			// When a refresh returns as many rows as the list already shows (its count without the
			// pull header and footer), the visible rows are rewritten in place instead of swapping
			// the adapter, so the list keeps its scroll position. getChildAt indexes visible
			// children only, from the first visible position with the header counted, so rows
			// without a view are skipped and left to getView.
			if(downFlag&&listItem.size()==workList.getCount()-workList.getHeaderViewsCount()-workList.getFooterViewsCount()){
				
				// For example, 10 rows on screen and a refresh returning 10 take this path; a
				// refresh returning 8 takes the else branch.
				for (int i = 0; i < listItem.size(); i++) {
					Question question=(Question) listItem.get(i);
					// With one header and first visible position 0, row 0 is child 1; with first
					// visible position 3, row 0 gives child -2, which yields null and is skipped.
					View v =workList.getChildAt(i+workList.getHeaderViewsCount()-workList.getFirstVisiblePosition());
					if(v!=null){
						ViewHolder holder = (ViewHolder) v.getTag();
						
						// A different id means the row now holds another question and is rebound
						// fully; the same id updates only the parts that can differ.
						if(!holder.id.equals(question.getId())){
							
							holder.id = question.getId();
							holder.question_title.setText(question.getTitle());
							//1. 有答案，显示答案的图像与内容 2.没有答案时显示"XXXX 宝妈向你求助"
							if (StringUtils.isNotEmpty(question.getAnswerContent())) {
								holder.creater_avatar.setVisibility(View.VISIBLE);
								ImageUtil.getBitmap(holder.creater_avatar, question.getCreaterAvatar());
								holder.creater_name.setText(Html.fromHtml(question.getAnswerContent().replaceAll("\t", "")));
								holder.wolaihuida.setVisibility(View.GONE);
								holder.creater_avatar.setTag(question.getCreaterId());
								holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(StringUtils.isNotEmpty(v.getTag())){
											Intent intent = new Intent(context, PersonalActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("personid", v.getTag().toString());
											intent.putExtras(bundle);
											startActivity(intent);
										}
									}
								});
								holder.imageView_mem.setVisibility(View.GONE);
							} else {
								holder.creater_avatar.setVisibility(View.GONE);
								holder.imageView_mem.setVisibility(View.VISIBLE);
								holder.creater_name.setText(question.getCreaterName() + " 宝妈向你求助");
								holder.wolaihuida.setVisibility(View.VISIBLE);
							}
							if (question.getIsexpert().equals("1")) {
								holder.expert = true;
								holder.imageView_seal.setVisibility(View.VISIBLE);
							} else {
								holder.expert = false;
								holder.imageView_seal.setVisibility(View.GONE);
							}
							// Storing the question lets the next refresh compare its title and
							// name against this one.
							holder.question = question;
						}else{
							// Same question: the title is rewritten only when it changed.
							if(!holder.question.getTitle().equals(question.getTitle())){
								holder.question_title.setText(question.getTitle());
							}
							//1. 有答案，显示答案的图像与内容 2.没有答案时显示"XXXX 宝妈向你求助"
							if (StringUtils.isNotEmpty(question.getAnswerContent())) {
								holder.creater_avatar.setVisibility(View.VISIBLE);
								holder.creater_name.setText(Html.fromHtml(question.getAnswerContent().replaceAll("\t", "")));
								holder.wolaihuida.setVisibility(View.GONE);
								// 头像每次都取（多从缓存）：getView把tag换成作者id后，迟到的下载不会赋给头像
								ImageUtil.getBitmap(holder.creater_avatar, question.getCreaterAvatar());
								holder.creater_avatar.setTag(question.getCreaterId());
								holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(StringUtils.isNotEmpty(v.getTag())){
											Intent intent = new Intent(context, PersonalActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("personid", v.getTag().toString());
											intent.putExtras(bundle);
											startActivity(intent);
										}
									}
								});
								holder.imageView_mem.setVisibility(View.GONE);
								if (question.getIsexpert().equals("1")) {
									holder.expert = true;
									holder.imageView_seal.setVisibility(View.VISIBLE);
								} else {
									holder.expert = false;
									holder.imageView_seal.setVisibility(View.GONE);
								}
							} else {
								
								holder.creater_avatar.setVisibility(View.GONE);

								holder.imageView_mem.setVisibility(View.VISIBLE);
								holder.wolaihuida.setVisibility(View.VISIBLE);
								// The help text is rewritten only when the creator name changed.
								if(!holder.question.getCreaterName().equals(question.getCreaterName())){
									holder.creater_name.setText(question.getCreaterName() + " 宝妈向你求助");
								}
							}

						}
					
					}
				}
				
			}else{
				// A refresh with a different row count gets a new adapter, which resets the list;
				// a pull-up only notifies, keeping the scroll position.
				if (downFlag) {
					listItemAdapter = new CListAdapter(context);
					workList.setAdapter(listItemAdapter);
				}
				listItemAdapter.notifyDataSetChanged();
			}
			
		}
		// Ends the pull indicator whatever the response contained.
		pull_refresh_list.onRefreshComplete();
		
	
	}

	/**
	 * Stored as the tag of each row view; id and question record what the row shows, which
	 * onRefresh compares during in-place updates.
	 */
	public final class ViewHolder {
		public String id;
		public ImageCircleView creater_avatar;
		public TextView creater_name;
		public TextView wolaihuida;
		public TextView question_title;
		public ImageView imageView_mem;
		public Boolean expert;
		public Question question;
		public ImageView imageView_seal;
		public View view;
	}

	/**
	 * Reads the activity's listItem at call time rather than holding its own copy.
	 */
	public class CListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int pos) {
			return listItem.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Every item reports id 0; item taps use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Question question=(Question) listItem.get(position);
			ViewHolder holder = null;
			// A new row inflates the layout and caches its views in a holder; a recycled row
			// reuses the holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_dongtai, null);
				holder.question = question;
				holder.question_title = (TextView) convertView.findViewById(R.id.question_title);
				holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
				holder.wolaihuida = (TextView) convertView.findViewById(R.id.wolaihuida);
				holder.creater_avatar = (ImageCircleView) convertView.findViewById(R.id.imageView_creater_avatar);
				holder.imageView_mem = (ImageView) convertView.findViewById(R.id.imageView_mem);
				holder.imageView_seal = (ImageView) convertView.findViewById(R.id.imageView_seal);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			

			holder.id = question.getId();
			// The title is rendered as HTML here.
			holder.question_title.setText(Html.fromHtml(question.getTitle()));
			//1. 有答案，显示答案的图像与内容 2.没有答案时显示"XXXX 宝妈向你求助"
			if (StringUtils.isNotEmpty(question.getAnswerContent())) {
				holder.creater_avatar.setVisibility(View.VISIBLE);
				ImageUtil.getBitmap(holder.creater_avatar, question.getCreaterAvatar());
				holder.creater_name.setText(Html.fromHtml(question.getAnswerContent().replaceAll("\t", "")));
				holder.wolaihuida.setVisibility(View.GONE);
				holder.creater_avatar.setTag(question.getCreaterId());
				holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(StringUtils.isNotEmpty(v.getTag())){
							Intent intent = new Intent(context, PersonalActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("personid", v.getTag().toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				holder.imageView_mem.setVisibility(View.GONE);
			} else {
				holder.creater_avatar.setVisibility(View.GONE);
				holder.imageView_mem.setVisibility(View.VISIBLE);
				// Rows without an answer show the question's stage before the help text.
				holder.creater_name.setText(question.getStage() + " 宝妈向你求助");
				holder.wolaihuida.setVisibility(View.VISIBLE);
			}
			if (question.getIsexpert().equals("1")) {
				holder.expert = true;
				holder.imageView_seal.setVisibility(View.VISIBLE);
			} else {
				holder.expert = false;
				holder.imageView_seal.setVisibility(View.GONE);
			}
			holder.question = question;
			// Keeps the row view on the holder alongside its bound question.
			holder.view = convertView;
			return convertView;
		}
	}

}
