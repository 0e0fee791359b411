/*
 * add files a cart line under its seller's group the way the product screens do, and each test
 * builds a small cart with it before checking the ShopCarDbUtils results. Groups, and the lines
 * inside them, come back in id order, because DataSupport queries order by id. The last test views
 * twenty-one products through SeeHistoryDbUtils and checks which twenty remain.
 */
package com.valvovio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import com.valvovio.bean.ProductBean;

/**
 * The cart and history rules of db/, on the LitePal replacement; lines are added the way the
 * product screens add them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCarDbUtilsTest {

	/**
	 * The line is saved first, then listed in its seller's group, whether found or newly made;
	 * saving the group records the group's id on the line. Each line starts with quantity 1,
	 * selected, and an old price equal to its price.
	 */
	public static void add(String id, String manufacturers, String price) {
		ShopCarDb line = new ShopCarDb();
		line.setProductId(id);
		line.setProductNum("1");
		line.setIsCheck("1");
		line.setProductPrice(price);
		line.setProductOldPrice(price);
		line.setManufacturers(manufacturers);
		line.save();
		ShopCarGroupsDb group;
		if (ShopCarDbUtils.isHaveManufacturers(manufacturers)) {
			group = ShopCarDbUtils.getManufacturers(manufacturers);
		} else {
			group = new ShopCarGroupsDb();
			group.setManufacturers(manufacturers);
		}
		group.getList().add(line);
		assertTrue(group.save());
	}

	@Test
	public void linesAreGroupedByManufacturerAndTotalledWithPostage() {
		add("1", "自营", "20");
		add("2", "果园", "30");
		add("3", "自营", "10.5");
		ShopCarDbUtils.setProductNum("3", "2");

		List<ShopCarGroupsDb> groups = DataSupport.findAll(ShopCarGroupsDb.class, true);
		assertEquals(2, groups.size());
		assertEquals(2, groups.get(0).getList().size());
		assertEquals("3", groups.get(0).getList().get(1).getProductId());
		assertEquals(3, ShopCarDbUtils.getShopCarNum());
		// The sum of the selected lines is 20 + 30 + 2 × 10.5 = 71.0.
		assertEquals("71.0", ShopCarDbUtils.getShopCarStringAllPrice());
		// 自营 41 is under 46 and pays 6; 果园 30 is under 96 and pays 10.
		assertEquals(87.0, ShopCarDbUtils.getShopCarGroupsDoubleAllPrice(), 0.001);
		assertEquals("1,3", ShopCarDbUtils.getProductIdStr());

		ShopCarDbUtils.setIsCheck("2", "0");
		assertEquals(47.0, ShopCarDbUtils.getShopCarGroupsDoubleAllPrice(), 0.001);
		// A group with no selected line is left out of the checkout.
		assertEquals(1, ShopCarDbUtils.getValidShopCarGroupsDbList().size());
	}

	@Test
	public void removingTheLastLineRemovesItsGroupAndDeleteAllValidKeepsUnselected() {
		add("1", "自营", "20");
		add("2", "果园", "30");
		add("3", "果园", "5");
		ShopCarDbUtils.removeProduct("1");
		assertFalse(ShopCarDbUtils.isHaveManufacturers("自营"));

		ShopCarDbUtils.setIsCheck("3", "0");
		ShopCarDbUtils.deleteAllValid();
		assertEquals(1, ShopCarDbUtils.getShopCarNum());
		assertTrue(ShopCarDbUtils.isExist("3"));
		assertTrue(ShopCarDbUtils.isHaveManufacturers("果园"));
	}

	@Test
	public void historyDropsTheOldestProductAtTwenty() {
		for (int i = 0; i < 21; i++) {
			ProductBean bean = new ProductBean();
			bean.setId("p" + i);
			SeeHistoryDbUtils.addData(bean);
		}
		List<SeeHistoryDb> list = DataSupport.findAll(SeeHistoryDb.class);
		assertEquals(20, list.size());
		// p0, the oldest, was dropped, and the list in id order runs from p1 to p20.
		assertEquals("p1", list.get(0).getProductId());
		assertEquals("p20", list.get(19).getProductId());
	}
}
