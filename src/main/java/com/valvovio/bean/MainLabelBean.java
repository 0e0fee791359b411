/*
 * A label on the main screen: its id, display name and image URL, each kept as a string.
 */
package com.valvovio.bean;

/**
 * 主界面标签
 */
public class MainLabelBean {
	private String id;
	private String labelName;
	private String imgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
