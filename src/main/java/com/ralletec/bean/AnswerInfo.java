/*
 * Serializable detail of one answer as the current user sees it: the answer text and author, the
 * question it belongs to, its counts, the user's own praise and concern state, and a share url. It
 * has no answer id of its own; questionId links it to its question.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 回答详情，含当前用户的赞同和收藏状态。
 */
public class AnswerInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String questionId;//问题id
	private String questionTitle;//问题标题
	private String createrId;//回答者id
	private String createrName;//回答者昵称
	private String createrAvatar;//回答者头像
	/**
	 * Uses the same type codes as Answer.createrMtype.
	 */
	private String createrMtype;//回答者类型，3为认证专家
	private String content;//回答内容(HTML)
	/**
	 * Counts arrive as strings; parse them, for example Integer.parseInt("12") gives 12, before
	 * adding or comparing.
	 */
	private String agreeCount;//赞同数
	private String commentCount;//评论数
	/**
	 * A three-way code, not a boolean, so changing a vote means storing another code instead of
	 * toggling.
	 */
	private String praise;//0未表态 1赞同 2反对
	private String concern;//1已收藏
	private String url;//分享地址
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
	public String getCreaterMtype() {
		return createrMtype;
	}
	public void setCreaterMtype(String createrMtype) {
		this.createrMtype = createrMtype;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAgreeCount() {
		return agreeCount;
	}
	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getPraise() {
		return praise;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public String getConcern() {
		return concern;
	}
	public void setConcern(String concern) {
		this.concern = concern;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
