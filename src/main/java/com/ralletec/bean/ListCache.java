/*
 * ORMLite maps this class to the listcache table: id is the primary key in column ID, and json
 * uses its field name as its column, so each cache name holds one stored reply text.
 */
package com.ralletec.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 列表缓存：sameboy.db 的 listcache 表，id 为缓存名，json 为服务器返回的原文。
 */
@DatabaseTable(tableName = "listcache")
public class ListCache {

	@DatabaseField(columnName = "ID", id = true)
	private String id;//缓存名
	@DatabaseField
	private String json;//返回原文
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
}
