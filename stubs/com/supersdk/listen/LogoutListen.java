/* Stand-in for the channel SDK (com.supersdk), which no registry serves: only what btgame calls. */
package com.supersdk.listen;

public interface LogoutListen {
	void defeat(String message);

	void logout_defeat(String message);

	void logout_success(String message);
}
