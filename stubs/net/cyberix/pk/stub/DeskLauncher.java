/*
 * Plays a script against DeskActivity under Robolectric, standing in for a device host, while
 * StandInServer stands in for the game server.
 */
package net.cyberix.pk.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.maoer.DeskActivity;
import net.cyberix.pk.maoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A stand-in for the Android host: under Robolectric it starts DeskActivity against the
 * StandInServer and runs a play script (system property script, default stubs/play.txt):
 * send, down/move/up, wait and shot lines, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeskLauncher {
	@Test
	public void play() throws Exception {
		StandInServer server = new StandInServer(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		ActivityController<DeskActivity> controller = Robolectric.buildActivity(DeskActivity.class).setup();
		View view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		long downTime = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/play.txt")))) {
			if (line.isBlank() || line.trim().startsWith("#")) continue;
			String[] w = line.trim().split("\\s+", 2);
			switch (w[0]) {
				case "send": server.send(message(w[1])); break;
				case "down", "move", "up": {
					String[] xy = w[1].split("\\s+");
					int action = w[0].equals("down") ? MotionEvent.ACTION_DOWN : w[0].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
					if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
					view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
							Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
					break;
				}
				case "wait": {
					// The host draws a frame every 50 ms meanwhile, as DeskView asks.
					Canvas frames = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
					// Unlike a device, Robolectric's paused main looper runs posted work only when
					// idled, so the activity's queued tasks and frames advance only here. The time
					// is rounded up to 50 ms steps: "wait 120" runs three steps, at 120, 70 and
					// 20.
					for (long ms = Long.parseLong(w[1]); ms > 0; ms -= 50) {
						Thread.sleep(50);
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
						view.draw(frames);
					}
					break;
				}
				case "shot": {
					Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(shot));
					new File("target/shots").mkdirs();
					try (FileOutputStream out = new FileOutputStream("target/shots/" + w[1] + ".png")) {
						shot.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					break;
				}
				default: throw new IllegalArgumentException("script line: " + line);
			}
		}
		controller.pause().stop().destroy();
		server.close();
	}

	/** A server frame from a send line's words after "send". */
	public static GameMessage message(String words) {
		String[] w = words.split("\\s+");
		GameMessage msg = new GameMessage();
		msg.cmd = Long.decode(w[0]).shortValue();
		ByteBuffer body = ByteBuffer.wrap(msg.body).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 1; i < w.length; i++) {
			String[] kv = w[i].split("=", 2);
			String[] at = kv[0].split("@");
			switch (at[0]) {
				case "seat": msg.seat = Long.decode(kv[1]).byteValue(); break;
				case "sub": msg.subType = Long.decode(kv[1]).byteValue(); break;
				case "arg": msg.arg = Long.decode(kv[1]).intValue(); break;
				case "byte": body.put(Integer.decode(at[1]), Long.decode(kv[1]).byteValue()); break;
				case "int": body.putInt(Integer.decode(at[1]), Long.decode(kv[1]).intValue()); break;
				case "long": body.putLong(Integer.decode(at[1]), Long.decode(kv[1])); break;
				case "str": body.put(Integer.decode(at[1]), kv[1].getBytes(StandardCharsets.UTF_8)); break;
				default: throw new IllegalArgumentException("send word: " + w[i]);
			}
		}
		return msg;
	}
}
