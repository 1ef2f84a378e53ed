package com.dratetra.network;

import android.app.Application;

import unnamed.ReportConfig;

/**
 * Keeps a static reference to the running application, assigned when onCreate runs.
 */
public class AppController extends Application {

	static {
		ReportConfig.init(true);
	}

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	
	
}
