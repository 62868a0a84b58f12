/*
 * One question row, as built by several list calls in BusinessManager, among them getQuestionList,
 * getMyQuestion, and search when order is not "special". Each field is set from the JSON key of
 * the same name. Every field is a String, so counts and flag codes arrive as their text, and
 * comparisons on them must be string comparisons.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 问题列表的一项。
 */
public class Question extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A JSON number id such as 42 is stored as "42".
	 */
	private String id;//问题id
	private String title;//标题
	private String specialId;//专题id
	private String specialName;//专题名称
	private String stage;//提问者阶段
	/**
	 * Compare with "1" as text; a JSON 1 is stored as "1", so an int comparison would not match.
	 */
	private String ispic;//1有图
	private String isexpert;//1专家回答过
	private String createrId;//提问者id
	private String createrName;//提问者昵称
	private String createrAvatar;//提问者头像
	private String addTime;//时间
	/**
	 * Text such as "12"; callers needing arithmetic must parse it and handle non-numeric values.
	 */
	private String answerCount;//回答数
	/**
	 * Markup as received. If the server sent a nested JSON object here, it would be kept as that
	 * object's JSON text, because String fields take the value's toString.
	 */
	private String answerContent;//最新回答(HTML)
	private String answerCreaterId;//回答者id
	/**
	 * Stored as received text; values outside the listed codes are kept unchanged.
	 */
	private String status;//1待审核 2审核失败 3正常 4锁定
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
	public String getSpecialId() {
		return specialId;
	}
	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}
	public String getSpecialName() {
		return specialName;
	}
	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getIspic() {
		return ispic;
	}
	public void setIspic(String ispic) {
		this.ispic = ispic;
	}
	public String getIsexpert() {
		return isexpert;
	}
	public void setIsexpert(String isexpert) {
		this.isexpert = isexpert;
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
	public String getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}
	public String getAnswerContent() {
		return answerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
	public String getAnswerCreaterId() {
		return answerCreaterId;
	}
	public void setAnswerCreaterId(String answerCreaterId) {
		this.answerCreaterId = answerCreaterId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
