package net.cyberix.pk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The bitmap cache behind ByteUtil.getBitmap, and the resources it loads from.
 */
public final class CacheManager {
	private static final CacheManager instance = new CacheManager();
	public static Resources resources;
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	public static CacheManager getInstance() {
		return instance;
	}

	public static void init(Resources res) {
		resources = res;
	}

	synchronized Bitmap get(Resources res, int id) {
		Bitmap b = bitmaps.get(id);
		if (b == null || b.isRecycled()) {
			b = ByteUtil.loadBitmap(res, id);
			bitmaps.put(id, b);
		}
		return b;
	}

	/** Forgets the cached bitmaps; they load again on their next use. */
	public synchronized void reset() {
		bitmaps.clear();
	}

	/** Recycles and forgets every cached bitmap. */
	public synchronized void release() {
		for (Bitmap b : bitmaps.values()) {
			b.recycle();
		}
		bitmaps.clear();
	}
}
