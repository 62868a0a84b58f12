/*
 * Lets the user pick a period length, a cycle length and the start date of the last period, then
 * sends them to the server and refreshes the locally held user. Tapping the date row opens
 * DataActivity for a result, and onActivityResult stores the chosen date. count checks the inputs,
 * shows a progress dialog and starts Save. If Save gets code "1", it starts GetUserInfo, which
 * stores the returned user in the application and the cache and then leaves through back(null).
 * The progress dialog is cancelled on each failure path or when GetUserInfo finishes.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 安全期设置
 * 
 */
public class SafePeriodSetActivity extends BaseActivity {

    private Spinner           spinner_jingqi, spinner_yuejing;
    /**
     * A date returned from DataActivity is accepted only when the result code equals this value.
     */
    public static int         resultCode = 1;
    private LinearLayout      layl_jingqi, layl_yuejing, layl_moci;
    private TextView          date_moci;

    /**
     * Request code for the date picker launch; onActivityResult matches on it so that other
     * results are ignored.
     */
    private int               requestCode_date = 2;                 // 日历选择时间
    List<Date> colorDates = new ArrayList<Date>();
    /**
     * count reads these arrays by the spinner's selected position, so they must stay in the same
     * order as the adapters built from them in initUI; for example, position 2 gives "5" days.
     */
    String[] jingDate        = { "3", "4", "5", "6", "7", "8" };
    String[] yueDate         = { "26", "27", "28", "29", "30", "31", "32", "33", "34", "35" };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The class name is needed here because the resultCode parameter hides the static field.
        if ((requestCode == requestCode_date) && (resultCode == SafePeriodSetActivity.resultCode)) {
            String date = data.getExtras().getString("date");
            if (StringUtils.isNotEmpty(date)) {
                date_moci.setText(date);
                // The tag, not the text, is what count checks and submits, so only a date set
                // through this path counts as chosen.
                date_moci.setTag(date);
            }
        }
    }

    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe_period_set);
        initUI();
    }

    private void initUI() {
        spinner_jingqi = (Spinner) findViewById(R.id.spinner_jingqi);
        spinner_yuejing = (Spinner) findViewById(R.id.spinner_yuejing);
        date_moci = (TextView) findViewById(R.id.date_moci);
        ArrayAdapter<String> jingAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, jingDate);
        jingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_jingqi.setAdapter(jingAdapter);
        ArrayAdapter<String> yueAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, yueDate);
        yueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_yuejing.setAdapter(yueAdapter);
        date_moci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toDate = new Intent(context, DataActivity.class);
                Bundle data = new Bundle();
                // Passes the current text as the preselected date, or an empty string if nothing
                // has been picked yet.
                data.putString("selectDate", StringUtils.isNotEmpty(date_moci.getText().toString()) ? date_moci.getText()
                    .toString() : "");
                data.putString("title", "末次月经");
                toDate.putExtras(data);
                startActivityForResult(toDate, requestCode_date);
            }
        });

        layl_jingqi = (LinearLayout) findViewById(R.id.layl_jingqi);
        layl_yuejing = (LinearLayout) findViewById(R.id.layl_yuejing);
        layl_moci = (LinearLayout) findViewById(R.id.layl_moci);
        // Each row forwards its click to its control, so tapping anywhere on the row opens the
        // spinner or the date picker.
        layl_jingqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_jingqi.performClick();
            }
        });
        layl_yuejing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_yuejing.performClick();
            }
        });
        layl_moci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_moci.performClick();
            }
        });
    }

    /**
     * 计算安全期
     * 
     * @param view
     */
    public void count(View view) {

        // 经期天数
        String jingqi = jingDate[spinner_jingqi.getSelectedItemPosition()];
        if (StringUtils.isEmpty(jingqi)) {
            MyToast.makeTextShortTime(context, "请选择经期天数");
            return;
        }

        // 月经周期
        String zhouqi = yueDate[spinner_yuejing.getSelectedItemPosition()];
        if (StringUtils.isEmpty(zhouqi)) {
            MyToast.makeTextShortTime(context, "请选择月经周期天数");
            return;
        }

        // 末次月经
        if (StringUtils.isEmpty(date_moci.getTag())) {
            MyToast.makeTextShortTime(context, "请选择末次月经开始时间");
            return;
        }
        //计算并保存
        DialogUtil.getInstance().showPd(context, "信息提交中...", false);
        LoginUser user = ((MyApplication) getApp()).getUser_2();
        String moci = date_moci.getTag().toString();
        // The argument order (member id, last date, cycle days, period days) must match params[0]
        // to params[3] in Save; for example, picking 5 and 28 sends "28" then "5".
        new Save().execute(user.getMemberid(), moci, zhouqi, jingqi);
    }

    /**
     * 保存安全期信息
     */
    private class Save extends AsyncTask<String, Void, HttpMessage> {
        @Override
        protected HttpMessage doInBackground(String... params) {
            HttpMessage httpMessage = null;
            try {
                // Any exception leaves httpMessage null; the dialog is cancelled and an error
                // shown, so onPostExecute just returns.
                httpMessage = BusinessManager.setMenstruation(params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
                DialogUtil.getInstance().cancelPd();
                showErrorMsg("工具计算出现异常");
            }
            return httpMessage;
        }

        @Override
        protected void onPostExecute(HttpMessage httpMessage) {
            // request failed; the error was already reported in doInBackground
            if (httpMessage == null) {
                return;
            }
            // Only code "1" counts as success; the user is then reloaded with the dialog still
            // showing, and any other code cancels it and shows the same error as an exception.
            if(httpMessage.getCode().equals("1")){
                QueryBean query = new QueryBean();
                // The member id comes from the application's current user, the same source count
                // used for the save.
                query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
                new GetUserInfo().execute(query);
            }else{
                DialogUtil.getInstance().cancelPd();
                showErrorMsg("工具计算出现异常");
            }

        }
    }

    /**
     * 获取用户基本信息
     */
    private class GetUserInfo extends AsyncTask<QueryBean, Void, HttpMessage> {
        @Override
        protected HttpMessage doInBackground(QueryBean... querys) {
            HttpMessage httpMessage = null;
            try {
                httpMessage = BusinessManager.getUserInfo(querys[0]);
            } catch (Exception e) {
                DialogUtil.getInstance().cancelPd();
                showErrorMsg("获取用户基本信息异常");
            }
            return httpMessage;
        }

        @Override
        protected void onPostExecute(HttpMessage httpMessage) {
            // Cancelled before any branch, so the dialog closes whether the lookup succeeded,
            // failed or returned null.
            DialogUtil.getInstance().cancelPd();
            // request failed; the error was already reported in doInBackground
            if (httpMessage == null) {
                return;
            }
            if ("1".equals(httpMessage.getCode())) {//success
                ((MyApplication) getApp()).setUser(httpMessage.getLoginUser());
                BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(), null);
                //本地数据更新成功，退出页面
                MyToast.makeTextShortTime(context, "设置完成");
                back(null);
            }else{
                // On a non-success code the server's own message is shown and the screen stays
                // open.
                showErrorMsg(httpMessage.getMsg());
            }
        }
    }
}
