/*
 * A Robolectric test helper. start brings up one ShopServer for the JVM and, for each test, resets
 * it and the app's statics; open, next and login drive activities the way the app would;
 * stopTimers and waitFor keep the shared main looper predictable. Each test calls start first,
 * because UrlsConfig.server and login's SMS lookup depend on it, and calls stopTimers in @After.
 */
package com.valvovio;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Looper;
import android.widget.EditText;

import com.valvovio.activity.LoginActivity;
import com.valvovio.activity.MyApplication;
import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;

/**
 * Starts the shop server replacement once a JVM, with fresh seed state for each test, and waits
 * for the app's answers.
 */
public class Shop {
	/**
	 * Made once and kept across tests; start resets it every time.
	 */
	private static ShopServer server;
	/**
	 * Every activity that open has made since the last start or stopTimers.
	 */
	private static final List<Activity> opened = new ArrayList<>();

	public static ShopServer start() throws IOException {
		if (server == null) {
			server = ShopServer.start();
		}
		// Reset on every call, including the first, so each test sees the seed state even though
		// the server outlives it.
		server.reset();
		opened.clear();
		// A new app process has no login in memory.
		MyApplication.loginBean = null;
		// Volley holds back a request while one to the same URL is unanswered, and an answer a past
		// test left unrun on its main looper never comes: each test gets a new queue.
		if (MyApplication.requestQueue != null)
			MyApplication.requestQueue.stop();
		MyApplication.requestQueue = null;
		// Points the app at the test server; URL_PUBLIC reads this on every call.
		UrlsConfig.server = server.url();
		return server;
	}

	/** Opens the activity the intent names (or the alias points at), as Android would, through onResume. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// Asking the package manager resolves an activity alias to its targetActivity; a
			// component the manifest does not declare fails the test.
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			// setup takes the activity through create, start and resume.
			T activity = Robolectric.buildActivity((Class<T>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name), intent).setup().get();
			opened.add(activity);
			return activity;
		} catch (ClassNotFoundException | NameNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity the app asked for last; fails when it asked for none. */
	public static <T extends Activity> T next() {
		// Each call uses up one started intent, so the same start is never opened twice.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no activity was started");
		return open(intent);
	}

	/** Logs the mobile in through LoginActivity with the SMS code the server made for it. */
	public static void login(String mobile) {
		LoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_et_phone)).setText(mobile);
		login.findViewById(R.id.login_btn_code).performClick();
		// The server creates the code when it gets the app's request; this waits until the code
		// exists.
		waitFor(() -> server.smsCode(mobile) != null);
		((EditText) login.findViewById(R.id.login_et_pass)).setText(server.smsCode(mobile));
		login.findViewById(R.id.login_btn_login).performClick();
		// Done once the app holds an id from the login answer.
		waitFor(() -> MyApplication.getLoginBean().getId() != null);
		// Drains every intent the login started, so a later next() sees only what the test itself
		// causes.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/**
	 * Stops the code countdowns (Timer fields) of the screens opened, which would otherwise post to
	 * the main looper while the next test sets up; call it in @After.
	 */
	public static void stopTimers() throws Exception {
		// Only fields declared on the activity's own class are searched, not those of its
		// superclasses.
		for (Activity a : opened)
			for (Field f : a.getClass().getDeclaredFields())
				if (f.getType() == Timer.class) {
					f.setAccessible(true);
					if (f.get(a) != null)
						((Timer) f.get(a)).cancel();
				}
		opened.clear();
	}

	/** Idles the main looper until done, failing after 10 s. */
	public static void waitFor(BooleanSupplier done) {
		// Uses wall-clock time, because the looper is idled by hand.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer within 10 s");
			}
			// Runs whatever is queued on the main looper now, where the app's answers arrive. The
			// sleep gives background threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
