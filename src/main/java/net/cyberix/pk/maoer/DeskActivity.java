/*
 * Hosts the desk: it builds the GameDesk, shows a view that redraws it about every 50 ms and
 * forwards its touches, and starts the server connection whose reader thread feeds the desk. It
 * also acts as the desk's GameSender, turning sound codes into short tones, frames into
 * Connection.send calls, and dialog and toast requests into UI work. Lifecycle callbacks start and
 * stop the music, and onDestroy closes the link before destroying the desk.
 */
package net.cyberix.pk.maoer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import net.cyberix.pk.draw.GameFlags;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ByteUtil;

/**
 * The launcher: a full-screen view that draws the desk and hands it the touches, connected to the
 * configured game server. Sound cues are short tones, the music a looping placeholder tune.
 */
public final class DeskActivity extends Activity implements GameSender {
	public GameDesk desk;
	private ToneGenerator tones;
	MediaPlayer music;
	/**
	 * The one dialog on screen, if any; show and clearDesk keep at most one open.
	 */
	private Dialog shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		desk = new GameDesk(this);
		// The listener is set before connecting, since the reader thread may hand messages to the
		// desk as soon as the socket opens.
		desk.setDeskListener(this);
		setContentView(new DeskView(this));
		Connection.getInstance().connect(getString(R.string.server_host),
				getResources().getInteger(R.integer.server_port), desk);
	}

	@Override
	protected void onResume() {
		super.onResume();
		playMusic(GameFlags.musicEnabled);
	}

	@Override
	protected void onPause() {
		// Music stops before super.onPause. playMusic releases the player, so onResume starts the
		// tune again from the beginning.
		playMusic(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closing the link first ends the reader's loop, which would otherwise keep calling
		// dealMsg on the desk being torn down.
		Connection.getInstance().close();
		desk.destroyDesk();
		tones.release();
		super.onDestroy();
	}

	private void playMusic(boolean on) {
		// A player is created only when none exists and released when turned off, so repeated
		// calls with the same flag do nothing.
		if (on && music == null) {
			music = MediaPlayer.create(this, R.raw.music);
			music.setLooping(true);
			music.start();
		} else if (!on && music != null) {
			music.release();
			music = null;
		}
	}

	/**
	 * Dismisses the previous dialog before remembering the new one; callers pass a dialog that is
	 * already shown.
	 */
	private void show(Dialog dialog) {
		clearDesk();
		shown = dialog;
	}

	public void sendBytes(byte[] frame) { Connection.getInstance().send(frame); }

	/**
	 * Codes without a case make no sound. The mapped tone plays for 150 ms, and only when sound is
	 * enabled; code 38, which DealMsgHandler sends after a play, gives a short beep.
	 */
	public void sendCode(short code) {
		int tone;
		switch (code) {
			case 0: case 1: tone = ToneGenerator.TONE_PROP_ACK; break;
			case 2: case 3: tone = ToneGenerator.TONE_PROP_BEEP2; break;
			case 8: case 9: case 10: case 11: tone = ToneGenerator.TONE_PROP_NACK; break;
			case 36: tone = ToneGenerator.TONE_CDMA_PIP; break;
			case 37: tone = ToneGenerator.TONE_PROP_PROMPT; break;
			case 38: tone = ToneGenerator.TONE_PROP_BEEP; break;
			case 41: tone = ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE; break;
			case 50: tone = ToneGenerator.TONE_SUP_CONFIRM; break;
			default: return;
		}
		if (GameFlags.soundEnabled) tones.startTone(tone, 150);
	}

	public void openSettings() {
		show(new AlertDialog.Builder(this).setTitle(R.string.settings)
				.setMultiChoiceItems(new CharSequence[] {getString(R.string.sound), getString(R.string.music)},
						new boolean[] {GameFlags.soundEnabled, GameFlags.musicEnabled}, (dialog, which, on) -> {
					// Item 0 is sound and item 1 is music; a music change applies at once, not on
					// the next resume.
					if (which == 0) {
						GameFlags.soundEnabled = on;
					} else {
						GameFlags.musicEnabled = on;
						playMusic(on);
					}
				}).show());
	}

	public void showRecord(String roomId, int type, long[] scores) {
		// This may be called from the reader thread, so dialog work runs on the UI thread. Type 1
		// needs at least three scores; type 2 closes the open dialog.
		runOnUiThread(() -> {
			if (type == 1 && scores != null) {
				show(new AlertDialog.Builder(this).setTitle(R.string.record_title)
						.setMessage(getString(R.string.record, scores[0], scores[1], scores[2])).show());
			} else if (type == 2) {
				clearDesk();
			}
		});
	}

	public void showTip(String text) { showChat(text); }

	public void showChat(String text) {
		runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
	}

	public void clearDesk() {
		runOnUiThread(() -> {
			if (shown != null) shown.dismiss();
			shown = null;
		});
	}

	public void reset() { finish(); }
	public void exitRoom() { finish(); }

	/**
	 * Tells the server with cmd 22 and the seat bit that the seat leaves, then closes the
	 * activity.
	 */
	public void leaveSeat(byte seatBit) {
		GameMessage msg = new GameMessage();
		msg.cmd = 22;
		msg.seat = seatBit;
		sendBytes(ByteUtil.encode(msg));
		finish();
	}

	private final class DeskView extends View {
		DeskView(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			desk.draw(canvas);
			// Schedules the next frame 50 ms after each draw, about 20 frames per second while the
			// view is shown.
			postInvalidateDelayed(50);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			desk.onTouch(event);
			// Returning true keeps the whole gesture (down, move, up) coming to this view.
			return true;
		}
	}
}
