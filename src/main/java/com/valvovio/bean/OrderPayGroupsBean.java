/*
 * Holder for one sub-order with its parent order id, seller, sub-order number, receiver details,
 * status, total, sub-order and coupon prices, shipping cost and its OrderPayChildBean items. All
 * scalars are strings. It does not implement Serializable.
 */
package com.valvovio.bean;

import java.util.List;

public class OrderPayGroupsBean {
	/**
	 * Here id holds the parent order id, which MyOrderGroupsBean names productOrderId.
	 */
	private String id;//商品父订单ID
	
	private String addressName;//收货人地址
	private String userMobile;//收货人手机号
	private String userName;//收货人
	private String productSellerName;//平台名称
	private String subOrderNumber;//子订单编号
	/**
	 * The price fields amount, productSubOrderPrice, couponPrice, mailingCost and this one are
	 * separate strings, and no total is computed here.
	 */
	private String productSubSjfkPrice;
	private String productSubOrderPrice;//合计
	/**
	 * Status as text; no allowed values are checked here.
	 */
	private String subOrderStatus;//订单状态
	private String couponPrice;//优惠券
	private String amount;//订单总价
	private String mailingCost;//快递价
	/**
	 * Null until set; the getter and setter pass the same list through without copying.
	 */
	private List<OrderPayChildBean> productSubOrderItems;
	public List<OrderPayChildBean> getProductSubOrderItems() {
		return productSubOrderItems;
	}
	public void setProductSubOrderItems(List<OrderPayChildBean> productSubOrderItems) {
		this.productSubOrderItems = productSubOrderItems;
	}
	public String getMailingCost() {
		return mailingCost;
	}
	public void setMailingCost(String mailingCost) {
		this.mailingCost = mailingCost;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductSellerName() {
		return productSellerName;
	}
	public void setProductSellerName(String productSellerName) {
		this.productSellerName = productSellerName;
	}
	public String getSubOrderNumber() {
		return subOrderNumber;
	}
	public void setSubOrderNumber(String subOrderNumber) {
		this.subOrderNumber = subOrderNumber;
	}
	public String getProductSubOrderPrice() {
		return productSubOrderPrice;
	}
	public void setProductSubOrderPrice(String productSubOrderPrice) {
		this.productSubOrderPrice = productSubOrderPrice;
	}
	public String getProductSubSjfkPrice() {
		return productSubSjfkPrice;
	}
	public void setProductSubSjfkPrice(String productSubSjfkPrice) {
		this.productSubSjfkPrice = productSubSjfkPrice;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAddressName() {
		return addressName;
	}
	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSubOrderStatus() {
		return subOrderStatus;
	}
	public void setSubOrderStatus(String subOrderStatus) {
		this.subOrderStatus = subOrderStatus;
	}
	public String getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}
}
