package com.valvovio;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;

/**
 * Starts the shop server replacement once a JVM, with fresh seed state for each test, and waits
 * for the app's answers.
 */
public class Shop {
	private static ShopServer server;

	public static ShopServer start() throws IOException {
		if (server == null) {
			server = ShopServer.start();
		}
		server.reset();
		UrlsConfig.server = server.url();
		return server;
	}

	/** Idles the main looper until done, failing after 10 s. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer within 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
