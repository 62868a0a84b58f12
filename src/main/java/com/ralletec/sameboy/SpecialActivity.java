/*
 * Shows one topic's details (image, title, counts and an HTML description) above a paged
 * pull-to-refresh list of its questions, sorted by "hot" or "last". OnCreate_My reads specialid
 * from the extras, fills the shared QueryBean and starts LoadSpecialInfo for the header and
 * LoadQuestion for the first page. Every list request goes through startTask. Before it, the
 * caller sets downFlag, curPageNum and the order, and onRefresh then reads downFlag to decide
 * whether the returned rows replace the list or are appended. Follow state is toggled through
 * FocusSpecial, and the last state is handed back to the caller in back.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Question;
import com.ralletec.bean.SpecialInfo;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageCircleView;
import com.gartetro.component.RoundConerImage;

import java.util.LinkedList;
import java.util.List;

public class SpecialActivity extends BaseActivity{

	/**
	 * Header views, filled only by initSpecialInfo once the topic info has arrived.
	 */
	private TextView work_list_title, question_today_count, answer_today_count,
			question_count, answer_count;
	private TextView special_content;
	private Button button_last, button_hot, button_concern, button_fbwt;

	/**
	 * Result code checked in onActivityResult; it has the same value, 1, as REQUEST_QUESTION.
	 */
	public static final int REQUSET  = 1 ;
	
	private PullToRefreshListView pull_refresh_list;
	/**
	 * Rows read directly by CListAdapter; replaced by a new list whenever a page-1 load completes.
	 */
	private LinkedList<BaseBean> listItem;// 列表项
	private CListAdapter listItemAdapter;// 列表适配器

	/**
	 * True when the next result must replace the list (page 1), false when it is appended
	 * (pull-up); set by every caller before startTask.
	 */
	Boolean downFlag = false;
	/**
	 * One-based page number sent in the query; reset to 1 by every reload path and incremented
	 * only by pull-up.
	 */
	int curPageNum = 1;
	int totalPages = 0;
	/**
	 * Rows requested per page, sent as the query's num.
	 */
	int pageSize = 6;
	/**
	 * Set by onRefresh when a page comes back empty, and checked by pull-up before it asks for
	 * another page.
	 */
	Boolean noData = false;
	ListView workList;
	
	/**
	 * One query object shared by the info load and every list load; page and order are changed in
	 * place before each request.
	 */
	QueryBean query = new QueryBean();
	private String order = "hot" ;
	private String specialid = null;
	private RoundConerImage special_img;
	/**
	 * The single list task kept so startTask can cancel it before starting another.
	 */
	private LoadQuestion questionTask = null;
	/**
	 * Parsed topic description, kept so the expand/collapse tap can redraw it without parsing the
	 * HTML again.
	 */
	private Spanned content = null;
	//发布问题后重新加载数据
	private  int REQUEST_QUESTION = 1;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// Reloads the list from page 1, as a pull-down does, after QuestionReleaseActivity returns
		// with result code REQUSET (1) for REQUEST_QUESTION.
		if (resultCode == REQUSET && requestCode == REQUEST_QUESTION) {
			downFlag = true;
			curPageNum = 1;
			query.setPage(curPageNum);
			startTask(query);
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		// The layout must be set before initUI, because initUI looks up its views.
		setContentView(R.layout.activity_special);
		initUI() ;
		if(intent != null && intent.getExtras() != null ){
			specialid = intent.getExtras().getString("specialid") ;
		}
		// Without a specialid neither task is started, so the header stays blank and the list
		// stays empty.
		if(specialid != null ){
			// This dialog is dismissed by LoadQuestion.onPostExecute, whatever the response.
			DialogUtil.getInstance().showPd(SpecialActivity.this, "话题详情加载中...", false);
			downFlag = true;
			
			query.setSpecialid(specialid);
			query.setMemberid(((MyApplication)getApp()).getUser_2().getMemberid());
			query.setNum(pageSize);
			query.setPage(curPageNum);
			query.setOrder(order);
			new LoadSpecialInfo().execute(query);
			//加载最热的问题列表
			startTask(query);
		}
	}
	
	private void initUI(){
		special_img = (RoundConerImage) findViewById(R.id.special_img) ;
		work_list_title = (TextView) findViewById(R.id.work_list_title);
		question_today_count = (TextView) findViewById(R.id.question_today_count);
		answer_today_count = (TextView) findViewById(R.id.answer_today_count);
		question_count = (TextView) findViewById(R.id.question_count);
		answer_count = (TextView) findViewById(R.id.answer_count);
		special_content = (TextView) findViewById(R.id.special_content);

		button_concern = (Button) findViewById(R.id.button_concern);
		button_fbwt = (Button) findViewById(R.id.button_fbwt);
		button_hot = (Button) findViewById(R.id.button_hot);
		button_last = (Button) findViewById(R.id.button_last);
		
		// The hot and last buttons follow the same steps: highlight the chosen button, switch the
		// order, and reload from page 1 with replacement.
		button_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showPd(SpecialActivity.this, "最热话题加载中...", false);
				button_hot.setTextColor(getResources().getColor(R.color.main));
				button_last.setTextColor(getResources().getColor(R.color.dblack));
				order = "hot";
				downFlag = true ;
				curPageNum = 1 ;
				query.setPage(curPageNum) ;
				query.setOrder(order);
				startTask(query);
			}

		});
		button_last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showPd(SpecialActivity.this, "最新话题加载中...", false);
				button_last.setTextColor(getResources().getColor(R.color.main));
				button_hot.setTextColor(getResources().getColor(R.color.dblack));
				order = "last";
				downFlag = true ;
				curPageNum = 1 ;
				query.setPage(curPageNum) ;
				query.setOrder(order);
				startTask(query);
			}
		});
		// Initial highlight matches the default order "hot".
		button_hot.setTextColor(getResources().getColor(R.color.main));
		button_last.setTextColor(getResources().getColor(R.color.dblack));
		// Opens the question release screen for a result; onActivityResult reloads the list when
		// it comes back.
		button_fbwt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecialActivity.this,QuestionReleaseActivity.class);
				Bundle bundle = new Bundle() ;
				bundle.putString("specialid", specialid);
				bundle.putString("specialtitle", work_list_title.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_QUESTION);
			}
		});
		special_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the expanded state, which setLines is expected to keep up to date.
				// A null line count shows the full content, and 4 shows it collapsed. Before the
				// topic info has loaded there is no tag and no content, so a tap does nothing.
				if(v.getTag() == null){
					return;
				}
				if((Boolean)v.getTag()){
					setLines(special_content, null, content);
				}else{
					setLines(special_content, 4, content);
				}
			}
		});

		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);
		// 下拉/上拉刷新监听
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downFlag = true;
				// The request is posted 1000 ms later rather than started at once; curPageNum is
				// reset only inside the delayed run.
				pull_refresh_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						curPageNum = 1;
						query.setPage(curPageNum);
						query.setOrder(order);
						startTask(query);
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up keeps the current rows so the next page is appended. The page number
				// advances only inside the delayed run, and only while noData is false.
				downFlag = false;
				pull_refresh_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (noData == false) {
							curPageNum++;
							query.setPage(curPageNum);
							query.setOrder(order);
							startTask(query);
						} else {
							MyToast.makeTextShortTime(SpecialActivity.this, "已经没有数据了");
							pull_refresh_list.onRefreshComplete();
						}
					}
				}, 1000);
			}
		});

		pull_refresh_list.setOnPullEventListener(new OnPullEvent());

		// Initial empty rows and adapter; onRefresh swaps in fresh instances on each page-1 load.
		listItem = new LinkedList<BaseBean>();// 列表项
		listItemAdapter = new CListAdapter(this);// 列表适配器

		workList.setAdapter(listItemAdapter);

		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every row is cast to Question, the only bean type this list renders.
				String questionid = ((Question)workList.getAdapter().getItem(position)).getId() ;
				Intent intent = new Intent(SpecialActivity.this,QuestionActivity.class);
				Bundle bundle = new Bundle() ;
				bundle.putString("specialid", specialid);
				bundle.putString("questionid", questionid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	public void back(View view) {
		// fouceFlag is null if follow was never toggled here, otherwise the last concern value
		// ("0" or "1") returned by FocusSpecial.
		getIntent().putExtra("fouceFlag", fouceFlag);
		setResult(Constants_xt.RESULT_BACK,getIntent());
		finish(); 
	}
	
	/**
	 * Cancelling the running task stops its onPostExecute from running (AsyncTask calls
	 * onCancelled instead), so only the latest request updates the list.
	 */
	private void startTask(QueryBean query) {
		if (questionTask != null && !questionTask.isCancelled()) {
			questionTask.cancel(true);
		}
		questionTask = new LoadQuestion();
		questionTask.execute(query);
	}

	/**
	 * Only the first bean is used; a null or empty list leaves the header as it is.
	 */
	private void initSpecialInfo(List<BaseBean> list) {
		if(list != null && list.size()>0){
			SpecialInfo specialInfo = (SpecialInfo) list.get(0);
			if(specialInfo != null){
				ImageUtil.getBitmap(special_img, specialInfo.getImg());
				work_list_title.setText(specialInfo.getTitle());
				question_today_count.setText("今日提问\n"+specialInfo.getQuestionTodayCount());
				answer_today_count.setText("今日回答\n"+specialInfo.getAnswerTodayCount());
				question_count.setText("全部提问\n"+specialInfo.getQuestionCount());
				answer_count.setText("全部回答\n"+specialInfo.getAnswerCount());
				content = Html.fromHtml(specialInfo.getContent());
				// The description starts collapsed at 4 lines.
				setLines(special_content, 4, content);
				// The button's tag carries the SpecialInfo, so focus and FocusSpecial can read and
				// flip its concern value.
				button_concern.setTag(specialInfo);
				// Concern "1" means the topic is already followed, so the button offers to
				// unfollow.
				if(specialInfo.getConcern().equals("1")){
					button_concern.setText("取消关注");
				}else{
					button_concern.setText("关注");
				}
			}
		}
	}
	
	/**
	 * Example: a pull-down returning 6 questions builds a new list and adapter and shows 6 rows; a
	 * later pull-up for page 2 returning 0 questions sets noData, keeps the 6 rows and leaves the
	 * background untouched.
	 */
	private void onRefresh(List<BaseBean> list){
		if (downFlag) {
			listItem = new LinkedList<BaseBean>();// 列表项
			listItemAdapter = new CListAdapter(this);// 列表适配器
			workList.setAdapter(listItemAdapter);
		}
		// An empty page sets noData, which blocks the next pull-up from requesting a further page.
		// A null list leaves noData as it was.
		if(list!=null && list.size() ==0){
			noData = true ;
			if(downFlag)
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
		}else{
			noData = false ;
			if(downFlag)
				pull_refresh_list.setBackgroundResource(0);
		}
		
		// Beans are appended in server order, and the adapter is notified only when something was
		// added.
		if(list!=null && list.size() >0){
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem.add(bean);
			}
			listItemAdapter.notifyDataSetChanged();
		}
		if (downFlag) 
			pull_refresh_list.onRefreshComplete();
		else
			pull_refresh_list.onRefreshComplete();
	}
	
	/***
	 * 
	 * 异步任务，与服务器连接
	 * 
	 * **/

	private class LoadSpecialInfo extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage result = null;
			try{
				result = BusinessManager.getSpecialInfo(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(SpecialActivity.this, "获取话题详情出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage m) {
			// A code of "1" marks success; any other code shows the server's message instead.
			if("1".equals(m.getCode())){
				initSpecialInfo(m.getList());
			}else{
				MyToast.makeTextShortTime(SpecialActivity.this, m.getMsg());
			}
		}
	}

	private class LoadQuestion extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage result = null;
			try{
				result = BusinessManager.getQuestionList(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(SpecialActivity.this, "获取问题列表出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage m) {
			// The progress dialog is closed before the code is checked, so it goes away on failure
			// too.
			DialogUtil.getInstance().cancelPd();
			if("1".equals(m.getCode())){
				onRefresh(m.getList());
			}else{
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (!downFlag) {
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
				MyToast.makeTextShortTime(SpecialActivity.this, m.getMsg());
			}
		}
	}

	/**
	 * The adapter has no rows of its own; it reads the outer listItem field, so it always shows
	 * whatever list that field currently holds.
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
			// Ids are not used; item clicks look rows up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Question bean = (Question) listItem.get(position);
			// Rows are inflated only when no recycled view is offered; otherwise the cached
			// ViewHolder in the view's tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_question, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.creater_avatar = (ImageCircleView) convertView
						.findViewById(R.id.imageView_creater_avatar);
				holder.creater_name = (TextView) convertView
						.findViewById(R.id.creater_name);
				holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
				holder.answer_count = (TextView) convertView
						.findViewById(R.id.answer_count);
				holder.pic = (ImageView) convertView.findViewById(R.id.pic);
				holder.expert = (ImageView) convertView
						.findViewById(R.id.expert);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.title.setText(bean.getTitle());
			ImageUtil.getBitmap(holder.creater_avatar, bean.getCreaterAvatar());
			// The creator id travels in the avatar's tag, and the listener is set again on every
			// bind, so a recycled row opens the profile of the creator it now shows.
			holder.creater_avatar.setTag(bean.getCreaterId());
			holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty creator id does not open a profile.
					if(StringUtils.isNotEmpty(v.getTag())){
						Intent intent = new Intent(SpecialActivity.this,PersonalActivity.class);
						Bundle bundle = new Bundle() ;
						bundle.putString("personid",v.getTag().toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			holder.creater_name.setText(bean.getCreaterName());
			holder.add_time.setText(bean.getAddTime());
			holder.answer_count.setText(bean.getAnswerCount());
			
			// A value of "1" shows the icon, and anything else hides it with GONE, so a recycled
			// row never keeps the icon of its previous question.
			if(bean.getIspic().equals("1")){
				holder.pic.setVisibility(View.VISIBLE);
			}else{
				holder.pic.setVisibility(View.GONE);
			}
			
			if(bean.getIsexpert().equals("1")){
				holder.expert.setVisibility(View.VISIBLE);
			}else{
				holder.expert.setVisibility(View.GONE);
			}
			
			return convertView;
		}

	}

	private String fouceFlag = null ;
	/**
	 * Sends "1" in the order field when the topic is currently followed and "0" when it is not;
	 * the button goes along as the target view so the result can update that same button.
	 */
	public void focus(View v) {
		Button button = (Button) v;
		SpecialInfo sp = (SpecialInfo)button.getTag();
		// The tag is set only once the topic info has loaded; until then a tap does nothing.
		if (sp == null) {
			return;
		}
		String specialid = sp.getId();
		QueryBean q = new QueryBean();
		q.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		q.setSpecialid(specialid);
		if(sp.getConcern().equals("1")){
			q.setOrder("1");
		}else{
			q.setOrder("0");
		}
		q.setTargetView(v) ;
		new FocusSpecial().execute(q) ;
	}
	
	
	private class FocusSpecial extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage result = null;
			try{
				result = BusinessManager.focusSpecial(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(SpecialActivity.this, "关注或取消关注出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage m) {
			if("1".equals(m.getCode())){
				Button button = (Button)m.getTargetView() ;
				SpecialInfo sp = (SpecialInfo)button.getTag();
				// On success the local concern flips. Example: "0" becomes "1", the button then
				// offers to unfollow, and the toast reports a successful follow.
				sp.setConcern(sp.getConcern().equals("0")?"1":"0");
				button.setTag(sp);
				button.setText(sp.getConcern().equals("0")?"关注":"取消关注");
				String text = sp.getConcern().equals("0")?"取消关注":"关注";
				// Keeps the latest concern value so back can hand it to the calling screen.
				fouceFlag = sp.getConcern() ;
				MyToast.makeTextShortTime(SpecialActivity.this, text+"成功");
			}else{
				MyToast.makeTextShortTime(SpecialActivity.this, m.getMsg());
			}
		}
	}
	
	/**
	 * Caches a row's child views once per inflated view, so getView skips repeated findViewById
	 * calls.
	 */
	public final class ViewHolder {
		public TextView title, creater_name, add_time, answer_count;
		public ImageCircleView creater_avatar;
		public ImageView  pic, expert;
	}

}
