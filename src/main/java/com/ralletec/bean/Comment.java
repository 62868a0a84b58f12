/*
 * Serializable bean for one comment on an answer, with the commenter's id, nickname and avatar
 * next to the text. addTime stays the server's string and is never parsed into a date. Unlike
 * Answer.content, content carries no HTML note.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 回答下的一条评论。
 */
public class Comment extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//评论id
	private String createrId;//评论者id
	private String createrName;//评论者昵称
	private String createrAvatar;//评论者头像
	private String addTime;//时间
	private String content;//内容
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
}
