/*
 * Shows a paged list of questions asked by a member in a pull-to-refresh list. The member is the
 * "personid" member when that extra is given, otherwise the logged-in user. OnCreate_My fills the
 * shared QueryBean and starts page 1. Pull-down reloads page 1, and pull-up asks for the next page
 * unless noData is set; each goes through startTask, which cancels any running LoadQuestion.
 * LoadQuestion chooses the request by personid and passes a successful list to onRefresh.
 * onRefresh rebuilds the adapter on a refresh or appends on pull-up. Rows whose status is not "3"
 * show it in red, and only status "3" questions open QuestionActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Question;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.component.OnPullEvent;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.component.ImageCircleView;

import java.util.LinkedList;
import java.util.List;

/**
 * 我的提问 更多
 */
public class MyQuestionActivity extends BaseActivity {

    public final static int REQUSET = 0x01;
    // 数据部分
    private LinkedList<BaseBean> listItem;
    /**
     * Replaced by a new instance on every refresh in onRefresh, and the list view is pointed at
     * the new one each time.
     */
    private CListAdapter listItemAdapter;

    // 当前页面
    int curPageNum = 1;
    int totalPages = 0;

    //加载任务
    private LoadQuestion questionTask = null;

    //第三方用户
    private String personid = null;

    // 加载页面数量
    Boolean downFlag = false;
    int pageSize = 10;
    /**
     * Set when a successful response carries an empty list, and cleared by any other successful
     * response. While it is true, pull-up only shows a toast.
     */
    Boolean noData = false;

    // 下拉刷新
    private PullToRefreshListView pull_refresh_list;

    ListView workList;

