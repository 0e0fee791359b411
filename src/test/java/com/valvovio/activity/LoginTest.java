/*
 * Drives login through the real activities under Robolectric, against the ShopServer that
 * Shop.start() returns. It checks SMS-code login, the stored login being read or dropped at the
 * next start, and the three third-party login buttons. The static helpers take a root view plus a
 * resource id, and the other tests share them. click idles the main looper so that posted work
 * runs before the next assertion. toast waits for an exact latest toast and then resets the
 * shadow, so each call needs a newly shown toast. tearDown clears every answerForTest hook so that
 * one test's third-party answers never reach the next.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;

/**
 * Jobs 20 and 21: login by SMS code and through QQ, WeChat and Sina, the My tab after it, and the
 * stored login at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Set in setUp; the tests read SMS codes and URLs from it and reset its state through it.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		// Timers started through Shop are stopped first. Passing null to each answerForTest hook
		// returns to the state in which those logins fail, as the first half of the third test
		// shows.
		Shop.stopTimers();
		Tencent.answerForTest(null, null);
		WXAPIFactory.answerForTest(null);
		Platform.answerForTest(null, null, null);
	}

	static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(View screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs everything the click posted to the main looper, such as fragment
		// transactions, before the caller inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toast(String text) {
		// Blocks until the newest toast has exactly this text. The reset afterwards means the same
		// message must be shown again to satisfy a later call.
		Shop.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	static View view(android.app.Activity a) {
		// The decor view is the window's root, so findViewById from it reaches every view of the
		// activity.
		return a.getWindow().getDecorView();
	}

	/** The My tab of the main screen, with the profile loaded when logged in. */
	static View myTab(MainActivity main) {
		click(view(main), R.id.main_btn_my);
		// The fragment is found by its tag, mainMy. Its view exists once the click's transaction
		// has run, which the idle in click ensures.
		View my = main.getSupportFragmentManager().findFragmentByTag("mainMy").getView();
		// Only a logged-in user has a profile to load, so the wait for the balance prefix happens
		// only when getLoginBean() has an id.
		if (MyApplication.getLoginBean().getId() != null)
			Shop.waitFor(() -> ((TextView) my.findViewById(R.id.mainMy_btn_balance)).getText().toString().startsWith("余额:"));
		return my;
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void smsCodeLoginShowsTheAccountOnTheMyTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(myTab(main.get()), R.id.mainMy_btn_login);
		// Pausing and stopping the main screen mirrors its being covered by the login screen that
		// the click started.
		main.pause().stop();
		View login = view(Shop.next());

		// A ten-digit number is refused before any code is requested; the eleven-digit number is
		// used for every later step.
		type(login, R.id.login_et_phone, "1380000000");
		click(login, R.id.login_btn_code);
		toast("请输入正确的手机号码~");
		type(login, R.id.login_et_phone, "13800000000");
		// A three-character code is rejected for being shorter than four characters.
		type(login, R.id.login_et_pass, "123");
		click(login, R.id.login_btn_login);
		toast("验证码长度不能低于4位~");
		click(login, R.id.login_btn_code);
		// The code is sent asynchronously, so the test polls the server until it has recorded one
		// for this number.
		Shop.waitFor(() -> server.smsCode("13800000000") != null);
		// Types a code that is certain to be wrong: 4321 if the server chose 1234, otherwise 1234.
		type(login, R.id.login_et_pass, server.smsCode("13800000000").equals("1234") ? "4321" : "1234");
		click(login, R.id.login_btn_login);
		toast("验证码或密码错误");
		// A refused code must leave the app logged out.
		assertNull(MyApplication.getLoginBean().getId());
		type(login, R.id.login_et_pass, server.smsCode("13800000000"));
		click(login, R.id.login_btn_login);
		toast("登录成功");

		// After success, the login screen starts an intent back to the main screen; its position
		// extra 3 selects the fourth tab, My.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(3, back.getIntExtra("position", 0));
		// Delivering that intent to the restarted main screen reproduces the return, and the
		// profile then loads into the My tab.
		main.restart().newIntent(back).resume();
		View my = main.get().getSupportFragmentManager().findFragmentByTag("mainMy").getView();
		// The profile arrives asynchronously, so the balance is awaited before the other fields
		// are read.
		Shop.waitFor(() -> text(my, R.id.mainMy_btn_balance).equals("余额:500.00"));
		assertEquals("小维", text(my, R.id.mainMy_tv_userName));
		assertEquals("积分:1200", text(my, R.id.mainMy_btn_integral));
		assertEquals("我的订单", text(my, R.id.mainMy_tv_orderNum));
		assertEquals("12", text(my, R.id.mainMy_tv_msgNum));
		assertEquals(View.GONE, my.findViewById(R.id.mainMy_layout_login).getVisibility());
	}

	@Test
	public void storedLoginIsReadAtTheNextStartAndDroppedWhenTheServerRefusesIt() {
		// Shop.login stores a login for the number. Clearing the in-memory loginBean makes the
		// next start read it back, as a fresh start would.
		Shop.login("13800000000");
		MyApplication.loginBean = null;
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		View my = myTab(main);
		assertEquals("小维", text(my, R.id.mainMy_tv_userName));
		assertEquals("余额:500.00", text(my, R.id.mainMy_btn_balance));

		// The server no longer knows the token: the My tab drops the login.
		server.reset();
		MyApplication.loginBean = null;
		main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		click(view(main), R.id.main_btn_my);
		toast("登录已失效，请重新登录");
		assertNull(MyApplication.getLoginBean().getId());
	}

	@Test
	public void thirdPartyLoginsFailWithoutTheirAppsAndRegisterTheAccountWithThem() {
		// With no answerForTest set, each third-party button fails with its own toast.
		View login = view(Shop.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
		click(login, R.id.login_btn_login_qq);
		toast("失败了~");
		click(login, R.id.login_btn_login_wechat);
		toast("没有安装微信或者微信版本不支持");
		click(login, R.id.login_btn_login_sina);
		toast("新浪微博登录失败了~");

		// The answer gives an id and a profile JSON whose image URL points at the ShopServer, so
		// the login then succeeds under that nickname.
		Tencent.answerForTest("qq-1", "{\"ret\":0,\"nickname\":\"QQ小明\",\"figureurl_qq_2\":\"" + server.url() + "/img/qq.png\"}");
		click(login, R.id.login_btn_login_qq);
		toast("登录成功");
		assertEquals("QQ小明", MyApplication.getLoginBean().getUserName());

		// WeChat's sign-in calls go to the server's WeChat stand-in.
		MyApplication.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(),
				new HurlStack(url -> url.replace("https://api.weixin.qq.com", server.url())));
		// The answer c1 ends up in the user name asserted below.
		WXAPIFactory.answerForTest("c1");
		login = view(Shop.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
		// Empties the queue of started intents so that only those started by the button press
		// remain.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		click(login, R.id.login_btn_login_wechat);
		// The success toast is awaited only after Shop.next() has brought up the activity that the
		// button started.
		Shop.next();
		toast("登录成功");
		assertEquals("微信用户c1", MyApplication.getLoginBean().getUserName());

		Platform.answerForTest("sina-1", "微博小红", server.url() + "/img/sina.png");
		login = view(Shop.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
		click(login, R.id.login_btn_login_sina);
		toast("登录成功");
		// The id and token are kept to compare with the login that the next start registers.
		String id = MyApplication.getLoginBean().getId(), token = MyApplication.getLoginBean().getToken();
		assertEquals("微博小红", MyApplication.getLoginBean().getUserName());

		// The next start registers the stored Sina account again and gets a new token for it.
		MyApplication.loginBean = null;
		Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The wait ends only once a token different from the first one is held, which means the
		// start has registered the stored account again.
		Shop.waitFor(() -> MyApplication.loginBean != null && MyApplication.loginBean.getToken() != null
				&& !token.equals(MyApplication.loginBean.getToken()));
		// Clearing the field again makes getLoginBean() read the stored login. This checks that
		// the new token was saved under the same id and name.
		MyApplication.loginBean = null;
		assertEquals(id, MyApplication.getLoginBean().getId());
		assertEquals("微博小红", MyApplication.getLoginBean().getUserName());
		assertNotEquals(token, MyApplication.getLoginBean().getToken());
	}
}
