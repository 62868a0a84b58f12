/*
 * Builds a daily home screen with an alert strip, a list of the day's articles, a list of hot
 * questions, a flipping text-notice bar and a looping image carousel. Loading starts in lazyLoad
 * once the view is bound and the fragment is visible. lazyLoad posts LOAD_DATA, which fills the
 * shared QueryBean and starts LoadToday, plus LoadHot while mHasLoadedOnce is false. LoadHot reads
 * a JSON cache before going to the network, and onRefreshHot parses its result into questions,
 * notices and carousel images. LoadToday feeds onRefreshToday, which rebuilds the article list and
 * hands the day data to the host. Taps on notices and carousel images go through openUrl, while
 * other taps start activities directly.
 */
package com.ralletec.sameboy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralletec.base.BaseFragment;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Advert;
import com.ralletec.bean.Article;
import com.ralletec.bean.DayInfo;
import com.ralletec.bean.IndexInfo;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Question;
import com.ralletec.bean.UserSet;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.common.util.DensityUtil;
import com.ralletec.component.ObservableScrollView;
import com.ralletec.sameboy.ArticleActivity;
import com.ralletec.sameboy.BaikeActivity;
import com.ralletec.sameboy.BaikeInfoActivity;
import com.ralletec.sameboy.BrowserActivity;
import com.ralletec.sameboy.MainActivity;
import com.ralletec.sameboy.MusicCategoryActivity;
import com.ralletec.sameboy.OpinionActivity;
import com.ralletec.sameboy.QuestionActivity;
import com.ralletec.sameboy.QuestionHotActivity;
import com.ralletec.sameboy.R;
import com.ralletec.sameboy.SafePeriodSetActivity;
import com.ralletec.sameboy.ToolActivity;
import com.ralletec.sameboy.component.LinearLayoutForListView;
import com.ralletec.sameboy.component.cycleviewpager.CycleViewPager;
import com.gartetro.base.BaseBean;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a MainActivity, because OnCreate_My casts getActivity() to it and nearly every
 * step calls its methods, such as getCurDate, showErrorMsg, refreshHead and getBoolean.
 */
public class TodayFragment extends BaseFragment {

	private LinearLayout layl_wenda;
	private LinearLayout layl_more;
	private MainActivity activity;
	private HotAdapter hotAdapter;
	private ViewFlipper advert1;
	private LinearLayoutForListView listView_hot;
	private LinearLayoutForListView listView_today;
	private LinkedList<BaseBean> listItem_hot;
	private LinkedList<BaseBean> listItem_today;
	private TodatAdapter todayAdapter;
	private LinearLayout layl_alert;
	private TextView text_alert;
	private LinearLayout layl_today;
	private LinearLayout line_today;
	/**
	 * One QueryBean is shared by all tasks. OnCreate_My sets memberid, num 5 and page 1, lazyLoad
	 * sets order "last", and LOAD_DATA sets sex and info before each run. Each task is passed this
	 * same instance, not a copy.
	 */
	QueryBean query = new QueryBean();
	private LinearLayout body;
	private LinearLayout body_extend;
	private LinearLayout layl_gongju;
	private LinearLayout layl_advert2;
	private RelativeLayout layl_load;
	private LinearLayout alert_close;
	private ImageView img_load;
	private RelativeLayout layl_none_wifi;
	private TextView button_jiazai;
	private LinearLayout layl_music;
	private TextView category_music_about;
	private TextView category_music_title;
	private LoginUser user;
	private LinearLayout layl_baike;
	/** 是否已经加载过 */
	public boolean mHasLoadedOnce;
	private CycleViewPager cycleViewPager;
	private ObservableScrollView scrollView;
	/**
	 * Carousel adverts from the latest hot-data parse. They are handed to cycleViewPager together
	 * with imageViews, and each advert's url and name feed mAdCycleViewListener.
	 */
	private List<Advert> lunAdvert;
	/**
	 * Replaced on each carousel refresh. It holds two more views than there are adverts, because
	 * onRefreshHot pads both ends.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Does nothing unless taskRunFlag is set, which lazyLoad sets before posting it. Sex falls
	 * back to "3" when the user's bbsex is empty, and info is the host's current date turned into
	 * a string. Hot data is requested only while mHasLoadedOnce is false, so later runs refresh
	 * only the articles and the alert.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		@Override
		public void run() {
			if (taskRunFlag) {
				if (StringUtils.isNotEmpty(user.getBbsex())) {
					query.setSex(user.getBbsex());
				} else {
					query.setSex("3");
				}
				query.setInfo(String.valueOf(activity.getCurDate()));
				if (!mHasLoadedOnce) {
					new LoadHot().execute(query);
				}
				new LoadToday().execute(query);
				initAlert();
			}
		}
	};
	/**
	 * Opens the tapped advert's url with its name as the title. This only happens in cycle mode,
	 * which onRefreshHot turns on before it calls setData.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(Advert info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				String name = info.getName();
				String url = info.getUrl();
				openUrl(url, name);
			}
		}
	};

	/**
	 * activity and user must be assigned before initUI, because its listeners and music labels
	 * read them. isPrepared is set only after every view is bound and the query is filled, so
	 * lazyLoad can never post LOAD_DATA against unbound views.
	 */
	@Override
	public View OnCreate_My(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_today, null);
		activity = (MainActivity) getActivity();
		user = ((MyApplication) getApp()).getUser_2();
		initUI(view);

