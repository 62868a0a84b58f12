/*
 * Serializable bean for one answer in a question's detail, so it can travel in an Intent or
 * Bundle. Every field is a String, including agreeCount, which has to be parsed before any
 * arithmetic.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 问题详情里的一条回答。
 */
public class Answer extends BaseBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//回答id
	private String createrId;//回答者id
	private String createrName;//回答者昵称
	private String createrAvatar;//回答者头像
	private String createrMtype;//回答者类型，3为认证专家
	private String agreeCount;//赞同数
	/**
	 * HTML rather than plain text, so it goes through Html parsing, where MyImageGetter and
	 * ImageTagHandler can supply and link its images.
	 */
	private String content;//回答内容(HTML)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreaterId() {
		return createrId;
	}
	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}
	public String getCreaterName() {
		return createrName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getCreaterAvatar() {
		return createrAvatar;
	}
	public void setCreaterAvatar(String createrAvatar) {
		this.createrAvatar = createrAvatar;
	}
	public String getCreaterMtype() {
		return createrMtype;
	}
	public void setCreaterMtype(String createrMtype) {
		this.createrMtype = createrMtype;
	}
	public String getAgreeCount() {
		return agreeCount;
	}
	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
