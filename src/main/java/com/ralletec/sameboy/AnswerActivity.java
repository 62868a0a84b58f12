/*
 * Shows one answer to a question with its author header, agree and oppose controls, a share sheet
 * and a paged comment list, all fed by background requests. OnCreate_My checks for a logged-in
 * member and starts LoadAnswerInfo. initAnswerInfo fills the header and only then starts
 * LoadComment for page 1; initComment either appends the returned rows or replaces the list. A
 * single QueryBean field carries ids, paging and the current action type into every request, so
 * each click handler changes it before starting AnswerPraise or a comment load. Header controls
 * exist twice, as the plain view and a "_div" copy in a sticky bar, and every update writes both.
 * Results from the edit and comment screens and from Weibo sharing come back through
 * onActivityResult, onNewIntent and onResponse.
 */
package com.ralletec.sameboy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.AnswerInfo;
import com.ralletec.bean.Comment;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.common.util.ShareUtil;
import com.ralletec.component.ObservableScrollView;
import com.ralletec.sameboy.component.LinearLayoutForListView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.gartetro.base.BaseBean;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageCircleView;
import com.gartetro.component.ImageTagHandler;
import com.gartetro.component.MyImageGetter;
import com.gartetro.component.URLDrawable;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements IWeiboHandler.Response so the Weibo SDK can deliver share results to onResponse once
 * handleWeiboResponse is called with the returning intent.
 */
