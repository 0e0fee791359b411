/*
 * One coupon with its name, details, validity, end time, amount, rule and integral. Every field is
 * a string, so any comparison of amounts or dates has to parse them first.
 */
package com.valvovio.bean;

/**
 * 优惠券；isSelect只在本地标记选中
 */
public class DiscountCouponBean {
	private String id;
	private String couponName;
	private String couponDetails;
	/**
	 * The validity is text as well, not a boolean.
	 */
	private String isValid;
	private String endTime;
	/**
	 * The amount stays in whatever text form it was given; nothing here converts it to a number.
	 */
	private String couponAmount;
	private String rule;
	private String integral;
	/**
	 * Null on every new object until code sets it.
	 */
	private String isSelect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCouponDetails() {
		return couponDetails;
	}

	public void setCouponDetails(String couponDetails) {
		this.couponDetails = couponDetails;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
