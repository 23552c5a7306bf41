/*
 * Fixture and tests for playing from the hand through GameDesk's touch handling. setUp builds the
 * desk and an AppHelper on the Robolectric application, then installs RecordingSender, which fills
 * three shared lists: decoded frames, sound codes and named listener calls. It then feeds a
 * command 20 message that names the own seat. The helpers build server messages (deal is command
 * 1, turn is command 2) and send taps or drags at positions worked out from the same layout values
 * the desk uses. The tests then read the one frame that was sent. DeskMenuTest and DeskTimeoutTest
 * reuse this class as a fixture object.
 */
package net.cyberix.pk.maoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.cyberix.pk.draw.AppHelper;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.h.Button;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.ScreenMetrics;

/** Playing from the hand through GameDesk's touches: the frames that reach the sender. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeskPlayTest {
	/**
	 * Own seat bit; msg stamps it on every message and lastPlayOrReady expects it back.
	 */
	static final byte OWN = 1;
	GameDesk desk;
	AppHelper cfg;
	final List<GameMessage> sent = new ArrayList<GameMessage>();
	final List<Short> codes = new ArrayList<Short>();
	final List<String> calls = new ArrayList<String>();
	/**
	 * Set by deal and read by cardX, which divides by handSize - 1, so the layout helpers need at
	 * least two cards dealt.
	 */
	int handSize;

	@Before
	public void setUp() {
		desk = new GameDesk(RuntimeEnvironment.getApplication());
		cfg = new AppHelper(RuntimeEnvironment.getApplication());
		desk.setDeskListener(new RecordingSender(sent, codes, calls));
		GameMessage info = msg(20);
		// For command 20, byte 210 of the body carries the own seat.
		info.body[210] = OWN;
		desk.dealMsg(info);
	}

	@After
	public void tearDown() {
		desk.destroyDesk();
	}

	static GameMessage msg(int cmd) {
		GameMessage m = new GameMessage();
		m.cmd = (short) cmd;
		m.seat = OWN;
		return m;
	}

	/**
	 * Packs a card code: hand index from bit 24, the wild flag at bit 16, the point in bits 8-15
	 * and the suit in the low byte. For example, code(7, 1, 13, false) is 0x0D000701.
	 */
	static int code(int point, int suit, int index, boolean wild) {
		return index << 24 | (wild ? 1 : 0) << 16 | point << 8 | suit;
	}

	/**
	 * Little-endian: 0x0D000701 is written as 01 07 00 0D.
	 */
	static void putInt(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >> (8 * i));
	}

	/** Deals the codes and draws until the hand has slid in. */
	void deal(int... cards) {
		GameMessage m = msg(1);
		// Each code takes four bytes, starting at offset 0.
		for (int i = 0; i < cards.length; i++) putInt(m.body, i * 4, cards[i]);
		desk.dealMsg(m);
		handSize = cards.length;
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 12; i++) desk.draw(canvas);
	}

	/** The own play turn; type 0 is a free lead. */
	void turn(int type, int... ranks) {
		GameMessage m = msg(2);
		// Byte 0 set to 2 marks a play turn (DeskTimeoutTest uses 1 for a bid turn); byte 1 is the
		// seat to act, byte 7 the type to follow, byte 8 the rank count, and the ranks start at
		// byte 9.
		m.body[0] = 2;
		m.body[1] = OWN;
		m.body[7] = (byte) type;
		m.body[8] = (byte) ranks.length;
		for (int i = 0; i < ranks.length; i++) m.body[9 + i] = (byte) ranks[i];
		desk.dealMsg(m);
	}

	void touch(int action, float x, float y) {
		// The arguments are down time, event time, action, x, y and meta state; recycle returns
		// the event to the pool once the desk has handled it.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		desk.onTouch(e);
		e.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Left edge of hand card i, as the slide-in lays the hand out. */
	int cardX(int i) {
		// Spacing is the smaller of two values: the width left over after one card, shared among
		// the handSize - 1 gaps, or 144 scaled px. The hand is then centred, and adding 5 puts the
		// tap just inside card i's left edge.
		int spacing = Math.min((cfg.screenWidth - cfg.handCardWidth) / (handSize - 1), (int) (144 * ScreenMetrics.scale));
		return (cfg.screenWidth - cfg.handCardWidth - (handSize - 1) * spacing) / 2 + spacing * i + 5;
	}

	void tapCard(int i) {
		tap(cardX(i), cfg.handTop + 20);
	}

	void press(Button b) {
		// While the hint panel shows and pass is disabled, the buttons are drawn shifted right by
		// handOffsetX (DeskRenderTest checks this), so the tap shifts with them.
		int shift = desk.state.showHintPanel && !desk.state.passSelectButton.isEnabled() ? cfg.handOffsetX : 0;
		tap(b.getX() + shift + 5, b.getY() + 5);
	}

	GameMessage lastPlayOrReady() {
		// Exactly one frame must have been sent, so tests that send again clear the list first.
		assertEquals(1, sent.size());
		GameMessage m = sent.get(0);
		assertEquals(OWN, m.seat);
		return m;
	}

	GameMessage lastPlay() {
		GameMessage m = lastPlayOrReady();
		// Command 7 is the play frame.
		assertEquals(7, m.cmd);
		return m;
	}

	// A, 9, 9, 7, 5 in hand order; their hand indices are 10..14.
	void dealFive() {
		deal(code(7, 1, 13, false), code(9, 2, 11, false), code(14, 4, 10, false), code(5, 8, 14, false), code(9, 8, 12, false));
	}

	@Test
	public void tapSelectsAndOutCardSendsAFollowThatBeats() {
		dealFive();
		tapCard(3);
		// The last sound code after selecting a card is 41.
		assertEquals(Short.valueOf((short) 41), codes.get(codes.size() - 1));
		// Follows a single 6; the selected card is the 7, at hand index 13.
		turn(1, 6);
		press(desk.state.outCardButton);
		GameMessage m = lastPlay();
		// In a play frame, byte 1 is the card count, byte 2 the type, and the hand indices start
		// at byte 4.
		assertEquals(1, m.body[1]);
		assertEquals(1, m.body[2]);
		assertEquals(13, m.body[4]);
		assertTrue(!desk.state.isMyTurn);
	}

	@Test
	public void outCardRefusesNoSelectionAndAPlayThatDoesNotBeat() {
		dealFive();
		turn(0);
		press(desk.state.outCardButton);
		assertEquals("2", desk.state.tipText);
		desk.state.tipText = null;
		// The 5, index 14, which cannot beat the 6 that follows.
		tapCard(4);
		turn(1, 6);
		press(desk.state.outCardButton);
		assertEquals("2", desk.state.tipText);
		assertTrue(sent.isEmpty());
	}

	@Test
	public void dragAcrossTheHandSelectsTheSpanAndDragUpPlaysIt() {
		dealFive();
		turn(0);
		// A drag from card 1 to card 2 selects both 9s, indices 11 and 12; the second drag, which
		// lifts card 1 upwards, plays that selection.
		touch(MotionEvent.ACTION_DOWN, cardX(1), cfg.handTop + 20);
		touch(MotionEvent.ACTION_MOVE, cardX(2), cfg.handTop + 20);
		touch(MotionEvent.ACTION_UP, cardX(2), cfg.handTop + 20);
		touch(MotionEvent.ACTION_DOWN, cardX(1), cfg.handTop + 20);
		touch(MotionEvent.ACTION_MOVE, cardX(1), cfg.handTop - 80);
		touch(MotionEvent.ACTION_UP, cardX(1), cfg.handTop - 80);
		GameMessage m = lastPlay();
		assertEquals(2, m.body[1]);
		assertEquals(2, m.body[2]);
		assertEquals(11, m.body[4]);
		assertEquals(12, m.body[5]);
	}

	@Test
	public void severalReadingsOpenTheTargetPanelAndARowIsSent() {
		// 8, 7, 6, 5 and a wild 10: the run 4..8 or 5..9.
		deal(code(5, 1, 1, false), code(6, 1, 2, false), code(7, 1, 3, false), code(8, 1, 4, false), code(10, 2, 5, true));
		for (int i = 0; i < 5; i++) tapCard(i);
		turn(0);
		press(desk.state.outCardButton);
		assertTrue(desk.state.choosingTarget);
		assertTrue(sent.isEmpty());
		// Top of the second target row, plus 5 px: the reading 5..9, with the wild card as the 9.
		int rowY = desk.state.selectBg.y + cfg.targetTop + cfg.targetGap + cfg.targetHeight + 5;
		tap(desk.state.selectBg.x + 5, rowY);
		GameMessage m = lastPlay();
		assertEquals(1, m.body[0]);
		assertEquals(5, m.body[1]);
		assertEquals(3, m.body[2]);
		assertEquals(5, m.body[8]);
		// Low nibble is the wild card's suit, 2, and high nibble is the point it stands for, 9.
		// Byte 25 is its own point, 10, and byte 27 is its hand index, 5.
		assertEquals((byte) (2 + 9 * 16), m.body[24]);
		assertEquals(10, m.body[25]);
		assertEquals(1, m.body[26]);
		assertEquals(5, m.body[27]);
	}

	@Test
	public void oneReadingWithAWildCardSendsTheWildCardByOutCardAndByDrag() {
		// a wild 10, 9, 7, 6, 5: only the run 5..9 with the wild card as the 8
		deal(code(5, 1, 1, false), code(6, 1, 2, false), code(7, 1, 3, false), code(9, 1, 4, false), code(10, 2, 5, true));
		for (int i = 0; i < 5; i++) tapCard(i);
		turn(0);
		press(desk.state.outCardButton);
		assertWildCardSentAsThe8();
		sent.clear();
		turn(0);
		touch(MotionEvent.ACTION_DOWN, cardX(1), cfg.handTop + 20);
		touch(MotionEvent.ACTION_MOVE, cardX(1), cfg.handTop - 80);
		touch(MotionEvent.ACTION_UP, cardX(1), cfg.handTop - 80);
		assertWildCardSentAsThe8();
	}

	/**
	 * Byte 7 is the fourth sent index, which is the wild card (index 5) in reading order 5, 6, 7,
	 * 8, 9; byte 24 encodes suit 2 standing as point 8.
	 */
	void assertWildCardSentAsThe8() {
		GameMessage m = lastPlay();
		assertEquals(1, m.body[0]);
		assertEquals(5, m.body[7]);
		assertEquals((byte) (2 + 8 * 16), m.body[24]);
		assertEquals(5, m.body[27]);
	}

	@Test
	public void passSendsThePassAndClearsTheSelection() {
		dealFive();
		tapCard(3);
		turn(1, 6);
		press(desk.state.passSelectButton);
		GameMessage m = lastPlay();
		// A pass carries a count of 0.
		assertEquals(0, m.body[1]);
		short cue = codes.get(codes.size() - 1);
		// Either of two sound codes is accepted for the pass.
		assertTrue(cue == 8 || cue == 10);
		sent.clear();
		turn(1, 6);
		// The pass also cleared the selection, so Out Card is refused with the same tip as an
		// empty selection.
		press(desk.state.outCardButton);
		assertEquals("2", desk.state.tipText);
		assertTrue(sent.isEmpty());
	}

	@Test
	public void promptSelectsAHintOrPassesWhenNothingBeats() {
		dealFive();
		turn(0);
		// On a free lead, Prompt sends nothing; when following the 6 it only selects a hint, and
		// Out Card then sends the 7, index 13.
		press(desk.state.promptButton);
		assertTrue(sent.isEmpty());
		turn(1, 6);
		press(desk.state.promptButton);
		assertTrue(sent.isEmpty());
		press(desk.state.outCardButton);
		assertEquals(13, lastPlay().body[4]);
		sent.clear();
		// No card in this hand beats 17, so Prompt sends a pass at once and sets tip "1".
		turn(1, 17);
		press(desk.state.promptButton);
		assertEquals(0, lastPlay().body[1]);
		assertEquals("1", desk.state.tipText);
	}

	/** Records what the desk hands on. */
	static final class RecordingSender implements GameSender {
		final List<GameMessage> sent;
		final List<Short> codes;
		final List<String> calls;

		RecordingSender(List<GameMessage> sent, List<Short> codes, List<String> calls) {
			this.sent = sent;
			this.codes = codes;
			this.calls = calls;
		}

		public void sendBytes(byte[] frame) {
			// The first four bytes of the frame are the length prefix that ByteUtil.encode writes,
			// so only the rest is decoded.
			sent.add(ByteUtil.decode(java.util.Arrays.copyOfRange(frame, 4, frame.length)));
		}

		public void sendCode(short code) { codes.add(code); }
		public void openSettings() { calls.add("openSettings"); }
		public void showRecord(String roomId, int type, long[] scores) { calls.add("showRecord " + type); }
		/**
		 * Tips, chat, clearing and room exit are not recorded.
		 */
		public void showTip(String text) {}
		public void showChat(String text) {}
		public void clearDesk() {}
		public void reset() { calls.add("reset"); }
		public void exitRoom() {}
		public void leaveSeat(byte seatBit) { calls.add("leaveSeat " + seatBit); }
	}
}
