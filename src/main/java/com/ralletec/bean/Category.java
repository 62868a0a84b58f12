/*
 * Serializable id, name and image triple. The same bean serves encyclopedia stages, columns and
 * music categories, so nothing in it tells which kind an instance is.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 分类：百科的阶段和栏目，或音乐分类。
 */
public class Category extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//分类id
	private String name;//名称
	private String img;//图片地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
