/*
 * Base of the screen tests: each test builds the real Main through Robolectric, drives it only
 * with key and touch events and frames stepped on the test thread, and reads the game's statics
 * back. The helpers build on each other: press on hold, hold on key and frames, tap on drag, and
 * startPlaying on startRun. call reaches private static methods of BackdropPainter, so a rule can
 * be checked without playing it out.
 */
package com.welbenia.misterhachiPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Shared base of the tests: the host's part, as the start class does it, but stepping the frames
 * on the test's own thread with GameThread.frame (the game thread is not started). Statics live on
 * between the tests of one class, so every test boots from the same choices, progress and settings.
 * Native graphics throughout: the legacy canvas records every draw into the bitmap and grows slower
 * with each frame, while the native one draws real pixels at a steady pace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Harness
{
	/**
	 * Set by boot to the holder of the view just built; frames draws into it and the tests read
	 * pictures from it.
	 */
	static SurfaceShadow.Holder holder;

	@Before
	public void boot()
	{
		// GameScreens reads Main.texts when it initializes, so it is reset only after a first boot.
		if(Main.texts != null)
			resetStatics();
		holder = start();
	}

	/** Builds the real Main, as the host does; its view gets the surface stand-in. */
	static SurfaceShadow.Holder start()
	{
		// setup takes the activity through create, start and resume, which leaves Main.gameView
		// set.
		Robolectric.buildActivity(Main.class).setup();
		// The cast holds because SurfaceShadow's getHolder returns its Holder for every
		// SurfaceView.
		return (SurfaceShadow.Holder) Main.gameView.getHolder();
	}

	/** The defaults a first start holds: no progress, the default ranking, sound on, vibration off. */
	static void resetStatics()
	{
		GameScreens.selectedMode = 0;
		GameScreens.selectedStage = 0;
		GameScreens.selectedCharacter = 0;
		GameScreens.clearedStages = 0;
		for(int column = 0; column < 5; column++)
		{
			for(int row = 0; row < 3; row++)
			{
				// Row 0 is the best: 30000, 20000 and 10000, with characters 0, 1 and 2 in that
				// order, in all five columns.
				GameScreens.levelScores[column][row] = (3 - row) * 10000;
				GameScreens.levelCharacters[column][row] = row;
				GameScreens.levelLabels[column][row] = GameScreens.paddedCharacterNames[row];
			}
		}
		SndManager.enabled = true;
		Game.vibrationOn = false;
	}

	/** Steps frames; the UI thread's work (posted by setMode) runs between them. */
	static void frames(int count)
	{
		for(int i = 0; i < count; i++)
		{
			GameThread.frame(holder);
			// Idling the main looper after each frame delivers whatever that frame posted to the
			// UI thread before the next frame starts.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Steps frames until the state is reached; fails after the limit. */
	static void until(int state, int limit)
	{
		// The state is checked before every frame, so stepping stops on the first frame that
		// reaches it; the assert reports a timeout.
		for(int i = 0; i < limit && Main.state != state; i++)
			frames(1);
		assertEquals("state after " + limit + " frames at most", state, Main.state);
	}

	static void key(int code, boolean down)
	{
		// The event goes through the view's own dispatch, as a device's key would.
		Main.gameView.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code));
	}

	/** A key held over the given number of frames, then released. */
	static void hold(int code, int count)
	{
		key(code, true);
		frames(count);
		key(code, false);
	}

	/** A short press: down for one frame. */
	static void press(int... codes)
	{
		for(int code : codes)
			hold(code, 1);
	}

	/** Presses confirm every other frame, as a player taps it, until the state is left. */
	static void confirmThrough(int state)
	{
		// Every press is followed by an idle frame, so consecutive presses have a frame with the
		// key up between them; at most 500 tries.
		for(int i = 0; i < 500 && Main.state == state; i++)
		{
			press(KeyEvent.KEYCODE_DPAD_CENTER);
			frames(1);
		}
		assertNotEquals(state, Main.state);
	}

	static void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		Main.gameView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Finger down, moved over count frames to (x2, y2), lifted. */
	static void drag(float x1, float y1, float x2, float y2, int count)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		// Moves go in equal fractions, so 300 to 240 over 6 moves gives 290, 280 and so on down to
		// 240. With count 0 the loop is skipped, so there is no division by zero and the gesture
		// is down then up in place.
		for(int i = 1; i <= count; i++)
		{
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / count, y1 + (y2 - y1) * i / count);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(1);
	}

	static void tap(float x, float y)
	{
		drag(x, y, x, y, 0);
	}

	/**
	 * From the selection screen: picks mode, stage (mode 1) and character with the keys, as a
	 * player does, and starts. Rows: mode, [stage,] character, start; each option row shows the
	 * current choice, so right is pressed until the wanted one.
	 */
	static void startRun(int mode, int stage, int character)
	{
		assertEquals(11, Main.state);
		// The row cycles through three modes, so the presses needed are the forward distance
		// modulo 3. Adding 3 keeps Java's remainder non-negative: from mode 2 to mode 0 is (0 - 2
		// + 3) % 3 = 1 press.
		right((mode - GameScreens.selectedMode + 3) % 3);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		// Only mode 1 has the stage row, offering as many stages as rows[1] holds.
		if(mode == 1)
		{
			int offered = MenuPanel.rows[1].length;
			right((stage - GameScreens.selectedStage + offered) % offered);
			press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		right((character - GameScreens.selectedCharacter + 3) % 3);
		// Down from the character row reaches start, and confirm begins the run.
		press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private static void right(int count)
	{
		for(int i = 0; i < count; i++)
			press(KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	/** Starts a normal run and steps until the player has flown in and is under control. */
	static void startPlaying(int character)
	{
		startRun(0, 0, character);
		// The fly-in ends when BackdropPainter.active turns true, allowed up to 200 frames.
		for(int i = 0; i < 200 && !BackdropPainter.active; i++)
			frames(1);
		assertTrue("the player flies in", BackdropPainter.active);
	}

	/**
	 * The screen type of the display, and a run drawn with that type's sprites: the pixel under the
	 * player's ship has the colour of the ship's image for that type.
	 */
	static void assertRunDraws(int type, int width)
	{
		assertEquals(type, Main.screenType);
		assertEquals(width, Game.screenWidth);
		startPlaying(0);
		// Player coordinates carry eight fraction bits in a 240 by 320 field and are scaled to the
		// display: playerX 120 << 8 on a 320 wide screen is pixel 160.
		int x = Game.screenWidth * (BackdropPainter.playerX >> 8) / 240;
		int y = Game.screenHeight * (BackdropPainter.playerY >> 8) / 320;
		// Path of the ship's first sprite image for this screen type, taken from the same tables
		// the game draws with.
		String image = Game.assetDirs[type] + Game.assetNames[Game.spriteTables[type][BackdropPainter.playerSpriteBase[0]][0]];
		try(InputStream in = Main.current.getAssets().open(image))
		{
			// The image's top-left pixel must match the frame's pixel at the player's position.
			assertEquals(BitmapFactory.decodeStream(in).getPixel(0, 0), holder.frame().getPixel(x, y));
		}
		catch(IOException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Calls a private static method of BackdropPainter, for the rules behind the jobs. */
	static void call(String name, Object... args)
	{
		// The first declared method with that name and argument count is invoked. invoke unboxes
		// the boxed arguments, and the null receiver works only because the method is static.
		for(Method method : BackdropPainter.class.getDeclaredMethods())
		{
			if(method.getName().equals(name) && method.getParameterCount() == args.length)
			{
				try
				{
					method.setAccessible(true);
					method.invoke(null, args);
					return;
				}
				catch(ReflectiveOperationException e)
				{
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}
}
