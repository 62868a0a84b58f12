/*
 * Shows a horizontal strip of stages above a pull-to-refresh list of topics (Special) for the
 * selected stage, with a follow button on each row. OnCreate_My first fills the strip and list
 * from JSON cached in the database, then lazyLoad starts LoadStage to build the strip and, 1000 ms
 * later, LoadSpecial for the first page. Pull-down, pull-up and stage taps all reuse the one
 * shared query, page counter and downFlag, and go through startTask, so only the newest list
 * request is applied. onRefresh merges each page into listItem, which CListAdapter reads directly,
 * and caches the raw JSON for the next start.
 */
package com.ralletec.sameboy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gartetro.base.BaseBean;
import com.ralletec.base.BaseFragment;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.ListCache;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Special;
import com.ralletec.bean.Stage;
import com.gartetro.common.util.DialogUtil;
import com.ralletec.common.util.HttpClientUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.RoundConerImage;
import com.ralletec.sameboy.MainActivity;
import com.ralletec.sameboy.R;
import com.ralletec.sameboy.SpecialActivity;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieduanFragment extends BaseFragment {
	private MainActivity activity;
	private PullToRefreshListView pull_refresh_list;
	private LinkedList<BaseBean> listItem;
	private CListAdapter listItemAdapter;
	ListView workList;
	/**
	 * Strip entry currently highlighted; creatStage sets it to the user's stage and each stage tap
	 * moves it.
	 */
	LinearLayout curStageLay=null;
	/**
	 * True when the next list result replaces the rows (first load, pull-down, stage tap) and
	 * false when it appends a page (pull-up); onRefresh and LoadSpecial's failure path both read
	 * it.
	 */
	Boolean downFlag = false;
	/**
	 * Page number starting at 1; pull-up raises it before the request and a failed pull-up lowers
	 * it again.
	 */
	int curPageNum = 1;
	int totalPages = 0;
	int pageSize =8;
	/**
	 * Set by onRefresh when a page comes back empty; while true, pull-up only shows a toast.
	 */
	Boolean noData = false;
	/**
	 * Single query object shared by every list request; page and stage are overwritten just before
	 * each startTask call.
	 */
	QueryBean query = new QueryBean();
	/**
	 * Stage whose topics are listed; lazyLoad takes it from the user and a stage tap replaces it.
	 */
	private Integer stageid = null;
	private HorizontalScrollView horizontalScrollView1;
	/**
	 * Sum of the measured widths of the strip entries before the selected one, which is the
	 * selected entry's left edge.
	 */
	private int scrollX=0;
	/**
	 * Most recent list request, kept so startTask can cancel it.
	 */
	private LoadSpecial specialTask = null;
	/**
	 * Stage response JSON cached in stage row "1"; when set, LoadStage uses it instead of the
	 * network.
	 */
	private String stageJson = null;
	/**
	 * Last list response cached under "special_jieduan", shown before any request runs.
	 */
	private String specialJson = null;
	/**
	 * Follow button of the row last tapped, read by initData.
	 */
	private Button curGuanzhu=null;
	/**
	 * Cached stage and list JSON are read before any request, so the list shows the last stored
	 * rows at once. Marking the fragment prepared and calling lazyLoad then starts loading, but
	 * only if the fragment is also visible.
	 */
	public @Override View OnCreate_My(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_jieduan_fragment, null);
		activity = (MainActivity) this.getActivity();
		initUI(view);
		// Row "1" holds the whole stage response JSON in its name field, as creatStage stores it.
		Stage stage = this.getDbHelper().queryTableById(Stage.class, "1");
		if (stage!=null) {
			stageJson = stage.getName();
		}
		ListCache cache = this.getDbHelper().queryTableById(ListCache.class, "special_jieduan");
		if (cache!=null) {
			specialJson = cache.getJson();
		}
		// With null JSON this just installs an empty adapter and ends any refresh animation.
		onRefreshJson(specialJson);
		isPrepared = true;  
        lazyLoad(); 
		return view;
	}
	/**
	 * Kept so creatStage can inflate strip entries after the stage request finishes.
	 */
	LayoutInflater inflater;
	@Override
	protected void lazyLoad() { 
        // Both flags must be true; otherwise nothing loads until lazyLoad is called again.
        if (!isPrepared || !isVisible) {  
            return;  
        }
        // The user's stage id serves both as the query filter and to pick which strip entry
        // creatStage highlights.
        stageid = this.getApp().getUser_2().getStageId();
        // The first network page replaces the cached rows shown by OnCreate_My.
        downFlag = true;
		query.setMemberid(this.getApp().getUser_2().getMemberid());
		query.setNum(pageSize);
		query.setPage(curPageNum);
		query.setStageid(stageid);
		new LoadStage().execute(query);
		taskRunFlag = true;
		  // The list fetch runs 1000 ms after the stage request, through LOAD_DATA.
		  pull_refresh_list.postDelayed(LOAD_DATA, 1000);
    } 
	private void initUI(View view){
		horizontalScrollView1 = (HorizontalScrollView)view.findViewById(R.id.horizontalScrollView1);
		layl_stage = (LinearLayout)view.findViewById(R.id.layl_stage);
		pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
		// each waits 1000 ms before starting its request.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
        registerForContextMenu(workList);
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				downFlag = true;
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() { 
					    	// Pull-down always restarts at page 1 of the current stage.
					    	curPageNum = 1;
					    	query.setPage(curPageNum);
					    	query.setStageid(stageid);
					    	startTask(query);
					}
				}, 1000);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				downFlag = false;
				pull_refresh_list.postDelayed(new Runnable() {
					@Override
					public void run() {
							// A page number is added only while the last page was non-empty;
							// otherwise the refresh animation is ended here, since no request will
							// end it.
							if(!noData){
					    		curPageNum++;
					    		query.setPage(curPageNum);
					    		query.setStageid(stageid);
					    		startTask(query);
					    	}else{
					    		MyToast.makeTextShortTime(activity, "已经没有数据了！");
					    		pull_refresh_list.onRefreshComplete();
					    	}
					}
				}, 1000);
			}
		});
		pull_refresh_list
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView,
                            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    // Labels are set again at the start of every pull, so the header's
                    // last-updated text shows the time of that pull.
                    if(state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)){
                        ILoadingLayout startLabels = refreshView
                                .getLoadingLayoutProxy(true, false);
                        startLabels.setPullLabel(getString(R.string.app_list_header_refresh_down));// 刚下拉时，显示的提示  
                        startLabels.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示  
                        startLabels.setRefreshingLabel(getString(R.string.app_list_footer_loading));// 刷新时  
                        startLabels.setLastUpdatedLabel("更新于:"+new Date().toLocaleString());
                        

                        ILoadingLayout endLabels = refreshView
                                .getLoadingLayoutProxy(false, true);  
                        endLabels.setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));// 刚下拉时，显示的提示  
                        endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示  
                        endLabels.setRefreshingLabel(getString(R.string.app_list_footer_loading));// 刷新时  
                    }
                    }
                });
		// onRefreshJson, called right after initUI, replaces this list and adapter again.
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(activity);
		workList.setAdapter(listItemAdapter);
		workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The tapped row's concern button is kept so initData can update its follow state
				// when SpecialActivity returns.
				ViewHolder holder = (ViewHolder)itemView.getTag();
				curGuanzhu = holder.concern;
				String specialid = ((Special)workList.getAdapter().getItem(position)).getId();
				Intent intent = new Intent(activity, SpecialActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("specialid", specialid);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
			}
		});
	}	
	/**
	 * Delayed first-page fetch posted by lazyLoad; taskRunFlag is checked when it runs, not when
	 * it was posted, so clearing the flag in between skips the request.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		@Override
		public void run() {
			if(taskRunFlag){
				startTask(query);
				}
			}
    };
	@Override
	public void initData(Intent data) {
		String fouceFlag = data.getStringExtra("fouceFlag");
		if(curGuanzhu!=null&&fouceFlag!=null){
			Special special = (Special)curGuanzhu.getTag();
			if(special.getConcern().equals("0")&&fouceFlag.equals("1")){
				curGuanzhu.setBackgroundResource(R.drawable.button_fabu_on);
				curGuanzhu.setTextColor(getResources().getColor(R.color.white));
			}else if(special.getConcern().equals("1")&&fouceFlag.equals("0")){
				curGuanzhu.setBackgroundResource(R.drawable.button_fabu);
				curGuanzhu.setTextColor(getResources().getColor(R.color.main));
			}
			// The tagged Special is updated too, so a later tap on this button sends the order for
			// the new state.
			special.setConcern(fouceFlag);
			curGuanzhu.setTag(special);
			curGuanzhu.setText(special.getConcern().equals("0")?"关注":"取消关注");
		}
	}
	 
	/**
	 * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a superseded response
	 * never reaches onRefresh or changes the page counter.
	 */
	private  void startTask(QueryBean query){
		if(specialTask!=null&&!specialTask.isCancelled()){
			specialTask.cancel(true);
		}
		specialTask = new  LoadSpecial();
		specialTask.execute(query);
	}
	/**
	 * Rebuilds the list from cached JSON: each entry of the "result" array becomes a Special. A
	 * JSONException stops parsing at the failing entry and is ignored.
	 */
	private void onRefreshJson(String json){
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(activity);
		workList.setAdapter(listItemAdapter);
		if(json!=null){
			JSONObject obj;
	        try {
	        	obj = new JSONObject(json);
	        	 JSONArray arrObj =  obj.getJSONArray("result");
	 			for(int i=0;i<arrObj.length();i++){
	 				obj = arrObj.getJSONObject(i);
	 				Special special = new Special();
	            	special.setId(obj.getString("special_id"));
	            	special.setTitle(obj.getString("special_title"));
	            	special.setImg(obj.getString("special_img"));
	            	special.setQuestionCount(obj.getString("question_count"));
	            	special.setAnswerCount(obj.getString("answer_count")==null?"0":obj.getString("answer_count"));
	            	special.setConcern(obj.getString("concern"));
	            	listItem.add(special);
	 			}
	 			listItemAdapter.notifyDataSetChanged();
	        } catch (JSONException e) {
				
			}
		}
		pull_refresh_list.onRefreshComplete();
	}
	/**
	 * The raw JSON is stored under the id onRefreshJson reads at startup, so whichever page
	 * arrived last, including a pull-up page, becomes the cached list.
	 */
	private void onRefresh(HttpMessage message) {
		String json = message.getResultJson();
		if(json!=null){
			ListCache cache = new ListCache();
			cache.setId("special_jieduan");
			cache.setJson(json);
			this.getDbHelper().saveObject(ListCache.class, cache);
		}
		List<BaseBean> list = message.getList();
		// The adapter reads the listItem field on every call, so replacing the list here changes
		// what it shows.
		if(downFlag){
			listItem = new LinkedList<BaseBean>();
		}
		// Only an empty non-null page sets noData, which then stops further pull-up paging; a null
		// list leaves noData false.
		if(list!=null&&list.size()== 0){
    		  noData = true;
    		  if(downFlag){
    			  // The empty background appears only on a replacing load; an empty pull-up page
    			  // leaves the existing rows as they are.
    			  pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
    		  }
        }else{
        	  noData = false;
        	  if(downFlag){
        		  pull_refresh_list.setBackgroundResource(0);
      		  }
        }
		if (list != null && list.size() > 0) {
			for (int i=0;i<list.size();i++) {
				BaseBean model = list.get(i);
					listItem.add(model);
			}
			// Appending, or a pull-down whose item count differs from what the ListView reports,
			// redraws through the adapter, with a fresh adapter on pull-down. Otherwise visible
			// rows are updated in place. For example, 8 new items while 8 are shown takes the
			// in-place path, and 5 while 8 are shown gets a new adapter.
			if(!downFlag || listItem.size() != workList.getCount()){
				if(downFlag){
					listItemAdapter = new CListAdapter(activity);
					workList.setAdapter(listItemAdapter);
				}
				listItemAdapter.notifyDataSetChanged();
			}else{
				// Same item count after a pull-down: update the visible rows in place
				for (int i=0;i<listItem.size();i++) {
					Special special = (Special)listItem.get(i);
					// getChildAt counts only rows currently laid out on screen, from the first
					// visible one, so items scrolled out of view get a null here and are refreshed
					// later by getView when they scroll back in.
					View v = workList.getChildAt(i - workList.getFirstVisiblePosition());
					if(v!=null){
						ViewHolder holder = (ViewHolder)v.getTag();
						// A different id means the recycled row now stands for another topic, so
						// every field is rebound; with the same id, each field is compared with
						// the row's stored Special and only changed ones are touched, which avoids
						// reloading unchanged images.
						if(!holder.id.equals(special.getId())){
							holder.id = special.getId();
							ImageUtil.getBitmap(holder.special_img, special.getImg());
							holder.special_title.setText(special.getTitle());
							holder.question_count.setText(special.getQuestionCount()+"个提问");
							holder.answer_count.setText(special.getAnswerCount()+"个回答");
							holder.concern.setText(special.getConcern().equals("0")?"关注":"取消关注");
							holder.concern.setTag(special);
							if(special.getConcern().equals("0")){
			            		holder.concern.setBackgroundResource(R.drawable.button_fabu);
			            		holder.concern.setTextColor(getResources().getColor(R.color.main));
			            	}else{
			            		holder.concern.setBackgroundResource(R.drawable.button_fabu_on);
			            		holder.concern.setTextColor(getResources().getColor(R.color.white));
			            	}
	            		
						}else{
							if(!holder.special.getImg().equals(special.getImg())){
								ImageUtil.getBitmap(holder.special_img, special.getImg());
							}
	            			if(!holder.special.getTitle().equals(special.getTitle())){
								holder.special_title.setText(special.getTitle());
	            			}
	            			if(!holder.special.getQuestionCount().equals(special.getQuestionCount())){
								holder.question_count.setText(special.getQuestionCount()+"个提问");
	            			}
	            			if(!holder.special.getAnswerCount().equals(special.getAnswerCount())){
								holder.answer_count.setText(special.getAnswerCount()+"个回答");
	            			}
	            			if(!holder.special.getConcern().equals(special.getConcern())){
								holder.concern.setText(special.getConcern().equals("0")?"关注":"取消关注");
								holder.concern.setTag(special);
								if(special.getConcern().equals("0")){
				            		holder.concern.setBackgroundResource(R.drawable.button_fabu);
				            		holder.concern.setTextColor(getResources().getColor(R.color.main));
				            	}else{
				            		holder.concern.setBackgroundResource(R.drawable.button_fabu_on);
				            		holder.concern.setTextColor(getResources().getColor(R.color.white));
				            	}
	            			}
	            		
						}
					}
				}
				
			}
			
		}
		
		// Both branches end the refresh animation.
		if(downFlag){
			pull_refresh_list.onRefreshComplete();
		}else{
			pull_refresh_list.onRefreshComplete();
		}
	}
	
	/**
	 * Backed by the outer listItem field, not a copy, so onRefresh and onRefreshJson change its
	 * contents by replacing or filling that list.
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
		public Object getItem(int position) {
			return listItem.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ViewHolder stored as the view's tag; a new holder and
			// layout are created only when there is no view to recycle.
			final Special special = (Special)listItem.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_special, null);
				holder.special = special;
				holder.special_img = (RoundConerImage)convertView.findViewById(R.id.imageView_special_img);
				holder.special_title  = (TextView)convertView.findViewById(R.id.special_title);
				holder.question_count  = (TextView)convertView.findViewById(R.id.question_count);
				holder.answer_count  = (TextView)convertView.findViewById(R.id.answer_count);
				holder.concern  = (Button)convertView.findViewById(R.id.button_concern);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is rebound on each call because a recycled view may last have shown
			// another item.
			holder.id = special.getId();
			ImageUtil.getBitmap(holder.special_img, special.getImg());
			holder.special_title.setText(special.getTitle());
			holder.question_count.setText(special.getQuestionCount()+"个提问");
			holder.answer_count.setText(special.getAnswerCount()+"个回答");
			holder.concern.setText(special.getConcern().equals("0")?"关注":"取消关注");
			if(special.getConcern().equals("0")){
        		holder.concern.setBackgroundResource(R.drawable.button_fabu);
        		holder.concern.setTextColor(getResources().getColor(R.color.main));
        	}else{
        		holder.concern.setBackgroundResource(R.drawable.button_fabu_on);
        		holder.concern.setTextColor(getResources().getColor(R.color.white));
        	}
			// The Special on the button's tag is the state that the click handler, FocusSpecial
			// and initData all read and change.
			holder.concern.setTag(special);
			holder.concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button b = (Button) v;
					String specialid = ((Special)b.getTag()).getId();
					String concern = ((Special)b.getTag()).getConcern();
					QueryBean query = new QueryBean();
		        	query.setMemberid(getApp().getUser_2().getMemberid());
		        	query.setSpecialid(specialid);
		        	// The order sent matches the current concern value: a row with concern "0"
		        	// sends order "0", any other value sends "1".
		        	if(concern.equals("0")){
		        		query.setOrder("0");
		        	}else{
						query.setOrder("1");
					}
		        	// FocusSpecial gets the button back through message.getTargetView() to
		        	// re-enable and restyle it.
		        	query.setTargetView(v);
		        	// The button stays disabled while the request runs so repeated taps cannot
		        	// send overlapping follow requests; it is enabled again when the answer comes.
		        	v.setEnabled(false);
		        	new FocusSpecial().execute(query);
				}
			});
			holder.special = special;
			return convertView;
		}
	}

	/**
	 * Sends the follow or unfollow request in the background. On code "1" it flips the Special's
	 * concern between "0" and "1" and restyles the button; otherwise it re-enables the button and
	 * shows the server's message.
	 */
	private class FocusSpecial extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				message = HttpClientUtil.focusSpecial(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(activity, "关注或取消关注出现异常！");
			}
			return message;
		}
		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {
				Button button = (Button)message.getTargetView();
				button.setEnabled(true);
				Special special = (Special)button.getTag();
				special.setConcern(special.getConcern().equals("0")?"1":"0");
				button.setTag(special);
				button.setText(special.getConcern().equals("0")?"关注":"取消关注");
				// Names the action just completed: after flipping to "0" the user has unfollowed,
				// so the toast reads "取消关注成功！".
				String text = special.getConcern().equals("0")?"取消关注":"关注";
				if(special.getConcern().equals("0")){
            		button.setBackgroundResource(R.drawable.button_fabu);
            		button.setTextColor(getResources().getColor(R.color.main));
            	}else{
            		button.setBackgroundResource(R.drawable.button_fabu_on);
            		button.setTextColor(getResources().getColor(R.color.white));
            	}
				MyToast.makeTextShortTime(activity, text+"成功！");
			} else {
				((Button)message.getTargetView()).setEnabled(true);
				MyToast.makeTextShortTime(activity, message.getMsg());
			}
		}
	}
	
	
	LinearLayout layl_stage;
	/**
	 * When stage JSON was cached, it is wrapped in a message with code "1" so onPostExecute takes
	 * the same path as a network success.
	 */
	private class LoadStage extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				if(stageJson!=null){
					message = new HttpMessage();
					message.setResultJson(stageJson);
					message.setCode("1");
				}else{
					message = HttpClientUtil.getAllStage(querys[0]);
				}
			} catch (Exception e) {
				MyToast.makeTextShortTime(activity, "获取所有阶段出现异常！");
			}
			return message;
		}
		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {
				creatStage(message.getResultJson());
			} else {
				MyToast.makeTextShortTime(activity, message.getMsg());
			}
		}
	}
	/**
	 * Parses the stage array, saves the JSON to row "1" once if nothing was cached and the array
	 * is non-empty, then rebuilds the strip from scratch. Each entry carries its stage_id as its
	 * tag; tapping one shows a progress dialog, reloads page 1 for that stage and moves the
	 * highlight.
	 */
	private void creatStage(String json){
		 JSONObject obj;
        try {
        	if(json!=null){
        	obj = new JSONObject(json);
			JSONArray arrObj =  obj.getJSONArray("result");
			if(arrObj.length()>0&&stageJson==null){
				Stage stage = new Stage();
				stage.setId("1");
				stage.setName(json);
				this.getDbHelper().saveObject(Stage.class, stage);
			}
			// Reset because the strip is rebuilt and the widths are summed again.
			scrollX = 0;
			layl_stage.removeAllViews();
			boolean flag = false;
			for(int i=0;i<arrObj.length();i++){
				obj = arrObj.getJSONObject(i);
				String stageId = obj.getString("stage_id");
				String stageName = obj.getString("stagename");
			    LinearLayout lv = (LinearLayout) inflater.inflate(R.layout.layout_stage,null);
			    TextView text = (TextView)lv.getChildAt(0);
				text.setText(stageName);
			    lv.setTag(stageId);
			    lv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View stageView) {
						DialogUtil.getInstance().cancelPd();
						DialogUtil.getInstance().showPd(activity, "阶段话题加载中...", false);
						LinearLayout l = (LinearLayout)stageView;
						
						downFlag = true;
				    	curPageNum = 1;
				    	query.setPage(curPageNum);
				    	// The entry's tag string becomes the new stage filter used by later pulls
				    	// as well.
				    	stageid = Integer.valueOf(l.getTag().toString());
				    	query.setStageid(stageid);
				    	startTask(query);
				    	
						// The old highlight is cleared first; selectLinearLayout ignores null when
						// nothing was selected yet.
						selectLinearLayout(curStageLay,false);
						selectLinearLayout(l,true);
						curStageLay = l;
					}
				});
			    layl_stage.addView(lv);
			    if(stageId.equals(String.valueOf(stageid))){
			    	flag  = true;
			    	selectLinearLayout(lv,true);
			    	curStageLay = lv;
			    }
			    // The matching entry sets flag before this check, so its own width is not added.
			    // For example, widths 120, 150 and 130 with the third selected give scrollX 270.
			    if(!flag){
			    	scrollX += getWidth(lv);
			    }
			}
			// Center the selected stage in the horizontal strip
			horizontalScrollView1.post(new Runnable() {  
		        @Override  
		        public void run() { 
		        		// Run through post so the scroll happens after the strip has been laid
		        		// out.
		        		WindowManager wm =  (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		     	       int width = wm.getDefaultDisplay().getWidth();
		     	       // Scrolling to left edge minus half the spare screen width centers the
		     	       // selected stage; for example left edge 400, screen 720 and stage width 120
		     	       // gives 400 - (720-120)/2 = 100.
		     	       // No stage is selected when the user's stage id matches none of them.
		     	       if (curStageLay != null) {
		     	    	   horizontalScrollView1.smoothScrollTo(scrollX-(width-getWidth(curStageLay))/2, 0);
		     	       }
		        }  
		    });  
        }
		} catch (JSONException e) {
			MyToast.makeTextShortTime(activity, "阶段数据解析错误，请重试！");
		}
	}

	
	
	/**
	 * Loads one page of topics for the query's stage and page. On completion it first dismisses
	 * the progress dialog shown by a stage tap, then passes a code "1" message to onRefresh.
	 */
	private class LoadSpecial extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				message = HttpClientUtil.getStageSpecialList(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(activity, "获取指定阶段的话题列表出现异常！");
			}
			return message;
		}
		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			if (message.getCode() == "1") {
				onRefresh(message);
			} else {
				// A failed pull-up asks for the same page again next time.
				if (!downFlag) {
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
				MyToast.makeTextShortTime(activity, message.getMsg());
			}
		}
	}
	/**
	 * Highlights or clears one strip entry; its first child is the label TextView, and null is
	 * ignored.
	 */
	private void selectLinearLayout(LinearLayout v,Boolean flag){
		if(v!=null){
			TextView text = (TextView)v.getChildAt(0);
			if(flag){
				v.setBackgroundResource(R.drawable.stage_on);
				text.setTextColor(getResources().getColor(R.color.main));
			}else{
				v.setBackgroundResource(R.drawable.stage);
				text.setTextColor(getResources().getColor(R.color.ddblack));
			}
		}
	}
	/**
	 * Measures with UNSPECIFIED on both axes, giving the view's natural width even before it has
	 * been laid out, which creatStage relies on when summing scrollX.
	 */
	public static int getWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}
	/**
	 * Short toast helper using the host activity.
	 */
	private void display(String ss){
		MyToast.makeTextShortTime(activity, ss);
	}
	
	/**
	 * id and special record which item a row last showed; onRefresh's in-place path compares
	 * against them.
	 */
	public final class ViewHolder {
		public RoundConerImage special_img;
		public TextView special_title;
		public TextView question_count;
		public TextView answer_count;
		public Button concern;
		public String id;
		public Special special;
	}
	public final static int REQUSET = 1;
	/**
	 * Request code passed to startActivityForResult when a row opens SpecialActivity.
	 */
	public final static int requestCode = 13;
}
