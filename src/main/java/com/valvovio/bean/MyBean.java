/*
 * Personal figures for the profile page: avatar URL, balance, integral, the two order counts, the
 * message count and the level name. It is Serializable so it can travel as the "bean" extra to
 * MyData, which reads only userIntegral.
 */
package com.valvovio.bean;

import java.io.Serializable;

/**
 * 我的页面的个人信息：头像、余额、积分、订单数、消息数和会员等级
 */
public class MyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userIcon;
	private String userBalance;
	private String userIntegral;
	/**
	 * tobePaid and receipt are counts held as text, so zero arrives as "0" and must be parsed
	 * before any arithmetic.
	 */
	private String tobePaid;
	private String receipt;
	private String msgCount;
	private String userLevelName;

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(String userBalance) {
		this.userBalance = userBalance;
	}

	public String getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(String userIntegral) {
		this.userIntegral = userIntegral;
	}

	public String getTobePaid() {
		return tobePaid;
	}

	public void setTobePaid(String tobePaid) {
		this.tobePaid = tobePaid;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public void setUserLevelName(String userLevelName) {
		this.userLevelName = userLevelName;
	}
}
