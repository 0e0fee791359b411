/*
 * One membership level, with its integral value and description. All three are strings, so
 * ordering levels needs parsing.
 */
package com.valvovio.bean;

/**
 * 会员等级
 */
public class MemberLVBean {
	private String level;
	private String integral;
	private String description;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
