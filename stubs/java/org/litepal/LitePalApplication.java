/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served): the Application that keeps
 * the Context the small SQLite replacement in org.litepal.crud.DataSupport opens its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}
}
