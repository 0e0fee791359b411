/*
 * Serializable holder for one sub-order in the user's order list: parent and sub-order ids and
 * number, total, sub-order and coupon prices, shipping cost, status, payment type, seller,
 * receiver name, mobile and address, and its MyOrderChildBean items. Every scalar is a string, so
 * callers must parse totals and status before use. Java serialization of this bean also writes the
 * item list, so the list and its items must be serializable.
 */
package com.valvovio.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderGroupsBean implements Serializable{
	/**
	 * Fixed value, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 7664705247615657945L;
	private String productOrderId;//商品父订单ID
	private String productSubOrderId;//商品子订单ID
	/**
	 * The money fields amount, productSubOrderPrice, couponPrice, mailingCost and
	 * productSubSjfkPrice are separate strings; nothing here checks that they add up.
	 */
	private String amount;//订单总价
	
	private String addressName;//收货人地址
	private String userMobile;//收货人手机号
	private String userName;//收货人
	/**
	 * Payment type as text; no allowed values are defined here.
	 */
	private String payType;//付款类型
	private String productSellerName;//平台名称
	private String subOrderNumber;//子订单编号
	private String couponId;//优惠券ID
	private String productSubOrderPrice;//合计
	/**
	 * Status as text; callers compare it as a string.
	 */
	private String subOrderStatus;//订单状态
	private String couponPrice;//优惠价格
	private String mailingCost;//快递费
	private String productSubSjfkPrice;
	/**
	 * Null until set; the getter returns this same list, so changes made through it affect this
	 * bean.
	 */
	private List<MyOrderChildBean> productSubOrderItems;
	
	public String getProductSubSjfkPrice() {
		return productSubSjfkPrice;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setProductSubSjfkPrice(String productSubSjfkPrice) {
		this.productSubSjfkPrice = productSubSjfkPrice;
	}
	public String getMailingCost() {
		return mailingCost;
	}
	public void setMailingCost(String mailingCost) {
		this.mailingCost = mailingCost;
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
	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getProductSubOrderPrice() {
		return productSubOrderPrice;
	}
	public void setProductSubOrderPrice(String productSubOrderPrice) {
		this.productSubOrderPrice = productSubOrderPrice;
	}
	public String getProductOrderId() {
		return productOrderId;
	}
	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}
	public String getProductSubOrderId() {
		return productSubOrderId;
	}
	public void setProductSubOrderId(String productSubOrderId) {
		this.productSubOrderId = productSubOrderId;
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
	public List<MyOrderChildBean> getProductSubOrderItems() {
		return productSubOrderItems;
	}
	public void setProductSubOrderItems(List<MyOrderChildBean> productSubOrderItems) {
		this.productSubOrderItems = productSubOrderItems;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
