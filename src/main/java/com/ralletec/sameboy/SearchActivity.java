/*
 * Runs a keyword search over questions or articles in a pull-to-refresh list, and starts by
 * showing a default list of popular questions. The shared QueryBean, curPageNum, downFlag and
 * noData carry paging state between the input handlers, the Search task and onRefresh. A new
 * search or a pull-down resets to page 1 and replaces the rows, while a pull-up asks for the next
 * page and appends to them. Search picks its endpoint from the selected tab. On success it turns
 * on both pull directions and sets searchFlag, which switches CListAdapter from the plain default
 * row to the question or article layouts.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

	/**
	 * Question tab; its selected state is read by Search to choose between the question and the
	 * article endpoint.
	 */
	private LinearLayout layl_wenda;//问答
	private LinearLayout layl_wenzhang;//文章
	
	private EditText text_search;
	private PullToRefreshListView pull_refresh_list;
	ListView workList;
    private List<BaseBean> listItem;
    
    /**
     * True when the next result is a first page that replaces the list, false when it is a further
     * page appended by a pull-up.
     */
    Boolean downFlag=false;
    /**
     * One-based page number sent in query; a pull-up raises it before the request.
     */
    int curPageNum=1;
    int pageSize=15;
    /**
     * Set by onRefresh when a page came back empty, and cleared by any non-empty or null page.
     */
    Boolean noData=false;
    
    /**
     * Only ever made visible here, by the pull handlers.
     */
    private LinearLayout yesDate_layl;
    /**
     * Panel shown in place of the list when a first page is empty.
     */
    private LinearLayout noDate_layl;
    
   /**
    * Replaced by a fresh instance on every first page in onRefresh.
    */
   private CListAdapter listItemAdapter;
    
    /**
     * Starts false and is only ever set to true, by the first successful Search; it is never
     * reset.
     */
    private boolean searchFlag;//默认搜索界面和真正搜索界面的标志位;
    /**
     * Result code that QuestionReleaseActivity must return for this screen to close.
     */
    public static final int REQUSET=1;
    /**
     * Request code used by fbwt when it opens QuestionReleaseActivity.
     */
    public static final int REQUEST_QUESTION_RELEASE=10;
    
    /**
     * One QueryBean is reused and mutated for every request, so fields set once, such as the
     * member id and the keyword, carry over to later pulls.
     */
    QueryBean query=new QueryBean();
    /**
     * The most recent keyword search, kept so that startTask can cancel it.
     */
    private Search searchTask = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// Both codes must match, so a question released from fbwt closes the search; other results
		// leave the screen open.
		if(resultCode==REQUSET&&requestCode==REQUEST_QUESTION_RELEASE){
			finish();
    	}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		initUI();
		//默认取最热的问答
		downFlag=true;
		// downFlag is set first so that onRefresh treats the default result as a first page and
		// replaces the rows.
		query.setMemberid(((MyApplication)getApp()).getUser_2().getMemberid());
		query.setNum(pageSize);
		query.setPage(curPageNum);
		query.setOrder("question");
		// DefaultSearch is not stored in searchTask, so startTask never cancels it.
		new DefaultSearch().execute(query);
	}

	private void initUI() {
		layl_wenda=(LinearLayout)this.findViewById(R.id.layl_wenda);
		layl_wenzhang=(LinearLayout)this.findViewById(R.id.layl_wenzhang);
		
		layl_wenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layl_wenda.setSelected(true);
				layl_wenzhang.setSelected(false);
				selectLinearLayout(layl_wenda, true);
				selectLinearLayout(layl_wenzhang, false);
				// Switching tabs re-runs the keyword search, and the selected state of layl_wenda
				// decides which endpoint Search calls. That is why setSelected must run before
				// search.
				search(null);
			}
		});
		
		layl_wenzhang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layl_wenda.setSelected(false);
				layl_wenzhang.setSelected(true);
				selectLinearLayout(layl_wenda, false);
				selectLinearLayout(layl_wenzhang, true);
				search(null);
			}
		});
		
		// Only the selected flag is set here; the background and text colour are left as the
		// layout gives them.
		layl_wenda.setSelected(true);
		
		yesDate_layl=(LinearLayout)this.findViewById(R.id.yesDate_layl);
		noDate_layl=(LinearLayout)this.findViewById(R.id.noDate_layl);
		
		text_search=(EditText)this.findViewById(R.id.text_search);
		text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // IME actions may pass a null event, hence the null check before reading the key code;
            // returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
            		|| (event != null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
            	search(null);
                handled = true;
            }
            return handled;
        }
		});
		
		pull_refresh_list=(PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	
    	workList=pull_refresh_list.getRefreshableView();
    	this.registerForContextMenu(workList);
    	
    	pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					
					// With an empty box, a pull makes no request and only ends the refresh
					// animation after 100 ms.
					if(!isEmty(text_search))
					{
						downFlag=true;
						// Do work to refresh the list here.
						pull_refresh_list.postDelayed(new Runnable(){
							@Override
							public void run() {
								// The keyword in query is the one set by the last search() call;
								// it is not re-read from the box here.
								curPageNum=1;
								query.setPage(curPageNum);//设置当前页
								query.setNum(pageSize);
								startTask(query);
								yesDate_layl.setVisibility(View.VISIBLE);
								
							}
						}, 1000);
					}
					else
					{
						pull_refresh_list.postDelayed(new Runnable(){
							@Override
							public void run() {
								pull_refresh_list.onRefreshComplete();
								yesDate_layl.setVisibility(View.VISIBLE);
							}
						}, 100);
					}
				}
				
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					
					if(!isEmty(text_search))
					{
						downFlag=false;
						// Do work to refresh the list here.
						pull_refresh_list.postDelayed(new Runnable()
						{
							@Override
							public void run() {
								// noData is set by onRefresh when the last page came back empty.
								// While it is true, no further page is requested and the list
								// stays at its current length.
								if(!noData){
									// For example, page 2 becomes 3 and page 3 is requested; if
									// the request fails, onPostExecute sets it back to 2.
									curPageNum++;
									query.setPage(curPageNum);//设置当前页
									query.setNum(pageSize);
									startTask(query);
								}else
								{
									MyToast.makeTextShortTime(SearchActivity.this, "已经没有数据了");
									pull_refresh_list.onRefreshComplete();
								}
							}
						}, 1000);
						
					}
					else
					{
						pull_refresh_list.postDelayed(new Runnable(){
							@Override
							public void run() {
								pull_refresh_list.onRefreshComplete();
							}
						}, 100);
					}
				}
		});
    	
    	pull_refresh_list.setOnPullEventListener(new OnPullEvent());
		
    	listItem=new ArrayList<BaseBean>();
		
    	//新建一个适配器
	    listItemAdapter=new CListAdapter(this);
	    // This first adapter is replaced in onRefresh whenever a first page arrives.
	    workList.setAdapter(listItemAdapter);
	    workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The item's own type decides: a tab change whose search did not run or
					// failed leaves the rows of the other tab in the list.
					if(workList.getAdapter().getItem(position) instanceof Question){
						String questionid=((Question)workList.getAdapter().getItem(position)).getId();
						
				    	Intent intent=new Intent(SearchActivity.this, QuestionActivity.class);
				    	Bundle bundle=new Bundle();
				    	bundle.putString("questionid", questionid);
				    	//传递参数
				    	intent.putExtras(bundle);
				    	startActivity(intent);
					}else{
						String articleid=((Article)workList.getAdapter().getItem(position)).getId();
						Intent intent=new Intent(context, ArticleActivity.class);
				    	Bundle bundle=new Bundle();
				    	bundle.putString("articleid", articleid);
				    	intent.putExtras(bundle);
				    	startActivity(intent);
					}
				 }
			 });
		}
	
	//设置标签选中或者未选中时候的样式
	private void selectLinearLayout(LinearLayout v,Boolean flag){
		// A null layout is ignored; its first child must be the tab's TextView.
		if(v!=null){
			TextView text = (TextView)v.getChildAt(0);
			if(flag){
				v.setBackgroundResource(R.drawable.stage_on);
				text.setTextColor(getResources().getColor(R.color.mainText));
			}else{
				v.setBackgroundResource(R.drawable.stage);
				text.setTextColor(getResources().getColor(R.color.ddddblack));
			}
		}
	}
	/**
	 * AsyncTask calls onCancelled instead of onPostExecute on a cancelled task, so a slower
	 * earlier request cannot overwrite or append to the rows of a newer one.
	 */
	private void startTask(QueryBean query){
		//判断等待线程是否停止执行
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		searchTask = new Search();
		searchTask.execute(query);
	}
	private class Search extends AsyncTask<QueryBean,Void,HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... query)  {
			HttpMessage httpMessage=null;
			try{
				// The tab state is read on the worker thread when the task runs, so it reflects
				// the tab selected when the request starts.
				if(layl_wenda.isSelected()){
					httpMessage=BusinessManager.search(query[0]);
				}else{
					httpMessage=BusinessManager.searchArticle(query[0]);
				}
			}catch(Exception e){
				showErrorMsg("获取搜索结果出现异常");
			}
			return httpMessage;
		}
		@Override
		protected void onPostExecute(HttpMessage res) {
			DialogUtil.getInstance().cancelPd();
			if(res==null){
				return;
			}
			// A code of "1" means success; anything else is shown as an error using the server's
			// message.
			if("1".equals(res.getCode())){
				// Pull-up is enabled only after a keyword search succeeds, so the default list can
				// only be pulled down.
				pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);//开启上拉刷新和下拉刷新
				searchFlag=true;
				onRefresh(res.getList());
			}else{
				// A failed pull-up steps back to the page already shown.
				if(!downFlag){
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
				showErrorMsg(res.getMsg());
			}
		}
	}
	/**
	 * The View argument is unused, so the method can serve as a layout click handler and can also
	 * be called with null from the code. It resets to page 1 with the current box text.
	 */
	public void search(View v){
		if (isEmty(this.text_search)){
            MyToast.makeTextShortTime(this, "请输入搜索关键字");
        }else{
        	// The dialog is closed in onPostExecute of Search whatever the outcome.
        	DialogUtil.getInstance().showPd(this, "正在进行检索,请稍候...", false);
        	InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm. hideSoftInputFromWindow(text_search.getWindowToken(), 0);
        	// pageSize is not set again here; query keeps the size set in OnCreate_My or by the
        	// last pull.
        	downFlag=true;
			curPageNum=1;
			query.setPage(curPageNum);//设置当前页
			query.setKeyword(text_search.getText().toString());
			startTask(query);
        }
	}
	
	/**
	 * Opens the question-release screen with the search text as its title; onActivityResult closes
	 * this screen on the matching result.
	 */
	public void fbwt(View v){
		Intent intent=new Intent(this, QuestionReleaseActivity.class);
    	Bundle bundle=new Bundle();
    	bundle.putString("text_title", this.text_search.getText().toString());
    	intent.putExtras(bundle);
    	startActivityForResult(intent, REQUEST_QUESTION_RELEASE);
	}
	
	 /**
	  * Fetches popular questions for the initial list. It leaves searchFlag and the pull mode
	  * alone, so its rows use the default layout.
	  */
	 private class DefaultSearch extends AsyncTask<QueryBean,Void,HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... query)  {
			HttpMessage hm=null;
			try{
				hm=BusinessManager.getDefaultQuestions(query[0]);
			}catch(Exception e){
				showErrorMsg("获取默认搜索结果出现异常");
			}
			return hm;
		}
		@Override
		protected void onPostExecute(HttpMessage res) {
			DialogUtil.getInstance().cancelPd();
			if(res==null){
				return;
			}
			// Failure shows the message and leaves the list empty.
			if("1".equals(res.getCode())){
				onRefresh(res.getList());
			}else{
				showErrorMsg(res.getMsg());
			}
		}
	}
	
	/**
 	 *下拉刷新 和 上拉刷新 都是用这个 
 	 */
 	private void onRefresh(List<BaseBean> list){
 		// On a first page both the data list and the adapter are recreated. Setting a new adapter
 		// also drops views recycled from the previous layout type.
 		if(downFlag)
 		{
 			// The adapter reads the listItem field directly, so assigning a new list is enough for
 			// it to see the new rows.
 			listItem = new ArrayList<BaseBean>();//用于存放 数据的 list 一定要初始化。
 			listItemAdapter=new CListAdapter(SearchActivity.this);
 			workList.setAdapter(listItemAdapter);
 		}
 		
 		// An empty page sets noData to stop further paging. Only on a first page is the "no data"
 		// panel shown instead of the list. A null list changes neither the rows nor the visibility
 		// but clears noData.
 		if(list!=null&&list.size()==0)
 		{
 			noData=true;
 			if(downFlag)
 			{
 				noDate_layl.setVisibility(View.VISIBLE);
 				pull_refresh_list.setVisibility(View.GONE);
 			}
 		}
 		else
 		{
 			noData=false;
 			if(downFlag)
 			{
 				noDate_layl.setVisibility(View.GONE);
 				pull_refresh_list.setVisibility(View.VISIBLE);
 			}
 		}
 					        
 		// 遍历对象 添加到 list
 		if(list!=null&&list.size()>0){
 			// Rows are appended in server order; for example, 15 new rows after 30 existing ones
 			// give 45 rows.
 			for(int i=0;i<list.size();i++)
 			{
 				BaseBean bean=list.get(i);//一个base的父类可以存储多个类型的子类
 				listItem.add(bean);
 			}
 			//通知
 			listItemAdapter.notifyDataSetChanged();
 		}
 		
 		// Both paths end the pull animation the same way.
 		if(downFlag) {
 			pull_refresh_list.onRefreshComplete();
 		} else { 
 			pull_refresh_list.onRefreshComplete();
 		}
 	}
 	
 	/**
 	 * Reads the activity's listItem and searchFlag fields on every call, so it always shows the
 	 * current list in the current mode.
 	 */
 	public class CListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
 	    public CListAdapter(Context context) {
 	       //获取LayoutInflater单例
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
 	       // Every row reports id 0; the click handler goes by position and item type instead.
 	       return 0;
 	    }
 	    
		@Override
 	    public View getView(int position, View convertView, ViewGroup parent) {
 	    	// Three row layouts share this adapter, chosen by searchFlag and the row type. Each branch
 	    	// checks or trusts the tag type of convertView before reusing it.
 	    	if(searchFlag){//真正检索请求的到的数据
 	    		// The row's own type decides, as in the click handler.
 	    		if(listItem.get(position) instanceof Question){//检索问题
 	    			Question question=(Question)listItem.get(position);
        			
     		        final ViewHolder holder ;
     		        //convertView为null的时候初始化布局
     		        if (convertView != null&&convertView.getTag() instanceof ViewHolder) {
     		        	holder = (ViewHolder) convertView.getTag();
     		        }  else {
     		        	holder = new ViewHolder();
     		        	convertView = mInflater.inflate(R.layout.list_dongtai, null);
     	        
     		        	//初始化数据
     		        	holder.question_title = (TextView)convertView.findViewById(R.id.question_title);
     		        	holder.creater_name = (TextView)convertView.findViewById(R.id.creater_name);
     		        	holder.wolaihuida = (TextView)convertView.findViewById(R.id.wolaihuida);
     		        	holder.creater_avatar=(ImageCircleView)convertView.findViewById(R.id.imageView_creater_avatar);
     		        	holder.imageView_mem=(ImageView)convertView.findViewById(R.id.imageView_mem);
     		        	holder.imageView_seal=(ImageView)convertView.findViewById(R.id.imageView_seal);
     		        	
     		        	convertView.setTag(holder);//绑定ViewHolder对象 
     		        }
     		       
     		        holder.id=question.getId();
     		        //设置数据
     		        holder.question_title.setText(question.getTitle());
     		       // Only answered questions show the answerer's avatar and answer text. Rows of
     		       // unanswered questions are set as a new row shows them, also when recycled.
     		       if(StringUtils.isNotEmpty(question.getAnswerContent())){
     		    	   //设置头像
     		    	   holder.creater_avatar.setVisibility(View.VISIBLE);
     		    	   ImageUtil.getBitmap(holder.creater_avatar, question.getCreaterAvatar());
     		    	   // Tabs are stripped before the answer is parsed as HTML.
     		    	   holder.creater_name.setText(Html.fromHtml(question.getAnswerContent().replaceAll("\t", "")));
     		    	   holder.wolaihuida.setVisibility(View.GONE);
     		    	   //设置用户ID
     		    	   holder.creater_avatar.setTag(question.getAnswerCreaterId());
     			       holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
     						@Override
     						public void onClick(View v) {
     							// An avatar with an empty tag does nothing when tapped.
     							if(StringUtils.isNotEmpty(v.getTag())){
     								Intent intent = new Intent(context, PersonalActivity.class);
    								Bundle bundle=new Bundle();
    								bundle.putString("personid", v.getTag().toString());
    						    	intent.putExtras(bundle);
    								startActivity(intent);
     							}
     							 
     						}
     					});
     		    	   holder.imageView_mem.setVisibility(View.GONE);
     		       }else{
     		    	   holder.creater_avatar.setVisibility(View.GONE);
     		    	   holder.creater_name.setText("");
     		    	   holder.wolaihuida.setVisibility(View.VISIBLE);
     		    	   holder.imageView_mem.setVisibility(View.VISIBLE);
     		       }
     		      	     	
     		       //设置专家
     		       if(StringUtils.isNotEmpty(question.getIsexpert())){
     		    	   
     		    	   // Only the value "1" marks an expert and shows the seal.
     		    	   if(question.getIsexpert().equals("1")){
     		    		   holder.expert=true;
     		    		   holder.imageView_seal.setVisibility(View.VISIBLE);
     		    	   }else{
     		    		   holder.expert=false;
     		    		   holder.imageView_seal.setVisibility(View.GONE);
     		    	   }
     		       }
     	    	}else{//检索文章
     	    		
     	    		Article article=(Article)listItem.get(position);

     	    		final ArticleHolder holder;
     	           // A non-null convertView is reused, and its tag is cast to ArticleHolder.
     	           if (convertView == null) {
     	        	   holder = new ArticleHolder();
     	               convertView = mInflater.inflate(R.layout.list_today, null);
     	               holder.acticel_title = (TextView)convertView.findViewById(R.id.acticel_title);
     	               holder.special_name = (TextView)convertView.findViewById(R.id.special_name);
     	               holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
     	               holder.line = (LinearLayout)convertView.findViewById(R.id.line);
     	               convertView.setTag(holder);
     	           } else {
     	        	   holder = (ArticleHolder)convertView.getTag();
     	           }
     	           holder.id = article.getId();
     	           holder.acticel_title.setText(Html.fromHtml(article.getTitle()));
     	           // The category is shown when present; otherwise the author's name is shown.
     	           if(StringUtils.isNotEmpty(article.getCategory())){
     	           		holder.special_name.setText(article.getCategory());
     	           }else{
     	           		holder.special_name.setText(article.getAuthor());
     	           }
     	           
     	           if(StringUtils.isNotEmpty(article.getImg())){
     		    	   holder.imageView.setVisibility(View.VISIBLE);
     		    	   ImageUtil.getBitmap(holder.imageView, article.getImg());
     		       }else{
     		    	   holder.imageView.setVisibility(View.GONE);
     		       }

     	           // The divider line of the list_today layout is always hidden in search results.
     	           holder.line.setVisibility(View.GONE);
     	        }
 	    	}else{//只是默认的最热问题的数据
 	    		// Before any successful keyword search, only DefaultSearch has filled the list.
 	    		// Each row is cast to Question and only its title is shown.
 	    		Question question=(Question)listItem.get(position);
 	    		
		        final DefaultViewHolder holder ;
		        //convertView为null的时候初始化布局
		        if (convertView != null&&convertView.getTag() instanceof DefaultViewHolder) {
		        	holder = (DefaultViewHolder) convertView.getTag();
		        }  else {
		        	holder = new DefaultViewHolder();
		        	convertView = mInflater.inflate(R.layout.list_search, null);
	        
		        	//初始化数据
		        	holder.question_title = (TextView)convertView.findViewById(R.id.question_title);
		        	
		        	convertView.setTag(holder);//绑定ViewHolder对象 
		        }
		       
		        //设置数据
		        holder.question_title.setText(question.getTitle());
 	    	}
	      
    	   return convertView;
        }
 	    
 	 }
 	
 	/**
 	 * Cached views of a list_dongtai row, stored as the row's tag.
 	 */
 	public final class ViewHolder {
 		public String id;
 		public TextView question_title;
 		public TextView creater_name;
 		public TextView wolaihuida;
 		public ImageCircleView creater_avatar;//创建者头像
 		public ImageView imageView_mem;
 		public ImageView imageView_seal;//专家标记
 		public Boolean expert;//是否是专家
 	}
 	/**
 	 * Cached title of a list_search row for the default list.
 	 */
 	public final class DefaultViewHolder {
 		public TextView question_title;
 	}
 	/**
 	 * Cached views of a list_today row for an article result.
 	 */
 	public final class ArticleHolder {
 		public String id;
 		public TextView acticel_title;
 		public TextView special_name;
 		public ImageView imageView;
 		public LinearLayout line;
 	}
}
