package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import java.util.function.Predicate;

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
		// Static, so it is set again for every test's server.
		BusinessManager.BASE_URL = server.baseUrl();
		// AsyncTask background work runs on the calling thread, so its result is posted by the
		// time the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stops the stub server, so that each later request of the app fails as with no network. */
	protected void offline() {
		server.stop();
	}

	/**
	 * A member registered on the server (phone, password "123456", the stage given by expected and
	 * date: "yun_b", "yun_h" with the due date, "yun_y" with the baby's birthday) and signed in in
	 * the app as after a login: the user in MyApplication, the cached user and IS_LOGIN.
	 */
	protected LoginUser signIn(String phone, String expected, String date) throws Exception {
		LoginUser user = register(phone);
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

	/** A member registered on the server with password "123456", not signed in in the app. */
	protected LoginUser register(String phone) {
		QueryBean query = new QueryBean();
		query.setPhone(phone);
		query.setOrder("0");
		// Sent first, so smsCodes holds this phone's code.
		BusinessManager.sendSms(query);
		query.setVerifycode(server.smsCodes.get(phone));
		query.setPassword("123456");
		return BusinessManager.userRegister(query).getLoginUser();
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

	/** The next activity that a started, checked: its type and, if key is given, that extra. */
	protected static Intent assertOpens(Activity a, Class<?> type, String key, String value) {
		Intent intent = next(a);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		if (key != null) {
			assertEquals(value, intent.getStringExtra(key));
		}
		return intent;
	}

	/** The first text view under root (itself included) that passes the test, or null. */
	protected static TextView find(View root, Predicate<TextView> test) {
		if (root instanceof TextView && test.test((TextView) root)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the row or button under root that shows exactly the text, then idles a second. */
	protected static void click(View root, String text) {
		View v = find(root, t -> text.equals(t.getText().toString()));
		// Text usually sits in a child of the clickable row, so this walks up to the nearest view
		// with a listener.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle(1000);
	}

	/** Clicks the row or button of the activity that shows exactly the text. */
	protected static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	/** Clicks the activity's view with the id and runs what it posts. */
	protected static void click(Activity a, int id) {
		// idle() runs only what is due now, not delayed posts.
		a.findViewById(id).performClick();
		idle();
	}

	/** The text of the text view with the id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the activity's text view with the id. */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list inside the pull-to-refresh list with the id under root. */
	protected static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The list inside the activity's pull-to-refresh list with the id. */
	protected static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** The rows a list shows, without its headers and footers. */
	protected static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a row, counted without the headers. */
	protected static View row(ListView list, int row) {
		// Built afresh with no convertView, so it is not the view on screen.
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** The text a row shows in the view with the id. */
	protected static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	/** Clicks a row, counted without the headers. */
	protected static void click(ListView list, int row) {
		// The position counts headers; the id is passed as 0.
		list.performItemClick(row(list, row), row + list.getHeaderViewsCount(), 0);
	}

	/** Pulls a list down (refresh) or up (next page) as a finger would, and runs the delayed load. */
	@SuppressWarnings("unchecked")
	protected static void pull(ListView list, boolean up) throws Exception {
		PullToRefreshBase<ListView> view = pullView(list);
		// Only an OnRefreshListener2 is found here. A screen with a one-way listener leaves this
		// field null.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
		// a finger's pull leaves the view refreshing until the screen calls onRefreshComplete
		Field state = PullToRefreshBase.class.getDeclaredField("mState");
		state.setAccessible(true);
		state.set(view, PullToRefreshBase.State.REFRESHING);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
		idle(1000);
	}

	/** Whether the pull-to-refresh list around the list still shows that it is refreshing. */
	protected static boolean refreshing(ListView list) {
		return pullView(list).isRefreshing();
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase<ListView> pullView(ListView list) {
		View parent = list;
		// The list must sit inside a PullToRefreshBase; nothing stops the walk otherwise.
		while (!(parent instanceof PullToRefreshBase)) {
			parent = (View) parent.getParent();
		}
		return (PullToRefreshBase<ListView>) parent;
	}
}
