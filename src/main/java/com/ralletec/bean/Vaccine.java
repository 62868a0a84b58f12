/*
 * One row of the vaccination schedule, built by BusinessManager.toolsYiMiaoData and filled from
 * the JSON keys that match its field names.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 疫苗接种表的一项。
 */
public class Vaccine extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//疫苗id
	private String category;//疫苗名称
	private String describe;//说明
	/**
	 * age and date stay as received text; no date or month parsing happens here.
	 */
	private String age;//接种月龄
	private String date;//接种日期
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
