/*
 * Serializable holder for one news summary of a list page. It is stored in the list cache files
 * and passed as the "news" extra to DetailsActivity. The string id is what the detail and
 * favourite calls send.
 */
package com.dravalio.bean;

import java.io.Serializable;

/**
 * One news summary of a list page, as HttpJsonParser.ParseNewsListItem fills it.
 */
public class NewsEntity implements Serializable {
	private String NewsStringId;
	private String Title;
	/**
	 * Counters as the server reported them when the list was fetched; nothing here updates them.
	 */
	private int ReadCount;
	private int FavorCount;
	/**
	 * The server's text, shown as it is in the list row.
	 */
	private String CreateDataTime;
	private String Source;
	private int IsTop;
	private String NewsAbstract;
	/**
	 * Url of the first cover picture, null when the news has none.
	 */
	private String PicOne;
	public String getNewsStringId() {
		return NewsStringId;
	}
	public void setNewsStringId(String id) {
		NewsStringId = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String t) {
		Title = t;
	}
	public int getReadCount() {
		return ReadCount;
	}
	public void setReadCount(int c) {
		ReadCount = c;
	}
	public int getFavorCount() {
		return FavorCount;
	}
	public void setFavorCount(int c) {
		FavorCount = c;
	}
	public String getCreateDataTime() {
		return CreateDataTime;
	}
	public void setCreateDataTime(String t) {
		CreateDataTime = t;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String s) {
		Source = s;
	}
	public void setIsTop(int top) {
		IsTop = top;
	}
	public String getNewsAbstract() {
		return NewsAbstract;
	}
	public void setNewsAbstract(String a) {
		NewsAbstract = a;
	}
	public String getPicOne() {
		return PicOne;
	}
	public void setPicOne(String url) {
		PicOne = url;
	}
}
