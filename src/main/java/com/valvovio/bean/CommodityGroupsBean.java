/*
 * One product category with its name, count, rebate and picture URL, plus the sub-categories
 * listed under it. All the single values are kept as strings.
 */
package com.valvovio.bean;

import java.util.List;

/**
 * 商品分类及其子分类
 */
public class CommodityGroupsBean {
	private String id;
	private String typeName;
	private String num;
	private String rebate;
	private String imgUrl;
	/**
	 * Each entry is a CommodityChildBean, the type whose subTypeName PopupWinCommodityListAdapter
	 * shows.
	 */
	private List<CommodityChildBean> productTypeSubtypes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<CommodityChildBean> getProductTypeSubtypes() {
		return productTypeSubtypes;
	}

	public void setProductTypeSubtypes(List<CommodityChildBean> productTypeSubtypes) {
		this.productTypeSubtypes = productTypeSubtypes;
	}
}
