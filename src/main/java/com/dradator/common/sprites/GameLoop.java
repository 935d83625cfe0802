package com.dradator.common.sprites;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Steps every joined sprite to its next frame at a steady pace, on the Handler it was built with.
 * Each step is posted with a delay, so an idle looper is not kept busy.
 */
public class GameLoop {
	private static final long FRAME_INTERVAL_MILLIS = 200;

	private final Handler handler;
	private final List<SingleSprite> sprites = new CopyOnWriteArrayList<SingleSprite>();
	private final Runnable step = new Runnable() {
		public void run() {
			for (SingleSprite sprite : sprites) {
				sprite.nextFrame();
			}
			handler.postDelayed(this, FRAME_INTERVAL_MILLIS);
		}
	};

	public GameLoop(Handler handler) {
		this.handler = handler;
	}

	public void startLoop() {
		handler.postDelayed(step, FRAME_INTERVAL_MILLIS);
	}

	void join(SingleSprite sprite) {
		sprites.add(sprite);
	}
}
