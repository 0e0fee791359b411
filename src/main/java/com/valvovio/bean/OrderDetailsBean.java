/*
 * The full order shown on the details page: order number, the receiver's name, phone and address,
 * the order time, the payment type, and the sub-orders, each a MyOrderGroupsBean.
 */
package com.valvovio.bean;

import java.util.List;

/**
 * 订单详情：收货人、下单时间、支付方式和子订单
 */
public class OrderDetailsBean {
	private String orderNum;
	private String userName;
	private String userMobile;
	private String address;
	/**
	 * Kept as a string; this bean does no date parsing.
	 */
	private String createdOrderTime;
	/**
	 * A code held as text; nothing here maps it to a display name.
	 */
	private String payType;
	private List<MyOrderGroupsBean> productSubOrders;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreatedOrderTime() {
		return createdOrderTime;
	}

	public void setCreatedOrderTime(String createdOrderTime) {
		this.createdOrderTime = createdOrderTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public List<MyOrderGroupsBean> getProductSubOrders() {
		return productSubOrders;
	}

	public void setProductSubOrders(List<MyOrderGroupsBean> productSubOrders) {
		this.productSubOrders = productSubOrders;
	}
}
