/*
 * Exposes the process-wide SdkManager instance as a public field of the application.
 */
package com.solrovik;

import android.app.Application;

import com.supersdk.sdk.SdkManager;

public class MyApplication extends Application {
	/* 与SdkManager.geApi()是同一个SDK实例 */
	public SdkManager manager = SdkManager.geApi();
}
