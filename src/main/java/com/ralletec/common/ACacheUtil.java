/*
 * Keeps two disk caches under the app cache directory: one for the logged-in user, and one for
 * bitmaps keyed by the caller's string. Each is opened lazily on first use through ACache.get with
 * its own size and count limits. User entries expire after ten days and images after seven.
 */
package com.ralletec.common;

import android.graphics.Bitmap;

import com.ralletec.base.BaseApplication;
import com.ralletec.bean.LoginUser;

import java.io.File;

import org.afinal.simplecache.ACache;

/**
 * 缓存工具类
 */
public class ACacheUtil {
	private static final int user_max_cache_time = 60 * 60 * 24 * 10;// 缓存时间为10天
    private static final int user_max_cache_size = 1;// 最多缓存1个
    private static final String ACache_User_Key = "SameBoy_loginUser";
    private static final String ACache_Image_Key = "SameBoy_image";


    private static ACache userACache;
    public final static String LOGINUSER_FLAG = "LOGINUSER_FLAG";
	private static ACache getUserACache(){
		if(userACache == null){
			userACache = ACache.get(new File(BaseApplication.getApp().getCacheDir(), ACache_User_Key), 1000000, user_max_cache_size);
		}
		return userACache;
	}

	/**登录用户信息缓存存取删除*/

	public static void putLoginUser(LoginUser user){
		// Clearing first keeps at most one user in the cache, in line with its limit of one entry.
		clearUserCache();//只缓存一个用户的信息
		getUserACache().put(LOGINUSER_FLAG, user, user_max_cache_time);
	}

	public static LoginUser getLoginUser(){
		// Returns null when nothing is stored or the entry has expired; the cast assumes only
		// LoginUser objects are put under this key.
		return (LoginUser)getUserACache().getAsObject(LOGINUSER_FLAG);
	}
	
	public static void clearUserCache() {
        getUserACache().clear();
    }


    private static final int image_max_cache_time = 60 * 60 * 24 * 7;// 缓存时间为7天
    private static final int image_max_cache_size = 100;// 最多缓存100个
    private static ACache imageACache;
    public final static String IMAGE_FLAG = "IMAGE_FLAG";
    private static ACache getImageACache(){
        if(imageACache == null){
            imageACache = ACache.get(new File(BaseApplication.getApp().getCacheDir(), ACache_Image_Key), 20000000, image_max_cache_size);
        }
        return imageACache;
    }
    /**图片缓存存取删除*/
    public static void putImage(String key, Bitmap image){
        // The expiry is given in seconds: 60*60*24*7 = 604800.
        getImageACache().put(key,image,image_max_cache_time);
    }
    public static Bitmap getImage(String key){
        return getImageACache().getAsBitmap(key);
    }
    public static void clearImageCache() {
        getImageACache().clear();
    }

    public static void clearAll(){
        clearUserCache();
        clearImageCache();
    }

}
