/*
 * Plain holder for one product row in a listing: name, price, discount, comment and sales counts,
 * small picture and thumbnail, maker, specification and a special-offer flag, all strings with
 * getters and setters. Unlike several sibling beans it does not implement Serializable, so it
 * cannot be passed as a Serializable extra in an Intent.
 */
package com.valvovio.bean;

public class CommodityListBean {
	private String id;
	private String productName;//名称
	private String productRebate;//折扣
	/**
	 * Price, discount and counts are text; callers must parse them before arithmetic, and nothing
	 * here checks their format.
	 */
	private String productPrice;//价格
	private String productEvaluateNum;//评论数量
	private String productSPic;//小图
	private String manufacturers;//生产商
	private String productSellNum;//售卖数量
	private String productSpecification;
	/**
	 * Kept as text; no allowed values are defined or checked here.
	 */
	private String isSpecialOffer;//是否限时享受价格
	/**
	 * Stored apart from productSPic; both image fields hold whatever was set.
	 */
	private String thumbnail;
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
	public String getIsSpecialOffer() {
		return isSpecialOffer;
	}
	public void setIsSpecialOffer(String isSpecialOffer) {
		this.isSpecialOffer = isSpecialOffer;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductRebate() {
		return productRebate;
	}
	public void setProductRebate(String productRebate) {
		this.productRebate = productRebate;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getProductEvaluateNum() {
		return productEvaluateNum;
	}
	public void setProductEvaluateNum(String productEvaluateNum) {
		this.productEvaluateNum = productEvaluateNum;
	}
	public String getProductSPic() {
		return productSPic;
	}
	public void setProductSPic(String productSPic) {
		this.productSPic = productSPic;
	}
	public String getManufacturers() {
		return manufacturers;
	}
	public void setManufacturers(String manufacturers) {
		this.manufacturers = manufacturers;
	}
	public String getProductSellNum() {
		return productSellNum;
	}
	public void setProductSellNum(String productSellNum) {
		this.productSellNum = productSellNum;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
}
