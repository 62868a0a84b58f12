/*
 * One music entry built by BusinessManager.getMusicList, which sets each field from the JSON key
 * of the same name.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 一首音乐。
 */
public class Music extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//音乐id
	private String title;//名称
	/**
	 * Stays text such as 03:25; nothing here converts it to seconds.
	 */
	private String length;//时长，如 03:25
	private String tencentUrl;//播放地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getTencentUrl() {
		return tencentUrl;
	}
	public void setTencentUrl(String tencentUrl) {
		this.tencentUrl = tencentUrl;
	}
}
