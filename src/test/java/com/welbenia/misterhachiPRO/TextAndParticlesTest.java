/*
 * Tests Game's static text wrapping and particle pool on small fixed inputs. The wrap helper turns
 * int ids into short indexes into TEXTS and calls wrapText with font 1. It then checks that the
 * returned count matches lineCount and that a null follows the last wrapped line. Width limits are
 * built from per-character measurements, so each one sits just past a chosen prefix.
 */
package com.welbenia.misterhachiPRO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Game's shared helpers that the screens rest on: text wrapping and the particle pool. */
public class TextAndParticlesTest extends Harness
{
	private static final String[] TEXTS = { "the quick brown fox", "ab/cd/ef", "x", "\u03c9\u03c9\u03c9\u03c9\u03c9\u03c9" };

	@Test
	public void linesBreakAfterSpacesOrSlashesWithinTheWidth()
	{
		assertLines(wrap(width("the quick") + 1, 0), "the quick ", "brown fox");
		assertLines(wrap(width("ab/") + 1, 1), "ab/", "cd/", "ef");
		assertLines(wrap(10000, 0, 2), "the quick brown fox", "x");
	}

	@Test
	public void inLanguage2AnyWideCharacterMayEndALine()
	{
		try
		{
			Main.language = 2;
			// With language 2 and a limit of exactly two omegas, the six-omega text splits into
			// three two-character lines even though it has no spaces or slashes.
			assertLines(wrap(width("\u03c9\u03c9"), 3), "\u03c9\u03c9", "\u03c9\u03c9", "\u03c9\u03c9");
		}
		finally
		{
			// Language is shared static state, so it is put back even when the assertion fails.
			Main.language = 0;
		}
	}

	@Test
	public void theParticlePoolHoldsNinetyNineAndReusesItsSlots()
	{
		Game.resetParticles();
		// Spawns past the 99th are dropped, so the count stays at 99.
		for(int i = 0; i < 150; i++)
			Game.spawnParticle(0, 0, 256, 256, 0, 0, 512, 512, (byte) 2, -1, (byte) 0);
		assertEquals(99, Game.particleCount);
		Canvas canvas = new Canvas(Bitmap.createBitmap(Game.screenWidth, Game.screenHeight, Bitmap.Config.ARGB_8888));
		Game.drawParticles(canvas, Game.paint, false);
		assertEquals("drawing alone ages nothing", 99, Game.particleCount);
		for(int i = 0; i < 4; i++)
			Game.drawParticles(canvas, Game.paint, true);
		assertEquals("past their life of 2", 0, Game.particleCount);
		// The ids are cloned before sorting so the pool's own order stays untouched; sorted, they
		// must read 0 to n-1, proving every freed slot was returned.
		char[] ids = Game.particleIds.clone();
		Arrays.sort(ids);
		for(int i = 0; i < ids.length; i++)
			assertEquals("every slot listed once", i, ids[i]);
		// The third and fourth arguments are 0 here, unlike the earlier spawns, and with a life of
		// 100 it is still gone after one aging draw.
		Game.spawnParticle(0, 0, 0, 0, 0, 0, 512, 512, (byte) 100, -1, (byte) 0);
		Game.drawParticles(canvas, Game.paint, true);
		assertEquals("a still particle goes at once", 0, Game.particleCount);
	}

	private static String[] wrap(int maxWidth, int... ids)
	{
		short[] textIds = new short[ids.length];
		for(int i = 0; i < ids.length; i++)
			textIds[i] = (short) ids[i];
		int count = Game.wrapText(textIds, TEXTS, maxWidth, 1);
		assertEquals(count, Game.lineCount);
		assertEquals(null, Game.wrappedLines[count]);
		return Arrays.copyOf(Game.wrappedLines, count);
	}

	private static void assertLines(String[] lines, String... expected)
	{
		assertArrayEquals(expected, lines);
	}

	/** Width as wrapText measures it, a character at a time. */
	private static int width(String text)
	{
		int width = 0;
		for(int i = 0; i < text.length(); i++)
			width += Game.measureTextWidth(1, text.substring(i, i + 1));
		return width;
	}
}
