/*
 * Carries one request's parameters, and each caller sets only the fields its endpoint reads.
 * BusinessManager.send stores this same object on the reply through setQuery, so a handler can
 * read targetView, bean or page back for the request it answers. Fields are turned into form parts
 * by reflection on this class's own declared fields, so a field's name is its part name. A value
 * is written only if it is a String, a Number or a File.
 */
package com.ralletec.bean;

import android.view.View;

import java.io.File;

/**
 * 请求参数：非空的字段按字段名作为表单项发给服务器(见 BusinessManager)；
 * targetView 和 bean 只在本地用，不发送。
 */
public class QueryBean {

	private String memberid;//用户id
	private String phone;//手机号
	private String password;//密码
	private String newpassword;//新密码
	private String verifycode;//验证码
	/**
	 * An int, not an Integer: post boxes it to a Number, so num is sent on every QueryBean
	 * request, as 0 when never set.
	 */
	private int num;//每页条数
	/**
	 * Sent even when unset, as page=0, for the same reason as num; callers paging from the first
	 * page set it to 1 themselves.
	 */
	private int page;//页码，从1开始
	/**
	 * BusinessManager.search compares this with "special": an equal value picks Special as the
	 * item class, and any other value, null included, picks Question.
	 */
	private String order;//排序或类型，见各调用处
	private String type;//操作类型
	private String keyword;//搜索关键字
	private String content;//内容
	private String questionid;//问题id
	private String answerid;//回答id
	private String articleid;//文章id
	private String specialid;//专题id
	private String specialname;//专题名称
	private String commentid;//评论id
	private String commentmemberid;//被回复的评论者id
	private String receiveid;//接收者id
	private String invitememberid;//被邀请者id
	/**
	 * Part names follow field names exactly, so this goes out as categoryId in mixed case while
	 * most other parts are lower case.
	 */
	private String categoryId;//音乐分类id
	/**
	 * Boxed, so a stage is sent when set and left out when null, unlike num and page.
	 */
	private Integer stageid;//阶段id
	private String extendToken;//第三方账号标识
	private String apptype;//第三方类型：qq、weibo、weixin
	private String nickname;//第三方昵称
	private String appavatar;//第三方头像
	private String checkDate;//上次查看时间
	private String info;//天数序号
	private String sex;//宝宝性别
	private String mtype;//用户类型
	private String ip;//IP地址
	private String imgUrl;//图片地址
	/**
	 * post writes a File as a file part with its file name and raw bytes. If the file cannot be
	 * read, the whole request returns the fallback JSON, which send turns into code "-1".
	 */
	private File file;//上传的图片
	/**
	 * A View is not a String, Number or File, so post never writes this field, even when it is
	 * set.
	 */
	private View targetView;//触发请求的控件
	/**
	 * post sends this only when the value happens to be a String or Number, as a part named bean;
	 * any other object is skipped.
	 */
	private Object bean;//附带的对象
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
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNewpassword() {
		return newpassword;
	}
	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
	public String getVerifycode() {
		return verifycode;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getQuestionid() {
		return questionid;
	}
	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}
	public String getAnswerid() {
		return answerid;
	}
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}
	public String getArticleid() {
		return articleid;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	public String getSpecialid() {
		return specialid;
	}
	public void setSpecialid(String specialid) {
		this.specialid = specialid;
	}
	public String getSpecialname() {
		return specialname;
	}
	public void setSpecialname(String specialname) {
		this.specialname = specialname;
	}
	public String getCommentid() {
		return commentid;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public String getCommentmemberid() {
		return commentmemberid;
	}
	public void setCommentmemberid(String commentmemberid) {
		this.commentmemberid = commentmemberid;
	}
	public String getReceiveid() {
		return receiveid;
	}
	public void setReceiveid(String receiveid) {
		this.receiveid = receiveid;
	}
	public String getInvitememberid() {
		return invitememberid;
	}
	public void setInvitememberid(String invitememberid) {
		this.invitememberid = invitememberid;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public Integer getStageid() {
		return stageid;
	}
	public void setStageid(Integer stageid) {
		this.stageid = stageid;
	}
	public String getExtendToken() {
		return extendToken;
	}
	public void setExtendToken(String extendToken) {
		this.extendToken = extendToken;
	}
	public String getApptype() {
		return apptype;
	}
	public void setApptype(String apptype) {
		this.apptype = apptype;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAppavatar() {
		return appavatar;
	}
	public void setAppavatar(String appavatar) {
		this.appavatar = appavatar;
	}
	public String getCheckDate() {
		return checkDate;
	}
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public View getTargetView() {
		return targetView;
	}
	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}
	public Object getBean() {
		return bean;
	}
	public void setBean(Object bean) {
		this.bean = bean;
	}
}
