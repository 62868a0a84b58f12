/*
 * Shows and edits the signed-in member's profile, binds QQ, WeChat or Weibo accounts to it, and
 * checks for app updates. On creation it loads the profile with GetUserInfo, which stores the user
 * in the application object, caches it and fills the rows through initData. A version check runs
 * alongside and toggles the update marker. Each profile edit writes one field plus a type string
 * into the shared UserSet; SaveUserInfo picks the backend call from that string, and on success
 * refresh applies the same field to the labels, the in-memory user and the cache. Pickers report
 * back through onActivityResult, and third-party sign-ins come back through SDK listeners or, for
 * WeChat, through onResume; every binding request then goes through startSetExLogin.
 */
package com.ralletec.sameboy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.UserSet;
import com.ralletec.common.AccessTokenKeeper;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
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
import com.gartetro.bean.UpdateVersion;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DateUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;
import com.gartetro.component.RoundConerImage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Rows are what the user taps. Each TextView shows a value, while its tag holds the raw stored
	 * value that pickers and dialogs are seeded with, so text and tag can differ when a value is
	 * empty.
	 */
	private LinearLayout row_nicheng, row_jiduan, row_shengri, row_chengshi, row_yijian, row_version, row_about, row_bbnicheng, row_bbshengri, row_bbxingbie;
	private LinearLayout row_extend, row_qianming;
	private TextView nicheng, chengshi, jiduan, shengri, yijian, extend, bbnicheng, bbxingbie, textView_bbshengri;
	private TextView bbshengri, qianming;
	private ImageView version_flag;
	private RoundConerImage imageView_special_img;

	/**
	 * Shared request object. It carries the member id for GetUserInfo and, after a photo pick, the
	 * file and the returned image URL for UploadImg.
	 */
	private QueryBean query = new QueryBean();
	/**
	 * One UserSet is reused by every edit. Its type string decides both the backend call in
	 * SaveUserInfo and the branch in refresh, and refresh reads the type and fields as they are
	 * when the task finishes, not when it started.
	 */
	private UserSet set = new UserSet();
	/**
	 * cursorPos, resetText and textBefore are shared by the nickname and signature emoji filters.
	 * resetText marks the change caused by restoring textBefore, so the watcher ignores that
	 * change once.
	 */
	private int cursorPos;
	private boolean resetText;
	private String textBefore;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; 6 is taken
	 * by TO_SELECT_PHOTO.
	 */
	private int requestCode_bbshengri = 7;
	private int requestCode_shengri = 3;
	private int requestCode_chengshi = 4;
	private int requestCode_jieduan = 5;

	/**
	 * The date and hometown pickers must return this result code for their value to be read; the
	 * stage screen is matched against Constants_xt.RESULT_BACK instead.
	 */
	private int resultCode = 1;

	/**
	 * Request code for CropPictureActivity; onActivityResult honours it only together with result
	 * code 1.
	 */
	public final static int TO_SELECT_PHOTO = 6;
	private String picPath = null;

	/**
	 * One listener instance serves both the login call from the binding menu and
	 * Tencent.onActivityResultData, so the QQ result reaches the same handler either way.
	 */
	private QQUiListener qqListener = new QQUiListener();

	/**
	 * Created on the first Weibo bind and kept, so that onActivityResult can pass the SSO result
	 * to authorizeCallBack; it stays null until then.
	 */
	private SsoHandler wbSsoHandler = null;
	/**
	 * Set to the WeChat unionid once WXGetAccessToken succeeds, and read by WXGetUserInfo when it
	 * starts the bind, so the two tasks must run in that order.
	 */
	private String weixinOpenid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// The outer switch only intercepts the cropped-photo result (result 1, request
		// TO_SELECT_PHOTO) and returns. Every other combination, including result 1 with other
		// request codes, falls through to the if-chain below.
		switch (resultCode) {

		case 1:
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				// The crop screen returns a file path, which is wrapped as a File on the shared
				// query before UploadImg starts; the progress dialog opened here is closed in
				// UploadImg.onPostExecute.
				picPath = intentData.getStringExtra("photo_path");
				query.setFile(new File(picPath));
				new UploadImg().execute(query);
				DialogUtil.getInstance().showPd(SettingActivity.this,
						"正在保存头像,请稍候...", false);
				return;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// this.resultCode is the field, 1, not the parameter. For example, request 3 with result 1
		// saves the birthday, while request 3 with any other result falls through to the SDK
		// branches at the end.
		if (requestCode == requestCode_shengri && resultCode == this.resultCode) {

			String birthday = intentData.getExtras().getString("date");

			// The picker must return a non-null "date" extra; an empty string means nothing was
			// picked, and no save is sent.
			if (!birthday.equals("")) {
				set.setBirthday(birthday);
				set.setType("shengri");
				new SaveUserInfo().execute(set);
			}

		} else if (requestCode == requestCode_bbshengri
				&& resultCode == this.resultCode) {

			String birthday = intentData.getExtras().getString("date");

			if (!birthday.equals("")) {
				set.setBbbirthday(birthday);
				// The baby id of the cached user is sent along with the baby birthday.
				set.setBbid(((MyApplication) getApp()).getUser_2().getBbid());
				set.setType("bbshengri");
				new SaveUserInfo().execute(set);
			}

		} else if (requestCode == requestCode_chengshi
				&& resultCode == this.resultCode) {

			// The hometown picker also returns its value under the "date" key.
			String hometown = intentData.getExtras().getString("date");

			if (!hometown.equals("")) {

				set.setHometown(hometown);
				set.setType("chengshi");
				new SaveUserInfo().execute(set);
			}

		} else if (requestCode == requestCode_jieduan
				&& resultCode == Constants_xt.RESULT_BACK) {

			// No save is sent here. The whole profile is reloaded through GetUserInfo, which fills
			// every row again from the server reply.
			new GetUserInfo().execute(query);

		} else {
			// QQ 登录回调
			if (requestCode == 11101
					|| requestCode == 10102) {
				// Request codes 11101 and 10102 go to the Tencent SDK, which delivers the login
				// outcome to qqListener.
				Tencent.onActivityResultData(requestCode, resultCode,
						intentData, qqListener);
			}
			// 微博授权回调
			else {
				// Any other request goes to Weibo SSO, but only if a Weibo bind has already
				// created the handler; otherwise the result is dropped.
				if (wbSsoHandler != null) {
					wbSsoHandler.authorizeCallBack(requestCode, resultCode,
							intentData);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WeChat authorization response is parked in the application object, and onResume
		// picks it up when this activity is shown again.
		if (((MyApplication) getApp()).getResp() != null) {
			// 微信授权返回
			if (((MyApplication) getApp()).getResp().getType() == 1) {
				// Type 1 is treated as an auth response and cast to SendAuth.Resp. The parked
				// response is cleared right after reading, so a later resume does not exchange the
				// same code again.
				String weixinCode = ((SendAuth.Resp) (((MyApplication) getApp())
						.getResp())).code;
				((MyApplication) getApp()).setResp(null);
				if (StringUtils.isNotEmpty(weixinCode)) {
					// Constant.getCodeRequest turns the code into a token URL. WXGetAccessToken
					// exchanges it and chains to WXGetUserInfo, which then calls startSetExLogin.
					String tokenUrl = Constant
							.getCodeRequest(weixinCode);
					new WXGetAccessToken().execute(tokenUrl);
				} else {
					MyToast.makeTextShortTime(context, "微信授权失败");
				}

			}
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		initUI();
		// GetUserInfo.onPostExecute closes this progress dialog on both the success and the error
		// path.
		DialogUtil.getInstance().showPd(SettingActivity.this, "个人信息加载中...",
				false);
		// Both request objects get the member id from the cached user once here. Every later save
		// and reload reuses it.
		set.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		new GetUserInfo().execute(query);
		// The marker check only shows or hides version_flag. The full check, which can show the
		// update dialog, runs when the version row is tapped.
		int ver = getVersionCode(this);
		UpdateVersion version = new UpdateVersion();
		version.setUserId(((MyApplication) getApp()).getUser_2().getMemberid());
		version.setVersion(ver);
		new CheckVersionFlag().execute(version);

	}

	private void initUI() {
		version_flag = (ImageView) findViewById(R.id.version_flag);
		row_nicheng = (LinearLayout) findViewById(R.id.row_nicheng);
		row_jiduan = (LinearLayout) findViewById(R.id.row_jiduan);
		row_chengshi = (LinearLayout) findViewById(R.id.row_chengshi);
		row_shengri = (LinearLayout) findViewById(R.id.row_shengri);
		row_extend = (LinearLayout) findViewById(R.id.row_extend);
		row_yijian = (LinearLayout) findViewById(R.id.row_yijian);
		row_version = (LinearLayout) findViewById(R.id.row_version);
		row_bbshengri = (LinearLayout) findViewById(R.id.row_bbshengri);
		row_bbnicheng = (LinearLayout) findViewById(R.id.row_bbnicheng);
		row_bbxingbie = (LinearLayout) findViewById(R.id.row_bbxingbie);
		row_about = (LinearLayout) findViewById(R.id.row_about);
		row_qianming = (LinearLayout) findViewById(R.id.row_qianming);
		imageView_special_img = (RoundConerImage) findViewById(R.id.imageView_special_img);

		nicheng = (TextView) findViewById(R.id.nicheng);
		jiduan = (TextView) findViewById(R.id.jiduan);
		chengshi = (TextView) findViewById(R.id.chengshi);
		shengri = (TextView) findViewById(R.id.shengri);
		yijian = (TextView) findViewById(R.id.yijian);
		extend = (TextView) findViewById(R.id.extend);
		bbshengri = (TextView) findViewById(R.id.bbshengri);
		bbnicheng = (TextView) findViewById(R.id.bbnicheng);
		bbxingbie = (TextView) findViewById(R.id.bbxingbie);
		textView_bbshengri = (TextView) findViewById(R.id.textView_bbshengri);
		qianming = (TextView) findViewById(R.id.qianming);

		// Tapping the version row runs the full update check and hides the marker at once,
		// whatever the check finds.
		row_version.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
				version_flag.setVisibility(View.GONE);
			}
		});

		// Only members whose mtype is "0" get the avatar and profile rows wired. For other members
		// those rows do nothing, while feedback, binding, about and version work for everyone.
		if (((MyApplication) getApp()).getUser_2().getMtype().equals("0")) {
			imageView_special_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SettingActivity.this,
							CropPictureActivity.class);
					// 设置是否是正方形
					intent.putExtra("fixedRatio", true);
					// Asks the crop screen for a fixed-ratio 200 by 200 picture; the path comes
					// back in onActivityResult under "photo_path".
					intent.putExtra("width", 200);
					intent.putExtra("height", 200);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}
			});

			row_nicheng.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View view) {
					final EditText nc = new EditText(SettingActivity.this);
					nc.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
					nc.setTextAppearance(context,
							R.style.accountInputBorderNoMarginNoBg);
					// The field is seeded from the tag, which holds the raw stored nickname, not
					// from the label text, so an empty nickname starts as an empty field.
					nc.setText(nicheng.getTag() == null ? "" : nicheng.getTag()
							.toString());
					// At most 10 characters are allowed; the watcher below also rejects emoji.
					nc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
					nc.addTextChangedListener(new TextWatcher() {

						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							// Before each edit, the cursor end and the full text are saved for
							// restoring if the inserted chunk holds an emoji. This is skipped
							// while resetText is set, so the restore does not overwrite the saved
							// text.
							if (!resetText) {
								cursorPos = nc.getSelectionEnd();
								textBefore = s.toString();
							}

						}

						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

							if (!resetText) {
								// Only insertions of two or more chars are checked, since an emoji
								// takes two UTF-16 chars. For example, with the cursor at 3,
								// inserting 2 chars into a result of length 5 checks
								// s.subSequence(3, 5).
								if (count >= 2) {// emoji表情为2个字符
									if (cursorPos + count <= s.length()) {
										CharSequence input = s.subSequence(
												cursorPos, cursorPos + count);
										// 过滤emoji表情符号
										if (StringUtils.containsEmoji(input
												.toString())) {
											// resetText is raised before setText because setText
											// calls this watcher again at once. That nested call
											// skips the before-snapshot and lands in the else
											// branch below, which clears the flag, so exactly one
											// change is ignored.
											resetText = true;
											// 是表情符号则换回上一次输入的数据
											MyToast.makeTextShortTime(context,
													"不支持输入Emoji表情符号");
											nc.setText(textBefore);
											CharSequence text = nc.getText();
											// After restoring, the cursor goes to the end of the
											// text, not back to its old position.
											if (text instanceof Spannable) {
												Spannable spanText = (Spannable) text;
												Selection.setSelection(
														spanText, text.length());
											}
										}
									}
								}
							} else {
								resetText = false;
							}

						}

						public void afterTextChanged(Editable s) {

						}
					});
					AlertDialog.Builder builder;
					// With getSystemRelease() at 3.0 or above, the dialog uses the holo light
					// theme; otherwise it uses the default builder.
					if (getSystemRelease().floatValue() >= 3.0) {
						builder = new AlertDialog.Builder(context,
								AlertDialog.THEME_HOLO_LIGHT);
					} else {
						builder = new AlertDialog.Builder(context);
					}
					builder.setTitle("请输入昵称")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(nc)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d,
												int i) {
											// A save is sent only if the entry differs from the
											// label's current text. refresh updates the label and
											// tag once the server accepts the change.
											if (!nc.getText()
													.toString()
													.equals(nicheng
															.getText()
															.toString())) {
												set.setNickname(nc.getText()
														.toString());
												set.setType("nicheng");
												new SaveUserInfo()
														.execute(set);
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int i) {
											dialog.dismiss();
										}
									}).show();
				}
			});

			row_qianming.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View view) {
					// Works like the nickname editor: it is seeded from the tag and uses the same
					// emoji filter and shared fields, but it allows 20 characters and saves as
					// type "qianming".
					final EditText qm = new EditText(SettingActivity.this);
					qm.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
					qm.setTextAppearance(context,
							R.style.accountInputBorderNoMarginNoBg);
					qm.setText(qianming.getTag() == null ? "" : qianming
							.getTag().toString());
					qm.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

					qm.addTextChangedListener(new TextWatcher() {

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
							// The resetText, cursorPos and textBefore fields are shared with the
							// nickname watcher; only one dialog is open at a time.
							if (!resetText) {
								cursorPos = qm.getSelectionEnd();
								textBefore = s.toString();
							}
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

							if (!resetText) {
								if (count >= 2) {// emoji表情为2个字符
									if (cursorPos + count <= s.length()) {
										CharSequence input = s.subSequence(
												cursorPos, cursorPos + count);
										// 过滤emoji表情符号
										if (StringUtils.containsEmoji(input
												.toString())) {
											resetText = true;
											// 是表情符号则换回上一次输入的数据
											MyToast.makeTextShortTime(context,
													"不支持输入Emoji表情符号");
											qm.setText(textBefore);
											CharSequence text = qm.getText();
											if (text instanceof Spannable) {
												Spannable spanText = (Spannable) text;
												Selection.setSelection(
														spanText, text.length());

											}
										}
									}
								}
							} else {
								resetText = false;
							}

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});

					AlertDialog.Builder builder;
					if (getSystemRelease().floatValue() >= 3.0) {
						builder = new AlertDialog.Builder(context,
								AlertDialog.THEME_HOLO_LIGHT);
					} else {
						builder = new AlertDialog.Builder(context);
					}
					builder.setTitle("请输入签名")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(qm)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d,
												int i) {
											// Same unchanged-text check as for the nickname,
											// compared against the signature label.
											if (!qm.getText().toString()
													.equals(qianming.getText().toString())) {
												set.setDescribe(qm.getText()
														.toString());
												set.setType("qianming");
												new SaveUserInfo()
														.execute(set);
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int i) {
											dialog.dismiss();
										}
									}).show();
				}
			});
			row_jiduan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SettingActivity.this,
							StateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "setting");
					// The stage screen gets "setting" as its flag and the current stage from the
					// tag. Its result triggers a full reload rather than a save.
					bundle.putString("jieduan", jiduan.getTag() == null ? ""
							: jiduan.getTag().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode_jieduan);
				}
			});

			row_shengri.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// DataActivity gets the stored birthday, the title, range "old", yearDiff 60
					// and scrolling off. The chosen date comes back under "date".
					Intent intent = new Intent(SettingActivity.this,
							DataActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("selectDate",
							shengri.getTag() == null ? "" : shengri.getTag()
									.toString());
					bundle.putString("title", "选择生日");
					bundle.putString("rabge", "old");
					bundle.putInt("yearDiff", 60);
					bundle.putBoolean("scroll", false);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode_shengri);
				}
			});

			row_bbshengri.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SettingActivity.this,
							DataActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(
							"selectDate",
							bbshengri.getTag() == null ? "" : bbshengri
									.getTag().toString());
					bundle.putString("title", "选择"
							+ textView_bbshengri.getText().toString());
					// The picker bounds depend on the gestate mapped through
					// mapBABY_EXPECTED_FLIP. "yun_h" gives a "new" range ending at a computed date
					// with yearDiff 2, "yun_y" gives an "old" range with yearDiff 6, and any other
					// value sends no range extras.
					if (Constant.mapBABY_EXPECTED_FLIP.get(((MyApplication) getApp())
							.getUser_2().getGestate()).equals("yun_h")) {
						bundle.putString("rabge", "new");
						// DateUtil.getDateToNow returns a long whose decimal digits are split
						// 4-2-2 and joined with hyphens, so digits 12345678 would become
						// "1234-56-78". The value needs at least eight digits for the substrings.
						long latestDueDate = DateUtil.getDateToNow(280 - 1, 3, 8);
						String date = String.valueOf(latestDueDate);
						date = date.substring(0, 4) + "-"
								+ date.substring(4, 6) + "-"
								+ date.substring(6, 8);
						bundle.putString("rabgeDate", date);
						bundle.putInt("yearDiff", 2);

					} else if (Constant.mapBABY_EXPECTED_FLIP.get(((MyApplication) getApp())
							.getUser_2().getGestate()).equals("yun_y")) {
						bundle.putString("rabge", "old");
						bundle.putInt("yearDiff", 6);

					}
					bundle.putBoolean("scroll", false);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode_bbshengri);
				}
			});

			row_bbxingbie.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							SettingActivity.this);
					final String[] items = { "男宝宝", "女宝宝" };
					// The pre-selected index is the stored sex minus one: tag "1" checks the first
					// item and "2" the second. With no tag the index becomes 2, past both items.
					builder.setSingleChoiceItems(
							items,
							(bbxingbie.getTag() != null ? Integer.valueOf(
									bbxingbie.getTag().toString()).intValue()
									: 3) - 1, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// Choosing the sex that is already stored sends nothing,
										// but the dialog is still dismissed below.
										if (bbxingbie.getTag() != null
												&& bbxingbie.getTag()
														.toString().equals("1")) {
											break;
										}
										set.setBbsex("1");
										set.setBbid(((MyApplication) getApp())
												.getUser_2().getBbid());
										set.setType("bbxingbie");
										new SaveUserInfo().execute(set);
										break;
									case 1:
										if (bbxingbie.getTag() != null
												&& bbxingbie.getTag()
														.toString().equals("2")) {
											break;
										}
										set.setBbsex("2");
										set.setBbid(((MyApplication) getApp())
												.getUser_2().getBbid());
										set.setType("bbxingbie");
										new SaveUserInfo().execute(set);
										break;
									}
									dialog.dismiss();

								}
							});
					builder.show();

				}

			});

			row_chengshi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SettingActivity.this,
							HomeTownActivity.class);
					Bundle bundle = new Bundle();
					// The hometown screen is seeded with the stored hometown from the tag; its
					// choice returns under the "date" extra.
					bundle.putString("hometown",
							chengshi.getTag() == null ? "" : chengshi.getTag()
									.toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode_chengshi);
				}
			});
		}

		row_yijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingActivity.this,
						OpinionActivity.class);
				startActivity(intent);
			}
		});

		row_extend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						SettingActivity.this);
				final String[] items = { "QQ", "微信", "微博" };
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// QQ binding always ends in a fresh login. With a valid session the
							// SDK logs out first, so the listener receives new token and openid
							// values.
							if (!((MyApplication) getApp()).getTencent()
									.isSessionValid()) {
								((MyApplication) getApp()).getTencent()
										.login(SettingActivity.this, "all",
												qqListener);
							} else {
								((MyApplication) getApp()).getTencent()
										.logout(SettingActivity.this);
								((MyApplication) getApp()).getTencent().login(
										SettingActivity.this, "all", qqListener);
							}
							break;
						case 1:
							// The WeChat request goes out through the WeChat API. Its response is
							// not delivered here; onResume later reads it from the application
							// object.
							if (((MyApplication) getApp()).getWeixinApi()
									.isWXAppInstalled()) {
								final SendAuth.Req req = new SendAuth.Req();
								req.scope = "snsapi_userinfo";
								req.state = "diandi_wx_login";
								((MyApplication) getApp()).getWeixinApi()
										.sendReq(req);
							} else {
								MyToast.makeTextShortTime(context,
										"没有找到微信客户端，请安装后重试");
							}
							break;
						case 2:

							// The handler is built once and reused, so onActivityResult can
							// forward the SSO callback to the same instance that started the
							// authorization.
							if (wbSsoHandler == null) {
								wbSsoHandler = new SsoHandler(
										SettingActivity.this,
										((MyApplication) getApp())
												.getWbAuthInfo());
							}
							wbSsoHandler.authorize(new AuthListener());
							break;

						}

					}
				});
				builder.show();

			}
		});

		row_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Fills the rows from a freshly loaded user. Tags always get the raw value, but text is
	 * replaced only when the value is non-empty, so empty fields keep the layout's own text. The
	 * getters used with equals must return non-null strings.
	 */
	private void initData(LoginUser user) {
		ImageUtil.getBitmap(imageView_special_img, user.getAvatar());
		nicheng.setTag(user.getNickname());
		if (!user.getNickname().equals("")) {
			nicheng.setText(user.getNickname());
		}

		jiduan.setTag(user.getGestate());
		if (!user.getGestate().equals("")) {
			jiduan.setText(user.getGestate());
		}

		chengshi.setTag(user.getHometown());
		if (!user.getHometown().equals("")) {
			chengshi.setText(user.getHometown());
		}

		shengri.setTag(user.getBirthday());
		if (!user.getBirthday().equals("")) {
			shengri.setText(user.getBirthday());
		}

		// The baby birthday row appears only when an expected date exists. Its label reads due
		// date for "yun_h" gestate and baby birthday otherwise; the same flip map sets the picker
		// range in the row's click handler.
		if (!user.getExpected().equals("")) {
			if (Constant.mapBABY_EXPECTED_FLIP.get(user.getGestate()).equals(
					"yun_h")) {
				textView_bbshengri.setText("预产期");
			} else {
				textView_bbshengri.setText("宝宝生日");
			}
			row_bbshengri.setVisibility(View.VISIBLE);
			bbshengri.setTag(user.getExpected());
			bbshengri.setText(user.getExpected());
		} else {
			row_bbshengri.setVisibility(View.GONE);
		}
		// The sex row is shown only when a sex is stored, and mapBABY_SEX turns the stored code
		// into the label text.
		if (!user.getBbsex().equals("")) {
			row_bbxingbie.setVisibility(View.VISIBLE);
			bbxingbie.setTag(user.getBbsex());
			bbxingbie.setText(Constant.mapBABY_SEX.get(user.getBbsex()));
		} else {
			row_bbxingbie.setVisibility(View.GONE);
		}
		// The signature uses StringUtils.isNotEmpty rather than equals to decide whether to
		// replace the label text.
		qianming.setTag(user.getDescribe());
		if (StringUtils.isNotEmpty(user.getDescribe())) {
			qianming.setText(user.getDescribe());
		}

	}

	/**
	 * Applies a successful save, branching on the same type string SaveUserInfo used. Each branch
	 * updates the label and tag, copies the value into the application's user and writes that user
	 * to the cache. The "bbshengri" branch instead reloads the whole profile, which also redoes
	 * the baby row's label and visibility.
	 */
	private void refresh() {
		if (set.getType().equals("nicheng")) {
			nicheng.setText(set.getNickname());
			nicheng.setTag(set.getNickname());
			((MyApplication) getApp()).getUser_2().setNickname(set.getNickname());
			BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
					null);

		} else if (set.getType().equals("jieduan")) {
			jiduan.setText(set.getExpected());
			jiduan.setTag(set.getExpected());
			((MyApplication) getApp()).getUser_2().setExpected(set.getExpected());
			BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
					null);
		} else if (set.getType().equals("chengshi")) {
			chengshi.setText(set.getHometown());
			chengshi.setTag(set.getHometown());
			((MyApplication) getApp()).getUser_2().setHometown(set.getHometown());
			BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
					null);

		} else if (set.getType().equals("shengri")) {
			shengri.setText(set.getBirthday());
			shengri.setTag(set.getBirthday());
			((MyApplication) getApp()).getUser_2().setBirthday(set.getBirthday());
			BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
					null);

		} else if (set.getType().equals("bbshengri")) {
			new GetUserInfo().execute(query);

		} else if (set.getType().equals("bbxingbie")) {
			bbxingbie
					.setText(Constant.mapBABY_SEX.get(set.getBbsex()));
			bbxingbie.setTag(set.getBbsex());
			((MyApplication) getApp()).getUser_2().setBbsex(set.getBbsex());
			BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
					null);
		} else if (set.getType().equals("qianming")) {
			qianming.setText(set.getDescribe());
			qianming.setTag(set.getDescribe());
			((MyApplication) getApp()).getUser_2().setDescribe(set.getDescribe());
			BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
					null);
		}

	}

	/**
	 * Bound from the layout; it passes true and LoginActivity.class to the inherited quitDialog.
	 */
	public void quitApp(View view) {
		quitDialog(true, LoginActivity.class);
	}

	/**
	 * Sends the same request as the marker check in OnCreate_My, but CheckVersion reacts by
	 * showing the update dialog or a toast.
	 */
	private void checkUpdate() {

		int ver = getVersionCode(this);

		UpdateVersion version = new UpdateVersion();
		version.setUserId(((MyApplication) getApp()).getUser_2().getMemberid());
		version.setVersion(ver);
		new CheckVersion().execute(version);

	}

	/**
	 * 扩展绑定
	 */
	public void startSetExLogin(String apptype, String token, String nickname,
			String appavatar) {
		// A local QueryBean shadows the field, so binding never touches the file or image URL held
		// by the shared query.
		QueryBean query = new QueryBean();
		query.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		query.setApptype(apptype);
		query.setExtendToken(token);
		// Nickname and avatar are optional. Each provider path passes null when its profile lookup
		// fails, and the bind is then sent with the token alone.
		if (nickname != null)
			query.setNickname(nickname);
		if (appavatar != null)
			query.setAppavatar(appavatar);

		new SetExtendLogin().execute(query);
	}

	/**
	 * 获取微信个人信息
	 */
	private class WXGetUserInfo extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... ss) {
			// Returns the raw response body from the profile URL, or null when the request throws.
			String res = null;
			try {
				res = BusinessManager.getResultValueNoToken(ss[0], null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			if (res == null) {
				MyToast.makeTextShortTime(context, "获取微信信息异常");
				return;
			}
			try {
				JSONObject json = new JSONObject(res);
				// Nickname and avatar are sent together or not at all. If either is empty, or a
				// key is missing, the bind goes ahead with only the stored unionid.
				String nickname = (String) json.get("nickname");
				String headimgurl = (String) json.get("headimgurl");
				if (StringUtils.isNotEmpty(nickname)
						&& StringUtils.isNotEmpty(headimgurl)) {
					startSetExLogin("weixin", weixinOpenid, nickname,
							headimgurl);
				} else {
					startSetExLogin("weixin", weixinOpenid, null, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				startSetExLogin("weixin", weixinOpenid, null, null);
			}

		}
	}

	/**
	 * 获取微信登陆时的AccessToken
	 * 
	 */
	private class WXGetAccessToken extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... ss) {
			String res = null;
			try {
				res = BusinessManager.getResultValueNoToken(ss[0], null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			if (res == null) {
				MyToast.makeTextShortTime(context, "获取微信信息异常");
				return;
			}
			try {
				JSONObject json = new JSONObject(res);
				// A missing access_token, expires_in or unionid makes getString or getInt throw,
				// which ends in the same failure toast as empty values.
				String access_token = json.getString("access_token");
				int expires_in = json.getInt("expires_in");
				String unionid = json.getString("unionid");
				if (StringUtils.isNotEmpty(access_token)
						&& StringUtils.isNotEmpty(unionid)) {
					// The unionid, not an openid, is stored and later sent as the WeChat token of
					// the bind.
					weixinOpenid = unionid;
					String infoUrl = Constant.getUserInfo(access_token, unionid);
					new WXGetUserInfo().execute(infoUrl);
				} else {
					MyToast.makeTextShortTime(context, "微信授权失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MyToast.makeTextShortTime(context, "微信授权失败");
			}
		}

	}

	/**
	 * 设置扩展登陆
	 * 
	 */
	private class SetExtendLogin extends
			AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			// Runs the bind request off the main thread; if the call throws, the returned message
			// stays null.
			HttpMessage message = null;
			try {
				message = BusinessManager.setExtendLogin(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(context, "绑定账号异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// A reply of "1" confirms the bind and names the provider through mapAPPTYPE, "2"
			// means the account was already bound, and anything else shows the server's message.
			if (message.getCode() == "1") {
				String apptype = message.getQuery().getApptype();
				MyToast.makeTextShortTime(context, Constant.mapAPPTYPE.get(apptype) + "绑定成功");
			} else if (message.getCode() == "2") {
				MyToast.makeTextShortTime(context, "这个账号已经绑定过了哦");
			} else {
				MyToast.makeTextShortTime(context, message.getMsg());
			}
		}

	}

	// 第三方登录授权
	private class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// Only a valid session goes on. The token is saved with AccessTokenKeeper, and its uid
			// becomes the token of the bind.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(SettingActivity.this,
						mAccessToken);
				final String uid = mAccessToken.getUid();

				/**
				 * 微博提供 了SDK 简单封装的 如 获取个人信息、评论、转发等。 也可直接使用 asyncHttpClient 来根据API
				 * 自己拼接参数发送请求 这里只简单的使用了 获取用户信息的 方法 请用户根据实际业务选择对应接口
				 */
				String appkey = "YOUR_WEIBO_APP_KEY";
				UsersAPI mUsersAPI = new UsersAPI(SettingActivity.this,
						appkey, mAccessToken);
				// The profile lookup is optional for binding. A parsed user supplies screen name
				// and avatar, an unparsed response or an exception still binds with the uid only,
				// and an empty response sends no bind.
				mUsersAPI.show(uid, new RequestListener() {
					@Override
					public void onComplete(String response) {
						if (!TextUtils.isEmpty(response)) {
							User user = User.parse(response);
							if (user != null) {
								final String username = user.screen_name;

								final String avatar = user.profile_image_url;
								startSetExLogin("weibo", uid, username, avatar);

							} else {
								startSetExLogin("weibo", uid, null, null);
							}

						}
					}

					@Override
					public void onWeiboException(WeiboException e) {
						e.printStackTrace();
						startSetExLogin("weibo", uid, null, null);
					}
				});
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				// The "code" value from the bundle is added to the failure toast.
				MyToast.makeTextShortTime(context, "微博授权失败" + code);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			MyToast.makeTextShortTime(context, "微博授权异常");
		}

		@Override
		public void onCancel() {
			MyToast.makeTextShortTime(context, "取消微博授权");
		}
	}

	private class QQUiListener implements IUiListener {

		@Override
		public void onCancel() {
			MyToast.makeTextShortTime(context, "取消登录");
		}

		@Override
		public void onComplete(Object response) {
			// A null or empty JSON response counts as failure before any keys are read.
			if (null == response) {
				MyToast.makeTextShortTime(context, "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				MyToast.makeTextShortTime(context, "登录失败");
				return;
			}
			try {
				// Token, expiry and openid must all be non-empty. They are set on the shared
				// Tencent instance so that the UserInfo request below uses this session.
				String token = jsonResponse.getString("access_token");
				String expires = jsonResponse.getString("expires_in");
				String openId = jsonResponse.getString("openid");
				if (StringUtils.isNotEmpty(token)
						&& StringUtils.isNotEmpty(expires)
						&& StringUtils.isNotEmpty(openId)) {

					((MyApplication) getApp()).getTencent().setAccessToken(token,
							expires);
					((MyApplication) getApp()).getTencent().setOpenId(openId);

					QQToken qqToken = ((MyApplication) getApp()).getTencent()
							.getQQToken();
					UserInfo info = new UserInfo(context, qqToken);
					info.getUserInfo(new IUiListener() {

						@Override
						public void onError(UiError error) {
							startSetExLogin("qq",
									((MyApplication) getApp()).getTencent()
											.getOpenId(), null, null);
						}

						@Override
						public void onComplete(Object response) {
							JSONObject obj = (JSONObject) response;
							// When a nickname is present, the bind carries the nickname and the
							// figureurl_qq_2 avatar. A JSON error, or onError from the lookup,
							// binds with the openid only.
							boolean has = obj.has("nickname");
							try {
								if (has) {
									String nickname = obj.getString("nickname");
									String avatar = obj.getString("figureurl_qq_2");
									startSetExLogin("qq",
											((MyApplication) getApp()).getTencent()
													.getOpenId(), nickname, avatar);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								startSetExLogin("qq", ((MyApplication) getApp())
										.getTencent().getOpenId(), null, null);
							}

						}

						@Override
						public void onCancel() {

						}
					});

				}

			} catch (JSONException e) {
				e.printStackTrace();
				MyToast.makeTextShortTime(context, "QQ登录异常");
			}
		}

		@Override
		public void onError(UiError error) {
			MyToast.makeTextShortTime(context, "登录失败");
		}

	}

	/**
	 * 检测版本更新标记
	 * 
	 */
	private class CheckVersionFlag extends
			AsyncTask<UpdateVersion, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(UpdateVersion... versions) {
			HttpMessage message = null;
			try {
				message = BusinessManager.getLastAndroidVersion(versions[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(SettingActivity.this, "获取版本更新异常");

			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// The marker shows only for a "1" reply that carries a version with a non-empty URL;
			// every other reply hides it.
			if (message.getCode() == "1") {
				if (message.getVersion() != null
						&& !message.getVersion().getUrl().equals("")) {
					version_flag.setVisibility(View.VISIBLE);
				} else {
					version_flag.setVisibility(View.GONE);
				}
			} else {
				version_flag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 检测更新
	 * 
	 */
	private class CheckVersion extends
			AsyncTask<UpdateVersion, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(UpdateVersion... versions) {
			HttpMessage message = null;
			try {
				message = BusinessManager.getLastAndroidVersion(versions[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(SettingActivity.this, "获取版本更新异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// A version with a download URL opens showUpdateDialog. Otherwise, including for
			// replies other than "1", a toast says the app is current.
			if (message.getCode() == "1") {
				// Like the marker check, a reply without a version counts as no newer version.
				if (message.getVersion() != null
						&& !message.getVersion().getUrl().equals("")) {
					showUpdateDialog(message.getVersion());
				} else {
					MyToast.makeTextShortTime(SettingActivity.this, "当前版本已经是最新");
				}
			} else {
				MyToast.makeTextShortTime(SettingActivity.this, "当前版本已经是最新");
			}
		}
	}

	/**
	 * 上传头像
	 * 
	 */
	private class UploadImg extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				message = BusinessManager.uploadSaveImg(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(SettingActivity.this, "获取设置结果异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// The dialog opened when the photo came back is closed first, before the result is
			// checked.
			DialogUtil.getInstance().cancelPd();
			if (message.getCode() == "1") {
				String url = message.getImgUrl();
				// The returned URL replaces the avatar on screen and in the cached user, so the
				// new picture is kept after leaving this screen.
				query.setImgUrl(url);
				ImageUtil.getBitmap(imageView_special_img,
						query.getImgUrl());
				((MyApplication) getApp()).getUser_2().setAvatar(query.getImgUrl());
				BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
						null);
			} else {
				MyToast.makeTextShortTime(SettingActivity.this,
						message.getMsg());
			}
		}
	}

	/**
	 * 用户更新操作
	 * 
	 */
	private class SaveUserInfo extends
			AsyncTask<UserSet, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(UserSet... querys) {
			// Dispatches on the type set by the caller, each value mapping to one BusinessManager
			// call. An unknown type yields a local message with code "2" and "不正确的调用", which
			// onPostExecute shows as an error.
			HttpMessage message = null;
			try {
				if (querys[0].getType().equals("nicheng")) {
					message = BusinessManager
							.saveUserNickName(querys[0]);
				} else if (querys[0].getType().equals("jieduan")) {
					message = BusinessManager.saveUserStage(querys[0]);
				} else if (querys[0].getType().equals("chengshi")) {
					message = BusinessManager.saveUserCity(querys[0]);
				} else if (querys[0].getType().equals("shengri")) {
					message = BusinessManager.saveUserBirthday(querys[0]);
				} else if (querys[0].getType().equals("bbshengri")) {
					message = BusinessManager.saveBBextend(querys[0]);
				} else if (querys[0].getType().equals("bbxingbie")) {
					message = BusinessManager.saveBBSex(querys[0]);
				} else if (querys[0].getType().equals("qianming")) {
					message = BusinessManager.updateUserDescribe(querys[0]);
				} else {
					message = new HttpMessage();
					message.setCode("2");
					message.setMsg("不正确的调用");
				}
			} catch (Exception e) {
				MyToast.makeTextShortTime(SettingActivity.this, "获取设置结果异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// refresh runs only for a "1" reply and reads the shared set as it is when the task
			// finishes.
			if (message.getCode() == "1") {
				refresh();
			} else {
				MyToast.makeTextShortTime(SettingActivity.this,
						message.getMsg());
			}
		}
	}

	// 获取用户信息
	private class GetUserInfo extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... users) {
			HttpMessage message = null;
			try {
				message = BusinessManager.getUserInfo(users[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(context, "获取用户信息异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// Closes the loading dialog from OnCreate_My. Later reloads, after a stage or baby
			// birthday change, reach this line too.
			DialogUtil.getInstance().cancelPd();
			if (message.getCode() == "1") {
				((MyApplication) getApp()).setUser(message.getLoginUser());
				// The cache is written from getUser_2 right after setUser, and initData then fills
				// the rows from the message's own user object.
				BaseCacheUtil.putLoginUser(context, ((MyApplication) getApp()).getUser_2(),
						null);
				initData(message.getLoginUser());
			} else {
				MyToast.makeTextShortTime(context,
						message.getMsg());
			}
		}
	}
}
