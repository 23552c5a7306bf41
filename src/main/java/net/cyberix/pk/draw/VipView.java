package net.cyberix.pk.draw;

import android.content.Context;

/**
 * The VIP badge presses of the three seats and when they happened.
 */
public final class VipView {
	public boolean selfPressed;
	public long selfPressedAt;
	public boolean player1Pressed;
	public long player1PressedAt;
	public boolean player2Pressed;
	public long player2PressedAt;

	public VipView(Context ctx) {
	}

	public void release() {
	}
}
