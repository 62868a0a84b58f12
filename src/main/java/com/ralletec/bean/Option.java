/*
 * Feedback form posted by BusinessManager.feedBack. post sends each declared field as a form part
 * named after the field and leaves out any field that is null. The class has no static members, so
 * all ten fields are candidate parts, and all are Strings, so any field that is set is written.
 */
package com.ralletec.bean;

/**
 * 意见反馈。
 */
public class Option {

	/**
	 * Renaming any field here renames the form part the server receives, because the field name is
	 * used as the part name.
	 */
	private String memberid;//用户id
	private String phone;//联系电话
	private String content;//反馈内容
	private String softname;//软件名称
	private String softversion;//软件版本
	private String systemtype;//系统类型
	private String systemversion;//系统版本
	private String systemfbl;//分辨率
	private String systempp;//机型
	private String ip;//IP地址
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSoftname() {
		return softname;
	}
	public void setSoftname(String softname) {
		this.softname = softname;
	}
	public String getSoftversion() {
		return softversion;
	}
	public void setSoftversion(String softversion) {
		this.softversion = softversion;
	}
	public String getSystemtype() {
		return systemtype;
	}
	public void setSystemtype(String systemtype) {
		this.systemtype = systemtype;
	}
	public String getSystemversion() {
		return systemversion;
	}
	public void setSystemversion(String systemversion) {
		this.systemversion = systemversion;
	}
	public String getSystemfbl() {
		return systemfbl;
	}
	public void setSystemfbl(String systemfbl) {
		this.systemfbl = systemfbl;
	}
	public String getSystempp() {
		return systempp;
	}
	public void setSystempp(String systempp) {
		this.systempp = systempp;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
}
