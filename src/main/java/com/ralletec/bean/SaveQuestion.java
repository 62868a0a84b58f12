/*
 * Question form posted by BusinessManager.saveQuestion, sent as one part per non-null field, named
 * after the field.
 */
package com.ralletec.bean;

/**
 * 发布的问题。
 */
public class SaveQuestion {

	private String memberid;//用户id
	private String specialid;//专题id
	/**
	 * A String here, while QueryBean.stageid is an Integer; both reach the server as the same
	 * text, e.g. 4 and "4" both go out as 4.
	 */
	private String stageid;//阶段id
	private String title;//标题
	private String content;//内容(HTML)
	/**
	 * Must be set as text, e.g. "1"; a null value is left out of the form entirely.
	 */
	private String ispic;//1有图 2无图
	private String ip;//IP地址
	private String position;//位置
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getSpecialid() {
		return specialid;
	}
	public void setSpecialid(String specialid) {
		this.specialid = specialid;
	}
	public String getStageid() {
		return stageid;
	}
	public void setStageid(String stageid) {
		this.stageid = stageid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIspic() {
		return ispic;
	}
	public void setIspic(String ispic) {
		this.ispic = ispic;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