		cycleViewPager = new CycleViewPager();// 初始化
		final FragmentTransaction t = getChildFragmentManager()
				.beginTransaction();
		t.replace(R.id.fragment_cycle_viewpager_content, cycleViewPager);
		t.commit();

		query.setMemberid(user.getMemberid());
		query.setNum(5);
		query.setPage(1);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * Both flags must be true. When setUserVisibleHint fires before the view exists, nothing loads
	 * until OnCreate_My calls this again. Posting through listView_today runs LOAD_DATA on the UI
	 * thread after a 200 ms delay.
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		} else {
			query.setOrder("last");
			taskRunFlag = true;
			listView_today.postDelayed(LOAD_DATA, 200);
		}
	}

	/**
	 * Binds every view, sizes the advert and status-bar spacers, starts the loading animation and
	 * installs all click and scroll listeners. It leaves the loading overlay visible until
	 * LoadToday succeeds or reports no network.
	 */
	private void initUI(View view) {
		layl_alert = (LinearLayout) view.findViewById(R.id.layl_alert);
		text_alert = (TextView) view.findViewById(R.id.text_alert);
		alert_close = (LinearLayout) view.findViewById(R.id.alert_close);
		// For a birth alert still in the USER_YUEJING_CHUSHI state, a per-member flag keyed
		// memberid + "BIRTH_ALERT" is saved, and initAlert reads it to keep that alert hidden
		// later. The menstruation alerts are only hidden for now and return on the next initAlert.
		alert_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isNotEmpty(user.getBirthAlert())
						&& user.getBirthAlert().equals(
								Constant.USER_YUEJING_CHUSHI)) {
					activity.setBoolean(user.getMemberid() + "BIRTH_ALERT",
							true);
				}
				layl_alert.setVisibility(View.GONE);
			}
		});
		// The checks run in the same order as initAlert, so the action matches the text shown.
		// Either menstruation state opens SafePeriodSetActivity for a result. Otherwise an
		// initial-state birth alert posts AddUserStage with the shared query.
		layl_alert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isNotEmpty(user.getMenstruationAlert())
						&& user.getMenstruationAlert().equals(
								Constant.USER_YUEJING_CHUSHI)) {
					Intent intent = new Intent(activity,
							SafePeriodSetActivity.class);
					startActivityForResult(intent,
							SafePeriodSetActivity.resultCode);
				} else if (StringUtils.isNotEmpty(user.getMenstruationAlert())
						&& user.getMenstruationAlert().equals(
								Constant.USER_YUEJING_JIAOZHENG)) {
					Intent intent = new Intent(activity,
							SafePeriodSetActivity.class);
					startActivityForResult(intent,
							SafePeriodSetActivity.resultCode);
				} else if (StringUtils.isNotEmpty(user.getBirthAlert())
						&& user.getBirthAlert().equals(
								Constant.USER_YUEJING_CHUSHI)) {
					new AddUserStage().execute(query);
				}
			}
		});
		button_jiazai = (TextView) view.findViewById(R.id.button_jiazai);
		layl_none_wifi = (RelativeLayout) view
				.findViewById(R.id.layl_none_wifi);
		layl_none_wifi.setVisibility(View.GONE);
		// The retry button swaps the no-network panel for the loading overlay and clears
		// mHasLoadedOnce, so LOAD_DATA fetches hot data again along with the articles.
		button_jiazai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layl_none_wifi.setVisibility(View.GONE);
				layl_load.setVisibility(View.VISIBLE);
				mHasLoadedOnce = false;
				listView_today.postDelayed(LOAD_DATA, 100);
			}
		});
		// 今日必读
		layl_today = (LinearLayout) view.findViewById(R.id.layl_today);
		line_today = (LinearLayout) view.findViewById(R.id.line_today);

		layl_advert2 = (LinearLayout) view.findViewById(R.id.layl_advert2);
		WindowManager wm = this.activity.getWindowManager();
		ViewGroup.LayoutParams layl_advert2_lp = layl_advert2.getLayoutParams();
		// The height is a quarter of the screen width. For example, a 1080 px wide display gives
		// 270 px.
		layl_advert2_lp.height = wm.getDefaultDisplay().getWidth() / 4;
		layl_load = (RelativeLayout) view.findViewById(R.id.layl_load);
		layl_load.setVisibility(View.VISIBLE);
		img_load = (ImageView) view.findViewById(R.id.img_load);
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				activity, R.anim.loading_animation);
		img_load.startAnimation(loadingAnimation);

		body = (LinearLayout) view.findViewById(R.id.body);
		body_extend = (LinearLayout) view.findViewById(R.id.body_extend);
		ViewGroup.LayoutParams lp = body_extend.getLayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, the spacer is as tall as the status bar; on older versions it
			// collapses to 0.
			lp.height = activity.getStatusBarHeight(activity);
		} else {
			lp.height = 0;
		}

		layl_wenda = (LinearLayout) view.findViewById(R.id.layl_wenda);
		layl_more = (LinearLayout) view.findViewById(R.id.layl_more);
		advert1 = (ViewFlipper) view.findViewById(R.id.advert1);
		advert1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当前公告的tag为 名称@url
				if (advert1.getCurrentView() != null) {
					String tag = advert1.getCurrentView().getTag().toString();
					openUrl(tag.substring(tag.lastIndexOf("@") + 1), tag.substring(0, tag.lastIndexOf("@")));
				}
			}
		});

		layl_baike = (LinearLayout) view.findViewById(R.id.layl_baike);
		layl_baike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BaikeActivity.class);
				startActivity(intent);
			}
		});
		listView_today = (LinearLayoutForListView) view
				.findViewById(R.id.listView_today);
		listView_hot = (LinearLayoutForListView) view
				.findViewById(R.id.listView_hot);
		listItem_today = new LinkedList<BaseBean>();
		todayAdapter = new TodatAdapter(activity, listItem_today);
		listView_today.setAdapter(todayAdapter);
		listItem_hot = new LinkedList<BaseBean>();
		hotAdapter = new HotAdapter(activity, listItem_hot);
		listView_hot.setAdapter(hotAdapter);

		// Expects the clicked view to carry the TodayViewHolder tag that TodatAdapter.getView
		// sets. A row whose article id is empty opens nothing.
		listView_today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TodayViewHolder holder = (TodayViewHolder) v.getTag();
				if (StringUtils.isNotEmpty(holder.id)) {
					Intent intent = new Intent(activity, ArticleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("articleid", holder.id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Works like the article click, but reads the HotViewHolder tag and opens the question by
		// its id.
		listView_hot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HotViewHolder holder = (HotViewHolder) v.getTag();
				if (StringUtils.isNotEmpty(holder.id)) {
					Intent intent = new Intent(activity,
							QuestionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("questionid", holder.id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Both this section and layl_more open QuestionHotActivity with request code 1.
		layl_wenda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						QuestionHotActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		layl_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						QuestionHotActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		scrollView = (ObservableScrollView) view
				.findViewById(R.id.scrollView);
		scrollView
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int x, int y, int oldx, int oldy) {

					}

					@Override
					public void onScroll(int scrollY) {
						// The host's date header is hidden once the scroll passes 70 dp, converted
						// to pixels, and shown again above that point.
						if(scrollY >= DensityUtil.dip2px(activity,70)){
							activity.showHiddenBeiDate(View.GONE);
						}else{
							activity.showHiddenBeiDate(View.VISIBLE);
						}
					}
				});
		
		layl_gongju = (LinearLayout) view.findViewById(R.id.layl_gongju);
		layl_music = (LinearLayout) view.findViewById(R.id.layl_music);
		layl_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MusicCategoryActivity.class);
				startActivity(intent);
			}
		});

		layl_gongju.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ToolActivity.class);
				startActivityForResult(intent, ToolActivity.resultCode);
			}
		});
		category_music_title = (TextView) view
				.findViewById(R.id.category_music_title);
		category_music_about = (TextView) view
				.findViewById(R.id.category_music_about);

		// The music labels are overwritten only when the user has non-empty values; otherwise the
		// layout's own text stays.
		if (StringUtils.isNotEmpty(user.getCategoryMusicTitle())) {
			category_music_title.setText(user.getCategoryMusicTitle());
		}
		if (StringUtils.isNotEmpty(user.getCategoryMusicAbout())) {
			category_music_about.setText(user.getCategoryMusicAbout());
		}
	}

	/**
	 * Resolves the host if it was not set yet, then reloads only the articles for the host's
	 * current date and shows the loading overlay. Unlike LOAD_DATA, it ignores taskRunFlag and
	 * does not touch hot data or the alert.
	 */
	@Override
	public void initData(Intent data) {
		if (activity == null) {
			activity = (MainActivity) getActivity();
		}
		if (activity != null) {
			query.setInfo(String.valueOf(activity.getCurDate()));
			new LoadToday().execute(query);
			layl_load.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-reads the user from the application on every call, so changes made elsewhere show up. The
	 * first match wins: menstruation initial state, then menstruation correction state, then a
	 * birth alert whose per-member dismiss flag is unset. Any other case hides the strip.
	 */
	public void initAlert() {
		user = ((MyApplication) getApp()).getUser_2();
		if (StringUtils.isNotEmpty(user.getMenstruationAlert())
				&& user.getMenstruationAlert().equals(
						Constant.USER_YUEJING_CHUSHI)) {
			text_alert.setText("快速设置月经期，提高受孕几率");
			layl_alert.setVisibility(View.VISIBLE);
		} else if (StringUtils.isNotEmpty(user.getMenstruationAlert())
				&& user.getMenstruationAlert().equals(
						Constant.USER_YUEJING_JIAOZHENG)) {
			text_alert.setText("月经周期有误？校正月经期");
			layl_alert.setVisibility(View.VISIBLE);
		} else if (StringUtils.isNotEmpty(user.getBirthAlert())
				&& user.getBirthAlert().equals(Constant.USER_YUEJING_CHUSHI)) {
			if (!activity.getBoolean(user.getMemberid() + "BIRTH_ALERT")) {
				text_alert.setText("宝宝还没出生？点击延后一周");
				layl_alert.setVisibility(View.VISIBLE);
			} else {
				layl_alert.setVisibility(View.GONE);
			}
		} else {
			layl_alert.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交用户信息
	 * 
	 */
	private class SavewUserInfo extends AsyncTask<UserSet, Void, HttpMessage> {
		/**
		 * Sends the UserSet through BusinessManager.saveBBextend. If the call throws, the message
		 * stays null and is returned as null.
		 */
		@Override
		protected HttpMessage doInBackground(UserSet... querys) {
			HttpMessage message = null;
			try {
				message = BusinessManager.saveBBextend(querys[0]);
			} catch (Exception e) {
				activity.showErrorMsg("获取设置结果异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {
				MyToast.makeTextShortTime(activity, "设置预产期成功");
			} else {
				activity.showErrorMsg(message.getMsg());
			}
		}

	}

	/**
	 * 获取问题列表
	 * 
	 */
	private class LoadHot extends AsyncTask<QueryBean, Void, HttpMessage> {

		/**
		 * Returns null when cancelled or when an exception is thrown. Otherwise the result comes
		 * from the "cache_index_info" cache or the network.
		 */
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				if (!isCancelled()) {
					String cacheKey = "cache_index_info";
					JSONObject json = BaseCacheUtil.getJson(activity,
							cacheKey);
					if (null == json) {
						message = BusinessManager.getIndexInfo(querys[0]);
						// 将返回值放入缓存
						if (message.getCode() == "1") {
							String json_info = message.getResultJson();
							if (StringUtils.isNotEmpty(json_info)) {
								// 缓存1小时
								BaseCacheUtil.putJson(activity,
										"cache_index_info",
										message.getResultObj(), 1 * 60 * 60);
							}
						}
					} else {
						// A cache hit is wrapped as a success message with an empty list.
						// onRefreshHot reads only resultObj, so the cached JSON is all it needs.
						message = new HttpMessage();
						message.setList(new ArrayList<BaseBean>());
						message.setCode("1");
						message.setResultJson(json.toString());
						message.setResultObj(json);
					}
				}
			} catch (Exception e) {
				activity.showErrorMsg("获取问题列表出现异常");
			}
			return message;
		}

		/**
		 * mHasLoadedOnce is set only on success, so a failed hot load is tried again on the next
		 * LOAD_DATA. Code "-1" is silently ignored here, because LoadToday shows the no-network
		 * panel.
		 */
		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			if (message != null && !isCancelled()) {
				// 加载数据
				if (message.getCode() == "1") {
					onRefreshHot(message.getResultObj());
					mHasLoadedOnce = true;
				} else if (!message.getCode().equals("-1")) {
					activity.showErrorMsg(message.getMsg());
				}
			}
		}
	}

	/**
	 * 获取今日必读
	 * 
	 */
	private class LoadToday extends AsyncTask<QueryBean, Void, HttpMessage> {
		/**
		 * Returns null when cancelled or when getDayInfo throws. onPostExecute then does nothing
		 * except dismiss the dialog.
		 */
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				if (!isCancelled()) {
					message = BusinessManager.getDayInfo(querys[0]);
				} else {
					DialogUtil.getInstance().cancelPd();
				}
			} catch (Exception e) {
				activity.showErrorMsg("获取今日必读出现异常");
			}
			return message;
		}

		/**
		 * Code "1" hides the loading overlay and rebuilds the articles. "-1" swaps the overlay for
		 * the no-network panel and its retry button. Any other code shows the server message and
		 * leaves the overlay visible.
		 */
		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			if (message != null && !isCancelled()) {
				// 加载数据
				if (message.getCode() == "1") {
					layl_load.setVisibility(View.GONE);
					onRefreshToday(message.getList());
				} else if (message.getCode().equals("-1")) {
					layl_load.setVisibility(View.GONE);
					layl_none_wifi.setVisibility(View.VISIBLE);
				} else {
					activity.showErrorMsg(message.getMsg());
				}
			}
		}
	}

	/**
	 * 延后一周并同步用户信息
	 * 
	 */
	private class AddUserStage extends AsyncTask<QueryBean, Void, HttpMessage> {
		/**
		 * Posts the shared query to addUserStage. On success, onPostExecute asks the host to
		 * resync the user and hides the alert strip.
		 */
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				if (!isCancelled()) {
					message = BusinessManager.addUserStage(querys[0]);
				} else {
					DialogUtil.getInstance().cancelPd();
				}
			} catch (Exception e) {
				activity.showErrorMsg("延后一周出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			if (message != null && !isCancelled()) {
				// 加载数据
				if (message.getCode() == "1") {
					activity.syncUserInfo();
					layl_alert.setVisibility(View.GONE);
				} else {
					activity.showErrorMsg(message.getMsg());
				}
			}
		}
	}

	/**
	 * Only the first list element is used, cast to DayInfo. A null or empty list leaves the screen
	 * unchanged, and refreshHead is skipped too.
	 */
	private void onRefreshToday(List<BaseBean> list) {
		if (list != null && list.size() > 0) {
			DayInfo dayInfo = (DayInfo) list.get(0);
			List<Article> articleList = dayInfo.getArticleList();

			// A new list and adapter replace the old ones instead of clearing them, so rows from
			// the previous date are dropped even when the new day has no articles.
			listItem_today = new LinkedList<BaseBean>();
			todayAdapter = new TodatAdapter(activity, listItem_today);
			listView_today.setAdapter(todayAdapter);

			// The section is hidden only for an empty, non-null article list. A null list leaves
			// it visible with no rows.
			if (articleList != null && articleList.size() == 0) {
				layl_today.setVisibility(View.GONE);
				line_today.setVisibility(View.GONE);
			} else {
				layl_today.setVisibility(View.VISIBLE);
				line_today.setVisibility(View.VISIBLE);
			}
			if (articleList != null && articleList.size() > 0) {
				for (int i = 0; i < articleList.size(); i++) {
					BaseBean bean = articleList.get(i);
					listItem_today.add(bean);
				}
				todayAdapter.notifyDataSetChanged();
				listView_today.bindLinearLayout();
			}
			// The host header is refreshed with the DayInfo even when there are no articles.
			activity.refreshHead(dayInfo);
		}
	}

	/**
	 * Parses result.questions, result.gonggao and result.lunbotu into one IndexInfo. Every field
	 * is read with getString or getJSONArray, so one missing key throws. The exception is caught
	 * and printed, which leaves list empty and the screen unchanged.
	 */
	private void onRefreshHot(JSONObject json) {
		List<BaseBean> list = new ArrayList<BaseBean>();
		try {
			JSONObject obj = json.getJSONObject("result");

			IndexInfo indexInfo = new IndexInfo();
			JSONArray questions = obj.getJSONArray("questions");
			List<Question> questionList = new ArrayList<Question>();
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				Question question = new Question();
				question.setId(q.getString("question_id"));
				question.setTitle(q.getString("question_title"));
				question.setSpecialId(q.getString("special_id"));
				question.setSpecialName(q.getString("special_name"));
				question.setIspic(q.getString("ispic"));
				question.setIsexpert(q.getString("isexpert"));
				question.setStage(q.getString("stage"));
				questionList.add(question);
			}
			indexInfo.setQuestions(questionList);

			//首页公告
			List<Advert> gongList = new ArrayList<Advert>();
			JSONArray gonggao = obj.getJSONArray("gonggao");
			for (int j = 0; j < gonggao.length(); j++) {
				JSONObject g = gonggao.getJSONObject(j);
				Advert advert = new Advert();
				// Notices are text-only adverts with a title and url. Carousel entries below are
				// picture adverts with an img and url. Neither kind gets a name here.
				advert.setIsPic(false);
				advert.setTitle(g.getString("text"));
				advert.setUrl(g.getString("url"));
				gongList.add(advert);
			}
			indexInfo.setGonggao(gongList);
			
			//首页轮播图
			List<Advert> lunboList = new ArrayList<Advert>();
			JSONArray lunbotu = obj.getJSONArray("lunbotu");
			for (int j = 0; j < lunbotu.length(); j++) {
				JSONObject l = lunbotu.getJSONObject(j);
				Advert advert = new Advert();
				advert.setIsPic(true);
				advert.setImg(l.getString("img"));
				advert.setUrl(l.getString("url"));
				lunboList.add(advert);
			}
			indexInfo.setLunbotu(lunboList);
			list.add(indexInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		
		// The list holds exactly one IndexInfo when parsing succeeded and none when it failed, so
		// this block runs only for a complete parse.
		if (list != null && list.size() > 0) {
			IndexInfo indexInfo = (IndexInfo) list.get(0);
			
			// 加载热门问题
			List<Question> qList = indexInfo.getQuestions();
			listItem_hot = new LinkedList<BaseBean>();
			hotAdapter = new HotAdapter(activity, listItem_hot);
			listView_hot.setAdapter(hotAdapter);

			// Like the article section, the list hides only for an empty, non-null question list.
			if (qList != null && qList.size() == 0) {
				listView_hot.setVisibility(View.GONE);
			} else {
				listView_hot.setVisibility(View.VISIBLE);
			}
			if (qList != null && qList.size() > 0) {
				for (int i = 0; i < qList.size(); i++) {
					BaseBean bean = qList.get(i);
					listItem_hot.add(bean);
				}
				hotAdapter.notifyDataSetChanged();
				listView_hot.bindLinearLayout();
			}
			
			//首页文字公告
			List<Advert> gonggaoList = indexInfo.getGonggao();
			// The old notice views are removed before the new ones are added. A name-less advert
			// gets the tag "@" + url.
			advert1.removeAllViews();
			// Each notice becomes a TextView in the flipper, with its tag in the "name@url" form
			// that advert1's click listener splits.
			for (Advert advert : gonggaoList) {
				TextView textView = new TextView(activity);
				textView.setText(advert.getTitle());
				textView.setTextColor(getResources().getColor(
						R.color.mainTitle));
				String tag = (StringUtils.isNotEmpty(advert.getName())? advert.getName():"")
						+ "@" + advert.getUrl();
				textView.setTag(tag);
				advert1.addView(textView);
			}
			// Flipping starts only with two or more notices; a single notice stays still.
			if (gonggaoList.size() > 1) {
				advert1.setInAnimation(activity, R.anim.push_up_in);
				advert1.setOutAnimation(activity, R.anim.push_up_out);
				advert1.startFlipping();
			}
			
			
			//轮播图
			lunAdvert = indexInfo.getLunbotu();
			// For n adverts, n + 2 views are built: a copy of the last image, then all n images,
			// then a copy of the first. For example, adverts A, B, C give C, A, B, C, A. This
			// padding goes with the cycle mode set before setData.
			if (lunAdvert != null && lunAdvert.size() > 0) {
				imageViews = new ArrayList<ImageView>();
				// 将最后一个ImageView添加进来
				ImageView imageView_last = new ImageView(activity);
				imageView_last.setScaleType(ScaleType.CENTER_CROP);
				ImageUtil.getBitmap(imageView_last,
						lunAdvert.get(lunAdvert.size() - 1).getImg());
				imageViews.add(imageView_last);
				for (Advert advert : lunAdvert) {
					ImageView view = new ImageView(activity);
					view.setScaleType(ScaleType.CENTER_CROP);
					imageViews.add(view);
					ImageUtil.getBitmap(view, advert.getImg());
				}
				// 将第一个ImageView添加进来
				ImageView imageView_first = new ImageView(activity);
				imageView_first.setScaleType(ScaleType.CENTER_CROP);
				ImageUtil.getBitmap(imageView_first, lunAdvert.get(0).getImg());
				imageViews.add(imageView_first);
				// 设置循环，在调用setData方法前调用
				cycleViewPager.clearData();
				cycleViewPager.setCycle(true);
				// 在加载数据前设置是否循环
				cycleViewPager.setData(imageViews, lunAdvert, mAdCycleViewListener);
				// 设置轮播
				cycleViewPager.setWheel(true);
				// 设置轮播时间
				cycleViewPager.setTime(2000);
				// 设置圆点指示图标组居中显示
				cycleViewPager.setIndicatorCenter();
			}
		}
	}

	private void openUrl(String url, String title) {
		if (StringUtils.isNotEmpty(url)) {
			if (url.startsWith("http")) {
				Intent intent = new Intent(activity, BrowserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (url.startsWith("app://")) {
				String param = url.substring(6);
				String[] suffix = param.split("/");
				if(param.indexOf("/")<0){
					suffix = new String[]{param};
				}
				if (suffix.length > 0) {
					if (suffix[0].equals("question")) {// 问题
						if (suffix.length > 1) {
							Intent intent = new Intent(activity,
									QuestionActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("questionid", suffix[1]);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else if (suffix[0].equals("article")) {// 文章
						if (suffix.length > 1) {
							Intent intent = new Intent(activity,
									ArticleActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("articleid", suffix[1]);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else if (suffix[0].equals("feedback")) {//意见反馈
						Intent intent = new Intent(activity, OpinionActivity.class);
						startActivity(intent);
					} else if (suffix[0].equals("special")) {// 百科
						if (suffix.length > 1) {
							Intent intent = new Intent(activity,
									BaikeInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("specialid", suffix[1]);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * super is called first so the base class sees the new visibility. This can run before the
	 * view exists, which is why mPause checks scrollView for null.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			mResume();
		} else {
			mPause();
		}
	}

	/**
	 * Clearing mHasLoadedOnce makes the next LOAD_DATA request hot data again, which the one-hour
	 * cache may answer. The scroll back to the top is posted 300 ms later.
	 */
	private void mPause() {
		mHasLoadedOnce=false;
		if (scrollView!=null) {
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			}, 300);
		}
	}

	private void mResume() {
	}

	/**
	 * Besides the row views, it carries the question id that listView_hot's click listener reads
	 * from the row tag.
	 */
	public final class HotViewHolder {
		public TextView question_title;
		public TextView special_name;
		public TextView stage_name;
		public String id;
	}

	/**
	 * Wraps the given list without copying it, so the caller's list and the adapter's rows are the
	 * same list. onRefreshHot builds a fresh adapter for each refresh. getItemId always returns 0.
	 */
	public class HotAdapter extends BaseAdapter {
		private LinkedList<BaseBean> listItem; // 问题列表
		private LayoutInflater mInflater;

		public HotAdapter(Context context, LinkedList<BaseBean> listItem) {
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

		/**
		 * Reuses the holder stored on convertView and always resets id, title, special name and
		 * stage, so a reused row never keeps the previous question's data.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Question question = (Question) listItem.get(position);
			HotViewHolder holder;
			if (convertView == null) {
				holder = new HotViewHolder();
				convertView = mInflater.inflate(R.layout.list_hot_question,
						null);

				holder.question_title = (TextView) convertView
						.findViewById(R.id.question_title);
				holder.stage_name = (TextView) convertView
						.findViewById(R.id.stage_name);
				holder.special_name = (TextView) convertView
						.findViewById(R.id.special_name);

				convertView.setTag(holder);
			} else {
				holder = (HotViewHolder) convertView.getTag();
			}
			holder.id = question.getId();

			String title = question.getTitle();
			// The markers are put in front of the title and then replaced by icons. If both flags
			// are "1", "Q" becomes "[pic] [expert] Q", and the spans cover 0–5 for "[pic]" and
			// 6–14 for "[expert]", matching the marker lengths 5 and 8.
			if (question.getIsexpert().equals("1")){
				title = "[expert] " + title;
			}
			if (question.getIspic().equals("1")){
				title = "[pic] " + title;
			}
			SpannableString ss = new SpannableString(title);
			if (question.getIsexpert().equals("1")) {// 专家
				// The bounds are set to the drawable's own size because ImageSpan draws within the
				// drawable's bounds.
				Drawable d = getResources().getDrawable(R.drawable.vip_icon);
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				ss.setSpan(
						new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
						title.indexOf("[expert]"), title.indexOf("[expert]") + 8,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (question.getIspic().equals("1")) {// 图片
				Drawable d = getResources().getDrawable(R.drawable.pic_icon);
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
						title.indexOf("[pic]"), title.indexOf("[pic]") + 5,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			holder.question_title.setText(ss);

			holder.special_name.setText(question.getSpecialName());
			holder.stage_name.setText(question.getStage());
			return convertView;
		}
	}

	/**
	 * Besides the row views, it carries the article id that listView_today's click listener reads
	 * from the row tag.
	 */
	public final class TodayViewHolder {
		public LinearLayout line;
		public TextView acticel_title;
		public TextView special_name;
		public ImageView imageView;
		public String id;
	}

	/**
	 * Wraps the given list without copying it; onRefreshToday builds a fresh adapter for each
	 * date. getItemId always returns 0.
	 */
	public class TodatAdapter extends BaseAdapter {
		private LinkedList<BaseBean> listItem; // 文章列表
		private LayoutInflater mInflater;

		public TodatAdapter(Context context, LinkedList<BaseBean> listItem) {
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
			Article article = (Article) listItem.get(position);
			TodayViewHolder holder;
			if (convertView == null) {
				holder = new TodayViewHolder();
				convertView = mInflater.inflate(R.layout.list_today, null);

				holder.acticel_title = (TextView) convertView
						.findViewById(R.id.acticel_title);
				holder.special_name = (TextView) convertView
						.findViewById(R.id.special_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (TodayViewHolder) convertView.getTag();
			}
			// The divider is hidden only on the last row; for 4 articles, only position 3 loses
			// it. Both branches are needed because rows are reused.
			if (position == listItem.size() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.id = article.getId();
			holder.acticel_title.setText(
					StringUtils.toDBC(article.getTitle())
			);

			holder.special_name.setText(article.getCategory());

			// The image shows only when the article has a non-empty img url. Otherwise it is set
			// to GONE, so a reused row does not keep the previous article's image visible.
			if (StringUtils.isNotEmpty(article.getImg())) {
				holder.imageView.setVisibility(View.VISIBLE);
				ImageUtil.getBitmap(holder.imageView, article.getImg());
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
