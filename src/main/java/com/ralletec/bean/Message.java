/*
 * Plain data for one notification, with getters and setters. BusinessManager.getMessage and
 * getMyMessage build a list of these from the reply's result. Each declared field whose name
 * exactly matches a JSON key is set from that key, and every other field stays null.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 一条消息通知，actionType 见 Constant.MESSAGE_TYPE_*。
 */
public class Message extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Set from a JSON number or string alike; a number 15 is stored as "15".
	 */
	private String id;//消息id
	/**
	 * Kept as received text, so comparisons against constants must be string comparisons.
	 */
	private String actionType;//消息类型
	private String modelType;//对象类型，如 answer
	/**
	 * Matching is case-sensitive, so the reply key must be exactly answerId; a key answerid would
	 * leave this null.
	 */
	private String answerId;//回答id
	private String questionId;//问题id
	private String questionTitle;//问题标题
	private String title;//标题(HTML)
	/**
	 * Holds markup as received; nothing in this class strips or escapes tags before display.
	 */
	private String content;//内容(HTML)
	private String createrName;//发起人昵称
	private String avatar;//发起人头像
	private String invitationName;//邀请人昵称
	/**
	 * Stored as the server's text with no date parsing, so any formatting or sorting is done by
	 * callers.
	 */
	private String addTime;//时间
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getModelType() {
		return modelType;
	}
	public void setModelType(String modelType) {
		this.modelType = modelType;
	}
	public String getAnswerId() {
		return answerId;
	}
	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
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
	public String getCreaterName() {
		return createrName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getInvitationName() {
		return invitationName;
	}
	public void setInvitationName(String invitationName) {
		this.invitationName = invitationName;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
