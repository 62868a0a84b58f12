/*
 * Signs a user in with phone and password, or through Weibo, QQ or WeChat authorization. Every
 * third-party path ends in startExLogin, which runs ExtendLogin with the platform type, the user's
 * id on that platform, and an optional nickname and avatar. The phone path runs Login instead. On
 * code "1" both tasks store the user in the application object and in the cache under IS_LOGIN,
 * then open MainActivity when step is 2 and StateActivity otherwise. WeChat's result arrives on
 * the application object and is picked up in onResume, then chained through WXGetAccessToken and
 * WXGetUserInfo; a cached login found in OnCreate_My skips the screen.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.AccessTokenKeeper;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.sameboy.wxapi.AccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

	/** 用来存储登录用户账号 与密码 */
	private String phone = null, password = null;
	private ImageView image_eye;
	/**
	 * 用户名输入框，密码输入框，登陆按钮
	 */
	private EditText username_edit, password_edit;
	private Button signin_button;

	/**
	 * The three layouts act as buttons that start Weibo, WeChat and QQ authorization.
	 */
	private LinearLayout layl_weibo, layl_weixin, layl_qq;

	/**
	 * One listener instance is passed both to the Tencent login call and to onActivityResultData,
	 * so the QQ result always reaches the same handler.
	 */
	private QQUiListener loginListener = new QQUiListener();
	/**
	 * Null until the first Weibo click creates it; it is then kept so onActivityResult can forward
	 * the authorization result to it.
	 */
	private SsoHandler wbSsoHandler = null;
	/**
	 * Holds the WeChat token and expiry from the token response; set back to null when that
	 * response fails or has empty fields.
	 */
	private AccessToken accessToken = null;
	/**
	 * Set from the unionid of the token response, not from an openid field, and read by
	 * WXGetUserInfo as the id passed to startExLogin.
	 */
	private String weixinOpenid;

	/**
	 * Results with the two QQ request codes go to the Tencent SDK; every other result is treated
	 * as Weibo SSO and is dropped if no Weibo login was started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ 登录的请求码
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		} else {
			// SSO 授权回调
			// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
			if (wbSsoHandler != null) {
				wbSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 类型 1：微信授权回调
		if (((MyApplication) getApp()).getResp() != null && ((MyApplication) getApp()).getResp().getType() == 1) {
			String weixinCode = ((SendAuth.Resp) (((MyApplication) getApp()).getResp())).code;
			((MyApplication) getApp()).setResp(null);
			if (StringUtils.isNotEmpty(weixinCode)) {
				DialogUtil.getInstance().showPd(this, "获取信息登录中,请稍候...", false);
				// Constant turns the code into the token request URL, which WXGetAccessToken
				// fetches off the main thread.
				String get_access_token = Constant.getCodeRequest(weixinCode);
				new WXGetAccessToken().execute(get_access_token);
			} else {
				MyToast.makeTextShortTime(context, "微信授权失败");
			}
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {

		setContentView(R.layout.activity_login);

		// 获取布局控件
		initUI();

		// Another screen may pass phone and password as extras; only the phone is put into its
		// field.
		if (this.intent != null && this.intent.getExtras() != null) {
			phone = this.intent.getExtras().getString("phone");// 获取传递的用户名
			password = this.intent.getExtras().getString("password");// 获取传递的密码
		}
		if (phone != null)
			username_edit.setText(phone);
		if (password != null) {
		}
		if (!this.isConnect(context)) {

		}
		LoginUser loginUser;
		// Auto-login: the IS_LOGIN key must exist and the cached user must have a member id,
		// otherwise the login form stays shown.
		if ((BaseCacheUtil.getString(context, "IS_LOGIN") != null)) {
			loginUser = (LoginUser) BaseCacheUtil.getLoginUser(context);
			if ((loginUser != null) && (loginUser.getMemberid() != null)) {
				((MyApplication) getApp()).setUser(loginUser);
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack once the user is
				// restored.
				finish();
			}
		}
	}

	private void initUI() {
		layl_weibo = (LinearLayout) findViewById(R.id.layl_weibo);
		layl_weixin = (LinearLayout) findViewById(R.id.layl_weixin);
		layl_qq = (LinearLayout) findViewById(R.id.layl_qq);

		// 获取密码别眼睛控件
		image_eye = (ImageView) findViewById(R.id.image_eye);
		// 获取用户名输入框，密码输入框，登陆按钮
		username_edit = (EditText) findViewById(R.id.username_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		signin_button = (Button) findViewById(R.id.signin_button);
		// 设置控件监听
		signin_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both fields must be filled; isEmty comes from the base activity.
				if (isEmty(username_edit) || isEmty(password_edit)) {
					MyToast.makeTextShortTime(context, "请输入手机号，密码");
				} else {
					DialogUtil.getInstance().showPd(LoginActivity.this, "正在登录中,请稍候...", false);
					String phone = username_edit.getText().toString();
					String password = password_edit.getText().toString();
					LoginUser user = new LoginUser();
					user.setPhone(phone);
					user.setPassword(password);
					new Login().execute(user);
					// The button stays disabled until Login.onPostExecute enables it again, which
					// blocks a second request while one is running.
					signin_button.setEnabled(false);
				}

			}
		});

		layl_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 实例化SSO处理方法的对象
				if (wbSsoHandler == null) {
					// Built from the Weibo auth info held by the application; it is reused on
					// later clicks.
					wbSsoHandler = new SsoHandler(LoginActivity.this, ((MyApplication) LoginActivity.this.getApp()).getWbAuthInfo());
				}
				// SSO 授权, ALL IN ONE 如果手机安装了微博客户端则使用客户端授权,没有则进行网页授权
				wbSsoHandler.authorize(new AuthListener());
			}
		});

		layl_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without the WeChat app no request is sent; when one is sent, the reply comes
				// back through onResume, not through a callback here.
				if (!((MyApplication) LoginActivity.this.getApp()).getWeixinApi().isWXAppInstalled()) {// 判断是否安装微信客户端
					MyToast.makeTextShortTime(context, "没有找到微信客户端，请安装后重试");
				} else {
					final SendAuth.Req req = new SendAuth.Req();
					// The userinfo scope is needed so the later user info request can return
					// nickname and avatar.
					req.scope = "snsapi_userinfo";
					req.state = "diandi_wx_login";
					((MyApplication) LoginActivity.this.getApp()).getWeixinApi().sendReq(req);
				}
			}
		});

		layl_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginQQ();
			}
		});
	}

	public void loginQQ() {
		// A valid session is logged out first, so a full login always runs and onComplete receives
		// a fresh token and openid.
		if (!((MyApplication) getApp()).getTencent().isSessionValid()) {
			((MyApplication) getApp()).getTencent().login(this, "all", loginListener);
		} else {
			((MyApplication) getApp()).getTencent().logout(this);
			((MyApplication) getApp()).getTencent().login(this, "all", loginListener);
		}
	}

	private class QQUiListener implements IUiListener {

		@Override
		public void onCancel() {
			MyToast.makeTextShortTime(context, "取消QQ授权登录");
		}

		@Override
		public void onComplete(Object response) {
			if (response == null) {
				MyToast.makeTextShortTime(context, "QQ授权登录失败");
			} else {
				JSONObject jsonResponse = (JSONObject) response;
				// A null or empty JSON response counts as a failed authorization.
				if (jsonResponse != null && jsonResponse.length() == 0) {
					MyToast.makeTextShortTime(context, "QQ授权登录失败");
				} else {
					try {
						String token = jsonResponse.getString("access_token");
						String expires = jsonResponse.getString("expires_in");
						String openId = jsonResponse.getString("openid");
						// Login goes ahead only when token, expiry and openid are all non-empty.
						if (StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(expires) && StringUtils.isNotEmpty(openId)) {
							DialogUtil.getInstance().showPd(LoginActivity.this, "获取信息登录中,请稍候...", false);
							((MyApplication) getApp()).getTencent().setAccessToken(token, expires);
							((MyApplication) getApp()).getTencent().setOpenId(openId);
							QQToken qqToken = ((MyApplication) getApp()).getTencent().getQQToken();
							UserInfo info = new UserInfo(getApplicationContext(), qqToken);
							info.getUserInfo(new IUiListener() {

								@Override
								public void onError(UiError uiError) {
									// If the profile request fails, login still goes ahead with
									// the openid alone.
									startExLogin("qq", ((MyApplication) getApp()).getTencent().getOpenId(), null, null);
								}

								@Override
								public void onComplete(Object o) {
									JSONObject obj = (JSONObject) o;
									boolean has = obj.has("nickname");
									try {
										if (has) {
											// getString throws when a key is missing, so a profile
											// without figureurl_qq_2 falls to the catch below and
											// logs in with the openid only.
											String nickname = obj.getString("nickname") == null ? null : obj.getString("nickname");
											String appavatar = obj.getString("figureurl_qq_2") == null ? null : obj.getString("figureurl_qq_2");
											startExLogin("qq", ((MyApplication) getApp()).getTencent().getOpenId(), nickname, appavatar);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										startExLogin("qq", ((MyApplication) getApp()).getTencent().getOpenId(), null, null);
									}
								}

								@Override
								public void onCancel() {
									// Cancelling only closes the progress dialog; no login request
									// is sent.
									DialogUtil.getInstance().cancelPd();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.makeTextShortTime(context, "QQ授权登录异常");
					}
				}
			}
		}

		@Override
		public void onError(UiError uiError) {
			MyToast.makeTextShortTime(context, "QQ授权登录失败");
		}
	}

	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				DialogUtil.getInstance().showPd(LoginActivity.this, "获取信息登录中,请稍候...", false);
				// The Weibo token is saved through AccessTokenKeeper before the profile request.
				AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
				final String uid = mAccessToken.getUid();
				UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this, Constant.APPKEY_WEIBO, mAccessToken);
				// Fetches the Weibo profile for the uid; an exception or an unparseable reply
				// still logs in with the uid but without nickname and avatar.
				mUsersAPI.show(uid, new RequestListener() {

					@Override
					public void onWeiboException(WeiboException exception) {
						exception.printStackTrace();
						startExLogin("weibo", uid, null, null);
					}

					@Override
					public void onComplete(String response) {
						if (!TextUtils.isEmpty(response)) {
							User user = User.parse(response);
							if (user != null) {
								String nickname = user.screen_name;
								String appavatar = user.profile_image_url;
								startExLogin("weibo", uid, nickname, appavatar);
							} else {
								startExLogin("weibo", uid, null, null);
							}
						}
					}
				});
			} else {
				// An invalid session means the bundle carries an error code, which is added to the
				// toast.
				String code = values.getString("code");
				MyToast.makeTextShortTime(context, "微博授权失败" + code);
			}
		}

		@Override
		public void onWeiboException(WeiboException exception) {
			MyToast.makeTextShortTime(context, "微博授权异常");
		}

		@Override
		public void onCancel() {
			MyToast.makeTextShortTime(context, "取消微博授权");
		}
	}

	private class WXGetAccessToken extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			try {
				// Any exception is swallowed and res stays null, which onPostExecute treats as a
				// failed request.
				res = BusinessManager.getResultValueNoToken(params[0], null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			// 请求失败(如没有网络)时 res 为 null
			if (res == null) {
				DialogUtil.getInstance().cancelPd();
				MyToast.makeTextShortTime(context, "获取微信信息异常");
				return;
			}
			try {
				JSONObject json = new JSONObject(res);
				// getString and getInt throw when a key is missing; the catch below closes the
				// dialog and shows the exception message.
				final String access_token = json.getString("access_token");
				final int expires_in = json.getInt("expires_in");
				final String unionid = json.getString("unionid");
				if (StringUtils.isNotEmpty(access_token) && StringUtils.isNotEmpty(unionid)) {
					accessToken = new AccessToken();
					accessToken.setToken(access_token);
					accessToken.setExpiresIn(expires_in);
					weixinOpenid = unionid;
					// Constant builds the user info URL from the token and unionid; the reply is
					// handled by WXGetUserInfo.
					String infoUrl = Constant.getUserInfo(access_token, unionid);
					new WXGetUserInfo().execute(infoUrl);
				} else {
					accessToken = null;
					DialogUtil.getInstance().cancelPd();
					MyToast.makeTextShortTime(context, "微信授权失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				accessToken = null;
				DialogUtil.getInstance().cancelPd();
				MyToast.makeTextShortTime(context, e.getMessage());
			}
		}
	}

	private class WXGetUserInfo extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			try {
				res = BusinessManager.getResultValueNoToken(params[0], null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			// 请求失败(如没有网络)时 res 为 null
			if (res == null) {
				DialogUtil.getInstance().cancelPd();
				MyToast.makeTextShortTime(context, "获取微信信息异常");
				return;
			}
			try {
				JSONObject json = new JSONObject(res);
				// json.get throws when a key is missing, which the catch turns into a login
				// without profile data.
				final String nickname = (String) json.get("nickname");
				final String appavatar = (String) json.get("headimgurl");
				// Nickname and avatar are sent only as a pair; if either is empty, neither is
				// sent.
				if (StringUtils.isNotEmpty(nickname) && StringUtils.isNotEmpty(appavatar)) {
					startExLogin("weixin", weixinOpenid, nickname, appavatar);
				} else {
					startExLogin("weixin", weixinOpenid, null, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				startExLogin("weixin", weixinOpenid, null, null);
			}
		}
	}

	/**
	 * The platform id goes into the query's extendToken. Nickname and avatar are set only when not
	 * null, so a call such as startExLogin("weibo", uid, null, null) leaves them unset on the
	 * query.
	 */
	public void startExLogin(String apptype, String openid, String nickname, String appavatar) {
		QueryBean query = new QueryBean();
		query.setApptype(apptype);
		query.setExtendToken(openid);
		if (nickname != null) {
			query.setNickname(nickname);
		}
		if (appavatar != null) {
			query.setAppavatar(appavatar);
		}
		new ExtendLogin().execute(query);
	}

	private class ExtendLogin extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {

			HttpMessage httpMessage = null;
			try {
				httpMessage = BusinessManager.extendLogin(querys[0]);
			} catch (Exception e) {
				DialogUtil.getInstance().cancelPd();
				MyToast.makeTextShortTime(context, "登录出现异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			((MyApplication) getApp()).setResp(null);
			// The platform type is read back from the query carried in the reply and used as the
			// key into Constant.mapAPPTYPE to label the toast.
			String apptype = message.getQuery().getApptype();
			if ("1".equals(message.getCode())) {
				MyToast.makeTextLongTime(context, Constant.mapAPPTYPE.get(apptype) + "登录成功，正在自动跳转");
				LoginUser user = message.getLoginUser();
				((MyApplication) getApp()).setUser(user);
				// 保存登录状态与用户信息
				BaseCacheUtil.putString(context, "IS_LOGIN", user.getMemberid(), null);
				BaseCacheUtil.putLoginUser(context, user, null);

				// Step 2 sends the user to MainActivity; any other step opens StateActivity.
				if (message.getLoginUser().getStep() == 2) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(LoginActivity.this, StateActivity.class);
					startActivity(intent);
				}
			} else if ("5".equals(message.getCode())) {
				MyToast.makeTextLongTime(context, Constant.mapAPPTYPE.get(apptype) + "不存在绑定");
				// 跳转到手机绑定页面
				Intent intent = new Intent(LoginActivity.this, RegisActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("openid", message.getQuery().getExtendToken());
				bundle.putString("apptype", message.getQuery().getApptype());
				bundle.putString("nickname", message.getQuery().getNickname());
				bundle.putString("appavatar", message.getQuery().getAppavatar());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				MyToast.makeTextShortTime(context, message.getMsg());
			}
		}
	}

	/**
	 * 密码可见与隐藏的切换
	 * 
	 * @param v
	 *            控件
	 */
	public void changeEye(View v) {
		// 获取密码输入框的输入类型
		// 129:密码不可见。145:密码可见
		int whichState = password_edit.getInputType();
		// Only the visible-password type is switched to hidden; any other input type, including
		// the layout's starting one, becomes visible.
		if (whichState == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			image_eye.setImageResource(R.drawable.password_none_icon);
		} else {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			image_eye.setImageResource(R.drawable.password_look_icon);
		}
	}

	/**
	 * 打开注册页面，进行注册
	 * 
	 * @param v
	 *            控件
	 */
	public void openRegis(View v) {
		// The bundle is empty, so RegisActivity gets no openid or apptype, unlike the code 5 path
		// in ExtendLogin.
		Intent intent = new Intent(LoginActivity.this, RegisActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openBack(View v) {
		// Opens the password reset screen with an empty bundle.
		Intent intent = new Intent(LoginActivity.this, ResetPaswordActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 手机号密码登录
	 */
	private class Login extends AsyncTask<LoginUser, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(LoginUser... users) {

			HttpMessage httpMessage = null;
			try {
				// Sends the phone and password typed into the form, read on the main thread when
				// the button was clicked.
				httpMessage = BusinessManager.httpLogin(users[0].getPhone(), users[0].getPassword());
			} catch (Exception e) {
				MyToast.makeTextShortTime(context, "登录出现异常");
			}
			return httpMessage;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			// Enables the button again whatever the result, so a failed login can be retried.
			signin_button.setEnabled(true);

			if ("1".equals(message.getCode())) {
				LoginUser user = message.getLoginUser();
				((MyApplication) getApp()).setUser(user);
				// 保存登录状态与用户信息
				BaseCacheUtil.putString(context, "IS_LOGIN", user.getMemberid(), null);
				BaseCacheUtil.putLoginUser(context, user, null);
				// The same step rule as ExtendLogin: step 2 opens MainActivity, any other step
				// opens StateActivity.
				if (message.getLoginUser().getStep() == 2) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(LoginActivity.this, StateActivity.class);
					startActivity(intent);
				}
			} else {
				MyToast.makeTextShortTime(context, message.getMsg());
			}
		}
	}

}
