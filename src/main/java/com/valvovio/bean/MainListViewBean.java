/*
 * Serializable holder for one hot-activity or recommendation entry: id, large and small picture
 * and a details address.
 */
package com.valvovio.bean;

import java.io.Serializable;

/**
 * 主界面热门活动、猜你喜欢
 */
public class MainListViewBean implements Serializable{
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape, and changing
	 * fields changes it.
	 */
	private String productBPic; //大图
	private String id;			//ID
	private String productSPic;	//小图
	private String productDetailsUrl;	//详情地址
	public String getProductBPic() {
		return productBPic;
	}
	public void setProductBPic(String productBPic) {
		this.productBPic = productBPic;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductSPic() {
		return productSPic;
	}
	public void setProductSPic(String productSPic) {
		this.productSPic = productSPic;
	}
	public String getProductDetailsUrl() {
		return productDetailsUrl;
	}
	public void setProductDetailsUrl(String productDetailsUrl) {
		this.productDetailsUrl = productDetailsUrl;
	}
	
}
