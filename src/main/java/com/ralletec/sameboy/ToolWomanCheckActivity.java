/*
 * Loads a set of check articles as soon as the screen is created and shows each one as a
 * collapsible section. OnCreate_My binds the container and calls count(null), which starts Count
 * to fetch BusinessManager.toolsCheckData off the main thread. On code "1", initContentArticle
 * builds one view per Check through initStageView. Each section starts collapsed, and tapping its
 * header toggles the content, the title color and the arrow icon.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.Check;
import com.ralletec.bean.UserSet;
import com.ralletec.common.BusinessManager;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.component.ImageTagHandler;
import com.gartetro.component.MyImageGetter;
import com.gartetro.component.URLDrawable;

import java.util.List;

/**
 * 常见生理现象和外部检查
 * 
 */
public class ToolWomanCheckActivity extends BaseActivity {

	private LinearLayout layl_count;
	private LinearLayout layl_content_article;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool_woman_check);
		initUI();
		// The view argument is not used, so passing null loads the data right away without a tap.
		count(null);
	}

	private void initUI() {
		layl_content_article = (LinearLayout) findViewById(R.id.layl_content_article);
		layl_count = (LinearLayout) findViewById(R.id.layl_count);
	}

	/**
	 * 计算
	 * 
	 * @param view
	 */
	public void count(View view) {
		UserSet userSet = new UserSet();
		// The UserSet is empty, and doInBackground ignores it.
		new Count().execute(userSet);
	}

	/**
	 * 提示-》引导
	 * 
	 * @param view
	 */
	public void showGuide(View view) {
		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titleFlag", "ToolWomanCheckActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class Count extends AsyncTask<UserSet, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(UserSet... userSet) {
			HttpMessage result = null;
			try {
				result = BusinessManager.toolsCheckData();
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			DialogUtil.getInstance().cancelPd();
			if (result != null && result.getCode().equals("1")) {
				initContentArticle(result.getList());
			} else {
				showErrorMsg("工具计算出现异常");
			}
		}
	}

	// 初始化内容文章
	private void initContentArticle(List<BaseBean> list) {
		// Clearing first means a repeated load replaces the sections rather than adding to them.
		layl_content_article.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// Each item is cast to Check, so another BaseBean type would throw ClassCastException.
			Check articlebean = (Check) list.get(i);
			layl_content_article.addView(initStageView(articlebean));
		}
	}

	@SuppressWarnings("deprecation")
	private LinearLayout initStageView(Check articlebean) {
		LinearLayout layl_stage = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_content_article, null);
		TextView article_title = (TextView) layl_stage
				.findViewById(R.id.article_title);
		TextView article_content = (TextView) layl_stage
				.findViewById(R.id.article_content);

		LinearLayout button_extend = (LinearLayout) layl_stage
				.findViewById(R.id.button_extend);
		ImageView article_arr = (ImageView) layl_stage
				.findViewById(R.id.article_arr);

		// The title and stage are joined as "title(stage)" and parsed as HTML.
		article_title.setText(Html.fromHtml(articlebean.getTitle() + "("
				+ articlebean.getStage() + ")"));
		// The description is parsed as HTML, with MyImageGetter supplying images at SIZE.BIG and
		// ImageTagHandler, given ImageActivity, passed as the tag handler.
		article_content.setText(Html.fromHtml(articlebean.getDescribe(),
				new MyImageGetter(this, article_content, URLDrawable.SIZE.BIG),
				new ImageTagHandler(this, ImageActivity.class)));
		// The content view is stored in the header's tag, so the click handler finds the right
		// section's content from the clicked view.
		button_extend.setTag(article_content);
		button_extend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TextView _content = (TextView) view.getTag();
				// The handler relies on the header's first child being the title TextView and its
				// second child being the arrow ImageView; reordering them in the layout would
				// break these casts.
				TextView _title = (TextView) ((LinearLayout) view)
						.getChildAt(0);
				ImageView _arrow = (ImageView) ((LinearLayout) view)
						.getChildAt(1);
				if (_content.getVisibility() == View.VISIBLE) {
					_content.setVisibility(View.GONE);
					_title.setTextColor(getResources().getColor(
							R.color.blackText));
					_arrow.setImageResource(R.drawable.baike_arr_icon);
				} else {
					_content.setVisibility(View.VISIBLE);
					_title.setTextColor(getResources().getColor(
							R.color.mainText));
					_arrow.setImageResource(R.drawable.baike_on_arr_icon);
				}
			}
		});

		// Each section starts collapsed, matching the hidden branch of the toggle, so the first
		// tap expands it.
		article_content.setVisibility(View.GONE);
		article_title.setTextColor(getResources().getColor(R.color.blackText));
		article_arr.setImageResource(R.drawable.baike_arr_icon);

		return layl_stage;
	}

}
