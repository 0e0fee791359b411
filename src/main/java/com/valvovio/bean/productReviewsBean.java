/*
 * Holds one product review as it is shown: who wrote it, when, its text and an image address, all
 * kept as strings. Because the class is Serializable, a review can go into a Bundle or an Intent
 * extra whole.
 */
package com.valvovio.bean;

import java.io.Serializable;

/**
 * 商品评价
 */
public class productReviewsBean implements Serializable {
	/**
	 * A fixed id, so an instance that was stored still reads back after changes that leave the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String reviewUserName;
	private String reviewTime;
	private String productReview;
	private String imgUrl;

	public String getReviewUserName() {
		return reviewUserName;
	}

	public void setReviewUserName(String reviewUserName) {
		this.reviewUserName = reviewUserName;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getProductReview() {
		return productReview;
	}

	public void setProductReview(String productReview) {
		this.productReview = productReview;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
