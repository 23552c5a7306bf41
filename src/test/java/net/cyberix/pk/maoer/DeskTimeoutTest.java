/*
 * Checks what GameDesk does when its countdowns run out, using the DeskPlayTest fixture with the
 * pass timer cut to one second. Because the resulting frames arrive after the countdown, awaitSent
 * polls the shared list with real sleeps, waiting up to five seconds. The tests cover bid and play
 * timeouts, a freeze countdown that the test starts on a CountdownState wired to the desk, and the
 * display kind and warning code that onReduceTimer produces.
 */
package net.cyberix.pk.maoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.cyberix.pk.maoer.DeskPlayTest.msg;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.CountdownState;

/** Countdowns of one second running out, and the countdown display. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeskTimeoutTest {
	final DeskPlayTest play = new DeskPlayTest();
	GameDesk desk;
	List<GameMessage> sent;
	List<Short> codes;

	@Before
	public void setUp() {
		play.setUp();
		desk = play.desk;
		sent = play.sent;
		codes = play.codes;
		// With one second on the timer, each turn's countdown expires almost at once.
		desk.state.passTimer = 1;
	}

	@After
	public void tearDown() {
		play.tearDown();
	}

	/**
	 * Polls 100 times at 50 ms (five seconds at most), then requires exactly n frames, so an extra
	 * frame fails too.
	 */
	GameMessage awaitSent(int n) throws InterruptedException {
		for (int i = 0; i < 100 && sent.size() < n; i++) Thread.sleep(50);
		assertEquals(n, sent.size());
		return sent.get(n - 1);
	}

	@Test
	public void bidTimeoutSendsNoBidAndShortensThePassTimer() throws Exception {
		GameMessage m = msg(2);
		m.body[0] = 1;
		m.body[1] = DeskPlayTest.OWN;
		m.body[6] = 2;
		desk.dealMsg(m);
		assertTrue(desk.state.showButtons && desk.state.callButton.isEnabled());
		GameMessage bid = awaitSent(1);
		// A timed-out bid sends command 3 with 0 in byte 0, hides the buttons, sets the pass timer
		// to 10 and plays sound code 36.
		assertEquals(3, bid.cmd);
		assertEquals(0, bid.body[0]);
		assertFalse(desk.state.showButtons);
		assertEquals(10, desk.state.passTimer);
		assertTrue(codes.contains((short) 36));
	}

	@Test
	public void playTimeoutPlaysTheLastCardOnALeadAndPassesOnAFollow() throws Exception {
		play.dealFive();
		play.turn(0);
		GameMessage auto = awaitSent(1);
		assertEquals(7, auto.cmd);
		// The automatic play has sequence -1 and plays the last card in hand order, the 5 at index
		// 14.
		assertEquals(-1, auto.seq);
		assertEquals(1, auto.body[1]);
		assertEquals(14, auto.body[4]);
		assertEquals(1, desk.state.actionLines.size());
		// Reset so that the follow turn also runs out after one second.
		desk.state.passTimer = 1;
		play.turn(1, 17);
		GameMessage pass = awaitSent(2);
		assertEquals(7, pass.cmd);
		assertEquals(0, pass.body[1]);
		// A timed-out follow passes and turns trustee on, with the pass timer at 2.
		assertTrue(desk.state.trusteeOn);
		assertEquals(2, desk.state.passTimer);
	}

	@Test
	public void freezeTimeoutReinitialisesAndSendsReady() throws Exception {
		// A placeholder line, so the clearing of actionLines can be seen.
		desk.state.actionLines.add(new Object());
		CountdownState freeze = new CountdownState();
		freeze.setListener(desk);
		freeze.phase = 10;
		freeze.duration = 1;
		desk.state.isHost = true;
		// With the desk as listener, phase 10 and a one-second duration, expiry sends ready
		// (command 23), clears the action lines and mutes.
		freeze.start();
		assertEquals(23, awaitSent(1).cmd);
		assertTrue(desk.state.actionLines.isEmpty());
		assertTrue(desk.state.isMuted);
	}

	@Test
	public void countdownShowsTheSecondsAndWarnsBelowFive() {
		desk.state.isHost = true;
		// At 5 the display kind is 5 and no sound plays; at 4, code 36 sounds.
		desk.onReduceTimer((byte) 5);
		assertEquals(5, desk.state.showtimeView.kind);
		assertTrue(codes.isEmpty());
		desk.onReduceTimer((byte) 4);
		assertEquals(Short.valueOf((short) 36), codes.get(0));
		desk.onUserQuit((byte) 0, DeskPlayTest.OWN);
		codes.clear();
		// After the quit, 8 shows kind 6 silently, and 5 shows kind 3 with code 36.
		desk.onReduceTimer((byte) 8);
		assertEquals(6, desk.state.showtimeView.kind);
		assertTrue(codes.isEmpty());
		desk.onReduceTimer((byte) 5);
		assertEquals(3, desk.state.showtimeView.kind);
		assertEquals(Short.valueOf((short) 36), codes.get(0));
	}
}
