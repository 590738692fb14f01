/*
 * An X5 WebView subclass with only the attribute constructor, so layouts can inflate it; it adds
 * no behaviour of its own.
 */
package com.solrovik;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/* 游戏页面的X5 WebView，设置都在MainActivity.init()中 */
public class X5WebView extends WebView {
	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
