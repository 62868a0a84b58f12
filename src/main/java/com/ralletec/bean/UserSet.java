/*
 * Carries one member's profile together with one baby's details in thirteen String fields, so a
 * single object can hold both and be serialized or passed as a whole. Values go in and out
 * unchanged through getters and setters. Nothing links bbid to memberid or checks that the fields
 * agree.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

public class UserSet extends BaseBean implements Serializable {


	/**
	 * Left at 1L so instances serialized before a field change still deserialize, with any new
	 * fields null.
	 */
	private static final long serialVersionUID = 1L;
	private String bbid;//宝宝id
	private String memberid;//用户id
	private String nickname;//昵称
	/**
	 * All dates here, including expected, expectetime and bbbirthday, are plain Strings. Their
	 * format is whatever the caller supplies, and no parsing or range check happens.
	 */
	private String birthday;//用户生日
	private String hometown;//用户所在地
	private String describe;//个人简要介绍
	private String type;//类型
	private String expected;//预产期
	private String expectetime;//分娩时间
	private String bbname;//宝宝姓名
	private String bbbirthday;//宝宝生日
	/**
	 * Sex and relation values are stored unparsed, and no allowed set of values is enforced here.
	 */
	private String bbsex;//宝宝性别
	private String bbrelation;//宝宝关系
	public String getBbid() {
		return bbid;
	}
	public void setBbid(String bbid) {
		this.bbid = bbid;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getExpected() {
		return expected;
	}
	public void setExpected(String expected) {
		this.expected = expected;
	}
	public String getExpectetime() {
		return expectetime;
	}
	public void setExpectetime(String expectetime) {
		this.expectetime = expectetime;
	}
	public String getBbname() {
		return bbname;
	}
	public void setBbname(String bbname) {
		this.bbname = bbname;
	}
	public String getBbbirthday() {
		return bbbirthday;
	}
	public void setBbbirthday(String bbbirthday) {
		this.bbbirthday = bbbirthday;
	}
	public String getBbsex() {
		return bbsex;
	}
	public void setBbsex(String bbsex) {
		this.bbsex = bbsex;
	}
	public String getBbrelation() {
		return bbrelation;
	}
	public void setBbrelation(String bbrelation) {
		this.bbrelation = bbrelation;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	
}