    /**
     * Shared by the first load and every pull. Only the page changes later, so the member and the
     * page size of 10 stay fixed.
     */
    QueryBean query = new QueryBean();


    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_question);
        initUI();

        if (intent != null && intent.getExtras() != null) {
            personid = intent.getExtras().getString("personid");
        }

        // Here personid and the logged-in member exclude each other: the logged-in member is used
        // only when no personid extra is present. personid also makes LoadQuestion call
        // getThirdMyQuestion.
        if (personid != null) {
            ((TextView) findViewById(R.id.work_list_title)).setText(this.getResources().getString(R.string.text_personal_tiwen));
            query.setMemberid(personid);
        } else {
            if (((MyApplication) this.getApp()).getUser_2() != null) {
                query.setMemberid(((MyApplication) this.getApp()).getUser_2().getMemberid());
            }
        }

        // The first load counts as a refresh, so onRefresh builds a fresh list and adapter.
        this.downFlag = true;
        //提问
        query.setNum(pageSize);
        query.setPage(curPageNum);
        startTask(query);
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
                // This is set before the 1000 ms delay because the response handlers read it
                // later. The delayed run resets the page to 1, so the next pull-up asks for page
                // 2.
                downFlag = true;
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
                // When this is cleared, onRefresh appends to the current rows, and a failed
                // response steps the page back.
                downFlag = false;
                pull_refresh_list.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // While noData is set, pull-up does not request more pages and only closes
                        // the indicator.
                        if (!noData) {
                            // Example: with curPageNum at 1, a pull-up requests page 2. If that
                            // request fails, onPostExecute restores 1, so the next pull-up tries
                            // page 2 again.
                            curPageNum = curPageNum + 1;
                            query.setPage(curPageNum);
                            startTask(query);
                        } else {
                            MyToast.makeTextShortTime(MyQuestionActivity.this, "已经没有数据了");
                            pull_refresh_list.onRefreshComplete();
                        }
                    }
                }, 1000);

            }
        });

        pull_refresh_list.setOnPullEventListener(new OnPullEvent());

        // The list must exist before the adapter is set, because getCount reads its size.
        listItem = new LinkedList<BaseBean>();

        // 工作列表
        listItemAdapter = new CListAdapter(this);
        this.workList.setAdapter(listItemAdapter);
        this.workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String questionid = ((Question) workList.getAdapter().getItem(position))
                        .getId();
                // The status comes from the same clicked Question, and equals is called on it, so
                // the item must carry a status.
                String status = ((Question) workList.getAdapter().getItem(position))
                        .getStatus();
                // 只有状态为 "3" 的提问可以查看
                if (status.equals("3")) {
                    Intent intent = new Intent(MyQuestionActivity.this, QuestionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("questionid", questionid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The label is looked up in Constant.mapSTATUS by the status string. A status
                    // with no entry is concatenated as "null".
                    MyToast.makeTextShortTime(MyQuestionActivity.this, Constant.mapSTATUS.get(status) + " 无法查看");
                }

            }

        });
    }

    // 开启获取问题任务
    private void startTask(QueryBean query) {
        // AsyncTask skips onPostExecute for a cancelled task, so only the newest request updates
        // the list. The old dialog is closed before the new one is shown.
        if (questionTask != null && !questionTask.isCancelled()) {
            questionTask.cancel(true);
            DialogUtil.getInstance().cancelPd();
        }
        DialogUtil.getInstance().showPd(this, "提问加载中...", false);
        questionTask = new LoadQuestion();
        questionTask.execute(query);
    }

    // 对内容进行展示
    private void onRefresh(List<BaseBean> list) {
        // A refresh creates a new list and a new adapter and attaches that adapter, so the old
        // rows vanish without a separate notify. The new adapter reads the new listItem.
        if (downFlag) {
            listItem = new LinkedList<BaseBean>();
            listItemAdapter = new CListAdapter(this);
            workList.setAdapter(listItemAdapter);
        }

        // A null list is not treated as the end of the data. Only an empty list sets noData.
        if (list != null && list.size() == 0) {
            noData = true;
            if (downFlag) {
                // The empty-state image is used only when a refresh returns nothing; an empty
                // later page leaves the rows and background as they were.
                pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
            }
        } else {
            noData = false;
            if (downFlag) {
                pull_refresh_list.setBackgroundResource(0);
            }

        }

        // Rows are appended in response order. For example, ten rows on page 2 take listItem from
        // 10 to 20 entries before the notify.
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
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView answer_count;
        public TextView creater_name;
        public TextView add_time;
        public ImageCircleView creater_avatar;
    }

    /**
     * Each instance reads the outer listItem field directly rather than holding its own list.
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

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Every entry must be a Question, because each one is cast here when its row is bound.
            final Question question = (Question) listItem
                    .get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.list_question, null);

                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.creater_avatar = (ImageCircleView) convertView
                        .findViewById(R.id.imageView_creater_avatar);
                holder.creater_name = (TextView) convertView
                        .findViewById(R.id.creater_name);
                holder.add_time = (TextView) convertView
                        .findViewById(R.id.add_time);
                holder.answer_count = (TextView) convertView
                        .findViewById(R.id.answer_count);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String title = question.getTitle();
            // 非 "3" 状态的提问在标题前用红字标出状态
            if(!question.getStatus().equals("3")){
                // Example: for a question with status "1" and title T, the text becomes the mapped
                // label inside a red font tag, a space, and then T. Html.fromHtml below turns that
                // tag into coloured text.
                title = "<font color='red'>"+Constant.mapSTATUS.get(question.getStatus())+"</font> " + title;
            }

            holder.title.setText(Html.fromHtml(title));
            ImageUtil.getBitmap(holder.creater_avatar, question.getCreaterAvatar());
            holder.creater_name.setText(question.getCreaterName());
            holder.add_time.setText(question.getAddTime());
            holder.answer_count.setText(question.getAnswerCount());

            return convertView;
        }
    }

    // 异步加载问题列表
    private class LoadQuestion extends AsyncTask<QueryBean, Void, HttpMessage> {

        /**
         * personid picks the request: getThirdMyQuestion for another member, getMyQuestion for the
         * logged-in user, both with the shared query. Any exception leaves message null.
         */
        @Override
        protected HttpMessage doInBackground(QueryBean... querys) {
            HttpMessage message = null;
            try {
                if (personid != null) {
                    message = BusinessManager.getThirdMyQuestion(querys[0]);
                } else {
                    message = BusinessManager.getMyQuestion(querys[0]);
                }
            } catch (Exception e) {
                MyToast.makeTextShortTime(MyQuestionActivity.this, "获取问题列表出现异常");
            }
            return message;
        }

        @Override
        protected void onPostExecute(HttpMessage message) {
            // The dialog closes first. A null result from an exception then stops here with
            // nothing shown.
            DialogUtil.getInstance().cancelPd();
            if (message == null) {
                return;
            }
            if ("1".equals(message.getCode())) {
                onRefresh(message.getList());
            } else {
                // A failed pull-up steps back to the page already shown.
                if (!downFlag) {
                    curPageNum = curPageNum - 1;
                }
                // The indicator is closed here because onRefresh, which closes it on success, is
                // not reached.
                pull_refresh_list.onRefreshComplete();
                MyToast.makeTextShortTime(MyQuestionActivity.this, message.getMsg());
            }
        }
    }
}
