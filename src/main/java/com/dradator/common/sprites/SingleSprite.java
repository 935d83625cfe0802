package com.dradator.common.sprites;

import android.widget.ImageView;

import com.dradator.common.AppBase;

/**
 * An animated image. Built on the application context, since it may outlive any activity; once it
 * has joined its GameLoop, the loop shows its frames one after another.
 */
public class SingleSprite extends ImageView {
	private final GameLoop loop;
	private volatile ISpriteResource spriteResource;
	private volatile int frameIndex;

	public SingleSprite(GameLoop loop, ISpriteResource spriteResource) {
		super(AppBase.getContext().getApplicationContext());
		this.loop = loop;
		changeSpriteResource(spriteResource);
		nextFrame();
	}

	public void joinLooper() {
		loop.join(this);
	}

	/**
	 * May be called from any thread: the new animation starts at its first frame on the loop's
	 * next step.
	 */
	public void changeSpriteResource(ISpriteResource spriteResource) {
		this.spriteResource = spriteResource;
		frameIndex = -1;
	}

	void nextFrame() {
		ISpriteResource shown = spriteResource;
		frameIndex = (frameIndex + 1) % shown.getFrameCount();
		setImageResource(shown.getFrameResId(frameIndex));
	}
}
