/*
 * Installs multidex support when the application is created, then starts Fabric with Crashlytics
 * crash reporting for the whole process.
 */
package com.zaldelia.glitchee;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class EZApplication extends MultiDexApplication{

	@Override
	public void onCreate() {
		super.onCreate();
        MultiDex.install(this);
        Fabric.with(this,new Crashlytics());
	}

}
