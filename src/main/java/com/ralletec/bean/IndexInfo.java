/*
 * Bundles one list of Question and two lists of Advert, gonggao and lunbotu, into one Serializable
 * object. Each setter stores the given list reference as is.
 */
package com.ralletec.bean;

import com.gartetro.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class IndexInfo  extends BaseBean implements Serializable {
	 
	private static final long serialVersionUID = 1L;
	private List<Question> questions;
	/**
	 * Both Advert lists share a type, so passing one in place of the other still compiles.
	 */
	private List<Advert> gonggao;
	private List<Advert> lunbotu;
	  
	public List<Question> getQuestions() {
		return questions;
	}
	
	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}
	
	public List<Advert> getGonggao() {
		return gonggao;
	}
	
	public void setGonggao(List<Advert> gonggao) {
		this.gonggao = gonggao;
	}
	
	public List<Advert> getLunbotu() {
		return lunbotu;
	}
	
	public void setLunbotu(List<Advert> lunbotu) {
		this.lunbotu = lunbotu;
	}
	
	
	 
}
