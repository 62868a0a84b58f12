/*
 * Detail of one question, built by BusinessManager.getQuestionInfo and also used as the item type
 * of SpecialInfo.questions. Because getQuestionInfo passes a type, even a single result object
 * arrives as a one-item list in the HttpMessage, and this instance is that list's only element.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 问题详情，含当前用户的收藏和回答状态。
 */
public class QuestionInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//问题id
	private String specialId;//专题id
	private String createrStage;//提问者阶段
	private String title;//标题(HTML)
	private String content;//内容(HTML)
	private String addTime;//时间
	/**
	 * Counts are text such as "8", not numbers; parse before doing arithmetic on them.
	 */
	private String focusCount;//收藏数
	private String answerCount;//回答数
	/**
	 * Per-user flags; compare as text, since a JSON 1 becomes "1".
	 */
	private String concern;//1已收藏
	private String isanswer;//1已回答
	/**
	 * Stored as given, with no validation or encoding here.
	 */
	private String shareUrl;//分享地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSpecialId() {
		return specialId;
	}
	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}
	public String getCreaterStage() {
		return createrStage;
	}
	public void setCreaterStage(String createrStage) {
		this.createrStage = createrStage;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getFocusCount() {
		return focusCount;
	}
	public void setFocusCount(String focusCount) {
		this.focusCount = focusCount;
	}
	public String getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}
	public String getConcern() {
		return concern;
	}
	public void setConcern(String concern) {
		this.concern = concern;
	}
	public String getIsanswer() {
		return isanswer;
	}
	public void setIsanswer(String isanswer) {
		this.isanswer = isanswer;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
