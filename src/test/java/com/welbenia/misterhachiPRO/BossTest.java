/*
 * Steps runs through the frame loop and checks the boss part of each mode: warning, dialogue,
 * fight, kill and tally, then the next stage, the ending and ranking, or the next boss. The
 * helpers chain in order: skipToBoss jumps the scroll near the warning, beatTheBoss confirms
 * through the dialogue, killBoss sets column 8 of every enemy to 1 and holds confirm until state
 * 25.
 */
package com.welbenia.misterhachiPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

/** The end of a stage: warning, dialogue, fight, kill, tally, and what follows in each mode. */
public class BossTest extends Harness
{
	@Test
	public void bossWarningDialogueFightKillTallyThenTheNextStage()
	{
		startPlaying(0);
		skipToBoss();
		until(22, 2);
		int boss = BackdropPainter.bossSlot;
		// Column 0 of the boss slot must read 5.
		assertEquals(5, BackdropPainter.enemies[boss][0]);
		until(23, 400);

		short[][] lines = BackdropPainter.messageScript[0][0];
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("the first confirm shows the whole line", 0, BackdropPainter.messageLine);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, BackdropPainter.messageLine);
		// At most twice the line count of presses, stopping as soon as the state leaves 23.
		for(int i = 0; i < 2 * lines.length && Main.state == 23; i++)
			press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(24, Main.state);
		assertEquals(lines.length - 1, BackdropPainter.messageLine);
		assertEquals(BackdropPainter.enemies[boss][8], BackdropPainter.barMax);

		int score = BackdropPainter.score;
		int lives = BackdropPainter.lives;
		killBoss();
		assertTrue("the kill scores", BackdropPainter.score > score);
		until(26, 121);
		assertEquals(1, GameScreens.clearedStages);
		// Expected total is taken before confirming the tally: score plus both bonuses.
		score = BackdropPainter.score + BackdropPainter.killBonus + BackdropPainter.noMissBonus;
		confirmThrough(26);
		assertEquals(21, Main.state);
		assertEquals(1, BackdropPainter.stageIndex);
		assertEquals("both bonuses credited", score, BackdropPainter.score);
		assertEquals(lives, BackdropPainter.lives);
	}

	@Test
	public void theLastStageOfANormalRunEndsInTheEndingThenTheRanking()
	{
		startPlaying(0);
		BackdropPainter.stageIndex = 2;
		BackdropPainter.score = 50000;
		skipToBoss();
		beatTheBoss();
		assertEquals(15, Main.state);
		assertEquals(0, BackdropPainter.mode);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, Main.state);
		assertEquals(BackdropPainter.score, GameScreens.levelScores[0][0]);
		// A score of 50000 or more beats the default top entry of 30000, which moves down to row
		// 1.
		assertEquals(30000, GameScreens.levelScores[0][1]);
	}

	@Test
	public void bossRushMeetsOnlyBossesAndGainsPowerEachStage()
	{
		startRun(2, 0, 0);
		until(22, 400);
		int enemies = 0;
		for(boolean active : BackdropPainter.enemyActive)
			enemies += active ? 1 : 0;
		assertEquals("the boss alone", 1, enemies);
		beatTheBoss();
		assertEquals(21, Main.state);
		assertEquals(1, BackdropPainter.stageIndex);
		// One boss-rush stage cleared raises the power level to 2.
		assertEquals(2, BackdropPainter.powerLevel);
		assertEquals("boss rush records no progress", 0, GameScreens.clearedStages);
	}

	/** From the warning: the dialogue confirmed through, the boss killed, the tally confirmed. */
	private static void beatTheBoss()
	{
		until(23, 400);
		confirmThrough(23);
		killBoss();
		until(26, 121);
		confirmThrough(26);
	}

	/** Jumps the scroll to just before the warning, with the stage's schedule spent. */
	private static void skipToBoss()
	{
		BackdropPainter.scheduleIndex = BackdropPainter.spawnSchedule[BackdropPainter.stageIndex].length - 1;
		// Shift binds looser than minus, so this is (mapHeight - screenHeight) << 8; mapHeight
		// 2000 and screenHeight 480 give 1520 × 256 = 389120.
		BackdropPainter.scrollY = BackdropPainter.mapHeight - (Game.screenHeight - BackdropPainter.tileHeight)
			- BackdropPainter.tileHeight << 8;
	}

	/** In the fight, the boss and its turrets brought low; the charged attack finishes them. */
	private static void killBoss()
	{
		assertEquals(24, Main.state);
		// Waits up to 200 frames for BackdropPainter.active before changing the enemies.
		for(int i = 0; i < 200 && !BackdropPainter.active; i++)
			frames(1);
		frames(2);
		for(int[] enemy : BackdropPainter.enemies)
			enemy[8] = 1;
		// Confirm stays held until state 25, then is released.
		key(KeyEvent.KEYCODE_DPAD_CENTER, true);
		until(25, 150);
		key(KeyEvent.KEYCODE_DPAD_CENTER, false);
	}
}
