/*
 * Robolectric tests that drive the account screens as a user would: they set text on fields and
 * click views. They then check the toast shown, the next activity started, the user kept in
 * MyApplication and the login cache, and the records on the test server. Screens are chained by
 * hand: next fetches the intent one activity fires, start opens the following screen with it, and
 * shadowOf(...).receiveResult feeds results back. Each test works with its own phone numbers.
 */
package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.Constants_xt;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * The account jobs through their screens: log in, the silent login at start, sign-up with an SMS
 * code, password reset, the stage, QQ / Weibo / WeChat sign-in, logout and the about pages.
 */
public class AccountTest extends AppTest {

	/**
	 * The running Robolectric application; the tests read the logged-in user and the caches from
	 * it.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/**
	 * Sets the text directly on the view, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Short class name of the activity that a started, such as ".StateActivity", or null when it
	 * started nothing.
	 */
	private static String opened(Activity a) {
		Intent intent = next(a);
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/** Sign-up on RegisActivity: the code asked by SMS, then the code and a password. */
	private void signUp(RegisActivity regis, String phone) {
		type(regis, R.id.username_edit, phone);
		click(regis, R.id.verify);
		// The code is looked up on the server after the verify click, so that click must come
		// first.
		type(regis, R.id.verify_edit, server.smsCodes.get(phone));
		type(regis, R.id.password_edit, "123456");
		click(regis, R.id.regis_button);
	}

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		register("13800000001");
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.username_edit, "13800000009");
		type(login, R.id.password_edit, "123456");
		click(login, R.id.signin_button);
		// An unknown phone and a wrong password give the same message.
		assertEquals("手机号或密码错误", toast());
		type(login, R.id.username_edit, "13800000001");
		type(login, R.id.password_edit, "654321");
		click(login, R.id.signin_button);
		assertEquals("手机号或密码错误", toast());
		assertNull(next(login));
		// no stage yet: the stage screen; the user is cached
		type(login, R.id.password_edit, "123456");
		click(login, R.id.signin_button);
		assertEquals(".StateActivity", opened(login));
		LoginUser user = app.getUser_2();
		// After success the member id is cached under IS_LOGIN, and the cached user keeps the
		// typed password.
		assertEquals(user.getMemberid(), BaseCacheUtil.getString(app, "IS_LOGIN"));
		assertEquals("123456", ((LoginUser) BaseCacheUtil.getLoginUser(app)).getPassword());
		// with a stage: the main screen
		server.members.get(user.getMemberid()).put("expected", "yun_b");
		click(login, R.id.signin_button);
		assertEquals(".MainActivity", opened(login));
	}

	@Test
	public void nextStartLogsInSilently() throws Exception {
		LoginUser user = signIn("13800000002", "yun_b", null);
		app.getSharedPreferences(Constants_xt.SPUserInfo, 0).edit().putBoolean("isFirstIn", false).commit();
		// Clearing the in-memory user makes the check below prove that OpenActivity restored it.
		app.setUser(null);
		OpenActivity open = start(OpenActivity.class, null);
		idle(600);
		assertEquals(user.getMemberid(), app.getUser_2().getMemberid());
		// LoginActivity, started from OpenActivity's intent, goes straight on to MainActivity.
		LoginActivity login = start(LoginActivity.class, next(open));
		assertEquals(".MainActivity", opened(login));
		// a cached user the server refuses is dropped: the login form stays
		server.members.get(user.getMemberid()).put("password", "changed");
		open = start(OpenActivity.class, null);
		idle(600);
		assertNull(BaseCacheUtil.getLoginUser(app));
		login = start(LoginActivity.class, next(open));
		assertNull(next(login));
	}

	@Test
	public void startWithoutNetworkKeepsTheSignIn() throws Exception {
		LoginUser user = signIn("13800000013", "yun_b", null);
		app.getSharedPreferences(Constants_xt.SPUserInfo, 0).edit().putBoolean("isFirstIn", false).commit();
		offline();
		OpenActivity open = start(OpenActivity.class, null);
		idle(600);
		// With the network off, the cached sign-in is kept and the login screen still forwards to
		// MainActivity.
		assertEquals(user.getMemberid(), BaseCacheUtil.getString(app, "IS_LOGIN"));
		assertEquals(".MainActivity", opened(start(LoginActivity.class, next(open))));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		register("13800000003");
		RegisActivity regis = start(RegisActivity.class, null);
		type(regis, R.id.username_edit, "13800000003");
		click(regis, R.id.verify);
		assertEquals("该手机号已注册", toast());
		// The verify button stays enabled after a refused number and is disabled once a code has
		// been sent.
		assertTrue(regis.findViewById(R.id.verify).isEnabled());
		type(regis, R.id.username_edit, "13800000004");
		click(regis, R.id.verify);
		assertFalse(regis.findViewById(R.id.verify).isEnabled());
		click(regis, R.id.regis_button);
		assertEquals("请输入验证码", toast());
		// A wrong code is refused and no screen opens.
		type(regis, R.id.verify_edit, "000000");
		type(regis, R.id.password_edit, "abc123");
		click(regis, R.id.regis_button);
		assertEquals("验证码错误", toast());
		assertNull(next(regis));
		type(regis, R.id.verify_edit, server.smsCodes.get("13800000004"));
		click(regis, R.id.regis_button);
		assertEquals(".StateActivity", opened(regis));
		LoginUser user = app.getUser_2();
		// A fresh account is at step 1, and the server stores the password as typed.
		assertEquals(1, user.getStep());
		assertEquals("abc123", server.members.get(user.getMemberid()).getString("password"));
	}

	@Test
	public void resetPasswordThenLogin() throws Exception {
		register("13800000005");
		ResetPaswordActivity reset = start(ResetPaswordActivity.class, null);
		// Reset refuses an unregistered number before any code is sent.
		type(reset, R.id.username_edit, "13800000006");
		click(reset, R.id.verify);
		assertEquals("该手机号未注册", toast());
		type(reset, R.id.username_edit, "13800000005");
		click(reset, R.id.verify);
		type(reset, R.id.verify_edit, server.smsCodes.get("13800000005"));
		type(reset, R.id.password_edit1, "newpass");
		type(reset, R.id.password_edit2, "newpass");
		click(reset, R.id.edit_button);
		assertEquals("密码修改成功", toast());
		// The login screen opened after the reset comes prefilled with the phone number.
		LoginActivity login = start(LoginActivity.class, next(reset));
		assertEquals("13800000005", ((TextView) login.findViewById(R.id.username_edit)).getText().toString());
		type(login, R.id.password_edit, "newpass");
		click(login, R.id.signin_button);
		assertEquals(".StateActivity", opened(login));
	}

	@Test
	public void chooseStageAfterSignUp() throws Exception {
		String id = signIn("13800000007", null, null).getMemberid();
		// 怀孕: the due date from DataActivity
		StateActivity state = start(StateActivity.class, null);
		click(state, R.id.layl_state_h);
		Intent pick = next(state);
		assertEquals("new", pick.getStringExtra("rabge"));
		DataActivity data = start(DataActivity.class, pick);
		// selectOk is called without moving the wheels, so the due date is whatever DataActivity
		// preselected for the "new" range.
		data.selectOk(null);
		String due = shadowOf(data).getResultIntent().getStringExtra("date");
		// Result code 1 matches what DataActivity sets.
		shadowOf(state).receiveResult(pick, 1, shadowOf(data).getResultIntent());
		idle();
		assertEquals(".MainActivity", opened(state));
		LoginUser user = (LoginUser) BaseCacheUtil.getLoginUser(app);
		assertEquals("怀孕", user.getGestate());
		assertEquals(2, user.getStep());
		// The count day is the number of days from the due date to today, so a due date 10 days
		// ahead gives "-10".
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(due), LocalDate.now())), user.getCountDay());
		// 有宝宝: the baby's name, birthday, sex and relation through BabyActivity
		state = start(StateActivity.class, null);
		click(state, R.id.layl_state_y);
		BabyActivity baby = start(BabyActivity.class, next(state));
		type(baby, R.id.babyname_edit, "豆豆");
		click(baby, R.id.babybirthday_edit);
		pick = next(baby);
		data = start(DataActivity.class, pick);
		data.selectOk(null);
		shadowOf(baby).receiveResult(pick, 1, shadowOf(data).getResultIntent());
		// the preset sex 男; 爸爸 tapped, then 妈妈 again
		RadioGroup relation = (RadioGroup) baby.findViewById(R.id.radioGroup_babyrelation);
		relation.getChildAt(1).performClick();
		relation.getChildAt(0).performClick();
		click(baby, R.id.next_button);
		assertEquals(".MainActivity", opened(baby));
		JSONObject m = server.members.get(id);
		assertEquals("yun_y 豆豆 1 2 " + LocalDate.now(), m.getString("expected") + " " + m.getString("bbname") + " "
				+ m.getString("bbsex") + " " + m.getString("bbrelation") + " " + m.getString("bbbirthday"));
		assertEquals("有宝宝", app.getUser_2().getGestate());
		// A baby born today gives a count day of "0".
		assertEquals("0", app.getUser_2().getCountDay());
	}

	@Test
	public void changeStageFromSettings() throws Exception {
		// Signed in as pregnant, with a due date 100 days ahead.
		String id = signIn("13800000008", "yun_h", LocalDate.now().plusDays(100).toString()).getMemberid();
		SettingActivity setting = start(SettingActivity.class, null);
		idle();
		click(setting, R.id.row_jiduan);
		Intent intent = next(setting);
		assertEquals("怀孕", intent.getStringExtra("jieduan"));
		// the current stage: nothing to save
		StateActivity state = start(StateActivity.class, intent);
		click(state, R.id.layl_state_h);
		// Picking the stage already held closes StateActivity without starting anything or saving.
		assertTrue(state.isFinishing());
		assertNull(next(state));
		state = start(StateActivity.class, intent);
		click(state, R.id.layl_state_b);
		// A different stage is saved on the server and reported to the caller with result code 90,
		// which SettingActivity handles by refreshing its row.
		assertEquals(90, shadowOf(state).getResultCode());
		assertEquals("yun_b", server.members.get(id).getString("expected"));
		shadowOf(setting).receiveResult(intent, 90, null);
		idle();
		assertEquals("备孕", ((TextView) setting.findViewById(R.id.jiduan)).getText().toString());
		assertEquals("-281", app.getUser_2().getCountDay());
	}

	@Test
	public void chooseStageFromSettingsWithoutOne() throws Exception {
		// A user with no stage reaches StateActivity from settings and saves a stage the same way.
		String id = signIn("13800000014", null, null).getMemberid();
		SettingActivity setting = start(SettingActivity.class, null);
		idle();
		click(setting, R.id.row_jiduan);
		StateActivity state = start(StateActivity.class, next(setting));
		click(state, R.id.layl_state_b);
		assertEquals(90, shadowOf(state).getResultCode());
		assertEquals("yun_b", server.members.get(id).getString("expected"));
	}

	@Test
	public void signInWithQqWeiboOrWechat() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// With no WeChat client in the test environment, the WeChat button only shows a toast.
		click(login, R.id.layl_weixin);
		assertEquals("没有找到微信客户端，请安装后重试", toast());
		click(login, R.id.layl_weibo);
		// The Weibo sign-in intent carries the account type, openid and nickname.
		Intent weibo = next(login);
		assertEquals("weibo 5000000001 Weibo stand-in", weibo.getStringExtra("apptype") + " "
				+ weibo.getStringExtra("openid") + " " + weibo.getStringExtra("nickname"));
		// not bound yet: sign-up with the QQ account's id, nickname and avatar, which binds it
		click(login, R.id.layl_qq);
		Intent qq = next(login);
		assertEquals(".RegisActivity", qq.getComponent().getShortClassName());
		assertEquals("qq qq-standin-openid", qq.getStringExtra("apptype") + " " + qq.getStringExtra("openid"));
		signUp(start(RegisActivity.class, qq), "13800000010");
		LoginUser user = app.getUser_2();
		assertEquals("QQ stand-in", user.getNickname());
		// The new user takes the QQ nickname and the avatar passed in the intent.
		assertEquals(qq.getStringExtra("appavatar"), user.getAvatar());
		// bound: the same sign-in logs in
		app.setUser(null);
		click(login, R.id.layl_qq);
		assertEquals("QQ账号登录成功，正在自动跳转", toast());
		// Without a stage, the bound account lands on StateActivity.
		assertEquals(".StateActivity", opened(login));
		assertEquals(user.getMemberid(), BaseCacheUtil.getString(app, "IS_LOGIN"));
	}

	@Test
	public void wechatAnswerWithoutNetwork() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "wx-code";
		// The response is stored before LoginActivity starts, as WXEntryActivity does, so
		// LoginActivity handles the code when it starts.
		app.setResp(resp);
		// WeChat's server out of reach: a proxy on a closed local port
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", "1");
		try {
			start(LoginActivity.class, null);
		} finally {
			// Cleared in finally so the proxy settings never leak into later tests.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		assertEquals("获取微信信息异常", toast());
	}

	@Test
	public void logoutFromSettings() throws Exception {
		signIn("13800000011", "yun_b", null);
		SettingActivity setting = start(SettingActivity.class, null);
		idle();
		setting.quitApp(null);
		// Confirming the dialog's positive button performs the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = next(setting);
		assertEquals(".LoginActivity", intent.getComponent().getShortClassName());
		// The cached user is gone, and the login screen opened afterwards stays put.
		assertNull(BaseCacheUtil.getLoginUser(app));
		assertNull(next(start(LoginActivity.class, intent)));
	}

	@Test
	public void aboutAndAgreementPages() throws Exception {
		signIn("13800000012", "yun_b", null);
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.row_about);
		AboutActivity about = start(AboutActivity.class, next(setting));
		assertEquals("版本号：1.4.0.33", ((TextView) about.findViewById(R.id.version)).getText().toString());
		click(about, R.id.row_agree);
		Activity page = start(AgreementActivity.class, next(about));
		// Each page is checked by the URL its WebView loaded last.
		assertEquals("http://www.vendor.example/doc/xieyi.html",
				shadowOf((WebView) page.findViewById(R.id.webView_agree)).getLastLoadedUrl());
		click(about, R.id.row_us);
		page = start(UsActivity.class, next(about));
		assertEquals("http://www.app.example/doc/guanyu.html",
				shadowOf((WebView) page.findViewById(R.id.webView_us)).getLastLoadedUrl());
	}
}
