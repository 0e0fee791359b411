/*
 * Tests the address screens for the account NEW, which has no address when logged in, with one
 * cart line added so the checkout has an order to show. input() drives the app's one-line text
 * dialog, list() waits for the address rows, and addresses() reads the server's stored list with
 * the ids removed. The single test walks the screens in the order a user meets them, and each
 * Shop.next() takes the screen that the previous step started.
 */
package com.valvovio.activity;

import static com.valvovio.activity.CheckoutTest.shown;
import static com.valvovio.activity.CheckoutTest.text;
import static com.valvovio.activity.CheckoutTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;

/**
 * Job 15: the first address made from the checkout with its input checks, then the address list:
 * adding, setting the default (the checkout then shows it), editing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private static final String NEW = "13900000000";
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
		Shop.login(NEW);
		CheckoutTest.add("2", "自营", "25.80");
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	/** Types the text into the input dialog the button opens and confirms it. */
	private String input(Activity screen, int button, String text) {
		// The latest dialog is taken to be the one this button opened, so no other dialog may
		// appear in between.
		screen.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_et_content)).setText(text);
		dialog.findViewById(R.id.input_btn_ok).performClick();
		return text;
	}

	private String addresses() {
		// Strips every "id=<digits>, " so that the comparison below does not depend on the ids the
		// server hands out.
		return server.user(NEW).get("addresses").toString().replaceAll("id=\\d+, ", "");
	}

	private ListView list(SelectAddress select) {
		ListView list = (ListView) select.findViewById(R.id.selectAddress_listView);
		// Rows appear only after the server answers, so callers get a filled list.
		Shop.waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	@Test
	public void addressesAreAddedWithTheirChecksThenListedMadeDefaultEditedAndDeleted() {
		// The "type" extra of "1" is what the checkout passes when it finds no address; after
		// saving, this screen goes on to PayActivity.
		NewAddress first = Shop.open(new Intent(RuntimeEnvironment.getApplication(), NewAddress.class).putExtra("type", "1"));
		assertEquals("收货人名字不能为空", toast(first.findViewById(R.id.newAddress_btn_ok)));
		first.findViewById(R.id.newAddress_btn_name).performClick();
		// An empty dialog is refused before its text reaches the address screen.
		assertEquals("输入内容不能为空", toast(ShadowDialog.getLatestDialog().findViewById(R.id.input_btn_ok)));
		input(first, R.id.newAddress_btn_name, "李四");
		input(first, R.id.newAddress_btn_phone, "1390000");
		assertEquals("收货人电话不正确", toast(first.findViewById(R.id.newAddress_btn_ok)));
		input(first, R.id.newAddress_btn_phone, "13900000000");
		assertEquals("收货地址不能为空", toast(first.findViewById(R.id.newAddress_btn_ok)));
		input(first, R.id.newAddress_btn_address, "上海市浦东新区世纪大道1号");
		assertEquals("新建地址成功", toast(first.findViewById(R.id.newAddress_btn_ok)));
		PayActivity pay = Shop.next();
		assertTrue(shown(pay).startsWith("返回|确认订单|李四|13900000000|上海市浦东新区世纪大道1号|"));

		pay.findViewById(R.id.pay_btn_selectAddress).performClick();
		SelectAddress select = Shop.next();
		assertEquals(1, list(select).getChildCount());
		select.findViewById(R.id.selectAddress_btn_add).performClick();
		NewAddress second = Shop.next();
		input(second, R.id.newAddress_btn_name, "王五");
		input(second, R.id.newAddress_btn_phone, "13700000000");
		input(second, R.id.newAddress_btn_address, "杭州市西湖区文三路2号");
		assertEquals("新建地址成功", toast(second.findViewById(R.id.newAddress_btn_ok)));
		select = Shop.next();
		ListView rows = list(select);
		// The text between the title bar's edit label and the add button holds only the rows, in
		// the order they were added.
		assertEquals("李四|13900000000|上海市浦东新区世纪大道1号|王五|13700000000|杭州市西湖区文三路2号|",
				shown(select).split("编辑\\|")[1].split("新增")[0]);

		// The select button of the second row makes it the default. The logged-in account's
		// address follows once the server answers, and the checkout then shows it.
		rows.getChildAt(1).findViewById(R.id.selectAddress_item_btn_isSelcect).performClick();
		Shop.waitFor(() -> "王五".equals(MyApplication.getLoginBean().getAddresses().getUserName()));
		assertTrue(shown(CheckoutTest.checkout()).startsWith("返回|确认订单|王五|13700000000|杭州市西湖区文三路2号|"));

		// Tapping a row itself opens it for editing.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		EditAddress edit = Shop.next();
		assertEquals("王五", text(edit, R.id.newAddress_tv_name));
		input(edit, R.id.newAddress_btn_address, "杭州市西湖区文三路8号");
		assertEquals("修改地址成功", toast(edit.findViewById(R.id.newAddress_btn_ok)));
		// Editing the default address also updates the address on the login bean.
		assertEquals("杭州市西湖区文三路8号", MyApplication.getLoginBean().getAddresses().getAddressName());

		select = Shop.next();
		rows = list(select);
		// The right title button switches the list into edit mode, and its label changes as proof.
		// In that mode a row's button deletes the row instead of selecting it.
		select.findViewById(R.id.layout_back_title_right_tv).performClick();
		assertEquals("完成", text(select, R.id.layout_back_title_right_tv));
		rows.getChildAt(0).findViewById(R.id.selectAddress_item_btn_isSelcect).performClick();
		// A final copy is needed because rows is reassigned and so cannot be used in the lambda.
		ListView left = rows;
		Shop.waitFor(() -> left.getCount() == 1);
		// Only the edited address is left, and it is still the default.
		assertEquals("[{isDefault=1, addressName=杭州市西湖区文三路8号, userName=王五, userMobile=13700000000}]", addresses());
	}
}
