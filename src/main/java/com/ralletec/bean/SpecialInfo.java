/*
 * Topic detail built by getSpecialInfo, including three nested lists. When BusinessManager.value
 * fills it, contentArticles and articles become lists of Article, and questions becomes a list of
 * QuestionInfo, each item filled from its own JSON object. A single object where an array is
 * expected becomes a one-item list, and a JSON null leaves the field null. All other fields are
 * text, so the counts arrive as strings such as "3".
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 专题详情；百科页也用它：简介、分阶段内容、文章和问题。
 */
public class SpecialInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//专题id
	private String title;//名称
	private String img;//图片地址
	/**
	 * Markup as received; rendering and sanitising are left to callers.
	 */
	private String content;//介绍(HTML)
	/**
	 * Text such as "5", not a number.
	 */
	private String questionTodayCount;//今日问题数
	private String answerTodayCount;//今日回答数
	private String questionCount;//问题数
	private String answerCount;//回答数
	private String concern;//1已关注
	private String introduction;//百科简介(HTML)
	/**
	 * The declared generic type decides the item class; changing it to another bean changes which
	 * JSON keys are read from each entry.
	 */
	private List<Article> contentArticles;//百科分阶段内容
	private List<Article> articles;//相关文章
	/**
	 * Items are QuestionInfo, not Question, so only QuestionInfo's field names are read from each
	 * entry, and keys such as createrName are dropped.
	 */
	private List<QuestionInfo> questions;//相关问题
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getQuestionTodayCount() {
		return questionTodayCount;
	}
	public void setQuestionTodayCount(String questionTodayCount) {
		this.questionTodayCount = questionTodayCount;
	}
	public String getAnswerTodayCount() {
		return answerTodayCount;
	}
	public void setAnswerTodayCount(String answerTodayCount) {
		this.answerTodayCount = answerTodayCount;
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
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public List<Article> getContentArticles() {
		return contentArticles;
	}
	public void setContentArticles(List<Article> contentArticles) {
		this.contentArticles = contentArticles;
	}
	public List<Article> getArticles() {
		return articles;
	}
	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
	public List<QuestionInfo> getQuestions() {
		return questions;
	}
	public void setQuestions(List<QuestionInfo> questions) {
		this.questions = questions;
	}
}
