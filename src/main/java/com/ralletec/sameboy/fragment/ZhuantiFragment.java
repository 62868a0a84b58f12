/*
 * Shows a pull-to-refresh list of Special items, fetched page by page from one of two server
 * queries chosen by `order` ("rmzt" by default, or "wdzt"). On creation it binds the JSON cached
 * under "special_hot", then lazyLoad schedules the first fetch once the view is built and visible.
 * Every list load goes through startTask, which cancels the running LoadSpecial before it starts a
 * new one. The result reaches onRefresh, where downFlag decides whether listItem is replaced or
 * extended, and curPageNum and noData drive paging. Each row's follow button carries its Special
 * as a tag: FocusSpecial toggles it on the server, and initData applies the state returned by
 * SpecialActivity.
 */
package com.ralletec.sameboy.fragment;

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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gartetro.base.BaseBean;
import com.ralletec.base.BaseFragment;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.ListCache;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Special;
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

public class ZhuantiFragment extends BaseFragment {
    private PullToRefreshListView pull_refresh_list;
    ListView workList;
    /**
     * True when the pending load should replace the list (first load, tab switch, pull-down) and
     * false for a pull-up that appends. LoadSpecial.onPostExecute also reads it to decide whether
     * a failed load gives its page back.
     */
    Boolean downFlag = false;
    /**
     * Page number sent in `query`, starting at 1. Tab clicks and pull-down reset it to 1, pull-up
     * adds one, and a failed pull-up takes one away.
     */
    int curPageNum = 1;
    int totalPages = 0;
    /**
     * Copied into `query` only in lazyLoad; later loads reuse the same QueryBean, so the value
     * carries over.
     */
    int pageSize = 8;
    /**
     * Set by onRefresh. While it is true, a pull-up shows a toast instead of sending a request.
     */
    Boolean noData = false;
    /**
     * One QueryBean shared by every list load: lazyLoad sets memberid and num, and each caller
     * sets the page just before startTask.
     */
    QueryBean query = new QueryBean();
    /**
     * Read by loadList to pick the server call, and by onRefresh, which writes the cache only for
     * "rmzt".
     */
    private String order = "rmzt"; //wdzt
    private MainActivity activity;
    /**
     * The latest list load, kept so that startTask can cancel it before starting another.
     */
    private LoadSpecial specialTask = null;
    /**
     * Rows served by CListAdapter. A refresh replaces this list with a new one rather than
     * clearing it.
     */
    private LinkedList<BaseBean> listItem;
    private CListAdapter listItemAdapter;
    private String specialJson = null;
    private Button button_rmzt;
    private Button button_wdzt;
    public static final int requestCode = 12;
    public static final int REQUSET = 1;
    /**
     * Follow button of the row last clicked. It stays null until a row is clicked, and initData
     * does nothing while it is null.
     */
    private Button curGuanzhu = null;

    /**
     * Posted by lazyLoad with a delay. It loads only if taskRunFlag is still true when it runs.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            if (taskRunFlag) {
                startTask(query);
            }
        }
    };

    @Override
    public View OnCreate_My(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before onRefreshJson, because onRefreshJson uses workList and
        // pull_refresh_list.
        View v = inflater.inflate(R.layout.activity_zhuanti_fragment, null);
        activity = (MainActivity) getActivity();
        initUI(v);
        //从缓存里获取专题数据并绑定
        ListCache lc = getDbHelper().queryTableById(ListCache.class, "special_hot");
        // The "special_hot" entry is the one onRefresh writes after an "rmzt" load, so the last
        // hot list shows before the network answers.
        if (lc != null) {
            specialJson = lc.getJson();
        }
        onRefreshJson(specialJson);
        // isPrepared is set only after the cached rows are bound, so the lazyLoad call that
        // follows can proceed, provided isVisible is also true.
        isPrepared = true;
        lazyLoad();
        return v;
    }

    /**
     * 视图懒加载方法
     */
    @Override
    protected void lazyLoad() {
        // Returns early until the view has been built and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        // The first network result replaces the rows bound from the cache.
        downFlag = true;
        query.setMemberid(getApp().getUser_2().getMemberid());
        query.setNum(pageSize);
        query.setPage(curPageNum);
        taskRunFlag = true;
        // Waits 1000 ms; LOAD_DATA checks taskRunFlag again when it runs.
        pull_refresh_list.postDelayed(LOAD_DATA, 1000);
    }

