/*
 * Carries one product's data as plain string fields with getters and setters and no logic of its
 * own. It implements Serializable, so a whole instance, review list included, can pass through
 * Java serialization. SeeHistoryDbUtils.addData reads a subset of these getters to build a
 * SeeHistoryDb history row and copies id into that row's productId. Fields such as createdTime,
 * productOrigin, productStockNum and productReviews are not copied there.
 */
package com.valvovio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class ProductBean implements Serializable {

	/**
	 * Fixed stream id for Java serialization; changing it makes instances serialized under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4505478004148594785L;

	private String productName;// 商品名称

	private String createdTime;

	private String isCarousel;

	private String thumbnail;

	private String manufacturers;// 厂商

	private String productRebate;

	private String productBPic;
	private String productSPic;// 商品图片

	private String productSpecification;// 商品规格

	/**
	 * Counts and prices in this bean are held as text, so any arithmetic on them first needs a
	 * parse, which throws on text that is not a number.
	 */
	private String productStockNum;// 商品存货量

	private String productSellNum;// 商品销售量

	private String productPrice;// 商品价格

	private String productType;

	private String productOldPrice;

	private String productEvaluateNum;

	/**
	 * Identifier of the product; SeeHistoryDbUtils stores it as SeeHistoryDb.productId, the key
	 * used when trimming the viewing history.
	 */
	private String id;// 商品id

	private String productOrigin;// 商品产地

	private String productDetailsUrl;

	private String isSpecialOffer;

	/**
	 * Serializing this bean also writes this list, so each element must itself be Serializable or
	 * writing fails with NotSerializableException; a null list is written as null.
	 */
	private List<productReviewsBean> productReviews;
	private String productDetails;

	private String createdUserId;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Static accessor that returns the class-wide serialization constant, not per-instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getProductBPic() {
		return productBPic;
	}

	public void setProductBPic(String productBPic) {
		this.productBPic = productBPic;
	}

	public String getProductRebate() {
		return productRebate;
	}

	public void setProductRebate(String productRebate) {
		this.productRebate = productRebate;
	}

	public String getProductDetailsUrl() {
		return productDetailsUrl;
	}

	public void setProductDetailsUrl(String productDetailsUrl) {
		this.productDetailsUrl = productDetailsUrl;
	}

	public String getIsSpecialOffer() {
		return isSpecialOffer;
	}

	public void setIsSpecialOffer(String isSpecialOffer) {
		this.isSpecialOffer = isSpecialOffer;
	}

	public String getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(String createdUserId) {
		this.createdUserId = createdUserId;
	}

	public String getProductOldPrice() {
		return productOldPrice;
	}

	public void setProductOldPrice(String productOldPrice) {
		this.productOldPrice = productOldPrice;
	}

	public String getProductDetails() {
		return productDetails;
	}

	public void setProductDetails(String productDetails) {
		this.productDetails = productDetails;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductStockNum() {
		return productStockNum;
	}

	public void setProductStockNum(String productStockNum) {
		this.productStockNum = productStockNum;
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

	public String getIsCarousel() {
		return isCarousel;
	}

	public void setIsCarousel(String isCarousel) {
		this.isCarousel = isCarousel;
	}

	public String getProductSellNum() {
		return productSellNum;
	}

	public void setProductSellNum(String productSellNum) {
		this.productSellNum = productSellNum;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductSpecification() {
		return productSpecification;
	}

	public void setProductSpecification(String productSpecification) {
		this.productSpecification = productSpecification;
	}

	public String getProductOrigin() {
		return productOrigin;
	}

	public void setProductOrigin(String productOrigin) {
		this.productOrigin = productOrigin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show in this bean.
	 */
	public List<productReviewsBean> getProductReviews() {
		return productReviews;
	}

	/**
	 * Keeps the given reference rather than copying it, so later changes to that list are visible
	 * through this bean.
	 */
	public void setProductReviews(List<productReviewsBean> productReviews) {
		this.productReviews = productReviews;
	}

}
