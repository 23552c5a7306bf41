package net.cyberix.pk.maoer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * The launcher: a full-screen view that draws the desk and hands it the touches, connected to the
 * configured game server.
 */
public final class DeskActivity extends Activity implements GameSender {
	public GameDesk desk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		desk = new GameDesk(this);
		desk.setDeskListener(this);
		setContentView(new DeskView(this));
		Connection.getInstance().connect(getString(R.string.server_host),
				getResources().getInteger(R.integer.server_port), desk);
	}

	@Override
	protected void onDestroy() {
		Connection.getInstance().close();
		desk.destroyDesk();
		super.onDestroy();
	}

	public void sendBytes(byte[] frame) { Connection.getInstance().send(frame); }
	public void sendCode(short code) {}
	public void sendAction() {}
	public void showRecord(String roomId, int type, long[] scores) {}
	public void showTip(String text) {}
	public void showChat(String text) {}
	public void clearDesk() {}
	public void reset() { finish(); }
	public void exitRoom() { finish(); }
	public void leaveSeat(byte seatBit) { finish(); }

	private final class DeskView extends View {
		DeskView(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			desk.draw(canvas);
			postInvalidateDelayed(50);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			desk.onTouch(event);
			return true;
		}
	}
}
