/*
 * Serializable article bean used for both list and detail replies. List replies fill id, title,
 * category, author and img. content, viewCount, concern and url come with the detail, so list
 * items can carry them as null.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 一篇文章：列表只用到 id、标题、分类、作者和图片，详情还有正文。
 */
public class Article extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//文章id
	/**
	 * The title is HTML as well, so like content it needs Html parsing before display.
	 */
	private String title;//标题(HTML)
	private String category;//分类
	private String author;//作者
	private String img;//图片地址
	/**
	 * Kept as a string; parse it before doing arithmetic.
	 */
	private String viewCount;//浏览数
	private String content;//正文(HTML)
	private String concern;//1已收藏
	private String url;//分享地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getViewCount() {
		return viewCount;
	}
	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getConcern() {
		return concern;
	}
	public void setConcern(String concern) {
		this.concern = concern;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
