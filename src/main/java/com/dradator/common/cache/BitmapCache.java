/*
 * Decodes embedded drawables through the current context's resources and keeps each bitmap by its
 * resource id in one shared map, so a frame is decoded once; access is synchronized and entries
 * are never removed.
 */
package com.dradator.common.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradator.common.AppBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes each embedded drawable once and keeps it for later lookups.
 */
public class BitmapCache {
	public static final BitmapCache Instance = new BitmapCache();

	private final Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	public synchronized Bitmap getEmbedImageOrCache(int resId) {
		Bitmap bitmap = cache.get(resId);
		if (bitmap == null) {
			// A null from decoding is stored too, but get then returns null again, so that id is
			// decoded anew each time.
			bitmap = BitmapFactory.decodeResource(AppBase.getContext().getResources(), resId);
			cache.put(resId, bitmap);
		}
		return bitmap;
	}
}
