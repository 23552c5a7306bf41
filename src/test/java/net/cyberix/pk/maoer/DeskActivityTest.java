/*
 * Runs DeskActivity against a StandInServer on the configured port and drives it with server
 * messages, screen taps and direct calls, checking desk state, frames the server received, tones,
 * dialogs and drawn pixels. start opens the server, sets up the activity and sends the own user
 * info, so every test begins seated at bit 1. stop destroys the activity unless the test already
 * did, closes the server and turns the static sound and music flags off so they do not leak into
 * other tests.
 */
package net.cyberix.pk.maoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import net.cyberix.pk.draw.GameFlags;
import net.cyberix.pk.stub.DeskLauncher;
import net.cyberix.pk.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeskActivityTest {
	private StandInServer server;
	private ActivityController<DeskActivity> controller;
	private DeskActivity activity;

	@Before
	public void start() throws Exception {
		server = new StandInServer(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		controller = Robolectric.buildActivity(DeskActivity.class).setup();
		activity = controller.get();
		// Seat 1 with byte 210 = 1 makes 1 the own bit and names the own seat Ann.
		server.send(DeskLauncher.message("20 seat=1 str@0=Ann byte@210=1"));
	}

	@After
	public void stop() throws Exception {
		// The back test has already destroyed it by this point.
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
		server.close();
		GameFlags.soundEnabled = false;
		GameFlags.musicEnabled = false;
	}

	/**
	 * Polls up to 50 times 100 ms apart, about 5 s, because server messages reach the desk on
	 * another thread.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	private View view() {
		// The desk's drawing view is the first child of the content frame.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Draws into an 800 x 480 bitmap frames times, so drawing that changes from one draw to the
	 * next can move on.
	 */
	private Bitmap frame(int frames) {
		Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < frames; i++) view().draw(new Canvas(shot));
		return shot;
	}

	@Test
	public void beginSendsReady() throws Exception {
		server.send(DeskLauncher.message("18"));
		await(() -> activity.desk.state.beginButton.isEnabled());
		// Taps use base-layout coordinates; the configured 800 x 480 mdpi screen keeps them
		// unscaled, and here they hit the begin button.
		tap(310, 314);
		await(() -> server.received.stream().anyMatch(m -> m.cmd == 23 && m.seat == 1));
	}

	@Test
	public void backEndsTheActivityAndDestroyReleasesTheDesk() throws Exception {
		await(() -> Connection.getInstance().isConnected());
		// Taps the back button, which finishes the activity.
		tap(490, 314);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertNull(activity.desk.state);
		// Destroying drops the desk's state and closes the connection.
		assertTrue(!Connection.getInstance().isConnected());
	}

	@Test
	public void cuesPlayOnlyWithSound() {
		GameFlags.soundEnabled = true;
		// Only the cue sent with sound on plays a tone, so the count stays at 1 after sound is
		// turned off.
		activity.sendCode((short) 37);
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		GameFlags.soundEnabled = false;
		activity.sendCode((short) 38);
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
	}

	@Test
	public void settingsSwitchSoundAndMusic() {
		// Gives every media source a 4 s length so the shadow player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		activity.openSettings();
		ShadowAlertDialog settings = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 0 toggles sound and item 1 toggles music; the second click on item 1 stops the
		// music and drops the player.
		settings.clickOnItem(0);
		assertTrue(GameFlags.soundEnabled);
		settings.clickOnItem(1);
		assertTrue(GameFlags.musicEnabled);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.music).getState());
		assertTrue(activity.music.isLooping());
		settings.clickOnItem(1);
		assertNull(activity.music);
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The record icon while the result still counts up shows nothing; once the totals are kept, them. */
	@Test
	public void recordDuringTheCountUpThrowsNothingAndLaterShowsTheTotals() throws Exception {
		// Result with own total 3600 at offset 32; the score board counts up before the totals are
		// kept.
		server.send(DeskLauncher.message("9 long@0=-300 long@8=600 long@16=-300 long@24=700 long@32=3600 long@40=500"));
		await(() -> activity.desk.state.showScoreBoard);
		frame(1);
		// Opening the record with these two taps during the count-up leaves scoreButton at state 0
		// and opens no dialog.
		tap(770, 20);
		tap(630, 28);
		assertEquals(0, activity.desk.state.scoreButton.getState());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// pendingSync turns true once the totals are kept, and then the same taps open a dialog
		// holding 3600.
		await(() -> activity.desk.state.pendingSync);
		tap(770, 20);
		tap(630, 28);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("3600"));
	}

	/** A deal from the server shows the hand. */
	@Test
	public void dealShowsHand() throws Exception {
		// Samples a point in the bottom band where the hand is drawn, before the deal arrives.
		int before = frame(1).getPixel(400, 430);
		server.send(DeskLauncher.message("1 seat=1 int@0=0x301 int@4=0x1000402 int@8=0x2000504 byte@68=3 byte@69=17 byte@70=17"));
		await(() -> activity.desk.state.historyList.size() == 3);
		// Twenty draws give the hand's drawing time to change that pixel before comparing.
		assertNotEquals(before, frame(20).getPixel(400, 430));
	}
}
