/*
 * Robolectric tests that launch MainActivity through its launcher intent, call the page's
 * JavaScript bridge object directly and check what reaches the page, the log and dialogs. Each
 * test gets a fresh activity, its WebView shadow and the bridge from launch(). Page answers show
 * up as javascript: URLs calling getResult with a method name and a JSON string, so most tests run
 * idle() before reading the last loaded URL. SDK outcomes are read back from android.util.Log
 * records.
 */
package com.solrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zenrovel.btgame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tail appended to a method name to form a status answer, e.g. 'entergame' gives
	 * javascript:getResult('entergame','{"status":"1"}').
	 */
	private static final String STATUS_1 = "','{\"status\":\"1\"}')";

	private MainActivity activity;
	private ShadowWebView web;
	/**
	 * The object the page reaches under the name qpopenapi; its methods are the calls the page can
	 * make.
	 */
	private MainActivity.QpOpenapi qpopenapi;

	/* Starts MainActivity from the manifest's launcher intent, as a device's launcher does. */
	@Before
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws if the launcher entry is not a MainActivity, so a wrong manifest fails
		// here rather than in a test body.
		Class<? extends MainActivity> launched =
				Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
		// setup() runs create, start and resume and makes the activity visible.
		activity = Robolectric.buildActivity(launched, intent).setup().get();
		idle();
		X5WebView x5 = activity.findViewById(R.id.qp_webview);
		// The cast assumes the inner view is a system WebView, whose Robolectric shadow records
		// loads, reloads and bridges.
		web = shadowOf((WebView) x5.getView());
		// Null when nothing was registered under this name, which startLoadsLoginPageWithBridge
		// checks.
		qpopenapi = (MainActivity.QpOpenapi) web.getJavascriptInterface("qpopenapi");
	}

	private static void idle() {
		// Runs the tasks queued on the paused main looper; without it, posted page loads and
		// dialogs would not have happened yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * ShadowLog keeps android.util.Log calls; only the message text is returned, in the order
	 * written.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startLoadsLoginPageWithBridge() {
		assertTrue(activity.getApplication() instanceof MyApplication);
		assertEquals("https://www.game-portal.example/qphdwd/swxx/login.php", web.getLastLoadedUrl());
		assertNotNull(qpopenapi);
		System.out.println("Started " + activity.getComponentName().flattenToShortString()
				+ ", showing " + web.getLastLoadedUrl() + " with qpopenapi on the page");
	}

	@Test
	public void onlyGameSitePagesOpenWithBridge() {
		WebView view = (WebView) ((X5WebView) activity.findViewById(R.id.qp_webview)).getView();
		// false lets the WebView load the page itself, true means the client took the URL; the
		// same game URL over http is taken, so the scheme counts, not only host and path.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.game-portal.example/qphdwd/swxx/game.php"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.game-portal.example/qphdwd/swxx/game.php"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/"));
	}

	@Test
	public void loginAnswerGoesToPage() {
		qpopenapi.login();
		idle();
		String url = web.getLastLoadedUrl();
		// The stub signs in 'guest-' plus eight characters of a random token, so only the prefix
		// and the token key can be checked.
		assertTrue(url, url.startsWith("javascript:getResult('login','{\"account\":\"guest-"));
		assertTrue(url, url.contains("\"token\":"));
	}

	@Test
	public void loginAnswerIsEscapedForJsString() {
		activity.new MyLoginListen().login_success("it's a\\b\nc\rd");
		idle();
		// Traced: ' becomes \', a backslash becomes two, newline becomes \n and carriage return
		// \r, so the answer stays one single-quoted JS string.
		assertEquals("javascript:getResult('login','it\\'s a\\\\b\\nc\\rd')", web.getLastLoadedUrl());
	}

	@Test
	public void loginoutReloadsOnlyWhenSignedIn() {
		qpopenapi.login();
		idle();
		qpopenapi.loginout();
		idle();
		// The first logout follows a sign-in and reloads the page once.
		assertEquals(1, web.getReloadInvocations());

		// With nobody signed in the stub answers logout_defeat: no reload, and the message is
		// logged under tag MainActivity.
		qpopenapi.loginout();
		idle();
		assertEquals(1, web.getReloadInvocations());
		assertTrue(logs("MainActivity").toString(), logs("MainActivity").contains("logout: nobody is signed in"));
	}

	@Test
	public void entergameKeepsServerAndAnswersStatus() {
		qpopenapi.entergame("{\"serverid\":\"7\",\"servername\":\"Dragon\"}");
		idle();
		assertEquals("javascript:getResult('entergame" + STATUS_1, web.getLastLoadedUrl());

		// A call without servername still gets status 1, but the role report below still names
		// server 7 Dragon, so it does not replace the stored server.
		qpopenapi.entergame("{\"serverid\":\"8\"}");
		idle();
		assertEquals("javascript:getResult('entergame" + STATUS_1, web.getLastLoadedUrl());

		qpopenapi.updateRole("{\"roleid\":\"r1\",\"rolename\":\"Ann\",\"rolelevel\":\"3\",\"rolecreatetime\":\"0\"}");
		// Read without idle(): the SDK report is logged during updateRole itself, not in a posted
		// task.
		String answer = logs("MainActivity   game_info_success").get(0);
		assertTrue(answer, answer.endsWith("on server 7 Dragon"));
	}

	@Test
	public void updateRoleReachesSdkAndPage() {
		qpopenapi.updateRole("{\"roleid\":\"r42\",\"rolename\":\"Bo\",\"rolelevel\":\"12\",\"rolecreatetime\":\"1700000000\"}");
		idle();
		assertEquals("javascript:getResult('updaterole" + STATUS_1, web.getLastLoadedUrl());
		String answer = logs("MainActivity   game_info_success").get(0);
		assertTrue(answer, answer.startsWith("role r42 Bo level 12"));
	}

	private static String order(String price) {
		return "{\"cpbill\":\"bill-9\",\"productid\":\"p1\",\"productname\":\"Gems\",\"productdesc\":\"60 gems\","
				+ "\"serverid\":\"7\",\"servername\":\"Dragon\",\"roleid\":\"r42\",\"price\":\"" + price + "\","
				+ "\"rolelevel\":\"12\",\"extension\":\"x\",\"rolename\":\"Bo\"}";
	}

	@Test
	public void payOrderReachesSdkAndIsAnsweredUnpaid() {
		qpopenapi.pay(order("6.5"));
		// A fractional price leaves nothing under this tag, so that order never reaches the stub's
		// unpaid answer.
		assertTrue(logs(MainActivity.class.getName()).isEmpty());

		qpopenapi.pay(order("6"));
		// cpbill arrives as info, productname as title, price as float 6.0, plus a count of 1 the
		// order JSON does not carry.
		assertEquals("[unpaid: bill-9 Gems price 6.0 x1]", logs(MainActivity.class.getName()).toString());
	}

	@Test
	public void dialogShowsText() {
		qpopenapi.dialog("Welcome back");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Welcome back", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void outAndBackKeyAskBeforeExit() {
		qpopenapi.out();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel only closes the exit dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());

		// Back asks again with a new dialog; cancelling it leaves the activity running.
		activity.onBackPressed();
		idle();
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, back);
		assertTrue(back.isShowing());
		back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
	}
}
