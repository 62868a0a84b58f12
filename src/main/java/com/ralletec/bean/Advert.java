/*
 * Holds one home-page entry, either a carousel image (isPic true, img set) or a text announcement.
 * url is the link target in both cases, and getName returns the announcement text.
 */
package com.ralletec.bean;

/**
 * 首页公告和轮播图的一项，由 TodayFragment 从首页数据里拼出。
 */
public class Advert {

	private String title;//公告文字
	private String url;//链接：http… 或 app://question/<id> 等
	private String img;//轮播图地址
	private boolean isPic;//是否轮播图
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public boolean getIsPic() {
		return isPic;
	}
	public void setIsPic(boolean isPic) {
		this.isPic = isPic;
	}
	/** 名称即公告文字 */
	public String getName() {
		return title;
	}
}
