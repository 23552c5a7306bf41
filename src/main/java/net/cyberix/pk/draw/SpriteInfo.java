/*
 * Public holder for a bitmap with short position and size, a kind byte and a flipped flag.
 */
package net.cyberix.pk.draw;

import android.graphics.Bitmap;

public final class SpriteInfo {

	public Bitmap image;
	public short x;
	public short y;
	public short width;
	public short height;
	public byte kind;
	public boolean flipped;


	public SpriteInfo() {
		super();
	}
}
