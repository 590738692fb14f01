/* Stand-in for the channel SDK (com.supersdk), which no registry serves: only what btgame calls. */
package com.supersdk.listen;

public interface PayListen {
	void defeat(String message);

	void pay_defeat(String message);

	void pay_success(String message);
}
