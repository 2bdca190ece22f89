/*
 * Serializable pair of strings, REF and SRC, for one image attached to a news article as held by
 * NewDetailEntity.
 */
package com.dravalio.bean;

import java.io.Serializable;

public class NewDetailImgEntity implements Serializable {
	private String REF;
	private String SRC;
	public String getREF() {
		return REF;
	}
	public void setREF(String ref) {
		REF = ref;
	}
	public String getSRC() {
		return SRC;
	}
	public void setSRC(String src) {
		SRC = src;
	}
	
}
