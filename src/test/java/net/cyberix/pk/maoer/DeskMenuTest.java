/*
 * Drives GameDesk's menu window and icons through taps and checks the results in the GameTable
 * fields, in the pixels of an 800x480 bitmap and in the calls the DeskPlayTest fixture records.
 * setUp runs that fixture's own setUp, then draws one frame before any test taps. The helpers open
 * the menu by tapping just inside its area, and tap an icon 5 px inside its top-left corner. A few
 * tests age the open window by shifting its stored time back, instead of waiting.
 */
package net.cyberix.pk.maoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.cyberix.pk.h.Button;
import net.cyberix.pk.util.ScreenMetrics;

/** The menu window and its icons, continue and back, trustee and the VIP badge press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeskMenuTest {
	final DeskPlayTest play = new DeskPlayTest();
	/**
	 * Same size as the w800dp-h480dp mdpi screen, where 1 dp is 1 px, so every sampled point lies
	 * inside.
	 */
	final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	final Canvas canvas = new Canvas(bitmap);
	GameTable s;
	List<String> calls;

	@Before
	public void setUp() {
		play.setUp();
		s = play.desk.state;
		calls = play.calls;
		play.desk.draw(canvas);
	}

	@After
	public void tearDown() {
		play.tearDown();
	}

	void openMenu() {
		play.tap(play.cfg.openX + 2, play.cfg.openY + 2);
		assertTrue(s.drawEnabled);
	}

	void tapIcon(Button b) {
		openMenu();
		play.tap(b.getX() + 5, b.getY() + 5);
	}

	@Test
	public void menuOpensOnItsAreaAndClosesOnAnOutsideTouchOrAfterFiveSeconds() {
		assertFalse(s.drawEnabled);
		openMenu();
		// (400, 200) serves as the outside touch in every test here.
		play.tap(400, 200);
		assertFalse(s.drawEnabled);
		openMenu();
		// Moving the open time 6000 ms back makes the window look six seconds old, so the next
		// draw closes it without any waiting.
		s.windowOpenMs -= 6000;
		play.desk.draw(canvas);
		assertFalse(s.drawEnabled);
	}

	@Test
	public void menuIconsLeaveTheSeatOpenSettingsTheRecordAndTheRules() {
		tapIcon(s.settingButton);
		// This first score tap adds nothing to calls; only after the button's state is set to 0
		// does the next tap produce showRecord.
		tapIcon(s.scoreButton);
		assertEquals(List.of("openSettings"), calls);
		s.scoreButton.setState((byte) 0);
		tapIcon(s.scoreButton);
		tapIcon(s.ruleToggle);
		assertTrue(s.hasRecord);
		// By this point hasRecord has been set, and the outside tap clears it.
		play.tap(400, 200);
		assertFalse(s.hasRecord);
		tapIcon(s.packButton);
		// leaveSeat receives the own seat bit, 1.
		assertEquals(List.of("openSettings", "showRecord 1", "leaveSeat 1"), calls);
	}

	@Test
	public void trusteeIconTurnsAutoPlayOnWithItsOverlayAndATouchTurnsItOff() {
		// Sampled before the trustee icon is tapped, at the row where the cancel-trustee overlay
		// sits, so the later draw can be compared against it.
		int before = bitmap.getPixel(400, s.cancelTuoguanBg.y + 5);
		tapIcon(s.trusteeButton);
		assertTrue(s.trusteeOn);
		// With trustee on the pass timer is 2; the touch that turns trustee off puts it back to
		// 15.
		assertEquals(2, s.passTimer);
		play.desk.draw(canvas);
		assertNotEquals(before, bitmap.getPixel(400, s.cancelTuoguanBg.y + 5));
		play.tap(400, 200);
		assertFalse(s.trusteeOn);
		assertEquals(15, s.passTimer);
	}

	@Test
	public void continueSendsReadyAgainAndBackLeaves() {
		// After the quit of seat 0 the continue and back buttons are the targets; each part of the
		// test quits again before its tap.
		play.desk.onUserQuit((byte) 0, DeskPlayTest.OWN);
		play.tap(s.continueButton.getX() + 5, s.continueButton.getY() + 5);
		// Command 23 is the ready frame; lastPlayOrReady also checks that it is the only frame and
		// that it carries the own seat.
		assertEquals(23, play.lastPlayOrReady().cmd);
		assertTrue(s.readyMarks[0].visible);
		assertFalse(s.isFrozen);
		play.desk.onUserQuit((byte) 0, DeskPlayTest.OWN);
		play.tap(s.backButton.getX() + 5, s.backButton.getY() + 5);
		assertEquals(List.of("reset"), calls);
	}

	@Test
	public void vipBadgePressShowsTheSeatsBox() {
		s.seatStates[1].name = "Bob";
		s.seatStates[1].present = true;
		s.seatStates[1].vip = 2;
		// The sample point is 6 px right of seat 1's badge and 22 px below its top, in scaled
		// pixels, using the same scale as the tap on the badge.
		int x = (int) ((play.cfg.vipX1 + play.cfg.vipWidth + 6) * ScreenMetrics.scaleX), y = (int) ((play.cfg.vipY1 + 22) * ScreenMetrics.scaleY);
		play.desk.draw(canvas);
		int before = bitmap.getPixel(x, y);
		play.tap((play.cfg.vipX1 + 2) * ScreenMetrics.scaleX, (play.cfg.vipY1 + 2) * ScreenMetrics.scaleY);
		play.desk.draw(canvas);
		assertNotEquals(before, bitmap.getPixel(x, y));
	}
}
