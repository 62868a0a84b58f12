/*
 * Shows the member's topics in a pull-to-refresh list, loaded one page at a time from the server,
 * either as the followed topics or as the results of a keyword search. The search button, the
 * keyboard's search action and both pull gestures all change one shared QueryBean and the
 * downFlag, curPageNum and noData fields. Each then starts an AsyncTask whose result goes to
 * onRefresh, which either replaces the rows or appends to them. An empty first page of results
 * hides the list and shows a panel for applying for a topic named after the keyword. Tapping a row
 * opens QuestionReleaseActivity for a result, and a matching result closes this screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Special;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.RoundConerImage;

import java.util.ArrayList;
import java.util.List;

public class SpecialListActivity extends BaseActivity {
	
	/**
	 * Request code used for row taps; onActivityResult closes this screen only when this code and
	 * the result code REQUSET both match.
	 */
	public static final int REQUEST_QUESTION_RELEASE = 10; 
	
	public static final int REQUSET = 1; 
	
	private TextView btn_search; 
	
	private LinearLayout newSpecial_layl; 
	
	private EditText text_search; 
	
	private TextView newspecialname; 
	
	private PullToRefreshListView pull_refresh_list;
	
	/**
	 * True when the next result is a fresh first page that replaces all rows, false when a pull-up
	 * appends the next page; it also decides whether a failed load rolls curPageNum back.
	 */
	Boolean downFlag = false ; 
	
	/**
	 * Page number that starts at 1; a search or pull-down resets it to 1, and a pull-up raises it
	 * before sending the request.
	 */
	int curPageNum = 1 ; 
	
	int pageSize = 10 ; 
	
	/**
	 * Set by onRefresh when the latest page came back empty; while it is true a pull-up sends no
	 * request until a non-empty result clears it.
	 */
	Boolean noData = false ; 
	
	/**
	 * One query object is shared by every request, so its keyword carries over and decides on
	 * later pulls whether a search or the followed list is loaded.
	 */
	QueryBean query = new QueryBean() ; 
	
	private List<BaseBean> listItem;// 存放文字、图片信息
	private CListAdapter listItemAdapter;// 适配器
	
	ListView workList;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) { 

		// Other request or result codes are ignored, so the list stays open.
		if (resultCode == REQUSET && requestCode == REQUEST_QUESTION_RELEASE) { 
			finish() ; 
		} 
	} 

	
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {

		setContentView(R.layout.activity_special_list);
		
		this.initUI() ; 
		
		
		// The first load is a fresh page, so onRefresh builds a new adapter.
		downFlag = true ; 
		
		query.setMemberid(((MyApplication)getApp()).getUser_2().getMemberid()) ; 

		query.setNum(pageSize) ; 

		query.setPage(curPageNum) ; 

		query.setOrder("special") ; 
		
		// An empty keyword marks followed-topics mode; the pull handlers test it to choose between
		// startTask and LoadMySpecial.
		query.setKeyword("") ; 

		new LoadMySpecial().execute(query);
	}
 
	private void initUI() { 
		
		newSpecial_layl = (LinearLayout) findViewById(R.id.newSpecial_layl) ;

		text_search = (EditText) findViewById(R.id.text_search) ;

		btn_search = (TextView) findViewById(R.id.btn_search) ;
		
		newspecialname = (TextView) findViewById(R.id.newspecialname) ;

		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				if (isEmty(text_search)) {

					MyToast.makeTextShortTime(SpecialListActivity.this, "请输入搜索关键字");
				} else {
					
					// Only searches show this dialog; LoadSpecial.onPostExecute closes it, while
					// LoadMySpecial never does.
					DialogUtil.getInstance().showPd(SpecialListActivity.this, "正在进行检索,请稍候...", false);

					InputMethodManager imm = (InputMethodManager) getSystemService(
						      Context.INPUT_METHOD_SERVICE);  
						    imm.hideSoftInputFromWindow(text_search.getWindowToken(), 0);  
						    
						    // A new search always starts again at page 1 and replaces the current
						    // rows.
						    downFlag = true ; 
						    
						    curPageNum = 1 ; 
						    
						    query.setPage(curPageNum);
						    
						    query.setKeyword(text_search.getText().toString()) ; 
						    
						    startTask(query);  
				}
				
			}

		});
		
		text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        // For keyboard actions the event can be null, so it is checked before the key code
		        // is read; both paths reuse the button's empty-keyword check.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) { 
		        	
		        	btn_search.performClick(); 
		        	
		            return true;  
		        }  
		        return false;  
		    }  
		});  
		
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		
		workList  = pull_refresh_list.getRefreshableView() ; 
		// 注册上下文菜单
		registerForContextMenu(workList);


		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				downFlag = true ; 
				
				// The reload runs on the UI thread after a delay of 1000 ms.
				pull_refresh_list.postDelayed(new Runnable() {
					public void run() {
						curPageNum = 1 ; 
						
						query.setPage(curPageNum);
						// The search is repeated only when the stored keyword and the text box are
						// both non-empty; otherwise the followed-topics task runs with the query
						// as it stands.
						if(!query.getKeyword().equals("")&&
								!text_search.getText().toString().equals("")){
							startTask(query);
						}else{
							new LoadMySpecial().execute(query);
						}
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				downFlag = false ;
				
				pull_refresh_list.postDelayed(new Runnable() {
					public void run() {

						// Once an empty page has set noData, a pull-up only shows a toast and ends
						// the spinner with onRefreshComplete, with no request sent.
						if(!noData){
							// The page is raised before the request, and a failed response lowers
							// it back so the same page is asked for again.
							curPageNum++ ; 
							query.setPage(curPageNum);
							if(!query.getKeyword().equals("")&&
									!text_search.getText().toString().equals("")){
								
								startTask(query);
							}else{
							
								new LoadMySpecial().execute(query);
							}
						}else{
							
							MyToast.makeTextShortTime(SpecialListActivity.this, "已经没有数据了");

							pull_refresh_list.onRefreshComplete();
						}


					}
				}, 1000);
			}
		});

		// 监听活动事件。
		pull_refresh_list.setOnPullEventListener(new OnPullEvent());

		// 实例化链表。
		listItem = new ArrayList<BaseBean>();
		// 实例化适配器。

		listItemAdapter = new CListAdapter(this);
		workList.setAdapter(listItemAdapter);
		
		workList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// getItem returns the listItem entry, which is cast to Special here.
				String specialid = ((Special)workList.getAdapter().getItem(position)).getId();
				String title = ((Special)workList.getAdapter().getItem(position)).getTitle() ; 
				
				Intent intent = new Intent(SpecialListActivity.this,QuestionReleaseActivity.class) ;
				Bundle bundle= new Bundle() ;
				bundle.putString("specialid", specialid) ;
				bundle.putString("specialtitle", title) ; 
				intent.putExtras(bundle) ; 
				startActivityForResult(intent, REQUEST_QUESTION_RELEASE);
			}
		});

	}
	
	
	/**
	 * Cancels a search that is still running before starting the new one; a cancelled AsyncTask
	 * does not run onPostExecute, so only the latest search reaches onRefresh.
	 */
	private void startTask(QueryBean query) { 

		if(specialTask != null && !specialTask.isCancelled()){  
			
			specialTask.cancel(true) ; 
		} 
		specialTask = new LoadSpecial() ; 
		specialTask.execute(query) ;
	} 
	
	private LoadSpecial specialTask = null ; 

	private class LoadSpecial extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) { 

			HttpMessage message = null;
			try {


				message = BusinessManager.search(querys[0]);

			} catch (Exception e) {
				MyToast.makeTextShortTime(SpecialListActivity.this, "获取话题列表出现异常");
			}

			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			
			DialogUtil.getInstance().cancelPd();
			
			// A code of "1" counts as success and passes the returned list to onRefresh.
			if (message.getCode() == "1") {

				SpecialListActivity.this.onRefresh(message.getList()) ; 

			} else {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (!downFlag) {
					curPageNum-- ;
				}
				pull_refresh_list.onRefreshComplete() ;
				MyToast.makeTextShortTime(SpecialListActivity.this, message.getMsg());
			}
		}
	} 

	/**
	 * Loads the followed topics and handles the result the same way as LoadSpecial, but is not
	 * stored in specialTask and does not close the progress dialog.
	 */
	private class LoadMySpecial extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			
			HttpMessage message = null;
			try {
				
				message = BusinessManager.getUserFocusSpecial(querys[0]);
				
			} catch (Exception e) {
				MyToast.makeTextShortTime(SpecialListActivity.this, "获取话题列表出现异常");
			}
			
			return message;
		}
		
		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {

				SpecialListActivity.this.onRefresh(message.getList()) ; 

			} else {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (!downFlag) {
					curPageNum-- ;
				}
				pull_refresh_list.onRefreshComplete() ;
				MyToast.makeTextShortTime(SpecialListActivity.this, message.getMsg());
			}
		}
	} 
	
	/**
	 * When downFlag is set, the rows are cleared by creating a new list and a new adapter;
	 * otherwise they are appended. For example, a pull-up returning 10 items after 10 existing
	 * rows leaves 20 rows.
	 */
	private void onRefresh(List<BaseBean> list){
		
		if(downFlag){
			// The list is replaced before the adapter because CListAdapter reads the outer
			// listItem field on every call.
			listItem = new ArrayList<BaseBean>();
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}
		
		// An empty (non-null) first page hides the list and shows the panel offering to apply for
		// the searched keyword; an empty later page keeps the rows shown. A null list takes the
		// other branch.
		if(list!=null&&list.size()==0){
			if(downFlag){
				newspecialname.setText(Html.fromHtml("是否申请‘<font color='red'>"+query.getKeyword()+"</font>’话题")) ; 

				newSpecial_layl.setVisibility(View.VISIBLE) ; 
				
				pull_refresh_list.setVisibility(View.GONE) ; 
			}
			
			noData = true ; 
		}else{
			
			newSpecial_layl.setVisibility(View.GONE) ; 
			
			pull_refresh_list.setVisibility(View.VISIBLE) ; 
			
			noData = false ; 
		}
		
		
		if(list != null && list.size()>0) {

			for(int i = 0 ; i< list.size();i++){

				BaseBean bean = list.get(i) ; 

				listItem.add(bean);
			} 

			// The adapter is notified only when rows were added.
			listItemAdapter.notifyDataSetChanged() ; 
		}

		if (downFlag) {
			pull_refresh_list.onRefreshComplete() ; 
		} else {
			pull_refresh_list.onRefreshComplete() ; 
		}
		
	}
	
	/**
	 * Applies for a new topic named after the last searched keyword by copying it into
	 * specialname.
	 */
	public void newSpecial(View v){

		query.setSpecialname(query.getKeyword());
		new ApplySpecial().execute(query) ;
	}
	
	/**
	 * On success, opens QuestionReleaseActivity with the topic id and title that the server
	 * returned.
	 */
	private class ApplySpecial extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) { 

			HttpMessage message = null;
			try {


				message = BusinessManager.applySpecial(querys[0]);

			} catch (Exception e) {
				MyToast.makeTextShortTime(SpecialListActivity.this, "获取搜索结果出现异常");
			}

			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {

				String specialid = message.getSpecialId();

				String title = message.getSpecialTitle() ; 

				
				Intent intent = new Intent(SpecialListActivity.this,QuestionReleaseActivity.class) ;
				Bundle bundle= new Bundle() ;
				bundle.putString("specialid", specialid) ;
				bundle.putString("specialtitle", title) ; 
				intent.putExtras(bundle) ; 
				
				// Started without a request code, so returning from here does not close this list
				// the way a row tap can.
				startActivity(intent);
				

			} else {
				MyToast.makeTextShortTime(SpecialListActivity.this, message.getMsg());
			}
		}
	} 

	private void display(String ss){
		MyToast.makeTextShortTime(this, ss);
	}

	/**
	 * Holds the view lookups for one row, stored as the row view's tag so a recycled row skips
	 * findViewById.
	 */
	public final class ViewHolder {
		public RoundConerImage special_img;
		public TextView special_title;
		public TextView question_count;
		public TextView answer_count;
		public Button concern;  

	}

	/**
	 * Reads the activity's listItem directly, so whichever list is current is the one shown.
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
			// Every item id is 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			ViewHolder holder = null;

			final Special special = (Special) listItem.get(position) ;
			
			// A new row is inflated and gets its title click listener once. The listener reads the
			// Special from the title's tag instead of capturing it, so the else branch only has to
			// update the tag when the row is reused.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_special, null);
				holder.special_img = (RoundConerImage) convertView
                        .findViewById(R.id.imageView_special_img);
				holder.special_title = (TextView) convertView.findViewById(R.id.special_title);

				holder.question_count = (TextView) convertView.findViewById(R.id.question_count);

				holder.answer_count = (TextView) convertView.findViewById(R.id.answer_count);
				
				holder.concern = (Button) convertView.findViewById(R.id.button_concern);
				
				holder.special_title.setTag(special) ;
				holder.special_title.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						
						Special s = (Special) v.getTag() ;
						String specialid = s.getId();

						String title = s.getTitle() ; 


						Intent intent = new Intent(SpecialListActivity.this,QuestionReleaseActivity.class) ;
						Bundle bundle= new Bundle() ;
						bundle.putString("specialid", specialid) ;
						bundle.putString("specialtitle", title) ; 
						intent.putExtras(bundle) ; 

						// Unlike a row tap, this starts without a request code, so coming back
						// does not close the list.
						startActivity(intent);
					}
				});
				
				convertView.setTag(holder); 

			} else { 
				holder = (ViewHolder) convertView.getTag(); 
				// A recycled row shows another topic now, so its title opens that one.
				holder.special_title.setTag(special) ;

			} 
			 
			 
			 ImageUtil.getBitmap(holder.special_img, special.getImg());       
			
			
			holder.special_title.setText(special.getTitle());


			holder.question_count.setText(special.getQuestionCount()+"个提问");

			holder.answer_count.setText(special.getAnswerCount()+"个回答"); 
			
			// The follow button is hidden on every row.
			holder.concern.setVisibility(View.GONE);

			return convertView;
		}

	}
}
