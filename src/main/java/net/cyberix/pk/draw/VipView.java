package net.cyberix.pk.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import net.cyberix.pk.d.SeatState;
import net.cyberix.pk.maoer.GameTable;
import net.cyberix.pk.util.ScreenMetrics;

/**
 * The VIP badge presses of the three seats and when they happened; a press shows the seat's VIP
 * level and name by its badge for 3 s.
 */
public final class VipView {
	public boolean selfPressed;
	public long selfPressedAt;
	public boolean player1Pressed;
	public long player1PressedAt;
	public boolean player2Pressed;
	public long player2PressedAt;
	private final AppHelper config;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VipView(Context ctx) {
		config = new AppHelper(ctx);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void draw(Canvas canvas, GameTable state) {
		long now = System.currentTimeMillis();
		if (selfPressed) selfPressed = show(canvas, state.seatStates[0], 0, now - selfPressedAt);
		if (player1Pressed) player1Pressed = show(canvas, state.seatStates[1], 1, now - player1PressedAt);
		if (player2Pressed) player2Pressed = show(canvas, state.seatStates[2], 2, now - player2PressedAt);
	}

	/** Draws the info box by seat i's badge while the press is under 3 s old; false once it is older. */
	private boolean show(Canvas canvas, SeatState seat, int i, long age) {
		if (age >= 3000) return false;
		float sx = ScreenMetrics.scaleX, sy = ScreenMetrics.scaleY, w = 140 * sx, h = 44 * sy;
		float x = (i == 0 ? config.vipX0 : i == 1 ? config.vipX1 : config.vipX2) * sx;
		float y = (i == 0 ? config.vipY0 - 20 : i == 1 ? config.vipY1 : config.vipY2) * sy;
		x = i == 2 ? x - w - 4 * sx : x + (config.vipWidth + 4) * sx;
		paint.setColor(0xFF281428);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), 6 * sx, 6 * sx, paint);
		paint.setTextSize(14 * ScreenMetrics.scale);
		paint.setColor(0xFFFFD21E);
		canvas.drawText("VIP " + seat.vip, x + 8 * sx, y + 18 * sy, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawText(seat.name, x + 8 * sx, y + 37 * sy, paint);
		return true;
	}

	public void release() {
	}
}
