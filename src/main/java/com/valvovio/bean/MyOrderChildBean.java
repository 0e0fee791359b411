/*
 * Serializable holder for one item within a sub-order: its own id, parent sub-order id, product id
 * and item id, quantity, price, name, specification, two image fields and a review flag, all
 * strings. MyOrderGroupsBean keeps a list of these in its productSubOrderItems, so both must stay
 * Serializable for the group to serialize.
 */
package com.valvovio.bean;

import java.io.Serializable;

public class MyOrderChildBean implements Serializable{
	/**
	 * Fixed value, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 7582509740074532818L;
	private String id;//ID
	private String productSubOrderId;//父订单ID
	/**
	 * Quantity is text; parse it before multiplying by productPrice.
	 */
	private String num;
	private String productId;
	private String productPrice;//价格
	private String productSPic;//小图
	private String productName;//名称
	private String productSpecification;//说明
	private String thumbnail;//小图
	/**
	 * Stored separately from id and productId; all three are kept as given.
	 */
	private String itemId;
	/**
	 * Review flag kept as text; no allowed values are checked here.
	 */
	private String isReview;
	
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getProductSpecification() {
		return productSpecification;
	}
	public void setProductSpecification(String productSpecification) {
		this.productSpecification = productSpecification;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getIsReview() {
		return isReview;
	}
	public void setIsReview(String isReview) {
		this.isReview = isReview;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductSubOrderId() {
		return productSubOrderId;
	}
	public void setProductSubOrderId(String productSubOrderId) {
		this.productSubOrderId = productSubOrderId;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getProductSPic() {
		return productSPic;
	}
	public void setProductSPic(String productSPic) {
		this.productSPic = productSPic;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
}
