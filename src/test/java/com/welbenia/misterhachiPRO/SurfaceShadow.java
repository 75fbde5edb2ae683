/*
 * Gives Robolectric's SurfaceView a holder the game can draw into and a test can read. A thread
 * locks a canvas, draws into one bitmap of the display's size and unlocks it, while frame takes
 * the same lock to copy the result. create and destroy replay the registered callbacks, which is
 * the only way the view learns of its surface here.
 */
package com.welbenia.misterhachiPRO;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for the device's surface. Robolectric's SurfaceView holder gives no canvas and never calls
 * its callbacks; on a device the surface does both. This holder keeps the callbacks, lets the host
 * call them as a device would, and hands out a Canvas over a Bitmap of the display's size.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView
{
	/**
	 * One holder per view, so the callbacks the view registers stay with the holder the tests
	 * drive.
	 */
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder()
	{
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder
	{
		private final ReentrantLock lock = new ReentrantLock();
		private Bitmap bitmap;

		@Override
		public Canvas lockCanvas()
		{
			// The lock is held from lockCanvas until unlockCanvasAndPost, so frame cannot copy a
			// half-drawn picture. It is reentrant, so the same thread can take it again.
			lock.lock();
			if(bitmap == null)
				bitmap = Bitmap.createBitmap(Main.displayWidth, Main.displayHeight, Bitmap.Config.ARGB_8888);
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas)
		{
			lock.unlock();
		}

		/** A copy of the last posted frame, taken between two frames. */
		public Bitmap frame()
		{
			lock.lock();
			try
			{
				return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			finally
			{
				lock.unlock();
			}
		}

		/** The surface appears, as on a device: the view starts its thread. */
		public void create()
		{
			for(SurfaceHolder.Callback callback : getCallbacks())
				callback.surfaceCreated(this);
		}

		/** The surface goes away: the view stops its thread and waits for it. */
		public void destroy()
		{
			for(SurfaceHolder.Callback callback : getCallbacks())
				callback.surfaceDestroyed(this);
		}
	}
}
