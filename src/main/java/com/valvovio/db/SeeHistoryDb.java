/*
 * LitePal model for one viewed-product history row: extending DataSupport maps each private field
 * to a column and gives instances save and delete, while row identity and ordering come from
 * LitePal's own id column. SeeHistoryDbUtils.addData fills every field from a ProductBean and
 * saves it.
 */
package com.valvovio.db;

import org.litepal.crud.DataSupport;

/**
 * One LitePal row per viewed product. productId is not unique in the table; CommodityDetails adds
 * a row only when none holds that productId.
 */
public class SeeHistoryDb extends DataSupport{
	
	/**
	 * Copied from ProductBean.getId. When the table is full, addData deletes every row matching
	 * the first row's productId, so duplicates of that id are removed together.
	 */
	private String productId;
	/**
	 * The remaining columns repeat ProductBean fields of the same name, held as strings exactly as
	 * received, with no parsing or checks on save.
	 */
	private String productName;
	private String productRebate;
	private String isSpecialOffer;

	private String productSPic;// 商品图片
	private String productSpecification;// 商品规格
	private String productSellNum;// 商品销售量
	private String productPrice;// 商品价格
	private String thumbnail;
	private String manufacturers;// 厂商
	private String productEvaluateNum;
	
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
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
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
