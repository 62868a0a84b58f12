package com.gartetro.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.gartetro.base.BaseBean;

import java.io.File;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端全局变量或缓存工具类
 *
 */
public class BaseCacheUtil {
	/** 五种缓存方式 */
	public static final String LOGINUSER_FLAG = "LOGINUSER_FLAG";// 用户信息
	/**
	 * Keys within one store need not differ from keys in another; each kind of value has its own
	 * cache directory, so the same key may be used in several stores.
	 */
	public static final String IMAGE_FLAG = "IMAGE_FLAG";// 图片
	public static final String JSON_FLAG = "JSON_FLAG";// json
	public static final String JSONARRAY_FLAG = "JSONARRAY_FLAG";// jsonArray
	public static final String STRING_FLAG = "STRING_FLAG";// 字符串

	/**
	 * The directory name is fixed when this class is first loaded, from whatever PACKAGENAME holds
	 * then. If getRootDir runs afterwards and reassigns PACKAGENAME, these names keep the earlier
	 * value.
	 */
	private static final String ACache_User_Key = Constants_xt.PACKAGENAME
			+ "_loginUser";
	private static final String ACache_Image_Key = Constants_xt.PACKAGENAME
			+ "_image";
	private static final String ACache_Json_Key = Constants_xt.PACKAGENAME
			+ "_json";
	private static final String ACache_JsonArray_Key = Constants_xt.PACKAGENAME
			+ "_jsonarray";
	private static final String ACache_String_Key = Constants_xt.PACKAGENAME
			+ "_string";

	/** 用户信息 - 最大保存用户个数 */
	private final static int user_max_cache_size = 1;
	/** 用户信息 - 最大保存时间  秒 */
	private final static int user_max_cache_time = 10 * 24 * 60 * 60;
	/** 图片 - 最大保存数量  个*/
	private final static int image_max_cache_size = 100;
	/** 图片 - 最大保存时间  秒 */
	private final static int image_max_cache_time = 7 * 24 * 60 * 60;
	/** json - 最大保存数量 个 */
	private final static int json_max_cache_size = 10;
	/** json - 最大保存时间  秒 */
	private final static int json_max_cache_time = 24 * 60 * 60;
	/** jsonArray - 最大保存数量 个 */
	private final static int jsonarray_max_cache_size = 10;
	/** jsonArray - 最大保存时间  秒 */
	private final static int jsonarray_max_cache_time = 24 * 60 * 60;
	/** string - 最大保存数量 个 */
	private final static int string_max_cache_size = 100;
	/** string - 最大保存时间  秒 */
	private final static int string_max_cache_time = 10 * 24 * 60 * 60;

	/**
	 * Each store is created lazily and then reused for the life of the process. The size argument
	 * only matters on the first call, because later calls return the existing instance.
	 */
	private static ACache userACache;
	private static ACache imageACache;
	private static ACache jsonACache;
	private static ACache jsonArrayACache;
	private static ACache stringACache;

	/**
	 * Limits: 1000 * 1000 bytes in total and at most one entry by default. A later maxCacheSize is
	 * ignored once userACache exists.
	 */
	private static ACache getUserACache(Context context, Integer maxCacheSize) {
		if (userACache == null) {
			File cacheDir = new File(context.getCacheDir(), ACache_User_Key);
			userACache = ACache.get(cacheDir,
					1000 * 1000, maxCacheSize == null ? user_max_cache_size : maxCacheSize);// 最大1M
		}
		return userACache;
	}

	/**
	 * 放入登录的用户信息
	 *
	 * @param context
	 * @param user
	 * @param maxCacheTime
	 */
	public static void putLoginUser(Context context, BaseBean user,
			Integer maxCacheTime) {
		// The store is emptied before writing, so only one login user is ever kept, even if the
		// count limit were raised.
		clearUserCache(context);
		// A null maxCacheTime means 10 * 24 * 60 * 60 = 864000 seconds, which is ten days.
		getUserACache(context, null).put(LOGINUSER_FLAG, user,
				maxCacheTime == null ? user_max_cache_time : maxCacheTime);
	}

	/**
	 * 获取登录的用户信息
	 *
	 * @param context
	 * @return
	 */
	public static BaseBean getLoginUser(Context context) {
		// This returns whatever object is stored under LOGINUSER_FLAG, cast to BaseBean. Only
		// putLoginUser writes that key here.
		return (BaseBean) getUserACache(context, null)
				.getAsObject(LOGINUSER_FLAG);
	}

	/**
	 * 删除缓存
	 *
	 * @param context
	 */
	public static void removeLoginUser(Context context) {
		getUserACache(context, null).remove(LOGINUSER_FLAG);
	}

	/**
	 * 清除用户缓存
	 *
	 * @param context
	 */
	public static void clearUserCache(Context context) {
		getUserACache(context, null).clear();
	}

	/**
	 * Limits: 30 * 1000 * 1000 bytes and 100 images by default. Every caller passes null, so the
	 * defaults always apply.
	 */
	private static ACache getImageACache(Context context, Integer maxCacheSize) {
		if (imageACache == null) {
			File cacheDir = new File(context.getCacheDir(), ACache_Image_Key);
			imageACache = ACache.get(cacheDir,
					30 * 1000 * 1000, maxCacheSize == null ? image_max_cache_size
							: maxCacheSize);// 最大30M
		}
		return imageACache;
	}

