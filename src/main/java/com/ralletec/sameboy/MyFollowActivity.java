/*
 * Shows a paged list of specials followed by a member in a pull-to-refresh list that loads in both
 * directions. That member is the logged-in user or the member passed as the "personid" extra.
 * OnCreate_My fills one shared QueryBean and starts page 1. Pull-down reloads page 1 and pull-up
 * asks for the next page; each goes through startTask, which cancels any running LoadSpecial
 * before starting a new one. A successful response reaches onRefresh, which replaces or extends
 * listItem depending on downFlag and updates noData. CListAdapter draws rows straight from
 * listItem, and tapping a row opens SpecialActivity with that special's id.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.util.LinkedList;
import java.util.List;

/**
 * 我的关注 更多
 */
public class MyFollowActivity extends BaseActivity {

    // 数据部分
    private LinkedList<BaseBean> listItem;
    /**
     * The adapter reads listItem on every call; after a new list is assigned to listItem the
     * adapter is notified, so the list view shows it.
     */
    private CListAdapter listItemAdapter;

    // 当前页面
    int curPageNum = 1;
    /**
     * totalPages is never read; paging stops on noData instead.
     */
    int totalPages = 0;

    //加载任务
    private LoadSpecial specialTask = null;

    /**
     * Filled from the "personid" extra; when set, it replaces the logged-in member in the query
     * and changes the title. When it is null, the logged-in user's own follows are listed.
     */
    private String personid = null;

    // 加载页面数量
    Boolean downFlag = false;
    /**
     * Sent as the query's num on every request, so each page asks for up to 10 rows.
     */
    int pageSize = 10;
    /**
     * Set by onRefresh when a successful response carries an empty list. While it is true, pull-up
     * only shows a toast. Any later success with a non-empty or null list clears it.
     */
    Boolean noData = false;

    // 下拉刷新
    private PullToRefreshListView pull_refresh_list;

    ListView workList;

