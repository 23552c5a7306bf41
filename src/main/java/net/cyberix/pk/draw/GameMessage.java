package net.cyberix.pk.draw;

/**
 * One message of the wire format that ByteUtil.encode writes and decode reads.
 */
public final class GameMessage {
	public static final int BODY_SIZE = 512;

	public short cmd;
	public short seq;
	/** Low nibble: a seat bit (1, 2 or 4). */
	public byte seat;
	public byte subType;
	public short flags;
	public int arg;
	public byte[] body = new byte[BODY_SIZE];
}
