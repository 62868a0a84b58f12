/*
 * Shows a paged, pull-to-refresh list of a member's collected questions, answers or articles, one
 * tab at a time, and opens the detail screen for a tapped row. OnCreate_My picks the member: the
 * logged-in user, or a personid passed in the intent. Each tab click or pull calls startTask,
 * whose LoadCollect task queries BusinessManager for the selected tab and hands a successful page
 * to onRefresh. The tabs, pull handlers, task and adapter share listItem, downFlag, curPageNum,
 * noData and query. downFlag must be set before each load so onRefresh knows whether to replace or
 * append, and the selected tab decides both the request and how getView casts each row.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Article;
import com.ralletec.bean.CommentInfo;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Question;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class MyCollectActivity extends BaseActivity {
	public static final int REQUSET = 1;
	private List<BaseBean> listItem;// List集合，存放列表数据
	private Button button_wenti ;
	private Button button_huida ;
	private Button button_article ;
	/**
	 * 下拉刷新部分
	 */
	private PullToRefreshListView pull_refresh_list;
	ListView workList;
	private CListAdapter listItemAdapter;// 自定义的继承BaseAdapter的类
	/**
	 * True when the next result is a first page that replaces listItem; false when it is a later
	 * page appended to it. It is set before every load.
	 */
	Boolean downFlag=false;
	/**
	 * Page last requested, starting at 1; a pull-up increments it and a failed pull-up takes it
	 * back by one.
	 */
	int curPageNum=1;
	int totalPages=0;
	int pageSize=10;
	Boolean noData=false;
	/**
	 * One query object is reused for every request: memberid and num are set once in OnCreate_My,
	 * and only the page changes afterwards.
	 */
	QueryBean query = new QueryBean();
	private String personid = null;//非登录人id
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collect);
		initUI();
		if (intent != null) {
			if (intent.getExtras() != null) {
				personid = intent.getExtras().getString("personid");
			}
		}
		// The first load counts as a first page, so its result replaces the empty list and may
		// show the no-data background.
		downFlag=true;
		// Defaults to the logged-in user's member id; it is overwritten just below when a personid
		// was passed in.
		query.setMemberid(((MyApplication)getApp()).getUser_2().getMemberid());
		// With a personid the screen shows that person's collections, and the title text changes
		// to match.
		if(personid!=null){
			((TextView) findViewById(R.id.work_list_title)).setText(getResources().getString(R.string.text_personal_shoucang));
			query.setMemberid(personid);
		}
		// Every later request keeps asking for pageSize (10) items per page.
		query.setNum(pageSize);
		query.setPage(curPageNum);
		startTask(query);
	}
	private void initUI(){//负责界面中的一些组件的初始化
		button_wenti = (Button)findViewById(R.id.button_wenti);
		button_huida = (Button)findViewById(R.id.button_huida);
		button_article = (Button)findViewById(R.id.button_article);
		button_wenti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog stays up until LoadCollect.onPostExecute cancels it.
				DialogUtil.getInstance().showPd(MyCollectActivity.this, "收藏加载中...",false);	
				// The buttons' selected state is what getView, onItemClick and LoadCollect read to
				// pick the row type and the request, so it must change before the reload starts.
				button_wenti.setSelected(true);
				button_huida.setSelected(false);
				button_article.setSelected(false);
				button_wenti.setTextColor(getResources().getColor(R.color.white));
				button_huida.setTextColor(getResources().getColor(R.color.black));
				button_article.setTextColor(getResources().getColor(R.color.black));
				
				// A tab switch always starts again from page 1 as a first page. The old tab's
				// rows are dropped at once, since getView casts every row for the tab now
				// selected, even when the load fails.
				downFlag=true;
				curPageNum=1;
				onRefresh(null);
				query.setPage(curPageNum);
				startTask(query);
			}
		});
		button_huida.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showPd(MyCollectActivity.this, "收藏加载中...",false);	
				button_huida.setSelected(true);
				button_wenti.setSelected(false);
				button_article.setSelected(false);
				button_huida.setTextColor(getResources().getColor(R.color.white));
				button_wenti.setTextColor(getResources().getColor(R.color.black));
				button_article.setTextColor(getResources().getColor(R.color.black));
				
				// Same reset as the question tab, so the list never holds beans of another tab
				// while this tab is selected.
				downFlag=true;
				curPageNum=1;
				onRefresh(null);
				query.setPage(curPageNum);
				startTask(query);
			}
		});
		
		button_article.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showPd(MyCollectActivity.this, "收藏加载中...",false);	
				button_article.setSelected(true);
				button_wenti.setSelected(false);
				button_huida.setSelected(false);
				button_article.setTextColor(getResources().getColor(R.color.white));
				button_huida.setTextColor(getResources().getColor(R.color.black));
				button_wenti.setTextColor(getResources().getColor(R.color.black));
				
				downFlag=true;
				curPageNum=1;
				onRefresh(null);
				query.setPage(curPageNum);
				startTask(query);
			}
		});
		// The question tab is selected at start, so the first load from OnCreate_My fetches
		// collected questions.
		button_wenti.setSelected(true);
		button_wenti.setTextColor(getResources().getColor(R.color.white));
		button_huida.setTextColor(getResources().getColor(R.color.black));
		button_article.setTextColor(getResources().getColor(R.color.black));
		
		this.pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		this.workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(this.workList);// 为ListView组件注册上下文菜单
		// 设置 下拉刷新,或加载更多 监听器
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// downFlag changes at once, but the request itself only starts after a one-second
				// delay.
				downFlag=true;
				// 下拉更新代码
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						curPageNum=1;
						query.setPage(curPageNum);
						startTask(query);
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				downFlag=false;
				// 上拉更新代码
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: page 2 came back empty, so noData is true and this pull-up
						// shows a toast and ends the pull without requesting page 3.
						if(!noData){
							curPageNum=curPageNum+1;
							query.setPage(curPageNum);
							startTask(query);
						}else {
							MyToast.makeTextShortTime(MyCollectActivity.this, "已经没有数据了");
							// No task runs on this path, so the pull indicator has to be closed
							// here directly.
							pull_refresh_list.onRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		pull_refresh_list.setOnPullEventListener(new OnPullEvent());
		listItem = new ArrayList<BaseBean>();
		listItemAdapter = new CListAdapter(this);
		this.workList.setAdapter(listItemAdapter);
		this.workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected tab decides which bean type each row holds. A question or an answer
				// opens only when its title is non-empty, while an article always opens.
				if(button_wenti.isSelected()){
					String questionid = ((Question) workList.getAdapter().getItem(position)).getId();
					String title = ((Question) workList.getAdapter().getItem(position)).getTitle();
					if (StringUtils.isNotEmpty(title)) {
						Intent intent = new Intent(MyCollectActivity.this, QuestionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("questionid", questionid);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else if(button_huida.isSelected()){
					// The answer screen is given the answer id, its question id and the creator
					// id, all read from the same CommentInfo row.
					String answerId = ((CommentInfo) workList.getAdapter().getItem(position)).getAnswerId();
					String questionId = ((CommentInfo) workList.getAdapter().getItem(position)).getQuestionId();
					String createrId = ((CommentInfo) workList.getAdapter().getItem(position)).getCreaterId();
					String title = ((CommentInfo) workList.getAdapter().getItem(position)).getQuestionTitle();
					if (StringUtils.isNotEmpty(title)) {
						Intent intent = new Intent(MyCollectActivity.this, AnswerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("answerid", answerId);
						bundle.putString("questionid", questionId);
						bundle.putString("createrid", createrId);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else{
					
					String articleid = ((Article) workList.getAdapter().getItem(position)).getId();
					Intent intent = new Intent(MyCollectActivity.this, ArticleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("articleid", articleid);
					intent.putExtras(bundle);
					startActivity(intent);
				
				}
				
			}
			
		});
	}
	
	private LoadCollect collectTask = null;
	private void startTask(QueryBean query) {
		// Only one load runs at a time. A still-running earlier task is cancelled, and AsyncTask
		// then skips its onPostExecute, so a late reply for an old page or tab is not applied.
		if (collectTask != null && !collectTask.isCancelled()) {
			collectTask.cancel(true);
		}
		collectTask = new LoadCollect();
		collectTask.execute(query);
	}

	/**
	 * Applies a fetched page. With downFlag the list and adapter are replaced first; otherwise the
	 * beans are appended to the current list. A tab switch calls it with null only to clear the
	 * list and close the pull.
	 */
	private void onRefresh(List<BaseBean> list) {
		if(downFlag){
			listItem = new ArrayList<BaseBean>();
			// A new adapter is set as well as a new list. ListView.setAdapter also drops recycled
			// rows, so getView is not handed a row whose holder was built for another tab.
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}
		// An empty page sets noData, which makes the next pull-up show a toast instead of
		// requesting page curPageNum+1. A null list leaves noData false and adds nothing.
		if(list!=null && list.size()==0){
			noData=true;
			if(downFlag){
				// The no-data background appears only when a first page is empty; an empty later
				// page keeps the rows already shown.
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
			}
		}else{
			noData=false;
			if(downFlag){
				pull_refresh_list.setBackgroundResource(0);
			}
		}
		if(list!=null && list.size()>0){
			for (int i = 0; i< list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem.add(bean);
			}
			// The adapter reads the listItem field directly, so a notify is enough after
			// appending.
			listItemAdapter.notifyDataSetChanged();
		}
		if (downFlag) {
			pull_refresh_list.onRefreshComplete();
		} else {pull_refresh_list.onRefreshComplete();
		}
	}
	
	/**
	 * Holds the views of an article row in the row's tag, so a reused row skips findViewById.
	 */
	public final class ArticleHolder{
		public LinearLayout line;
		public TextView acticel_title;
		public TextView special_name;
		public ImageView imageView;
		public String id;
	}
	/**
	 * 问题
	 */
	public final class QuestionHolder {
		public TextView title;
		public ImageCircleView creater_avatar;
		public TextView creater_name;
		public TextView add_time;
		public TextView answer_count;
	}
	/**
	 * 回答
	 */
	public final class AswerHolder{
		public ImageCircleView creater_avatar;
		public TextView creater_name;
		public TextView add_time;
		public TextView question_title;
		public TextView content;
	}
	/**
	 * 自定义适配器
	 * 
	 */
	public class CListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts the activity's listItem field, so replacing that list in onRefresh changes
			// what the adapter shows.
			return listItem.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// The row type follows the currently selected tab, so listItem must only hold beans
			// for that tab: Question for questions, CommentInfo for answers, Article otherwise.
			// The tab buttons' reset keeps this true.
			if(button_wenti.isSelected()){
				Question question = (Question) listItem.get(position);
				QuestionHolder holder = null;
				// 可以理解为从vlist获取view
				// 之后把view返回给ListView
				if (convertView == null) {
					holder = new QuestionHolder();
					convertView = mInflater.inflate(R.layout.list_question, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.creater_avatar = (ImageCircleView) convertView.findViewById(R.id.imageView_creater_avatar);
					holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
					holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
					holder.answer_count = (TextView) convertView.findViewById(R.id.answer_count);
					convertView.setTag(holder);// 绑定ViewHolder对象
				} else {
					holder = (QuestionHolder) convertView.getTag();// 取出ViewHolder对象
				}
				holder.title.setText(question.getTitle());
				// The creator id is stored in the avatar's tag and a fresh listener reads it at
				// click time, so a reused row opens the person it now shows, not the one it was
				// built for.
				ImageUtil.getBitmap(holder.creater_avatar,question.getCreaterAvatar());
				holder.creater_avatar.setTag(question.getCreaterId());
				holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An avatar with no creator id in its tag does nothing when tapped.
						if (StringUtils.isNotEmpty(v.getTag())) {
							Intent intent = new Intent(MyCollectActivity.this, PersonalActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("personid", v.getTag().toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				holder.creater_name.setText(question.getCreaterName());
				holder.add_time.setText(question.getAddTime());
				holder.answer_count.setText(question.getAnswerCount());
				
			}else if(button_huida.isSelected()){
				CommentInfo commentInfo = (CommentInfo) listItem.get(position);
				AswerHolder holder = null;
				if (convertView == null) {
					holder = new AswerHolder();
					convertView = mInflater.inflate(R.layout.list_aswer_collect, null);
					holder.creater_avatar = (ImageCircleView) convertView.findViewById(R.id.imageView_creater_avatar);
					holder.creater_name = (TextView) convertView.findViewById(R.id.creater_name);
					holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
					holder.question_title = (TextView) convertView.findViewById(R.id.question_title);
					holder.content = (TextView) convertView.findViewById(R.id.content);
					convertView.setTag(holder);
				} else {
					holder = (AswerHolder) convertView.getTag();
				}
				ImageUtil.getBitmap(holder.creater_avatar,commentInfo.getCreaterAvatar());
				holder.creater_avatar.setTag(commentInfo.getCreaterId());
				holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isNotEmpty(v.getTag())) {
							Intent intent = new Intent(MyCollectActivity.this, PersonalActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("personid", v.getTag().toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				
				holder.creater_name.setText(commentInfo.getCreaterName());
				holder.add_time.setText(commentInfo.getAddTime());
				holder.question_title.setText(commentInfo.getQuestionTitle());
				// The answer body is HTML and is rendered through Html.fromHtml instead of being
				// shown as raw markup.
				holder.content.setText(Html.fromHtml(commentInfo.getContent()));
				
			}else{
				Article article = (Article) listItem.get(position);
				ArticleHolder holder = null;
				// 可以理解为从vlist获取view
				// 之后把view返回给ListView
				if (convertView == null) {
					holder = new ArticleHolder();
					convertView = mInflater.inflate(R.layout.list_today, null);
					holder.acticel_title = (TextView) convertView.findViewById(R.id.acticel_title);
					holder.special_name = (TextView) convertView.findViewById(R.id.special_name);
					holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
					holder.line = (LinearLayout) convertView.findViewById(R.id.line);
					convertView.setTag(holder);// 绑定ViewHolder对象
				} else {
					holder = (ArticleHolder) convertView.getTag();// 取出ViewHolder对象
				}
	
				holder.id= article.getId();
				holder.acticel_title.setText(Html.fromHtml(article.getTitle()));
				// The label shows the category, falling back to the author when the category is
				// empty.
				if(StringUtils.isNotEmpty(article.getCategory())){
					holder.special_name.setText(article.getCategory());
				}else{
					holder.special_name.setText(article.getAuthor());
				}
				// Rows without an image hide the ImageView, so a reused row does not keep an
				// earlier picture.
				if(StringUtils.isNotEmpty(article.getImg())){
					holder.imageView.setVisibility(View.VISIBLE);
					ImageUtil.getBitmap(holder.imageView,article.getImg());
				}else {
					holder.imageView.setVisibility(View.GONE);
				}
				
				holder.line.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	/**
	 * 查询收藏列表
	 */
	private class LoadCollect extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				if(button_wenti.isSelected()){
					message = BusinessManager.getUserCollectQuestion(querys[0]);
				} else if(button_huida.isSelected()){
					message = BusinessManager.getUserCollectAnswer(querys[0]);
				}else {
					message = BusinessManager.getFocusArticle(querys[0]);
				}
			} catch (Exception e) {
				MyToast.makeTextShortTime(MyCollectActivity.this, "获取搜索结果出现异常");
			}
			return message;
		}
		@Override
		protected void onPostExecute(HttpMessage message) {
			// Closes the loading dialog that a tab click opened, whether the request succeeded or
			// failed.
			DialogUtil.getInstance().cancelPd();
			// Only code "1" is treated as success; any other code shows the server's message,
			// keeps the current list and ends the pull.
			if ("1".equals(message.getCode())) { 
				// On success the page goes to onRefresh, which reads downFlag to decide between
				// replacing the list and appending to it.
				onRefresh(message.getList());
			} else {
				showErrorMsg(message.getMsg());
				// a failed pull-up asks for the same page again next time
				if(!downFlag){
					curPageNum=curPageNum-1;
				}
				pull_refresh_list.onRefreshComplete();
			}
		}
	}

}
