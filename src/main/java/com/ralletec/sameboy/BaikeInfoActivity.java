/*
 * Shows the detail page of one topic. OnCreate_My reads a specialid extra, shows a progress dialog
 * and runs LoadSpecialInfo, whose result goes to initSpecialInfo. initSpecialInfo fills the title
 * and the HTML introduction, then builds three sections in order: collapsible stage articles added
 * as inflated views, and an article list and a question list backed by ArticleAdapter and
 * QuestionAdapter on LinearLayoutForListView. Tapping a list row opens ArticleActivity or
 * QuestionActivity with the id stored in that row's view holder. A back-to-top button appears once
 * the scroll view has moved down.
 */
package com.ralletec.sameboy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Article;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.QuestionInfo;
import com.ralletec.bean.SpecialInfo;
import com.ralletec.common.BusinessManager;
import com.ralletec.component.ObservableScrollView;
import com.ralletec.sameboy.component.LinearLayoutForListView;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.ImageTagHandler;
import com.gartetro.component.MyImageGetter;
import com.gartetro.component.URLDrawable;

import java.util.LinkedList;
import java.util.List;

/**
 * 百科详情
 */

public class BaikeInfoActivity extends BaseActivity {
	/**
	 * Section containers whose visibility depends on how many items each section gets;
	 * layl_content_article holds the stage views built by initStageView.
	 */
	private LinearLayout layl_article, layl_wenda, line_content,
			line_content_article, line_article, layl_content_article;
	private TextView work_list_title, content;
	private LinearLayoutForListView listView_article, listView_question;
	private ArticleAdapter articleAdapter;
	/**
	 * Backing list handed to articleAdapter by reference; initArticle replaces the list and the
	 * adapter together so the two stay paired.
	 */
	private LinkedList<BaseBean> listItem_article;
	private QuestionAdapter questionAdapter;
	private LinkedList<BaseBean> listItem_question;

	/**
	 * Topic id taken from the launching intent. It stays null when no extra is given; then nothing
	 * is loaded and fbwt passes null on.
	 */
	private String specialid = null;
	/**
	 * Request parameters for the detail query; the topic id and the current member id are set
	 * before LoadSpecialInfo runs.
	 */
	QueryBean query = new QueryBean();

