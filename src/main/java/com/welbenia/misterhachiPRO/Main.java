/*
 * Starts the game as an Android activity and owns the global state machine. onCreate measures the
 * display, loads the texts and sprite tables from assets into Game, loads saved data and sound,
 * builds the view and enters state 11. setState is the only path between states: it records the
 * previous state, resets the timers and runs the enter code of BackdropPainter for 20..27 or of
 * GameScreens for the rest. onPause and onResume only pause and resume sound.
 */
package com.welbenia.misterhachiPRO;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Activity and the global state machine. States 20..27 belong to BackdropPainter, the
 * others (4, 11, 15) to GameScreens. The game thread runs the frames (GameThread.frame).
 */
public class Main extends Activity
{
	/** Display size in pixels, portrait. Game's static block takes it as its screen size. */
	static int displayWidth;
	static int displayHeight;

	/**
	 * The state setState wrote last; prevState holds the one before, which the enter code reads.
	 */
	static int state;
	static int prevState;
	/** Frames since the last setState. */
	static int stateTimer;
	/** Frames since start, kept non-negative. */
	static int frameCount;
	/** Display-size class: 0 under 320 pixels wide, 1 under 480, else 2. */
	static int screenType;
	/** 2 lets wrapped text break after any character above U+00FF. */
	static int language;
	/** Text table, one entry per text id. */
	static String[] texts;
	/** Raw touch coordinates times these give game coordinates. */
	static float touchScaleX;
	static float touchScaleY;
	static String packageName;
	static boolean bonusPending;
	/** Set while a run is being played; losing focus then opens the pause menu. */
	static boolean inGame;
	/** The game view. */
	static Game gameView;
	/**
	 * The running activity; SndManager opens assets through it and the selection screen finishes
	 * it.
	 */
	static Main current;
	static Preferences preferences;

	/**
	 * Sets up the game. Game, GameScreens and BackdropPainter read the display size,
	 * screenType, texts and the sprite table in their static initializers, so those are set
	 * first; the first write to a Game field initializes Game.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		current = this;
		packageName = getPackageName();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Portrait, so the shorter side is the width. The view fills the display.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// A 1080 by 1920 display held either way gives width 1080 and height 1920.
		displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		displayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		// A 240-wide display is type 0, 320 and 360 are type 1, 480 and wider type 2.
		screenType = displayWidth < 320 ? 0 : displayWidth < 480 ? 1 : 2;
		touchScaleX = 1f;
		touchScaleY = 1f;

		// One line per text id; trailing spaces and trailing empty lines are kept.
		texts = readAsset("texts.txt").split("\n", -1);
		for(int i = 0; i < texts.length; i++)
		{
			if(texts[i].endsWith("\r"))
				texts[i] = texts[i].substring(0, texts[i].length() - 1);
		}

		// One sprite table per screen type, all set before Game is first touched.
		short[][][] sprites = new short[3][][];
		for(int type = 0; type < sprites.length; type++)
			sprites[type] = parseSprites(readAsset("sprites/" + type + ".txt"));
		Game.spriteTables = sprites;

		Game.assetDirs = new String[] { "img/0/", "img/1/", "img/2/" };
		Game.assetNames = new String[27];
		for(int i = 0; i < Game.assetNames.length; i++)
			Game.assetNames[i] = i + ".png";
		Game.initArrays();

		// Constructing Preferences loads the saved sound flag before SndManager.reload reads it,
		// and the saved progress and ranking into GameScreens.
		preferences = new Preferences(this);
		SndManager.reload();

		gameView = new Game(this);
		Game.initVibrator();
		setContentView(gameView);
		gameView.requestFocus();
		// The boot state; entering it builds the selection menu.
		setState(11);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SndManager.pauseMusic();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SndManager.resumeMusic();
	}

	/**
	 * Replaces a finished game thread with a new one and starts it. Called by
	 * Game.surfaceCreated when the old thread has terminated.
	 */
	void restartThread()
	{
		// A Thread can be started only once, so each new surface gets a new one.
		Game.gameThread = new GameThread(gameView, gameView.getHolder(), this);
		Game.gameThread.start();
	}

	/**
	 * Changes the global state and runs the new state's enter code. Re-entrant: entering 20
	 * itself sets 21.
	 *
	 * @param newState
	 *            The new state.
	 */
	static void setState(int newState)
	{
		// prevState is written before the enter code runs, because GameScreens.enterState reads
		// it.
		prevState = state;
		state = newState;
		stateTimer = 0;
		// Every state change restarts the fade counter at 0.
		Game.fadeFrame = 0;
		if(newState >= 20 && newState <= 27)
		{
			BackdropPainter.enterState();
		}
		else
		{
			// Leaving the run range clears inGame, so a focus loss no longer opens the pause menu.
			inGame = false;
			GameScreens.enterState();
		}
	}

	/**
	 * Parses a sprite table: line i is sprite i, whitespace-separated integers. Empty lines at
	 * the end are dropped.
	 */
	private static short[][] parseSprites(String text)
	{
		String[] lines = text.split("\n");
		int count = lines.length;
		// Whitespace-only lines at the end are dropped; a blank line in the middle stays as an
		// empty sprite.
		while(count > 0 && lines[count - 1].trim().isEmpty())
			count--;
		short[][] table = new short[count][];
		for(int i = 0; i < count; i++)
		{
			String line = lines[i].trim();
			String[] values = line.isEmpty() ? new String[0] : line.split("\\s+");
			table[i] = new short[values.length];
			for(int k = 0; k < values.length; k++)
				table[i][k] = Short.parseShort(values[k]);
		}
		return table;
	}

	/**
	 * Reads a whole asset as UTF-8 text. A missing asset is an error of the build.
	 */
	private String readAsset(String name)
	{
		try(InputStream in = getAssets().open(name))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		catch(IOException e)
		{
			// Rethrown unchecked, so a missing or unreadable asset stops start-up.
			throw new RuntimeException("cannot read asset " + name, e);
		}
	}
}
