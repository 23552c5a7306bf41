package net.cyberix.pk.d;

/**
 * One seat of the desk (0 own, 1 left, 2 right): the player's info from the server and the seat's
 * round state.
 */
public final class SeatState {
	/** The seat's bit on the server (1, 2 or 4). */
	public byte seatBit;
	public byte serverSeat;
	public String name;
	public String account;
	public String title;
	public String signature;
	public long gold;
	public int level;
	public int winCount;
	public int loseCount;
	public int drawCount;
	/** 0 connected, 1 disconnected. */
	public int status;
	public byte vip;
	public int headId;
	public boolean present;
	public boolean isReady;
	public boolean isLandlord;
	public int cardCount;
	/** 1 when the last status message changed cardCount. */
	public int countChanged;
	public long totalScore;
	public int seatScore;
	public int seatValue;
	public int seatCount;
}
