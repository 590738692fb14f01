/*
 * Shows a message in an OK-only dialog, posting the work to the view's UI thread so callers on
 * other threads can use it.
 */
package com.solrovik;

import android.app.AlertDialog;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MyWebChromeClient extends WebChromeClient {
	/*
	 * 在webview的UI线程弹出对话框显示文字
	 */
	public void onJsAlert(final WebView view, final String message) {
		view.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(view.getContext())
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}
}
