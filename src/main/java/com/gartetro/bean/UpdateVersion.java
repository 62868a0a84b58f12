/*
 * Carries a version check both ways: the caller fills userId and version for the request, and the
 * reply fills name, url, describe and must. BaseFragmentActivity.showMustUpdateDialog shows
 * describe and passes url and name to the download dialog.
 */
package com.gartetro.bean;

/**
 * 版本更新：请求时带 userId 和当前版本号，返回最新版本；url 为空表示没有更新。
 */
public class UpdateVersion {

	private String userId;//用户id
	/**
	 * An int, the same type as the versionCode that BaseFragmentActivity.getVersionCode returns;
	 * that method gives 0 when the package lookup fails.
	 */
	private int version;//当前版本号
	private String name;//文件名
	private String url;//下载地址
	private String describe;//更新说明
	private String must;//1强制更新
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getMust() {
		return must;
	}
	public void setMust(String must) {
		this.must = must;
	}
}