	/**
	 * 放入图片缓存
	 *  @param context
	 * @param key
	 * @param bitmap
	 * @param maxCacheTime*/
	public static void putImage(Context context, String key, Bitmap bitmap,
			Integer maxCacheTime) {
		// A null maxCacheTime means 7 * 24 * 60 * 60 = 604800 seconds, which is seven days.
		getImageACache(context, null).put(key, bitmap,
				maxCacheTime == null ? image_max_cache_time : maxCacheTime);
	}

	/**
	 * 获取图片缓存
	 * @param context
	 * @param key
	 * @return
	 */
	public static Bitmap getImage(Context context, String key) {
		return getImageACache(context, null).getAsBitmap(key);
	}

	/**
	 * 删除图片缓存
	 * @param context
	 * @param key
	 */
	public static void removeImage(Context context, String key) {
		getImageACache(context, null).remove(key);
	}

	/**
	 * 清除图片缓存
	 * @param context
	 */
	public static void clearImageCache(Context context) {
		getImageACache(context, null).clear();
	}

	/**
	 * Limits: 1000 * 1000 bytes and 10 objects.
	 */
	private static ACache getJsonACache(Context context, Integer maxCacheSize) {
		if (jsonACache == null) {
			File cacheDir = new File(context.getCacheDir(), ACache_Json_Key);
			jsonACache = ACache.get(cacheDir,
					1000 * 1000, maxCacheSize == null ? json_max_cache_size
							: maxCacheSize);// 最大1M
		}
		return jsonACache;
	}

	/**
	 * 放入json缓存
	 * @param context
	 * @param key
	 * @param json
	 * @param maxCacheTime
	 */
	public static void putJson(Context context, String key, JSONObject json,
			Integer maxCacheTime) {
		// A null maxCacheTime means 86400 seconds, which is one day.
		getJsonACache(context, null).put(key, json,
				maxCacheTime == null ? json_max_cache_time : maxCacheTime);
	}

	/**
	 * 获取json缓存
	 * @param context
	 * @param key
	 * @return
	 */
	public static JSONObject getJson(Context context, String key) {
		return getJsonACache(context, null).getAsJSONObject(key);
	}

	/**
	 * 删除json缓存
	 * @param context
	 * @param key
	 */
	public static void removeJson(Context context, String key) {
		getJsonACache(context, null).remove(key);
	}

	/**
	 * 清除json缓存
	 * @param context
	 */
	public static void clearJsonCache(Context context) {
		getJsonACache(context, null).clear();
	}

	/**
	 * Limits: 1000 * 1000 bytes and 10 arrays.
	 */
	private static ACache getJsonArrayACache(Context context,
			Integer maxCacheSize) {
		if (jsonArrayACache == null) {
			File cacheDir = new File(context.getCacheDir(), ACache_JsonArray_Key);
			jsonArrayACache = ACache.get(cacheDir,
					1000 * 1000, maxCacheSize == null ? jsonarray_max_cache_size
							: maxCacheSize);// 最大1M
		}
		return jsonArrayACache;
	}

	/**
	 * 放入jsonArray缓存
	 * @param context
	 * @param key
	 * @param json
	 * @param maxCacheTime
	 */
	public static void putJsonArray(Context context, String key,
			JSONArray json, Integer maxCacheTime) {
		// A null maxCacheTime means 86400 seconds, which is one day.
		getJsonArrayACache(context, null).put(
				key,
				json,
				maxCacheTime == null ? jsonarray_max_cache_time : maxCacheTime);
	}

	/**
	 * 获取jsonArray缓存
	 * @param context
	 * @param key
	 * @return
	 */
	public static JSONArray getJsonArray(Context context,
			String key) {
		return getJsonArrayACache(context, null).getAsJSONArray(key);
	}

	/**
	 * 删除jsonArray缓存
	 * @param context
	 * @param key
	 */
	public static void removeJsonArray(Context context,
			String key) {
		getJsonArrayACache(context, null).remove(key);
	}

	/**
	 * 清除jsonArray缓存
	 * @param context
	 */
	public static void clearJsonArrayCache(Context context) {
		getJsonArrayACache(context, null).clear();
	}

	/**
	 * Limits: 1000 * 1000 bytes and 100 strings.
	 */
	private static ACache getStringACache(Context context, Integer maxCacheSize) {
		if (stringACache == null) {
			File cacheDir = new File(context.getCacheDir(), ACache_String_Key);
			stringACache = ACache.get(cacheDir,
					1000 * 1000, maxCacheSize == null ? string_max_cache_size
							: maxCacheSize);// 最大1M
		}
		return stringACache;
	}

	/**
	 * 放入字符串缓存
	 * @param context
	 * @param key
	 * @param value
	 * @param maxCacheTime
	 */
	public static void putString(Context context, String key, String value,
			Integer maxCacheTime) {
		// A null maxCacheTime means 864000 seconds, which is ten days.
		getStringACache(context, null).put(key, value,
				maxCacheTime == null ? string_max_cache_time : maxCacheTime);
	}

	/**
	 * 获取字符串缓存
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key) {
		return getStringACache(context, null).getAsString(key);
	}

	/**
	 * 删除字符串缓存
	 * @param context
	 * @param key
	 */
	public static void removeString(Context context, String key) {
		getStringACache(context, null).remove(key);
	}

	/**
	 * 清除字符串缓存
	 * @param context
	 */
	public static void clearStringCache(Context context) {
		getStringACache(context, null).clear();
	}

	/**
	 * 清除所有缓存
	 * @param context
	 */
	public static void clearAll(Context context) {
		// Calling this creates any store that has not been used yet, and then clears all five.
		clearUserCache(context);
		clearImageCache(context);
		clearJsonCache(context);
		clearJsonArrayCache(context);
		clearStringCache(context);
	}
}
