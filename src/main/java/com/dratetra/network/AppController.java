/*
 * An Application subclass that enables AppCompat vector resources when the class loads and keeps
 * its own instance in a static field.
 */
package com.dratetra.network;

import android.app.Application;

import android.support.v7.app.AppCompatDelegate;

public class AppController extends Application {

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	
	
}
