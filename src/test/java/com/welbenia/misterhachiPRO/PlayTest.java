/*
 * Tests play inside a run on the default display, stepping frames and pressing keys through the
 * Harness and reading BackdropPainter's statics. Some rules are reached by setting a static
 * directly, such as score, gauge, multiplier or power, and watching the next frames. Items are
 * spawned on the player through call to check their pickup.
 */
package com.welbenia.misterhachiPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;
import android.view.MotionEvent;

/** Playing a stage: moving, shooting, dying, items, and the rules of gauge, extends and multiplier. */
public class PlayTest extends Harness
{
	@Test
	public void keysAndADragMoveThePlayer()
	{
		// Keys first, with no touch before: a run played from the keys alone, as a fresh start is.
		startPlaying(0);
		int x = BackdropPainter.playerX;
		int y = BackdropPainter.playerY;
		// Five frames each way; positions are in 1/256 field units, so only the direction is
		// checked.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		hold(KeyEvent.KEYCODE_DPAD_UP, 5);
		assertTrue("right key", BackdropPainter.playerX > x);
		assertTrue("up key", BackdropPainter.playerY < y);

		// The ship follows the finger's movement, not its place: 60 pixels left is 45 of the 240 wide field.
		x = BackdropPainter.playerX;
		// Six moves of 10 pixels on the 320 wide display: 60 × 240 / 320 = 45 field units, or 45 ×
		// 256 position units, allowed to be one unit of 256 off for rounding.
		drag(300, 400, 240, 400, 6);
		assertEquals(x - 45 * 256, BackdropPainter.playerX, 256);
	}

	@Test
	public void shotsScoreAndEnemyBulletsCostALifeAndThePower()
	{
		startPlaying(0);
		boolean killed = false;
		int peak = 0;
		// Up to 900 frames until the first life is lost, noting the highest multiplier and whether
		// any score popup came up.
		for(int i = 0; i < 900 && BackdropPainter.lives == 3; i++)
		{
			frames(1);
			peak = Math.max(peak, BackdropPainter.scoreMultiplier);
			for(boolean popup : BackdropPainter.scorePopupActive)
				killed |= popup;
		}
		assertTrue("an enemy destroyed", killed);
		assertTrue(BackdropPainter.score > 0);
		assertTrue("hits raise the multiplier", peak > 100);
		// One hit takes a life and all the power. The power drops as an item in slot 0, and field
		// 4 of the item holds its type.
		assertEquals(2, BackdropPainter.lives);
		assertEquals(0, BackdropPainter.powerLevel);
		assertTrue("the lost power drops as an item", BackdropPainter.itemActive[0]);
		assertEquals(BackdropPainter.itemTypePower, BackdropPainter.items[0][4]);
	}

	@Test
	public void itemsGiveALifeOrPowerAndScoreAtFullPower()
	{
		startPlaying(0);
		// Lives go from 3 to 4. Character 0 starts a normal run at power 1, so one power item
		// gives 2.
		pickUp(BackdropPainter.itemTypeLife);
		assertEquals(4, BackdropPainter.lives);
		pickUp(BackdropPainter.itemTypePower);
		assertEquals(2, BackdropPainter.powerLevel);
		// At full power 4 the item adds no power but at least 1000 points; the check says at least
		// because the multiplier can raise the points.
		BackdropPainter.powerLevel = 4;
		int score = BackdropPainter.score;
		pickUp(BackdropPainter.itemTypePower);
		assertEquals(4, BackdropPainter.powerLevel);
		assertTrue(BackdropPainter.score >= score + 1000);
	}

