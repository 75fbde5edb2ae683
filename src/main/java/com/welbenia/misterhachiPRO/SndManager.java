/*
 * Wraps Android audio for the game: short effects play through one SoundPool loaded from asset
 * files, music through one looping MediaPlayer at a time. reload() tears everything down and, when
 * enabled, loads the effects again. play records each started stream in a small ring so stopAll
 * can stop them. pauseMusic and resumeMusic follow the activity lifecycle, and a track paused
 * there resumes only while sound is still on.
 */
package com.welbenia.misterhachiPRO;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Sound effects (a SoundPool over assets/se/<id>.wav) and looping music (a MediaPlayer over
 * assets/bgm/<id>.wav). Every method is synchronized, because the game thread and the UI
 * lifecycle both call them, and every audio failure is caught here so that it never reaches
 * the game.
 */
@SuppressWarnings("deprecation")
class SndManager
{
	/** Sound on or off (the pause-menu option). reload() applies a change. */
	static boolean enabled = true;

	/** Effect ids that have a file. */
	private static final int[] EFFECTS = {2, 4, 5, 6, 7, 8, 9, 10, 11, 12};

	private static SoundPool pool;
	/** SoundPool sample id per effect id, 0 when not loaded. */
	private static final int[] samples = new int[13];
	/** Stream ids started lately, so that stopAll() can stop them. */
	private static final int[] streams = new int[32];
	/**
	 * Next slot to write in the streams ring.
	 */
	private static int streamIndex;

	private static MediaPlayer music;
	private static boolean musicPaused;

	/**
	 * Starts effect id, looped forever when loop is set.
	 * @return the stream id, or 0 when sound is off, the effect is not loaded or playing failed.
	 */
	static synchronized int play(int id, boolean loop)
	{
		// Ids outside 0..12 and effects without a loaded sample return 0 instead of throwing.
		if (!enabled || id < 0 || id >= samples.length)
			return 0;
		if (pool == null || samples[id] == 0)
			return 0;
		try
		{
			// A loop count of -1 repeats until stopped, 0 plays once.
			int stream = pool.play(samples[id], 1f, 1f, 1, loop ? -1 : 0, 1f);
			if (stream != 0)
			{
				streams[streamIndex] = stream;
				// The ring keeps the last 32 streams; the 33rd overwrites the first, which stopAll
				// then can no longer reach.
				streamIndex = (streamIndex + 1) % streams.length;
			}
			return stream;
		}
		catch (Throwable e)
		{
			Log.print("SndManager.play " + id + ": " + e);
			return 0;
		}
	}

	/** Stops one effect stream. 0 is ignored. */
	static synchronized void stop(int streamId)
	{
		if (pool == null || streamId == 0)
			return;
		try
		{
			pool.stop(streamId);
		}
		catch (Throwable e)
		{
			Log.print("SndManager.stop: " + e);
		}
	}

	/** Stops the music and every effect stream started. */
	static synchronized void stopAll()
	{
		stopMusic();
		for (int i = 0; i < streams.length; i++)
		{
			stop(streams[i]);
			// Each slot is zeroed, and stop ignores the zero ones.
			streams[i] = 0;
		}
	}

	/** Starts music id looping in place of the current track. Nothing when sound is off. */
	static synchronized void playBgm(byte id)
	{
		// The old track is released first, even when sound is now off.
		stopMusic();
		if (!enabled)
			return;
		MediaPlayer player = null;
		try
		{
			player = new MediaPlayer();
			AssetFileDescriptor fd = Main.current.getAssets().openFd("bgm/" + id + ".wav");
			try
			{
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			}
			finally
			{
				// The descriptor is closed once setDataSource has run, whether it succeeded or
				// not.
				fd.close();
			}
			player.setLooping(true);
			player.prepare();
			player.start();
			// music is set only after start succeeds; a failure releases the half-built player
			// instead.
			music = player;
		}
		catch (Throwable e)
		{
			Log.print("SndManager.playBgm " + id + ": " + e);
			release(player);
		}
	}

	/** Applies enabled: off stops and releases everything, on (re)loads the effects. */
	static synchronized void reload()
	{
		stopAll();
		if (pool != null)
		{
			try
			{
				pool.release();
			}
			catch (Throwable e)
			{
				Log.print("SndManager.reload: " + e);
			}
			pool = null;
		}
		for (int i = 0; i < samples.length; i++)
			samples[i] = 0;
		if (enabled)
			load();
	}

	/** Pauses the music and the effects (Main.onPause). */
	static synchronized void pauseMusic()
	{
		try
		{
			if (music != null && music.isPlaying())
			{
				music.pause();
				musicPaused = true;
			}
			if (pool != null)
				pool.autoPause();
		}
		catch (Throwable e)
		{
			Log.print("SndManager.pauseMusic: " + e);
		}
	}

	/** Resumes what pauseMusic() paused (Main.onResume). */
	static synchronized void resumeMusic()
	{
		try
		{
			// A track paused while sound was later turned off stays paused.
			if (music != null && musicPaused && enabled)
				music.start();
			musicPaused = false;
			if (pool != null)
				pool.autoResume();
		}
		catch (Throwable e)
		{
			Log.print("SndManager.resumeMusic: " + e);
		}
	}

	/** Creates the pool and starts loading every effect file; a missing file only loses its effect. */
	private static void load()
	{
		try
		{
			// Up to 8 effect streams play at once.
			pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
		catch (Throwable e)
		{
			Log.print("SndManager.load: " + e);
			pool = null;
			return;
		}
		for (int id : EFFECTS)
		{
			try
			{
				AssetFileDescriptor fd = Main.current.getAssets().openFd("se/" + id + ".wav");
				samples[id] = pool.load(fd, 1);
				fd.close();
			}
			catch (Throwable e)
			{
				Log.print("SndManager.load " + id + ": " + e);
				samples[id] = 0;
			}
		}
	}

	private static void stopMusic()
	{
		release(music);
		music = null;
		musicPaused = false;
	}

	private static void release(MediaPlayer player)
	{
		if (player == null)
			return;
		try
		{
			player.stop();
		}
		catch (Throwable e)
		{
			// stop() throws in some states; release() below still frees the player.
		}
		try
		{
			player.release();
		}
		catch (Throwable e)
		{
			Log.print("SndManager.release: " + e);
		}
	}
}
