/*
 * A login with a nested address is parsed through MyApplication's mapper and saved with
 * SaveUserData. The in-memory copy is then dropped, and getLoginBean must rebuild the same values
 * from storage. After delectData, getLoginBean gives a bean that is empty, not null.
 */
package com.valvovio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valvovio.activity.MyApplication;
import com.valvovio.bean.LoginBean;

/**
 * The stored login: what SaveUserData writes is what MyApplication.getLoginBean reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveUserDataTest {

	@Test
	public void savedLoginIsReadBackAndDeletedLoginIsEmpty() throws Exception {
		MyApplication.loginBean = MyApplication.getMapper().readValue("{\"id\":\"7\",\"token\":\"t\",\"userName\":\"小王\","
				+ "\"addresses\":{\"id\":\"3\",\"addressName\":\"人民路1号\",\"userName\":\"王\",\"userMobile\":\"13800000000\"}}",
				LoginBean.class);
		new SaveUserData(RuntimeEnvironment.getApplication()).saveData();
		// With the field null, getLoginBean cannot hand back the bean just saved.
		MyApplication.loginBean = null;

		LoginBean bean = MyApplication.getLoginBean();
		assertEquals("7", bean.getId());
		assertEquals("小王", bean.getUserName());
		assertEquals("人民路1号", bean.getAddresses().getAddressName());

		new SaveUserData(RuntimeEnvironment.getApplication()).delectData();
		MyApplication.loginBean = null;
		// getId is called on the result directly, so after deletion getLoginBean must still give a
		// bean.
		assertNull(MyApplication.getLoginBean().getId());
		assertNull(MyApplication.getLoginBean().getAddresses());
	}
}
