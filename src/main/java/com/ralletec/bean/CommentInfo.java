/*
 * Serializable item shared by the my-answers and collected-answers lists, carrying the answer, its
 * question, its author and a review status. Both id and answerId identify the answer, and answerId
 * is the one the collected list fills, so code opening an answer has to read whichever field that
 * list filled.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 我的回答、收藏的回答列表里的一条回答。
 */
public class CommentInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//回答id
	private String answerId;//回答id(收藏列表)
	private String questionId;//问题id
	private String questionTitle;//问题标题
	private String createrId;//回答者id
	private String createrName;//回答者昵称
	private String createrAvatar;//回答者头像
	private String addTime;//时间
	/**
	 * HTML, like Answer.content.
	 */
	private String content;//回答内容(HTML)
	/**
	 * A review code held as a string; compare it with equals, for example "3".equals(status).
	 */
	private String status;//1待审核 2审核失败 3正常 4锁定
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