	private ImageView imageView_backTop;
	private ObservableScrollView scrollView;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		// initUI must run before the load starts, because the task's result is written into the
		// views it looks up.
		setContentView(R.layout.activity_baike_info);
		initUI();
		// 接收参数
		if (intent != null && intent.getExtras() != null) {
			specialid = intent.getExtras().getString("specialid");
		}
		// 加载详情
		if (specialid != null) {
			// The dialog is dismissed at the start of LoadSpecialInfo.onPostExecute, before the
			// result is checked.
			DialogUtil.getInstance().showPd(BaikeInfoActivity.this, "详情加载中...",
					false);
			query.setSpecialid(specialid);
			query.setMemberid(((MyApplication) getApp()).getUser_2()
					.getMemberid());
			new LoadSpecialInfo().execute(query);
		}

	}

	private void initUI() {
		layl_article = (LinearLayout) findViewById(R.id.layl_article);
		layl_wenda = (LinearLayout) findViewById(R.id.layl_wenda);
		line_content = (LinearLayout) findViewById(R.id.line_content);
		line_content_article = (LinearLayout) findViewById(R.id.line_content_article);
		line_article = (LinearLayout) findViewById(R.id.line_article);
		work_list_title = (TextView) findViewById(R.id.work_list_title);
		content = (TextView) findViewById(R.id.content);
		layl_content_article = (LinearLayout) findViewById(R.id.layl_content_article);
		listView_article = (LinearLayoutForListView) findViewById(R.id.listView_article);
		listView_question = (LinearLayoutForListView) findViewById(R.id.listView_question);

		// Empty lists and adapters are attached up front so both lists have adapters before any
		// data arrives; initArticle and initQuestion later swap in fresh ones.
		listItem_article = new LinkedList<BaseBean>();
		articleAdapter = new ArticleAdapter(context, listItem_article);
		listView_article.setAdapter(articleAdapter);
		listItem_question = new LinkedList<BaseBean>();
		questionAdapter = new QuestionAdapter(context, listItem_question);
		listView_question.setAdapter(questionAdapter);

		// The clicked view's tag is cast to ArticleViewHolder, the holder that
		// ArticleAdapter.getView attaches to each row, and its id becomes the articleid extra.
		listView_article.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArticleViewHolder viewHolder = (ArticleViewHolder) v.getTag();
				String articleid = viewHolder.id;
				Intent intent = new Intent(BaikeInfoActivity.this,
						ArticleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("articleid", articleid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Same pattern for questions: the QuestionViewHolder tag supplies the questionid extra for
		// QuestionActivity.
		listView_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionViewHolder viewHolder = (QuestionViewHolder) v.getTag();
				String questionid = viewHolder.id;
				Intent intent = new Intent(BaikeInfoActivity.this,
						QuestionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("questionid", questionid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		imageView_backTop = (ImageView) findViewById(R.id.imageView_backTop);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);

		// Scrolls the page back to a position near its top.
		imageView_backTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.scrollTo(10, 10);
			}
		});

		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView,
					int l, int t, int oldl, int oldt) {
				// The button shows once the vertical offset t reaches 50 and hides below that: t =
				// 120 shows it, t = 30 hides it.
				if (t >= 50) {
					imageView_backTop.setVisibility(View.VISIBLE);
				} else if (t < 50) {
					imageView_backTop.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(int x) {

			}
		});
	}

	/**
	 * 显示话题详情
	 * 
	 * @param list
	 */
	private void initSpecialInfo(List<BaseBean> list) {
		// Only the first bean is used, cast to SpecialInfo; an empty or null list leaves the page
		// as it is.
		if (list != null && list.size() > 0) {
			SpecialInfo specialInfo = (SpecialInfo) list.get(0);
			work_list_title.setText(specialInfo.getTitle());
			// An empty introduction hides both the text and its divider. Otherwise line ends are
			// stripped before and after HTML parsing, images load through MyImageGetter at the big
			// size, and image tags go to ImageTagHandler, which is given ImageActivity.
			if (StringUtils.isNotEmpty(specialInfo
					.getIntroduction())) {
				content.setVisibility(View.VISIBLE);
				line_content.setVisibility(View.VISIBLE);
				String bd = StringUtils.removeEndline(specialInfo
						.getIntroduction());
				Spanned spanned = Html.fromHtml(
						bd,
						new MyImageGetter(BaikeInfoActivity.this, content,
								URLDrawable.SIZE.BIG), new ImageTagHandler(
								BaikeInfoActivity.this, ImageActivity.class));
				content.setText(StringUtils.removeEndline(spanned));
			} else {
				content.setVisibility(View.GONE);
				line_content.setVisibility(View.GONE);
			}
			// 内容阶段
			initContentArticle(specialInfo.getContentArticles());
			// 百科文章
			initArticle(specialInfo.getArticles());
			// 问答问题
			initQuestion(specialInfo.getQuestions());
		}
	}

	/**
	 * 内容阶段文章
	 * 
	 * @param list
	 */
	private void initContentArticle(List<Article> list) {
		// Old stage views are cleared first so a reload does not stack duplicates. The first stage
		// starts expanded only when the introduction TextView shows no text: with three stages and
		// no introduction, stage 0 is open and stages 1 and 2 are collapsed.
		layl_content_article.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			Article article = list.get(i);
			layl_content_article.addView(initStageView(article, ((i == 0) && (StringUtils
					.isEmpty(content.getText().toString())))));
		}
		// The divider inside the last stage view is hidden so the section ends without a trailing
		// line; with no stages, the section's separator line_content_article is hidden instead.
		if (list.size() > 0) {
			layl_content_article.getChildAt(
					layl_content_article.getChildCount() - 1)
					.findViewById(R.id.line).setVisibility(View.GONE);
		} else if (list.size() == 0) {
			line_content_article.setVisibility(View.GONE);
		} else {
			line_content_article.setVisibility(View.VISIBLE);
		}
	}

	// 初始化阶段文章布局
	private LinearLayout initStageView(Article article, Boolean show) {
		// Inflates one stage row whose title row toggles the HTML body. The show flag sets the
		// starting state: open means a visible body, a mainText title and the on arrow; closed
		// means a hidden body, a blackText title and the plain arrow.
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_content_article, null);
		final TextView article_title = (TextView) view
				.findViewById(R.id.article_title);
		final TextView article_content = (TextView) view
				.findViewById(R.id.article_content);
		LinearLayout button_extend = (LinearLayout) view
				.findViewById(R.id.button_extend);
		final ImageView article_arr = (ImageView) view
				.findViewById(R.id.article_arr);
		article_title.setText(Html.fromHtml(article.getTitle()));
		Spanned spanned = Html.fromHtml(article.getContent(),
				new MyImageGetter(BaikeInfoActivity.this, article_content,
						URLDrawable.SIZE.BIG), new ImageTagHandler(
						BaikeInfoActivity.this, ImageActivity.class));
		article_content.setText(spanned);
		// 设置点击隐藏显示效果
		button_extend.setTag(article_content);
		// The handler takes the body from the tag and the title and arrow as children 0 and 1 of
		// button_extend, so it depends on that child order in layout_content_article.
		button_extend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				TextView article_content = (TextView) view.getTag();
				TextView article_title = (TextView) ((LinearLayout) view)
						.getChildAt(0);
				ImageView article_arr = (ImageView) ((LinearLayout) view)
						.getChildAt(1);
				if (article_content.getVisibility() == View.VISIBLE) {
					article_content.setVisibility(View.GONE);
					article_title.setTextColor(getResources().getColor(
							R.color.blackText));
					article_arr.setImageResource(R.drawable.baike_arr_icon);
				} else {
					article_content.setVisibility(View.VISIBLE);
					article_title.setTextColor(getResources().getColor(
							R.color.mainText));
					article_arr.setImageResource(R.drawable.baike_on_arr_icon);
				}
			}
		});
		if (show) {
			article_content.setVisibility(View.VISIBLE);
			article_title.setTextColor(getResources().getColor(R.color.mainText));
			article_arr.setImageResource(R.drawable.baike_on_arr_icon);
		} else {
			article_content.setVisibility(View.GONE);
			article_title.setTextColor(getResources()
					.getColor(R.color.blackText));
			article_arr.setImageResource(R.drawable.baike_arr_icon);
		}
		return view;
	}

	/**
	 * 百科文章
	 * 
	 * @param list
	 */
	private void initArticle(List<Article> list) {
		// A new list and adapter are created on each call, so loading again replaces the rows
		// instead of appending to them.
		listItem_article = new LinkedList<BaseBean>();
		articleAdapter = new ArticleAdapter(context, listItem_article);
		listView_article.setAdapter(articleAdapter);
		// The section and its line are hidden only for an empty list. Rows are then copied in one
		// by one, the adapter is notified, and bindLinearLayout is called on the container.
		if (list != null && list.size() == 0) {
			layl_article.setVisibility(View.GONE);
			line_article.setVisibility(View.GONE);
		} else {
			layl_article.setVisibility(View.VISIBLE);
			line_article.setVisibility(View.VISIBLE);
		}

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem_article.add(bean);
			}
			articleAdapter.notifyDataSetChanged();
			listView_article.bindLinearLayout();
		}
	}

	/**
	 * 问答问题
	 * 
	 * @param list
	 */
	private void initQuestion(List<QuestionInfo> list) {
		// Follows the pattern of initArticle, but only layl_wenda is toggled for visibility.
		listItem_question = new LinkedList<BaseBean>();
		questionAdapter = new QuestionAdapter(context, listItem_question);
		listView_question.setAdapter(questionAdapter);
		if (list != null && list.size() == 0) {
			layl_wenda.setVisibility(View.GONE);
		} else {
			layl_wenda.setVisibility(View.VISIBLE);
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem_question.add(bean);
			}
			questionAdapter.notifyDataSetChanged();
			listView_question.bindLinearLayout();
		}
	}

	/**
	 * 发表问题
	 */
	public void fbwt(View v) {
		// Opens QuestionReleaseActivity with this page's specialid. The View parameter gives the
		// method the signature that layout onClick attributes require.
		Intent intent = new Intent(this, QuestionReleaseActivity.class);
		// 传递参数
		Bundle bundle = new Bundle();
		bundle.putString("specialid", specialid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 查询话题详情
	 * 
	 */
	private class LoadSpecialInfo extends
			AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			// An exception from the request leaves httpMessage null, which onPostExecute treats as
			// already reported and skips.
			HttpMessage httpMessage = null;
			try {
				// 获取服务器上话题详情
				httpMessage = BusinessManager.getSpecialInfo(params[0]);
			} catch (Exception e) {
				showErrorMsg("获取话题详情异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			// Code "1" renders the returned list; any other code shows the server's message.
			DialogUtil.getInstance().cancelPd();
			// 请求异常时已提示错误
			if (result == null) {
				return;
			}
			if (result.getCode() == "1") {
				initSpecialInfo(result.getList());
			} else {
				showErrorMsg(result.getMsg());
			}
		}
	}

	/**
	 * 文章列表适配器
	 */
	public class ArticleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 动态布局映射
		private LinkedList<BaseBean> listItem;

		/**
		 * The adapter keeps the list passed in rather than a copy, so adding to listItem_article
		 * and then notifying is enough to show new rows.
		 */
		public ArticleAdapter(Context context, LinkedList<BaseBean> listItem) {
			this.mInflater = LayoutInflater.from(context);
			this.listItem = listItem;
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
			// Every row reports id 0; rows are identified through the holder's id field instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ArticleViewHolder stored as the view's tag. The divider
			// is hidden only at the last position: with 4 items, position 3 has no line. The
			// holder's id is rewritten on every bind, so a reused row carries its current article
			// id.
			Article article = (Article) listItem.get(position);
			ArticleViewHolder holder = null;
			if (convertView == null) {
				holder = new ArticleViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_article_grid, null);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ArticleViewHolder) convertView.getTag();// 取出ViewHolder对象
			}
			if (position == (listItem.size() - 1)) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.id = article.getId();
			holder.title.setText(Html.fromHtml(article.getTitle()));
			return convertView;
		}
	}

	/* 存放控件 */
	public final class ArticleViewHolder {
		/**
		 * title and line point into one inflated row; id is the article id that the row click
		 * listener reads.
		 */
		public TextView title;
		public LinearLayout line;
		public String id;
	}

	/**
	 * 问答(问题列表适配器)
	 */
	public class QuestionAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 动态布局映射
		private LinkedList<BaseBean> listItem;

		/**
		 * Mirrors ArticleAdapter and uses the same row layout, but casts items to QuestionInfo and
		 * fills QuestionViewHolder, whose id the question click listener reads.
		 */
		public QuestionAdapter(Context context, LinkedList<BaseBean> listItem) {
			this.mInflater = LayoutInflater.from(context);
			this.listItem = listItem;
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
			QuestionInfo question = (QuestionInfo) listItem.get(position);
			QuestionViewHolder holder = null;
			if (convertView == null) {
				holder = new QuestionViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_article_grid, null);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (QuestionViewHolder) convertView.getTag();// 取出ViewHolder对象
			}
			if (position == (listItem.size() - 1)) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.id = question.getId();
			holder.title.setText(Html.fromHtml(question.getTitle()));
			return convertView;
		}
	}

	/* 存放控件 */
	public final class QuestionViewHolder {
		/**
		 * Row widgets plus the question id read by the question click listener.
		 */
		public TextView title;
		public LinearLayout line;
		public String id;
	}

}
