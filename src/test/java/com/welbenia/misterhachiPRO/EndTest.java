/*
 * Tests drive a run to its end through the Harness helpers and read the statics of Main,
 * BackdropPainter, MenuPanel and GameScreens back. Keys and frames go in, and the pause list is
 * walked row by row. The ranking insertion is called straight on BackdropPainter by reflection,
 * then read from column 0 of GameScreens with assertRow.
 */
package com.welbenia.misterhachiPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

/** Leaving a run: game over, the pause menu and its quit, and the ranking it writes. */
public class EndTest extends Harness
{
	@Test
	public void losingEveryLifeEndsInGameOverThenTheRanking()
	{
		// An entry goes above equal scores, so with row 2 at zero the run's score, even 0, is
		// certain to enter the table. The asserts below expect it at row 2, under the default
		// 30000 and 20000.
		GameScreens.levelScores[0][2] = 0;
		startPlaying(1);
		// Up to 3000 frames for the enemies to take every life; state 27 is reached only once none
		// are left.
		until(27, 3000);
		assertEquals(0, BackdropPainter.lives);
		int score = BackdropPainter.score;
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, Main.state);
		assertRow(2, score, 1);
		// The statics go back to the defaults and Preferences is built again over the same
		// activity. The row coming back shows the entry was stored, not only held in the statics.
		resetStatics();
		new Preferences(Main.current);
		assertRow(2, score, 1);
	}

	@Test
	public void thePauseMenuResumesTogglesSoundAndVibrationAndQuitsOnYes()
	{
		startPlaying(0);
		press(KeyEvent.KEYCODE_BACK);
		frames(1);
		// menuKind 1 is the pause list, walked below in the order continue, sound, vibration (only
		// with a vibrator), quit.
		assertEquals(1, BackdropPainter.menuKind);
		assertEquals("a vibrator: four rows", 4, MenuPanel.itemCount);
		int timer = Main.stateTimer;
		int y = BackdropPainter.playerY;
		// Ten frames with the list open must move neither the state timer nor the player.
		frames(10);
		assertEquals("play stands still", timer, Main.stateTimer);
		assertEquals(y, BackdropPainter.playerY);

		// Down to the sound row; right turns sound off, and right again turns it back on.
		press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertFalse(SndManager.enabled);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(SndManager.enabled);
		press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(Game.vibrationOn);
		// Turning vibration on buzzes for 300 ms, read from Robolectric's shadow of the system
		// vibrator.
		Vibrator vibrator = (Vibrator) Main.current.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(300, Shadows.shadowOf(vibrator).getMilliseconds());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertFalse(Game.vibrationOn);

		// Down past the quit row wraps to continue.
		press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		assertEquals("continue", 0, BackdropPainter.menuKind);
		frames(5);
		// Play runs again after continue, so the timer moves on.
		assertTrue(Main.stateTimer > timer);

		// Losing window focus while playing opens the same list; up from its first row wraps to
		// quit.
		Main.gameView.onWindowFocusChanged(false);
		frames(1);
		assertEquals("focus loss pauses", 1, BackdropPainter.menuKind);
		press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		assertEquals("quit asks", 2, BackdropPainter.menuKind);
		// The quit question opens on NO, so confirming at once goes back to the list.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		assertEquals("NO returns to the list", 1, BackdropPainter.menuKind);
		press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		// Down moves the question to YES, and confirming leaves the run for state 4.
		press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("YES ends the run", 4, Main.state);
	}

	@Test
	public void withoutAVibratorThePauseMenuHasNoVibrationRow()
	{
		startPlaying(0);
		// Cleared after the run has started, so the list opened by Back has three rows and quit is
		// the last.
		Game.hasVibrator = false;
		press(KeyEvent.KEYCODE_BACK);
		frames(1);
		assertEquals(3, MenuPanel.itemCount);
		press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		assertEquals("the last row quits", 2, BackdropPainter.menuKind);
	}

	@Test
	public void focusLossPausesOnlyARunWithNoMenuOpen()
	{
		// Focus lost on the selection screen, before any run; the run started afterwards must
		// still have no menu open.
		Main.gameView.onWindowFocusChanged(false);
		frames(1);
		startPlaying(0);
		assertEquals("a loss before the run is forgotten", 0, BackdropPainter.menuKind);
		press(KeyEvent.KEYCODE_BACK);
		frames(1);
		press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		// Focus lost while the quit question is up; the question must not be swapped for the pause
		// list.
		Main.gameView.onWindowFocusChanged(false);
		frames(2);
		assertEquals("the quit question stays", 2, BackdropPainter.menuKind);
	}

	@Test
	public void aRankingEntryGoesBelowHigherScoresAndAboveEqualOnes()
	{
		// Character 2 is picked, so each new entry carries its label. The defaults are 30000,
		// 20000 and 10000, for characters 0, 1 and 2.
		startRun(0, 0, 2);
		// 20000 ties row 1 and goes above it, giving 30000/0, 20000/2, 20000/1; 10000 falls off,
		// and insertRow 1 marks the row being entered.
		call("insertRank", 0, 20000);
		assertTrue(BackdropPainter.insertMode);
		assertEquals(1, BackdropPainter.insertRow);
		assertRow(0, 30000, 0);
		assertRow(1, 20000, 2);
		assertRow(2, 20000, 1);
		// 5 is below all three rows, so insertMode turns off and nothing moves.
		call("insertRank", 0, 5);
		assertFalse("below the table", BackdropPainter.insertMode);
		assertRow(2, 20000, 1);
		// 99999 takes row 0, the others shift down, and the older 20000 of character 1 drops out.
		call("insertRank", 0, 99999);
		assertEquals(0, BackdropPainter.insertRow);
		assertRow(0, 99999, 2);
		assertRow(1, 30000, 0);
		assertRow(2, 20000, 2);
	}

	/** Column 0 (normal), row: score, and the character's label and state. */
	private static void assertRow(int row, int score, int character)
	{
		assertEquals(score, GameScreens.levelScores[0][row]);
		assertEquals(character, GameScreens.levelCharacters[0][row]);
		assertEquals(GameScreens.paddedCharacterNames[character], GameScreens.levelLabels[0][row]);
	}
}
