/*
 * A frame list of drawable ids; the array constructor wraps the array as a fixed-size list view,
 * so later writes into that array change the frames shown.
 */
package com.dradator.common.sprites;

import java.util.Arrays;
import java.util.List;

/**
 * An animation made of drawables embedded in the app.
 */
public class EmbedSpriteResource implements ISpriteResource {
	private final List<Integer> frameResIds;

	public EmbedSpriteResource(Integer[] frameResIds) {
		this(Arrays.asList(frameResIds));
	}

	public EmbedSpriteResource(List<Integer> frameResIds) {
		this.frameResIds = frameResIds;
	}

	public int getFrameCount() {
		return frameResIds.size();
	}

	public int getFrameResId(int index) {
		return frameResIds.get(index);
	}
}