    /**
     * The same query object serves the first load and every pull. Only its page changes after
     * OnCreate_My, so the member and page size carry over to each request.
     */
    private QueryBean query = new QueryBean();

    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_follow);
        initUI();

        // Both the intent and its extras are checked first, so a start without a bundle keeps
        // personid null.
        if (intent != null && intent.getExtras() != null) {
            personid = intent.getExtras().getString("personid");
        }

        // The first load counts as a refresh, so onRefresh starts a new list and sets the
        // empty-state background the same way a pull-down would.
        this.downFlag = true;
        if (((MyApplication) this.getApp()).getUser_2() != null) {
            query.setMemberid(((MyApplication) this.getApp()).getUser_2().getMemberid());
        }
        // personid is applied after the logged-in member, so when both exist the query asks for
        // personid's follows. When neither exists, memberid is left unset.
        if (personid != null) {
            ((TextView) findViewById(R.id.work_list_title)).setText(this.getResources().getString(R.string.text_personal_guanzhu));
            query.setMemberid(personid);
        }
        query.setNum(pageSize);
        query.setPage(curPageNum);
        this.startTask(query);
    }

    // 初始化UI
    private void initUI() {
        // 下拉刷新工作列表
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

        workList = pull_refresh_list.getRefreshableView();

        registerForContextMenu(workList);

        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // downFlag is set right away, outside the delayed run, because onRefresh and
                // onPostExecute read it when the response arrives.
                downFlag = true;
                // The reload is posted 1000 ms later. Resetting curPageNum to 1 inside that run
                // means the next pull-up asks for page 2.
                pull_refresh_list.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        curPageNum = 1;
                        query.setPage(curPageNum);
                        startTask(query);
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // When this is cleared, onRefresh appends instead of replacing, and a failed
                // response rolls the page back.
                downFlag = false;
                pull_refresh_list.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Once noData is set, curPageNum stops growing. The refresh indicator
                        // still has to be closed here, because no task will close it.
                        if (!noData) {
                            // Example: after the first load curPageNum is 1, so the first pull-up
                            // requests page 2. If that request fails, onPostExecute sets it back
                            // to 1.
                            curPageNum = curPageNum + 1;
                            query.setPage(curPageNum);
                            startTask(query);
                        } else {
                            MyToast.makeTextShortTime(context, "已经没有数据了");
                            pull_refresh_list.onRefreshComplete();
                        }
                    }
                }, 1000);

            }
        });

        pull_refresh_list.setOnPullEventListener(new OnPullEvent());

        // The list must exist before the adapter is attached, because getCount reads listItem's
        // size as soon as the list view asks.
        listItem = new LinkedList<BaseBean>();

        // 工作列表
        listItemAdapter = new CListAdapter(context);
        this.workList.setAdapter(listItemAdapter);
        this.workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked row's Special supplies the id that SpecialActivity receives under
                // "specialid".
                String specialid = ((Special) workList.getAdapter().getItem(position))
                        .getId();

                Intent intent = new Intent(context, SpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("specialid", specialid);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    // 开启获取话题任务
    private void startTask(QueryBean query) {
        // AsyncTask does not run onPostExecute for a cancelled task, so only the newest request
        // can update the list. The old dialog is closed before the new one opens.
        if (specialTask != null && !specialTask.isCancelled()) {
            specialTask.cancel(true);
            DialogUtil.getInstance().cancelPd();
        }
        DialogUtil.getInstance().showPd(context, "检索中,请稍候...", false);
        specialTask = new LoadSpecial();
        specialTask.execute(query);
    }

    // 对内容进行展示
    private void onRefresh(HttpMessage message) {
        List<BaseBean> list = message.getList();
        // A refresh begins from an empty list, so page 1 replaces everything shown. A pull-up
        // keeps the current rows and appends to them.
        if (downFlag) {
            listItem = new LinkedList<BaseBean>();
            listItemAdapter.notifyDataSetChanged();
        }

        // A null list leaves noData false and adds nothing. Only an empty list marks the end of
        // the data.
        if (list != null && list.size() == 0) {
            noData = true;
            if (downFlag) {
                // The empty-state image appears only when a refresh returns nothing. An empty
                // later page leaves the background as it was.
                pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
            }
        } else {
            noData = false;
            if (downFlag) {
                pull_refresh_list.setBackgroundResource(0);
            }

        }

        // Rows are appended in response order. For example, ten rows on page 2 take listItem from
        // 10 to 20 entries.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseBean bean = list.get(i);
                listItem.add(bean);
            }
            listItemAdapter.notifyDataSetChanged();
        }

        if (downFlag) {
            pull_refresh_list.onRefreshComplete();
        } else {
            pull_refresh_list.onRefreshComplete();
        }
    }


    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public final class ViewHolder {
        public RoundConerImage special_img;
        public TextView special_title;
        public TextView question_count;
        public TextView answer_count;
        public Button concern;
        public Special special;
        public String id;
    }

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

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Every entry must be a Special, because each one is cast here while the row is bound.
            final Special special = (Special) listItem
                    .get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.list_special, null);
                holder.special = special;
                holder.special_img = (RoundConerImage)convertView
                        .findViewById(R.id.imageView_special_img);
                holder.special_title = (TextView) convertView
                        .findViewById(R.id.special_title);
                holder.question_count = (TextView) convertView
                        .findViewById(R.id.question_count);
                holder.answer_count = (TextView) convertView
                        .findViewById(R.id.answer_count);
                holder.concern=(Button)convertView.findViewById(R.id.button_concern);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.id = special.getId();
            ImageUtil.getBitmap(holder.special_img,special.getImg());
            holder.special_title.setText(special.getTitle());
            holder.question_count.setText(special.getQuestionCount()+"个提问");
            holder.answer_count.setText(special.getAnswerCount()+"个回答");
            // The follow button in the row layout is hidden on every bind, for new and recycled
            // rows alike.
            holder.concern.setVisibility(View.GONE);
            holder.special = special;

            return convertView;
        }
    }

    // 异步加载话题列表
    private class LoadSpecial extends AsyncTask<QueryBean, Void, HttpMessage> {

        /**
         * If the task is already cancelled, no request is made and null is returned. Any exception
         * also yields null, which onPostExecute treats as nothing to show.
         */
        @Override
        protected HttpMessage doInBackground(QueryBean... querys) {
            HttpMessage message = null;
            try {
                if (!isCancelled()) {
                    message = BusinessManager.getUserFocusSpecial(querys[0]);
                }
            } catch (Exception e) {
                MyToast.makeTextShortTime(context, "获取话题列表出现异常");
            }
            return message;
        }

        @Override
        protected void onPostExecute(HttpMessage message) {
            // The dialog closes before any check, so it goes away even when the result is dropped.
            DialogUtil.getInstance().cancelPd();
            // A null result, from an exception or cancellation, or a cancelled task shows nothing.
            // Only code "1" counts as success; any other code shows the message and ends the pull.
            if (message != null && !isCancelled()) {
                if ("1".equals(message.getCode())) {
                    onRefresh(message);
                } else {
                    MyToast.makeTextShortTime(context, message.getMsg());
                    // a failed pull-up asks for the same page again next time
                    if (!downFlag) {
                        curPageNum = curPageNum - 1;
                    }
                    // The pull indicator is closed here because onRefresh, which closes it on
                    // success, is not called.
                    pull_refresh_list.onRefreshComplete();
                }
            }
        }
    }
}