    private void initUI(View v) {
        button_wdzt = (Button) v.findViewById(R.id.button_wdzt);
        button_rmzt = (Button) v.findViewById(R.id.button_rmzt);
        button_wdzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is closed in LoadSpecial.onPostExecute. The "rmzt" handler
                // below mirrors this one with the roles of the two buttons swapped.
                DialogUtil.getInstance().showPd(activity, "检索中,请稍候...", false);
                button_wdzt.setSelected(true);
                button_rmzt.setSelected(false);
                button_wdzt.setTextColor(getResources().getColor(R.color.white));
                button_rmzt.setTextColor(getResources().getColor(R.color.black));
                // `order` is changed before startTask because loadList reads it later, on the
                // background thread.
                order = "wdzt";
                downFlag = true;
                curPageNum = 1;
                // Going back to page 1 with downFlag true makes onRefresh replace the rows of the
                // other tab.
                query.setPage(curPageNum);
                startTask(query);
            }
        });
        button_rmzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().showPd(activity, "检索中,请稍候...", false);
                button_rmzt.setSelected(true);
                button_wdzt.setSelected(false);
                button_rmzt.setTextColor(getResources().getColor(R.color.white));
                button_wdzt.setTextColor(getResources().getColor(R.color.black));
                order = "rmzt";
                downFlag = true;
                curPageNum = 1;
                query.setPage(curPageNum);
                startTask(query);
            }
        });
        // Sets the starting look to match the default order "rmzt".
        button_rmzt.setSelected(true);
        button_rmzt.setTextColor(getResources().getColor(R.color.white));
        button_wdzt.setTextColor(getResources().getColor(R.color.black));
        //获取列表控件
        pull_refresh_list = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        //设置下拉和上拉模式
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        workList = pull_refresh_list.getRefreshableView();
        registerForContextMenu(workList);
        // Both directions wait 1000 ms before loading. Pull-down reloads page 1; pull-up asks for
        // the next page.
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // downFlag is set at once, before the delay, so a load that finishes in the
                // meantime is also treated as a replacement.
                downFlag = true;
                pull_refresh_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPageNum = 1;
                        query.setPage(curPageNum);
                        startTask(query);
                    }
                }, 1000L);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                downFlag = false;
                pull_refresh_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!noData) {
                            // The page is advanced before the request. If the load fails,
                            // LoadSpecial.onPostExecute steps it back: with page 3 shown, the
                            // pull-up asks for 4, and a failure returns curPageNum to 3.
                            curPageNum++;
                            query.setPage(curPageNum);
                            startTask(query);
                        } else {
                            MyToast.makeTextShortTime(activity, "已经没有数据了！");
                            // No request is sent, so the refresh indicator has to be closed here.
                            pull_refresh_list.onRefreshComplete();
                        }
                    }
                }, 1000L);
            }
        });
        pull_refresh_list.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                // The labels are reapplied on each PULL_TO_REFRESH state. The header proxy (true,
                // false) also gets the current time as its last-updated text; the footer proxy
                // (false, true) gets the footer labels.
                if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                    ILoadingLayout proxy = refreshView.getLoadingLayoutProxy(true, false);
                    proxy.setPullLabel(getString(R.string.app_list_header_refresh_down));
                    proxy.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
                    proxy.setRefreshingLabel(getString(R.string.app_list_footer_loading));
                    proxy.setLastUpdatedLabel("更新于:" + new Date().toLocaleString());
                    proxy = refreshView.getLoadingLayoutProxy(false, true);
                    proxy.setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
                    proxy.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
                    proxy.setRefreshingLabel(getString(R.string.app_list_footer_loading));
                }
            }
        });
        // onRefreshJson, called right after initUI, replaces both of these with new instances.
        listItem = new LinkedList<BaseBean>();
        listItemAdapter = new CListAdapter(activity);
        workList.setAdapter(listItemAdapter);
        workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The clicked row's follow button is kept so that initData can update it when
                // SpecialActivity returns its result.
                ViewHolder holder = (ViewHolder) itemView.getTag();
                curGuanzhu = holder.concern;
                // The adapter's getItem reads listItem, so the clicked Special comes from the
                // current data.
                Special s = (Special) workList.getAdapter().getItem(position);
                String specialid = s.getId();
                Intent intent = new Intent(activity,
                        SpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("specialid", specialid);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void initData(Intent data) {
        // The result's "fouceFlag" is "0" or "1" in the comparisons below, and "0" means not
        // followed.
        String fouceFlag = data.getStringExtra("fouceFlag");
        if (curGuanzhu != null && fouceFlag != null) {
            Special s = (Special) curGuanzhu.getTag();
            // The style changes only when the returned state differs from the tag. For example,
            // tag "0" with result "1" switches to the filled background and white text. If the two
            // states match, the style is left as it is and only the text is rewritten.
            if (s.getConcern().equals("0") && fouceFlag.equals("1")) {
                curGuanzhu.setBackgroundResource(R.drawable.button_fabu_on);
                curGuanzhu.setTextColor(getResources().getColor(R.color.white));
            } else if (s.getConcern().equals("1") && fouceFlag.equals("0")) {
                curGuanzhu.setBackgroundResource(R.drawable.button_fabu);
                curGuanzhu.setTextColor(getResources().getColor(R.color.main));
            }
            // The tag is updated in every case, so a later FocusSpecial toggle starts from the
            // state SpecialActivity reported.
            s.setConcern(fouceFlag);
            curGuanzhu.setTag(s);
            String concernStr = s.getConcern().equals("0") ? "关注" : "取消关注";
            curGuanzhu.setText(concernStr);
        }
    }


    /**
     * Reads the fragment's listItem field on every call, so assigning a new list to that field
     * changes what it serves without creating a new adapter.
     */
    public class CListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listItem.size();
        }

        public Object getItem(int position) {
            return listItem.get(position);
        }

        public long getItemId(int position) {
            // Returns 0 for every position; rows are told apart by position and by ViewHolder.id.
            return 0;
        }

        /**
         * A recycled convertView keeps its ViewHolder as its tag, and the views are looked up only
         * when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Special special = (Special) listItem.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_special, null);
                holder.special = special;
                holder.special_img = (RoundConerImage) convertView
                        .findViewById(R.id.imageView_special_img);
                holder.special_title = (TextView) convertView
                        .findViewById(R.id.special_title);
                holder.question_count = (TextView) convertView
                        .findViewById(R.id.question_count);
                holder.answer_count = (TextView) convertView
                        .findViewById(R.id.answer_count);
                holder.concern = (Button) convertView
                        .findViewById(R.id.button_concern);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // onRefresh compares holder.id with the new data to tell whether a visible row now
            // shows a different Special.
            holder.id = special.getId();
            ImageUtil.getBitmap(holder.special_img, special.getImg());

            holder.special_title.setText(special.getTitle());
            holder.question_count.setText(special.getQuestionCount() + "个提问");
            holder.answer_count.setText(special.getAnswerCount() + "个回答");
            // Any concern value other than "0" is shown as followed.
            String concernStr = special.getConcern().equals("0") ? "关注" : "取消关注";
            holder.concern.setText(concernStr);

            if (special.getConcern().equals("0")) {
                holder.concern
                        .setBackgroundResource(R.drawable.button_fabu);
                holder.concern.setTextColor(getResources().getColor(
                        R.color.main));
            } else {
                holder.concern
                        .setBackgroundResource(R.drawable.button_fabu_on);
                holder.concern.setTextColor(getResources().getColor(
                        R.color.white));
            }
            // The tag holds the Special shown by this row. The click handler, FocusSpecial and
            // initData all read the follow state from this tag rather than from the adapter.
            holder.concern.setTag(special);
            // The listener reads the tag when the button is clicked, so it acts on the Special the
            // row shows at that moment, even after the row is recycled or patched.
            holder.concern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button b = (Button) v;
                    String specialid = ((Special)b.getTag()).getId();
                    String concern = ((Special) b.getTag()).getConcern();
                    QueryBean query = new QueryBean();
                    query.setMemberid(getApp().getUser_2()
                            .getMemberid());
                    query.setSpecialid(specialid);
                    // `order` carries the current state: "0" when not followed, and "1" for any
                    // other value.
                    if (concern.equals("0")) {
                        query.setOrder("0");
                    } else {
                        query.setOrder("1");
                    }
                    // The button goes along with the query, and FocusSpecial.onPostExecute finds
                    // it again through msg.getTargetView().
                    query.setTargetView(v);
                    // The button stays disabled until onPostExecute re-enables it, so a second tap
                    // cannot send a duplicate request while one is pending.
                    v.setEnabled(false);
                    new FocusSpecial().execute(query);
                }
            });
            holder.special = special;
            return convertView;
        }
    }

    /**
     * Stored as each row view's tag. `id` and `special` record what the row currently shows, and
     * onRefresh compares them with fresh data.
     */
    public final class ViewHolder {
        public String id;
        public RoundConerImage special_img;
        public TextView special_title;
        public TextView question_count;
        public TextView answer_count;
        public Button concern;
        public Special special;
    }

    /**
     * Sends the follow or unfollow request off the main thread, then updates the button in
     * onPostExecute on the main thread.
     */
    private class FocusSpecial extends AsyncTask<QueryBean, Void, HttpMessage> {
        @Override
        protected HttpMessage doInBackground(QueryBean... params) {
            HttpMessage msg = null;
            try {
                msg = HttpClientUtil.focusSpecial(params[0]);
            } catch (Exception e) {
                MyToast.makeTextShortTime(activity, "关注或取消关注出现异常！");
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMessage msg) {
            if ("1".equals(msg.getCode())) {
                Button button = (Button) msg.getTargetView();
                button.setEnabled(true);
                Special s = (Special) button.getTag();
                // On success the state is flipped locally from the tag rather than read from the
                // response. msgStr names the action just done: a new state of "1" means following
                // succeeded.
                s.setConcern(s.getConcern().equals("0") ? "1" : "0");
                button.setTag(s);
                String str = s.getConcern().equals("0") ? "关注" : "取消关注";
                button.setText(str);
                String msgStr = s.getConcern().equals("0") ? "取消关注" : "关注";
                if (s.getConcern().equals("0")) {
                    button.setBackgroundResource(R.drawable.button_fabu);
                    button.setTextColor(getResources().getColor(R.color.main));
                } else {
                    button.setBackgroundResource(R.drawable.button_fabu_on);
                    button.setTextColor(getResources()
                            .getColor(R.color.white));
                }
                MyToast.makeTextShortTime(activity, msgStr + "成功！");
            } else {
                // A refused or failed request lets the user tap again.
                msg.getTargetView().setEnabled(true);
                MyToast.makeTextShortTime(activity, msg.getMsg());
            }
        }
    }

    /**
     * Loads one page of the list chosen by `order`. If it is cancelled before the request starts,
     * it returns null without calling the server.
     */
    private class LoadSpecial extends AsyncTask<QueryBean, Void, HttpMessage> {
        @Override
        protected HttpMessage doInBackground(QueryBean... params) {
            HttpMessage msg = null;
            try {
                if (!isCancelled()) {
                    msg = loadList(params[0]);
                }
            } catch (Exception e) {
                MyToast.makeTextShortTime(activity, "获取话题列表出现异常！");
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMessage msg) {
            // The dialog is closed before the null and cancellation checks, so it also closes when
            // no result arrives.
            DialogUtil.getInstance().cancelPd();
            if (msg == null || isCancelled()) {
                return;
            }
            // Code "1" means success. Only then does onRefresh run, and onRefresh closes the
            // refresh indicator itself.
            if ("1".equals(msg.getCode())) {
                onRefresh(msg);
            } else {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (!downFlag) {
                    curPageNum--;
                }
                // onRefresh is not called on failure, so the indicator is closed here.
                pull_refresh_list.onRefreshComplete();
                MyToast.makeTextShortTime(activity, msg.getMsg());
            }
        }
    }

    /**
     * Runs the "wdzt" tab handler exactly as a user tap would: dialog, page 1, then a replacing
     * load.
     */
    public void openMySpecial() {
        button_wdzt.performClick();
    }

    /**
     * Keeps at most one list load tracked. AsyncTask never delivers onPostExecute for a cancelled
     * task, so the results of an older query cannot overwrite newer ones.
     */
    private void startTask(QueryBean query) {
        if (specialTask != null && !specialTask.isCancelled()) {
            specialTask.cancel(true);
        }
        // execute returns the task itself, so the cast gives back the new LoadSpecial.
        specialTask = (LoadSpecial) (new LoadSpecial()).execute(query);
    }

    /**
     * Expects an object whose "result" array holds elements with special_id, special_title,
     * special_img, question_count, answer_count and concern. A new list and adapter are made even
     * when `result` is null, so the list then starts empty.
     */
    private void onRefreshJson(String result) {
        listItem = new LinkedList<BaseBean>();
        listItemAdapter = new CListAdapter(activity);
        workList.setAdapter(listItemAdapter);
        if (result != null) {
            try {
                JSONObject jsonobj = new JSONObject(result);
                JSONArray arrObj = jsonobj.getJSONArray("result");
                // A JSONException ends the loop and is swallowed; elements parsed before the
                // failing one stay in listItem.
                for (int i = 0; i < arrObj.length(); i++) {
                    JSONObject obj = arrObj.getJSONObject(i);
                    Special s = new Special();
                    s.setId(obj.getString("special_id"));
                    s.setTitle(obj.getString("special_title"));
                    s.setImg(obj.getString("special_img"));
                    s.setQuestionCount(obj.getString("question_count"));
                    s.setAnswerCount(obj.getString("answer_count"));
                    s.setConcern(obj.getString("concern"));
                    listItem.add(s);
                }
                listItemAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
            }
        }
        // Called on every path, including when `result` is null.
        pull_refresh_list.onRefreshComplete();
    }

    private void onRefresh(HttpMessage msg) {
        String resultJson = msg.getResultJson();
        // Only "rmzt" results are written, under the same "special_hot" key that OnCreate_My reads
        // at startup.
        if (resultJson != null && order.equals("rmzt")) {
            ListCache lc = new ListCache();
            lc.setId("special_hot");
            lc.setJson(resultJson);
            getDbHelper().saveObject(ListCache.class, lc);
        }
        List<BaseBean> list = msg.getList();
        // A new list is made before checking for data, so a refresh that returns nothing also
        // clears the rows held in listItem (and the adapter is told below).
        if (downFlag) listItem = new LinkedList<BaseBean>();
        // noData becomes true only for a non-null empty list. A null list leaves noData false, so
        // pulling up will still ask for the next page.
        if (list != null && list.size() == 0) {
            noData = true;
            if (downFlag) {
                pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
                listItemAdapter.notifyDataSetChanged();
            }
        } else {
            noData = false;
            if (downFlag) {
                pull_refresh_list.setBackgroundResource(0);
            }
        }
        // Pull-up appends the new page to the existing rows; pull-down fills the new list made
        // above.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseBean bean = list.get(i);
                listItem.add(bean);
            }
            // When a refresh returns as many rows as the list already shows, the visible rows are
            // patched in place and the adapter is not replaced. The adapter reads the listItem
            // field on every call, so it already serves the new list. The child of row i is found
            // past the rows scrolled away, and rows with no child view are skipped.
            if (downFlag && listItem.size() == workList.getCount()) {
                for (int i = 0; i < listItem.size(); i++) {
                    Special special = (Special) listItem.get(i);
                    View itemView = workList.getChildAt(i - workList.getFirstVisiblePosition());
                    if (itemView == null) {
                        continue;
                    }
                    ViewHolder holder = (ViewHolder) itemView.getTag();
                    // A different id means the recycled row now shows another Special, so every
                    // field is rewritten. With the same id, only the fields that differ from
                    // holder.special are set, which avoids reloading an unchanged image.
                    if (!holder.id.equals(special.getId())) {
                        holder.id = special.getId();
                        ImageUtil.getBitmap(holder.special_img, special.getImg());
                        holder.special_title.setText(special.getTitle());
                        holder.question_count.setText(special.getQuestionCount()
                                + "个提问");
                        holder.answer_count.setText(special.getAnswerCount()
                                + "个回答");
                        String concernStr = special.getConcern().equals("0") ? "关注"
                                : "取消关注";
                        holder.concern.setText(concernStr);
                        // The tag must follow the new Special, because the follow click handler
                        // reads the id and state from it.
                        holder.concern.setTag(special);
                        if (special.getConcern().equals("0")) {
                            holder.concern
                                    .setBackgroundResource(R.drawable.button_fabu);
                            holder.concern
                                    .setTextColor(getResources().getColor(
                                            R.color.main));
                        } else {
                            holder.concern
                                    .setBackgroundResource(R.drawable.button_fabu_on);
                            holder.concern.setTextColor(getResources()
                                    .getColor(R.color.white));
                        }
                    } else {
                        if (!holder.special.getImg().equals(special.getImg())) {
                            ImageUtil.getBitmap(holder.special_img, special.getImg());
                        }
                        if (!holder.special.getTitle().equals(special.getTitle())) {
                            holder.special_title.setText(special.getTitle());
                        }
                        if (!holder.special.getQuestionCount().equals(
                                special.getQuestionCount())) {
                            holder.question_count
                                    .setText(special.getQuestionCount() + "个提问");
                        }
                        if (!holder.special.getAnswerCount().equals(
                                special.getAnswerCount())) {
                            holder.answer_count.setText(special.getAnswerCount()
                                    + "个回答");
                        }
                        if (!holder.special.getConcern().equals(
                                special.getConcern())) {
                            String concernStr = special.getConcern().equals("0") ? "关注"
                                    : "取消关注";
                            holder.concern.setText(concernStr);
                            holder.concern.setTag(special);
                            if (special.getConcern().equals("0")) {
                                holder.concern
                                        .setBackgroundResource(R.drawable.button_fabu);
                                holder.concern.setTextColor(getResources()
                                        .getColor(R.color.main));
                            } else {
                                holder.concern
                                        .setBackgroundResource(R.drawable.button_fabu_on);
                                holder.concern.setTextColor(getResources()
                                        .getColor(R.color.white));
                            }
                        }
                    }
                    // holder.special is updated so that the next refresh compares against the
                    // latest data.
                    holder.special = special;
                }
            } else {
                // Reached when the row count changed or on a pull-up. For example, 8 rows shown
                // and a refresh returning 5 gives 5 != 8, so a new adapter is set, which rebuilds
                // and rescrolls the list.
                if (downFlag) {
                    listItemAdapter = new CListAdapter(activity);
                    workList.setAdapter(listItemAdapter);
                }
                listItemAdapter.notifyDataSetChanged();
            }
        }

        // Both branches make the same call, so the indicator closes after a pull-down and after a
        // pull-up.
        if (downFlag) {
            pull_refresh_list.onRefreshComplete();
        } else {
            pull_refresh_list.onRefreshComplete();
        }
    }

    /**
     * Runs on LoadSpecial's background thread and reads `order` at that moment. For any other
     * order value it returns an empty HttpMessage.
     */
    private HttpMessage loadList(QueryBean query) {
        HttpMessage msg = new HttpMessage();
        if (order.equals("wdzt")) {
            msg = HttpClientUtil.getUserFocusSpecial(query);
        } else if (order.equals("rmzt")) {
            msg = HttpClientUtil.getHotSpecial(query);
        }
        return msg;
    }

    private void display(String ss) {
        // Shows `ss` as a short toast on the hosting activity.
        MyToast.makeTextShortTime(activity, ss);
    }
}
