package net.cyberix.pk.maoer;

/**
 * What the desk hands its output to: frames for the server, sound cues, and what the activity
 * shows over the desk.
 */
public interface GameSender {
	void sendBytes(byte[] frame);

	/** Plays the cue for code while sound is on. */
	void sendCode(short code);

	/** Opens the settings. */
	void openSettings();

	/** type 1 shows the three seats' totals, type 2 hides them. */
	void showRecord(String roomId, int type, long[] scores);

	void showTip(String text);

	void showChat(String text);

	void clearDesk();

	void reset();

	void exitRoom();

	void leaveSeat(byte seatBit);
}
