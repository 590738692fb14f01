/* Stand-in for the channel SDK (com.supersdk), which no registry serves: only what btgame calls. */
package com.supersdk.listen;

public interface CancellationListen {
	void defeat(String message);

	void cancellation_defeat(String message);

	void cancellation_success(String message);
}
