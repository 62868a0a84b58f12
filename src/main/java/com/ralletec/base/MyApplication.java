/*
 * Application object that creates the Tencent, IWXAPI and AuthInfo instances once in onCreate and
 * hands them out through getters. It also holds the logged-in user, the last IWXAPI response, and
 * the shared music play list. Playback state sits in static fields: with state % 3, a state of 4
 * gives 1 (in order) and 3 gives 0 (single track).
 */
package com.ralletec.base;

import com.ralletec.bean.LoginUser;
import com.ralletec.bean.Music;
import com.ralletec.common.Constant;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：当前用户、第三方登录、音乐播放列表
 */
public class MyApplication extends BaseApplication {

	/**
	 * 是否正在播放
	 */
	public static boolean isPlay = false;
	/**
	 * 播放模式 state % 3：1、2 顺序播放，0 单曲播放
	 */
	public static int state = 1;
	/**
	 * 单曲播放时的位置
	 */
	public static int position = 0;

	private LoginUser user;
	private Tencent tencent;
	private IWXAPI weixinApi;
	private AuthInfo wbAuthInfo;
	/**
	 * 微信回调结果，由微信回调界面设置
	 */
	private BaseResp resp;
	/**
	 * getMusicTempList returns this same instance, so callers change the play list directly.
	 */
	private List<Music> musicTempList = new ArrayList<Music>();

	@Override
	public void onCreate() {
		super.onCreate();
		tencent = Tencent.createInstance(Constant.APPID_QQ, this);
		weixinApi = WXAPIFactory.createWXAPI(this, Constant.APPID_WEIXIN, true);
		weixinApi.registerApp(Constant.APPID_WEIXIN);
		wbAuthInfo = new AuthInfo(this, Constant.APPID_WEIBO, Constant.APP_WEIBO_REDIRECT_URL, Constant.APP_WEIBO_SCOPE);
	}

	public LoginUser getUser_2() {
		return user;
	}

	public void setUser(LoginUser user) {
		this.user = user;
	}

	public Tencent getTencent() {
		return tencent;
	}

	public IWXAPI getWeixinApi() {
		return weixinApi;
	}

	public AuthInfo getWbAuthInfo() {
		return wbAuthInfo;
	}

	public BaseResp getResp() {
		return resp;
	}

	public void setResp(BaseResp resp) {
		this.resp = resp;
	}

	public List<Music> getMusicTempList() {
		return musicTempList;
	}

	/**
	 * 把音乐加入播放列表，已在列表中的不再加入
	 * 
	 * @param music
	 * @param first
	 *            true：加在列表最前面
	 * @return 音乐在列表中的位置
	 */
	public int addMusic(Music music, boolean first) {
		for (int i = 0; i < musicTempList.size(); i++) {
			// Duplicates are found by id, not by object: another Music with a listed id returns
			// the existing index and leaves the list unchanged, whatever first says.
			if (musicTempList.get(i).getId().equals(music.getId())) {
				return i;
			}
		}
		if (first) {
			musicTempList.add(0, music);
			// Inserting at 0 moves every existing entry up one index.
			return 0;
		}
		musicTempList.add(music);
		// Appends at the end: with 3 items already listed, the new one gets index 3.
		return musicTempList.size() - 1;
	}
}
