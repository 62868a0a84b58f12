/*
 * One user who can be invited to answer, built by getInviteMember and getInviteMemberBySearch.
 * Each field is filled from the JSON key of the same name, and a field with no matching key stays
 * null.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 可邀请回答的用户。
 */
public class ReqUser extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String memberid;//用户id
	private String mtype;//用户类型
	private String nickname;//昵称
	private String avatar;//头像
	private String describe;//个性签名
	/**
	 * Compare with "1" as a string; a missing key leaves this null, which matches no code.
	 */
	private String isanswer;//1已回答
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
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getIsanswer() {
		return isanswer;
	}
	public void setIsanswer(String isanswer) {
		this.isanswer = isanswer;
	}
}
