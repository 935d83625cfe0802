package com.dradator.common.sprites;

/**
 * The frames of one animation, as drawable ids in the order they are shown.
 */
public interface ISpriteResource {
	int getFrameCount();

	int getFrameResId(int index);
}
