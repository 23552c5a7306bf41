package net.cyberix.pk.game;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ByteUtil;

/**
 * Encoded frames the desk sends: a bid (cmd 3), a pass (cmd 7 with no cards) and ready (cmd 23).
 */
public final class MsgBuilder {
	public static final short CMD_BID = 3;
	public static final short CMD_PLAY = 7;
	public static final short CMD_READY = 23;

	/** bid 1 takes the offer (rule, call or grab), 0 declines it. */
	public static byte[] build(byte seatBit, int bid) {
		GameMessage msg = message(CMD_BID, seatBit);
		msg.body[0] = (byte) bid;
		return ByteUtil.encode(msg);
	}

	public static byte[] buildPass(byte seatBit) {
		GameMessage msg = message(CMD_PLAY, seatBit);
		msg.subType = 2;
		return ByteUtil.encode(msg);
	}

	public static byte[] buildReady(byte seatBit) {
		return ByteUtil.encode(message(CMD_READY, seatBit));
	}

	private static GameMessage message(short cmd, byte seatBit) {
		GameMessage msg = new GameMessage();
		msg.cmd = cmd;
		msg.seat = seatBit;
		return msg;
	}
}
