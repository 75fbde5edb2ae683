/*
 * Tests the selection screen and the progress and ranking it keeps, starting from the defaults
 * that boot restores. Runs are started with startRun and checked with assertRun against
 * BackdropPainter's statics. Stage-select progress comes from jumping straight to the tally state
 * with a set score and confirming through it. A restart is made by resetting the statics and
 * building Main again.
 */
package com.welbenia.misterhachiPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.graphics.Bitmap;
import android.view.KeyEvent;

/** The selection screen: the start, runs in each mode, progress and ranking kept, the menu's rules. */
public class SelectionTest extends Harness
{
	@Test
	public void startShowsTheSelectionScreen()
	{
		assertEquals(11, Main.state);
		assertEquals(1, Main.screenType);
		// Mode 0 shows three rows: mode, character and start.
		assertEquals(3, MenuPanel.itemCount);
		frames(20);
		Bitmap frame = holder.frame();
		// Pixels at x = 1 test each row's left edge: the cursor colours the mode row there, while
		// the start row's edge stays backdrop even though its text is drawn across it.
		int backdrop = GameScreens.backdropColors[0];
		int h = MenuPanel.rowHeight();
		assertEquals(backdrop, frame.getPixel(1, 1));
		assertNotEquals("cursor on the mode row", backdrop, frame.getPixel(1, MenuPanel.top(0) + h / 2));
		assertEquals(backdrop, frame.getPixel(1, MenuPanel.top(2) + h / 2));
		assertTrue("start row has its text", drawn(frame, MenuPanel.top(2), h, backdrop));
	}

	@Test
	public void runStartsInEachMode()
	{
		// Every stage offered; each ranking column's best score told apart, as the run's hi-score.
		GameScreens.clearedStages = 2;
		// Normal mode reads column 0 (best 1); stage select stage 2 reads column 3 (best 4); mode
		// 2 reads column 4 (best 5).
		for(int column = 0; column < 5; column++)
			GameScreens.levelScores[column][0] = column + 1;
		// Back to the selection screen between runs. The last choices stay selected, which the
		// modulo presses of startRun account for.
		Main.setState(11);
		startRun(0, 0, 1);
		assertRun(0, 0, 1, 1, 1);
		Main.setState(11);
		startRun(1, 2, 2);
		assertRun(1, 2, 2, 3, 4);
		Main.setState(11);
		startRun(2, 0, 0);
		assertRun(2, 0, 0, 1, 5);
	}

	@Test
	public void clearingAStageOffersTheNextInStageSelect()
	{
		// Right moves mode 0 to stage select; with nothing cleared, the stage row offers one
		// stage.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("stage row offers stage 1 only", 1, MenuPanel.rows[1].length);
		clearFirstStageInStageSelect(0);
		assertEquals(1, GameScreens.clearedStages);
		assertEquals(2, MenuPanel.rows[1].length);
		startRun(1, 1, 0);
		assertRun(1, 1, 0, 2, 30000);
	}

	@Test
	public void rankingAndProgressSurviveARestart()
	{
		// 40000 beats the default 30000, so it takes row 0 of column 1, stage select's first
		// stage, and 30000 moves down to row 1.
		clearFirstStageInStageSelect(2);
		int score = BackdropPainter.score;
		assertEquals(score, GameScreens.levelScores[1][0]);
		// The statics go back to the defaults and Main is built again, so whatever comes back was
		// read from storage.
		resetStatics();
		start();
		assertEquals(1, GameScreens.clearedStages);
		assertEquals(score, GameScreens.levelScores[1][0]);
		assertEquals(GameScreens.paddedCharacterNames[2], GameScreens.levelLabels[1][0]);
		assertEquals(30000, GameScreens.levelScores[1][1]);
	}

	@Test
	public void backOnTheSelectionScreenLeavesTheApp()
	{
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(Main.current.isFinishing());
	}

	@Test
	public void optionRowsWrapAndTheModeRowRebuildsTheList()
	{
		// Left from mode 0 wraps to mode 2, and two rights wrap through 0 to 1.
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(2, GameScreens.selectedMode);
		press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, GameScreens.selectedMode);
		// Entering stage select inserts the stage row and puts the cursor back on the first row.
		assertEquals("stage row added", 4, MenuPanel.itemCount);
		assertEquals(0, MenuPanel.itemIndex);
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, MenuPanel.itemIndex);
		// Up from start is the character row. Confirm there steps it like right, and two lefts go
		// 1, 0 and wrap to 2, all without leaving the screen.
		press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("confirm on an option row steps it", 1, GameScreens.selectedCharacter);
		press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(2, GameScreens.selectedCharacter);
		assertEquals(11, Main.state);
	}

	@Test
	public void aTouchStartsOnlyWhenReleasedOnTheRow()
	{
		float x = Game.screenWidth / 2f;
		float y = MenuPanel.top(2) + MenuPanel.rowHeight() / 2f;
		// Down on the start row but released near the top of the screen, away from it, so nothing
		// starts; the tap after it, on the row, starts the run.
		drag(x, y, x, 2, 3);
		assertEquals(11, Main.state);
		tap(x, y);
		assertEquals(21, Main.state);
	}

	private static void assertRun(int mode, int stage, int character, int power, int hiScore)
	{
		assertEquals(21, Main.state);
		assertTrue(Main.inGame);
		assertEquals(mode, BackdropPainter.mode);
		assertEquals(stage, BackdropPainter.stageIndex);
		assertEquals(character, BackdropPainter.characterIndex);
		assertEquals(power, BackdropPainter.powerLevel);
		assertEquals(3, BackdropPainter.lives);
		assertEquals(0, BackdropPainter.score);
		assertEquals(hiScore, BackdropPainter.highScore);
	}

	/** Stage select, stage 1; the stage cleared at once, its tally confirmed: the ranking, then back. */
	private static void clearFirstStageInStageSelect(int character)
	{
		startRun(1, 0, character);
		// State 26 is the stage tally, so jumping there with a set score clears the stage at once.
		// Confirming through it leads to the ranking (4), and confirming again leads back to the
		// selection screen (11).
		BackdropPainter.score = 40000;
		Main.setState(26);
		confirmThrough(26);
		assertEquals(4, Main.state);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(11, Main.state);
	}

	private static boolean drawn(Bitmap frame, int top, int height, int backdrop)
	{
		// Scans the row band across the full width and returns true on the first pixel that
		// differs from the backdrop.
		for(int y = top; y < top + height; y++)
		{
			for(int x = 0; x < frame.getWidth(); x++)
			{
				if(frame.getPixel(x, y) != backdrop)
					return true;
			}
		}
		return false;
	}
}