public class AnswerActivity extends BaseActivity implements IWeiboHandler.Response {
    private ObservableScrollView scrollView;
    private LinearLayout layl_question_title, layl_bottom, layl_question;
    private RelativeLayout layl_creater, layl_creater_div;
    private ImageView expert, expert_div;
    private ImageCircleView creater_avatar, creater_avatar_div;
    /**
     * answerid comes from the launching intent. questionid and createrid stay null until
     * initAnswerInfo runs, so edit, comment or reply actions started before the answer loads pass
     * null for them.
     */
    private String answerid = null;
    private String questionid = null;
    private String createrid = null;
    private LinearLayoutForListView listView;
    /**
     * Shared by every request in this screen. memberid and answerid are set once in OnCreate_My
     * and questionid after the answer loads. Page, num, type, order, content and target view are
     * overwritten by each action, so a field set by one action is still present in later requests.
     */
    QueryBean query = new QueryBean();
    private LoadComment commentTask;
    private CListAdapter adapter;
    /**
     * Backing list of comment rows. The adapter keeps this same reference, so initComment replaces
     * both together when a refresh needs an empty list.
     */
    private LinkedList<BaseBean> listItem;
    private LinearLayout layout_zantong, layout_fandui, layout_zantong_div, layout_fandui_div;
    private TextView question_title, creater_name, creater_name_div, zantong_count, zantong_count_div,
            answer_content, pinglun_count, edit, edit_div;
    /**
     * Local copy of the agree total, seeded from the loaded answer and changed by taps before the
     * server replies. commentCount likewise rises by one for each comment returned from the
     * comment screen.
     */
    private int agreeCount = 0;
    private int commentCount = 0;
    private LinearLayout layl_more;
    private AlertDialog shareDialog;
    /**
     * Request codes that onActivityResult pairs with each child screen's result code to decide
     * what to reload.
     */
    private int REQUEST_ANSWER = 1, REQUEST_COMMENT = 2, REQUEST_COMMENTLIST = 3;
    /**
     * Raw HTML of the answer, passed to the edit screen as-is rather than the rendered text shown
     * in answer_content.
     */
    private String answerContent = "";
    /**
     * Stays null until a loaded answer carries a non-empty URL; every share target receives this
     * value.
     */
    private String shareUrl = null;
    private String shareContent;
    private IWeiboShareAPI sinaAPI;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        // These two request codes are passed straight to the application's Tencent instance so its
        // share callbacks run. Every other case is matched on both the request code and the child
        // screen's result code.
        if (requestCode == 11101 || requestCode == 10102) {
            ((MyApplication) getApp()).getTencent().onActivityResult(requestCode, resultCode, intentData);
        } else if (resultCode == AnswerReleaseActivity.resultCode && requestCode == REQUEST_ANSWER) {
            // After an edit the answer is fetched again, and initAnswerInfo then restarts the
            // comments from page 1 as well.
            new LoadAnswerInfo().execute(query);
        } else if (resultCode == CommentActivity.resultCode && requestCode == REQUEST_COMMENT) {
            // A new comment raises the counter locally without refetching the answer. Comments are
            // then reloaded from page 1 with downFlag set, so the list is rebuilt rather than
            // appended to.
            pinglun_count.setText(String.valueOf(++commentCount));
            downFlag = true;
            curPageNum = 1;
            query.setNum(pageSize);
            query.setPage(curPageNum);
            startTask(query);

        } else if (resultCode == Constants_xt.RESULT_BACK && requestCode == REQUEST_COMMENTLIST) {
            new LoadAnswerInfo().execute(query);
        }
    }

    @Override
    public void OnCreate_My(Bundle savedInstanceState) {

        setContentView(R.layout.activity_answer);
        initUI();

        // intent is inherited from BaseActivity. Without an answerid no request is made, the
        // screen stays empty, and only the Weibo setup below runs.
        if (intent != null && intent.getExtras() != null) {
            answerid = intent.getExtras().getString("answerid");
        }
        if (answerid != null) {
            //判断当前登录用户，存在则正常访问，否则跳转登录
            LoginUser user = ((MyApplication) getApp()).getUser_2();
            // A member id is required because it is sent with every request and also decides edit
            // and reply visibility. Without it the login screen opens and this activity finishes.
            if (user != null && StringUtils.isNotEmpty(user.getMemberid())) {
                // The progress dialog opened here is dismissed in the onPostExecute of
                // LoadAnswerInfo or LoadComment.
                DialogUtil.getInstance().showPd(this, "详情加载中...", false);
                query.setAnswerid(answerid);
                query.setMemberid(user.getMemberid());
                new LoadAnswerInfo().execute(query);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                this.finish();
            }
        }
        // Registered on every create, because both the Weibo share button and onNewIntent use
        // sinaAPI.
        sinaAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        sinaAPI.registerApp();
        // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了）,
        if (savedInstanceState != null) {
            sinaAPI.handleWeiboResponse(getIntent(), this); //当前应用唤起微博分享后，返回当前应用
        }
    }

    //初始化ui
    private void initUI() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);

        // One dialog instance is reused for every share. share() replaces its content each time it
        // is shown, so nothing set up here beyond cancel-on-touch carries over.
        shareDialog = new AlertDialog.Builder(this).create();

        shareDialog.setCanceledOnTouchOutside(true);//触摸消失

        layl_creater = (RelativeLayout) findViewById(R.id.layl_creater);
        layl_creater_div = (RelativeLayout) findViewById(R.id.layl_creater_div);
        layl_question_title = (LinearLayout) findViewById(R.id.layl_question_title);
        layl_bottom = (LinearLayout) findViewById(R.id.layl_bottom);
        layl_question = (LinearLayout) findViewById(R.id.layl_question);

        expert = (ImageView) findViewById(R.id.expert);

        expert_div = (ImageView) findViewById(R.id.expert_div);

        creater_avatar = (ImageCircleView) findViewById(R.id.creater_avatar);
        creater_avatar_div = (ImageCircleView) findViewById(R.id.creater_avatar_div);

        question_title = (TextView) findViewById(R.id.question_title);

        creater_name = (TextView) findViewById(R.id.creater_name);
        creater_name_div = (TextView) findViewById(R.id.creater_name_div);
        zantong_count = (TextView) findViewById(R.id.zantong_count);
        zantong_count_div = (TextView) findViewById(R.id.zantong_count_div);

        answer_content = (TextView) findViewById(R.id.answer_content);
        pinglun_count = (TextView) findViewById(R.id.pinglun_count);
        edit = (TextView) findViewById(R.id.edit);
        edit_div = (TextView) findViewById(R.id.edit_div);
        layout_zantong = (LinearLayout) findViewById(R.id.layout_zantong);
        layout_zantong_div = (LinearLayout) findViewById(R.id.layout_zantong_div);
        layout_fandui = (LinearLayout) findViewById(R.id.layout_fandui);
        layout_fandui_div = (LinearLayout) findViewById(R.id.layout_fandui_div);
        //设置文本可连接
        answer_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Index 0 drives agree and index 1 drives oppose. The header row and its sticky-bar copy
        // get identical listeners, so either copy can be tapped.
        layout_zantong.setOnClickListener(new TabOnClickListener(0));
        layout_zantong_div.setOnClickListener(new TabOnClickListener(0));
        layout_fandui.setOnClickListener(new TabOnClickListener(1));
        layout_fandui_div.setOnClickListener(new TabOnClickListener(1));
        // Both edit buttons open the editor with the answer id, question id and raw HTML. The
        // editor's result is handled under REQUEST_ANSWER, which reloads the answer.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnswerActivity.this, AnswerReleaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("answerid", answerid);
                bundle.putString("questionid", questionid);
                bundle.putString("content", answerContent);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ANSWER);
            }
        });
        edit_div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnswerActivity.this, AnswerReleaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("answerid", answerid);
                bundle.putString("questionid", questionid);
                bundle.putString("content", answerContent);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ANSWER);
            }
        });

        layl_question_title.setTag(true);
        layl_bottom.setTag(false);
        //给ScrollView设置监听接口
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            }

            @Override
            public void onScroll(int scrollY) {
                //1是标题的高度，2是整个布局文件的长度-整个scrollView的长度,
                int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                // The sticky author bar appears once the scroll offset reaches the title block's
                // height. For example, a 120px title shows it from scrollY 120 onward and hides it
                // again below that.
                if (scrollY >= layl_question_title.getMeasuredHeight()) {
                    layl_creater_div.setVisibility(View.VISIBLE);
                } else {
                    layl_creater_div.setVisibility(View.GONE);
                }
                // Loads the next page when the bottom of the viewport reaches the top of the more
                // row. With content 2000px, a row of 80px and a viewport of 1000px, scrollY 920
                // gives 1920 >= 1920. Hiding the row before performClick stops later scroll events
                // from firing the same page again, because the visibility check fails until
                // initComment shows the row after a full page. layl_more is assigned further down
                // in initUI, before any scroll event can arrive.
                if (scrollView.getHeight() + scrollY >= scrollViewMeasuredHeight - layl_more.getHeight() && !noData && layl_more.getVisibility() == View.VISIBLE) {
                    layl_more.setVisibility(View.GONE);
                    layl_more.performClick();
                }
            }
        });

        listView = (LinearLayoutForListView) findViewById(R.id.listView);
        // The adapter is built on the same list instance that initComment appends to.
        listItem = new LinkedList<BaseBean>();
        adapter = new CListAdapter(context, listItem);
        listView.setAdapter(adapter);

        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        layl_more = (LinearLayout) findViewById(R.id.layl_more);
        // Manual and scroll-triggered paging both land here. downFlag false makes initComment
        // append, and the page number is advanced before the request starts.
        layl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downFlag = false;
                if (!noData) {
                    curPageNum++;
                    query.setPage(curPageNum);
                    startTask(query);
                } else {
                    MyToast.makeTextShortTime(context, "已经没有数据了");
                }
            }
        });
    }

    private void startTask(QueryBean query) {
        // Cancelling the running task makes AsyncTask skip its onPostExecute. Only the newest
        // request can then change the list, so a stale page cannot be appended after a refresh.
        // Every task receives the same QueryBean instance.
        if (commentTask != null && !commentTask.isCancelled()) {
            commentTask.cancel(true);
        }
        Log.e("AnswerActivity", "startTask>" + query.getPage());
        commentTask = new LoadComment();
        commentTask.execute(query);

    }

    /**
     * When downFlag is true the next comment page replaces the list; when false it is appended.
     * curPageNum is 1-based, pageSize rows are requested per page, and noData is set once an empty
     * page arrives.
     */
    Boolean downFlag = false;
    int curPageNum = 1;
    int pageSize = 10;
    Boolean noData = false;

    /**
     * 分享-标记分享和收藏
     */
    public void share(View v) {
        // The share text is the first 20 characters of the rendered answer. A 35-character answer
        // gives characters 0 to 19, and a 12-character answer is used whole.
        shareContent = answer_content.getText().toString().length() > 20 ?
                answer_content.getText().toString().substring(0, 20) : answer_content.getText().toString();
        // The dialog is shown first and its window content is then replaced with dialog_answer.
        // The layout and every listener below are therefore rebuilt on each call.
        shareDialog.show();
        WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();

        // Width is set to the full display width, and the gravity set next anchors the sheet to
        // the bottom edge.
        params.width = getWindowManager().getDefaultDisplay().getWidth();

        shareDialog.getWindow().setAttributes(params);

        //修改弹出框的显示位置
        shareDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.dialog_answer);
        ImageView imageView_qq = (ImageView) window.findViewById(R.id.imageView_qq);
        ImageView imageView_weibo = (ImageView) window.findViewById(R.id.imageView_weibo);
        ImageView imageView_qzone = (ImageView) window.findViewById(R.id.imageView_qzone);
        ImageView imageView_weixin = (ImageView) window.findViewById(R.id.imageView_weixin);
        ImageView imageView_pyq = (ImageView) window.findViewById(R.id.imageView_pyq);
        LinearLayout layout_shoucang = (LinearLayout) window.findViewById(R.id.layout_shoucang);
        LinearLayout layout_jubao = (LinearLayout) window.findViewById(R.id.layout_jubao);
        // The favourite row is drawn from shoucang_flag, which is set by the loaded answer and by
        // earlier toggles, because the dialog content is rebuilt on every show.
        if (shoucang_flag) {
            selectShouCangLayout(layout_shoucang, true);
        } else {
            selectShouCangLayout(layout_shoucang, false);
        }
        imageView_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ, Qzone and both WeChat buttons all receive the question title, the
                // 20-character excerpt and shareUrl. towechat gets 0 or 1 to tell the two WeChat
                // buttons apart.
                ShareUtil.toQQ(shareUrl, question_title.getText().toString(), shareContent, AnswerActivity.this);
                shareDialog.dismiss();
            }
        });
        imageView_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                WebpageObject mediaObject=new WebpageObject();
                // A fresh GUID identifies the web page object, and the bundled logo_share bitmap
                // is used as its thumbnail.
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title =question_title.getText().toString() ;
                mediaObject.description = shareContent;
                // 设置缩略图
                Bitmap bm= BitmapFactory.decodeResource(getResources(),R.drawable.logo_share);
                mediaObject.setThumbImage(bm);
                mediaObject.actionUrl = shareUrl;
                mediaObject.defaultText = "同龄圈";
                weiboMessage.mediaObject = mediaObject;

                // 2. 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;

                // 3. 发送请求消息到微博，唤起微博分享界面
                sinaAPI.sendRequest(AnswerActivity.this, request);

                // The outcome of this request does not come back here. It arrives later through
                // onNewIntent and onResponse.
                shareDialog.dismiss();
            }
        });
        imageView_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.toQzone(shareUrl, question_title.getText().toString(), shareContent, AnswerActivity.this);
                shareDialog.dismiss();
            }
        });
        imageView_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.towechat(0, shareUrl, question_title.getText().toString(), shareContent, AnswerActivity.this);
                shareDialog.dismiss();
            }
        });
        imageView_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.towechat(1, shareUrl, question_title.getText().toString(), shareContent, AnswerActivity.this);
                shareDialog.dismiss();
            }
        });
        layout_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout lv = (LinearLayout) v;
                // The row's selected state decides the action: a selected row sends a
                // cancel-favourite request, otherwise a favourite request is sent. The row and
                // shoucang_flag change before the request runs, so the next share() draws the new
                // state while the reply is still pending.
                if (lv.isSelected()) {
                    query.setOrder("1");
                    query.setType("quxiaoshoucang");
                    selectShouCangLayout(lv, false);
                    shoucang_flag = false;

                } else {
                    query.setOrder("0");
                    query.setType("shoucang");
                    selectShouCangLayout(lv, true);
                    shoucang_flag = true;

                }
                //调用接口，收藏
                new AnswerPraise().execute(query);
                shareDialog.dismiss();
            }
        });
        layout_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A report is sent only when the row is not selected. Its content is 举报： followed
                // by the author's displayed name, and order is set to "answer".
                if (!v.isSelected()) {
                    query.setOrder("answer");
                    query.setContent("举报：" + creater_name.getText().toString());
                    query.setType("jubao");
                    new AnswerPraise().execute(query);
                }
                shareDialog.dismiss();
            }
        });
    }

    private boolean shoucang_flag;

    /**
     * Opens the comment editor addressed to the answer's author. createrid and the displayed name
     * come from initAnswerInfo, and the result is handled under REQUEST_COMMENT.
     */
    public void comment(View v) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("answerid", answerid);
        bundle.putString("receiveid", createrid);
        bundle.putString("receivename", creater_name.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_COMMENT);
    }

    /**
     * Marks a row and its icon children selected, and recolours its text children: main colour
     * when selected, mainTitle otherwise. Children of other types are left alone.
     */
    private void selectLinearLayout(LinearLayout lv, Boolean flag) {
        lv.setSelected(flag);
        for (int index = 0; index < lv.getChildCount(); index++) {
            View v = lv.getChildAt(index);
            if (v instanceof ImageView) {
                v.setSelected(flag);
            } else if (v instanceof TextView) {
                if (flag) {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.main));

                } else {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.mainTitle));

                }
            }
        }
    }

    /**
     * Variant for the favourite row. Icons switch between the on and off collect drawables, while
     * text children only get the selected state, with no colour change.
     */
    private void selectShouCangLayout(LinearLayout lv, Boolean flag) {
        lv.setSelected(flag);
        for (int index = 0; index < lv.getChildCount(); index++) {
            View v = lv.getChildAt(index);
            if (v instanceof ImageView) {
                if (flag) {
                    v.setBackgroundResource(R.drawable.share_collect_on_icon);

                } else {
                    v.setBackgroundResource(R.drawable.share_collect_icon);

                }
                v.setSelected(flag);
            } else if (v instanceof TextView) {
                v.setSelected(flag);
            }
        }
    }

    //请求评论列表
    private class LoadComment extends AsyncTask<QueryBean, Void, HttpMessage> {
        @Override
        protected HttpMessage doInBackground(QueryBean... qbs) {
            // Any exception leaves hm null, which onPostExecute treats as nothing to show.
            HttpMessage hm = null;
            try {
                hm = BusinessManager
                        .getAnswerComments(qbs[0]);
            } catch (Exception e) {
                MyToast.makeTextShortTime(context, "获取评论列表出现异常");
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMessage result) {
            // Closes the loading dialog before any result check, so it also closes when the
            // request failed.
            DialogUtil.getInstance().cancelPd();
            if (result == null) {
                return;
            }
            // A result whose code compares to "1" renders rows; otherwise the server's message is
            // shown.
            if (result.getCode() == "1") {
                //显示类表数据
                initComment(result.getList());
            } else {
                MyToast.makeTextShortTime(context, result.getMsg());
            }

        }
    }

    //初始化评论列表
    private void initComment(List<BaseBean> result) {
        // A refresh builds a new list and adapter, so old rows disappear even when the new page
        // turns out to be empty.
        if (downFlag) {
            listItem = new LinkedList<BaseBean>();
            adapter = new CListAdapter(context, listItem);
            listView.setAdapter(adapter);
        }
        // An empty page ends paging. A null result is not treated as the end: noData is cleared,
        // but nothing is added.
        if (result != null && 0 == result.size()) {
            noData = true;
            layl_more.setVisibility(View.GONE);
            if (downFlag) {
                listView.setVisibility(View.GONE);
            }
        } else {
            noData = false;
            if (downFlag) {
                listView.setVisibility(View.VISIBLE);
            }
        }
        if (result == null || result.size() <= 0) {
            return;
        }

        // Rows are appended in server order to the list the current adapter holds. The adapter and
        // the LinearLayoutForListView are then refreshed.
        int count = result.size();
        for (int i = 0; i < count; i++) {
            BaseBean bean = result.get(i);
            listItem.add(bean);
        }
        adapter.notifyDataSetChanged();
        listView.bindLinearLayout();
        // The more row is shown again only after a full page. With pageSize 10, a page of 10 shows
        // it, while a page of 7 leaves it as it was. noData stays false in that case, so the next
        // request returns the empty page that ends paging.
        if (result.size() >= pageSize) {
            layl_more.setVisibility(View.VISIBLE);
        }
    }

    //初始化头部信息
    private void initAnswerInfo(List<BaseBean> result) {
        // Only the first element is used, and it must be an AnswerInfo. An empty or null list
        // leaves the header untouched and starts no comment load.
        if (result == null || result.size() <= 0) {
            return;
        }
        AnswerInfo answerInfo = (AnswerInfo) result.get(0);
        createrid = answerInfo.getCreaterId();
        questionid = answerInfo.getQuestionId();
        // The comment request needs questionid, so the first comment page is started only after
        // the answer has loaded. Reloading the answer (after an edit or the comment list) also
        // reloads the comments from page 1, replacing the rows shown instead of adding to them.
        downFlag = true;
        curPageNum = 1;
        query.setQuestionid(questionid);
        //初始化评论列表，需用到问题和回答id
        query.setNum(pageSize);
        query.setPage(curPageNum);
        startTask(query);
        question_title.setText(answerInfo.getQuestionTitle());
        creater_name.setText(answerInfo.getCreaterName());
        creater_name_div.setText(answerInfo.getCreaterName());
        // The HTML body is rendered with an image getter for inline pictures and a tag handler
        // that opens ImageActivity. answerContent keeps the raw HTML for the editor.
        answer_content.setText(Html.fromHtml(answerInfo.getContent(),
                new MyImageGetter(this, answer_content, URLDrawable.SIZE.BIG), new ImageTagHandler(this, ImageActivity.class)));
        answerContent = answerInfo.getContent();
        // An empty count string becomes 0, and any other text is parsed, so "12" gives 12. A
        // non-numeric value throws NumberFormatException; commentCount below follows the same
        // rule.
        agreeCount = answerInfo.getAgreeCount().equals("") ? 0 : Integer.valueOf(answerInfo.getAgreeCount());
        zantong_count.setText(String.valueOf(agreeCount));
        zantong_count_div.setText(String.valueOf(agreeCount));
        commentCount = answerInfo.getCommentCount().equals("") ? 0 : Integer.valueOf(answerInfo.getCommentCount());
        pinglun_count.setText(String.valueOf(commentCount));

        ImageUtil.getBitmap(creater_avatar, answerInfo.getCreaterAvatar());
        // Both avatars and the name carry the author id as a tag. A tap opens PersonalActivity
        // only when that tag is non-empty.
        creater_avatar.setTag(createrid);
        creater_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(v.getTag())) {
                    Intent intent = new Intent(AnswerActivity.this, PersonalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("personid", v.getTag().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        ImageUtil.getBitmap(creater_avatar_div, answerInfo.getCreaterAvatar());
        creater_avatar_div.setTag(createrid);
        creater_avatar_div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(v.getTag())) {
                    Intent intent = new Intent(AnswerActivity.this, PersonalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("personid", v.getTag().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        creater_name.setTag(createrid);
        creater_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(v.getTag())) {
                    Intent intent = new Intent(AnswerActivity.this, PersonalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("personid", v.getTag().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Praise "1" selects both agree rows and "2" selects both oppose rows. Any other value
        // leaves the rows as they were, including the selection left by a previous load.
        if (answerInfo.getPraise().equals("1")) {
            selectLinearLayout(layout_zantong, true);
            selectLinearLayout(layout_zantong_div, true);
        } else if (answerInfo.getPraise().equals("2")) {
            selectLinearLayout(layout_fandui, true);
            selectLinearLayout(layout_fandui_div, true);
        }
        // A concern other than "1" leaves shoucang_flag unchanged rather than clearing it.
        if (answerInfo.getConcern().equals("1")) {
            shoucang_flag = true;
        }
        // The edit controls are shown only when the author id equals the logged-in member id. This
        // reads getUser_2() again and needs both it and createrid to be non-null.
        if (createrid.equals(((MyApplication) getApp()).getUser_2().getMemberid())) {
            edit.setVisibility(View.VISIBLE);
            edit_div.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
            edit_div.setVisibility(View.GONE);
        }
        // A creator mtype of "3" shows the expert badge in both header copies; any other value
        // hides it.
        if (answerInfo.getCreaterMtype().equals("3")) {
            expert.setVisibility(View.VISIBLE);
            expert_div.setVisibility(View.VISIBLE);
        } else {
            expert.setVisibility(View.GONE);
            expert_div.setVisibility(View.GONE);
        }
        // An empty URL keeps the previous shareUrl, which starts as null.
        if (StringUtils.isNotEmpty(answerInfo.getUrl())) {
            shareUrl = answerInfo.getUrl();
        }
    }

    /**
     * Adapter over the activity's comment list. It keeps the list reference it was built with,
     * which is why initComment builds a new adapter whenever it builds a new list.
     */
    public class CListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private LinkedList<BaseBean> listItem;

        public CListAdapter(Context context, LinkedList<BaseBean> list) {
            this.mInflater = LayoutInflater.from(context);
            this.listItem = list;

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

        //用户评论的回复
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each item is cast to Comment, so the list must hold only Comment beans.
            Comment comment = (Comment) listItem.get(position);
            // New rows inflate list_comment and cache their child views in a ViewHolder stored as
            // the tag; recycled rows take the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_comment, null);

                holder.creater_avatar = (ImageCircleView) convertView
                        .findViewById(R.id.imageView_creater_avatar);
                holder.creater_name = (TextView) convertView
                        .findViewById(R.id.creater_name);
                holder.add_time = (TextView) convertView
                        .findViewById(R.id.add_time);
                holder.comment_content = (TextView) convertView
                        .findViewById(R.id.comment_content);
                holder.text_huifu = (TextView) convertView
                        .findViewById(R.id.text_huifu);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tags and listeners are reassigned on every bind, so a recycled row always acts on
            // the comment it currently shows.
            ImageUtil.getBitmap(holder.creater_avatar, comment.getCreaterAvatar());
            holder.creater_avatar.setTag(comment.getCreaterId());
            holder.creater_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(v.getTag())) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("personid", v.getTag().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            holder.creater_name.setText(comment.getCreaterName());
            holder.creater_name.setTag(comment.getCreaterId());
            holder.creater_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(v.getTag())) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("personid", v.getTag().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            holder.add_time.setText(comment.getAddTime());
            holder.comment_content.setText(comment.getContent());
            // The reply link is hidden on the member's own comments, judged by the memberid stored
            // in the shared query.
            if (comment.getCreaterId().equals(query.getMemberid())) {
                holder.text_huifu.setVisibility(View.GONE);
            } else {
                holder.text_huifu.setVisibility(View.VISIBLE);
                holder.text_huifu.setTag(comment);
                holder.text_huifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply keeps the answer's author as receiver and adds the comment's
                        // id and author. The result returns under REQUEST_COMMENT, which reloads
                        // the comments from page 1.
                        Comment comment = (Comment) v.getTag();
                        Intent intent = new Intent(context, CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("answerid", answerid);
                        bundle.putString("receiveid", createrid);
                        bundle.putString("receivename", creater_name.getText().toString());
                        //评论回复用到的信息
                        bundle.putString("commentid", comment.getId());
                        bundle.putString("commentmemberid", comment.getCreaterId());
                        bundle.putString("commentname", comment.getCreaterName());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_COMMENT);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views, so getView looks them up only when a row is first inflated.
     */
    public final class ViewHolder {
        public ImageCircleView creater_avatar;
        public TextView creater_name;
        public TextView add_time;
        public TextView comment_content;
        public TextView text_huifu;
    }

    private class LoadAnswerInfo extends AsyncTask<QueryBean, Void, HttpMessage> {
        @Override
        protected HttpMessage doInBackground(QueryBean... qbs) {
            HttpMessage hm = null;
            try {
                hm = BusinessManager
                        .getAnswerInfo(qbs[0]);

            } catch (Exception e) {
                // A failure leaves hm null, so onPostExecute only closes the loading dialog.
                showErrorMsg("获取回答详情出现异常");
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMessage result) {
            DialogUtil.getInstance().cancelPd();
            if (result == null) {
                return;
            }
            if (result.getCode() == "1") {
                //显示类表数据
                initAnswerInfo(result.getList());
            } else {
                showErrorMsg(result.getMsg());
            }

        }
    }

    //赞同反对收藏举报
    private class AnswerPraise extends AsyncTask<QueryBean, Void, HttpMessage> {
        @Override
        protected HttpMessage doInBackground(QueryBean... qbs) {
            HttpMessage hm = null;
            try {
                //赞同
                if (qbs[0].getType().equals("zantong") || qbs[0].getType().equals("quxiaozantong")) {
                    hm = BusinessManager
                            .answerPraise(qbs[0]);
                }
                //反对
                else if (qbs[0].getType().equals("fandui") || qbs[0].getType().equals("quxiaofandui")) {
                    hm = BusinessManager
                            .answerPraise(qbs[0]);
                }
                //收藏
                else if (qbs[0].getType().equals("shoucang") || qbs[0].getType().equals("quxiaoshoucang")) {
                    hm = BusinessManager
                            .focusAnswer(qbs[0]);
                }
                //举报
                else if (qbs[0].getType().equals("jubao")) {
                    hm = BusinessManager
                            .postReport(qbs[0]);
                }
            } catch (Exception e) {
                showErrorMsg("赞同反对收藏举报出现异常");
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMessage result) {
            if (result == null) {
                return;
            }
            if (result.getCode() == "1") {
                // The toast label is looked up from the shared query's type as it stands when the
                // result arrives, followed by 成功.
                MyToast.makeTextShortTime(AnswerActivity.this, Constant.mapQUERYBEAN_TYPE.get(query.getType()) + "成功");
            } else {
                showErrorMsg(result.getMsg());
            }
        }
    }

    //切换赞同反对
    public class TabOnClickListener implements View.OnClickListener {
        /**
         * 0 selects agree handling and 1 selects oppose; any other value makes onClick do nothing.
         */
        private int index;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            LinearLayout lv = (LinearLayout) v;
            // The tapped row is stored on the shared query together with the type and order set
            // below.
            query.setTargetView(lv);
            if (index == 0) {
                // Agree is a toggle with optimistic counting. From 5 and unselected, a tap sends
                // zantong and shows 6; a second tap sends quxiaozantong and shows 5 again.
                // Choosing agree also clears any oppose selection on both copies.
                if (lv.isSelected()) {
                    query.setOrder("14");
                    query.setType("quxiaozantong");
                    //取消赞同，减少赞同的数字
                    zantong_count.setText(String.valueOf(--agreeCount));
                    zantong_count_div.setText(zantong_count.getText());
                    selectLinearLayout(layout_zantong, false);
                    selectLinearLayout(layout_zantong_div, false);
                } else {
                    query.setOrder("13");
                    query.setType("zantong");
                    selectLinearLayout(layout_fandui, false);
                    selectLinearLayout(layout_fandui_div, false);
                    //添加赞同，增加赞同的数字
                    zantong_count.setText(String.valueOf(++agreeCount));
                    zantong_count_div.setText(zantong_count.getText());
                    selectLinearLayout(layout_zantong, true);
                    selectLinearLayout(layout_zantong_div, true);
                }
                new AnswerPraise().execute(query);
            } else if (index == 1) {
                // Cancelling oppose leaves the count alone. Selecting oppose while either agree
                // copy is on clears agree and takes one off the count, so 6 becomes 5.
                if (lv.isSelected()) {
                    query.setOrder("24");
                    query.setType("quxiaofandui");
                    selectLinearLayout(layout_fandui, false);
                    selectLinearLayout(layout_fandui_div, false);
                } else {
                    query.setOrder("23");
                    query.setType("fandui");
                    if (layout_zantong.isSelected() || layout_zantong_div.isSelected()) {
                        selectLinearLayout(layout_zantong, false);
                        selectLinearLayout(layout_zantong_div, false);
                        //取消赞同，减少赞同的数字
                        zantong_count.setText(String.valueOf(--agreeCount));
                        zantong_count_div.setText(zantong_count.getText());
                    }
                    selectLinearLayout(layout_fandui, true);
                    selectLinearLayout(layout_fandui_div, true);
                }
                new AnswerPraise().execute(query);
            }
        }
    }

    //分享到新浪微博
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns to this activity with a new intent, and passing it to the SDK is what
        // triggers onResponse.
        sinaAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0 reports success with two toasts, 1 reports a cancel and 2 a failure; any other
        // code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                MyToast.makeTextShortTime(this, "微博分享成功");
                Toast.makeText(this, "ERR_OK", Toast.LENGTH_LONG).show();
                break;
            case 1:
                MyToast.makeTextShortTime(this, "取消微博分享");
                break;
            case 2:
                MyToast.makeTextShortTime(this, "微博分享失败");
                break;
        }
    }
}
