/*
 * The content sent when an order is submitted: the creating user's id, the order status, the
 * payment type, the sub-orders as PaymentGroupsBean, the total price and the delivery address id.
 */
package com.valvovio.bean;

import java.util.List;

/**
 * 提交订单的请求内容
 */
public class PayPushBean {
	private String createdUserId;
	private String orderStatus;
	private String payType;
	private List<PaymentGroupsBean> productSubOrders;
	/**
	 * The total is a string in whatever number format the caller writes; this bean does not
	 * compute it from the sub-orders.
	 */
	private String productTotalPrice;
	/**
	 * Only the address id is carried, not the address text.
	 */
	private String userAddressId;

	public String getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(String createdUserId) {
		this.createdUserId = createdUserId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public List<PaymentGroupsBean> getProductSubOrders() {
		return productSubOrders;
	}

	public void setProductSubOrders(List<PaymentGroupsBean> productSubOrders) {
		this.productSubOrders = productSubOrders;
	}

	public String getProductTotalPrice() {
		return productTotalPrice;
	}

	public void setProductTotalPrice(String productTotalPrice) {
		this.productTotalPrice = productTotalPrice;
	}

	public String getUserAddressId() {
		return userAddressId;
	}

	public void setUserAddressId(String userAddressId) {
		this.userAddressId = userAddressId;
	}
}
