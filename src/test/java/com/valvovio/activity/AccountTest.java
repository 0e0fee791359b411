/*
 * Tests the account screens against a fresh ShopServer from setUp, with Shop.stopTimers after each
 * test. The steps use LoginTest's helpers: type fills a field, click presses a button, and toast
 * checks the latest toast text. The assertions read the server's user maps directly (keyed by
 * phone, holding userPw and id), so they check what was stored and not only what the screens show.
 * Several tests first log in the seeded account 13800000000 through Shop.login and only then build
 * MainActivity, so the My tab is created for that login.
 */
package com.valvovio.activity;

import static com.valvovio.activity.LoginTest.click;
import static com.valvovio.activity.LoginTest.myTab;
import static com.valvovio.activity.LoginTest.text;
import static com.valvovio.activity.LoginTest.toast;
import static com.valvovio.activity.LoginTest.type;
import static com.valvovio.activity.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;

/**
 * Jobs 22 to 26: register, reset a forgotten password, change password and phone, the My page's
 * buttons and my data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * These are the values userPw must hold on the server after the passwords 123456 and 654321
	 * are set; the typed passwords themselves are never compared.
	 */
	private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e", MD5_654321 = "c33367701511b4f6020ec61ded352059";
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	private static MainActivity main() {
		// A new MainActivity each call, so its My tab reflects the login state at the moment of
		// the call.
		return Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static String next() {
		// This removes the next started intent from the application's list. If nothing was started
		// it throws, so a button that opens nothing fails the test at this point.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/** My data of the seeded account, opened from the My tab's avatar. */
	private static View myData() {
		// The login comes before main(), so the My tab and its avatar belong to the logged-in
		// account.
		Shop.login("13800000000");
		click(myTab(main()), R.id.mainMy_img_icon);
		return view(Shop.next());
	}

	@Test
	public void registerChecksPhoneCodeAndPasswordsThenLogsTheNewAccountIn() {
		click(myTab(main()), R.id.mainMy_btn_register);
		View register = view(Shop.next());
		// Ten digits are refused by the local phone check before anything else happens; the
		// eleven-digit number below goes on to the code screen.
		type(register, R.id.register_et_phone, "1390000000");
		click(register, R.id.register_btn_next);
		toast("请输入正确的手机号码~");
		type(register, R.id.register_et_phone, "13900000001");
		click(register, R.id.register_btn_next);

		View password = view(Shop.next());
		// Checks run in this order: code, password length, password match. Each retry fixes only
		// the field that was refused.
		type(password, R.id.setPassword_et_code, "123");
		click(password, R.id.setpassword_btn_next);
		toast("验证码有误");
		type(password, R.id.setPassword_et_code, "1234");
		type(password, R.id.setPassword_et_pass, "12345");
		click(password, R.id.setpassword_btn_next);
		toast("密码长度不能低于6位~");
		type(password, R.id.setPassword_et_pass, "123456");
		type(password, R.id.setPassword_et_passtoo, "123465");
		click(password, R.id.setpassword_btn_next);
		toast("两次密码不一致~");
		type(password, R.id.setPassword_et_passtoo, "123456");
		click(password, R.id.setpassword_btn_next);

		View userData = view(Shop.next());
		type(userData, R.id.addUserData_et_userName, "新朋友");
		click(userData, R.id.addUserData_btn_next);
		toast("注册成功");
		assertEquals(MainActivity.class.getName(), next());
		// Registration stored the hash of 123456 under the new phone.
		assertEquals(MD5_123456, server.user("13900000001").get("userPw"));
		// With the field cleared, getLoginBean must supply the login some other way; the id it
		// yields must still be the new account's id.
		MyApplication.loginBean = null;
		assertEquals(server.user("13900000001").get("id"), MyApplication.getLoginBean().getId());
		assertEquals("新朋友", text(myTab(main()), R.id.mainMy_tv_userName));
	}

	@Test
	public void forgottenPasswordIsResetForARegisteredPhone() {
		View login = view(Shop.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
		click(login, R.id.login_btn_forgetPasswd);
		View forget = view(Shop.next());
		type(forget, R.id.forgetPassword_et_phone, "1380000000");
		click(forget, R.id.forgetPassword_btn_next);
		toast("请输入正确的手机号码~");
		type(forget, R.id.forgetPassword_et_phone, "13900000009");
		click(forget, R.id.forgetPassword_btn_next);
		toast("该手机号未注册");
		type(forget, R.id.forgetPassword_et_phone, "13800000000");
		click(forget, R.id.forgetPassword_btn_next);
		// The reset screen opens only after the server has confirmed the phone is registered, so
		// the test waits for the started intent before taking it.
		Shop.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Activity reset = Shop.next();
		View v = view(reset);
		type(v, R.id.forgetPassword_et_code, "1234");
		type(v, R.id.forgetPassword_et_pass, "654321");
		type(v, R.id.forgetPassword_et_passtoo, "654312");
		click(v, R.id.forgetPassword_btn_next);
		toast("两次密码不一致~");
		type(v, R.id.forgetPassword_et_passtoo, "654321");
		click(v, R.id.forgetPassword_btn_next);
		// The code 1234 is refused on this screen, and the stored hash stays unchanged until the
		// code the server issued for this phone is typed.
		toast("验证码有误");
		assertEquals(MD5_123456, server.user("13800000000").get("userPw"));
		type(v, R.id.forgetPassword_et_code, server.smsCode("13800000000"));
		click(v, R.id.forgetPassword_btn_next);
		toast("重置密码成功，请重新登录");
		// A successful reset closes the screen.
		assertTrue(reset.isFinishing());
		assertEquals(MD5_654321, server.user("13800000000").get("userPw"));
	}

	@Test
	public void theCodeButtonRestartsTheOneCountdown() throws Exception {
		View v = view(Shop.open(new Intent(RuntimeEnvironment.getApplication(), SetPassWord.class)));
		long start = System.currentTimeMillis();
		click(v, R.id.setpassword_btn_code);
		Thread.sleep(2500);
		// Elapsed seconds rounded up. For example, 2500 ms gives 2 + 1 = 3, so the button may show
		// 57 seconds or more; two countdowns running at once would be near 55.
		long seconds = (System.currentTimeMillis() - start) / 1000 + 1;
		// Runs the ticks the countdown posted to the main looper, so the button text is current
		// when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// One task counts down once a second from the tap; a second one would count twice as fast.
		assertTrue(60 - Integer.parseInt(text(v, R.id.setpassword_btn_code).replace("秒后重新获取", "")) <= seconds);
	}

	@Test
	public void changePasswordChecksTheInputAndRefusesAWrongOldPassword() {
		click(myData(), R.id.mydata_btn_changePassword);
		Activity change = Shop.next();
		View v = view(change);
		// The checks run in this order: old password length, new password length, new passwords
		// match, and only then the server's check of the old password.
		type(v, R.id.changePass_et_oldPS, "12345");
		click(v, R.id.changePassword_btn_next);
		toast("原密码长度不能低于6位~");
		type(v, R.id.changePass_et_oldPS, "111111");
		type(v, R.id.changePass_et_newPS, "65432");
		click(v, R.id.changePassword_btn_next);
		toast("新密码长度不能低于6位~");
		type(v, R.id.changePass_et_newPS, "654321");
		type(v, R.id.changePass_et_newPStoo, "654312");
		click(v, R.id.changePassword_btn_next);
		toast("两次密码不一致~");
		type(v, R.id.changePass_et_newPStoo, "654321");
		click(v, R.id.changePassword_btn_next);
		toast("原密码错误");
		// A refused old password leaves the server's hash untouched.
		assertEquals(MD5_123456, server.user("13800000000").get("userPw"));
		type(v, R.id.changePass_et_oldPS, "123456");
		click(v, R.id.changePassword_btn_next);
		toast("修改密码成功。");
		assertTrue(change.isFinishing());
		assertEquals(MD5_654321, server.user("13800000000").get("userPw"));
	}

	@Test
	public void changePhoneSavesTheNewNumberOnTheServer() {
		click(myData(), R.id.mydata_btn_changePhone);
		Activity first = Shop.next();
		View v = view(first);
		type(v, R.id.changePhone_et_phone, "1380000000");
		// The code button runs the phone-format check; the wrong code is then refused by the next
		// button.
		click(v, R.id.changePhone_btn_code);
		toast("请输入正确的手机号码~");
		type(v, R.id.changePhone_et_code, "123");
		click(v, R.id.changePhone_btn_next);
		toast("验证码有误");
		type(v, R.id.changePhone_et_code, "1234");
		click(v, R.id.changePhone_btn_next);
		// The first screen, which checks the current phone, finishes and opens the one that takes
		// the new number.
		assertTrue(first.isFinishing());

		Activity second = Shop.next();
		v = view(second);
		type(v, R.id.changePhone2_et_phone, "13900000002");
		type(v, R.id.changePhone2_et_code, "1234");
		click(v, R.id.changePhone2_btn_next);
		toast("修改绑定手机号成功~");
		assertTrue(second.isFinishing());
		// Users are keyed by phone. The old key is gone, and the same account, id "1", is now
		// found under the new number.
		assertNull(server.user("13800000000"));
		assertEquals("1", server.user("13900000002").get("id"));
	}

	@Test
	public void myPageButtonsAskForLoginFirstThenOpenTheirPages() {
		// buttons and pages are parallel arrays: pressing buttons[i] must open pages[i] once
		// logged in.
		int[] buttons = { R.id.mainMy_img_icon, R.id.mainMy_btn_myMsg, R.id.mainMy_btn_integral, R.id.mainMy_btn_balance,
				R.id.mainMy_btn_coupon, R.id.mainMy_btn_myOrder, R.id.mainMy_btn_grade, R.id.mainMy_btn_news,
				R.id.mainMy_btn_setting, R.id.mainMy_btn_seeHistory };
		Class<?>[] pages = { MyData.class, MyData.class, IntegralMall.class, MyBalanceActivity.class, MyDiscountCoupon.class,
				MyOrder.class, MemberLV.class, MessageActivity.class, SettingActivity.class, SeeHistory.class };
		View my = myTab(main());
		click(my, R.id.mainMy_btn_login);
		assertEquals(LoginActivity.class.getName(), next());
		click(my, R.id.mainMy_btn_register);
		assertEquals(RegisterActivity.class.getName(), next());
		for (int i = 0; i < buttons.length; i++) {
			click(my, buttons[i]);
			// Logged out, the first eight buttons (indexes 0 to 7) send the user to LoginActivity;
			// setting and history open their own pages. For example, i = 8 opens SettingActivity.
			assertEquals(i < 8 ? LoginActivity.class.getName() : pages[i].getName(), next());
		}

		Shop.login("13800000000");
		// A new MainActivity after the login, so the tab's buttons see the logged-in account.
		my = myTab(main());
		for (int i = 0; i < buttons.length; i++) {
			click(my, buttons[i]);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			// Only the grade button passes the account's level name, which for the seeded account
			// is checked here.
			if (buttons[i] == R.id.mainMy_btn_grade)
				assertEquals("高级会员", intent.getStringExtra("userLevelName"));
		}
	}

	@Test
	public void aFailedAnswerAfterTheMyTabLeftIsShown() {
		Shop.login("13800000000");
		MainActivity main = main();
		// The queue is stopped so that the My tab's request cannot be answered before its fragment
		// is removed. The unused port 1 makes the request fail once the queue runs again.
		MyApplication.getRequestQueue().stop();
		UrlsConfig.server = "http://localhost:1";
		click(view(main), R.id.main_btn_my);
		FragmentManager manager = main.getSupportFragmentManager();
		// The tab's fragment, found by its tag "mainMy", is removed before the failure arrives;
		// the failure must still end in the url_error toast rather than touching the missing
		// fragment.
		manager.beginTransaction().remove(manager.findFragmentByTag("mainMy")).commit();
		manager.executePendingTransactions();
		MyApplication.getRequestQueue().start();
		toast(main.getString(R.string.url_error));
	}

	@Test
	public void myDataShowsTheAccountAndPicksAnAvatar() {
		View data = myData();
		// These are the seeded account's name, phone and points as the server holds them.
		assertEquals("小维", text(data, R.id.mydata_tv_userName));
		assertEquals("13800000000", text(data, R.id.mydata_tv_userPhone));
		assertEquals("1200", text(data, R.id.mydata_tv_integral));
		click(data, R.id.mydata_btn_address);
		assertEquals(SelectAddress.class.getName(), next());
		click(data, R.id.mydata_btn_icon);
		// The avatar button opens a dialog; its picture choice must start an ACTION_PICK intent.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_selectimage_pic);
		assertEquals(Intent.ACTION_PICK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
