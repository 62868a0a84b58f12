package com.ralletec.sameboy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.UserSet;
import com.ralletec.common.ACacheUtil;
import com.ralletec.common.Constant;
import com.ralletec.common.BusinessManager;

import org.afinal.simplecache.ACache;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Base of the app's tests: starts the stub server, points the app at it, runs AsyncTask work in
 * place, and clears the app's process-wide caches between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppTest.TextToast.class)
public abstract class AppTest {

	/** As on the app's target SDK (22), a text toast has a view that the app styles. */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected View getView() {
			if (super.getView() == null) {
				setView(new TextView(RuntimeEnvironment.getApplication()));
			}
			return super.getView();
		}
	}

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// the app's singletons and caches would otherwise point at the files of an earlier test
		for (Class<?> c : new Class<?>[] { com.gartetro.common.db.DBHelper.class, BaseCacheUtil.class,
				ACacheUtil.class, DialogUtil.class, MyToast.class }) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				if (Modifier.isStatic(f.getModifiers()) && (t == c || t == ACache.class || t == Toast.class)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		server = new StubServer(0);
		BusinessManager.BASE_URL = server.baseUrl();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * A member registered on the server (phone, password "123456", the stage given by expected and
	 * date: "yun_b", "yun_h" with the due date, "yun_y" with the baby's birthday) and signed in in
	 * the app as after a login: the user in MyApplication, the cached user and IS_LOGIN.
	 */
	protected LoginUser signIn(String phone, String expected, String date) throws Exception {
		QueryBean query = new QueryBean();
		query.setPhone(phone);
		query.setOrder("0");
		BusinessManager.sendSms(query);
		query.setVerifycode(server.smsCodes.get(phone));
		query.setPassword("123456");
		LoginUser user = BusinessManager.userRegister(query).getLoginUser();
		if (expected != null) {
			UserSet set = new UserSet();
			set.setMemberid(user.getMemberid());
			set.setExpected(expected);
			set.setExpectetime("yun_h".equals(expected) ? date : "");
			set.setBbbirthday(date);
			set.setBbname("宝宝");
			set.setBbsex("1");
			set.setBbrelation("2");
			user = BusinessManager.userSetForResult(set).getLoginUser();
		}
		user = BusinessManager.httpLogin(phone, "123456").getLoginUser();
		Context context = RuntimeEnvironment.getApplication();
		((MyApplication) context).setUser(user);
		BaseCacheUtil.putString(context, Constant.IS_LOGIN, user.getMemberid(), null);
		BaseCacheUtil.putLoginUser(context, user, null);
		return user;
	}

	/** Runs what is posted on the main thread, including delayed posts up to the given time. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <A extends Activity> A start(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent of the next activity that the given one started. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
