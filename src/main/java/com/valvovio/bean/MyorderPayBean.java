/*
 * An unpaid order with its id, two total prices and the products it contains;
 * RecyclerViewMyAdapter draws the thumbnails of the products list.
 */
package com.valvovio.bean;

import java.util.List;

/**
 * 待付款订单
 */
public class MyorderPayBean {
	private String id;
	/**
	 * Both totals are stored side by side as strings; neither is derived from the products here.
	 */
	private String productTotalPriceSj;
	private String productTotalPrice;
	private List<ProductBean> products;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductTotalPriceSj() {
		return productTotalPriceSj;
	}

	public void setProductTotalPriceSj(String productTotalPriceSj) {
		this.productTotalPriceSj = productTotalPriceSj;
	}

	public String getProductTotalPrice() {
		return productTotalPrice;
	}

	public void setProductTotalPrice(String productTotalPrice) {
		this.productTotalPrice = productTotalPrice;
	}

	public List<ProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductBean> products) {
		this.products = products;
	}
}
