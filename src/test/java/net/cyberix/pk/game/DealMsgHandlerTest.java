/*
 * Feeds hand-built GameMessage values straight into GameDesk.dealMsg and checks the GameTable
 * state it leaves, plus the frames, sound cues and chat lines it hands to a recording GameSender.
 * Helpers write each command's body at fixed little-endian offsets, and most tests call join first
 * so the own seat bit and the three seats are set before anything else is read. The last test runs
 * the same path over a loopback socket through the Connection singleton instead of calling dealMsg
 * directly.
 */
package net.cyberix.pk.game;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.cyberix.pk.draw.AppHelper;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.maoer.Connection;
import net.cyberix.pk.maoer.GameDesk;
import net.cyberix.pk.maoer.GameSender;
import net.cyberix.pk.maoer.GameTable;
import net.cyberix.pk.util.ByteUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DealMsgHandlerTest {
	/**
	 * Copy-on-write lists so appends from a thread other than the test's, such as the
	 * connection's, can run while the test reads them.
	 */
	final List<GameMessage> frames = new CopyOnWriteArrayList<>();
	final List<Short> codes = new CopyOnWriteArrayList<>();
	final List<String> chats = new CopyOnWriteArrayList<>();
	GameDesk desk;
	GameTable s;

	@Before
	public void setUp() {
		desk = new GameDesk(RuntimeEnvironment.getApplication());
		// s aliases the table the desk owns; tests read it after each dealMsg to see what that
		// message changed.
		s = desk.state;
		desk.setDeskListener(new GameSender() {
			// The first 4 bytes are the length field, which decode does not expect, so they are
			// cut off before decoding.
			public void sendBytes(byte[] f) { frames.add(ByteUtil.decode(Arrays.copyOfRange(f, 4, f.length))); }
			public void sendCode(short c) { codes.add(c); }
			public void openSettings() {}
			public void showRecord(String r, int t, long[] sc) {}
			public void showTip(String t) {}
			public void showChat(String t) { chats.add(t); }
			public void clearDesk() {}
			public void reset() {}
			public void exitRoom() {}
			public void leaveSeat(byte b) {}
		});
	}

	@After
	public void tearDown() {
		// Tears the desk down after every test so one test's state does not carry into the next.
		desk.destroyDesk();
	}

	/**
	 * Only cmd and seat are set; body, seq, subType, flags and arg keep their defaults, so each
	 * helper writes just the offsets its command reads.
	 */
	static GameMessage m(int cmd, int seat) {
		GameMessage g = new GameMessage();
		g.cmd = (short) cmd;
		g.seat = (byte) seat;
		return g;
	}

	/**
	 * Absolute puts through this view write into the body in place and leave every other byte
	 * alone.
	 */
	static ByteBuffer le(GameMessage g) {
		return ByteBuffer.wrap(g.body).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * User info (cmd 20) as received at own bit own: UTF-8 name at 0, gold of 1000 times the bit
	 * at 80, and the bit again at 193 and 210; the first test reads back the bit as both seat bit
	 * and vip.
	 */
	static GameMessage user(int own, int bit, String name) {
		GameMessage g = m(20, own);
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(n, 0, g.body, 0, n.length);
		le(g).putLong(80, 1000L * bit);
		g.body[193] = (byte) bit;
		g.body[210] = (byte) bit;
		return g;
	}

	/** Ann at the own bit, Bob at the next bit (left), Cat at the other (right). */
	void join(int own) {
		// next is the bit after own, wrapping 4 to 1, and 7 - own - next is the remaining bit
		// since 1 + 2 + 4 = 7; for own 2, Bob gets 4 (desk seat 1) and Cat gets 1 (desk seat 2).
		int next = own == 4 ? 1 : own * 2;
		desk.dealMsg(user(own, own, "Ann"));
		desk.dealMsg(user(own, next, "Bob"));
		desk.dealMsg(user(own, 7 - own - next, "Cat"));
	}

	/** cmd 1 to seat 1 (own): 3 cards, counts 3/17/16, extras 0xE01 and 0xF08, wild point 5. */
	void deal() {
		GameMessage g = m(1, 1);
		le(g).putInt(0, 0x304).putInt(4, 0x01000A02).putInt(8, 0x02001000)
				.putInt(72, 0xE01).putInt(76, 0xF08).putInt(80, 0x500);
		// For own bit 1 the counts land by position: 17 at byte 69 to desk seat 1, 16 at byte 70
		// to desk seat 2.
		g.body[68] = 3; g.body[69] = 17; g.body[70] = 16;
		desk.dealMsg(g);
	}

	void play(int bit, int type, int next, int left, int free, int... cards) {
		// Play (cmd 6): bytes 0..5 hold the player's bit, card count, pattern type, next bit,
		// cards left and the free-lead flag; card codes follow from 8 in 4-byte steps.
		GameMessage g = m(6, 0);
		byte[] b = { (byte) bit, (byte) cards.length, (byte) type, (byte) next, (byte) left, (byte) free };
		System.arraycopy(b, 0, g.body, 0, 6);
		for (int k = 0; k < cards.length; k++) {
			le(g).putInt(8 + 4 * k, cards[k]);
			// The cast keeps bits 8..15 of each code, so 0x01000702 puts 0x07 at 88 + k, the 7 the
			// plays test later finds in cyberixValue[0].
			g.body[88 + k] = (byte) (cards[k] >> 8);
		}
		desk.dealMsg(g);
	}

	void status(int... b) {
		// Status (cmd 2): each argument fills one body byte from 0 in order.
		GameMessage g = m(2, 0);
		for (int k = 0; k < b.length; k++) g.body[k] = (byte) b[k];
		desk.dealMsg(g);
	}

	static int code(Object card) {
		return ((Card) card).getCode();
	}

	/**
	 * Polls up to 100 times 50 ms apart, about 5 s, then asserts once more so a timeout fails on
	 * the last value.
	 */
	static void await(java.util.function.BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 100 && !c.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(c.getAsBoolean());
	}

	@Test
	public void userInfoFixesOwnBitAndMapsSeats() {
		// Own bit 2 puts Bob at bit 4 into desk seat 1 with gold 4 x 1000 = 4000 and vip 4.
		join(2);
		assertEquals(2, s.seatStates[0].seatBit);
		assertEquals("Ann", s.seatStates[0].name);
		assertEquals("Bob", s.seatStates[1].name);
		assertEquals("Cat", s.seatStates[2].name);
		assertEquals(4000L, s.seatStates[1].gold);
		assertEquals(4, s.seatStates[1].vip);
	}

	@Test
	public void readyEnterStateAndExit() {
		join(1);
		desk.dealMsg(m(18, 0));
		assertTrue(s.buttonsReady && s.beginButton.isEnabled() && s.backButton.isEnabled());
		// Seat 2 is Bob's bit, which for own bit 1 is desk seat 1, so his ready mark shows.
		desk.dealMsg(m(23, 2));
		assertTrue(s.readyMarks[1].visible && s.seatStates[1].present);
		GameMessage st = m(851, 4);
		st.subType = 1;
		desk.dealMsg(st);
		assertEquals(1, s.seatStates[2].status);
		// cmd 21 from bit 2 clears Bob's mark, presence and name and leaves a tip naming him.
		desk.dealMsg(m(21, 2));
		assertFalse(s.readyMarks[1].visible || s.seatStates[1].present);
		assertNull(s.seatStates[1].name);
		assertTrue(s.tipText.contains("Bob"));
	}

	@Test
	public void dealFillsHandCountsExtrasAndWild() {
		join(1);
		// Set beforehand so the deal is seen clearing it.
		s.leftWarning = true; // a warning of the last round
		deal();
		assertEquals(Arrays.asList(0x304, 0x01000A02, 0x02001000), s.historyList);
		assertEquals(17, s.seatStates[1].cardCount);
		assertFalse(s.leftWarning);
		assertEquals(16, s.seatStates[2].cardCount);
		assertEquals(2, s.lastPlay.getRank());
		assertTrue(codes.contains((short) 37));
		// Two deals in a row leave both extras in queueB, the one from offset 76 last.
		deal(); // a redeal keeps two extra cards
		assertEquals(2, s.queueB.size());
		assertEquals(0xF08, code(s.queueB.get(1)));
		// historyList ends empty, so the earlier hand is dropped rather than kept.
		desk.dealMsg(m(1, 2)); // not the own bit: no hand read
		assertTrue(s.historyList.isEmpty());
	}

	@Test
	public void statusBiddingPlayingAndOtherTurn() throws Exception {
		join(1);
		// Flags byte 2 | 8 = 10 enables call and pass but leaves rule and grab off.
		status(1, 1, 17, 17, 17, 0, 2 | 8);
		assertTrue(s.showButtons && s.callButton.isEnabled() && s.passButton.isEnabled());
		assertFalse(s.ruleButton.isEnabled() || s.grabButton.isEnabled() || s.showHintPanel);
		assertTrue(s.isHost);
		await(() -> s.showtimeView.kind == s.passTimer); // the countdown runs
		// The turn moves to play: own turn, hint panel and landlord mark come on, and the buttons
		// and pass-select stay off with nothing to beat.
		status(2, 1, 20, 20, 17, 1, 0, 0);
		assertTrue(s.isMyTurn && s.showHintPanel && s.seatStates[0].isLandlord);
		assertFalse(s.showButtons || s.passSelectButton.isEnabled());
		assertEquals(20, s.seatStates[1].cardCount);
		// The trailing 2, 2, 9, 9 give a play to beat, so pass-select turns on, with
		// expectedPattern and roundLevel 2 and cyberixValue[1] 9.
		status(2, 1, 20, 20, 17, 1, 0, 2, 2, 9, 9);
		assertTrue(s.passSelectButton.isEnabled());
		assertEquals(2, s.expectedPattern);
		assertEquals(2, s.roundLevel);
		assertEquals(9, s.cyberixValue[1]);
		// Byte 1 is now 2, Bob's bit, so own turn, hint panel and host all clear.
		status(2, 2, 20, 20, 17, 1, 0, 2, 2, 9, 9);
		assertFalse(s.isMyTurn || s.showHintPanel || s.isHost);
	}

	@Test
	public void playsOfLeftRightAndOwnSeat() {
		join(1);
		deal();
		// Bob plays two cards with next bit 4, so it is not the own turn; his cards show in
		// chatLines at index 1 and cue 38 plays.
		play(2, 2, 4, 15, 0, 0x701, 0x01000702);
		assertEquals(0x01000702, code(s.chatLines.get(1)));
		assertEquals(15, s.seatStates[1].cardCount);
		assertEquals(2, s.expectedPattern);
		assertEquals(7, s.cyberixValue[0]);
		assertTrue(codes.contains((short) 38));
		assertFalse(s.isMyTurn);
		// Cat passes with no cards; next bit 1 gives the own turn, and pass-select is on because
		// Bob's play still stands.
		play(4, 0, 1, 16, 0);
		assertTrue(s.passedFlags[2] && s.isMyTurn && s.passSelectButton.isEnabled());
		// The own play leaves 2 cards, and its card shows in actionLines.
		play(1, 1, 2, 2, 0, 0x01000A02);
		assertEquals(1, s.actionLines.size());
		assertEquals(0x01000A02, code(s.actionLines.get(0)));
		assertEquals(2, s.seatStates[0].cardCount);
		assertEquals(1, s.expectedPattern);
		assertFalse(s.isMyTurn || s.showHintPanel);
		play(2, 0, 1, 15, 1); // the own seat leads freely
		assertEquals(0, s.expectedPattern);
		assertTrue(s.isMyTurn && !s.passSelectButton.isEnabled());
		assertTrue(s.ownWarning && !s.leftWarning);
		status(2, 2, 2, 1, 16, 0, 0, 0); // a status mid-round keeps the warnings of seats with 1 or 2 cards
		assertTrue(s.ownWarning && s.leftWarning);
		assertFalse(s.rightWarning);
	}

	@Test
	public void resultSetsDeltasTotalsAndScoreBoard() {
		join(2);
		// Deltas at 0, 8, 16 and totals at 24, 32, 40 in bit order 1, 2, 4; with own bit 2 the
		// desk reorders them, so delta 200 at 8 comes first and total 900 at 24 goes to desk seat
		// 2.
		GameMessage g = m(9, 0);
		le(g).putLong(0, -100).putLong(8, 200).putLong(16, -100).putLong(24, 900)
				.putLong(32, 1200).putLong(40, 300).putInt(52, 0x304).putInt(56, 0x405).putInt(60, 0x506);
		g.body[48] = 1; g.body[50] = 2;
		desk.dealMsg(g);
		assertArrayEquals(new long[] { 200, -100, -100 }, s.deltas);
		assertEquals(1200L, s.seatStates[0].totalScore);
		assertEquals(300L, s.seatStates[1].totalScore);
		assertEquals(900L, s.seatStates[2].totalScore);
		assertEquals(0x506, code(s.chatLines.get(1)));
		assertEquals(0x304, code(s.emojiLines.get(0)));
		assertTrue(s.showScoreBoard && codes.contains((short) 50));
		assertFalse(s.showHintPanel || s.isMyTurn);
	}

	GameMessage event(int sub, int seat) {
		GameMessage g = m(16, seat);
		g.subType = (byte) sub;
		desk.dealMsg(g);
		return g;
	}

	@Test
	public void gameEvents() {
		join(1);
		desk.dealMsg(m(18, 0));
		event(3, 0);
		assertEquals("游戏开始了", s.tipText);
		assertFalse(s.buttonsReady);
		// 13 has every bit but 2 set, and the event takes bit 2, Bob's, as the one leaving.
		event(1, 15 - 2);
		assertTrue(s.tipText.contains("Bob"));
		assertFalse(s.seatStates[1].present);
		// Event 2 from bit 4 names Cat, freezes the desk and makes the own seat host.
		event(2, 4);
		assertTrue(s.tipText.contains("Cat") && s.isFrozen && s.isHost);
		codes.clear();
		// Codes are cleared first so the 37 found after event 4 comes from that event alone.
		event(4, 0);
		assertFalse(s.isFrozen || s.continueButton.isEnabled() || s.isHost);
		assertTrue(codes.contains((short) 37));
		// Event 0 freezes the desk again and enables continue and back.
		event(0, 0);
		assertTrue(s.isFrozen && s.continueButton.isEnabled() && s.backButton.isEnabled());
	}

	/**
	 * Chat (cmd 19): UTF-8 text from body byte 0; the zero bytes after it end the string.
	 */
	GameMessage chat(int seat, String text) {
		GameMessage g = m(19, seat);
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(t, 0, g.body, 0, t.length);
		return g;
	}

	@Test
	public void chatBubbleAtSpeakerSeat() {
		// A separate AppHelper supplies the expected bubble positions.
		AppHelper a = new AppHelper(RuntimeEnvironment.getApplication());
		join(1);
		desk.dealMsg(chat(2, "hi"));
		assertTrue(s.showChatBubble);
		assertEquals(a.chatX1, s.chatBg.x);
		assertEquals(a.chatY1, s.chatBg.y);
		assertEquals(Arrays.asList("hi"), chats);
		// Empty text with level 1 in arg's bits 16 and up and subType 2; the shown line starts
		// with the speaker's name and is longer than 5 characters.
		GameMessage vip = chat(4, "");
		vip.arg = 1 << 16;
		vip.subType = 2;
		desk.dealMsg(vip);
		assertEquals(a.chatX2, s.chatBg.x);
		assertTrue(chats.get(1).startsWith("Cat") && chats.get(1).length() > 5);
		// The own bit speaks: the bubble moves to row 0 and the line takes the own-seat prefix.
		desk.dealMsg(chat(1, "yo"));
		assertEquals(a.chatY0, s.chatBg.y);
		assertTrue(chats.contains("你说道：yo"));
	}

	@Test
	public void connectionRoundTrip() throws Exception {
		// Port 0 picks a free port, with backlog 1 and loopback only; the 5 s timeouts make a
		// stuck accept or read fail instead of hanging.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(5000);
			Connection.getInstance().connect("127.0.0.1", server.getLocalPort(), desk);
			try (Socket peer = server.accept()) {
				peer.setSoTimeout(5000);
				OutputStream out = peer.getOutputStream();
				// encode writes the length field and header and drops the body's trailing zeros,
				// the frame layout the connection reads.
				out.write(ByteUtil.encode(user(2, 2, "Ann")));
				out.flush();
				await(() -> "Ann".equals(s.seatStates[0].name));
				assertTrue(Connection.getInstance().isConnected());
				// buildReady for bit 2 arrives as cmd 23 with seat 2, read back as a length field
				// followed by that many bytes.
				Connection.getInstance().send(MsgBuilder.buildReady((byte) 2));
				DataInputStream in = new DataInputStream(peer.getInputStream());
				byte[] len = new byte[4];
				in.readFully(len);
				byte[] data = new byte[ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getInt()];
				in.readFully(data);
				GameMessage g = ByteUtil.decode(data);
				assertEquals(23, g.cmd);
				assertEquals(2, g.seat);
			} finally {
				// Closed in finally so the shared Connection singleton is not left open for later
				// tests.
				Connection.getInstance().close();
			}
		}
	}
}
