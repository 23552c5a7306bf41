/*
 * Draws one cached image resource at a stored position, stretched to width x height when both are
 * positive.
 */
package net.cyberix.pk.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.CacheManager;

/**
 * An image resource at a position. A zero width or height draws the image at its own size.
 */
public final class Sprite {
	public short x;
	public short y;
	public short width;
	public short height;
	public int resId;
	public boolean visible;
	public int alpha = 255;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public Sprite(short width, short height, int resId) {
		this.width = width;
		this.height = height;
		this.resId = resId;
	}

	/**
	 * Fetches the bitmap through ByteUtil.getBitmap with CacheManager.resources on every draw, so
	 * resId may change between frames; alpha is applied on each draw, 255 being fully opaque.
	 */
	public void draw(Canvas canvas) {
		Bitmap bitmap = ByteUtil.getBitmap(CacheManager.resources, resId);
		paint.setAlpha(alpha);
		if (width > 0 && height > 0) {
			canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), paint);
		} else {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}
}
