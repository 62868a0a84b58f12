/*
 * Plain data holder that pairs a list of Article objects with eight String values, each reached
 * only through its own getter and setter. Nothing is computed, checked or copied. It extends
 * BaseBean and is Serializable, so the whole set can be passed as one object.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class DayInfo extends BaseBean implements Serializable {
 
	/**
	 * Held at 1L so instances serialized before a field is added still deserialize, with any field
	 * missing from the stream coming back null.
	 */
	private static final long serialVersionUID = 1L;
	private List<Article> articleList;
	private String info;
	private String indexStage;
	/**
	 * The max and min bounds are stored as text, so nothing here parses them as numbers or checks
	 * that max is not below min.
	 */
	private String heightMax;
	private String heightMin;
	private String weightMax;
	private String weightMin;
	/**
	 * isAlert is a String, not a boolean, so any flag value is kept unparsed and readers decide
	 * what counts as set.
	 */
	private String isAlert;
	private String stagename;
	
	
	
	
	public List<Article> getArticleList() {
		return articleList;
	}
	public void setArticleList(List<Article> articleList) {
		this.articleList = articleList;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getHeightMax() {
		return heightMax;
	}
	public void setHeightMax(String heightMax) {
		this.heightMax = heightMax;
	}
	public String getHeightMin() {
		return heightMin;
	}
	public void setHeightMin(String heightMin) {
		this.heightMin = heightMin;
	}
	public String getWeightMax() {
		return weightMax;
	}
	public void setWeightMax(String weightMax) {
		this.weightMax = weightMax;
	}
	public String getWeightMin() {
		return weightMin;
	}
	public void setWeightMin(String weightMin) {
		this.weightMin = weightMin;
	}
	public String getStagename() {
		return stagename;
	}
	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
	public String getIndexStage() {
		return indexStage;
	}
	public void setIndexStage(String indexStage) {
		this.indexStage = indexStage;
	}
	public String getIsAlert() {
		return isAlert;
	}
	public void setIsAlert(String isAlert) {
		this.isAlert = isAlert;
	}
	
}
