/*
 * ORMLite maps this class to the stage table, keyed by the ID column, with name stored under its
 * field name. It is also Serializable, so a whole stage record can be serialized.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 阶段缓存：sameboy.db 的 stage 表，name 为阶段列表的原文。
 */
@DatabaseTable(tableName = "stage")
public class Stage extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	@DatabaseField(columnName = "ID", id = true)
	private String id;//缓存id
	@DatabaseField
	private String name;//阶段列表原文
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
}
