/*
 * Base class for the app's activities. onCreate removes the title bar, registers the activity with
 * BaseApplication so quit() can finish it later, reads a nested Bundle from the launching intent,
 * opens the default preferences file and tints the status bar, then hands off to the subclass's
 * OnCreate_My. The shared sp field backs every first-use flag and can be repointed by getSp, so
 * those methods read whichever file was chosen last. Error text is routed through errorHandler to
 * a toast. The logout dialog finishes the tracked activities, starts the next screen and unbinds
 * the push alias in the background.
 */
package com.ralletec.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.gartetro.base.R;
import com.gartetro.bean.UpdateVersion;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.db.DBHelper;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.DownLoadOpen;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Holds the same Application instance as the application field; both are set in onCreate.
	 */
	protected BaseApplication app;
	public Bundle bundle;
	public Intent intent; // 意图对象
	/**
	 * 上下文对象 BaseApplication.getApp()
	 */
	public BaseApplication application;
	public Context context;
	public DBHelper dbHelper;
	/**
	 * Starts as the Constants_xt.SPUserInfo file and is replaced whenever getSp is given a
	 * non-null key.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before any content is set, which is why OnCreate_My, where subclasses build
		// their views, is called last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		app = (BaseApplication) getApplication();
		// Adds this activity to the application's list so that quit() can finish it; onDestroy
		// removes it again.
		app.addActivity(this);
		intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Only the Bundle stored under the Constants_xt.Bundle key is kept; bundle stays null
			// when the intent has no extras.
			bundle = intent.getExtras().getBundle(Constants_xt.Bundle);
		}
		application = (BaseApplication) this.getApplication();
		context = this;
		sp = this.getSharedPreferences(Constants_xt.SPUserInfo, Context.MODE_PRIVATE);

		PushAgent.getInstance(context).onAppStart();
		initSystemBar();

		OnCreate_My(savedInstanceState);
	}

	/**
	 * The helper is created once per activity, so raw only matters on the first call; a null raw
	 * falls back to R.raw.base.
	 */
	public DBHelper getDbHelper(Integer raw) {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(context,
					raw == null ? R.raw.base : raw);
		}
		return dbHelper;
	}

	// 抽象 初始化方法
	public abstract void OnCreate_My(Bundle savedInstanceState);

	/**
	 * Goes through errorHandler rather than toasting directly, so it can be called from a worker
	 * thread, as UnBindAlias.doInBackground does.
	 */
	public void showErrorMsg(String msg) {
		Message message = new Message();
		message.what = Constants_xt.ERROR_HANDLER;
		message.obj = msg;
		errorHandler.sendMessage(message);
		DialogUtil.getInstance().cancelPd();
	}

	/**
	 * 错误消息执行
	 */
	public Handler errorHandler = new Handler() {

		public void handleMessage(Message message) {
			if (message.what != Constants_xt.ERROR_HANDLER)
				return;
			// A null payload is shown as the literal text ERROR_HANDLER.
			String msg = message.obj != null ? message.obj.toString()
					: "ERROR_HANDLER";
			MyToast.makeTextLongTime(context, msg);
		}
	};

	public void initSystemBar() {
		// On releases older than API 19 the status bar is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(com.ralletec.sameboy.R.color.main);// 通知栏所需颜色
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	protected void setTranslucent5(boolean on) {
	}
	/**
	 * 是否打开状态栏颜色
	 * 
	 * @param on
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 得到对应存储区间的
	 * 
	 * @param key
	 * @return
	 */
	public SharedPreferences getSp(String key) {
		// A non-null key switches the shared sp field for good, so later calls to clearSp and to
		// the first-use flag methods act on that file.
		if (key != null)
			sp = this.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp;
	}
	
	/**
	 * 清空当前sp'
	 */
	public void clearSp(){
		// Clears whichever preferences file sp currently points to.
		sp.edit().clear().commit();
	}

	public BaseApplication getApp() {
		return app;
	}

	// 获取当前应用版本名称
	public String getVersionName(Context context) {
		// Returns an empty string if the package lookup fails.
		String versionNameStr = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionNameStr = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionNameStr;

	}

	// 获取当前应用版本号
	public int getVersionCode(Context context) {
		// Returns 0 if the package lookup fails.
		int versionCodeInt = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCodeInt = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCodeInt;
	}

	/**
	 * 得到当前系统信息
	 * 
	 * @param context
	 * @return
	 */
	public String getSystemCode(Context context) {
		// Joins model, SDK level and release with commas.
		return Build.MODEL + "," + Build.VERSION.SDK + ","
				+ Build.VERSION.RELEASE;
	}

	/**
	 * 获得手机系统版本
	 */
	public Float getSystemRelease() {
		String release = Build.VERSION.RELEASE;
		// Keeps at most three characters before parsing, so "4.4.2" gives 4.4 and "5.1.1" gives
		// 5.1.
		String maxRelease = release.substring(0, Math.min(3, release.length())).trim();
		return Float.valueOf(maxRelease);
	}

	/**
	 * 得到当前系统分辨率
	 */
	@SuppressLint("NewApi")
	public String getSystemRaw(Context context) {
		int width =0;
		int height =0;
		// Uses the Point-based display size from release 3.2 on and the older width and height
		// getters below that. The result reads like "1080*1920".
		if (getSystemRelease() >= 3.2) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point p = new Point();
			display.getSize(p);
			width = p.x;
			height = p.y;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
		}
		return width + "*" + height;
	}

	/**
	 * 得到当前系统IP
	 * 
	 */
	public String getLocalIpAddress() {
		try {
			// Walks every interface and returns the first address that is not a loopback one,
			// which may be IPv6. It returns null if none is found or the interfaces cannot be
			// listed.
			for (Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces(); interfaces.hasMoreElements();) {
				NetworkInterface intf = interfaces.nextElement();
				for (Enumeration<InetAddress> enumIPAddr = intf
						.getInetAddresses(); enumIPAddr.hasMoreElements();) {
					// 返回第一个符合要求的IP地址
					InetAddress inetAddress = enumIPAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("sameboy", ex.toString());
		}
		return null;
	}

	/**
	 * 判断是不是第一次安装应用
	 */
	public boolean firstsInstall() {
		return sp.getBoolean("isFirstIn", true);
	}

	/**
	 * 修饰第一次安装 对应方法
	 */
	public void finishFirstInstall() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	/**
	 * 判断是不是第一次使用 主页手势
	 * 
	 * @return
	 */
	public boolean firstsMainGestureActivity() {
		return sp.getBoolean("MainGestureActivity", true);
	}

	/**
	 * 对应移除首次使用主页手势
	 */
	public void finishFirstMainGestureActivity() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("MainGestureActivity", false);
		editor.commit();
	}

	/**
	 * 判断是不是第一次使用拉取手势
	 * 
	 * @return
	 */
	public boolean firstsPullGestureActivity() {
		return sp.getBoolean("PullGestureActivity", true);
	}

	/**
	 * 对应移除拉取手势的操作
	 */
	public void finishFirstPullGestureActivity() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("PullGestureActivity", false);
		editor.commit();
	}

	/**
	 * 判断是不是第一次使用问答手势
	 * 
	 * @return
	 */
	public boolean firstsQuestionGestureActivity() {
		return sp.getBoolean("QuestionGestureActivity", true);
	}

	/**
	 * 对应移除问答手势的操作
	 */
	public void finishFirstQuestionGestureActivity() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("QuestionGestureActivity", false);
		editor.commit();
	}

	/**
	 * 判断是不是有网络连接
	 */
	public boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Reports true only when an active network exists and is both connected and in the
				// CONNECTED state; any exception gives false.
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	/**
	 * 判断当前edittext是否为空 若要进行加强则可复写此方法
	 * 
	 * @param editText
	 * @return
	 */
	protected boolean isEmty(EditText editText) {
		// Text made only of whitespace counts as empty.
		if (null == editText.getText()
				|| editText.getText().toString().trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 清除帐号信息
	 */
	public void clearLogin() {
		BaseCacheUtil.clearUserCache(context);
	}

	/**
	 * Removes the push alias off the main thread. The result code is "1" on success and "2" if
	 * removeAlias throws, and the message carries the id that was passed in.
	 */
	private class UnBindAlias extends AsyncTask<String, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(String... strs) {
			HttpMessage msg = new HttpMessage();
			msg.setMsg(strs[0]);
			try {
				PushAgent mPushAgent = PushAgent.getInstance(context);
				mPushAgent.removeAlias(strs[0], "MYID");
				msg.setCode("1");
			} catch (Exception e) {
				msg.setCode("2");
				showErrorMsg("设置别名异常");
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			if (result.getCode() != "1") {
				showErrorMsg(result.getMsg());
			}
		}
	}

	/**
	 * 退出登录,并关闭所有相关窗口,关闭后跳转到指定页面
	 */
	@SuppressLint("NewApi")
	public void quitDialog(final Boolean clearAccount, final Class nextActivity) {
		AlertDialog.Builder dlg;
		// From release 3.0 on, the dialog uses the light Holo theme.
		if (getSystemRelease() >= 3.0) {
			dlg = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			dlg = new AlertDialog.Builder(context);
		}
		dlg.setMessage("确定要退出当前账号吗?");
		dlg.setTitle("提示");
		dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// clearAccount decides whether the cached account is cleared. The tracked activities are
				// finished either way before nextActivity is started.
				if (clearAccount) {
					clearLogin();
				}
				// Finishes the tracked activities, including this one, before the next activity is
				// started from this context.
				app.quit();
				Intent intent = new Intent(context, nextActivity);
				startActivity(intent);
				MobclickAgent.onProfileSignOff();
				UnBindAlias unBindAlias = new UnBindAlias();
				// Passes the current user's member id from the application to the background task.
				unBindAlias
						.execute(((MyApplication) getApp()).getUser_2().getMemberid());
			}
		});
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg.create().show();
	}

	/**
	 * 根据url下载更新版本
	 */
	@SuppressLint("NewApi")
	public void showUpdateDialog(final UpdateVersion version) {
		AlertDialog.Builder dlg;
		if (getSystemRelease() >= 3.0) {
			dlg = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			dlg = new AlertDialog.Builder(context);
		}
		dlg.setTitle("软件版本更新");
		dlg.setMessage("新版说明：\n" + version.getDescribe());
		dlg.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// Clears the cached account before starting the download dialog with the version's
				// url and name.
				clearLogin();
				dialog.dismiss();
				DownLoadOpen downLoadDialog = new DownLoadOpen(context,
						version.getUrl(), version.getName());
				downLoadDialog.showDownloadDialog();
			}
		});

		dlg.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dlg.create().show();
	}

	/**
	 * 控制文字显示行数
	 * 
	 * @param tv
	 * @param line
	 * @param content
	 */
	public void setLines(final TextView tv, final Integer line,
			Spanned content) {
		CharSequence text = StringUtils
				.removeStartline(StringUtils.removeEndline(content));
		// The tag tells callers whether a line limit was applied: false for none, true otherwise.
		if (null == line) {
			tv.setText(text);
			tv.setTag(false);
		} else {
			tv.setText(text);
			tv.setTag(true);
			// 1.添加监听,当textview加载完成,布局完成后就会有回调
			if (content.getSpans(0, content.length(), ImageSpan.class).length == 0) {
				ViewTreeObserver observer = tv.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// 2.移除监听,添加监听完就直接移除
						ViewTreeObserver obs = tv.getViewTreeObserver();
						// Removed on the first callback so the text is trimmed once rather than on
						// every later layout pass.
						obs.removeGlobalOnLayoutListener(this);
						// 3.判断textview的行数,然后调整布局
						if (tv.getLineCount() > line) {
							int length = tv.getText().length();
							int lineEndIndex = tv.getLayout().getLineEnd(
									tv.getLineCount() - line - 1);
							String res = "..."
									+ tv.getText().toString().substring(lineEndIndex, length);
							tv.setText(res);
						}
					}
				});
			}
		}
	}

	/**
	 * 得到状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the status_bar_height dimension id by reflection on the internal resources
			// class; if any step fails, the method returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through back(null) so the activity always finishes with RESULT_BACK; the
		// method itself returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
		}
		return false;
	}

	public void back(View v) {
		setResult(Constants_xt.RESULT_BACK);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause are paired here so every subclass is tracked without extra
		// code.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown so that quit() no longer finishes this
		// instance.
		app.removeActivity(this);
		super.onDestroy();
	}
}
