/*
 * Serializable page of news results holding the items plus page size and total size counters, both
 * of which stay zero until set.
 */
package com.dravalio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsList implements Serializable{
	private List<NewsEntity> newslist = new ArrayList<NewsEntity>();
	private int pageSize=0;
	private int totalSize=0;
	public void setPageSize(int p){
		this.pageSize = p;
	}
	public int getPageSize(){
		return this.pageSize;
	}
	public void setTotalSize(int t){
		this.totalSize = t;
	}
	public int getTotalSize(){
		return this.totalSize;
	}
	public List<NewsEntity> getNewsList() {
		return newslist;
	}
	/**
	 * Stores the given reference in place of the initial empty list, so passing null makes
	 * getNewsList return null.
	 */
	public void setNewsList(List<NewsEntity> newslist) {
		this.newslist = newslist;
	}
}
