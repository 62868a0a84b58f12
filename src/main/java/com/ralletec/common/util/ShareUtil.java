/*
 * Builds link-share requests for QQ, Qzone and WeChat from a URL, a title and an optional summary.
 * Each request goes to an SDK object held by MyApplication.getApp(), which must be a MyApplication
 * or the cast throws ClassCastException. The QQ paths attach Constant.SHARE_IMAGE_URL, while
 * WeChat attaches a bundled logo thumbnail.
 */
package com.ralletec.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.MyApplication;
import com.ralletec.common.Constant;
import com.ralletec.sameboy.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.gartetro.common.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/** 第三方分享 **/
public class ShareUtil {
 

	/**
	 * 分享到QQ
	 * @param url
	 * @param title
	 * @param summary
	 * @param activity
	 */
	public static void toQQ(String url, String title, String summary,
			Activity activity) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		// The summary is optional: when StringUtils.isNotEmpty rejects it, the key is left out
		// rather than stored, so the share carries only the title.
		if(StringUtils.isNotEmpty(summary)){
			params.putString("summary", summary);
		}
		params.putString("targetUrl", url);
		params.putString("imageUrl", Constant.SHARE_IMAGE_URL);
		params.putString("appName", "同龄圈");
		
		((MyApplication) MyApplication.getApp()).getTencent().shareToQQ(activity, params, new BaseUiListener());
	}
	
	/**
	 * 分享到QQ空间(Z)
	 * @param url
	 * @param title
	 * @param summary
	 * @param activity
	 */
	public static void toQzone(String url, String title, String summary,
			Activity activity) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		if(StringUtils.isNotEmpty(summary)){
			params.putString("summary", summary);
		}
		params.putString("targetUrl", url);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(Constant.SHARE_IMAGE_URL);
		
		// Unlike toQQ, Qzone takes imageUrl as a string list, here holding only the single share
		// image.
		params.putStringArrayList("imageUrl", imageUrls);
		
		((MyApplication) MyApplication.getApp()).getTencent().shareToQzone(activity, params, new BaseUiListener());
		
	}
	

	/**
	 * 分享到微信(朋友圈或会话接口)
	 * @param flag
	 * @param url
	 * @param title
	 * @param summary
	 * @param activity
	 */
	public static void towechat(int flag, String url, String title,
			String summary, Activity activity) {
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		if(StringUtils.isNotEmpty(summary)){
			msg.description = summary;
		}
		
		// The thumbnail is decoded from resources on every call and is not cached.
		Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), R.drawable.logo_share);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags each request, so shares made in different
		// milliseconds get distinct transaction strings.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only flag 0 selects a chat session; any other value, such as 1 or -1, posts to the
		// timeline.
		if(flag == 0){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		((MyApplication) MyApplication.getApp()).getWeixinApi().sendReq(req);
		
		
	}

	/** 收藏开关 **/
	private void selectShouCangLayout(LinearLayout layout, Boolean flag) {
		// flag is unboxed here, so it must not be null. Selected state is set on the layout and
		// each direct child, and nested views are not visited. ImageView children also switch
		// between share_collect_on_icon and share_collect_icon.
		layout.setSelected(flag);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ImageView) {
				if (flag) {
					v.setBackgroundResource(R.drawable.share_collect_on_icon);
				} else {
					v.setBackgroundResource(R.drawable.share_collect_icon);
				}
				v.setSelected(flag);
			} else if (v instanceof TextView) {
				v.setSelected(flag);
			}
		}
		
		
	}
	
	/**
	 * One new instance is passed to each QQ and Qzone share call as its result callback.
	 */
	private static class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			
		}

		protected void doComplete(JSONObject values) {
		}
	
		@Override
		public void onError(UiError e) {
			
		}

		@Override
		public void onCancel() {
			
		}

	}
}
