/*
 * Serializable entry of the expert list. getDescribe builds the summary line from jobTitle and
 * workUnit.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 专家列表的一项；简介由职称和工作单位组成。
 */
public class Experts extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//专家id
	private String nickname;//昵称
	private String avatar;//头像
	private String jobTitle;//职称
	private String workUnit;//工作单位
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getWorkUnit() {
		return workUnit;
	}
	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}
	/** 简介：职称 工作单位 */
	public String getDescribe() {
		// Joins both parts with one space: "Professor" and "City Hospital" give "Professor City
		// Hospital", and a null part appears as the word null.
		return jobTitle + " " + workUnit;
	}
}
