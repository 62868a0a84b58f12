/*
 * Loads one article by the id passed in the intent extras, renders its HTML title and body with
 * inline images, and offers a bottom share sheet with share, favourite and hidden report entries.
 * OnCreate_My fills the shared QueryBean with article and member ids and starts LoadAricle, whose
 * result goes to initArticleInfo; that sets shoucang_flag and shareUrl, which share() later reads.
 * The favourite entry changes the same QueryBean's order and type and sends it through
 * ArticlePraise. Weibo share results come back through onNewIntent, or on recreation, and end in
 * onResponse.
 */
package com.ralletec.sameboy;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Article;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.common.util.ShareUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageTagHandler;
import com.gartetro.component.MyImageGetter;
import com.gartetro.component.URLDrawable;

import java.util.List;
import java.util.Timer;

public class ArticleActivity extends BaseActivity implements
		IWeiboHandler.Response {
	/**
	 * Stays null when the intent has no extras; then no request is made and the views keep their
	 * layout text.
	 */
	private String articleid = null;
	private TextView content, title, title_laiyuan, title_ydl;
	private AlertDialog shareDialog;
	/**
	 * Shared by both tasks: favourite requests reuse the article and member ids set in
	 * OnCreate_My, and ArticlePraise reads its type back when it finishes.
	 */
	QueryBean query = new QueryBean();
	private boolean shoucang_flag;
	/**
	 * Null until a loaded article has a non-empty url, so a share started earlier passes null as
	 * the link.
	 */
	private String shareUrl = null;
	private Timer timer;// 计时器
	/**
	 * Rebuilt from the displayed body text on every share() call.
	 */
	private String shareContent;
	private IWeiboShareAPI sinaAPI;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_article);
		initUI();
		// intent is inherited from BaseActivity.
		if (intent != null && intent.getExtras() != null) {
			articleid = intent.getExtras().getString("articleid");
		}
		if (articleid != null) {
			DialogUtil.getInstance()
					.showPd(ArticleActivity.this, "文章加载中...", false);
			query.setArticleid(articleid);
			query.setMemberid(((MyApplication) getApp()).getUser_2()
					.getMemberid());
			new LoadAricle().execute(query);
		}

		// 分享
		sinaAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// Registration runs on every creation, before any share request can be sent from the
		// dialog.
		sinaAPI.registerApp();
		// Only a recreated activity checks its launching intent for a Weibo result; on first
		// creation no response is expected.
		if (savedInstanceState != null) {
			sinaAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	private void initUI() {
		this.title = (TextView) findViewById(R.id.title);
		this.title_laiyuan = (TextView) findViewById(R.id.title_laiyuan);
		this.title_ydl = (TextView) findViewById(R.id.title_ydl);
		this.content = (TextView) findViewById(R.id.content);
		shareDialog = new AlertDialog.Builder(this).create();
		shareDialog.setCanceledOnTouchOutside(true);
	}

	public void share(View v) {
		// Uses the rendered text, so HTML tags are already stripped; a 50-character body yields
		// characters 0 to 19, and shorter text is kept whole.
		shareContent = content.getText().toString();
		shareContent = shareContent.length() > 20 ? shareContent.substring(0,
				20) : shareContent;
		// The dialog is shown before its window is sized and given a layout, so setContentView
		// replaces what the AlertDialog puts in when first shown.
		shareDialog.show();
		WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
		// Full display width plus bottom gravity makes the dialog span the screen along its lower
		// edge.
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		shareDialog.getWindow().setAttributes(params);

		shareDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		Window window = shareDialog.getWindow();
		// The layout is set again on each call, so every view is looked up and every listener
		// attached anew each time.
		window.setContentView(R.layout.dialog_answer);

		ImageView imageView_qq = (ImageView) window
				.findViewById(R.id.imageView_qq);
		ImageView imageView_weibo = (ImageView) window
				.findViewById(R.id.imageView_weibo);
		ImageView imageView_qzone = (ImageView) window
				.findViewById(R.id.imageView_qzone);
		ImageView imageView_weixin = (ImageView) window
				.findViewById(R.id.imageView_weixin);
		ImageView imageView_pyq = (ImageView) window
				.findViewById(R.id.imageView_pyq);
		LinearLayout layout_shoucang = (LinearLayout) window
				.findViewById(R.id.layout_shoucang);
		View layout_jubao = window
				.findViewById(R.id.layout_jubao);
		// INVISIBLE keeps the report entry's space in the row while hiding it.
		layout_jubao.setVisibility(View.INVISIBLE);
		// The favourite icon is drawn from shoucang_flag each time the dialog opens. Only a loaded
		// article with concern "1" or a tap below sets it.
		if (shoucang_flag) {
			selectShouCangLayout(layout_shoucang, true);
		} else {
			selectShouCangLayout(layout_shoucang, false);
		}
		imageView_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.toQQ(shareUrl, title.getText().toString(),
						shareContent, ArticleActivity.this);
				shareDialog.dismiss();
			}
		});

		imageView_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
				WebpageObject mediaObject = new WebpageObject();
				// Each share gets a fresh GUID as its identifier.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = title.getText().toString();
				mediaObject.description = shareContent;

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo_share);
				mediaObject.setThumbImage(bitmap);
				mediaObject.actionUrl = shareUrl;
				mediaObject.defaultText = "同龄圈";
				weiboMessage.mediaObject = mediaObject;

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// The current time in milliseconds tags the request as its transaction.
				request.transaction = String
						.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				// 发送请求消息到微博，唤起微博分享界面
				sinaAPI.sendRequest(ArticleActivity.this, request);
				shareDialog.dismiss();
			}
		});

		imageView_qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.toQzone(shareUrl, title.getText().toString(),
						shareContent, ArticleActivity.this);
				shareDialog.dismiss();
			}
		});

		imageView_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first argument, 0 here and 1 for the next button, is the only difference
				// between these two share calls.
				ShareUtil.towechat(0, shareUrl, title.getText().toString(),
						shareContent, ArticleActivity.this);
				shareDialog.dismiss();
			}
		});

		imageView_pyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.towechat(1, shareUrl, title.getText().toString(),
						shareContent, ArticleActivity.this);
				shareDialog.dismiss();
			}
		});
		layout_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout lv = (LinearLayout) v;
				// The layout's selected state, set by selectShouCangLayout, picks the direction:
				// selected sends order "1" with type "quxiaoshoucang", otherwise order "0" with
				// type "shoucang"; the icon and flag switch at once, before the server answers.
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
				new ArticlePraise().execute(query);
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * Marks the layout and each direct child selected or not; ImageView children also get the on
	 * or off collect icon as background, and other child types are left alone.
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

	/**
	 * Only the first list element is used; a null or empty list leaves every view and field as it
	 * was.
	 */
	private void initArticleInfo(List<BaseBean> list) {
		if (list != null && list.size() > 0) {// 正确加载
			Article article = (Article) list.get(0);
			title.setText(Html.fromHtml(article.getTitle()));
			// Falls back to the category when the author is empty.
			if (StringUtils.isNotEmpty(article.getAuthor())) {
				title_laiyuan.setText(article.getAuthor());
			} else {
				title_laiyuan.setText(article.getCategory());
			}
			title_ydl.setText(article.getViewCount());

			content.setText(Html.fromHtml(article.getContent(),
					new MyImageGetter(this, content, URLDrawable.SIZE.BIG),
					new ImageTagHandler(this, ImageActivity.class)));
			// Only sets the flag; a value other than "1" leaves it as it was.
			if (article.getConcern().equals("1")) {// 已关注
				shoucang_flag = true;
			}
			if (StringUtils.isNotEmpty(article.getUrl())) {
				this.shareUrl = article.getUrl();
			}
		}

	}

	/**
	 * Fetches article details off the UI thread; an exception yields a null message, which
	 * onPostExecute ignores after closing the progress dialog.
	 */
	private class LoadAricle extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage hm = null;
			try {
				hm = BusinessManager.getArticleInfo(querys[0]);
			} catch (Exception e) {
				showErrorMsg("获取回答详情出现异常");
			}
			return hm;
		}

		@Override
		protected void onPostExecute(HttpMessage hm) {
			// Cancelled before the null check, so the loading dialog closes on failure too.
			DialogUtil.getInstance().cancelPd();
			if (hm == null) {
				return;
			}
			String code = hm.getCode();
			if (code == "1") {// 正确
				initArticleInfo(hm.getList());
			} else {// 错误信息
				showErrorMsg(hm.getMsg());
			}

		}
	}

	/**
	 * Sends the favourite or unfavourite request built by the share dialog's favourite handler.
	 */
	private class ArticlePraise extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage hm = null;
			try {
				hm = BusinessManager.focusArticle(querys[0]);
			} catch (Exception e) {
				showErrorMsg("收藏出现异常");
			}
			return hm;
		}

		@Override
		protected void onPostExecute(HttpMessage hm) {
			if (hm == null) {
				return;
			}
			if (hm.getCode() == "1") {
				// The label is looked up from query's type when the task ends, so after a quick
				// second tap it names the latest action.
				MyToast.makeTextShortTime(
						context,
						Constant.mapQUERYBEAN_TYPE.get(query.getType())
								+ "成功");
			} else {
				showErrorMsg(hm.getMsg());
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo delivers its share result as a new intent to this activity, which is passed on to
		// onResponse.
		sinaAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
		// nothing, and success shows two toasts.
		switch (baseResp.errCode) {
		case 0:
			MyToast.makeTextShortTime(context, "微博分享成功");
			Toast.makeText(this, "ERR_OK", Toast.LENGTH_LONG).show();
			break;
		case 1:
			MyToast.makeTextShortTime(context, "取消微博分享");
			break;
		case 2:
			MyToast.makeTextShortTime(context, "微博分享失败");
			break;
		}
	}

}
