/*
 * Records one viewed product as a SeeHistoryDb row, capping the history by first dropping the rows
 * of the product stored first.
 */
package com.valvovio.db;

import com.valvovio.bean.ProductBean;

import org.litepal.crud.DataSupport;

public class SeeHistoryDbUtils {

	public static void addData(ProductBean bean) {
		// At 20 or more rows, the first row plus any rows sharing its productId are deleted before
		// the insert, so a table of 20 stays at 20 or fewer; the count check means findFirst
		// always has a row here.
		if(DataSupport.count(SeeHistoryDb.class)>=20){
			DataSupport.deleteAll(SeeHistoryDb.class, "productId=?", DataSupport.findFirst(SeeHistoryDb.class).getProductId());
		}
		SeeHistoryDb shd=new SeeHistoryDb();
		shd.setProductId(bean.getId());
		shd.setIsSpecialOffer(bean.getIsSpecialOffer());
		shd.setManufacturers(bean.getManufacturers());
		shd.setProductEvaluateNum(bean.getProductEvaluateNum());
		shd.setProductName(bean.getProductName());
		shd.setThumbnail(bean.getThumbnail());
		shd.setProductPrice(bean.getProductPrice());
		shd.setProductRebate(bean.getProductRebate());
		shd.setProductSellNum(bean.getProductSellNum());
		shd.setProductSPic(bean.getProductSPic());
		shd.setProductSpecification(bean.getProductSpecification());
		shd.save();
	}

}
