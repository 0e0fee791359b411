/*
 * The logged-in user's data. AddUserData fills it from the data field of the register answer
 * through the app's object mapper and keeps it as MyApplication.loginBean.
 */
package com.valvovio.bean;

/**
 * 登录返回的用户信息：用户、令牌、余额和默认收货地址
 */
public class LoginBean {
	private String id;
	/**
	 * The token is kept exactly as given; this bean never checks or renews it.
	 */
	private String token;
	private String userName;
	private String userMobile;
	private String userIcon;
	private String userBalance;
	/**
	 * A single nested LoginAddressBean object, the default address sent with the login data.
	 */
	private LoginAddressBean addresses;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public LoginAddressBean getAddresses() {
		return addresses;
	}

	public void setAddresses(LoginAddressBean addresses) {
		this.addresses = addresses;
	}
}
