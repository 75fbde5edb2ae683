/*
 * Drives the game at a fixed step: run() calls frame() while Game.initialized holds, sleeping
 * whatever is left of each 33 ms slot. frame() locks the canvas, applies a pending focus loss,
 * runs the update of the class that owns the current state, advances the counters and the fade,
 * draws, and lays the black veil over the picture before posting it. States 20..27 go to
 * BackdropPainter, all others to GameScreens.
 */
package com.welbenia.misterhachiPRO;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The game loop. Game.surfaceCreated starts it and surfaceDestroyed clears Game.initialized
 * and joins it, so the loop checks that flag every frame and never waits on the UI thread.
 * A thread runs once; Main.restartThread() makes a new one for a new surface.
 */
class GameThread extends Thread
{
	/** Milliseconds per frame, about 30 frames a second. */
	static final int FRAME_MS = 33;
	/** Frames a fade in or out takes. */
	static final int FADE_FRAMES = 16;

	/** Set on the UI thread when the window loses focus; the next frame handles it. */
	static volatile boolean focusLost;

	private final Game view;
	private final SurfaceHolder holder;
	private final Context context;

	/**
	 * Stores the view, holder and context; the thread is started by the view.
	 */
	GameThread(Game view, SurfaceHolder holder, Context context)
	{
		this.view = view;
		this.holder = holder;
		this.context = context;
	}

	/**
	 * Called on the UI thread when the window loses focus. It only sets a flag.
	 */
	static void onFocusLost()
	{
		focusLost = true;
	}

	@Override
	public void run()
	{
		// Checked once per loop, so clearing Game.initialized ends the thread after the current
		// frame and sleep.
		while(Game.initialized)
		{
			long frameStart = System.nanoTime();
			frame(holder);
			// A frame that took 10 ms sleeps 23; one that took 33 ms or more starts the next at
			// once, with no catching up.
			long sleepMs = FRAME_MS - (System.nanoTime() - frameStart) / 1000000L;
			if(sleepMs > 0)
			{
				try
				{
					sleep(sleepMs);
				}
				catch(InterruptedException e)
				{
					// An interrupt ends the thread; a new surface then needs a new thread from
					// Main.restartThread.
					return;
				}
			}
		}
	}

	/**
	 * One whole frame: focus-loss check, update, counters, fade step, draw and veil. Update
	 * and draw run exactly once each, because drawing also advances the game. When the
	 * surface gives no canvas, the frame is skipped as a whole.
	 * Tests call this directly to step frames; it is synchronized so that a test and the
	 * running thread never step the game at the same time.
	 *
	 * @param holder
	 *            The holder of the view's surface.
	 */
	static synchronized void frame(SurfaceHolder holder)
	{
		Canvas canvas = holder.lockCanvas();
		// Nothing was locked, so there is nothing to post.
		if(canvas == null)
			return;
		try
		{
			// Losing focus during play stops the looping effects and opens the pause menu, as the
			// Back key does. BackdropPainter is read only in a run, after its class has been
			// initialized. SndManager.stop ignores a zero id.
			if(focusLost)
			{
				focusLost = false;
				// Only run states 21..25 with no menu open pause; the flag is cleared in every
				// case, so a focus loss anywhere else is dropped.
				if(Main.inGame && Main.state >= 21 && Main.state <= 25 && BackdropPainter.menuKind == 0)
				{
					SndManager.stop(BackdropPainter.chargeLoopSound);
					BackdropPainter.chargeLoopSound = 0;
					SndManager.stop(BackdropPainter.shotLoopSound);
					BackdropPainter.shotLoopSound = 0;
					BackdropPainter.requestMenu(1);
				}
			}

			if(Main.state >= 20 && Main.state <= 27)
				BackdropPainter.updateFrame();
			else
				GameScreens.updateFrame();

			Main.stateTimer++;
			// The mask keeps the counter within 26 bits, so it wraps to 0 and never turns
			// negative.
			Main.frameCount = (Main.frameCount + 1) & 0x3FFFFFF;

			// Fade in from black after fadingIn is set; fade out to black while fadingOut is set,
			// then report the end of it with fadeOutDone. setState and the fade start zero
			// Game.fadeFrame.
			if(Game.fadingIn)
			{
				if(++Game.fadeFrame >= FADE_FRAMES)
					Game.fadingIn = false;
			}
			else if(Game.fadingOut && !Game.fadeOutDone)
			{
				if(++Game.fadeFrame >= FADE_FRAMES)
					Game.fadeOutDone = true;
			}

			// The update may have changed the state, so the owner is chosen again.
			if(Main.state >= 20 && Main.state <= 27)
				BackdropPainter.drawScreen(canvas, Game.paint);
			else
				GameScreens.drawScreen(canvas, Game.paint);

			int alpha = 0;
			// Fading in at fadeFrame 4 gives 255 - 63 = 192; fading out at 4 gives 63, then 255
			// once done, so the screen stays black until the next state fades in.
			if(Game.fadingIn)
				alpha = 255 - 255 * Game.fadeFrame / FADE_FRAMES;
			else if(Game.fadingOut)
				alpha = Game.fadeOutDone ? 255 : 255 * Game.fadeFrame / FADE_FRAMES;
			alpha = Math.max(0, Math.min(255, alpha));
			if(alpha > 0)
				Game.drawAlphaRect(canvas, Game.paint, 0, Game.screenWidth, Game.screenHeight, 0xFF000000, alpha);
		}
		finally
		{
			// Posted even when update or draw throws, so the surface is never left locked.
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
