/*
 * Drives a home-screen fragment whose header runs in one of three states, "yun_b", "yun_h" and
 * "yun_y", chosen from the user's gestate value or from the day counter. In "yun_b" it builds a
 * 60-cell date pager starting at the month's first day and tags each cell with a cycle state
 * fetched in the background. In the other states a five-page pager of TodayFragments is wrapped so
 * that each swipe steps one day, and a seven-day strip follows along. Loading starts in lazyLoad
 * once the view exists and is visible: GetUserInfo refreshes the user, then initData redraws the
 * header, picks the state and calls toToday. The day counter and shown date are shared with
 * MainActivity through setCurDate and setToday, and refreshHeadState re-derives the state and
 * swipe bounds after every step.
 */
package com.ralletec.sameboy.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralletec.base.BaseFragment;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.DayInfo;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.sameboy.MainActivity;
import com.ralletec.sameboy.R;
import com.ralletec.sameboy.StateActivity;
import com.ralletec.sameboy.component.CustomViewPager;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DateUtil;
import com.gartetro.common.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DongtaiFragment extends BaseFragment {
	private CustomViewPager viewPager;
	private CustomViewPager viewPager_date;

	private ArrayList<BaseFragment> fragmentList;
	private MyAdapter dateAdapter;
	private ViewPagerAdapter mViewPagerAdapter;
	private MainActivity activity;
	private RelativeLayout head2;
	private TextView info;
	private TextView title;
	private TextView weight_lable;
	private TextView weight_text;
	private TextView height_lable;
	private TextView height_text;
	private LinearLayout layl_date;
	private LinearLayout layl_today;
	private LinearLayout layl_bei_date;
	private LinearLayout layl_viewPager_date;

	private LinearLayout main_head;

	private LinearLayout main_head2;
	private LinearLayout head_extend1;
	private LinearLayout head_extend2;
	private LinearLayout button_chusheng;

	private LoginUser user;

	private TextView text_date1;
	private TextView text_date2;
	private TextView text_date3;
	private TextView text_date4;
	private TextView text_date5;
	private TextView text_date6;
	private TextView text_date7;

	private LinearLayout button_chusheng_text;
	private TextView chusheng_text;
	private LinearLayout button_chusheng_text_gesture;
	private TextView chusheng_text_gesture;

	private ImageView image_today_gesture;

	/**
	 * Direction of the current drag on the main pager, set by onPageScrolled and cleared by
	 * refreshHeadState; rightMove means the scroll offset is shrinking, so the pager is heading to
	 * the earlier page and the earlier day.
	 */
	private boolean rightMove;
	private boolean leftMove;
	/**
	 * True only while the finger is dragging, so the settle animation after release cannot change
	 * the derived direction.
	 */
	private boolean isScrolling = false;
	/**
	 * Offset in pixels from the previous scroll callback; reset to -1 after each day step so the
	 * next drag starts fresh.
	 */
	private int lastValue = -1;
	/**
	 * The day page currently allowed to run its task; onPageSelected turns the old page's
	 * taskRunFlag off before turning the new one on, so only one page loads at a time.
	 */
	private TodayFragment curFragment;
	/**
	 * Shared request for GetUserInfo; its fields are only filled in lazyLoad (member id, 5, page
	 * 1), and syncUserInfo reuses it as it stands.
	 */
	QueryBean query = new QueryBean();
	//当日期无版的时候
	private TextView curDate;
	/**
	 * Slot 0..6 in the seven-day strip holding the highlighted day, 3 being the centre; a step may
	 * push it briefly to -1 or 7 before initTextDate wraps it.
	 */
	private int curDateIndex = 3;
	private List<TextView> dateList;
	/**
	 * Bounds set by refreshHeadState from the day counter; a selection made while moving toward a
	 * closed side is ignored in onPageSelected.
	 */
	private boolean canleft = true;
	private boolean canRight = true;
	/**
	 * Date currently shown, as an eight-digit number read as year (digits 0-4), month (4-6) and
	 * day (6-); it moves one day per step, while sysDate keeps the creation-time date that "today"
	 * resets to.
	 */
	private long today = DateUtil.getLongCurrDateTime8();
	private long sysDate = DateUtil.getLongCurrDateTime8();
	//当日期备版的时候
	private List<View> dateViewList = new ArrayList<View>();
	/**
	 * Same cell views as dateViewList, keyed "yyyy-MM-dd" so that server results keyed by date can
	 * find their cell.
	 */
	private Map<String, LinearLayout> dateMap = new HashMap<String, LinearLayout>();
	/**
	 * Highlighted cell of the date pager and its layout; initBeiDateText reads the state tag from
	 * the layout.
	 */
	private TextView curDateText;
	private LinearLayout curDateLinearLayout;
	/**
	 * Index of today's cell among the 60 built by initBeiDate; stays 0 when no cell matches.
	 */
	private int curViewIndex = 0;

	/**
	 * 创建视图
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return 对应视图
	 */
	@Override
	public View OnCreate_My(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity and user must be set before initUI, because initUI reads the stage name and
		// gestate; isPrepared is set before lazyLoad so loading can start right away when the
		// fragment is already visible.
		View view = inflater.inflate(R.layout.activity_dongtai, null);
		activity = (MainActivity) getActivity();
		user = ((MyApplication) getApp()).getUser_2();
		initUI(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * 懒加载
	 */
	@Override
	protected void lazyLoad() {
		// Both flags are needed: the view must exist and the fragment must be shown, so an
		// off-screen or paused fragment does not hit the network.
		if (!isPrepared || !isVisible) {
			return;
		}
		query.setMemberid(user.getMemberid());
		query.setNum(5);
		query.setPage(1);
		taskRunFlag = true;
		// The 200 ms delay goes through LOAD_DATA, which checks taskRunFlag again when it runs, so
		// clearing the flag in between drops the request.
		viewPager.postDelayed(LOAD_DATA, 200);
	}

	private Runnable LOAD_DATA = new Runnable() {

		@Override
		public void run() {
			if (taskRunFlag) {
				GetUserInfo task = new GetUserInfo();
				task.execute(query);
			}
		}
	};

	/**
	 * Starts a refresh at once, with no delay and no taskRunFlag check, using whatever query
	 * lazyLoad last filled.
	 */
	public void syncUserInfo() {

		GetUserInfo task = new GetUserInfo();
		task.execute(query);

	}

	/**
	 * 初始化UI
	 *
	 * @param view
	 */
	private void initUI(View view) {
		chusheng_text_gesture = (TextView) view
				.findViewById(R.id.chusheng_text_gesture);

		button_chusheng_text_gesture = (LinearLayout) view
				.findViewById(R.id.button_chusheng_text_gesture);

		image_today_gesture = (ImageView) view
				.findViewById(R.id.image_today_gesture);
		info = (TextView) view.findViewById(R.id.info);
		layl_date = (LinearLayout) view.findViewById(R.id.layl_date);
		layl_bei_date = (LinearLayout) view.findViewById(R.id.layl_bei_date);

		head2 = (RelativeLayout) view.findViewById(R.id.head2);
		weight_lable = (TextView) view.findViewById(R.id.weight_lable);
		weight_text = (TextView) view.findViewById(R.id.weight_text);
		height_lable = (TextView) view.findViewById(R.id.height_lable);
		height_text = (TextView) view.findViewById(R.id.height_text);
		title = (TextView) view.findViewById(R.id.title);

		String s = user.getStageName();
		title.setText(s);
		layl_today = (LinearLayout) view.findViewById(R.id.layl_today);
		button_chusheng = (LinearLayout) view
				.findViewById(R.id.button_chusheng);
		button_chusheng_text = (LinearLayout) view
				.findViewById(R.id.button_chusheng_text);
		chusheng_text = (TextView) view.findViewById(R.id.chusheng_text);
		main_head = (LinearLayout) view.findViewById(R.id.main_head);
		main_head2 = (LinearLayout) view.findViewById(R.id.main_head2);
		head_extend1 = (LinearLayout) view.findViewById(R.id.head_extend1);
		head_extend2 = (LinearLayout) view.findViewById(R.id.head_extend2);
		// The two spacer views get the status bar height from KitKat on and zero height below it.
		ViewGroup.LayoutParams lp1 = head_extend1.getLayoutParams();
		ViewGroup.LayoutParams lp2 = head_extend2.getLayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			lp1.height = MainActivity.getStatusBarHeight(activity);
			lp2.height = MainActivity.getStatusBarHeight(activity);
		} else {
			lp1.height = 0;
			lp2.height = 0;
		}

		// Delayed so that head2 and head_extend2 have been measured before MAIN_HEAD sums their
		// heights.
		main_head2.postDelayed(MAIN_HEAD, 500);

		layl_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toToday();
			}
		});
		button_chusheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(user.getGestate())
						&& !Constant.mapBABY_EXPECTED_FLIP.get(user.getGestate())
								.equals("yun_b")
						&& Constant.mapBABY_EXPECTED_FLIP.get(
								user.getGestate()).equals("yun_h")) {
				}

				// Opens StateActivity in "setting" mode with the current gestate ("" when null);
				// the result comes back under request_jieduan_Code.
				Intent intent = new Intent(activity, StateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "setting");
				bundle.putString("jieduan",
						user.getGestate() == null ? "" : user.getGestate());
				intent.putExtras(bundle);
				startActivityForResult(intent, StateActivity.request_jieduan_Code);
			}
		});
		layl_bei_date.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the strip overlay are passed on to the date pager so it can be swiped
				// through the overlay; returning false lets the overlay's own handling go on. The
				// pager is null when the screen was created in another state.
				if (viewPager_date != null) {
					viewPager_date.onTouchEvent(event);
				}
				return false;
			}
		});
		layl_viewPager_date =  (LinearLayout) view.findViewById(R.id.layl_viewPager_date);
		// The date pager is only built when gestate is empty or maps to "yun_b"; otherwise
		// viewPager_date stays null, which the touch listener and toToday check for.
		if(StringUtils.isEmpty(user.getGestate())||Constant.mapBABY_EXPECTED_FLIP.get(user.getGestate()).equals("yun_b")){
			initBeiDate();
			viewPager_date = (CustomViewPager) view.findViewById(R.id.viewPager_date);
			viewPager_date.setScanScroll(true);
			dateAdapter = new MyAdapter(dateViewList);
			viewPager_date.setAdapter(dateAdapter);
			// A limit of 10 keeps neighbouring cells attached, so their tags and highlights
			// survive nearby swipes.
			viewPager_date.setOffscreenPageLimit(10);
			viewPager_date.setPageMargin(5);
			viewPager_date.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					LinearLayout lv = (LinearLayout) dateViewList.get(position);
					if(curDateText!=null){
						// Puts the previous cell back to the plain day digits, white, without the
						// circle.
						curDateText.setBackgroundResource(0);
						curDateText.setTextColor(getResources().getColor(R.color.white));
						curDateText.setText(curDateText.getTag().toString().substring(6));
					}
					TextView textView = ((TextView)lv.getChildAt(0));
					textView.setBackgroundResource(R.drawable.date_circle_max);
					textView.setTextColor(getResources().getColor(
							R.color.main_date));
					// The selected cell shows month and day: a tag whose month digits are 03 and
					// day digits 15 shows "03月15".
					textView.setText(textView.getTag()
							.toString().substring(4, 6)
							+ "月"
							+ textView.getTag()
							.toString().substring(6));
					curDateText = ((TextView)lv.getChildAt(0));
					curDateLinearLayout = lv;

					// States arrive for a run of dates starting at the requested one; when the
					// next cell has no state yet a fetch starts from the selected date, otherwise
					// the cached tags are enough to redraw the text. The last cell triggers
					// neither.
					if(position+1<dateViewList.size()) {
						if (!(Boolean) dateViewList.get(position + 1).getTag(R.id.tag1)) {
							String date = curDateText.getTag().toString().substring(0, 4) + "-"
									+ curDateText.getTag().toString().substring(4, 6) + "-"
									+ curDateText.getTag().toString().substring(6);
							new GetMenstruationState().execute(user.getMemberid(), date);
						} else {
							initBeiDateText();
						}
					}
					// The "today" button and its hint are hidden only when the selected cell is
					// the current date.
					if(today==Integer.valueOf(curDateText.getTag()+"")){
						layl_today.setVisibility(View.GONE);
						image_today_gesture.setVisibility(View.GONE);
					}else{
						layl_today.setVisibility(View.VISIBLE);
						if (activity.firstsTodayGestureActivity()) {
							showHideTodayGesture();
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// On a fresh pager, setCurrentItem(0) is not a change, so onPageSelected does not
			// fire; the block below repeats its highlight and fetch by hand for that case.
			viewPager_date.setCurrentItem(curViewIndex, false);
			if(curViewIndex==0) {
				LinearLayout lv = (LinearLayout) dateViewList.get(curViewIndex);
				TextView textView = ((TextView) lv.getChildAt(0));
				textView.setBackgroundResource(R.drawable.date_circle_max);
				textView.setTextColor(getResources().getColor(
						R.color.main_date));
				textView.setText(textView.getTag()
						.toString().substring(4, 6)
						+ "月"
						+ textView.getTag()
						.toString().substring(6));
				curDateText = ((TextView) lv.getChildAt(0));
				curDateLinearLayout = lv;
				String date = curDateText.getTag().toString().substring(0, 4) + "-"
						+ curDateText.getTag().toString().substring(4, 6) + "-"
						+ curDateText.getTag().toString().substring(6);
				new GetMenstruationState().execute(user.getMemberid(), date);
			}
		}
		
		// Five pages are enough for the wrap-around in onPageSelected: the pager starts on page 2
		// and is bounced back from either end.
		fragmentList = new ArrayList<BaseFragment>();
		TodayFragment fragment1 = new TodayFragment();
		TodayFragment fragment2 = new TodayFragment();
		TodayFragment fragment3 = new TodayFragment();
		TodayFragment fragment4 = new TodayFragment();
		TodayFragment fragment5 = new TodayFragment();
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		fragmentList.add(fragment4);
		fragmentList.add(fragment5);

		mViewPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager(), fragmentList);
		viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
		viewPager.setScanScroll(true);
		viewPager.setAdapter(mViewPagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a drag, a shrinking offset means moving toward the earlier page
				// (rightMove) and a growing one toward the later page (leftMove); the last
				// callback before selection decides.
				if (isScrolling) {
					if (lastValue > positionOffsetPixels) {
						rightMove = true;
						leftMove = false;
					} else if (lastValue < positionOffsetPixels) {
						rightMove = false;
						leftMove = true;
					} else if (lastValue == positionOffsetPixels) {
						leftMove = rightMove = false;
					}
				}
				lastValue = positionOffsetPixels;
			}

			@Override
			public void onPageSelected(int position) {
				// A selection made while moving toward a side that refreshHeadState closed is
				// ignored, leaving date and counter unchanged.
				if (!rightMove || canRight) {
					if (!leftMove || canleft) {
						boolean gonext = false;
						// 首尾页跳回中间，实现循环滑动
						switch (position) {

							// The jump from page 4 to page 1, or from 0 to 3, is itself reported
							// by ViewPager as a new selection, which re-enters this method and
							// does the day step there; gonext stops the outer call from stepping a
							// second time.
							case 4:
								gonext = true;
								viewPager.setCurrentItem(1, false);
								break;
							case 0:
								gonext = true;
								viewPager.setCurrentItem(3, false);
								break;
						}

						// Hands the loading flag to the page now shown, so only that TodayFragment
						// keeps running its task.
						if (curFragment != null) {
							curFragment.taskRunFlag = false;
						}
						curFragment = (TodayFragment) mViewPagerAdapter
								.getItem(viewPager.getCurrentItem());
						curFragment.taskRunFlag = true;

						if (!gonext) {
							if (leftMove) {
								// Forward step: for example, a counter of 10 becomes 11, today
								// moves one day later (a negative argument to getTimeSubtractOfDay
								// adds days), and the strip highlight moves one slot right.
								activity.setCurDate(activity.getCurDate() + 1);
								today = DateUtil.getTimeSubtractOfDay(today,
										-1);
								curDateIndex = curDateIndex+1;
								initTextDate();
							} else if (rightMove) {
								activity.setCurDate(activity.getCurDate() - 1);
								today = DateUtil.getTimeSubtractOfDay(today,
										1);
								curDateIndex = curDateIndex-1;
								initTextDate();
							}
							// Resetting lastValue and re-deriving the header after the step makes
							// the next drag start without stale direction.
							lastValue = -1;
							refreshHeadState();
						}

					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 1，正在滑动 2，滑动完毕 0，什么都没做。
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
				} else {
					isScrolling = false;
				}

			}
		});

		// Starting on page 2 leaves pages on both sides, so the first swipe either way has
		// somewhere to go.
		viewPager.setCurrentItem(2, false);
		text_date1 = (TextView) view.findViewById(R.id.text_date1);
		text_date2 = (TextView) view.findViewById(R.id.text_date2);
		text_date3 = (TextView) view.findViewById(R.id.text_date3);
		text_date4 = (TextView) view.findViewById(R.id.text_date4);
		text_date5 = (TextView) view.findViewById(R.id.text_date5);
		text_date6 = (TextView) view.findViewById(R.id.text_date6);
		text_date7 = (TextView) view.findViewById(R.id.text_date7);
		dateList = new ArrayList<TextView>();
		dateList.add(text_date1);
		dateList.add(text_date2);
		dateList.add(text_date3);
		dateList.add(text_date4);
		dateList.add(text_date5);
		dateList.add(text_date6);
		dateList.add(text_date7);
		// Initial strip is centred on the creation-time date at slot 3; initTextDate recentres it
		// because the index is 3.
		curDateIndex = 3;
		curDate = dateList.get(curDateIndex);
		today = sysDate;
		initTextDate();
	}

	public void showHiddenBeiDate(int flag){
		// flag goes straight to setVisibility, so it must be one of the View visibility constants.
		layl_bei_date.setVisibility(flag);
	}

	/**
	 * For states other than "yun_b", resets the day counter from the user's count day, puts the
	 * strip back on today and returns the pager to the centre page. In "yun_b" it only moves the
	 * date pager back to today's cell, when the screen was created with one.
	 */
	public void toToday(){
		if (!StringUtils.isEmpty(user.getGestate())
				&& (!Constant.mapBABY_EXPECTED_FLIP.get(
				user.getGestate()).equals("yun_b"))) {
			activity.setCurDate(StringUtils.isNotEmpty(user.getCountDay()) ? Integer.valueOf(user.getCountDay()) : 0);
			today = sysDate;
			curDateIndex = 3;
			initTextDate();
			refreshHeadState();
			mViewPagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(2, false);
		}else if (viewPager_date != null) {
			viewPager_date.setCurrentItem(curViewIndex, false);
		}
	}
	/**
	 * Moves the highlight to slot curDateIndex and redraws the strip when needed. At slot 3 the
	 * strip is recentred on today. On overflow it wraps: with today at slot 6 and the strip
	 * covering days N-3..N+3, a forward step makes today N+4 and the index 7. That becomes slot 0
	 * and the strip redraws around N+7, covering N+4..N+10, so today sits in slot 0. Underflow
	 * wraps symmetrically to slot 6.
	 */
	private void initTextDate() {
		activity.setToday(today);
		if (curDateIndex == 3) {
			refreshDate(today);
		}
		// The old highlight must be cleared before curDate is reassigned, otherwise two cells
		// would stay circled.
		curDate.setBackgroundResource(0);
		curDate.setTextColor(getResources().getColor(R.color.white));
		curDate.setText(curDate.getTag().toString().substring(6));
		if (curDateIndex > 6) {
			curDateIndex = 0;
			refreshDate(DateUtil.getTimeSubtractOfDay(today, -3));
		} else if (curDateIndex < 0) {
			curDateIndex = 6;
			refreshDate(DateUtil.getTimeSubtractOfDay(today, 3));
		}
		curDate = dateList.get(curDateIndex);
		curDate.setBackgroundResource(R.drawable.date_circle_max);
		curDate.setTextColor(getResources().getColor(R.color.main_date));
		curDate.setText(curDate.getTag().toString().substring(4, 6)
				+ "月"
				+ curDate.getTag().toString().substring(6));
	}
	private void initBeiDate() {
		// Builds 60 consecutive day cells from the first of the current month. Each TextView is
		// tagged with the eight-digit date and shows the day digits; each layout gets tag1=false,
		// meaning no state loaded yet. An exception only prints a stack trace, leaving the cells
		// built so far.
		dateViewList = new ArrayList<View>();
		try {
			Long cellDate = DateUtil.getMonthBegin(DateUtil.getLongCurrDateTime8());
			for (int i = 0; i < 60; i++) {
				LinearLayout lv =  (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_date_item, null);
				TextView text = (TextView) lv.getChildAt(0);
				text.setTag(String.valueOf(cellDate));
				text.setText(String.valueOf(cellDate).substring(6));
				dateViewList.add(lv);
				lv.setTag(R.id.tag1, false);
				String date = String.valueOf(cellDate).substring(0, 4) + "-"
						+  String.valueOf(cellDate).substring(4, 6) + "-"
						+ String.valueOf(cellDate).substring(6);
				dateMap.put(date, lv);
				// Matches against the shown date, which is the creation-time date here, to find
				// the cell the pager opens on.
				if(today==cellDate){
					curViewIndex = i;
				}
				cellDate = DateUtil.getTimeSubtractOfDay(cellDate, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static int getWidth(View view) {
				// Measures the view with no size constraint and returns the width it would like to
				// have.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);
				return view.getMeasuredWidth();
	}
	/**
	 * Fills the seven strip cells with time-3 days through time+3 days; each tag holds the full
	 * eight-digit date and each text holds only the day digits.
	 */
	private void refreshDate(Long time) {
		String text1 = DateUtil.getStringTimeSubtractOfDay(time, 3);
		String text2 = DateUtil.getStringTimeSubtractOfDay(time, 2);
		String text3 = DateUtil.getStringTimeSubtractOfDay(time, 1);

		String text4 = time + "";

		String text5 = DateUtil.getStringTimeSubtractOfDay(time, -1);
		String text6 = DateUtil.getStringTimeSubtractOfDay(time, -2);
		String text7 = DateUtil.getStringTimeSubtractOfDay(time, -3);

		text_date1.setTag(text1);
		text_date1.setText(text1.substring(6));
		text_date2.setTag(text2);
		text_date2.setText(text2.substring(6));
		text_date3.setTag(text3);
		text_date3.setText(text3.substring(6));

		text_date4.setTag(text4);
		text_date4.setText(text4.substring(6));
		text_date5.setTag(text5);
		text_date5.setText(text5.substring(6));
		text_date6.setTag(text6);
		text_date6.setText(text6.substring(6));
		text_date7.setTag(text7);
		text_date7.setText(text7.substring(6));
	}

	@Override
	public void initData(Intent data) {
		// Reloads the user, then redraws the header from it, picks the state, and finally calls
		// toToday so the pagers and strip reset under the new state.
		user = ((MyApplication) getApp()).getUser_2();

		// The day counter comes from the user's count day, and is 0 when that is empty.
		activity.setCurDate(StringUtils.isNotEmpty(user.getCountDay()) ? Integer.valueOf(user.getCountDay()) : 0);
		today = sysDate;
		if (activity.getToday().equals(sysDate)) {
			layl_today.setVisibility(View.GONE);
			image_today_gesture.setVisibility(View.GONE);
		} else {
			layl_today.setVisibility(View.VISIBLE);
			if (activity.firstsTodayGestureActivity()) {
				showHideTodayGesture();
			}
		}
		// The birth button is shown when gestate is empty, maps to "yun_b", or isAlert is "1"; it
		// is hidden otherwise.
		if (!StringUtils.isEmpty(user.getGestate())
				&& !Constant.mapBABY_EXPECTED_FLIP.get(user.getGestate()).equals(
				"yun_b") && !user.getIsAlert().equals("1")) {
			showHideChusheng(View.GONE);
		}else{
			showHideChusheng(View.VISIBLE);
		}
		String s = user.getStageName();
		// Title gets a suffix only for a positive index: stage name "X" with index "3" gives
		// "X+3", while "0" or "-2" leaves plain "X".
		if (StringUtils.isNotEmpty(user.getIndexStage())
				&& !user.getIndexStage().equals("0")
				&& !user.getIndexStage().startsWith("-")) {
			s += "+" + user.getIndexStage();
		}
		title.setText(s);
		if (!StringUtils.isEmpty(user.getGestate())
				&& (!Constant.mapBABY_EXPECTED_FLIP.get(
				user.getGestate()).equals("yun_b"))) {

			if (Constant.mapBABY_EXPECTED_FLIP.get(user.getGestate()).equals(
					"yun_h")) {
				changUserState("yun_h");
				viewPager.setScanScroll(true);
			} else {
				changUserState("yun_y");
				viewPager.setScanScroll(true);
			}
		} else {
			changUserState("yun_b");
			// In "yun_b" main-pager swiping is turned off; the date pager is the only way to move
			// between days.
			viewPager.setScanScroll(false);
		}
		toToday();
	}

	/**
	 * Switches header layout, background and birth-button texts for one of the three states;
	 * "yun_b" also forces the birth button visible, and only the last branch hides the birth hint.
	 */
	private void changUserState(String state) {
		if (state.equals("yun_b")) {
			layl_date.setVisibility(View.GONE);
			// The "yun_b" date strip is hidden only when the menstruation alert equals
			// USER_YUEJING_CHUSHI.
			if(StringUtils.isNotEmpty(user.getMenstruationAlert())&&user.getMenstruationAlert().equals(Constant.USER_YUEJING_CHUSHI)){
				layl_bei_date.setVisibility(View.GONE);
				layl_viewPager_date.setVisibility(View.GONE);
			}else{
				layl_bei_date.setVisibility(View.VISIBLE);
				layl_viewPager_date.setVisibility(View.VISIBLE);
			}
			main_head.setBackgroundResource(R.drawable.b_bg);
			main_head2.setBackgroundResource(R.drawable.b_bg);
			showHideChusheng(View.VISIBLE);
			chusheng_text.setText("已怀孕");
			chusheng_text_gesture.setText("已怀孕？快速切换至怀孕状态");
		} else if (state.equals("yun_h")) {
			layl_date.setVisibility(View.VISIBLE);
			layl_bei_date.setVisibility(View.GONE);
			layl_viewPager_date.setVisibility(View.GONE);
			main_head.setBackgroundResource(R.drawable.h_bg);
			main_head2.setBackgroundResource(R.drawable.h_bg);
			chusheng_text.setText("宝宝出生");
			chusheng_text_gesture.setText("宝宝已出生？快速切换至育儿状态");
		} else {
			layl_date.setVisibility(View.VISIBLE);
			layl_bei_date.setVisibility(View.GONE);
			layl_viewPager_date.setVisibility(View.GONE);
			main_head.setBackgroundResource(R.drawable.y_bg);
			main_head2.setBackgroundResource(R.drawable.y_bg);
			button_chusheng_text_gesture.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新头部信息
	 *
	 * @param dayInfo
	 */
	public void refreshHead(DayInfo dayInfo) {
		// When both maxima are "0" the header shows text instead of measurements. The text is
		// replaced only when the counter lies strictly between USER_CURDATE_MIN and
		// USER_CURDATE_MIDDLE, or when the alert matches; otherwise the earlier text stays.
		if (dayInfo.getHeightMax().equals("0")
				&& dayInfo.getWeightMax().equals("0")) {
			if(activity.getCurDate()<Constant.USER_CURDATE_MIDDLE
					&& activity.getCurDate()>Constant.USER_CURDATE_MIN
					|| StringUtils.isNotEmpty(user.getMenstruationAlert()) && user.getMenstruationAlert().equals(Constant.USER_YUEJING_CHUSHI)) {
				this.info.setText(Html.fromHtml(dayInfo.getInfo()));
			}
			this.info.setVisibility(View.VISIBLE);
			height_lable.setVisibility(View.GONE);
			weight_lable.setVisibility(View.GONE);
			weight_text.setVisibility(View.GONE);
			height_text.setVisibility(View.GONE);
		} else {
			this.info.setVisibility(View.GONE);
			height_lable.setVisibility(View.VISIBLE);
			weight_lable.setVisibility(View.VISIBLE);
			weight_text.setVisibility(View.VISIBLE);
			height_text.setVisibility(View.VISIBLE);
			// The pattern prints at most two decimals and drops trailing zeros: 49.50 prints as
			// "49.5".
			DecimalFormat df = new DecimalFormat("###.##");
			height_text.setText(df.format(Double.valueOf(dayInfo.getHeightMin()))+
					"-"
					+ df.format(Double.valueOf(dayInfo.getHeightMax())));
			// A minimum weight of four or more characters is shown in kilograms, so "3200" becomes
			// 3.2; shorter values are shown as given, in grams. Only the minimum's length decides,
			// and the maximum follows the same unit.
			if (dayInfo.getWeightMin().length() >= 4) {
				if (activity.getCurDate() < Constant.USER_CURDATE_MIDDLE) {
					weight_lable.setText("胎儿体重(kg)");
				} else {
					weight_lable.setText("宝宝体重(kg)");
				}
				weight_text.setText(df.format(Double.valueOf(dayInfo.getWeightMin()) / 1000)
						+ "-"
						+ df.format(Double.valueOf(dayInfo.getWeightMax()) / 1000));
			} else {
				if (activity.getCurDate() < Constant.USER_CURDATE_MIDDLE) {
					weight_lable.setText("胎儿体重(g)");
				} else {
					weight_lable.setText("宝宝体重(g)");
				}
				weight_text.setText(dayInfo.getWeightMin() + "-"
						+ dayInfo.getWeightMax());
			}
			// Counters below USER_CURDATE_MIDDLE get the 胎儿 labels, others the 宝宝 labels.
			if (activity.getCurDate() < Constant.USER_CURDATE_MIDDLE) {
				height_lable.setText("胎儿顶股长(cm)");
			} else {
				height_lable.setText("宝宝身高(cm)");
			}
		}
		if (!StringUtils.isEmpty(user.getGestate())
				&& !Constant.mapBABY_EXPECTED_FLIP.get(user.getGestate()).equals(
				"yun_b") && !dayInfo.getIsAlert().equals("1")) {
			showHideChusheng(View.GONE);
		}else{
			showHideChusheng(View.VISIBLE);
		}
		String s = dayInfo.getStagename();
		if (StringUtils.isNotEmpty(dayInfo.getIndexStage())
				&& !dayInfo.getIndexStage().equals("0")
				&& !dayInfo.getIndexStage().startsWith("-")) {
			s += "+" + dayInfo.getIndexStage();
		}
		title.setText(s);
	}

	private Runnable MAIN_HEAD = new Runnable() {
		@Override
		public void run() {
			// Makes the second header as tall as the status-bar spacer plus head2, using their
			// measured heights.
			ViewGroup.LayoutParams main_head2_lp2 = main_head2
					.getLayoutParams();
			main_head2_lp2.height = head_extend2.getMeasuredHeight()
					+ head2.getMeasuredHeight();
		}
	};

	private Runnable HIDE_TODAY_GESTURE = new Runnable() {
		@Override
		public void run() {
			// Fades out the today hint and marks it GONE when the animation ends, so a later
			// showHideTodayGesture sees it hidden.
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.alpha_hide);
			image_today_gesture.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation anim) {
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
					image_today_gesture.setVisibility(View.GONE);
				}
			});
		}
	};

	private Runnable HIDE_CHUSHENG_GESTURE = new Runnable() {
		@Override
		public void run() {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.alpha_hide);
			button_chusheng_text_gesture.startAnimation(animation);

			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation anim) {
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
					button_chusheng_text_gesture.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * Toggles the today hint. When showing it, the method tells the activity the first showing is
	 * done, fades the hint in and schedules the fade-out after 4000 ms. When the hint is already
	 * showing, it hides it at once.
	 */
	private void showHideTodayGesture() {
		if (image_today_gesture.getVisibility() == View.GONE) {
			activity.finishFirstTodayGestureActivity();
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.alpha_show);
			image_today_gesture.setVisibility(View.VISIBLE);
			image_today_gesture.startAnimation(animation);
			image_today_gesture.postDelayed(HIDE_TODAY_GESTURE, 4000);
		} else {
			image_today_gesture.setVisibility(View.GONE);
		}
	}

	private void showHideChushengGesture() {
		// Same toggle as the today hint, for the birth-button hint.
		if (button_chusheng_text_gesture.getVisibility() == View.GONE) {
			activity.finishFirstChushengGestureActivity();
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.alpha_show);
			button_chusheng_text_gesture.setVisibility(View.VISIBLE);
			button_chusheng_text_gesture.startAnimation(animation);
			button_chusheng_text_gesture.postDelayed(HIDE_CHUSHENG_GESTURE,
					4000);
		} else {
			button_chusheng_text_gesture.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-derives header state from the shared day counter after a step or a reset. It updates the
	 * today button, the swipe bounds and the state. At or below USER_CURDATE_MIN backward moves
	 * are blocked, and at or above USER_CURDATE_MAX forward moves are blocked. A move that reached
	 * a bound also sends the pager to the end page on that side.
	 */
	public void refreshHeadState() {

		if (activity.getToday().equals(sysDate)) {
			layl_today.setVisibility(View.GONE);
			image_today_gesture.setVisibility(View.GONE);
		} else {
			layl_today.setVisibility(View.VISIBLE);
			if (activity.firstsTodayGestureActivity()) {
				showHideTodayGesture();
			}
		}
		if (activity.getCurDate() <= Constant.USER_CURDATE_MIN) {
			canRight = false;
			canleft = true;
			if (rightMove) {
				viewPager.setCurrentItem(0, false);
			}
		} else if (activity.getCurDate() >= Constant.USER_CURDATE_MAX) {
			canleft = false;
			canRight = true;
			if (leftMove) {
				viewPager.setCurrentItem(4, false);
			}
		} else {
			canleft = true;
			canRight = true;
		}
		// Counter at or below USER_CURDATE_MIN gives "yun_b", strictly between that and 0 gives
		// "yun_h", and 0 or more gives "yun_y".
		if (activity.getCurDate() <= Constant.USER_CURDATE_MIN) {
			changUserState("yun_b");
		} else if (activity.getCurDate() > Constant.USER_CURDATE_MIN
				&& activity.getCurDate() < 0) {
			changUserState("yun_h");
		} else {
			changUserState("yun_y");
		}
		// Clearing both flags here means a later selection without a drag does not step the date.
		rightMove = false;
		leftMove = false;
	}

	/**
	 * The button and its text share one visibility; showing them may also trigger the first-time
	 * hint.
	 */
	public void showHideChusheng(int show) {
		this.button_chusheng.setVisibility(show);
		this.button_chusheng_text.setVisibility(show);
		if (show == View.VISIBLE) {
			if (activity.firstsChushengGestureActivity()) {
				showHideChushengGesture();
			}
		}
	}
	/**
	 * Writes the header text for the highlighted cell from its state tag; a state matching none of
	 * the three constants leaves the earlier text.
	 */
	private void initBeiDateText(){
		String s = curDateText.getTag().toString().substring(0, 4) + "-"
				+ curDateText.getTag().toString().substring(4, 6) + "-"
				+ curDateText.getTag().toString().substring(6);
		if (Constant.TOOL_STATE_AQ.equals(curDateLinearLayout.getTag(R.id.tag2))) {
			info.setText("安全期\n受孕几率较小");
		}else if(Constant.TOOL_STATE_PL.equals(curDateLinearLayout.getTag(R.id.tag2))){
			info.setText("排卵期\n受孕的可能性较大");
		}else if(Constant.TOOL_STATE_YJ.equals(curDateLinearLayout.getTag(R.id.tag2))){
			info.setText("月经期\n注意经期卫生");
		}
		this.info.setVisibility(View.VISIBLE);
		height_lable.setVisibility(View.GONE);
		weight_lable.setVisibility(View.GONE);
		weight_text.setVisibility(View.GONE);
		height_text.setVisibility(View.GONE);
		// Look-ahead for a safe-period day: the +2 cell is checked before the +1 cell, so when
		// tomorrow is ovulation that message overwrites the two-day one.
		if (Constant.TOOL_STATE_AQ.equals(curDateLinearLayout.getTag(R.id.tag2))) {
			if(viewPager_date.getCurrentItem()+2<dateViewList.size()){
				LinearLayout next_next_lv = (LinearLayout) dateViewList.get(viewPager_date.getCurrentItem()+2);
				if(next_next_lv !=null && Constant.TOOL_STATE_PL.equals(next_next_lv.getTag(R.id.tag2))){
					info.setText("还有2天，就到排卵期咯！");
				}
			}
			if(viewPager_date.getCurrentItem()+1<dateViewList.size()){
				LinearLayout next_lv = (LinearLayout) dateViewList.get(viewPager_date.getCurrentItem()+1);
				if(next_lv !=null && Constant.TOOL_STATE_PL.equals(next_lv.getTag(R.id.tag2))){
					info.setText("明天就到排卵期啦，该造人咯！");
				}
			}
		}
	}
	/**
	 * 类MyAdapter 日期视图适配器
	 */
	public class MyAdapter extends PagerAdapter {
		/**
		 * Holds the prebuilt cell views; pages are the same objects each time, so tags written on
		 * them persist across swipes.
		 */
		List<View> viewLists;
		public MyAdapter (List<View> lists) {
			viewLists=lists;
		}
		@Override
		public int getCount() {
			return viewLists.size();
		}
		/**
		 * @方法作用:判断视图是否对应该对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		/**
		 * @方法作用:移除一个视图
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}
		/**
		 * @方法作用:进行初始化
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position),0);
			// The returned view is the page key, which isViewFromObject compares by identity.
			return viewLists.get(position);
		}
	}
	/**
	 * 类ViewPagerAdapter 适配器
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Only the two-argument constructor sets list, which getItem and getCount read.
		 */
		private ArrayList<BaseFragment> list;
		private FragmentManager fm;

		public ViewPagerAdapter(FragmentManager fm,
								ArrayList<BaseFragment> list) {
			super(fm);
			this.fm = fm;
			this.list = list;
		}

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 在getItem中根据获得的position参数获得当前页的fragment
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}


	}
	private class GetUserInfo extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			HttpMessage msg = null;
			try {
				// Runs off the main thread; an exception leaves msg null.
				msg = BusinessManager.getUserInfo(params[0]);
			} catch (Exception e) {
				activity.showErrorMsg("获取用户基本信息异常");
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			// On code "1" the app user is replaced, and the cached login user is rewritten when
			// its stage name is null or its stage id differs from the new one. initData then
			// redraws the whole header. Code "-1" is ignored, and any other code shows the server
			// message.
			if ("1".equals(msg.getCode())) {
				((MyApplication) getApp()).setUser(msg.getLoginUser());
				LoginUser olduser = (LoginUser) BaseCacheUtil
						.getLoginUser(activity);
				if (olduser.getStageName() == null
						|| !olduser.getStageId().equals(
						msg.getLoginUser().getStageId())) {
					BaseCacheUtil.putLoginUser(activity,
							((MyApplication) getApp()).getUser_2(), null);
				}
				initData(null);
			} else if (msg.getCode().equals("-1")) {
			} else {
				activity.showErrorMsg(msg.getMsg());
			}
		}
	}

	private class GetMenstruationState extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... strings) {
			String resultJson = null;
			try {
				// Arguments are the member id and the selected date as "yyyy-MM-dd", the same key
				// format as dateMap.
				resultJson = BusinessManager.getMenstruationState(strings[0],strings[1]);
			} catch (Exception e) {
				activity.showErrorMsg("获取用户基本信息异常");
			}
			return resultJson;
		}

		@Override
		protected void onPostExecute(String resultJson) {
			try {
				// A reply counts as good only when success is "1" and it carries a result array;
				// any parse failure goes to the catch and shows the JSON error.
				JSONObject resultObj = new JSONObject(resultJson);
				if(resultObj.getString("success").equals("1") && resultObj.has("result")){
					JSONArray dates = resultObj.getJSONArray("result");
					for(int i = 0 ; i<dates.length();i++){
						JSONObject obj = dates.getJSONObject(i);
						String date = obj.getString("date");
						String state = obj.getString("name");
						//更新日期备版状态
						LinearLayout lv = dateMap.get(date);
						// Only the first state received for a cell is kept; tag1 becomes true, and
						// later replies for that date are ignored.
						if(lv!=null && (boolean)lv.getTag(R.id.tag1)==false){
							lv.setTag(R.id.tag1, true);
							lv.setTag(R.id.tag2, state);
						}
					}
					// The header text is only redrawn when the reply contained at least one date.
					if (dates.length()>0) {
						initBeiDateText();
					}
				}else{
					activity.showErrorMsg("获取排卵期信息异常");
				}
			} catch (Exception e) {
				activity.showErrorMsg("解析JSON出错");
			}
			return;
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			mResume();
		} else {
			mPause();
		}
	}

	private void mPause() {
		// Marks the current day page hidden and clears its mHasLoadedOnce flag.
		if (curFragment != null) {
			curFragment.setUserVisibleHint(false);
			curFragment.mHasLoadedOnce = false;
		}
	}

	private void mResume() {

	}

	@Override
	public void onPause() {
		// Clearing isPrepared makes lazyLoad do nothing until OnCreate_My runs again; the shown
		// date and strip slot go back to their start values.
		isPrepared = false;
		today = sysDate;
		curDateIndex = 3;
		mPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mResume();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
