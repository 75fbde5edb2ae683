/*
 * Checks the surface life cycle with the game's own thread running: create starts a thread,
 * destroy stops it before returning, and a second create starts a new thread.
 */
package com.welbenia.misterhachiPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.os.Looper;

/** The surface going and coming back: the game's own thread stops, and a new one runs. */
public class SurfaceTest extends Harness
{
	@Test
	public void aDestroyedSurfaceStopsTheThreadAndANewSurfaceStartsAnother() throws InterruptedException
	{
		holder.create();
		GameThread first = Game.gameThread;
		assertTrue(advances());
		holder.destroy();
		// destroy returns only after the thread has ended, and no frame runs in the 200 ms that
		// follow.
		assertFalse(Game.initialized);
		assertEquals(Thread.State.TERMINATED, first.getState());
		int frame = Main.frameCount;
		Thread.sleep(200);
		assertEquals(frame, Main.frameCount);
		holder.create();
		assertNotSame(first, Game.gameThread);
		assertTrue(advances());
		holder.destroy();
	}

	/** Whether the thread runs five frames within about five seconds, the UI thread working meanwhile. */
	private static boolean advances() throws InterruptedException
	{
		// Up to 1000 waits of 5 ms. Comparing the difference with zero stays correct if frameCount
		// wraps.
		int end = Main.frameCount + 5;
		for(int i = 0; i < 1000 && Main.frameCount - end < 0; i++)
		{
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return Main.frameCount - end >= 0;
	}
}
