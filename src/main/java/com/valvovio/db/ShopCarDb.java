/*
 * LitePal model for one cart line, held in ShopCarGroupsDb's list under a manufacturer. Every
 * field is a string: ShopCarDbUtils parses productPrice and productOldPrice as float and
 * productNum as int, and treats isCheck equal to "1" as selected. Its updates and deletes match on
 * productId and touch every row with that id.
 */
package com.valvovio.db;

import org.litepal.crud.DataSupport;

public class ShopCarDb extends DataSupport{
	
	private String productRebate;
	private String productId;
	private String productPrice;
	private String productName;
	/**
	 * Quantity as text; the totals call Integer.parseInt on it, so a value like "2.0" or an empty
	 * string makes them throw NumberFormatException.
	 */
	private String productNum;
	private String productEvaluateNum;
	private String productSPic;
	/**
	 * Selection flag. Only the exact string "1" counts as selected, and a null value makes the
	 * ShopCarDbUtils loops that test it throw NullPointerException.
	 */
	private String isCheck;
	private String isDelect;
	private String postage;
	private String manufacturers;
	private String productOldPrice;
	private String productSpecification;
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	/**
	 * Declared after its accessors; LitePal still maps it like the other fields.
	 */
	private String thumbnail;
	
	
	public String getProductSpecification() {
		return productSpecification;
	}
	public void setProductSpecification(String productSpecification) {
		this.productSpecification = productSpecification;
	}
	public String getProductOldPrice() {
		return productOldPrice;
	}
	public void setProductOldPrice(String productOldPrice) {
		this.productOldPrice = productOldPrice;
	}
	public String getManufacturers() {
		return manufacturers;
	}
	public void setManufacturers(String manufacturers) {
		this.manufacturers = manufacturers;
	}
	public String getPostage() {
		return postage;
	}
	public void setPostage(String postage) {
		this.postage = postage;
	}
	public String getIsDelect() {
		return isDelect;
	}
	public void setIsDelect(String isDelect) {
		this.isDelect = isDelect;
	}
	public String getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductSPic() {
		return productSPic;
	}
	public void setProductSPic(String productSPic) {
		this.productSPic = productSPic;
	}
	public String getProductRebate() {
		return productRebate;
	}
	public void setProductRebate(String productRebate) {
		this.productRebate = productRebate;
	}
	public String getProductEvaluateNum() {
		return productEvaluateNum;
	}
	public void setProductEvaluateNum(String productEvaluateNum) {
		this.productEvaluateNum = productEvaluateNum;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

}
