/*
 * Serializable row of the check schedule: a title, the pregnancy week as a string, and an HTML
 * description that needs Html parsing before display.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 产检时间表的一项。
 */
public class Check extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;//检查名称
	private String stage;//孕周
	private String describe;//说明(HTML)
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
