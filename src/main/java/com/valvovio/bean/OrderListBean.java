package com.valvovio.bean;

/**
 * All fields are private and have no accessors. Nothing in this class reads or writes them except
 * through reflection.
 */
public class OrderListBean {
	private String id;
	private String orderNum;//订单号
	private String createdOrderTime;//订单时间
	private String productTotalPrice;//订单总价
	private String userAddressId;//地址ID
	private String couponIdString;//选择的优惠券
	private String orderStatus;//订单状态
	private String address;//地址
	private String createdUserId;//用户ID
	private String userMobile;//手机号
	private String userName;//收货人名称
	private String payType;//付款类型
}
