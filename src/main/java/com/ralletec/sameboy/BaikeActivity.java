/*
 * Shows a two-level menu: a row of stage tabs, a list of classes for the chosen stage, and a list
 * of specials for the chosen class, all read from one JSON tree. LoadCategory loads the tree once.
 * It takes it from the local cache when the cache holds a non-empty result array, and otherwise
 * from BusinessManager. The tree is then kept in stageArray. Choosing a stage runs onRefreshList,
 * which sets curStage and curClassId; choosing a class runs onRefreshGrid, which reads that
 * class's specials out of curStage; choosing a special opens BaikeInfoActivity with its id.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Category;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.gartetro.base.BaseBean;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaikeActivity extends BaseActivity {

    private LinearLayout layl_list;
    ListView listView_class;
    ListView listView_special;
    LinearLayout layl_stage;
    /**
     * Backing list of the class adapter; onRefreshList replaces both this list and its adapter
     * instead of clearing them, so after a refresh the field points at the list the ListView
     * shows.
     */
    private LinkedList<BaseBean> listItem_class;
    private ClassAdapter listItemAdapter_class;

    private LinkedList<BaseBean> listItem_special;
    private SpecialAdapter listItemAdapter_special;
    /**
     * Stage tab drawn as selected; null until the first tab is clicked, and selectLinearLayout
     * ignores null, so the first deselect does nothing.
     */
    LinearLayout curStageLay = null;

    /**
     * Request sent to BusinessManager.getCategory; initData fills its member id before
     * LoadCategory runs.
     */
    QueryBean query = new QueryBean();

    /**
     * Parsed stage array; each stage has id, name and a class array, and each class has id, name
     * and a special array.
     */
    private JSONArray stageArray = null;
    /**
     * Stage whose id equals stageid, set by onRefreshList; onRefreshGrid reads classes only from
     * it, so a stage must be chosen before any class.
     */
    private JSONObject curStage = null;
    private String curClassId;
    /**
     * Row drawn as the selected class; cleared on each stage change because the old row belonged
     * to the replaced adapter.
     */
    private View curClassView;
    private String stageid = null;

    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        setContentView(R.layout.activity_baike);
        initUI();
        initData();
        // The dialog stays up until onPostExecute cancels it, whatever the result code.
        DialogUtil.getInstance().showPd(this, "阶段话题加载中...", false);
        new LoadCategory().execute(query);
    }

    private void initUI() {
        layl_list = (LinearLayout) findViewById(R.id.layl_list);
        layl_stage = (LinearLayout) findViewById(R.id.layl_stage);
        listView_class = (ListView) findViewById(R.id.listView_class);
        listView_special = (ListView) findViewById(R.id.listView_special);

        listItem_class = new LinkedList<BaseBean>();
        listItemAdapter_class = new ClassAdapter(this, listItem_class);
        listView_class.setAdapter(listItemAdapter_class);

        listItem_special = new LinkedList<BaseBean>();
        listItemAdapter_special = new SpecialAdapter(this, listItem_special);
        listView_special.setAdapter(listItemAdapter_special);

        listView_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemId returns 0 for every row, so the chosen item is fetched by position.
                Category c=(Category)listView_class.getAdapter().getItem(position);
                String classid=c.getId();
                // After a stage change no row is remembered, so the first visible row is reset to
                // unselected colors instead.
                if(curClassView==null){
                    curClassView= listView_class.getChildAt(0);
                }
                curClassView.setBackgroundResource(R.color.blackBack);
                // The cast relies on the ViewHolder tag that ClassAdapter.getView puts on every
                // row.
                ViewHolder vh=(ViewHolder)curClassView.getTag();
                vh.title.setTextColor(getResources().getColor(R.color.blackText));

                v.setBackgroundResource(R.color.white);
                vh=(ViewHolder)v.getTag();
                vh.title.setTextColor(getResources().getColor(R.color.mainText));
                curClassView=v;
                curClassId=classid;
                // Redraws the special list for the clicked class, using curStage from the last
                // stage choice.
                onRefreshGrid(classid);

            }
        });
        listView_special.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Category c=(Category)listView_special.getAdapter().getItem(position);
                String specialid=c.getId();
                Intent intent=new Intent(BaikeActivity.this,BaikeInfoActivity.class);
                Bundle bundle=new Bundle();
                // The extra key specialid carries the chosen special's id to BaikeInfoActivity.
                bundle.putString("specialid",specialid);
                intent.putExtras(bundle);
                startActivity(intent);



            }
        });
    }

    private void initData() {
        // Fills the member id of the shared query before LoadCategory sends it.
        query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
    }

    private void initStage(JSONObject json) {
        // A response without result leaves the stage bar empty; a parse failure here is only
        // logged.
        if (json.has("result")) {
            try {
                stageArray = json.getJSONArray("result");
                creatStage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void creatStage() {
        try {
            // Clearing first lets the bar be rebuilt without duplicate tabs.
            layl_stage.removeAllViews();
            for (int i = 0; i < stageArray.length(); i++) {
                JSONObject obj = stageArray.getJSONObject(i);
                String stageId = obj.getString("id");
                String stageName = obj.getString("name");
                // Only index 0 passes start as true, so with three stages tabs 0, 1 and 2 are
                // built and only tab 0 is clicked in code. A JSONException partway through keeps
                // the tabs already built and shows a toast.
                initStageView(stageId, stageName, i == 0);
            }
        } catch (JSONException e) {
            MyToast.makeTextShortTime(this, "阶段数据解析错误，请重试");
        }

    }

    private LinearLayout initStageView(String id, String name, Boolean start) {
        // The first child of layout_stage is read as a TextView; the stage id is kept in the tag
        // for the click handler to read back.
        LinearLayout lv = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_stage, null);
        TextView text = (TextView) lv.getChildAt(0);
        text.setText(name);
        lv.setTag(id);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) v;
                stageid = layout.getTag().toString();
                // onRefreshList runs first so curStage and curClassId are set before the tabs
                // change color; curClassView is then cleared for the class click handler.
                onRefreshList();
                selectLinearLayout(curStageLay, false);
                selectLinearLayout(layout, true);
                curStageLay = layout;
                curClassView=null;

            }
        });
        // The tab is attached before performClick, so the first stage is selected through the same
        // path as a user click.
        layl_stage.addView(lv);
        if (start)
            lv.performClick();
        return lv;
    }

    /**
     * Swaps background and text color; a null layout is skipped, which covers the first stage
     * click.
     */
    private void selectLinearLayout(LinearLayout v, Boolean flag) {
        if (v != null) {
            TextView text = (TextView) v.getChildAt(0);
            if (flag) {
                v.setBackgroundResource(R.drawable.stage_on);
                text.setTextColor(getResources().getColor(R.color.mainText));
            } else {
                v.setBackgroundResource(R.drawable.stage);
                text.setTextColor(getResources().getColor(R.color.ddddblack));
            }
        }
    }

    private void onRefreshList() {
        // Linear search by stageid. On a match, its classes become Category items and the first
        // class id becomes curClassId; for example, classes c1 and c2 give curClassId c1. With no
        // match, the list stays empty and curStage keeps its old value.
        List<Category> list = new ArrayList<Category>();
        try {
            for (int i = 0; i < stageArray.length(); i++) {
                JSONObject stage = stageArray.getJSONObject(i);
                if(stage.getString("id").equals(stageid)){
                    curStage=stage;
                    JSONArray clas = stage.getJSONArray("class");
                    for (int j = 0; j < clas.length(); j++) {
                        JSONObject obj = clas.getJSONObject(j);
                        Category category = new Category();
                        category.setId(obj.getString("id"));
                        category.setName(obj.getString("name"));
                        list.add(category);
                        if(j==0){
                            curClassId=category.getId();
                        }
                    }
                 break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A fresh list and adapter replace the old ones; an empty class list hides both lists so
        // no specials from the previous stage stay visible.
        listItem_class = new LinkedList<BaseBean>();
        listItemAdapter_class = new ClassAdapter(this, listItem_class);
        listView_class.setAdapter(listItemAdapter_class);
        if (list != null && list.size() == 0) {
            listView_class.setVisibility(View.GONE);
            listView_special.setVisibility(View.GONE);
        } else {
            listView_class.setVisibility(View.VISIBLE);
            listView_special.setVisibility(View.VISIBLE);
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseBean bean = list.get(i);
                listItem_class.add(bean);
            }
            // After this, ClassAdapter.getView draws the row for curClassId as selected and calls
            // onRefreshGrid for it, so the first class's specials appear without a click.
            listItemAdapter_class.notifyDataSetChanged();
        }



    }

    private void onRefreshGrid(String classid) {
        // Only the classes of curStage are searched; an unknown classid gives an empty list, and a
        // JSONException keeps whatever items were parsed before it.
        List<Category> list = new ArrayList<Category>();
        try {
            JSONArray clas =curStage.getJSONArray("class");
            for (int i = 0; i <clas.length(); i++) {
                JSONObject obj=clas.getJSONObject(i);

                if(obj.getString("id").equals(classid)){
                    JSONArray special=obj.getJSONArray("special");
                    for(int j=0;j<special.length();j++){
                        JSONObject s=special.getJSONObject(j);
                        Category category=new Category();

                        category.setId(s.getString("id"));
                        category.setName(s.getString("name"));
                        list.add(category);
                    }
                break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The special list and adapter are replaced on each call; an empty result hides only the
        // special list.
        listItem_special = new LinkedList<BaseBean>();
        listItemAdapter_special = new SpecialAdapter(this, listItem_special);
        listView_special.setAdapter(listItemAdapter_special);

        if (list != null && list.size() == 0) {
            listView_special.setVisibility(View.GONE);
        } else {
            listView_special.setVisibility(View.VISIBLE);
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseBean bean = list.get(i);
                listItem_special.add(bean);
            }
            listItemAdapter_special.notifyDataSetChanged();
        }
    }

    private class LoadCategory extends AsyncTask<QueryBean, Void, HttpMessage> {

        @Override
        protected HttpMessage doInBackground(QueryBean... querys) {
            HttpMessage message = null;
            try {
                // When the cached tree under cache_special_stage has a non-empty result array, it
                // is used and no network request is made.
                JSONObject json = BaseCacheUtil.getJson(context, "cache_special_stage");
                if (json != null && json.has("result")
                        && json.getJSONArray("result").length() != 0) {
                    // The cached JSON is wrapped in an HttpMessage with code 1 so onPostExecute
                    // handles both sources the same way.
                    message = new HttpMessage();
                    message.setList(new ArrayList<BaseBean>());
                    message.setCode("1");
                    message.setResultJson(json.toString());
                    message.setResultObj(json);
                } else {
                    // Only a response with code 1 and non-empty result JSON is written to the
                    // cache, so a failed fetch is never stored.
                    message = BusinessManager.getCategory(querys[0]);
                    if (message.getCode() == "1"
                            && StringUtils.isNotEmpty(message.getResultJson())) {
                        BaseCacheUtil.putJson(context, "cache_special_stage",
                                message.getResultObj(), null);

                    }

                }
            } catch (Exception e) {
                MyToast.makeTextShortTime(BaikeActivity.this, "获取百科分类异常");
            }

            return message;
        }

        @Override
        protected void onPostExecute(HttpMessage message) {
            DialogUtil.getInstance().cancelPd();
            // Code 1 leads to building the stage tabs from the result object; any other code shows
            // the message text.
            if (message.getCode() == "1") {
                initStage(message.getResultObj());
            } else {
                showErrorMsg(message.getMsg());
            }

        }

    }

    // Adapter内部类，负责显示数据
    public class ClassAdapter extends BaseAdapter {

        /**
         * Inflater built from the activity context, used to create each row.
         */
        private LayoutInflater mInflater;// 透过LayoutInflater来实例化布局

        private List<BaseBean> listItem;

        public ClassAdapter(Context context, List<BaseBean> listItem) {
            this.mInflater = LayoutInflater.from(context);
            this.listItem = listItem;
        }

        @Override
        public int getCount() {
            return this.listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Constant 0 for every row; the click listeners use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Category category = (Category) this.listItem.get(position);
            // Rows are recycled: a new row inflates layout_item and stores a ViewHolder in its
            // tag, and a reused row takes the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(category.getName());
            // The row that passes the == test against curClassId is drawn selected and fills the
            // special list. Every other row, including a recycled row that was selected before, is
            // reset to the unselected colors.
            if (curClassId == category.getId()) {
                holder.title.setTextColor(getResources().getColor(R.color.mainText));
                convertView.setBackgroundResource(R.color.white);
                onRefreshGrid(category.getId());
            } else {
                holder.title.setTextColor(getResources().getColor(R.color.blackText));
                convertView.setBackgroundResource(R.color.blackBack);
            }

            return convertView;
        }
    }

    public class SpecialAdapter extends BaseAdapter {

        private LayoutInflater mInflater;// 透过LayoutInflater来实例化布局

        private List<BaseBean> listItem;

        /**
         * Keeps the given list by reference, so items added to it show after notifyDataSetChanged.
         */
        public SpecialAdapter(Context context, List<BaseBean> listItem) {
            this.mInflater = LayoutInflater.from(context);
            this.listItem = listItem;
        }

        @Override
        public int getCount() {
            return this.listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Constant 0; the special click listener looks up items by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Category category = (Category) this.listItem.get(position);
            // Same recycling pattern with layout_grid; specials have no selection state, so every
            // row gets the same text color.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_grid, null);
                holder.title = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(category.getName());
            holder.title.setTextColor(getResources().getColor(R.color.ddddblack));
            return convertView;
        }
    }

    /**
     * Holds a row's title view; both adapters and the class click handler read it back from the
     * view tag.
     */
    public final class ViewHolder {
        public TextView title;
    }
}
