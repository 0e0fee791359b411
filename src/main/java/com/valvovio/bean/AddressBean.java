/*
 * Holds one delivery address as the server sends it, with every field as a string. Being
 * Serializable, it can be passed as an Intent extra between screens.
 */
package com.valvovio.bean;

import java.io.Serializable;

/**
 * 收货地址；isDelect只在本地标记删除模式
 */
public class AddressBean implements Serializable {
	/**
	 * Kept fixed so serialized copies stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String userMobile;
	private String addressName;
	/**
	 * isDefault is a text flag, not a boolean, so callers compare its string value.
	 */
	private String isDefault;
	private String isDelect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getIsDelect() {
		return isDelect;
	}

	public void setIsDelect(String isDelect) {
		this.isDelect = isDelect;
	}
}
