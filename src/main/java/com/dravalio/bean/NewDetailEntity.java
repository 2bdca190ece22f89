/*
 * Serializable holder for one news article's detail: title, digest, body text, category and parent
 * category names, and lists of image, video and PDF attachments. Every field starts null and is
 * filled only through the setters. The list getters return the stored lists themselves.
 */
package com.dravalio.bean;

import java.io.Serializable;
import java.util.List;

public class NewDetailEntity implements Serializable {
	private String CategoryName;
	private String Body;
	/**
	 * Each attachment list stays null until its setter is called, so callers check for null before
	 * iterating.
	 */
	private List<NewDetailImgEntity> Img;
	private List<NewDetailVideoEntity> Video;
	private List<NewDetailPdfEntity> Pdf;
	private String PCategoryName;
	private String Title;
	private String Digest;
	public String getBody() {
		return Body;
	}
	public void setBody(String body) {
		Body = body;
	}
	public List<NewDetailImgEntity> getImg() {
		return Img;
	}
	public void setImg(List<NewDetailImgEntity> img) {
		Img = img;
	}
	public List<NewDetailVideoEntity> getVideo() {
		return Video;
	}
	public void setVideo(List<NewDetailVideoEntity> v) {
		Video = v;
	}
	public List<NewDetailPdfEntity> getPdf() {
		return Pdf;
	}
	public void setPdf(List<NewDetailPdfEntity> pdf) {
		Pdf = pdf;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getPCategoryName() {
		return PCategoryName;
	}
	public void setPCategoryName(String pCategoryName) {
		PCategoryName = pCategoryName;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String t) {
		Title = t;
	}
	public String getDigest() {
		return Digest;
	}
	public void setDigest(String t) {
		Digest = t;
	}
	
}
