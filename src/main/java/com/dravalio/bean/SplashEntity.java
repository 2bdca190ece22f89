/*
 * Serializable pair of a splash file name and its download URL, both null until their setters run.
 */
package com.dravalio.bean;

import java.io.Serializable;

public class SplashEntity implements Serializable {
	private String fileName;
	private String downloadUrl;
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String filename) {
		this.fileName = filename;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}	
}
