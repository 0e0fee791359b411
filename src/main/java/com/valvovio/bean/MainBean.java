/*
 * Serializable holder for one top carousel item: id, activity name and type, and two image URLs,
 * all strings with plain accessors.
 */
package com.valvovio.bean;

import java.io.Serializable;

/**
 * 主界面顶部轮播图bean
 */
public class MainBean implements Serializable{
	/**
	 * Fixed value, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 2550241983424842142L;
	private String activityBImgUrl;//图片连接
	private String activityName;//活动名称
	private String activityImgUrl;//图片链接
	private String id;//Id
	/**
	 * Kept as text; no allowed values are defined or checked here.
	 */
	private String activityType;//活动类型
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getActivityBImgUrl() {
		return activityBImgUrl;
	}
	public void setActivityBImgUrl(String activityBImgUrl) {
		this.activityBImgUrl = activityBImgUrl;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActivityImgUrl() {
		return activityImgUrl;
	}
	public void setActivityImgUrl(String activityImgUrl) {
		this.activityImgUrl = activityImgUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
