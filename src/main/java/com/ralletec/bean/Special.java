/*
 * One topic item, built by getUserFocusSpecial and by search when QueryBean.order is "special".
 * Each field is set from the JSON key of the same name.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 专题列表的一项。
 */
public class Special extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//专题id
	private String title;//名称
	private String img;//图片地址
	/**
	 * Counts arrive as text, e.g. 30 becomes "30".
	 */
	private String questionCount;//问题数
	private String answerCount;//回答数
	/**
	 * Compare as text with "1"; a missing key leaves null.
	 */
	private String concern;//1已关注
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
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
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
}
