/*
 * Runs the app's main four-tab screen. initUI builds the dongtai, zhuanjia, message and member
 * fragments in that order, puts them in a pager that cannot be swiped, and links one tab layout to
 * each index. curLayout and curFragment track the selected tab and page; only the current fragment
 * has taskRunFlag set. OnCreate_My sends a logged-in user into four background tasks: user info,
 * version check, new-message check and push alias binding. A user without a member id is sent to
 * login instead. The version and message tasks set the newUpdate, newMessage and newQuestion
 * flags, which drive the tab badges and are passed to fragments when their page is selected.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ralletec.base.BaseFragment;
import com.ralletec.base.BaseFragmentActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.DayInfo;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.sameboy.component.CustomViewPager;
import com.ralletec.sameboy.fragment.DongtaiFragment;
import com.ralletec.sameboy.fragment.MemberFragment;
import com.ralletec.sameboy.fragment.MessageFragment;
import com.ralletec.sameboy.fragment.ZhuanjiaFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.gartetro.bean.UpdateVersion;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DateUtil;
import com.gartetro.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

	private LinearLayout layl_network_error;
	/**
	 * Badge images on the member and message tabs, shown or hidden only by showHideMemberFlag and
	 * showHideMessFlag.
	 */
	private ImageView member_flag, message_flag;

	// 主页面popviewpager对象
	private CustomViewPager mViewPager;

	// 页卡对象
	private LinearLayout dongtaiLayout;
	private LinearLayout zhuanjiaLayout;
	private LinearLayout messageLayout;
	private LinearLayout memberLayout;
	/**
	 * Filled by InitTextView in the same order as fragmentList, so index n in both lists is the
	 * same tab.
	 */
	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	/**
	 * Must be non-null before any tab click or page change, because both first clear the selection
	 * on this layout; initUI sets it to the dongtai tab.
	 */
	private LinearLayout curLayout;
	private BaseFragment curFragment = null;

	private ViewPagerAdapter mViewPagerAdapter;
	private ArrayList<BaseFragment> fragmentList;

	// 是否有新消息 true：有 false：无
	public boolean newMessage = false;
	// 是否有版本更新true：有 false：无
	public boolean newUpdate = false;
	// 是否有新问答true：有 false：无
	public boolean newQuestion = false;
	private Integer curDate;
	private Long today;

	/**
	 * Parses the cached user's count-day string on the first call only. For example "12" gives 12,
	 * and a null or empty string gives 0. Later calls return the stored value until setCurDate
	 * replaces it. A non-numeric string makes Integer.valueOf throw NumberFormatException.
	 */
	public Integer getCurDate() {
		if (curDate == null) {
			String countDayStr = ((MyApplication) getApp()).getUser_2()
					.getCountDay();
			if (StringUtils.isNotEmpty(countDayStr)) {
				curDate = Integer.valueOf(countDayStr);
			} else {
				curDate = 0;
			}
		}
		return curDate;
	}

	public void setCurDate(Integer curDate) {
		this.curDate = curDate;
	}

	/**
	 * Computed once from DateUtil on the first call and reused until setToday replaces it.
	 */
	public Long getToday() {
		if (today == null) {
			today = DateUtil.getLongCurrDateTime8();
		}
		return today;
	}

	public void setToday(Long today) {
		this.today = today;
	}

	/**
	 * Like syncUserInfo and showHiddenBeiDate below, this does nothing unless the dongtai page is
	 * the current fragment.
	 */
	public void refreshHead(DayInfo dayInfo) {
		if (curFragment instanceof DongtaiFragment) {
			DongtaiFragment dongtai = ((DongtaiFragment) curFragment);
			dongtai.refreshHead(dayInfo);
		}
	}

	public void syncUserInfo() {
		if (curFragment instanceof DongtaiFragment) {
			DongtaiFragment dongtai = ((DongtaiFragment) curFragment);
			dongtai.syncUserInfo();
		}
	}

	public void showHiddenBeiDate(int flag) {
		if (curFragment instanceof DongtaiFragment) {
			DongtaiFragment dongtai = ((DongtaiFragment) curFragment);
			dongtai.showHiddenBeiDate(flag);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// With RESULT_BACK, the dongtai page resyncs user info and any other current page receives
		// the returned intent through initData. With result code 1, a non-empty "photo_path" goes
		// to the member fragment.
		super.onActivityResult(requestCode, resultCode, intentData);
		// 编辑会员信息
		if (resultCode == Constants_xt.RESULT_BACK) {
			// 跳转动态
			if (curFragment instanceof DongtaiFragment) {
				((DongtaiFragment) curFragment).syncUserInfo();
			} else {
				curFragment.initData(intentData);
			}
		} else if (resultCode == 1) {
			// 会员头像需要动态更新
			String picPath = intentData.getStringExtra("photo_path");
			if (StringUtils.isNotEmpty(picPath)) {
				// Index 3 relies on the member fragment being added last in initUI.
				MemberFragment memberFragment = (MemberFragment) fragmentList
						.get(3);
				memberFragment.savePic(picPath);
			}
		} else if (resultCode == 1) {
			openFaxian(null);
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		// The layout and initUI must come before the tasks start, because their onPostExecute
		// methods change the badge views that initUI looks up.
		setContentView(R.layout.activity_main);
		initUI();
		// 获取用户信息
		LoginUser user = ((MyApplication) getApp()).getUser_2();
		if (user != null && StringUtils.isNotEmpty(user.getMemberid())) {
			// 获取用户信息
			QueryBean query = new QueryBean();
			query.setMemberid(((MyApplication) getApp()).getUser_2()
					.getMemberid());
			// The same QueryBean goes to GetUserInfo and CheckNewMessage, and CheckNewMessage
			// writes its check date into it.
			new GetUserInfo().execute(query);
			// 版本更新
			checkUpdate();
			// 检查新消息
			new CheckNewMessage().execute(query);
			// 绑定别名，用户唯一标示
			new BindAlisa().execute(user.getMemberid());
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Without a stored user or member id, no tasks start; login opens and this activity
			// finishes.
			finish();
		}
		// ////////////////////第三方跳入/////////
		Uri uri = getIntent().getData();
		if (uri != null) {
			// Any data URI the activity was launched with is only shown as message text.
			showErrorMsg(uri.toString());
		}
	}

	@Override
	public void initSystemBar() {
		// On KitKat and later the status bar is made translucent, with tint enabled at alpha 0; on
		// older versions nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarAlpha(0f);
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void initUI() {
		layl_network_error = (LinearLayout) findViewById(R.id.layl_network_error);
		member_flag = (ImageView) findViewById(R.id.member_flag);
		message_flag = (ImageView) findViewById(R.id.message_flag);
		fragmentList = new ArrayList<BaseFragment>();
		DongtaiFragment dongtaiFragment = new DongtaiFragment();
		fragmentList.add(dongtaiFragment);
		ZhuanjiaFragment zhuanjiaFragment = new ZhuanjiaFragment();
		fragmentList.add(zhuanjiaFragment);
		MessageFragment messageFragment = new MessageFragment();
		fragmentList.add(messageFragment);
		MemberFragment memberFragment = new MemberFragment();
		fragmentList.add(memberFragment);
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragmentList);

		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		mViewPager.setScanScroll(false);
		mViewPager.setAdapter(mViewPagerAdapter);
		// 屏蔽滑动切换
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch means pages change only through setCurrentItem from the
				// tab listeners or openFaxian.
				return true;
			}
		});
		// 监听
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// 取消当前项的选中状态
				curLayout.getChildAt(0).setSelected(false);
				curLayout.getChildAt(1).setSelected(false);
				// 设置当前项为选中状态
				layoutList.get(position).getChildAt(0).setSelected(true);
				layoutList.get(position).getChildAt(1).setSelected(true);
				// 将position参数赋值个cur
				curLayout = layoutList.get(position);
				// 旧fragment停止线程
				if (curFragment != null) {
					// The outgoing fragment's flag is cleared before the new one is set, so at
					// most one page has taskRunFlag true.
					curFragment.taskRunFlag = false;
				}
				// 更新curFragment
				curFragment = (BaseFragment) mViewPagerAdapter
						.getItem(mViewPager.getCurrentItem());
				// 当前fragment开始线程
				curFragment.taskRunFlag = true;
				// 更新新标志
				if (curFragment instanceof MemberFragment) {
					// Badge state is copied from the activity flags only when a page becomes
					// selected, so a page shows whatever the last finished check set.
					if (newUpdate) {
						((MemberFragment) curFragment)
								.showHideUpdateflag(View.VISIBLE);

					} else {
						((MemberFragment) curFragment)
								.showHideUpdateflag(View.GONE);
					}
				} else if (curFragment instanceof MessageFragment) {
					if (newMessage) {
						((MessageFragment) curFragment)
								.showHideMessageflag(View.VISIBLE);
					} else {
						((MessageFragment) curFragment)
								.showHideMessageflag(View.GONE);
					}
					if (newQuestion) {
						((MessageFragment) curFragment)
								.showHideQuestionflag(View.VISIBLE);
					} else {
						((MessageFragment) curFragment)
								.showHideQuestionflag(View.GONE);
					}
				} else if (curFragment instanceof DongtaiFragment) {

				}
			}
		});

		// 初始化Top四项标题
		InitTextView();
		// 将第一个页卡设成初始
		curLayout = dongtaiLayout;
		// dongtaiLayout is assigned only by InitTextView, so it must run before this line.
		curLayout.getChildAt(0).setSelected(true);
		curLayout.getChildAt(1).setSelected(true);
		mViewPager.setCurrentItem(0, false);// 当前在第1项
		// curFragment is set here directly rather than through the page listener, so the first
		// page starts with its task flag on.
		curFragment = (BaseFragment) mViewPagerAdapter.getItem(mViewPager
				.getCurrentItem());
		curFragment.taskRunFlag = true;

	}

	/**
	 * 没有网络情况
	 */
	public void hideNetworkError() {
		layl_network_error.setVisibility(View.GONE);

	}

	public void showNetworkError() {
		layl_network_error.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示或隐藏更新标志
	 */
	public void showHideMemberFlag() {
		// Called after CheckVersion finishes, so the badge reflects the last server answer.
		if (newUpdate) {
			member_flag.setVisibility(View.VISIBLE);
		} else {
			member_flag.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或隐藏消息标志
	 */
	public void showHideMessFlag() {
		// A single message badge covers both flags: it shows if either a new message or a new
		// question exists.
		if (newMessage || newQuestion) {
			message_flag.setVisibility(View.VISIBLE);
		} else {
			message_flag.setVisibility(View.GONE);
		}
	}

	/**
	 * Each listener gets the index of its layout, which is also the fragment's position in the
	 * pager.
	 */
	private void InitTextView() {
		dongtaiLayout = (LinearLayout) findViewById(R.id.layout_dongtai);
		zhuanjiaLayout = (LinearLayout) findViewById(R.id.layout_zhuanjia);
		messageLayout = (LinearLayout) findViewById(R.id.layout_message);
		memberLayout = (LinearLayout) findViewById(R.id.layout_member);

		layoutList.add(dongtaiLayout);
		layoutList.add(zhuanjiaLayout);
		layoutList.add(messageLayout);
		layoutList.add(memberLayout);

		dongtaiLayout.setOnClickListener(new TabOnClickListener(0));
		zhuanjiaLayout.setOnClickListener(new TabOnClickListener(1));
		messageLayout.setOnClickListener(new TabOnClickListener(2));
		memberLayout.setOnClickListener(new TabOnClickListener(3));

	}

	/**
	 * Serves the fragments from the given list by position. Only the list constructor is used in
	 * this activity; the other leaves the list null.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<BaseFragment> list;

		public ViewPagerAdapter(FragmentManager fm,
				ArrayList<BaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class TabOnClickListener implements View.OnClickListener {

		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// 取消当前项的选中状态
			curLayout.getChildAt(0).setSelected(false);
			curLayout.getChildAt(1).setSelected(false);

			// The cast holds because InitTextView attaches this listener only to LinearLayouts.
			LinearLayout lv = (LinearLayout) v;
			// 设置当前项为选中状态
			lv.getChildAt(0).setSelected(true);
			lv.getChildAt(1).setSelected(true);
			// 将lv参数赋值个cur
			curLayout = lv;
			mViewPager.setCurrentItem(index, false);
		}
	}

	public void openSearch(View v) {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	public void openFaxian(View v) {
		// Index 2 is the message fragment; onPageSelected updates the tab highlight and
		// curFragment.
		mViewPager.setCurrentItem(2, false);
	}

	public void openInvi(View v) {
		Intent intent = new Intent(this, InviFriendActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取最新的版本
	 */
	private void checkUpdate() {

		// The installed version code and member id are sent; CheckVersion decides from the reply
		// whether an update exists.
		int ver = this.getVersionCode(this);
		UpdateVersion updateVersion = new UpdateVersion();
		updateVersion.setUserId(((MyApplication) getApp()).getUser_2()
				.getMemberid());
		updateVersion.setVersion(ver);
		// 获取服务器最新版本
		new CheckVersion().execute(updateVersion);

	}

	public String getNoticeNewDate() {
		// Returns the stored millisecond timestamp as a string, or "0" if saveNoticeNewDate has
		// never run.
		return getSp(null).getString("NOTICE_DATE", "0");
	}

	public void saveNoticeNewDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharedPreferences.Editor editor = getSp(null).edit();
		// Only the epoch milliseconds are stored, matching what getNoticeNewDate reads back.
		editor.putString("NOTICE_DATE", String.valueOf(date.getTime()));
		editor.commit();
	}

	/**
	 * 检查是否有新消息
	 */
	private class CheckNewMessage extends
			AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			HttpMessage httpMessage = null;
			try {
				String dateLast = getNoticeNewDate();
				// The server receives the last saved notice time as the reference for what counts
				// as new.
				params[0].setCheckDate(dateLast);
				httpMessage = BusinessManager.ifNewMyMessage(params[0]);
			} catch (Exception e) {
				// After an exception the result stays null, and onPostExecute returns without
				// changing the flags.
				showErrorMsg("检查是否新消息出现异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			if (result == null) {
				return;
			}
			// Code "1" sets both flags from "1" strings and refreshes the message badge. Code "-1"
			// is ignored without a message, and any other code shows the server message.
			if (result.getCode() == "1") {
				// 成功
				// 检查新消息和新问题标志位
				if (result.getMessageFlag().equals("1")) {
					newMessage = true;
				} else {
					newMessage = false;
				}
				if (result.getQuestionFlag().equals("1")) {
					newQuestion = true;
				} else {
					newQuestion = false;
				}
				// 如果有新消息或新问答，消息按钮显示红点提示
				showHideMessFlag();

			} else if (!result.getCode().equals("-1")) {
				// 其它错误
				showErrorMsg(result.getMsg());
			}
		}
	}

	private class GetUserInfo extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			HttpMessage httpMessage = null;
			try {
				httpMessage = BusinessManager.getUserInfo(params[0]);
			} catch (Exception e) {
				showErrorMsg("获取用户信息异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			if (result == null) {
				return;
			}
			if (result.getCode() == "1") {
				// 成功
				// 把服务器数据保存在cache中
				((MyApplication) getApp()).setUser(result.getLoginUser());
				// 如果缓存中没有用户或阶段改变，更新缓存
				if (BaseCacheUtil.getLoginUser(context) == null
						|| ((LoginUser) BaseCacheUtil.getLoginUser(context)).getStageName() == null
						|| !((LoginUser) BaseCacheUtil.getLoginUser(context))
								.getStageId()
								.equals(result.getLoginUser().getStageId())) {
					BaseCacheUtil.putLoginUser(context,
							((MyApplication) getApp()).getUser_2(), null);
				}

				if (StringUtils.isNotEmpty(result.getLoginUser().getPhone())) {
					// Analytics sign-in uses the phone number, and only when one is present.
					MobclickAgent.onProfileSignIn(result.getLoginUser()
							.getPhone());
				}
				// As in getCurDate, an empty or missing count day gives 0.
				String countDay = result.getLoginUser().getCountDay();
				setCurDate(StringUtils.isNotEmpty(countDay) ? Integer.valueOf(countDay) : 0);
			} else if (!result.getCode().equals("-1")) {
				// 其它错误
				showErrorMsg(result.getMsg());
			}

		}
	}

	private class CheckVersion extends
			AsyncTask<UpdateVersion, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(UpdateVersion... params) {
			HttpMessage httpMessage = null;
			try {
				httpMessage = BusinessManager.getLastAndroidVersion(params[0]);
			} catch (Exception e) {
				showErrorMsg("获取版本更新异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			if (result == null) {
				return;
			}
			// An update counts as available only when a version comes back with a non-empty URL. A
			// must flag of "1" also opens the forced-update dialog.
			if (result.getCode() == "1") {
				// 成功
				// 如果有更新
				if (result.getVersion() != null
						&& !result.getVersion().getUrl().equals("")) {
					newUpdate = true;
				} else {
					newUpdate = false;
				}
				// 如果有更新，会员按钮显示红点提示
				showHideMemberFlag();
				// 强制更新
				if (newUpdate && result.getVersion().getMust().equals("1")) {
					showMustUpdateDialog(result.getVersion());
				}

			} else if (result.getCode() == "2") {
				// Code "2" clears the update flag and hides the member badge.
				newUpdate = false;
				showHideMemberFlag();

			} else if (!result.getCode().equals("-1")) {
				// 其它错误
				showErrorMsg(result.getMsg());
			}
		}
	}

	/**
	 * 绑定别名
	 */
	private class BindAlisa extends AsyncTask<String, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(String... params) {
			HttpMessage httpMessage = new HttpMessage();
			// The message is preset to the member id, so on failure onPostExecute shows that
			// value.
			httpMessage.setMsg(params[0]);
			try {
				String ALIAS_TYPE = "MYID";
				PushAgent mPushAgent = PushAgent.getInstance(context);

				// The alias under type "MYID" is removed, then added, then added again as
				// exclusive, in that order.
				mPushAgent.removeAlias(params[0], ALIAS_TYPE);
				// 将本地保存的用户id，同步友盟

				mPushAgent.addAlias(params[0], ALIAS_TYPE);
				mPushAgent.addExclusiveAlias(params[0], ALIAS_TYPE);
				httpMessage.setCode("1");
			} catch (Exception e) {
				// Code "2" marks failure, so onPostExecute shows the message.
				httpMessage.setCode("2");
				showErrorMsg("设置别名异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			if (result.getCode() != "1") {
				showErrorMsg(result.getMsg());
			}

		}
	}

}
