/*
 * The default delivery address carried inside LoginBean: its id, the address text, and the
 * receiver's name and phone, each as a string.
 */
package com.valvovio.bean;

/**
 * 登录信息里的默认收货地址
 */
public class LoginAddressBean {
	/**
	 * The same fields as AddressBean, without the default and delete flags.
	 */
	private String id;
	private String addressName;
	private String userName;
	private String userMobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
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
}
