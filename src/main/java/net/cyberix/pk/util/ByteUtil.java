package net.cyberix.pk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import net.cyberix.pk.draw.GameMessage;

/**
 * Bitmaps, the wire format and little-endian body fields. A frame is an int length of the rest,
 * then cmd (short), seq (short), seat (byte), subType (byte), flags (short), arg (int) and the body,
 * all little-endian; the body's trailing zero bytes are left out.
 */
public final class ByteUtil {
	public static final int HEADER_SIZE = 12;

	public static Bitmap getBitmap(Resources res, int id) {
		return CacheManager.getInstance().get(res, id);
	}

	public static Bitmap loadBitmap(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/** Loads the image scaled to width x height. */
	public static Bitmap loadBitmap(Resources res, int id, int width, int height) {
		return Bitmap.createScaledBitmap(loadBitmap(res, id), width, height, true);
	}

	public static byte[] encode(GameMessage msg) {
		int bodyLength = msg.body.length;
		while (bodyLength > 0 && msg.body[bodyLength - 1] == 0) bodyLength--;
		ByteBuffer buf = ByteBuffer.allocate(4 + HEADER_SIZE + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(HEADER_SIZE + bodyLength).putShort(msg.cmd).putShort(msg.seq).put(msg.seat)
				.put(msg.subType).putShort(msg.flags).putInt(msg.arg).put(msg.body, 0, bodyLength);
		return buf.array();
	}

	/** Decodes what follows a frame's length field. */
	public static GameMessage decode(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		GameMessage msg = new GameMessage();
		msg.cmd = buf.getShort();
		msg.seq = buf.getShort();
		msg.seat = buf.get();
		msg.subType = buf.get();
		msg.flags = buf.getShort();
		msg.arg = buf.getInt();
		buf.get(msg.body, 0, Math.min(buf.remaining(), msg.body.length));
		return msg;
	}

	public static boolean isPointInRect(float left, float top, float width, float height, float x, float y) {
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	/** Maps a seat bit (1, 2 or 4) to the desk's seat: 0 own, 1 left, 2 right. */
	public static byte mapSeat(byte seatBit, byte ownBit) {
		return (byte) ((seatIndex(seatBit) - seatIndex(ownBit) + 3) % 3);
	}

	private static int seatIndex(byte seatBit) {
		return (seatBit & 4) != 0 ? 2 : (seatBit & 2) != 0 ? 1 : 0;
	}

	public static int readInt(byte[] buf, int offset) {
		return ByteBuffer.wrap(buf, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public static long readLong(byte[] buf, int offset) {
		return ByteBuffer.wrap(buf, offset, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
	}

	/** UTF-8 text of length bytes. */
	public static String readString(byte[] buf, int offset, int length) {
		return new String(buf, offset, length, StandardCharsets.UTF_8);
	}

	/** Bytes before the first zero, at most max. */
	public static int findStrLen(byte[] buf, int offset, int max) {
		int n = 0;
		while (n < max && offset + n < buf.length && buf[offset + n] != 0) n++;
		return n;
	}
}
