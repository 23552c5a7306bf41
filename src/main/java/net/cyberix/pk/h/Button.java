package net.cyberix.pk.h;

import android.graphics.Bitmap;

/**
 * A desk button: an image per state (0 normal, 1 pressed, 2 disabled), an id, and whether it is
 * shown (isEnabled is what setVisible set). Its size is its image's.
 */
public final class Button {
	private final short x;
	private final short y;
	private final short id;
	private final Bitmap[] images;
	private byte state;
	private boolean visible;

	/** actionRow is true for the seven action buttons (ids 1..7). */
	public Button(short x, short y, short id, boolean actionRow, Bitmap normal, Bitmap pressed, Bitmap disabled) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.images = new Bitmap[] { normal, pressed, disabled };
	}

	public short getX() { return x; }
	public short getY() { return y; }
	public short getId() { return id; }
	public int getWidth() { return images[0].getWidth(); }
	public int getHeight() { return images[0].getHeight(); }
	public byte getState() { return state; }
	public void setState(byte state) { this.state = state; }
	public boolean isEnabled() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }

	public Bitmap getBitmap() {
		return images[state];
	}

	public void recycle() {
		for (Bitmap b : images) {
			if (!b.isRecycled()) b.recycle();
		}
	}
}
