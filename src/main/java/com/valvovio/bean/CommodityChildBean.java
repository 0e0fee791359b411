/*
 * Serializable holder for one sub-type: its id, the productTypeId it belongs to and its
 * subTypeName, all strings with plain accessors.
 */
package com.valvovio.bean;

import java.io.Serializable;

public class CommodityChildBean implements Serializable{
	/**
	 * Fixed value, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 5425002911136703062L;
	private String id;
	private String productTypeId;
	private String subTypeName;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getProductTypeId() {
		return productTypeId;
	}
	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}
	public String getSubTypeName() {
		return subTypeName;
	}
	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}
}
