/*
 * Serializable record of one video attached to a news article as listed by NewDetailEntity: REF
 * and SRC strings plus a Snapshot string, all null until their setters run.
 */
package com.dravalio.bean;

import java.io.Serializable;

public class NewDetailVideoEntity implements Serializable {
	private String REF;
	private String SRC;
	private String Snapshot;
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
	public String getSnapshot() {
		return Snapshot;
	}
	public void setSnapshot(String src) {
		Snapshot = src;
	}
	
}
