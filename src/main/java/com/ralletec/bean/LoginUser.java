/*
 * Holds the signed-in account, its profile, the current stage and the alert flags as plain fields
 * with getters and setters, and is Serializable so a whole instance can be written out and read
 * back. Nothing here is annotated, so any JSON mapping goes by field name alone. If
 * BusinessManager.value builds this type from a JSON object, each declared field whose name is a
 * key is set: String fields get the value's text, step and stageId go through Integer.valueOf, and
 * categoryMusicList becomes a list of Category. Fields with no matching key stay null, or 0 for
 * step.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户：账号、资料、当前阶段和提醒；缓存在 ACache 里，启动时用 phone 和 password 重新登录。
 */
public class LoginUser extends BaseBean implements Serializable {

	/**
	 * Fixed at 1; changing it makes copies serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String memberid;//用户id
	private String phone;//手机号
	private String password;//密码
	private String nickname;//昵称
	private String avatar;//头像
	private String mtype;//用户类型：0普通 3认证专家
	private String describe;//个性签名
	/**
	 * A primitive int, so an unset value reads as 0, not null. When filled from JSON, the value
	 * must be an integer or numeric text such as "2", because Integer.valueOf is applied to its
	 * text. A JSON null cannot be stored in a primitive field.
	 */
	private int step;//2已设置阶段
	/**
	 * Boxed, unlike step, so a missing stage stays null; text "4" or number 4 from JSON both
	 * become 4.
	 */
	private Integer stageId;//阶段id
	private String stageName;//阶段名称
	/**
	 * Kept as text even when it holds a number: a JSON 120 is stored as "120", and callers must
	 * parse it before doing arithmetic.
	 */
	private String indexStage;//阶段内第几天
	private String stageDay;//距出生天数
	private String gestate;//备孕、怀孕或有宝宝
	private String countDay;//距出生的天数序号
	private String isAlert;//1显示宝宝出生
	/**
	 * Compare as text, e.g. "1", since numbers from JSON are stored as their string form.
	 */
	private String menstruationAlert;//1未设置月经 2需校正 3无
	private String birthAlert;//1显示延后一周
	private String bbid;//宝宝id
	private String bbsex;//宝宝性别：1男 2女
	private String birthday;//用户生日
	private String hometown;//所在地
	private String expected;//预产期或宝宝生日
	private String categoryMusicTitle;//音乐栏目标题
	private String categoryMusicAbout;//音乐栏目说明
	/**
	 * The declared element type lets BusinessManager.value see a ParameterizedType and build
	 * Category items. A single JSON object here becomes a one-item list.
	 */
	private List<Category> categoryMusicList;//音乐分类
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
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public Integer getStageId() {
		return stageId;
	}
	public void setStageId(Integer stageId) {
		this.stageId = stageId;
	}
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public String getIndexStage() {
		return indexStage;
	}
	public void setIndexStage(String indexStage) {
		this.indexStage = indexStage;
	}
	public String getStageDay() {
		return stageDay;
	}
	public void setStageDay(String stageDay) {
		this.stageDay = stageDay;
	}
	public String getGestate() {
		return gestate;
	}
	public void setGestate(String gestate) {
		this.gestate = gestate;
	}
	public String getCountDay() {
		return countDay;
	}
	public void setCountDay(String countDay) {
		this.countDay = countDay;
	}
	public String getIsAlert() {
		return isAlert;
	}
	public void setIsAlert(String isAlert) {
		this.isAlert = isAlert;
	}
	public String getMenstruationAlert() {
		return menstruationAlert;
	}
	public void setMenstruationAlert(String menstruationAlert) {
		this.menstruationAlert = menstruationAlert;
	}
	public String getBirthAlert() {
		return birthAlert;
	}
	public void setBirthAlert(String birthAlert) {
		this.birthAlert = birthAlert;
	}
	public String getBbid() {
		return bbid;
	}
	public void setBbid(String bbid) {
		this.bbid = bbid;
	}
	public String getBbsex() {
		return bbsex;
	}
	public void setBbsex(String bbsex) {
		this.bbsex = bbsex;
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
	public String getExpected() {
		return expected;
	}
	public void setExpected(String expected) {
		this.expected = expected;
	}
	public String getCategoryMusicTitle() {
		return categoryMusicTitle;
	}
	public void setCategoryMusicTitle(String categoryMusicTitle) {
		this.categoryMusicTitle = categoryMusicTitle;
	}
	public String getCategoryMusicAbout() {
		return categoryMusicAbout;
	}
	public void setCategoryMusicAbout(String categoryMusicAbout) {
		this.categoryMusicAbout = categoryMusicAbout;
	}
	public List<Category> getCategoryMusicList() {
		return categoryMusicList;
	}
	public void setCategoryMusicList(List<Category> categoryMusicList) {
		this.categoryMusicList = categoryMusicList;
	}
}