	@Test
	public void fireHeldWithAFullGaugeReleasesTheChargedAttackUntilEmpty()
	{
		startPlaying(0);
		// The gauge is full (46080) when play begins.
		assertTrue(BackdropPainter.chargeReady);
		key(KeyEvent.KEYCODE_DPAD_CENTER, true);
		frames(4);
		// Four frames of held fire: phase 3, the gauge down 255 a frame, and one charged shot,
		// marked by field 7 of the shot.
		assertEquals(3, BackdropPainter.phase);
		assertEquals(46080 - 4 * 255, BackdropPainter.chargeGauge);
		assertTrue("one charged shot", chargedShots() == 1);
		// 300 is less than two frames' drain of 510, so the attack ends with the gauge at 0. Four
		// more frames of held fire then refill it by 85 a frame, to 340.
		BackdropPainter.chargeGauge = 300;
		frames(2);
		assertFalse("empty", BackdropPainter.chargeReady);
		frames(4);
		assertEquals("held fire now only shoots and refills", 4 * 85, BackdropPainter.chargeGauge);
		key(KeyEvent.KEYCODE_DPAD_CENTER, false);
		// 100 short of full; two frames with fire released are enough to fill it and set
		// chargeReady again.
		BackdropPainter.chargeGauge = 46080 - 100;
		frames(2);
		assertTrue("full again", BackdropPainter.chargeReady);
	}

	@Test
	public void aDoubleTapHeldReleasesTheChargedAttack()
	{
		startPlaying(0);
		// A single touch held only moves the ship, so the gauge stays at 46080. Lifting and
		// touching again a frame later is a double tap, and holding it starts the charged phase.
		touch(MotionEvent.ACTION_DOWN, 160, 400);
		frames(3);
		assertEquals("one touch held moves only", 46080, BackdropPainter.chargeGauge);
		touch(MotionEvent.ACTION_UP, 160, 400);
		frames(1);
		touch(MotionEvent.ACTION_DOWN, 160, 400);
		frames(3);
		assertEquals(3, BackdropPainter.phase);
		assertTrue(BackdropPainter.chargeGauge < 46080);
		touch(MotionEvent.ACTION_UP, 160, 400);
	}

	/** During the fly-in nothing shoots, so score and multiplier change only as set here. */
	@Test
	public void extendsComeOnceEachAboveTheirThresholds()
	{
		startRun(0, 0, 0);
		// 25000 gives no extend and 25001 does, so the threshold must be exceeded, not only met.
		BackdropPainter.score = 25000;
		frames(1);
		assertEquals(3, BackdropPainter.lives);
		BackdropPainter.score = 25001;
		frames(1);
		assertEquals(4, BackdropPainter.lives);
		// A score past every threshold still gives one extend a frame: 5 after one frame, then 6
		// after five more, where it stays, three extends in all. The high score follows the score.
		BackdropPainter.score = 1000000;
		frames(1);
		assertEquals("one extend a frame", 5, BackdropPainter.lives);
		frames(5);
		assertEquals(6, BackdropPainter.lives);
		assertEquals(1000000, BackdropPainter.highScore);
	}

	@Test
	public void theMultiplierHoldsForTwoSecondsThenFallsToOne()
	{
		startRun(0, 0, 0);
		// With comboTimer 0 the value holds for 60 frames, then falls by one a frame: 102 after
		// three more frames, then 100, where it stops.
		BackdropPainter.scoreMultiplier = 105;
		BackdropPainter.comboTimer = 0;
		frames(60);
		assertEquals(105, BackdropPainter.scoreMultiplier);
		frames(3);
		assertEquals(102, BackdropPainter.scoreMultiplier);
		frames(5);
		assertEquals(100, BackdropPainter.scoreMultiplier);
	}

	/** An item of the kind appears on the player, and the pickup completes. */
	private static void pickUp(int kind)
	{
		// The item appears at the player's own position, and 8 frames are given for the pickup to
		// complete.
		call("spawnItem", kind, BackdropPainter.playerX, BackdropPainter.playerY);
		frames(8);
	}

	private static int chargedShots()
	{
		int count = 0;
		// Scans all 50 shot slots; field 7 equal to 1 marks a charged shot.
		for(int i = 0; i < 50; i++)
		{
			if(BackdropPainter.shotActive[i] && BackdropPainter.shots[i][7] == 1)
				count++;
		}
		return count;
	}
}
