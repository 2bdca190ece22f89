/*
 * Serializable holder of the server's newest release. SettingsActivity parses VersionCode with
 * Integer.parseInt and compares it with the installed code. It shows VersionName and UpdateLog in
 * the dialog and downloads from DownloadUrl.
 */
package com.dravalio.bean;

import java.io.Serializable;

/**
 * The newest version the server offers, as HttpJsonParser.ParseCheckVersion fills it.
 */
public class UpdateEntity implements Serializable {
	private String VersionCode;
	private String VersionName;
	private String DownloadUrl;
	private String UpdateLog;
	private String PublishTime;
	public String getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(String code) {
		VersionCode = code;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String name) {
		VersionName = name;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String url) {
		DownloadUrl = url;
	}
	public String getUpdateLog() {
		return UpdateLog;
	}
	public void setUpdateLog(String log) {
		UpdateLog = log;
	}
	public void setPublishTime(String t) {
		PublishTime = t;
	}
}
