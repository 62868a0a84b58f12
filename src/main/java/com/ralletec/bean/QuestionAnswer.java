/*
 * Flattens one question and one answer into a single record of ten String values. These are an id,
 * the question title, its creator's id, name and avatar, the matching four values for the answer,
 * and isexpert. Each value is stored and returned unchanged through its own getter and setter,
 * with no checks.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

public class QuestionAnswer extends BaseBean implements Serializable  {
 
	/**
	 * Kept at 1L so serialized copies survive added fields; any field absent from the stream
	 * deserializes as null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String questionTitle;
	/**
	 * Creator ids are Strings, so comparing a question's creator with an answer's creator must use
	 * equals, not ==.
	 */
	private String questionCreaterId;
	private String questionCreaterName;
	private String questionCreaterAvatar;
	private String answerCreaterId;
	private String answerCreaterName;
	private String answerCreaterAvatar;
	private String answerTitle;
	/**
	 * isexpert is a String, not a boolean, so any flag value is stored unparsed and callers decide
	 * what counts as true.
	 */
	private String isexpert;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getQuestionCreaterId() {
		return questionCreaterId;
	}
	public void setQuestionCreaterId(String questionCreaterId) {
		this.questionCreaterId = questionCreaterId;
	}
	public String getQuestionCreaterName() {
		return questionCreaterName;
	}
	public void setQuestionCreaterName(String questionCreaterName) {
		this.questionCreaterName = questionCreaterName;
	}
	public String getQuestionCreaterAvatar() {
		return questionCreaterAvatar;
	}
	public void setQuestionCreaterAvatar(String questionCreaterAvatar) {
		this.questionCreaterAvatar = questionCreaterAvatar;
	}
	public String getAnswerCreaterId() {
		return answerCreaterId;
	}
	public void setAnswerCreaterId(String answerCreaterId) {
		this.answerCreaterId = answerCreaterId;
	}
	public String getAnswerCreaterName() {
		return answerCreaterName;
	}
	public void setAnswerCreaterName(String answerCreaterName) {
		this.answerCreaterName = answerCreaterName;
	}
	public String getAnswerCreaterAvatar() {
		return answerCreaterAvatar;
	}
	public void setAnswerCreaterAvatar(String answerCreaterAvatar) {
		this.answerCreaterAvatar = answerCreaterAvatar;
	}
	public String getAnswerTitle() {
		return answerTitle;
	}
	public void setAnswerTitle(String answerTitle) {
		this.answerTitle = answerTitle;
	}
	public String getIsexpert() {
		return isexpert;
	}
	public void setIsexpert(String isexpert) {
		this.isexpert = isexpert;
	}
	
	
}
