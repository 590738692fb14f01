/*
 * Stand-in for the channel SDK (com.supersdk), a sign-in and billing service that no
 * registry serves: only what btgame calls. It signs in guest accounts on this device
 * and never takes a payment: every order is answered unpaid.
 */
package com.supersdk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.supersdk.entity.GameInfor;
import com.supersdk.entity.SupersdkPay;
import com.supersdk.listen.CancellationListen;
import com.supersdk.listen.GameInforListen;
import com.supersdk.listen.LoginListen;
import com.supersdk.listen.LogoutGameListen;
import com.supersdk.listen.LogoutListen;
import com.supersdk.listen.PayListen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SdkManager {
	private static final SdkManager api = new SdkManager();

	private Activity activity;
	private CancellationListen cancellationListen;
	private GameInforListen gameInforListen;
	private LoginListen loginListen;
	private LogoutListen logoutListen;
	private PayListen payListen;
	private String account;
	private String serverid;
	private String servername;

	public static SdkManager geApi() {
		return api;
	}

	public void activity_creat(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
	}

	public void activity_destroy() {
		activity = null;
	}

	public void activity_pause() {
	}

	public void activity_restart() {
	}

	public void activity_restore_instance_state(Bundle savedInstanceState) {
	}

	public void activity_resume() {
	}

	public void activity_save_instance_state(Bundle outState) {
	}

	public void activity_start() {
	}

	public void activity_stop() {
	}

	public SdkManager register_cancellationListen(CancellationListen listen) {
		cancellationListen = listen;
		return this;
	}

	public SdkManager register_gameInforListen(GameInforListen listen) {
		gameInforListen = listen;
		return this;
	}

	public SdkManager register_loginListen(LoginListen listen) {
		loginListen = listen;
		return this;
	}

	public SdkManager register_logoutListen(LogoutListen listen) {
		logoutListen = listen;
		return this;
	}

	public SdkManager register_payListen(PayListen listen) {
		payListen = listen;
		return this;
	}

	/** Signs in a new guest account and answers with its id and a fresh token. */
	public void login(LoginListen listen) {
		String token = UUID.randomUUID().toString();
		account = "guest-" + token.substring(0, 8);
		try {
			listen.login_success(new JSONObject().put("account", account).put("token", token).toString());
		} catch (JSONException e) {
			listen.login_defeat(e.getMessage());
		}
	}

	public void logout(LogoutListen listen) {
		if (account == null) {
			listen.logout_defeat("logout: nobody is signed in");
			return;
		}
		String result = "logout: " + account + " signed out";
		account = null;
		listen.logout_success(result);
	}

	public void login_game(String serverid, String servername) {
		this.serverid = serverid;
		this.servername = servername;
	}

	public void game_infor(GameInfor info) {
		gameInforListen.game_info_success("role " + info.getRole_id() + " " + info.getRole_name()
				+ " level " + info.getRole_level() + " on server " + serverid + " " + servername);
	}

	/** Takes no payment: every order is answered unpaid. */
	public void pay(SupersdkPay order) {
		payListen.pay_defeat("unpaid: " + order.getInfo() + " " + order.getTitle() + " price "
				+ order.getPrice() + " x" + order.getNums());
	}

	public void logout_game(final LogoutGameListen listen) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listen.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listen.cancel();
					}
				})
				.show();
	}
}
