/*
 * Statistics for one user, built by both getUserExtend and getMemberInfo. The field names keep
 * underscores because fill matches JSON keys exactly: a reply key concern_special_count fills the
 * first field. Values stay text, e.g. 7 becomes "7".
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;

/**
 * 用户的统计数。
 */
public class UserExtend extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Renaming to camel case would stop this field from matching the reply key, and it would then
	 * stay null.
	 */
	private String concern_special_count;//关注的专题数
	private String collect_question_count;//收藏的问题数
	private String create_question_count;//提的问题数
	private String create_comment_count;//回答数
	public String getConcern_special_count() {
		return concern_special_count;
	}
	public void setConcern_special_count(String concern_special_count) {
		this.concern_special_count = concern_special_count;
	}
	public String getCollect_question_count() {
		return collect_question_count;
	}
	public void setCollect_question_count(String collect_question_count) {
		this.collect_question_count = collect_question_count;
	}
	public String getCreate_question_count() {
		return create_question_count;
	}
	public void setCreate_question_count(String create_question_count) {
		this.create_question_count = create_question_count;
	}
	public String getCreate_comment_count() {
		return create_comment_count;
	}
	public void setCreate_comment_count(String create_comment_count) {
		this.create_comment_count = create_comment_count;
	}
}
