/* Stand-in for the channel SDK (com.supersdk), which no registry serves: only what btgame calls. */
package com.supersdk.listen;

public interface LogoutGameListen {
	void confirm();

	void cancel();
}
