/*
 * Holds one server reply: code and msg, whichever payload the call filled (list, users, version,
 * image url, new-content flags, special topic), the raw text with its parsed JSONObject, and the
 * QueryBean that made the request. getTargetView reaches through that query to the view that
 * started the request. Fields the call did not fill stay null.
 */
package com.ralletec.base;

import android.view.View;

import com.gartetro.base.BaseBean;
import com.gartetro.bean.UpdateVersion;
import com.ralletec.bean.ExpertUser;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 一次请求的结果(见 BusinessManager)。code：1成功，-1网络不通，其他见各调用处；
 * 调用处用 == 比较 code，所以 setCode 取字符串常量池里的那一个。
 */
public class HttpMessage {

	private String code;//结果代码
	private String msg;//提示信息
	/**
	 * Typed as BaseBean, so one field carries any list reply, such as Answer, Article or Comment
	 * items.
	 */
	private List<BaseBean> list;//返回的对象列表
	private LoginUser loginUser;//登录用户
	private ExpertUser expertUser;//专家资料
	private UpdateVersion version;//最新版本
	private String imgUrl;//上传图片的地址
	private String messageFlag;//1有新消息
	private String questionFlag;//1有新问题
	private String specialId;//新专题id
	private String specialTitle;//新专题名称
	/**
	 * The same reply is kept twice, as text here and as the parsed JSONObject in resultObj.
	 */
	private String resultJson;//返回原文
	private JSONObject resultObj;//返回原文的对象
	private QueryBean query;//请求参数
	private Object bean;//附带的对象
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		// null stays null; any other code is swapped for its interned copy, so a "1" parsed from
		// JSON becomes the same object as the literal "1".
		this.code = code == null ? null : code.intern();
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<BaseBean> getList() {
		return list;
	}
	public void setList(List<BaseBean> list) {
		this.list = list;
	}
	public LoginUser getLoginUser() {
		return loginUser;
	}
	public void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
	}
	public ExpertUser getExpertUser() {
		return expertUser;
	}
	public void setExpertUser(ExpertUser expertUser) {
		this.expertUser = expertUser;
	}
	public UpdateVersion getVersion() {
		return version;
	}
	public void setVersion(UpdateVersion version) {
		this.version = version;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getMessageFlag() {
		return messageFlag;
	}
	public void setMessageFlag(String messageFlag) {
		this.messageFlag = messageFlag;
	}
	public String getQuestionFlag() {
		return questionFlag;
	}
	public void setQuestionFlag(String questionFlag) {
		this.questionFlag = questionFlag;
	}
	public String getSpecialId() {
		return specialId;
	}
	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}
	public String getSpecialTitle() {
		return specialTitle;
	}
	public void setSpecialTitle(String specialTitle) {
		this.specialTitle = specialTitle;
	}
	public String getResultJson() {
		return resultJson;
	}
	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}
	public JSONObject getResultObj() {
		return resultObj;
	}
	public void setResultObj(JSONObject resultObj) {
		this.resultObj = resultObj;
	}
	public QueryBean getQuery() {
		return query;
	}
	public void setQuery(QueryBean query) {
		this.query = query;
	}
	public Object getBean() {
		return bean;
	}
	public void setBean(Object bean) {
		this.bean = bean;
	}
	/** 请求参数里的 targetView */
	public View getTargetView() {
		// Returns null when no query is attached, instead of throwing.
		return query == null ? null : query.getTargetView();
	}
}
