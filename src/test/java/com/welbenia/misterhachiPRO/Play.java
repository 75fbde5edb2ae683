/*
 * Runs the game live for hand-written sessions: the game's own thread draws, while the test thread
 * only waits on Main.frameCount and idles the UI looper. Each script step is split into words and
 * turned into key events, touch gestures, a focus loss, surface changes or a PNG of the last
 * picture. After every step the state, stage, score, lives and power are printed.
 */
package com.welbenia.misterhachiPRO;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The start: runs the real Main in Robolectric, the host here, and does the host's part only. It gives
 * the view its surface, lets the game's own thread run, and feeds the script of -Dscript, steps
 * separated by commas:
 *   wait N               N frames
 *   key NAME             press a key (KeyEvent name without KEYCODE_, e.g. DPAD_CENTER)
 *   hold NAME N          hold a key for N frames
 *   tap X Y              touch down and up in screen pixels
 *   drag X1 Y1 X2 Y2 N   touch down, move over N frames, up
 *   back                 the Back key
 *   unfocus              the window loses focus
 *   destroy / create     the surface goes away / comes back
 *   shot NAME            save the frame as target/NAME.png
 * -Dsize=WxH picks the display in pixels (240x320, 320x470 (default), 480x800 for the three screen types).
 * Not run by mvn test: mvn test -Dtest=Play -Dscript=...
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
	private SurfaceShadow.Holder holder;

	@Test
	public void play() throws Exception
	{
		// The size is set through Robolectric qualifiers before the activity is built, so 480x800
		// becomes w480dp-h800dp.
		String[] size = System.getProperty("size", "320x470").split("x");
		RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp");
		Robolectric.buildActivity(Main.class).setup();
		holder = (SurfaceShadow.Holder) Main.gameView.getHolder();
		// Creating the surface makes the view start its game thread, which every step below relies
		// on.
		holder.create();
		for(String step : System.getProperty("script", "wait 30").split(","))
		{
			// Words are split on any run of whitespace. A step with too few words fails with an
			// index error, and an unknown first word fails with IllegalArgumentException.
			String[] word = step.trim().split("\\s+");
			switch(word[0])
			{
				case "wait": frames(Integer.parseInt(word[1])); break;
				case "key": hold(word[1], 2); break;
				case "hold": hold(word[1], Integer.parseInt(word[2])); break;
				case "back": hold("BACK", 2); break;
				case "tap": drag(number(word[1]), number(word[2]), number(word[1]), number(word[2]), 0); break;
				case "drag": drag(number(word[1]), number(word[2]), number(word[3]), number(word[4]),
					Integer.parseInt(word[5])); break;
				// Two frames give the game's thread time to act on the focus loss.
				case "unfocus": Main.gameView.onWindowFocusChanged(false); frames(2); break;
				// Stops the game's thread; later waits end at once because Game.initialized is
				// then false.
				case "destroy": holder.destroy(); break;
				case "create": holder.create(); frames(2); break;
				case "shot": save(word[1]); break;
				default: throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.println(step + ": state " + Main.state + ", stage " + BackdropPainter.stageIndex
				+ ", score " + BackdropPainter.score + ", lives " + BackdropPainter.lives
				+ ", power " + BackdropPainter.powerLevel);
		}
		// Destroying the surface stops the game's thread before the test returns.
		holder.destroy();
	}

	private static float number(String word)
	{
		return Float.parseFloat(word);
	}

	/** Lets the game's thread run the given number of frames, doing the UI thread's work meanwhile. */
	private void frames(int count) throws InterruptedException
	{
		// The wait ends when frameCount passes end, when Game.initialized turns false, or at a
		// limit of one second plus 200 ms a frame; 30 frames wait at most 7 seconds. Comparing the
		// difference with zero stays correct if frameCount wraps past the int maximum.
		int end = Main.frameCount + count;
		long limit = SystemClock.uptimeMillis() + 1000L + count * 200L;
		while(Game.initialized && Main.frameCount - end < 0 && SystemClock.uptimeMillis() < limit)
		{
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// One last idle delivers what the final frame posted.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private void hold(String name, int count) throws InterruptedException
	{
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		Main.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(count);
		Main.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// A frame after the release lets the game see the key up before the next step.
		frames(1);
	}

	private void drag(float x1, float y1, float x2, float y2, int count) throws InterruptedException
	{
		// The whole gesture shares one down time. The moves go in equal fractions, and with count
		// 0 the loop is skipped, giving a tap.
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		frames(2);
		for(int i = 1; i <= count; i++)
		{
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / count, y1 + (y2 - y1) * i / count);
			frames(1);
		}
		touch(down, MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	private static void touch(long down, int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		Main.gameView.dispatchTouchEvent(event);
		event.recycle();
	}

	private void save(String name) throws Exception
	{
		Bitmap frame = holder.frame();
		// target is made if it is missing, and a file of the same name is overwritten.
		new File("target").mkdirs();
		try(FileOutputStream out = new FileOutputStream("target/" + name + ".png"))
		{
			// PNG is lossless, so the quality value 100 has no effect.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
