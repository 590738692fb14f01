/* Stand-in for the channel SDK (com.supersdk), which no registry serves: only what btgame calls. */
package com.supersdk.listen;

public interface LoginListen {
	void defeat(String message);

	void login_defeat(String message);

	void login_success(String message);
}
