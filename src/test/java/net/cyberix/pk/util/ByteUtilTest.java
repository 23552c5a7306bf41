/*
 * Checks ByteUtil's wire format by encoding a GameMessage and decoding it back. It covers the
 * header fields, the four-byte length prefix, and reading a UTF-8 string, a long and an int from
 * fixed body offsets. The second test checks that mapSeat turns seat bits into positions relative
 * to the own seat.
 */
package net.cyberix.pk.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import net.cyberix.pk.draw.GameMessage;

/** The wire format's fields and the seat mapping. */
public class ByteUtilTest {
	@Test
	public void bodyFieldsReadBackFromAnEncodedFrame() {
		GameMessage msg = new GameMessage();
		msg.cmd = 20;
		msg.seq = -1;
		msg.seat = 4;
		msg.subType = 2;
		msg.flags = 0x0A37;
		msg.arg = 1 << 16;
		// The name includes a multi-byte UTF-8 character, and findStrLen finds its end within 32
		// bytes.
		byte[] name = "Ann 安".getBytes(StandardCharsets.UTF_8);
		System.arraycopy(name, 0, msg.body, 0, name.length);
		long gold = 123456789012L;
		for (int i = 0; i < 8; i++) msg.body[80 + i] = (byte) (gold >> (8 * i));
		// FE FF FF FF read little-endian is -2.
		msg.body[218] = (byte) 0xFE;
		msg.body[219] = (byte) 0xFF;
		msg.body[220] = (byte) 0xFF;
		msg.body[221] = (byte) 0xFF;
		byte[] frame = ByteUtil.encode(msg);
		// The first four bytes hold the length of the rest; the total is 4 + HEADER_SIZE + 222
		// body bytes.
		assertEquals(frame.length - 4, ByteUtil.readInt(frame, 0));
		assertEquals(4 + ByteUtil.HEADER_SIZE + 222, frame.length);
		GameMessage back = ByteUtil.decode(Arrays.copyOfRange(frame, 4, frame.length));
		assertEquals(20, back.cmd);
		assertEquals(-1, back.seq);
		assertEquals(4, back.seat);
		assertEquals(2, back.subType);
		assertEquals(0x0A37, back.flags);
		assertEquals(1, back.arg >> 16);
		assertEquals("Ann 安", ByteUtil.readString(back.body, 0, ByteUtil.findStrLen(back.body, 0, 32)));
		assertEquals(gold, ByteUtil.readLong(back.body, 80));
		assertEquals(-2, ByteUtil.readInt(back.body, 218));
		// After decoding, the body extends past the 222 encoded bytes and reads zero there.
		assertEquals(0, ByteUtil.readInt(back.body, 300));
	}

	@Test
	public void mapSeatPutsOwnSeatFirstThenTheNextBitLeft() {
		// Each row gives a seat bit, then its position for own seat 1, 2 and 4; the own seat
		// always maps to 0. For example, with own seat 2, seat 4 maps to 1 and seat 1 maps to 2.
		byte[][] expected = { { 1, 0, 1, 2 }, { 2, 2, 0, 1 }, { 4, 1, 2, 0 } };
		for (byte[] row : expected) {
			assertEquals(row[1], ByteUtil.mapSeat((byte) 1, row[0]));
			assertEquals(row[2], ByteUtil.mapSeat((byte) 2, row[0]));
			assertEquals(row[3], ByteUtil.mapSeat((byte) 4, row[0]));
		}
	}
}
