package net.cyberix.pk.draw;

import android.content.Context;

/**
 * A side seat's card stack and its card count.
 */
public final class ImageButton {
	public int stackRes;
	public int seatRes;
	public int count;

	public ImageButton(int stackRes, int seatRes, Context ctx) {
		this.stackRes = stackRes;
		this.seatRes = seatRes;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
