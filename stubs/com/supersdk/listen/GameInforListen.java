/* Stand-in for the channel SDK (com.supersdk), which no registry serves: only what btgame calls. */
package com.supersdk.listen;

public interface GameInforListen {
	void defeat(String message);

	void game_info_defeat(String message);

	void game_info_success(String message);
}
