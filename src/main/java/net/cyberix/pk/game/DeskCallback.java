package net.cyberix.pk.game;

/**
 * What DealMsgHandler hands game events to: the desk.
 */
public interface DeskCallback {
	void onIdle();

	void onUserQuit(byte type, byte seat);

	void onDeskReset();
}
