/*
 * Plain data holder of nine String values for one member record, set and read only through
 * matching getters and setters with no validation or defaults, so any field left unset stays null.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

public class ExpertUser extends BaseBean implements Serializable  {
 
	/**
	 * Fixed at 1L so Java serialization still accepts streams written before the fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String memberid;
	private String mtype;
	private String specialSkill;
	private String workExperience;
	private String winning;
	/**
	 * avatar is kept as a raw string, and nothing here checks its form.
	 */
	private String avatar;
	private String nickname;
	private String describe;
	/**
	 * vedioUrl is stored exactly as given, with no check that it forms a usable address.
	 */
	private String vedioUrl;
	
	
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	public String getSpecialSkill() {
		return specialSkill;
	}
	public void setSpecialSkill(String specialSkill) {
		this.specialSkill = specialSkill;
	}
	public String getWorkExperience() {
		return workExperience;
	}
	public void setWorkExperience(String workExperience) {
		this.workExperience = workExperience;
	}
	public String getWinning() {
		return winning;
	}
	public void setWinning(String winning) {
		this.winning = winning;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getVedioUrl() {
		return vedioUrl;
	}
	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}
	
	
}
