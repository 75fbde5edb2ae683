package com.welbenia.misterhachiPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;

/**
 * The in-game stage, Main states 20..27: player ship, shots, enemies, enemy bullets, items, HUD,
 * boss warning, dialogue and fight, result tally, game over and the in-game pause menu.
 *
 * Every final field here is computed once, when the class first initializes, so Main.screenType
 * and the Game sizes they read must already be set by then. Later changes to those values are
 * never picked up.
 *
 * Every static field here is computed once, in textual order, when the class is first initialized.
 * The inputs are Main.screenType, Game's screen sizes and Game's image and layout tables, so those
 * must hold their final values by then. Later changes to screen size or screenType are not picked
 * up here. An out-of-range screenType fails the whole class initialization with
 * ExceptionInInitializerError, not just a single lookup.
 *
 * This holds the enemy slots, their per-type behaviour and the spawn schedule, all as static
 * state shared by the game loop.
 *
 * Positions and sizes carry 8 fractional bits, and >> 8 turns them into units for scaleByWidth and
 * scaleToScreen.
 */
public final class BackdropPainter {
	/**
	 * Player mode read by drawPlayer and updateFrame: 0 facing forward, 1 moving left, 2 moving
	 * right, 3 firing the charge attack, 4 the hit burst after a bullet strikes, and 5 the entry
	 * run from the bottom edge. During the entry run the player blinks and cannot be hit, because
	 * playerAlive stays false until it ends.
	 */
	static int phase;
	/**
	 * Animation clock in 8.8 fixed point. updateFrame adds 170 each tick, so animTimer >> 8
	 * advances one frame about every 1.5 ticks. checkHits zeroes it when the player is hit, and
	 * phase 4 times the burst, the enemy clearing and the respawn or game over from it.
	 */
	static int animTimer;
	/**
	 * Shot strength from 0 to 4. It picks the shot pattern in updateFrame and the last index into
	 * droneDamage and droneHitOffsets in checkHits, both of which have five entries per row. Power
	 * pickups cap it at 4 and a hit resets it to 0.
	 */
	static int powerLevel;
	/**
	 * Selects the shot pattern and the palette row. It starts as GameScreens.selectedCharacter,
	 * but the cheat keys can cycle it on its own while sprites, speeds and portraits keep reading
	 * selectedCharacter.
	 */
	static int characterIndex;
	/**
	 * Player velocity per tick in 24.8 units. The key speeds in playerSpeeds row 0 give 4 to 6
	 * design pixels per tick.
	 */
	static int playerVx;
	static int playerVy;
	// player position in 24.8 fixed point
	static int playerX;
	static int playerY;
	/**
	 * Position before this tick's movement. It is kept so that the full-gauge trail can place
	 * particles along the path just travelled.
	 */
	static int prevPlayerX;
	static int prevPlayerY;
	/**
	 * True only between the end of the entry run (phase 5) and the next hit. While it is false,
	 * spawnBullet does nothing and checkHits skips the enemy bullet test, so a player who is
	 * entering or respawning cannot be hit.
	 */
	static boolean playerAlive;
	/**
	 * Gates the whole input, movement and firing block of updateFrame. enterState and checkHits
	 * clear it, and the end of phase 5 sets it.
	 */
	static boolean active;
	/**
	 * Allows player fire and new enemy bullets. It stays false through the boss approach and the
	 * dialogue (states 22 and 23). It is set again when state 24 begins, or when the entry run
	 * ends outside those two states.
	 */
	static boolean combatEnabled;
	/**
	 * True while the touch that began the current drag is still held. Movement then follows the
	 * finger relative to touchAnchorX and touchAnchorY instead of the keys.
	 */
	static boolean dragging;
	/**
	 * Set by a second touch within the tapTimer window. It makes the charge attack fire as if the
	 * fire key were held, until the finger lifts or the gauge empties.
	 */
	static boolean doubleTapped;
	/**
	 * Where the current drag started, mapped to the 240 by 320 design grid in 24.8 units. It moves
	 * by the player's velocity every tick, so the player keeps the same offset from the finger
	 * instead of jumping to it.
	 */
	static int touchAnchorX;
	static int touchAnchorY;
	/**
	 * Latest finger position in the same design units as touchAnchorX. Its distance from the
	 * anchor, capped by playerSpeeds row 1, becomes the player's velocity.
	 */
	static int touchTargetX;
	static int touchTargetY;
	/**
	 * Counts down by one per active tick; each new touch adds 7.
	 */
	static int tapTimer;
	/**
	 * Index of the next unused entry in bonusThresholds. It only grows during a run, so each
	 * threshold awards one extra life per run, and it is reset to 0 when a fresh run starts.
	 */
	static int bonusIndex;
	/**
	 * Set to 60 when a life is awarded and counted down each tick. While it is positive, the last
	 * life icon or the life count blinks in the HUD; at 0 they are drawn steadily.
	 */
	static int blinkTick;
	static int score;
	/**
	 * Best score for the current mode's ranking row. It is loaded in enterState and raised to
	 * score whenever score passes it, so the HUD shows the live best.
	 */
	static int highScore;
	/**
	 * Remaining lives: 3 at a fresh run, or 99 with GameScreens.unlimitedLives. checkHits takes
	 * one per hit, and phase 4 ends in state 27 once none remain.
	 */
	static int lives;
	/**
	 * Run type copied from GameScreens.selectedMode. 0 plays the stages in order, 1 plays one
	 * chosen stage, and 2 uses bossRushLengths and bossRushBosses and spawns nothing from
	 * spawnSchedule. It also picks the levelScores row that insertRank writes.
	 */
	static int mode;
	/**
	 * Ticks spent in the current resultStep on the result screen. Step 0 ends after 30, and step 4
	 * starts the fade after 240 unless the player confirms first.
	 */
	static int resultTimer;
	/**
	 * Result screen stage: 0 the player flies off and the backdrop fades in, 1 the rows slide in,
	 * 2 the kill bonus counts into score, 3 the no-miss bonus counts in, and 4 waits and fades
	 * out.
	 */
	static int resultStep;
	/**
	 * Rebuilt by every updateEnemies pass as the hittable slot horizontally closest to the player,
	 * or -1 when there is none.
	 */
	static int nearestEnemySlot;
	/**
	 * Rebuilt by every updateEnemies pass as the hittable slot with the largest y, or -1 when
	 * there is none.
	 */
	static int lowestEnemySlot;
	/**
	 * Hittable slot with the smallest manhattan distance to the player, rebuilt each updateEnemies
	 * pass. The character 0 charge attack in checkHits and drawShots aims at it, and it fires
	 * straight up when this is -1.
	 */
	static int targetIndex;
	/**
	 * Slot returned by spawnEnemy for the current boss. The boss health bar, the setup of barMax
	 * and the attached types 12 and 21 all read enemies[bossSlot].
	 */
	static int bossSlot;
	static boolean chargeReleased;
	/**
	 * Next row of spawnSchedule[stageIndex] to spawn; it is reset to 0 when state 21 begins.
	 */
	static int scheduleIndex;
	// number of message characters revealed so far
	static int textProgress;
	// index of the current message line
	static int messageLine;
	/**
	 * Result-screen bonus, set to peakMultiplier * 10 when state 26 begins and moved into score
	 * during resultStep 2.
	 */
	static int killBonus;
	/**
	 * Starts each stage at 5000. Any player death in the stage takes it to 0 within three ticks of
	 * phase 4, and resultStep 3 moves whatever is left into score.
	 */
	static int noMissBonus;
	/**
	 * Score factor in hundredths, from 100 to 500. Each kind-0 shot hit adds 1, and the points for
	 * destroyed enemies and boss phase breaks are scaled by it. After 60 ticks without a hit it
	 * sinks back toward 100 by 1 per tick.
	 */
	static int scoreMultiplier;
	/**
	 * Highest scoreMultiplier seen since the run began. It is only sampled in ticks where
	 * comboTimer is above 60, that is after the combo has gone 60 ticks without a hit. State 26
	 * turns it into killBonus.
	 */
	static int peakMultiplier;
	/**
	 * Ticks since the last player hit on an enemy. checkHits resets it to 0, and multiplier decay
	 * starts once it passes 60.
	 */
	static int comboTimer;
	/**
	 * True while the stage-title banner runs. drawScreen advances and ends it, so the banner is
	 * timed by drawn frames, not update ticks.
	 */
	static boolean bannerActive;
	/**
	 * Frames since the banner started. The lines sweep in until 90; after that the title and
	 * subtitle lose one character per frame.
	 */
	static int bannerTick;
	/**
	 * Pixels the title has moved up and the subtitle down from their start rows.
	 */
	static int bannerOffset;
	static int bannerStep;
	/**
	 * Step count and end value of the triangular sum computed on the banner's first frame.
	 */
	static int bannerSteps;
	/**
	 * Banner text built in enterState: text 53 followed by the 1-based stage number, and text 54 +
	 * stageIndex.
	 */
	static String stageTitle;
	static String stageSubtitle;
	/**
	 * Current stage, 0 to 2. It indexes every per-stage table (spawnSchedule, stageLengths,
	 * spriteIds, messageScript, portraitSprites and labelNames), all of which have three entries,
	 * so it must stay below 3.
	 */
	static byte stageIndex;
	/**
	 * Counts the items spawned this run; its low two bits choose the drift direction of the next
	 * item.
	 */
	static int itemSpawnCount;
	/**
	 * Scratch bounds of the enemy box being tested in checkHits, in 24.8 units. They only hold
	 * meaning during that call.
	 */
	static int hitLeft;
	static int hitRight;
	static int hitTop;
	static int hitBottom;
	// screen shake active
	static boolean shaking;
	/**
	 * Pixel offset added to the background tiles while shaking. Sprites, bullets and the HUD are
	 * drawn without it.
	 */
	static int shakeX;
	static int shakeY;
	/**
	 * Shake strength in 8.8 pixels. startExplosionShake sets it, and drawScreen takes 170 off per
	 * drawn frame until it goes negative.
	 */
	static int shakePower;
	static boolean stageCleared;
	/**
	 * Boss hit points at full, taken from enemyTypeTable column 4 when state 24 begins. It is the
	 * divisor for the health bar and the base for the boss phase thresholds at two thirds and one
	 * third.
	 */
	static int barMax;
	/**
	 * Width of the filled part of the boss bar in pixels, recomputed every drawn frame from the
	 * boss's current hit points.
	 */
	static int barFill;
	static boolean flashActive;
	static int maxSize;
	static int maxAlpha;
	static int maxLevel;
	static int multiplier;
	static boolean isWin;
	static int incAmount;
	/**
	 * Ticks of continuous firing in the current charge burst; 0 means not firing. A kind-1 shot
	 * lives only while this is non-zero, and the value 1 marks the first tick of a burst.
	 */
	static int chargeFireTicks;
	/**
	 * Charge energy from 0 to 46080. It drains while the charge attack fires and refills
	 * otherwise. The HUD gauge is shown only while it is below full, and the trail particles only
	 * at full.
	 */
	static int chargeGauge;
	/**
	 * Whether the charge attack may start. It goes false when the gauge empties or the player is
	 * hit, and true again only when the gauge refills past full, so an emptied gauge must refill
	 * completely before the next burst.
	 */
	static boolean chargeReady;
	/**
	 * Handle returned by SndManager.play for the looping normal-fire sound, 0 when none. It is
	 * started only while the handle is 0, and it is stopped and zeroed wherever normal fire ends.
	 */
	static int shotLoopSound;
	/**
	 * Handle of the looping charge sound, started only for characterIndex 1, with the same start
	 * and stop rules as shotLoopSound.
	 */
	static int chargeLoopSound;
	/**
	 * Open overlay: 0 none, 1 pause menu, 2 quit confirmation. While it is non-zero, drawScreen
	 * draws the menu layout instead of the playfield and updateFrame runs only the menu.
	 */
	static int menuKind;
	/**
	 * Screen-sized cache for the result backdrop. drawBackdrop creates it on first use, and state
	 * 20 drops it.
	 */
	static Bitmap backBitmap;
	static Canvas backCanvas;
	static boolean backDirty;
	static int backOffsetX;
	static int backOffsetY;
	/**
	 * Menu requested by requestMenu. It takes effect at the start of the next updateFrame, not at
	 * once.
	 */
	static int pendingMenu;
	static boolean menuPending;
	/**
	 * Pause menu rows picked from pauseMenuItems: three rows, or four when the device has a
	 * vibrator.
	 */
	static byte[][] pauseMenuRows;
	// background scroll position in 1/256 pixels
	static int scrollY;
	/**
	 * Stage length in pixels from stageLengths or bossRushLengths, plus one tile on screenType 2.
	 * Scrolling stops at mapHeight - screenHeight + tileHeight.
	 */
	static int mapHeight;
	/**
	 * Set by insertRank: insertMode tells whether the last score entered the table, insertRow
	 * gives the row it took, and rankColumn a column derived from mode.
	 */
	static boolean insertMode;
	static int insertRow;
	static int rankColumn;
	static boolean rankActive;

	// Screen layout derived from the screen size and sprite sizes
	static final int portraitHeight = Game.spriteTables[Main.screenType][196][4];
	/**
	 * Top of the portrait strip in the pause-menu layout; the character name is drawn just above
	 * it.
	 */
	static final int panelTopY = Game.twelfthHeight;
	/**
	 * Static initializers run in textual order, so portraitHeight and panelTopY must stay declared above
	 * this line. The play area starts below panelTopY, one background tile and Game.sixteenthHeight.
	 * The HUD height is the panel top plus one portraitHeight plus a sixteenth of the screen.
	 */
	static final int hudHeight = panelTopY + portraitHeight + Game.sixteenthHeight;
	/**
	 * menuAreaHeight is the remaining height after the bottom margins. Nothing clamps this at zero, so a
	 * short screen with large margins gives a negative height.
	 */
	static final int menuAreaHeight = Game.screenHeight - hudHeight - Game.eighthHeight - Game.sixteenthHeight;
	/**
	 * The vertical middle of the ground area below the HUD. The shift halves the height and rounds
	 * down. For example, top 100 and height 301 give 100 + 150 = 250. The short cast wraps any sum
	 * above 32767.
	 */
	static final short menuCenterY = (short) (hudHeight + (menuAreaHeight >> 1));
	/**
	 * Top of the upper dialogue band, a sixth of the screen down. The stage's speaker portrait and
	 * name are drawn there.
	 */
	static final int upperY = Game.screenHeight / 6;
	/**
	 * This mirrors upperY from the bottom edge. With screenHeight 1200 and portraitHeight 60, upperY
	 * is 200 and lowerY is 940, so the tile ends at 1000, which is 200 above the bottom.
	 */
	static final int lowerY = Game.screenHeight - upperY - portraitHeight;
	/**
	 * This centres the marker on the tile. With upperY 200, portraitHeight 60 and textRowOffset 8, it
	 * gives 200 + 30 - 8 = 222.
	 */
	static final int upperBandY = upperY + (portraitHeight >> 1) - GameScreens.textRowOffset;
	/**
	 * Same centring for the lower band. Both band values also place the warning bands drawn in
	 * state 22.
	 */
	static final int lowerBandY = lowerY + (portraitHeight >> 1) - GameScreens.textRowOffset;
	/**
	 * Rows of Main.texts indices for the pause menu. Row 1 has two entries and is read back as the
	 * sound toggle. Row 2 is the vibration toggle and is left out without a vibrator. The last row
	 * opens the quit confirmation, and row 0 resumes play.
	 */
	static final byte[][] pauseMenuItems = {{20}, {11, 10}, {15, 16}, {19}};
	/**
	 * Quit confirmation rows: item 0 returns to the pause menu, and item 1 records the score and
	 * leaves to state 4.
	 */
	static final byte[][] quitMenuItems = {{8}, {7}};
	// height of one background tile
	static final int tileHeight = Game.spriteTables[Main.screenType][85][4];
	/**
	 * Multiplying before dividing keeps the integer precision. For example, tileHeight 48 gives
	 * 8160 / 192 = 42, with the .5 dropped, and tileHeight 192 gives a scrollSpeed of 170.
	 */
	static final int scrollSpeed = tileHeight * 170 / 192;
	/**
	 * Per stage: [0] is the tile drawn while a row is still inside mapHeight, and [1] the tile
	 * drawn for rows past it.
	 */
	static final int[][] spriteIds = {{85, 86}, {87, 88}, {89, 90}};
	/**
	 * Stage lengths of 12, 14 and 16 tiles; with tileHeight 48 that is 576, 672 and 768 pixels.
	 */
	static final int[] stageLengths = {tileHeight * 12, tileHeight * 14,
			tileHeight * 16};
	/**
	 * Mode 2 uses two tiles per stage. When that is shorter than the screen, the threshold for
	 * moving from state 21 to 22 is below zero, so the boss approach begins on the first tick of
	 * state 21.
	 */
	static final int[] bossRushLengths = {tileHeight * 2, tileHeight * 2,
			tileHeight * 2};
	/**
	 * First sprite of each character's player set. drawPlayer uses base, base + 1, base + 2 and
	 * the line frames base + 3 to base + 18, which is why the three bases are 19 apart.
	 */
	static final int[] playerSpriteBase = {28, 47, 66};
	/**
	 * Row 0 is the key speed and row 1 the touch-drag cap for each selectedCharacter, in 24.8
	 * units per tick: 5, 6 and 4 pixels by key, and 10, 12 and 8 by touch.
	 */
	static final int[][] playerSpeeds = {{1280, 1536, 1024}, {2560, 3072, 2048}};
	/**
	 * Score marks for extra lives, in increasing order. updateFrame only checks the entry at
	 * bonusIndex, so the order matters.
	 */
	static final int[] bonusThresholds = {25000, 80000, 180000};
	/**
	 * Rows of [x step, y step, size divisor] for the red cubes in the phase 4 burst. The steps are
	 * multiplied by frame / 2, and the divisors are never zero.
	 */
	static final int[][] cubeOffsets = {
			{-4, -4, 2}, {-8, 0, 2}, {-10, 2, 2}, {4, 4, 3},
			{8, -2, 2}, {1, 4, 2}, {-1, 4, 3}, {2, -6, 3}
	};
	/**
	 * Follows cubeOffsets.length, so adding or removing a row needs no change here.
	 */
	static final int cubeCount = cubeOffsets.length;
	/**
	 * bannerSubtitleX is derived from screenWidth, not screenHeight: at width 240 it is 240 - 80 = 160.
	 * bannerTitleX is a third of the width less Game.eighthWidth.
	 */
	static final int bannerTitleX = (Game.screenWidth / 3) - Game.eighthWidth,
			bannerSubtitleX = (Game.screenWidth - (Game.screenWidth / 3));
	/**
	 * One sixty-fourth of the width, used as the width of the stage-progress gauge: 3 pixels at
	 * width 240.
	 */
	static final int gaugeWidth = (Game.screenWidth / 64);
	/**
	 * gaugeRange is what remains of gaugeHeight after gaugeMarkerHeight. At screenHeight 320 with
	 * twentyFourthHeight 13, that is 106 - 13 = 93. hudPanelHeight is a Game.spriteTables entry for the
	 * current screenType plus 3.
	 */
	static final int gaugeHeight = (Game.screenHeight / 3),
			gaugeX = (Game.screenWidth - Game.twentyFourthWidth),
			gaugeY = (Game.halfHeight - Game.eighthHeight),
			gaugeMarkerHeight = (Game.twentyFourthHeight),
			gaugeRange = (gaugeHeight - gaugeMarkerHeight),
			hudPanelHeight = (Game.spriteTables[Main.screenType][93][3]) + 3;
	/**
	 * Slide-in offsets for the result rows. enterState sets them to screenWidth and updateFrame
	 * shrinks them. drawBackdrop reads entries 0 to 2, and resultStep 1 waits on entry 0.
	 */
	static int[] slideOffsets = new int[5];
	/**
	 * Row pitch of the result screen, a twelfth of the height.
	 */
	static final int gridSize = (Game.screenHeight / 12);
	/**
	 * The int is copied out of Game.fontSizes at class initialization, so later edits to that
	 * table do not reach resultBandHeight.
	 */
	static final int resultBandHeight = Game.fontSizes[Main.screenType][1];
	/**
	 * The first of the 24-slot set: enemies, objectScales, aimAngle, enemyActive, objectRoundShadow,
	 * objectHittable and cellSelected. They all have length 24, so resizing one alone leaves indices
	 * that exist in some arrays but not others. objectScales keeps one float per slot.
	 *
	 * enemies holds one row per enemy slot. [0] is the type, [1] and [2] are x and y, [3] and [4]
	 * are the x and y velocity, [5] is the current state, [6] is the next state, [7] is the tick
	 * within the state, [8] is the hit points, [9] is the sprite frame, [10] is the hit flag read and
	 * cleared by drawObjects and [11] is a facing flag (the last drawSprite argument). Types 12 and
	 * 21 reuse [9] as an x offset from their parent slot.
	 */
	static int[][] enemies = new int[24][13];
	/**
	 * Per-slot sprite scale copied from enemyTypeScales at spawn. drawObjects uses it for the
	 * large types and for the hit flash.
	 */
	static float[][] objectScales = new float[24][1];
	/**
	 * Saved bearing in degrees per slot, taken from angleTo. Fans and sweeps fire around it, and
	 * some types step it between volleys.
	 */
	static double[] aimAngle = new double[24];
	static boolean[] enemyActive = new boolean[24];
	/**
	 * Shadow shape per slot: true, when enemyTypeTable column 8 is 1, draws an oval; false draws a
	 * rounded box.
	 */
	static boolean[] objectRoundShadow = new boolean[24];
	/**
	 * Set true by spawnEnemy. checkHits and the nearest, lowest and target searches in
	 * updateEnemies consider only slots with it set.
	 */
	static boolean[] objectHittable = new boolean[24];
	static boolean[] cellSelected = new boolean[24];

	/**
	 * Indexed by Main.screenType, so screenType must be 0, 1 or 2; any other value throws during
	 * class initialization.
	 */
	static final float[] largeEnemyScales = new float[]{1.25f, 1.33f, 1.5f};
	/**
	 * Twenty-two entries. Positions 3, 8, 16 and 17 take the size-dependent step from largeEnemyScales,
	 * and all others stay 1. Those positions are exactly the enemyTypeTable rows that start with
	 * 8192, so moving a row in one table without the other breaks that match.
	 */
	static final float[] enemyTypeScales = {
			1f, 1f, 1f, largeEnemyScales[Main.screenType],
			1f, 1f, 1f, 1f, largeEnemyScales[Main.screenType],
			1f, 1f, 1f, 1f, 1f, 1f, 1f, largeEnemyScales[Main.screenType],
			largeEnemyScales[Main.screenType], 1f, 1f, 1f, 1f
	};
	/**
	 * Twenty-two rows of nine values, the same count as enemyTypeScales; the first two values of a
	 * row are the half width and half height of that enemy type. Only rows 3, 8, 16 and 17
	 * start with 8192. In spawnSchedule below, the sixth value of every row lies in 0-20, and each
	 * stage keeps to its own range: 0-5, 6-11 and 13-20. A 1 in a spawnSchedule row's last value
	 * always pairs with the opposite sign in the fourth value, compared with the 0 rows of the
	 * same sixth value (2046 against -2046 in stage 0). Rows within a stage are not strictly
	 * sorted by time: stage 2 lists 1000, 1010, 1020 and then 1000 again.
	 */
	static final int[][] enemyTypeTable = {
			{4096, 4096, 0, 16, 40, 100, 103, 0, 1},
			{4096, 4096, 0, 16, 80, 200, 104, 0, 1},
			{4096, 4096, 0, 16, 20, 100, 112, 1, 1},
			{8192, 8192, 0, 16, 240, 200, 105, 4, 1},
			{4096, 4096, 0, 16, 80, 200, 108, 1, 1},
			{4096, 4096, 0, 16, 4800, 300, 121, 2, 1},
			{4096, 4096, 0, 16, 80, 100, 133, 0, 0},
			{4096, 4096, 0, 16, 120, 200, 134, 0, 0},
			{8192, 8192, 0, 16, 240, 200, 135, 4, 1},
			{4096, 4096, 0, 16, 40, 200, 138, 1, 1},
			{4096, 4096, 0, 16, 40, 200, 140, 1, 1},
			{4096, 4096, 0, 16, 6000, 300, 150, 2, 1},
			{4096, 4096, 0, 16, 2000, 400, 150, 2, 1},
			{4096, 4096, 0, 16, 40, 100, 167, 0, 1},
			{4096, 4096, 0, 16, 80, 200, 168, 0, 1},
			{4096, 4096, 0, 16, 20, 200, 175, 1, 1},
			{8192, 8192, 0, 16, 240, 200, 169, 4, 1},
			{8192, 8192, 0, 16, 320, 200, 169, 4, 1},
			{4096, 4096, 0, 16, 60, 100, 172, 1, 1},
			{4096, 4096, 0, 16, 20, 100, 173, 1, 1},
			{4096, 4096, 0, 16, 9000, 400, 184, 2, 1},
			{4096, 4096, 0, 16, 3600, 400, 184, 2, 1}};
	// One timeline per stage; each row starts with its time in fixed point (<< 8)
	static final int[][][] spawnSchedule = {
			{
					{(100 * tileHeight / 192) << 8, 7680, -3840, 0, 1364, 0, 0},
					{(100 * tileHeight / 192) << 8, 15360, -7680, 0, 1364, 0, 0},
					{(100 * tileHeight / 192) << 8, 23040, -3840, 0, 1364, 0, 0},
					{(200 * tileHeight / 192) << 8, 30720, -3840, 0, 1364, 4, 0},
					{(300 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 0, 0},
					{(300 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 0, 0},
					{(300 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 0, 0},
					{(300 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 0, 0},
					{(400 * tileHeight / 192) << 8, 30720, -6656, 0, 1364, 1, 0},
					{(480 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 3, 0},
					{(510 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(600 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 0, 0},
					{(600 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 0, 0},
					{(600 * tileHeight / 192) << 8, 15360, -19968, 0, 2046, 0, 0},
					{(600 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 0, 0},
					{(600 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 0, 0},
					{(600 * tileHeight / 192) << 8, 46080, -19968, 0, 2046, 0, 0},
					{(700 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(700 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(710 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(710 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(720 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(720 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(730 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(730 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(740 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(740 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(760 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(760 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(770 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(770 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(780 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(780 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(790 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(790 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(800 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(800 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(820 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(820 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(830 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(830 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(840 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(840 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(850 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(850 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(860 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(860 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(900 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 4, 0},
					{(900 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 4, 0},
					{(900 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 4, 0},
					{(900 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 4, 0},
					{(1080 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 3, 0},
					{(1100 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 3, 0},
					{(1120 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(1200 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 0, 0},
					{(1200 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 0, 0},
					{(1200 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 0, 0},
					{(1200 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 0, 0},
					{(1320 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 4, 0},
					{(1320 * tileHeight / 192) << 8, 30720, -13312, 0, 2046, 4, 0},
					{(1320 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 4, 0},
					{(1420 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1420 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1420 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1430 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1430 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1430 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1440 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1440 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1440 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1450 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1450 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1450 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1460 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1460 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1460 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1480 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1480 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1480 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1490 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1490 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1490 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1500 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1500 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1500 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1510 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1510 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1510 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1520 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1520 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1520 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1570 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 4, 0},
					{(1570 * tileHeight / 192) << 8, 46080, -19968, 0, 2046, 4, 0},
					{(1570 * tileHeight / 192) << 8, 30720, -13312, 0, 2046, 4, 0},
					{(1600 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1600 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1600 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1600 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1610 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1610 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1610 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1610 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1620 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1620 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1620 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1620 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1630 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1630 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1630 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1630 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1640 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1640 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1640 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1640 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1760 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(1780 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 3, 0},
					{(1800 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 3, 0},
					{(1820 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 3, 0},
					{(1840 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(2060 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 5, 0},
			},
			{
					{(100 * tileHeight / 192) << 8, 23040, -3840, 0, 341, 6, 0},
					{(100 * tileHeight / 192) << 8, 30720, -7680, 0, 341, 6, 0},
					{(100 * tileHeight / 192) << 8, 38400, -3840, 0, 341, 6, 0},
					{(200 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(200 * tileHeight / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(200 * tileHeight / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(300 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(300 * tileHeight / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(300 * tileHeight / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(400 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(400 * tileHeight / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(400 * tileHeight / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(400 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(400 * tileHeight / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(400 * tileHeight / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(400 * tileHeight / 192) << 8, 30720, -30720, 0, 341, 7, 0},
					{(480 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 8, 0},
					{(600 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(600 * tileHeight / 192) << 8, 23040, -20480, 0, 341, 6, 0},
					{(600 * tileHeight / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(600 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(600 * tileHeight / 192) << 8, 38400, -20480, 0, 341, 6, 0},
					{(600 * tileHeight / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(700 * tileHeight / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(710 * tileHeight / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(720 * tileHeight / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(750 * tileHeight / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(760 * tileHeight / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(770 * tileHeight / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(820 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(820 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(820 * tileHeight / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(830 * tileHeight / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(840 * tileHeight / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(850 * tileHeight / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(900 * tileHeight / 192) << 8, 15360, -6656, 0, 341, 6, 0},
					{(900 * tileHeight / 192) << 8, 20480, -13312, 0, 341, 6, 0},
					{(900 * tileHeight / 192) << 8, 46080, -6656, 0, 341, 6, 0},
					{(900 * tileHeight / 192) << 8, 40960, -13312, 0, 341, 6, 0},
					{(1080 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 8, 0},
					{(1100 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 8, 0},
					{(1120 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 8, 0},
					{(1150 * tileHeight / 192) << 8, 15360, -13312, 0, 341, 6, 0},
					{(1150 * tileHeight / 192) << 8, 20480, -6656, 0, 341, 6, 0},
					{(1150 * tileHeight / 192) << 8, 46080, -13312, 0, 341, 6, 0},
					{(1150 * tileHeight / 192) << 8, 40960, -6656, 0, 341, 6, 0},
					{(1200 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(1200 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(1250 * tileHeight / 192) << 8, 7680, -6656, 0, 2046, 9, 0},
					{(1250 * tileHeight / 192) << 8, 53760, -6656, 0, 2046, 9, 0},
					{(1400 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(1400 * tileHeight / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(1400 * tileHeight / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(1440 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(1500 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(1500 * tileHeight / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(1500 * tileHeight / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(1540 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(1600 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(1600 * tileHeight / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(1600 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(1600 * tileHeight / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(1640 * tileHeight / 192) << 8, 30720, -6656, 0, 2046, 9, 0},
					{(1700 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(1700 * tileHeight / 192) << 8, 23040, -20480, 0, 341, 6, 0},
					{(1700 * tileHeight / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(1700 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(1700 * tileHeight / 192) << 8, 38400, -20480, 0, 341, 6, 0},
					{(1700 * tileHeight / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(1850 * tileHeight / 192) << 8, 7680, -10240, 0, 341, 8, 0},
					{(1850 * tileHeight / 192) << 8, 53760, -10240, 0, 341, 8, 0},
					{(1900 * tileHeight / 192) << 8, 23040, -20480, 0, 341, 6, 0},
					{(1900 * tileHeight / 192) << 8, 38400, -20480, 0, 341, 6, 0},
					{(1900 * tileHeight / 192) << 8, 30720, -30720, 0, 341, 6, 0},
					{(2100 * tileHeight / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2110 * tileHeight / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2120 * tileHeight / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2130 * tileHeight / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2150 * tileHeight / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2160 * tileHeight / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2170 * tileHeight / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2180 * tileHeight / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2220 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(2220 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(2220 * tileHeight / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(2230 * tileHeight / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(2240 * tileHeight / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(2250 * tileHeight / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(2260 * tileHeight / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(2270 * tileHeight / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(2500 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 11, 0},
			},
			{
					{(100 * tileHeight / 192) << 8, 7680, -3840, 0, 1364, 13, 0},
					{(100 * tileHeight / 192) << 8, 15360, -7680, 0, 1364, 13, 0},
					{(100 * tileHeight / 192) << 8, 23040, -3840, 0, 1364, 13, 0},
					{(190 * tileHeight / 192) << 8, 38400, -7680, 0, 1364, 18, 0},
					{(210 * tileHeight / 192) << 8, 30720, -3840, 0, 1364, 18, 0},
					{(300 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 13, 0},
					{(300 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 13, 0},
					{(300 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 13, 0},
					{(300 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 13, 0},
					{(400 * tileHeight / 192) << 8, 30720, -6656, 0, 1364, 14, 0},
					{(480 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 16, 0},
					{(510 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 16, 0},
					{(600 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 13, 0},
					{(600 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 13, 0},
					{(600 * tileHeight / 192) << 8, 15360, -19968, 0, 2046, 13, 0},
					{(600 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 13, 0},
					{(600 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 13, 0},
					{(600 * tileHeight / 192) << 8, 46080, -19968, 0, 2046, 13, 0},
					{(700 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(700 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(700 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(710 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(710 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(710 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(720 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(720 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(720 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(730 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(730 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(730 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(740 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(740 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(740 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(760 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(760 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(760 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(770 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(770 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(770 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(780 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(780 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(780 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(790 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(790 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(790 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(800 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(800 * tileHeight / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(800 * tileHeight / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(800 * tileHeight / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(803 * tileHeight / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(806 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(810 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(813 * tileHeight / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(816 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(820 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(823 * tileHeight / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(826 * tileHeight / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(900 * tileHeight / 192) << 8, 15360, -6656, 0, 2046, 18, 0},
					{(900 * tileHeight / 192) << 8, 7680, -13312, 0, 2046, 18, 0},
					{(900 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 18, 0},
					{(900 * tileHeight / 192) << 8, 53760, -13312, 0, 2046, 18, 0},
					{(950 * tileHeight / 192) << 8, 30720, -3840, 0, 1364, 13, 0},
					{(960 * tileHeight / 192) << 8, 38400, -7680, 0, 1364, 13, 0},
					{(970 * tileHeight / 192) << 8, 46080, -3840, 0, 1364, 13, 0},
					{(1000 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1010 * tileHeight / 192) << 8, 76800, 15360, -2046, -682, 15, 1},
					{(1020 * tileHeight / 192) << 8, 76800, 25600, -2046, -682, 15, 1},
					{(1000 * tileHeight / 192) << 8, -15360, 25600, 2046, -682, 15, 0},
					{(1010 * tileHeight / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(1020 * tileHeight / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(1030 * tileHeight / 192) << 8, 15360, -3840, 0, 1364, 13, 0},
					{(1040 * tileHeight / 192) << 8, 23040, -7680, 0, 1364, 13, 0},
					{(1050 * tileHeight / 192) << 8, 30720, -3840, 0, 1364, 13, 0},
					{(1080 * tileHeight / 192) << 8, 46080, -10240, 0, 341, 16, 0},
					{(1100 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 16, 0},
					{(1120 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 16, 0},
					{(1160 * tileHeight / 192) << 8, 30720, -6656, 0, 2046, 18, 0},
					{(1170 * tileHeight / 192) << 8, 38400, -13312, 0, 2046, 18, 0},
					{(1180 * tileHeight / 192) << 8, 46080, -6656, 0, 2046, 18, 0},
					{(1200 * tileHeight / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(1202 * tileHeight / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(1204 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1210 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1212 * tileHeight / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(1214 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1220 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1222 * tileHeight / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(1224 * tileHeight / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1230 * tileHeight / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1232 * tileHeight / 192) << 8, 38400, -15360, 682, 682, 19, 0},
					{(1234 * tileHeight / 192) << 8, 42240, -10240, 682, 682, 19, 0},
					{(1300 * tileHeight / 192) << 8, 49920, -10240, -682, 682, 19, 1},
					{(1302 * tileHeight / 192) << 8, 46080, -15360, -682, 682, 19, 1},
					{(1304 * tileHeight / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1310 * tileHeight / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1312 * tileHeight / 192) << 8, 38400, -15360, -682, 682, 19, 1},
					{(1314 * tileHeight / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1320 * tileHeight / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1322 * tileHeight / 192) << 8, 30720, -15360, -682, 682, 19, 1},
					{(1324 * tileHeight / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1330 * tileHeight / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1332 * tileHeight / 192) << 8, 23040, -15360, -682, 682, 19, 1},
					{(1334 * tileHeight / 192) << 8, 19200, -10240, -682, 682, 19, 1},
					{(1400 * tileHeight / 192) << 8, 61440, -10240, 682, 682, 19, 0},
					{(1400 * tileHeight / 192) << 8, 0, -10240, -682, 682, 19, 1},
					{(1402 * tileHeight / 192) << 8, 57600, -15360, 682, 682, 19, 0},
					{(1402 * tileHeight / 192) << 8, 3840, -15360, -682, 682, 19, 1},
					{(1410 * tileHeight / 192) << 8, 53760, -10240, 682, 682, 19, 0},
					{(1410 * tileHeight / 192) << 8, 7680, -10240, -682, 682, 19, 1},
					{(1412 * tileHeight / 192) << 8, 49920, -15360, 682, 682, 19, 0},
					{(1412 * tileHeight / 192) << 8, 11520, -15360, -682, 682, 19, 1},
					{(1420 * tileHeight / 192) << 8, 46080, -10240, 682, 682, 19, 0},
					{(1420 * tileHeight / 192) << 8, 15360, -10240, -682, 682, 19, 1},
					{(1422 * tileHeight / 192) << 8, 42240, -15360, 682, 682, 19, 0},
					{(1422 * tileHeight / 192) << 8, 19200, -15360, -682, 682, 19, 1},
					{(1480 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1490 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1500 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1510 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1520 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1530 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1540 * tileHeight / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1550 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1580 * tileHeight / 192) << 8, 15360, -7680, 0, 1364, 18, 0},
					{(1580 * tileHeight / 192) << 8, 30720, -3840, 0, 1364, 18, 0},
					{(1580 * tileHeight / 192) << 8, 46080, -7680, 0, 1364, 18, 0},
					{(1600 * tileHeight / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1610 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1620 * tileHeight / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1630 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1640 * tileHeight / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1650 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1660 * tileHeight / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1670 * tileHeight / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1700 * tileHeight / 192) << 8, 38400, -3840, 0, 1364, 13, 0},
					{(1700 * tileHeight / 192) << 8, 46080, -7680, 0, 1364, 13, 0},
					{(1700 * tileHeight / 192) << 8, 53760, -3840, 0, 1364, 13, 0},
					{(1700 * tileHeight / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(1702 * tileHeight / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(1704 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1710 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1712 * tileHeight / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(1714 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1720 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1722 * tileHeight / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(1724 * tileHeight / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1730 * tileHeight / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1732 * tileHeight / 192) << 8, 38400, -15360, 682, 682, 19, 0},
					{(1734 * tileHeight / 192) << 8, 42240, -10240, 682, 682, 19, 0},
					{(1800 * tileHeight / 192) << 8, 15360, -10240, 0, 341, 16, 0},
					{(1800 * tileHeight / 192) << 8, 49920, -10240, -682, 682, 19, 1},
					{(1802 * tileHeight / 192) << 8, 46080, -15360, -682, 682, 19, 1},
					{(1804 * tileHeight / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1810 * tileHeight / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1812 * tileHeight / 192) << 8, 38400, -15360, -682, 682, 19, 1},
					{(1814 * tileHeight / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1820 * tileHeight / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1822 * tileHeight / 192) << 8, 30720, -15360, -682, 682, 19, 1},
					{(1824 * tileHeight / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1830 * tileHeight / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1832 * tileHeight / 192) << 8, 23040, -15360, -682, 682, 19, 1},
					{(1834 * tileHeight / 192) << 8, 19200, -10240, -682, 682, 19, 1},
					{(1910 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 16, 0},
					{(1910 * tileHeight / 192) << 8, 49920, -10240, -682, 682, 19, 1},
					{(1912 * tileHeight / 192) << 8, 46080, -15360, -682, 682, 19, 1},
					{(1914 * tileHeight / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1920 * tileHeight / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1922 * tileHeight / 192) << 8, 38400, -15360, -682, 682, 19, 1},
					{(1924 * tileHeight / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1930 * tileHeight / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1932 * tileHeight / 192) << 8, 30720, -15360, -682, 682, 19, 1},
					{(1934 * tileHeight / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1940 * tileHeight / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1942 * tileHeight / 192) << 8, 23040, -15360, -682, 682, 19, 1},
					{(1944 * tileHeight / 192) << 8, 19200, -10240, -682, 682, 19, 1},
					{(2000 * tileHeight / 192) << 8, 30720, -10240, 0, 341, 16, 0},
					{(2040 * tileHeight / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(2042 * tileHeight / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(2044 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2050 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2052 * tileHeight / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(2054 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(2060 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(2062 * tileHeight / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(2064 * tileHeight / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(2080 * tileHeight / 192) << 8, 15360, -7680, 0, 1364, 18, 0},
					{(2080 * tileHeight / 192) << 8, 30720, -3840, 0, 1364, 18, 0},
					{(2080 * tileHeight / 192) << 8, 46080, -7680, 0, 1364, 18, 0},
					{(2090 * tileHeight / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(2092 * tileHeight / 192) << 8, 38400, -15360, 682, 682, 19, 0},
					{(2094 * tileHeight / 192) << 8, 42240, -10240, 682, 682, 19, 0},
					{(2120 * tileHeight / 192) << 8, 46080, -10240, 0, 1023, 17, 0},
					{(2150 * tileHeight / 192) << 8, 15360, -10240, 0, 1023, 17, 0},
					{(2280 * tileHeight / 192) << 8, 46080, -10240, 0, 1023, 17, 0},
					{(2280 * tileHeight / 192) << 8, 15360, -10240, 0, 1023, 17, 0},
					{(2320 * tileHeight / 192) << 8, 30720, -10240, 0, 1023, 17, 0},
					{(2380 * tileHeight / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(2382 * tileHeight / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(2384 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2420 * tileHeight / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2422 * tileHeight / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(2424 * tileHeight / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(2490 * tileHeight / 192) << 8, 53760, -10240, 0, 1023, 17, 0},
					{(2490 * tileHeight / 192) << 8, 7680, -10240, 0, 1023, 17, 0},
					{(2490 * tileHeight / 192) << 8, 30720, -5120, 0, 1023, 17, 0},
					{(2580 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 20, 0},
			}
	};
	/**
	 * One row per stage, in spawnSchedule's stage order. Each row equals that stage's last spawnSchedule
	 * row except for the time, which here is 400 scaled. Times multiply before dividing so the
	 * scale survives integer division. With tileHeight 120, 100 * 120 / 192 = 62, and shifting
	 * left by 8 gives 15872; dividing 120 / 192 first would make every time 0. The fifth value is
	 * scrollSpeed = tileHeight * 170 / 192, which is 170 for tileHeight 192 and 106 for
	 * tileHeight 120 (106.25 truncated). That is the only place in these rows that the column
	 * scales with tileHeight.
	 */
	static final int[][] bossRushBosses = {{(400 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 5, 0},
			{(400 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 11, 0},
			{(400 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 20, 0},};

	// Text strings
	static final String[] labelNames = {"MANGALA", "SAN", "GATSU"};
	/**
	 * Three entries, the same count as labelNames, spawnSchedule's stages, bossRushBosses and
	 * messageScript.
	 */
	static final int[] portraitSprites = new int[]{0x84, 0xA1, 0xC3};
	/**
	 * Dialogue per [stage][selected character][line], each line being {Main.texts index, side}.
	 * Side 0 prints in the upper band beside the stage's portrait, and side 1 in the lower band
	 * beside the player's portrait. Confirming the last line moves to state 24.
	 */
	static final short[][][][] messageScript = {
			new short[][][]{
					new short[][]{
							new short[]{77, 0},
							new short[]{78, 0},
							new short[]{79, 1}
					},
					new short[][]{
							new short[]{80, 0},
							new short[]{81, 1}
					},
					new short[][]{
							new short[]{82, 0},
							new short[]{83, 1}
					}
			},
			new short[][][]{
					new short[][]{
							new short[]{84, 0},
							new short[]{85, 0},
							new short[]{86, 1}
					},
					new short[][]{
							new short[]{87, 0},
							new short[]{88, 1}
					},
					new short[][]{
							new short[]{87, 0},
							new short[]{89, 1}
					}
			},
			new short[][][]{
					new short[][]{
							new short[]{90, 0},
							new short[]{91, 1}
					},
					new short[][]{
							new short[]{92, 0},
							new short[]{93, 1}
					},
					new short[][]{
							new short[]{94, 0},
							new short[]{95, 1}
					}
			}
	};
	/**
	 * One row per screenType, holding 11, 16 and 22 entries. barSegments and barHeight both take
	 * the chosen row's length, so adding or removing a color changes both. The values are signed
	 * 32-bit ints, so entries with the top bit set appear negative.
	 */
	static final int[][] barColors = {
			{-216064, -467968, -197452, -467968, -216064, -236544, -1036288, -4194304, -9437184, -9437184, -4194304},
			{-216064, -467968, -467968, -197452, -467968, -467968, -216064, -236544, -236544, -1036288,
					-4194304, -4194304, -9437184, -9437184, -6291456, -4194304},
			{-216064, -216064, -467968, -467968, -197452, -197452, -467968, -467968, -216064, -216064,
					-236544, -236544, -1036288, -1572864, -4194304, -4194304,
					-9437184, -9437184, -9437184, -8388608, -6291456, -4194304}
	};
	/**
	 * barSegments and barHeight are always the same number, the length of the current screenType
	 * row of barColors. barMaxWidth is screenWidth minus Game.quarterWidth.
	 */
	static final int barSegments = barColors[Main.screenType].length,
			barMaxWidth = (Game.screenWidth - Game.quarterWidth),
			barHeight = barColors[Main.screenType].length;
	/**
	 * This centers barMaxWidth on halfWidth. With halfWidth 120 and barMaxWidth 180, baseX is
	 * 120 - 90 = 30. The shift rounds an odd width down, so an odd bar sits half a unit left of
	 * center.
	 */
	static final int baseX = Game.halfWidth - (barMaxWidth >> 1);
	/**
	 * The bar starts screenHeight / 64 below hudPanelHeight; at height 320 that gap is 5.
	 */
	static final int barY = hudPanelHeight + Game.screenHeight / 64;
	/**
	 * x offset of the side sprites drawn left and right of an enemy. Multiplying before dividing
	 * lets widths between multiples of 240 still scale: 240 gives 2, 360 gives 3 and 480 gives 4.
	 * Any screenWidth below 120 gives 0.
	 */
	static final int wingOffset = Game.screenWidth * 2 / 240;
	/**
	 * shots and shotActive both have 50 entries, one slot each, with eight ints per
	 * player shot.
	 */
	static int[][] shots = new int[50][8];
	/**
	 * Free flags for shots. Kind-0 shots are freed once they pass the top edge, and kind-1 shots
	 * when firing stops or the entry run starts.
	 */
	static boolean[] shotActive = new boolean[50];
	/**
	 * Six colours per characterIndex, used for shots, beams, hit particles and the hit burst.
	 * drawShots reaches up to index 4 through frameCount % 3 + 2, and checkHits picks among
	 * indices 0 to 3.
	 */
	static final int[][] palette = {
			{-1, -1127169, -5601025, -8956417, -12311860, -16777063},
			{-1, -4456500, -10031446, -13386872, -16742315, -16755422},
			{-1, -222, -35055, -61184, -10092544, -13434880}};
	/**
	 * droneDamage and droneHitOffsets share the shape [3][2][5]. A length change in one needs the same
	 * change in the other wherever both are read with the same indices.
	 */
	static final int[][][] droneDamage = {
			{{6, 8, 7, 8, 7}, {4, 5, 6, 7, 8}},
			{{6, 8, 7, 8, 7}, {6, 7, 8, 9, 10}},
			{{8, 9, 10, 12, 10}, {8, 9, 10, 11, 12}}};
	/**
	 * Indexed [character][0 for kind-0 shots, 1 for the continuous attack][powerLevel]. Each value
	 * is a half-spread in 24.8 units tested on each side of the shot's x, so 256 widens the hit by
	 * one pixel each way. droneDamage uses the same indexing and gives the hit points taken.
	 */
	static final int[][][] droneHitOffsets = {
			{{256, 512, 768, 1024, 1280}, {256, 256, 256, 256, 256}},
			{{1536, 1792, 2048, 2304, 2560}, {2560, 3072, 3584, 4096, 4608}},
			{{256, 512, 1024, 1280, 1280}, {2048, 2560, 3072, 3584, 4096}}};
	// Offsets for one sway cycle: out to the right and back, then out to the left and back
	static final int[] waveOffsets = {
			0,
			Game.screenWidth / 100, Game.screenWidth / 80, Game.screenWidth / 60, Game.screenWidth / 40,
			Game.screenWidth / 34, Game.screenWidth / 30, Game.screenWidth / 28, Game.screenWidth / 28,
			Game.screenWidth / 30, Game.screenWidth / 34, Game.screenWidth / 40, Game.screenWidth / 60,
			Game.screenWidth / 80, Game.screenWidth / 100,
			0,
			-Game.screenWidth / 100, -Game.screenWidth / 80, -Game.screenWidth / 60, -Game.screenWidth / 40,
			-Game.screenWidth / 34, -Game.screenWidth / 30, -Game.screenWidth / 28, -Game.screenWidth / 28,
			-Game.screenWidth / 30, -Game.screenWidth / 34, -Game.screenWidth / 40, -Game.screenWidth / 60,
			-Game.screenWidth / 80, -Game.screenWidth / 100};
	/**
	 * The character 1 charge wave indexes waveOffsets by (frameCount + row) modulo this count, so
	 * neighbouring rows sit one step apart in the sway and the whole column ripples.
	 */
	static final int waveOffsetCount = waveOffsets.length;
	/**
	 * Row pitch shared by the backdrop triangles and the character 1 charge wave: a twentieth of
	 * the height, 16 at height 320. drawBackdrop divides by it, so the screen must be at least 20
	 * pixels tall.
	 */
	static final int stepHeight = Game.screenHeight / 20;
	/**
	 * Math.max keeps each step at 1 or more. A scaleByWidth result below 10 would otherwise divide
	 * down to a step of 0.
	 */
	static final int shotBarWidth = Math.max(1, scaleByWidth(15) / 10),
			shotColumnHalfSpacing = Math.max(1, scaleByWidth(20) / 10),
			shotColumnSpacing = Math.max(1, scaleByWidth(40) / 10);
	/**
	 * bullets and bulletShapes are both [128][6]. bulletAngles, bulletActive and bulletCancelled also
	 * have 128 entries, so all five cover the same index range.
	 */
	static int[][] bullets = new int[128][6];
	/**
	 * Triangle corners per bullet as pixel offsets from its screen position. spawnBullet fills
	 * them only for type 0.
	 */
	static int[][] bulletShapes = new int[128][6];
	/**
	 * Heading of each bullet in degrees. 0 points right and 90 straight down, since y grows
	 * downward.
	 */
	static double[] bulletAngles = new double[128];
	static boolean[] bulletActive = new boolean[128];
	/**
	 * Set for every bullet when a boss dies. A cancelled bullet stops moving and cannot hit, and
	 * it plays a shrink-and-ring animation for bulletSize ticks before it is freed.
	 */
	static boolean[] bulletCancelled = new boolean[128];
	static final int[][] bulletColors = {{-8739, -56798}, {-8722, -65400}, {-8705, -1179410}, {-1122817, -7864065}};
	/**
	 * The shifts divide by 4 and then by 2, rounding down for non-negative sizes. An image value
	 * of 42 gives bulletSize 10 and halfBulletSize 5.
	 */
	static final int bulletSize = (Game.spriteTables[Main.screenType][103][3] >> 2),
			halfBulletSize = (bulletSize >> 1);
	/**
	 * Half-spread chosen from droneHitOffsets for the shot being tested; a scratch value written
	 * inside checkHits.
	 */
	static int hitOffset = 1;
	/**
	 * items and itemActive both have 3 entries.
	 */
	static int[][] items = new int[3][7];
	/**
	 * items rows hold [0] x and [1] y in 24.8, [2] and [3] the drift velocity, [4] the kind, [5]
	 * the stage (0 drifting, 1 being pulled to the player, 2 collected and rising) and [6] a tick
	 * counter whose meaning follows the stage.
	 */
	static boolean[] itemActive = new boolean[3];
	/**
	 * Item kinds stored in items[..][4]. The drawn sprite is kind + 96 before pickup and kind + 99
	 * after it. spawnItem is only called with itemTypePower here, and a power item taken at full
	 * power is relabelled as itemTypeScore.
	 */
	static int itemTypeLife = 0;
	static int itemTypePower = 1;
	static int itemTypeScore = 2;
	static int stateEnd = 3;
	/**
	 * sparks and sparkActive both have 32 entries, with ten ints per blast.
	 */
	static int[][] sparks = new int[32][10];
	/**
	 * sparks rows hold [0] x and [1] y in 24.8, [2] and [3] the velocity, [4] the age from 1 to
	 * 20, [5] the start size, [6] the current size, [7] the colour, [8] the start delay and [9]
	 * the type.
	 */
	static boolean[] sparkActive = new boolean[32];
	// Size ranges (min, max) used by debrisTable
	static final int tinyMin = Game.screenWidth * 15 / 240,
			tinyMax = Game.screenWidth * 30 / 240,
			smallMin = Game.screenWidth * 30 / 240,
			smallMax = Game.screenWidth * 60 / 240,
			narrowMin = Game.screenWidth * 20 / 240,
			narrowMax = Game.screenWidth * 60 / 240,
			mediumMin = Game.screenWidth * 40 / 240,
			mediumMax = Game.screenWidth * 90 / 240,
			largeMin = Game.screenWidth * 60 / 240,
			largeMax = Game.screenWidth * 120 / 240;
	/**
	 * Explosion rows picked by enemyTypeTable column 7, whose values run from 0 to 4, so every
	 * enemy type has a row. The size ranges in columns 2 and 3 scale with the screen width.
	 */
	static final int[][] debrisTable = {
			{1000, 2, narrowMin, narrowMax, 8, 1, 0},
			{1000, 2, tinyMin, tinyMax, 8, 1, 1},
			{1500, 4, mediumMin, mediumMax, 12, 2, 0},
			{1500, 4, smallMin, smallMax, 12, 2, 1},
			{2000, 8, largeMin, largeMax, 12, 2, 0}};
	/**
	 * fadeParticles and fadeParticleActive both have 16 entries.
	 */
	static int[][] fadeParticles = new int[16][6];
	/**
	 * fadeParticles rows hold [0] x and [1] y in 24.8, [2] and [3] the velocity, [4] the sprite id
	 * and [5] the alpha.
	 */
	static boolean[] fadeParticleActive = new boolean[16];
	static final int rippleRange = Game.screenHeight / 6;
	/**
	 * scorePopups and scorePopupActive both have 24 entries.
	 */
	static int[][] scorePopups = new int[24][5];
	/**
	 * scorePopups rows hold [0] x and [1] y in 24.8, [2] the age, [3] the points shown and [4] the
	 * alpha.
	 */
	static boolean[] scorePopupActive = new boolean[24];

    /**
     * Bearing in degrees from (x, y) to the player, both in 24.8 units. atan2 takes the y
     * difference first and screen y grows downward, so a point straight above the player gives 90
     * and one to its left gives 0; results lie in -180 to 180.
     */
    private static double angleTo(int x, int y) {
        return Math.atan2(playerY - y, playerX - x) * 180.0 / 3.1415927410125732;
    }

    /**
     * Manhattan distance. Note the argument order x1, x2, y1, y2, which every caller in this class
     * follows.
     */
    private static int manhattan(int x1, int x2, int y1, int y2) {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    /**
     * Places an enemy in a free slot and returns its index, or -1 when all 24 are busy. It sets
     * position, velocity, facing and the type's starting hit points, sprite frame, scale and
     * shadow. It also zeroes the state, next state and tick, so the type starts in state 0 on the
     * next updateEnemies pass.
     */
    private static int spawnEnemy(int type, int x, int y, int velX, int velY, int facing) {
        boolean notFlipped = false;
        int slot;
        // flipped enemy types take slots from the front, the others from the back
        if (enemyTypeTable[type][8] == 0) {
            // Types whose column 8 is 0 scan from slot 23 downward. drawObjects paints from slot
            // 23 to 0, so these types end up drawn beneath the types that fill from slot 0.
            slot = 23;
            while (true) {
                if (slot < 0) {
                    slot = -1;
                    break;
                }
                if (!enemyActive[slot]) {
                    break;
                }
                slot--;
            }
        } else {
            slot = 0;
            while (true) {
                if (slot >= 24) {
                    slot = -1;
                    break;
                }
                if (!enemyActive[slot]) {
                    break;
                }
                slot++;
            }
        }
        if (slot != -1) {
            enemies[slot][1] = x;
            enemies[slot][2] = y;
            enemies[slot][3] = velX;
            enemies[slot][4] = velY;
            enemies[slot][7] = 0;
            enemies[slot][5] = 0;
            enemies[slot][6] = 0;
            enemies[slot][0] = type;
            // Field 8 starts at column 4 of the type, the same column case 24 copies into barMax.
            enemies[slot][8] = enemyTypeTable[type][4];
            // Column 6 is the starting sprite frame. Several types later overwrite field 9 with
            // frames for each state, and types 12 and 21 replace it with their offset from the
            // boss.
            enemies[slot][9] = enemyTypeTable[type][6];
            enemies[slot][11] = facing;
            objectScales[slot][0] = enemyTypeScales[type];
            // Column 8 doubles as the shadow flag: 1 gives the oval shadow and 0 the rounded box.
            objectRoundShadow[slot] = enemyTypeTable[type][8] == 1 ? true : notFlipped;
            objectHittable[slot] = true;
            enemyActive[slot] = true;
        } else {
            slot = -1;
        }
        return slot;
    }

    /**
     * Prepares the stage for the state now in Main.state. Case 20 sets up a stage and moves
     * straight on to 21, 21 resets the playfield and pools, 22 spawns the boss, 23 resets the
     * dialogue, 24 arms the boss bar and combat, and 26 opens the result screen; the other states
     * need no setup.
     */
    static void enterState() {
        int index = 0;
        // Every entry clears all three fade flags, so any state that wants a fade sets one again
        // below.
        Game.fadingIn = false;
        Game.fadingOut = false;
        Game.fadeOutDone = false;
        switch (Main.state) {
            case 20:
                // Dropping the cached backdrop makes drawBackdrop build a fresh bitmap at the
                // current screen size on the next result screen.
                backBitmap = null;
                backCanvas = null;
                pendingMenu = 0;
                menuKind = 0;
                // Coming from state 11 starts a fresh run; any other previous state moves on to
                // the next stage and keeps bonusIndex, lives and highScore.
                if (Main.prevState == 11) {
                    // Fresh run: mode, power, high score, lives and counters are loaded from the
                    // selection screens.
                    mode = GameScreens.selectedMode;
                    stageIndex = 0;
                    // When Main.packageName matches this class's own package, the run starts at
                    // power 1. Otherwise power 1 needs a pending bonus or unlimitedLives, and a
                    // pending bonus is consumed here, so it applies to one run only.
                    int startPower;
                    if (Main.packageName.equals("com.welbenia.misterhachiPRO")) {
                        startPower = 1;
                    } else if (!Main.bonusPending && !GameScreens.unlimitedLives) {
                        startPower = 0;
                    } else {
                        Main.bonusPending = false;
                        startPower = 1;
                    }
                    powerLevel = startPower;
                    if (mode == 0) {
                        // highScore comes from the same levelScores row that insertRank later
                        // writes: row 0 for mode 0, selectedStage + 1 for mode 1 and 4 for mode 2.
                        highScore = GameScreens.levelScores[0][0];
                    } else if (mode == 1) {
                        highScore = GameScreens.levelScores[GameScreens.selectedStage + 1][0];
                        stageIndex = (byte) GameScreens.selectedStage;
                        // A chosen stage also starts with one extra power level per stage index;
                        // stage 2 with startPower 1 gives 3.
                        powerLevel = startPower + GameScreens.selectedStage;
                    } else if (mode == 2) {
                        highScore = GameScreens.levelScores[4][0];
                    }
                    score = 0;
                    bonusIndex = 0;
                    blinkTick = 0;
                    // 99 lives with unlimitedLives, otherwise 3.
                    lives = GameScreens.unlimitedLives ? 99 : 3;
                    characterIndex = GameScreens.selectedCharacter;
                    itemSpawnCount = 0;
                    peakMultiplier = 0;
                } else {
                    stageIndex++;
                    // Between stages, mode 2 gains one power level, capped at 4; the other modes
                    // keep whatever level they ended the stage with.
                    if (mode == 2 && ++powerLevel > 4) {
                        powerLevel = 4;
                    }
                }
                // The no-miss bonus is reset for every stage, even when the run continues from the
                // previous one.
                noMissBonus = 5000;
                // stageIndex must stay within 0..2, as both speed tables hold three entries. With
                // tileHeight 2, stageIndex 0 scrolls at 24, or 26 at size index 2.
                mapHeight = mode == 2 ? bossRushLengths[stageIndex] : stageLengths[stageIndex];
                // On screenType 2 one extra tile lengthens the stage, which also pushes back the
                // boss approach and the scroll stop.
                if (Main.screenType == 2) {
                    mapHeight += tileHeight;
                }
                // Queues the image groups this stage uses and loads them with flushImages before
                // the fade starts; the stage and character choices offset the group ids.
                Game.requestImage(9);
                Game.requestImage(stageIndex + 21);
                Game.requestImage(stageIndex + 24);
                Game.requestImage(20);
                Game.requestImage(GameScreens.selectedCharacter + 14);
                Game.requestImage(GameScreens.selectedCharacter + 17);
                Game.requestImage(GameScreens.selectedCharacter + 5);
                Game.requestImage(8);
                Game.flushImages();
                Game.fadingIn = true;
                bannerActive = true;
                bannerTick = 0;
                // The title shows the stage 1-based, so stageIndex 0 reads as text 53 followed by 1.
                stageTitle = new StringBuilder(String.valueOf(Main.texts[53])).append(stageIndex + 1).toString();
                // Subtitle text for the stage, at index 54 + stageIndex.
                stageSubtitle = Main.texts[stageIndex + 54];
                // The multiplier goes back to x1.00, and comboTimer at 60 means decay is already
                // active on the first tick, so no combo carries over between stages.
                scoreMultiplier = 100;
                comboTimer = 60;
                // Stops all sound and starts the stage's music, numbered stageIndex + 1.
                SndManager.stopAll();
                SndManager.playBgm((byte) (stageIndex + 1));
                // State 20 only sets up; play begins in state 21.
                Main.setState(21);
                break;
            case 21:
                // Fade in only when arriving from the stage setup.
                if (Main.prevState == 20) {
                    Game.fadingIn = true;
                }
                dragging = false;
                doubleTapped = false;
                menuPending = false;
                pendingMenu = 0;
                menuKind = 0;
                Main.inGame = true;
                scrollY = 0;
                scheduleIndex = 0;
                animTimer = 0;
                // Phase 5 starts the entry run at x 80 and y 320 pixels on the design grid. It
                // moves up one pixel per tick and ends after 81 ticks, when y drops below 240.
                phase = 5;
                playerX = 20480;
                playerY = 81920;
                playerVx = 0;
                playerVy = 0;
                // The player can neither be hit nor fire until the entry run ends.
                playerAlive = false;
                active = false;
                combatEnabled = false;
                shotLoopSound = 0;
                chargeLoopSound = 0;
                chargeFireTicks = 0;
                // Gauge full (180 in 8.8) and ready, so a charge burst is available at once.
                chargeGauge = 46080;
                chargeReady = true;
                // Loop bounds match the pool sizes: 50 shots, 128 bullets, 24 enemies, 3 items
                // and 16 sprite particles.
                for (int i = 0; i < 50; i++) {
                    shotActive[i] = false;
                }
                for (int i = 0; i < 128; i++) {
                    bulletActive[i] = false;
                }
                for (int i = 0; i < 24; i++) {
                    enemyActive[i] = false;
                }
                for (int i = 0; i < 3; i++) {
                    itemActive[i] = false;
                }
                for (int i = 0; i < 16; i++) {
                    fadeParticleActive[i] = false;
                }
                stageCleared = false;
                break;
            case 22:
                {
                    // A player still in the hit burst or entry run (phase 4 or 5) keeps that
                    // phase. Otherwise movement and firing stop for the boss approach.
                    if (phase < 4) {
                        phase = 0;
                        playerVx = 0;
                        playerVy = 0;
                        chargeFireTicks = 0;
                    }
                    combatEnabled = false;
                    // Mode 2 takes the boss row from bossRushBosses; the other modes use the last
                    // spawnSchedule row, which updateEnemies never spawns on its own. Both calls
                    // pass column 5 as the type, column 1 as x, columns 3 and 4 as the velocity
                    // and column 6 as the facing.
                    if (mode == 2) {
                        // Shift binds looser than addition, so the spawn y is (80 - tileHeight) <<
                        // 8; with tileHeight 2 that is 78 << 8 = 19968, in the same 24.8 units as
                        // playerY.
                        bossSlot = spawnEnemy(bossRushBosses[stageIndex][5], bossRushBosses[stageIndex][1], -tileHeight + 80 << 8, bossRushBosses[stageIndex][3], bossRushBosses[stageIndex][4], bossRushBosses[stageIndex][6]);
                        break;
                    }
                    // the last wave of a stage is its boss
                    int last = spawnSchedule[stageIndex].length - 1;
                    bossSlot = spawnEnemy(spawnSchedule[stageIndex][last][5], spawnSchedule[stageIndex][last][1], -tileHeight + 80 << 8, spawnSchedule[stageIndex][last][3], spawnSchedule[stageIndex][last][4], spawnSchedule[stageIndex][last][6]);
                    break;
                }
            case 23:
                // The dialogue restarts at its first line with nothing revealed.
                messageLine = 0;
                textProgress = 0;
                break;
            case 24:
                // barMax is the type's full hit points, not the boss's current value, so the bar
                // shows current hit points against full ones.
                barMax = enemyTypeTable[enemies[bossSlot][0]][4];
                combatEnabled = true;
                break;
            case 26:
                // Records the furthest cleared stage and saves preference block 0, except in mode
                // 2. Clearing an earlier stage again changes nothing.
                if (GameScreens.clearedStages < stageIndex + 1 && mode != 2) {
                    GameScreens.clearedStages = stageIndex + 1;
                    Main.preferences.save(0);
                }
                // Movement and firing stop and both loop sounds end for the result screen.
                phase = 0;
                playerVx = 0;
                playerVy = 0;
                chargeFireTicks = 0;
                if (chargeLoopSound != 0) {
                    SndManager.stop(chargeLoopSound);
                    chargeLoopSound = 0;
                }
                if (shotLoopSound != 0) {
                    SndManager.stop(shotLoopSound);
                    shotLoopSound = 0;
                }
                // E.g. a peak multiplier of 370 (x3.70) gives a kill bonus of 3700.
                killBonus = peakMultiplier * 10;
                resultTimer = 0;
                resultStep = 0;
                // With active false no input reaches the player while resultStep 0 flies it off
                // screen.
                active = false;
                // Every slide offset starts at Game.screenWidth, so the result labels start off
                // screen and slide in on the result screen.
                for (; index < slideOffsets.length; index++) {
                    slideOffsets[index] = Game.screenWidth;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only records the request; updateFrame opens or closes the menu on its next call. 0 closes
     * it, 1 opens the pause menu and 2 the quit confirmation.
     */
    static void requestMenu(int event) {
        pendingMenu = event;
        menuPending = true;
    }

    /**
     * Drops an item of the given kind at (x, y) in the first free of the three slots and starts it
     * drifting. With all three busy the item is lost.
     */
    private static void spawnItem(int kind, int x, int y) {
        int negativeSpeed = -512;
        int slot = 0;
        while (slot < 3) {
            if (itemActive[slot]) {
                slot++;
                continue;
            }
            items[slot][6] = 0;
            items[slot][5] = 0;
            items[slot][4] = kind;
            items[slot][0] = x;
            items[slot][1] = y;
            // alternate the drift direction for each item spawned
            items[slot][2] = itemSpawnCount % 2 == 0 ? 512 : -512;
            // With both signs taken from itemSpawnCount, four items in a row drift down-right,
            // down-left, up-right and up-left, each 2 pixels per tick on both axes.
            items[slot][3] = itemSpawnCount % 4 < 2 ? 512 : negativeSpeed;
            itemActive[slot] = true;
            // The counter only advances when a slot was found.
            itemSpawnCount++;
            break;
        }
    }

    /**
     * Spawns a player shot. At most 50 shots exist; extra ones are dropped.
     */
    private static void spawnShot(int kind, int character, int power, int x, int y, int velX, int velY) {
        // shots rows hold [0] the character, [1] and [2] x and y in 24.8, [3] and [4] the
        // velocity, [5] the age in ticks, [6] the power and [7] the kind: 0 for a moving shot, 1
        // for the continuous charge attack drawn from the player.
        int slot = 0;
        while (slot < 50) {
            if (shotActive[slot]) {
                slot++;
                continue;
            }
            shots[slot][7] = kind;
            shots[slot][0] = character;
            shots[slot][6] = power;
            shots[slot][1] = x;
            shots[slot][2] = y;
            shots[slot][3] = velX;
            shots[slot][4] = velY * 30 / 30;
            shots[slot][5] = 0;
            shotActive[slot] = true;
            break;
        }
    }

    /**
     * Does nothing unless both playerAlive and combatEnabled are set, and drops the bullet when
     * all 128 slots are active. When aimed, angle is an offset in degrees added to the bearing
     * toward the player.
     */
    private static void spawnBullet(int type, int x, int y, int speed, boolean aimed, double angle) {
        // bullets rows hold [0] the type (0 triangle, 1 round), [1] and [2] x and y in 24.8, [3]
        // and [4] the velocity and [5] the age. For example, speed 1364 at 90 degrees gives a
        // velocity of (0, 1364), about 5.3 pixels per tick straight down.
        if (playerAlive && combatEnabled) {
            for (int slot = 0; slot < 128; slot++) {
                if (!bulletActive[slot]) {
                    bullets[slot][0] = type;
                    bullets[slot][1] = x;
                    bullets[slot][2] = y;
                    bullets[slot][5] = 0;
                    bulletAngles[slot] = angle;
                    if (aimed) {
                        bulletAngles[slot] = angleTo(x, y) + angle;
                    }
                    double heading = Math.toRadians(bulletAngles[slot]);
                    bullets[slot][3] = (int) (Math.cos(heading) * speed);
                    bullets[slot][4] = (int) (Math.sin(heading) * speed);
                    if (type == 0) {
                        // three corner points of the triangular bullet
                        bulletShapes[slot][0] = (int) (Math.cos(heading) * bulletSize);
                        bulletShapes[slot][1] = (int) (Math.sin(heading) * bulletSize);
                        // The rear corners sit 145 and 215 degrees from the heading. With
                        // bulletSize 10 and heading 90 the tip is at (0, 10) and the rear corners
                        // at (-5, -8) and (5, -8), since the int casts truncate toward zero.
                        double rearAngle1 = Math.toRadians(bulletAngles[slot] + 120.0 + 25.0);
                        bulletShapes[slot][2] = (int) (Math.cos(rearAngle1) * bulletSize);
                        bulletShapes[slot][3] = (int) (Math.sin(rearAngle1) * bulletSize);
                        double rearAngle2 = Math.toRadians(bulletAngles[slot] + 240.0 - 25.0);
                        bulletShapes[slot][4] = (int) (Math.cos(rearAngle2) * bulletSize);
                        bulletShapes[slot][5] = (int) (Math.sin(rearAngle2) * bulletSize);
                    }
                    bulletActive[slot] = true;
                    // A reused slot must drop any cancelled state left over from a boss kill.
                    bulletCancelled[slot] = false;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Items that are drifting or being pulled in draw their kind's sprite. Collected items draw
     * the kind + 99 sprite on even frames only, so they blink while rising.
     */
    private static void drawItems(Canvas canvas) {
        for (int slot = 0; slot < 3; slot++) {
            if (itemActive[slot]) {
                int screenX = scaleByWidth(items[slot][0] >> 8);
                int screenY = scaleToScreen(items[slot][1] >> 8);
                if (items[slot][5] < 2) {
                    // Field 6 cycles from 0 to 21 while the item drifts, so the flash sprite
                    // appears on one update tick in each cycle of 22.
                    if (items[slot][6] == 20) {
                        Game.drawFlashSprite(canvas, items[slot][4] + 96, screenX, screenY, 1.0F, 1.0F, 255, 0, -1717986919, -1);
                    } else {
                        Game.drawSprite(canvas, items[slot][4] + 96, screenX, screenY, 1.0F, 1.0F, 255, 0);
                    }
                } else if (items[slot][5] == 2 && Main.frameCount % 2 == 0) {
                    // blink before disappearing
                    Game.drawSprite(canvas, items[slot][4] + 99, screenX, screenY, 1.0F, 1.0F, 255, 0);
                }
            }
        }
    }

    /**
     * Draws one frame. With a menu open it paints a fixed HUD layout around MenuPanel; otherwise
     * it switches on Main.state for the playfield, dialogue, result and game-over screens. It also
     * advances the screen shake, the banner and the dialogue reveal, so those effects run per
     * drawn frame rather than per update tick.
     */
    static void drawScreen(Canvas canvas, Paint paint) {
        if (menuKind != 0) {
            GameScreens.drawBackdrop(canvas, paint, 1);
            int boxHeight = hudPanelHeight;
            // The tab is at least half the screen wide and grows to fit the high-score text.
            int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + highScore) >> 1, Game.quarterWidth);
            paint.setColor(-56798);
            // scoreMultiplier holds hundredths; for example, 250 shows as "x2.50" and 205 as "x2.05".
            Game.drawShadowedText(canvas, paint, 1, "x" + scoreMultiplier / 100 + (scoreMultiplier % 100 < 10 ? ".0" : ".") + scoreMultiplier % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1, -16777216);
            paint.setColor(-16777216);
            // A black tab at the top with a triangle on each side, each boxHeight wide, so the tab
            // ends in slanted edges.
            canvas.drawRect(Game.halfWidth - textHalfWidth, 0.0F, Game.halfWidth + textHalfWidth, boxHeight, paint);
            Game.drawTriangle(canvas, paint, Game.halfWidth - textHalfWidth, boxHeight, Game.halfWidth - textHalfWidth, 0, Game.halfWidth - textHalfWidth - boxHeight, 0);
            Game.drawTriangle(canvas, paint, Game.halfWidth + textHalfWidth, boxHeight, Game.halfWidth + textHalfWidth, 0, Game.halfWidth + textHalfWidth + boxHeight, 0);
            paint.setColor(-1);
            Game.drawText(canvas, paint, 0, Main.texts[22] + highScore, Game.halfWidth, boxHeight >> 1, 9, -1);
            paint.setColor(-16777216);
            // Black strip behind the portrait and the three text rows.
            canvas.drawRect(0.0F, panelTopY, Game.screenWidth, panelTopY + portraitHeight, paint);
            Game.drawSprite(canvas, GameScreens.selectedCharacter + 196, 0, panelTopY, 1.0F, 1.0F, 255, 0);
            paint.setColor(-1);
            Game.drawText(canvas, paint, 2, GameScreens.characterNames[GameScreens.selectedCharacter], 1, panelTopY - 1, 20, -1);
            // The three rows step down by a quarter of portraitHeight, starting a quarter of the
            // way in.
            int textRowY = panelTopY + (portraitHeight >> 2);
            int centerX = Game.halfWidth;
            paint.setColor(-1);
            Game.drawText(canvas, paint, 1, Main.texts[27], centerX, textRowY, 12, -1);
            Game.drawText(canvas, paint, 1, String.valueOf(score), Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
            textRowY += portraitHeight >> 2;
            Game.drawText(canvas, paint, 1, Main.texts[GameScreens.weaponTextIds[characterIndex]] + " x", centerX, textRowY, 12, -1);
            Game.drawText(canvas, paint, 1, String.valueOf(powerLevel), Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
            textRowY += portraitHeight >> 2;
            Game.drawText(canvas, paint, 1, Main.texts[28], centerX, textRowY, 12, -1);
            // More than three lives shows one icon and the count; up to three shows one icon per
            // life, placed right to left.
            if (lives > 3) {
                if (blinkTick % 4 < 2) {
                    Game.drawText(canvas, paint, 1, "x" + lives, Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
                }

                Game.drawSprite(canvas, 96, Game.screenWidth - Game.sixteenthWidth - Game.spriteTables[Main.screenType][96][5] - Game.measureTextWidth(1, "x" + lives) - 2, textRowY, 1.0F, 1.0F, 255, 0);
            } else {
                for (int i = 0; i < lives; ++i) {
                    if (i < lives - 1 || blinkTick % 4 < 2) {
                        // Icon i sits column 4 of entry 96 plus 1 pixel further left than icon i -
                        // 1; only the last icon blinks while blinkTick runs.
                        Game.drawSprite(canvas, 96, Game.screenWidth - Game.sixteenthWidth - Game.spriteTables[Main.screenType][96][5] - (Game.spriteTables[Main.screenType][96][4] + 1) * i, textRowY, 1.0F, 1.0F, 255, 0);
                    }
                }
            }
            paint.setColor(-16777152);
            // Fills the menu area from hudHeight down to hudHeight + menuAreaHeight before
            // MenuPanel draws into it.
            canvas.drawRect(0.0F, hudHeight, Game.screenWidth, hudHeight + menuAreaHeight, paint);
            MenuPanel.draw(canvas, paint);
            paint.setColor(-16777216);
            // The addition binds before the shift, so the box top is screenHeight -
            // (softKeyMarginY + boxHeight) / 2. With margin 40 and boxHeight 20 the box spans from
            // screenHeight - 30 to screenHeight - 10.
            canvas.drawRoundRect(new RectF(Game.softKeyMarginX + Game.twentyFourthWidth, Game.screenHeight - (Game.softKeyMarginY + boxHeight >> 1), Game.screenWidth - (Game.softKeyMarginX + Game.twentyFourthWidth), Game.screenHeight - (Game.softKeyMarginY + boxHeight >> 1) + boxHeight), 5.0F, 5.0F, paint);
            // Footer text by mode: 63 for mode 0, 66 for mode 2 and 64 otherwise.
            String footerText = mode == 0 ? Main.texts[63] : (mode == 2 ? Main.texts[66] : Main.texts[64]);
            paint.setColor(-1);
            Game.drawText(canvas, paint, 0, footerText, Game.halfWidth, Game.screenHeight - (Game.softKeyMarginY >> 1), 9, -1);
            Game.drawSpritePair(canvas, 10, 11, 255);
        } else {
            // States 21, 22, 24 and 25 share the playfield drawing; 22 adds the warning bands, and
            // 24 and 25 add the boss bar.
            switch (Main.state) {
                case 21:
                case 22:
                case 24:
                case 25:
                    // screen shake
                    if (shaking) {
                        // The range is twice the shake in whole pixels. With shakePower 2048, or 8
                        // pixels, each offset is -8 minus randomInt(16).
                        if (shakePower * 2 >> 8 > 0) {
                            shakeX = (-shakePower >> 8) - Game.randomInt(shakePower * 2 >> 8);
                            shakeY = (-shakePower >> 8) - Game.randomInt(shakePower * 2 >> 8);
                        }

                        // At 170 per frame, a 2048 shake lasts 13 frames.
                        shakePower -= 170;
                        if (shakePower < 0) {
                            shaking = false;
                            shakeX = 0;
                            shakeY = 0;
                        }
                    }

                    // scrolling background
                    for (int row = 0; row < Game.screenHeight + tileHeight; row = row + tileHeight) {
                        // Rows whose map position, the scroll plus the row, reaches mapHeight use
                        // the second tile of the pair.
                        if ((scrollY >> 8) + row < mapHeight) {
                            Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                        } else {
                            Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                        }
                    }

                    // State 22 shows two bands that open from their centre lines over the first 30
                    // ticks, then scrolling warning text.
                    if (Main.state == 22) {
                        paint.setARGB(200, 0, 0, 0);
                        // While opening, each band spans textRowOffset * stateTimer / 30 either
                        // side of its centre, so after 15 ticks it is half open.
                        if (Main.stateTimer < 30) {
                            canvas.drawRect(0.0F, lowerBandY + GameScreens.textRowOffset - GameScreens.textRowOffset * Main.stateTimer / 30, Game.screenWidth, lowerBandY + GameScreens.textRowOffset + GameScreens.textRowOffset * Main.stateTimer / 30, paint);
                            canvas.drawRect(0.0F, upperBandY + GameScreens.textRowOffset - GameScreens.textRowOffset * Main.stateTimer / 30, Game.screenWidth, upperBandY + GameScreens.textRowOffset + GameScreens.textRowOffset * Main.stateTimer / 30, paint);
                        } else {
                            canvas.drawRect(0.0F, lowerBandY, Game.screenWidth, lowerBandY + GameScreens.bandHeight, paint);
                            canvas.drawRect(0.0F, upperBandY, Game.screenWidth, upperBandY + GameScreens.bandHeight, paint);
                            // Text 52 is repeated across each band. Its width must be non-zero for
                            // the division and the modulo below.
                            int slotWidth = Game.measureTextWidth(1, Main.texts[52]);
                            // Two spare copies cover the partly visible ends while the row
                            // scrolls.
                            int copyCount = Game.screenWidth / slotWidth + 2;
                            // The start shifts left one pixel per frame and wraps every slotWidth,
                            // so the lower row scrolls left; the upper row is mirrored and scrolls
                            // right.
                            int textX = 0 - Main.frameCount % slotWidth;
                            paint.setColor(-1);

                            for (int i = 0; i < copyCount; ++i) {
                                Game.drawText(canvas, paint, 1, Main.texts[52], textX, lowerBandY + GameScreens.textRowOffset, 8, -1);
                                Game.drawText(canvas, paint, 1, Main.texts[52], Game.screenWidth - textX - slotWidth, upperBandY + GameScreens.textRowOffset, 8, -1);
                                textX += slotWidth;
                            }
                        }
                    } else {
                        // Bottom-left power panel: a fifth of the width plus a slanted end, with
                        // the character icon and the power level.
                        int panelWidth = Game.screenWidth / 5;
                        int panelHeight = Game.spriteTables[Main.screenType][93][3] + 3;
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(0.0F, Game.screenHeight - panelHeight, panelWidth, Game.screenHeight, paint);
                        Game.drawTriangle(canvas, paint, panelWidth, Game.screenHeight - panelHeight, panelWidth, Game.screenHeight, panelWidth + panelHeight, Game.screenHeight);
                        Game.drawSprite(canvas, characterIndex + 93, 1, Game.screenHeight - Game.spriteTables[Main.screenType][93][6], 1.0F, 1.0F, 255, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 1, " x " + powerLevel, Game.spriteTables[Main.screenType][93][3] + 2, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                        // The gauge is shown only while chargeGauge is below 46080. The fill width is
                        // chargeGauge/46080 of the track; for example, 23040 fills half. Below 15360,
                        // a third of the range, and while chargeReady, the fill flashes white and red
                        // every two frames.
                        if (chargeGauge < 46080) {
                            paint.setColor(-16777216);
                            canvas.drawRoundRect(new RectF((panelHeight >> 2) + 1, Game.screenHeight - (panelHeight << 1) + 1, Game.quarterWidth + 1, Game.screenHeight - panelHeight - (panelHeight >> 1) + 1), panelHeight >> 2, panelHeight >> 2, paint);
                            paint.setColor(chargeReady ? -13312 : -4473925);
                            if (chargeGauge < 15360 && chargeReady) {
                                paint.setColor(Main.frameCount % 4 < 2 ? -1 : -65536);
                            }

                            canvas.drawRoundRect(new RectF(panelHeight >> 2, Game.screenHeight - (panelHeight << 1), (panelHeight >> 2) + (Game.quarterWidth - (panelHeight >> 2)) * chargeGauge / 46080, Game.screenHeight - panelHeight - (panelHeight >> 1)), panelHeight >> 2, panelHeight >> 2, paint);
                            paint.setColor(-1996488705);
                            canvas.drawRoundRect(new RectF(panelHeight >> 2, Game.screenHeight - (panelHeight << 1), (panelHeight >> 2) + (Game.quarterWidth - (panelHeight >> 2)) * chargeGauge / 46080, Game.screenHeight - panelHeight - (panelHeight >> 1) - (panelHeight >> 2)), panelHeight >> 2, panelHeight >> 2, paint);
                        }

                        // Half the width of three life icons, each column 3 of entry 96 plus 2
                        // pixels, for the bottom-centre panel.
                        int livesHalfWidth = (Game.spriteTables[Main.screenType][96][3] + 2) * 3 >> 1;
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.halfWidth - livesHalfWidth, Game.screenHeight - panelHeight, Game.halfWidth + livesHalfWidth, Game.screenHeight, paint);
                        Game.drawTriangle(canvas, paint, Game.halfWidth - livesHalfWidth, Game.screenHeight - panelHeight, Game.halfWidth - livesHalfWidth, Game.screenHeight, Game.halfWidth - livesHalfWidth - panelHeight, Game.screenHeight - panelHeight);
                        Game.drawTriangle(canvas, paint, Game.halfWidth + livesHalfWidth, Game.screenHeight - panelHeight, Game.halfWidth + livesHalfWidth, Game.screenHeight, Game.halfWidth + livesHalfWidth + panelHeight, Game.screenHeight);
                        paint.setColor(-1);
                        // The same one-icon-and-count rule as the menu layout, centred at the
                        // bottom.
                        if (lives > 3) {
                            Game.drawSprite(canvas, 96, Game.halfWidth - Game.spriteTables[Main.screenType][96][5], Game.screenHeight - Game.spriteTables[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                            if (blinkTick % 4 < 2) {
                                Game.drawText(canvas, paint, 1, " x " + lives, Game.halfWidth - 1, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                            }
                        } else {
                            // Starts the row so that lives icons, each one sprite width apart,
                            // are centred on halfWidth.
                            int iconX = Game.halfWidth + Game.spriteTables[Main.screenType][96][5] - (Game.spriteTables[Main.screenType][96][3] * lives >> 1);

                            for (int i = 0; i < lives; ++i) {
                                if (i < lives - 1 || blinkTick % 4 < 2) {
                                    Game.drawSprite(canvas, 96, iconX, Game.screenHeight - Game.spriteTables[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                                }

                                iconX += Game.spriteTables[Main.screenType][96][3] + 1;
                            }
                        }

                        // Top tab with the high score, as in the menu layout but translucent.
                        int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + highScore) >> 1, Game.quarterWidth);
                        paint.setColor(-56798);
                        Game.drawShadowedText(canvas, paint, 1, "x" + scoreMultiplier / 100 + (scoreMultiplier % 100 < 10 ? ".0" : ".") + scoreMultiplier % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1, -16777216);
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.halfWidth - textHalfWidth, 0.0F, Game.halfWidth + textHalfWidth, panelHeight, paint);
                        Game.drawTriangle(canvas, paint, Game.halfWidth - textHalfWidth, panelHeight, Game.halfWidth - textHalfWidth, 0, Game.halfWidth - textHalfWidth - panelHeight, 0);
                        Game.drawTriangle(canvas, paint, Game.halfWidth + textHalfWidth, panelHeight, Game.halfWidth + textHalfWidth, 0, Game.halfWidth + textHalfWidth + panelHeight, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 0, Main.texts[22] + highScore, Game.halfWidth, panelHeight >> 1, 9, -1);
                        if (Main.state == 21) {
                            // The marker runs from gaugeRange at frame 0 up to 0 once the scroll
                            // reaches mapHeight - screenHeight pixels; the tileHeight terms
                            // cancel, and the shift binds after the subtraction. For example, with
                            // mapHeight 2000 and screenHeight 320 the divisor is 1680 << 8 =
                            // 430080, so frame 215040 (840 px) puts the marker halfway. mapHeight
                            // must exceed screenHeight or the divisor is zero or negative.
                            int markerY = gaugeRange - gaugeRange * scrollY / (mapHeight - (Game.screenHeight - tileHeight) - tileHeight << 8);
                            paint.setARGB(200, 255, 255, 255);
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(gaugeX - 2, gaugeY - 2, gaugeX + gaugeWidth + 2, gaugeY + gaugeHeight + 1, paint);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect(gaugeX, gaugeY + markerY, gaugeX + gaugeWidth, gaugeY + markerY + gaugeMarkerHeight, paint);
                        }
                    }

                    // The boss bar shows throughout state 24 and for the first 30 ticks of state
                    // 25.
                    if (Main.state == 24 || Main.state == 25 && Main.stateTimer < 30) {
                        int barWidth = barMaxWidth;
                        // The bar grows over the first 30 ticks of state 24. barMaxWidth / 30 is
                        // truncated first, so with barMaxWidth 200 the width steps by 6 up to 174
                        // and then jumps to 200 at tick 30.
                        if (Main.state == 24 && Main.stateTimer < 30) {
                            barWidth = barMaxWidth / 30 * Main.stateTimer;
                        }

                        // In state 25 it shrinks by the same step until the block stops drawing at
                        // tick 30.
                        if (Main.state == 25) {
                            barWidth = barMaxWidth - barMaxWidth / 30 * Main.stateTimer;
                        }

                        paint.setColor(-16777216);
                        paint.setStyle(Paint.Style.STROKE);
                        // Black outline and arrow-shaped end caps, sized from barHeight.
                        canvas.drawRect(baseX - 2, barY - 2, baseX + barWidth + 3, barY - 2 + barHeight + 3, paint);
                        paint.setStyle(Paint.Style.FILL);
                        Game.drawTriangle(canvas, paint, baseX - 2, barY - 2, baseX - 2, barY + barHeight + 2, baseX - 4 - (barHeight >> 1), barY + (barHeight >> 1));
                        Game.drawTriangle(canvas, paint, baseX + barWidth + 2, barY - 2, baseX + barWidth + 2, barY + barHeight + 2, baseX + barWidth + 4 + (barHeight >> 1), barY + (barHeight >> 1));
                        // The fill is the value from enemies scaled to the drawn width, relative
                        // to barMax, which must be non-zero.
                        barFill = enemies[bossSlot][8] * barWidth / barMax;

                        // One coloured row, one pixel high, per barColors entry. Since barHeight
                        // equals barSegments, the rows fill the bar exactly.
                        for (int i = 0; i < barSegments; ++i) {
                            paint.setColor(barColors[Main.screenType][i]);
                            canvas.drawRect(baseX, barY + i, baseX + barFill, barY + i + 1, paint);
                        }

                        paint.setColor(-16777216);
                        // Dividers at one and two thirds mark the hit points where the boss
                        // changes phase in updateEnemies; each divider shows once the bar is wide
                        // enough.
                        if (barWidth > barMaxWidth / 3) {
                            canvas.drawRect(baseX + barMaxWidth / 3, barY - 4, baseX + barMaxWidth / 3 + 2, barY - 4 + barHeight + 8, paint);
                        }

                        if (barWidth > barMaxWidth / 3 * 2) {
                            canvas.drawRect(baseX + barMaxWidth / 3 * 2, barY - 4, baseX + barMaxWidth / 3 * 2 + 2, barY - 4 + barHeight + 8, paint);
                        }
                    }

                    // Draw order sets the layering: items under enemies, then particles, player
                    // shots, sparks, popups and the player, with enemy bullets last and on top.
                    drawItems(canvas);
                    drawObjects(canvas, paint);
                    Game.drawParticles(canvas, paint, menuKind == 0 && !Game.particlesFrozen);
                    drawFadeParticles(canvas);
                    drawShots(canvas, paint);
                    drawSparks(canvas, paint);
                    drawScorePopups(canvas, paint);
                    drawPlayer(canvas, paint);
                    drawBullets(canvas, paint);

                    // The banner advances one tick per drawn frame and runs until both texts have
                    // been cut away.
                    if (bannerActive) {
                        // For the first 89 frames two white lines sweep across from opposite edges
                        // at 16 pixels per frame.
                        if (++bannerTick < 90) {
                            paint.setColor(-1);
                            canvas.drawRect(-Game.screenWidth + (bannerTick << 4), Game.halfHeight - Game.sixteenthHeight, -Game.halfWidth + (bannerTick << 4), Game.halfHeight - Game.sixteenthHeight + 1, paint);
                            canvas.drawRect(Game.screenWidth - (bannerTick << 4), Game.halfHeight + Game.sixteenthHeight, Game.screenWidth + Game.halfWidth - (bannerTick << 4), Game.halfHeight + Game.sixteenthHeight + 1, paint);
                            // On the first frame, counts how many steps of growing size (1, 2, 3
                            // and so on) it takes to reach halfHeight. With halfHeight 160, 18
                            // steps give 171.
                            if (bannerTick == 1) {
                                bannerOffset = 0;
                                bannerSteps = 0;
                                int steps = 0;
                                int distance;
                                for (distance = 0; distance < Game.halfHeight; distance += steps) {
                                    steps++;
                                }

                                bannerSteps = steps;
                                bannerStep = distance;
                            }

                            if (bannerTick < bannerSteps && bannerTick > 90 - bannerSteps) {
                                bannerOffset += bannerStep;
                                bannerStep++;
                            } else if (bannerTick % 12 == 0) {
                                // Otherwise the texts drift one pixel every 12 frames, the title
                                // upward and the subtitle downward, which is 7 pixels by frame 90.
                                bannerOffset++;
                            }

                            // The texts appear from frame 10.
                            if (bannerTick > 9) {
                                paint.setColor(-1);
                                Game.drawShadowedText(canvas, paint, 1, stageTitle, bannerTitleX, Game.halfHeight + Game.quarterHeight - bannerOffset, 9, -1, 2, 2, GameScreens.shadowColor);
                                Game.drawShadowedText(canvas, paint, 1, stageSubtitle, bannerSubtitleX, Game.halfHeight - Game.quarterHeight + bannerOffset, 9, -1, 2, 2, GameScreens.shadowColor);
                            }
                        } else if (bannerTick >= 90) {
                            // From frame 90 each text loses one character per frame, and the
                            // banner ends when both are empty; a 7-character title is gone at
                            // frame 97.
                            int nameChars = stageTitle.length() - (bannerTick - 90);
                            int labelChars = stageSubtitle.length() - (bannerTick - 90);
                            int nameWidth = Game.measureTextWidth(1, stageTitle);
                            int labelWidth = Game.measureTextWidth(1, stageSubtitle);
                            // Moves from nameWidth/2 right of bannerTitleX leftwards in step with the
                            // removed characters, so the particles come off where the text is
                            // being cut.
                            int nameX = bannerTitleX + (nameWidth >> 1) - nameWidth * (bannerTick - 90) / stageTitle.length();
                            int labelX = bannerSubtitleX + (labelWidth >> 1) - labelWidth * (bannerTick - 90) / stageSubtitle.length();
                            if (nameChars <= 0 && labelChars <= 0) {
                                bannerActive = false;
                            }

                            if (nameChars > 0) {
                                paint.setColor(-1);
                                Game.drawShadowedText(canvas, paint, 1, stageTitle, bannerTitleX, Game.halfHeight + Game.quarterHeight - bannerOffset, 9, nameChars, 2, 2, GameScreens.shadowColor);
                                // Each frame with text left throws a white particle and an offset
                                // shadow particle from the cut point.
                                int speedX = Game.randomRange(256, 1024);
                                int speedY = -Game.randomRange(256, 1024);
                                int size = scaleByWidth(Game.randomRange(1536, 2560));
                                // The shift binds after the addition, so nameX + 2 and the y sum
                                // are converted to 24.8 as whole values.
                                Game.spawnParticle(nameX + 2 << 8, Game.halfHeight + Game.quarterHeight - bannerOffset + 2 << 8, speedX, speedY, 17, 17, size, size, (byte) 30, GameScreens.shadowColor, (byte) 2);
                                Game.spawnParticle(nameX << 8, Game.halfHeight + Game.quarterHeight - bannerOffset << 8, speedX, speedY, 17, 17, size, size, (byte) 30, -1, (byte) 2);
                            }

                            if (labelChars > 0) {
                                paint.setColor(-1);
                                Game.drawShadowedText(canvas, paint, 1, stageSubtitle, bannerSubtitleX, Game.halfHeight - Game.quarterHeight + bannerOffset, 9, labelChars, 2, 2, GameScreens.shadowColor);
                                int speedX = Game.randomRange(256, 1024);
                                int speedY = -Game.randomRange(256, 1024);
                                int size = scaleByWidth(Game.randomRange(1536, 2560));
                                Game.spawnParticle(labelX + 2 << 8, Game.halfHeight - Game.quarterHeight + bannerOffset + 2 << 8, speedX, speedY, 17, 17, size, size, (byte) 30, GameScreens.shadowColor, (byte) 2);
                                Game.spawnParticle(labelX << 8, Game.halfHeight - Game.quarterHeight + bannerOffset << 8, speedX, speedY, 17, 17, size, size, (byte) 30, -1, (byte) 2);
                            }
                        }
                    }

                    Game.drawSpritePair(canvas, -1, 13, 200);
                    break;
                case 23:
                    // Nothing is drawn once messageLine passes the last script line of this stage
                    // and row.
                    if (messageLine < messageScript[stageIndex][GameScreens.selectedCharacter].length) {
                        // The dialogue draws the frozen playfield without bullets or shots, then
                        // the two speaker bands.
                        for (int row = 0; row < Game.screenHeight + tileHeight; row = row + tileHeight) {
                            if ((scrollY >> 8) + row < mapHeight) {
                                Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                            } else {
                                Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                            }
                        }

                        drawItems(canvas);
                        drawObjects(canvas, paint);
                        drawFadeParticles(canvas);
                        drawPlayer(canvas, paint);
                        // Upper band: the stage speaker's portrait on the left and its name from
                        // labelNames.
                        Game.drawAlphaRect(canvas, paint, upperY, Game.screenWidth, upperY + portraitHeight, 0, 128);
                        Game.drawSprite(canvas, portraitSprites[stageIndex], 0, upperY, 1.0F, 1.0F, 255, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 2, labelNames[stageIndex], 1, upperY - 1, 20, -1);
                        Game.drawAlphaRect(canvas, paint, lowerY, Game.screenWidth, lowerY + portraitHeight, 0, 128);
                        // Lower band: the player's portrait aligned to the right edge, using
                        // column 3 of its sprite entry as the offset, and the character name
                        // right-aligned.
                        Game.drawSprite(canvas, GameScreens.selectedCharacter + 196, Game.screenWidth - Game.spriteTables[Main.screenType][GameScreens.selectedCharacter + 196][3], lowerY, 1.0F, 1.0F, 255, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 2, GameScreens.characterNames[GameScreens.selectedCharacter], Game.screenWidth - 1, lowerY - 1, 18, -1);
                        // textProgress grows every drawn frame and reveals two characters per
                        // step. The value 1 marks the first frame of a line for drawWrappedText.
                        ++textProgress;
                        // Column 1 of the line picks the band: 0 upper, 1 lower.
                        if (messageScript[stageIndex][GameScreens.selectedCharacter][messageLine][1] == 0) {
                            // Centres a block of Game.lineCount rows, each fontSizes[..][1] + 1
                            // high, on the band middle. lineCount is read before this frame's
                            // wrapped draw.
                            int textY = upperY + (portraitHeight >> 1) - ((Game.lineCount - 1) * (Game.fontSizes[Main.screenType][1] + 1) >> 1);
                            paint.setColor(-1);
                            Game.drawWrappedText(canvas, paint, new short[]{messageScript[stageIndex][GameScreens.selectedCharacter][messageLine][0]}, Main.texts, Game.halfWidth - Game.sixteenthWidth, textY, Game.halfWidth, 0, Game.fontSizes[Main.screenType][0] + 1, 12, textProgress << 1, GameScreens.shadowColor, textProgress == 1);
                        } else {
                            int textY = lowerY + (portraitHeight >> 1) - ((Game.lineCount - 1) * (Game.fontSizes[Main.screenType][1] + 1) >> 1);
                            paint.setColor(-1);
                            Game.drawWrappedText(canvas, paint, new short[]{messageScript[stageIndex][GameScreens.selectedCharacter][messageLine][0]}, Main.texts, Game.twentyFourthWidth, textY, Game.halfWidth, 0, Game.fontSizes[Main.screenType][0] + 1, 12, textProgress << 1, GameScreens.shadowColor, textProgress == 1);
                        }

                        // While textProgress is below half the line length the first prompt pair
                        // shows; after that the line counts as complete. A 40-character line
                        // completes after 20 frames.
                        if (textProgress < Main.texts[messageScript[stageIndex][GameScreens.selectedCharacter][messageLine][0]].length() >> 1) {
                            Game.drawSpritePair(canvas, 12, 13, 200);
                        } else {
                            Game.drawSpritePair(canvas, 10, 13, 200);
                        }
                    }
                    break;
                case 26: {
                    // Step 0 draws the playfield with the player flying off, then fades the
                    // backdrop bitmap in over the first 30 ticks; stateTimer 15 gives alpha 127.
                    if (resultStep == 0) {
                        for (int row = 0; row < Game.screenHeight + tileHeight; row = row + tileHeight) {
                            if ((scrollY >> 8) + row < mapHeight) {
                                Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                            } else {
                                Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                            }
                        }

                        drawFadeParticles(canvas);
                        drawPlayer(canvas, paint);
                        // drawBackdrop is called without labels here; the labels appear from step
                        // 1.
                        drawBackdrop(paint, false);
                        paint.setColor(-1);
                        paint.setAlpha(Main.stateTimer * 255 / 30);
                        canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
                        paint.setAlpha(255);
                    } else {
                        // Later steps draw the backdrop fully opaque with the sliding result rows.
                        drawBackdrop(paint, true);
                        canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
                    }

                    // Bottom-centre lives and the top high score, as in the play HUD, except that
                    // the last life here blinks every other frame.
                    int panelHeight = Game.spriteTables[Main.screenType][93][3] + 3;
                    int livesHalfWidth = (Game.spriteTables[Main.screenType][96][3] + 2) * 3 >> 1;
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.halfWidth - livesHalfWidth, Game.screenHeight - panelHeight, Game.halfWidth + livesHalfWidth, Game.screenHeight, paint);
                    Game.drawTriangle(canvas, paint, Game.halfWidth - livesHalfWidth, Game.screenHeight - panelHeight, Game.halfWidth - livesHalfWidth, Game.screenHeight, Game.halfWidth - livesHalfWidth - panelHeight, Game.screenHeight - panelHeight);
                    Game.drawTriangle(canvas, paint, Game.halfWidth + livesHalfWidth, Game.screenHeight - panelHeight, Game.halfWidth + livesHalfWidth, Game.screenHeight, Game.halfWidth + livesHalfWidth + panelHeight, Game.screenHeight);
                    paint.setColor(-1);
                    if (lives > 3) {
                        Game.drawSprite(canvas, 96, Game.halfWidth - Game.spriteTables[Main.screenType][96][5], Game.screenHeight - Game.spriteTables[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                        if (blinkTick % 2 == 0) {
                            Game.drawText(canvas, paint, 1, " x " + lives, Game.halfWidth - 1, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                        }
                    } else {
                        int iconX = Game.halfWidth + Game.spriteTables[Main.screenType][96][5] - (Game.spriteTables[Main.screenType][96][3] * lives >> 1);

                        for (int i = 0; i < lives; ++i) {
                            if (i < lives - 1 || blinkTick % 2 == 0) {
                                Game.drawSprite(canvas, 96, iconX, Game.screenHeight - Game.spriteTables[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                            }

                            iconX += Game.spriteTables[Main.screenType][96][3] + 1;
                        }
                    }

                    int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + highScore) >> 1, Game.quarterWidth);
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.halfWidth - textHalfWidth, 0.0F, Game.halfWidth + textHalfWidth, panelHeight, paint);
                    Game.drawTriangle(canvas, paint, Game.halfWidth - textHalfWidth, panelHeight, Game.halfWidth - textHalfWidth, 0, Game.halfWidth - textHalfWidth - panelHeight, 0);
                    Game.drawTriangle(canvas, paint, Game.halfWidth + textHalfWidth, panelHeight, Game.halfWidth + textHalfWidth, 0, Game.halfWidth + textHalfWidth + panelHeight, 0);
                    paint.setColor(-1);
                    Game.drawText(canvas, paint, 0, Main.texts[22] + highScore, Game.halfWidth, panelHeight >> 1, 9, -1);

                    Game.drawSpritePair(canvas, 10, -1, 200);
                    break;
                }
                case 27:
                    // Game over: the frozen playfield with enemies and bullets but no player,
                    // under a translucent full-screen tint.
                    for (int row = 0; row < Game.screenHeight + tileHeight; row = row + tileHeight) {
                        if ((scrollY >> 8) + row < mapHeight) {
                            Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                        } else {
                            Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (scrollY >> 8) % tileHeight), 1.0F, 1.0F, 255, 0);
                        }
                    }

                    drawObjects(canvas, paint);
                    drawFadeParticles(canvas);
                    drawBullets(canvas, paint);
                    Game.drawAlphaRect(canvas, paint, 0, Game.screenWidth, Game.screenHeight, 15658496, 100);
                    // Text 35 types in one character per tick. Its shadow and face then separate
                    // by one pixel every 3 ticks for 9 ticks, and finally stay 3 pixels apart each
                    // way.
                    if (Main.stateTimer < Main.texts[35].length()) {
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.halfWidth, Game.halfHeight, 9, Main.stateTimer);
                    } else if (Main.stateTimer < Main.texts[35].length() + 9) {
                        paint.setColor(-16777216);
                        int offset = (Main.stateTimer - Main.texts[35].length()) / 3;
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.halfWidth + offset, Game.halfHeight + offset, 9, -1);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.halfWidth - offset, Game.halfHeight - offset, 9, -1);
                    } else {
                        paint.setColor(-16777216);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.halfWidth + 3, Game.halfHeight + 3, 9, -1);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.halfWidth - 3, Game.halfHeight - 3, 9, -1);
                    }

                    Game.drawSpritePair(canvas, 12, -1, 200);
                    break;
                default:
                    break;
            }
        }

    }

	// Renders the scrolling gradient backdrop into the cached bitmap, optionally with the label bands on top.
	private static void drawBackdrop(Paint paint, boolean drawLabels) {
		// Built once at screen size. The cached canvas is redrawn in full on every call, so only
		// the allocation is saved.
		if (backBitmap == null) {
			backBitmap = Bitmap.createBitmap(Game.screenWidth, Game.screenHeight, Bitmap.Config.ARGB_8888);
			backCanvas = new Canvas(backBitmap);
		}
		// Vertical gradient over the whole bitmap. The shader is cleared right after, so later
		// fills use plain colours.
		paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, Game.screenHeight, 0xffeeee99, 0xffaaaa55, Shader.TileMode.CLAMP));
		backCanvas.drawRect(0.0F, 0.0F, Game.screenWidth, Game.screenHeight, paint);
		paint.setShader(null);
		// stepHeight must be positive. Zero throws here, and the loops below step by it.
		int offset = Main.frameCount % stepHeight;
		// Left column of triangles scrolling downwards
		for (int y = 0; y < Game.screenHeight + stepHeight; y += stepHeight) {
			// Each triangle's colour is blended by its height: (offset + y) * 255 / (screenHeight
			// + offset) runs from 0 at the top toward 255 near the bottom.
			paint.setColor(Game.blendColor(0xffaaaa55, 0xffeeee99, (offset + y) * 255 / (Game.screenHeight + offset)));
			paint.setAlpha(255);
			Path path = new Path();
			// A right-pointing triangle one stepHeight tall, at a sixteenth of the width. Adding
			// offset moves the column down one pixel per frame, and the pattern repeats every
			// stepHeight.
			path.moveTo(Game.sixteenthWidth, offset - stepHeight + y);
			path.lineTo(Game.sixteenthWidth + stepHeight, offset - (stepHeight >> 1) + y);
			path.lineTo(Game.sixteenthWidth, offset + y);
			backCanvas.drawPath(path, paint);
		}
		// Right column of triangles scrolling upwards
		for (int y = 0; y < Game.screenHeight + stepHeight; y += stepHeight) {
			paint.setColor(Game.blendColor(0xffeeee99, 0xffaaaa55, (offset + y) * 255 / (Game.screenHeight + offset)));
			paint.setAlpha(255);
			Path path = new Path();
			// Mirrored on the right edge and pointing left; subtracting offset moves this column
			// up.
			path.moveTo(Game.screenWidth - Game.sixteenthWidth, Game.screenHeight - y - offset);
			path.lineTo(Game.screenWidth - Game.sixteenthWidth, Game.screenHeight + stepHeight - y - offset);
			path.lineTo(Game.screenWidth - Game.sixteenthWidth - stepHeight, Game.screenHeight + (stepHeight >> 1) - y - offset);
			backCanvas.drawPath(path, paint);
		}
		if (drawLabels) {
			// The label rows sit two grid rows above the middle, then two rows, one row and one
			// row further down.
			int centerY = Game.halfHeight - (gridSize << 1);
			// The subtraction binds before the shift. For example, stateTimer 70 and resultBandHeight 30
			// give min(20, 30) >> 1 = 10, so each band is 20 pixels tall.
			int halfBand = Math.min(Main.stateTimer - 30 >> 1, resultBandHeight) >> 1;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, centerY - halfBand, Game.screenWidth, centerY + halfBand, paint);
			paint.setColor(-1);
			// Heading text 58 types in from stateTimer 30, using the same character-count argument
			// as the game-over text.
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[58], Game.halfWidth, centerY, 9, Main.stateTimer - 30, 1, 1, GameScreens.shadowColor);
			// Kill bonus row, then the no-miss row and the score row, each one gridSize apart.
			// Each value counts down live while updateFrame moves it into score.
			int y1 = centerY + gridSize * 2;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y1 - halfBand, Game.screenWidth, y1 + halfBand, paint);
			paint.setColor(-1);
			// The label moves left and the value moves right by the same cooldown entry. slideOffsets
			// needs at least three entries.
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[59], Game.eighthWidth - slideOffsets[0], y1, 12, -1, 1, 1, GameScreens.shadowColor);
			Game.drawShadowedText(backCanvas, paint, 1, String.valueOf(killBonus), slideOffsets[0] + (Game.screenWidth - Game.eighthWidth), y1, 10, -1, 1, 1, GameScreens.shadowColor);
			int y2 = y1 + gridSize;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y2 - halfBand, Game.screenWidth, y2 + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[60], Game.eighthWidth - slideOffsets[1], y2, 12, -1, 1, 1, GameScreens.shadowColor);
			Game.drawShadowedText(backCanvas, paint, 1, String.valueOf(noMissBonus), slideOffsets[1] + (Game.screenWidth - Game.eighthWidth), y2, 10, -1, 1, 1, GameScreens.shadowColor);
			int y3 = y2 + gridSize;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y3 - halfBand, Game.screenWidth, y3 + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[27], Game.eighthWidth - slideOffsets[2], y3, 12, -1, 1, 1, GameScreens.shadowColor);
			Game.drawShadowedText(backCanvas, paint, 1, String.valueOf(score), slideOffsets[2] + (Game.screenWidth - Game.eighthWidth), y3, 10, -1, 1, 1, GameScreens.shadowColor);
		}
	}

	// Scales a length given for a 240-pixel-wide screen to the current width.
	private static int scaleByWidth(int value) {
		// Multiplying first keeps fractions of 240: width 360 turns 10 into 15, where dividing
		// first would give 10.
		return Game.screenWidth * value / 240;
	}

    /**
     * One update tick. A pending menu is applied first; with a menu open only menu input runs.
     * Otherwise states 21 to 25 run the shared play update (scroll, player, enemies, pools, hits,
     * combo and pause key), 26 and 27 run their own screens, and every tick without a menu then
     * checks extra lives and the high score.
     */
    static void updateFrame() {
		// The shared GameScreens update runs every tick, with or without a menu.
		GameScreens.updateShared();
		if(menuPending) {
			// One-shot flag, so the menu is built only on the first tick after menuPending is set.
			menuPending = false;
			// menuKind 0 here closes the menu, since neither branch below runs.
			menuKind = pendingMenu;
			if(menuKind == 1) {
				pauseMenuRows = new byte[pauseMenuItems.length][];
				pauseMenuRows[0] = pauseMenuItems[0];
				pauseMenuRows[1] = pauseMenuItems[1];
				
				int lastItem;
				// Row 2 is the vibration toggle and is included only when the device can vibrate.
				if(Game.hasVibrator) {
					pauseMenuRows[2] = pauseMenuItems[2];
					lastItem = 3;
				} else {
					lastItem = 2;
				}

				// The last item's slot shifts with hasVibrator. Selection checks use itemCount - 1 for
				// it rather than a fixed index.
				pauseMenuRows[lastItem] = pauseMenuItems[3];
				MenuPanel.open(Main.texts, pauseMenuRows, (byte)-1, GameScreens.slideSpeed, menuCenterY, lastItem + 1, GameScreens.lowerBarTop);
				MenuPanel.mainMenu = true;
				MenuPanel.options[1] = (byte)(SndManager.enabled?1:0);
				if(Game.hasVibrator) {
					MenuPanel.setOption(2, Game.vibrationOn?0:1);
				}
			} else if(menuKind == 2) {
				MenuPanel.open(Main.texts, quitMenuItems, (byte)21, GameScreens.slideSpeed, menuCenterY, quitMenuItems.length, GameScreens.lowerBarTop);
				MenuPanel.mainMenu = false;
			}
		}

		if(menuKind != 0) {
			Main.stateTimer--;
			if(!Game.consumeKey((byte)KeyEvent.KEYCODE_BACK, true) && !Game.checkSoftKeyTouch(1)) {
				MenuPanel.updateMenu();
				if(MenuPanel.selected) {
					switch(menuKind) {
					case 1:
						if(MenuPanel.itemIndex == 0) {
							requestMenu(0);
							Main.gameView.setMode(1);
						}

						// Last menu item, wherever it falls given hasVibrator.
						if(MenuPanel.itemIndex == MenuPanel.itemCount - 1) {
							requestMenu(2);
							Main.gameView.setMode(1);
						}
						break;
					case 2:
						if(MenuPanel.itemIndex == 0) {
							requestMenu(1);
						}

						if(MenuPanel.itemIndex == 1) {
							Main.gameView.setMode(0);
							if(mode == 1) {
								// Rank slots: mode 1 uses selectedStage + 1, mode 2 uses 4, and
								// anything else uses 0.
								insertRank(GameScreens.selectedStage + 1, score);
							} else if(mode == 2) {
								insertRank(4, score);
							} else {
								insertRank(0, score);
							}

							Main.setState(4);
						}
					}
				} else if(MenuPanel.optionChanged) {
					if(MenuPanel.itemIndex == 1) {
						SndManager.enabled = MenuPanel.options[MenuPanel.itemIndex] != 0;
						SndManager.reload();
						SndManager.playBgm((byte)(stageIndex + 1));
					}

					if(Game.hasVibrator) {
						// With hasVibrator, the item at itemCount - 2 is the vibration toggle; option 0
						// means on.
						if(MenuPanel.itemIndex == MenuPanel.itemCount - 2) {
							Game.vibrationOn = MenuPanel.options[MenuPanel.itemCount - 2] == 0;
						}

						if(Game.vibrationOn) {
							Game.vibrate(300);
						}
					}
				}
			} else {
				SndManager.play(2, false);
				requestMenu(0);
				Main.gameView.setMode(1);
			}
		} else {
			// states 26 and 27 are result screens and skip the play-field update
			playField: {
				switch(Main.state) {
				case 21:
				case 22:
				case 24:
				case 25:
					break;
				case 23:
					if(Game.consumeKey((byte)KeyEvent.KEYCODE_SOFT_LEFT, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_CENTER, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_5, true) || Game.checkSoftKeyTouch(0)) {
						if(textProgress > Main.texts[messageScript[stageIndex][GameScreens.selectedCharacter][messageLine][0]].length() >> 1) {
							if(messageLine < messageScript[stageIndex][GameScreens.selectedCharacter].length - 1) {
								textProgress = 0;
								++messageLine;
							} else {
								Main.setState(24);
							}
						} else {
							textProgress = Main.texts[messageScript[stageIndex][GameScreens.selectedCharacter][messageLine][0]].length() >> 1;
						}
					}
					break;
				case 26:
					resultTimer++;
					if(resultStep == 0) {
						animTimer += 170;
						playerVy -= 170;
						if(playerVy < -25600) {
							playerVy = -25600;
						}

						playerY += playerVy;
						if(playerY < -51200) {
							playerY = -51200;
						}

						if(Game.consumeKey((byte)KeyEvent.KEYCODE_SOFT_LEFT, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_CENTER, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_5, true) || Game.checkSoftKeyTouch(0)) {
							Main.stateTimer = 30;
							resultTimer = 30;
						}

						if(resultTimer > 30) {
							resultStep = 1;
							resultTimer = 0;
						}
					} else if(resultStep == 1) {
						if(slideOffsets[0] <= 0) {
							resultStep = 2;
							resultTimer = 0;
						}
					} else if(resultStep == 2) {
						// The kill bonus moves into score at 100 per tick. On skip, or once under
						// 100, the remainder is added, so the total credited always equals the
						// starting amount. Example: 350 adds 100, 100, 100, then 50.
						score += 100;
						killBonus -= 100;
						if(Game.consumeKey((byte)KeyEvent.KEYCODE_SOFT_LEFT, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_CENTER, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_5, true) || Game.checkSoftKeyTouch(0) || killBonus < 100) {
							score += killBonus;
							killBonus = 0;
							resultTimer = 0;
							resultStep = 3;
						}
					} else if(resultStep == 3) {
						// Same transfer as the kill bonus, applied to noMissBonus.
						score += 100;
						noMissBonus -= 100;
						if(Game.consumeKey((byte)KeyEvent.KEYCODE_SOFT_LEFT, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_CENTER, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_5, true) || Game.checkSoftKeyTouch(0) || noMissBonus < 100) {
							score += noMissBonus;
							noMissBonus = 0;
							resultTimer = 0;
							resultStep = 4;
						}
					} else if(resultStep == 4) {
						++resultTimer;
						if(!Game.fadingOut) {
							// The summary stays up for 240 ticks unless confirmed. The route
							// onward is decided once fadeOutDone is set.
							if(Game.consumeKey((byte)KeyEvent.KEYCODE_SOFT_LEFT, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_CENTER, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_5, true) || Game.checkSoftKeyTouch(0) || resultTimer > 240) {
								Game.fadingOut = true;
								Game.fadeFrame = 0;
							}
						} else if(Game.fadeOutDone) {
							if(mode == 1) {
								insertRank(GameScreens.selectedStage + 1, score);
								Main.setState(4);
							} else if(stageIndex >= 2) {
								insertRank(mode == 2?4:0, score);
								Main.setState(mode == 0?15:4);
							} else {
								Main.setState(20);
							}
						}
					}

					if(resultStep > 0) {
						for(int i = 0; i < slideOffsets.length; ++i) {
							if(Main.stateTimer - 30 > i * 5 && slideOffsets[i] > 0) {
								slideOffsets[i] -= (slideOffsets[i] / 10 + 1);
							}
						}
					}
					break playField;
				case 27:
					if(Game.consumeKey((byte)KeyEvent.KEYCODE_SOFT_LEFT, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_CENTER, true) || Game.consumeKey((byte)KeyEvent.KEYCODE_5, true) || Game.checkSoftKeyTouch(0)) {
						if(mode == 1) {
							insertRank(GameScreens.selectedStage + 1, score);
						} else if(mode == 2) {
							insertRank(4, score);
						} else {
							insertRank(0, score);
						}

						Main.setState(4);
					}
					break playField;
				default:
					break playField;
				}

				if(Main.state == 21 || Main.state == 22) {
					// scrollY is in 1/256 px. Scrolling moves scrollSpeed/256 px per tick and stops
					// at the map end minus the visible height.
					scrollY += scrollSpeed;
					if(Main.state == 22 && playerY >> 8 < Game.halfHeight) {
						playerVy = playerSpeeds[0][GameScreens.selectedCharacter] >> 1;
					}

					// State 21 becomes 22 one tileHeight before the scroll end, and only while
					// lives is above zero.
					if(Main.state == 21 && lives > 0 && scrollY > (mapHeight - (Game.screenHeight - tileHeight) - tileHeight << 8)) {
						Main.setState(22);
					}

					if(scrollY > mapHeight - (Game.screenHeight - tileHeight) << 8) {
						scrollY = mapHeight - (Game.screenHeight - tileHeight) << 8;
						if(Main.state == 22) {
							Main.setState(23);
						}
					}
				}

				if(Main.state == 25 && Main.stateTimer == 120) {
					Main.setState(26);
				}

				animTimer += 170;
				if(phase == 5) {
					playerY -= 256;
					if(playerY >> 8 < 240) {
						phase = 0;
						active = true;
						playerAlive = true;
						if(Main.state != 22 && Main.state != 23) {
							combatEnabled = true;
						}
					}
				} else if(phase == 4) {
					if(chargeLoopSound != 0) {
						SndManager.stop(chargeLoopSound);
						chargeLoopSound = 0;
					}

					if(shotLoopSound != 0) {
						SndManager.stop(shotLoopSound);
						shotLoopSound = 0;
					}

					if(Main.state == 21 && animTimer >> 8 < 30) {
						for(int i = 0; i < 24; ++i) {
							if(enemyActive[i] && manhattan(playerX, enemies[i][1], playerY, enemies[i][2]) < animTimer << 5) {
								enemies[i][8] = 0;
							}
						}
					}

					if(lives > 0) {
						// Each phase-4 tick steps noMissBonus down the 5000, 2000, 500, 0 ladder.
						// Any other value is left unchanged.
						if(noMissBonus == 5000) {
							noMissBonus = 2000;
						} else if(noMissBonus == 2000) {
							noMissBonus = 500;
						} else if(noMissBonus == 500) {
							noMissBonus = 0;
						}

						if(animTimer >> 8 >= 20) {
							scoreMultiplier = 100;
							comboTimer = 60;
							phase = 5;
							playerX = 20480;
							playerY = 81920;
						}
					} else if(animTimer >> 8 >= 60) {
						Main.setState(27);
					}
				}

				if(active) {
					if(tapTimer > 0) {
						--tapTimer;
					}

					if(!dragging) {
						if(Game.isTouching(false) || Game.isTouching(true)) {
							int touchX = (int)Game.touchX;
							int touchY = (int)Game.touchY;
							touchAnchorX = (touchX << 8) * 240 / Game.screenWidth;
							touchAnchorY = (touchY << 8) * 320 / Game.screenHeight;
							// Each touch adds 7 and tapTimer decays by 1 per tick. A second touch
							// within 7 ticks pushes it past 7 and sets doubleTapped.
							tapTimer += 7;
							dragging = true;
							if(tapTimer > 7) {
								doubleTapped = true;
							}
						}
					} else if(Game.isTouching(true)) {
						touchTargetX = ((int)Game.touchX << 8) * 240 / Game.screenWidth;
						if(touchTargetX < touchAnchorX + playerSpeeds[1][GameScreens.selectedCharacter]) {
							playerVx = -Math.min(playerSpeeds[1][GameScreens.selectedCharacter], touchAnchorX - touchTargetX);
						} else if(touchTargetX > touchAnchorX - playerSpeeds[1][GameScreens.selectedCharacter]) {
							playerVx = Math.min(playerSpeeds[1][GameScreens.selectedCharacter], touchTargetX - touchAnchorX);
						}

						touchTargetY = ((int)Game.touchY << 8) * 320 / Game.screenHeight;
						if(touchTargetY < touchAnchorY + playerSpeeds[1][GameScreens.selectedCharacter]) {
							playerVy = -Math.min(playerSpeeds[1][GameScreens.selectedCharacter], touchAnchorY - touchTargetY);
						} else if(touchTargetY > touchAnchorY - playerSpeeds[1][GameScreens.selectedCharacter]) {
							playerVy = Math.min(playerSpeeds[1][GameScreens.selectedCharacter], touchTargetY - touchAnchorY);
						}
					} else {
						dragging = false;
						doubleTapped = false;
					}

					if(!dragging) {
						if(Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_RIGHT, false) || Game.consumeKey((byte)KeyEvent.KEYCODE_6, false)) {
							playerVx = playerSpeeds[0][GameScreens.selectedCharacter];
							phase = 2;
						} else if(Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_LEFT, false) || Game.consumeKey((byte)KeyEvent.KEYCODE_4, false)) {
							playerVx = -playerSpeeds[0][GameScreens.selectedCharacter];
							phase = 1;
						} else {
							playerVx = 0;
							phase = 0;
						}

						if(Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_UP, false) || Game.consumeKey((byte)KeyEvent.KEYCODE_2, false)) {
							playerVy = -playerSpeeds[0][GameScreens.selectedCharacter];
						} else if(Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_DOWN, false) || Game.consumeKey((byte)KeyEvent.KEYCODE_8, false)) {
							playerVy = playerSpeeds[0][GameScreens.selectedCharacter];
						} else {
							playerVy = 0;
						}

						if(Game.consumeKey((byte)KeyEvent.KEYCODE_1, false)) {
							playerVy = -playerSpeeds[0][GameScreens.selectedCharacter];
							playerVx = -playerSpeeds[0][GameScreens.selectedCharacter];
							phase = 1;
						} else if(Game.consumeKey((byte)KeyEvent.KEYCODE_3, false)) {
							playerVy = -playerSpeeds[0][GameScreens.selectedCharacter];
							playerVx = playerSpeeds[0][GameScreens.selectedCharacter];
							phase = 2;
						} else if(Game.consumeKey((byte)KeyEvent.KEYCODE_7, false)) {
							playerVy = playerSpeeds[0][GameScreens.selectedCharacter];
							playerVx = -playerSpeeds[0][GameScreens.selectedCharacter];
							phase = 1;
						} else if(Game.consumeKey((byte)KeyEvent.KEYCODE_9, false)) {
							playerVy = playerSpeeds[0][GameScreens.selectedCharacter];
							playerVx = playerSpeeds[0][GameScreens.selectedCharacter];
							phase = 2;
						}
					}

					if(playerVx > 0) {
						phase = 2;
					} else if(playerVx < 0) {
						phase = 1;
					} else {
						phase = 0;
					}

					if(!combatEnabled) {
						if(chargeLoopSound != 0) {
							SndManager.stop(chargeLoopSound);
							chargeLoopSound = 0;
						}

						if(shotLoopSound != 0) {
							SndManager.stop(shotLoopSound);
							shotLoopSound = 0;
						}
					} else if(!Game.consumeKey((byte)KeyEvent.KEYCODE_DPAD_CENTER, false) && !Game.consumeKey((byte)KeyEvent.KEYCODE_5, false) && !doubleTapped || !chargeReady) {
						chargeFireTicks = 0;
						// Fills at 85 per tick, or 340 while chargeReady, up to 46080 (180 in 8.8).
						// From empty at 85 that takes about 542 ticks.
						chargeGauge += chargeReady?340:85;
						if(chargeGauge > 46080) {
							chargeGauge = 46080;
							chargeReady = true;
						}

						if(chargeLoopSound != 0) {
							SndManager.stop(chargeLoopSound);
							chargeLoopSound = 0;
						}

						if(shotLoopSound == 0) {
							shotLoopSound = SndManager.play(8, true);
						}

						// Shots go out every third tick. The pattern depends on characterIndex (0..2)
						// and powerLevel (0..4). Offsets are 8.8 px, and -3072 is 12 px per tick
						// upward.
						if(Main.frameCount % 6 == 0 || Main.frameCount % 6 == 3) {
							switch(characterIndex) {
							case 0:
								switch(powerLevel) {
								case 0:
								case 1:
									spawnShot(0, characterIndex, powerLevel, playerX - 2560, playerY - 3328, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX + 2560, playerY - 3328, 0, -3072);
									break;
								case 2:
								case 3:
									spawnShot(0, characterIndex, powerLevel - 1, playerX - 4096, playerY - 3328, 0, -3072);
									spawnShot(0, characterIndex, powerLevel - 1, playerX + 4096, playerY - 3328, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX, playerY - 4096, 0, -3072);
									break;
								case 4:
									spawnShot(0, characterIndex, powerLevel - 2, playerX - 6656, playerY - 3328, 0, -3072);
									spawnShot(0, characterIndex, powerLevel - 2, playerX + 6656, playerY - 3328, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX - 2560, playerY - 4096, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX + 2560, playerY - 4096, 0, -3072);
								}
								break;
							case 1:
								switch(powerLevel) {
								case 0:
								case 1:
									spawnShot(0, characterIndex, powerLevel, playerX - 3840, playerY - 3328, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX + 3840, playerY - 3328, 0, -3072);
									break;
								case 2:
								case 3:
									spawnShot(0, characterIndex, powerLevel, playerX - 5120, playerY - 3328, -256, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX + 5120, playerY - 3328, 256, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX, playerY - 4352, 0, -3072);
									break;
								case 4:
									spawnShot(0, characterIndex, powerLevel - 1, playerX - 7680, playerY - 3328, -512, -3072);
									spawnShot(0, characterIndex, powerLevel - 1, playerX + 7680, playerY - 3328, 512, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX - 3840, playerY - 4352, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX + 3840, playerY - 4352, 0, -3072);
								}
								break;
							case 2:
								switch(powerLevel) {
								case 0:
								case 1:
								case 2:
								case 3:
									spawnShot(0, characterIndex, powerLevel, playerX - 2048, playerY - 5120, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX + 2048, playerY - 5120, 0, -3072);
									break;
								case 4:
									spawnShot(0, characterIndex, powerLevel - 1, playerX - 3328, playerY - 5120, 0, -3072);
									spawnShot(0, characterIndex, powerLevel - 1, playerX + 3328, playerY - 5120, 0, -3072);
									spawnShot(0, characterIndex, powerLevel, playerX, playerY - 6656, 0, -3072);
								}
							}
						}
					} else {
						if(shotLoopSound != 0) {
							SndManager.stop(shotLoopSound);
							shotLoopSound = 0;
						}

						if(characterIndex == 1 && chargeLoopSound == 0) {
							chargeLoopSound = SndManager.play(10, true);
						}

						// While firing, movement is halved and chargeGauge drains by 255 per tick; a
						// full bar lasts about 181 ticks. On empty, chargeReady and doubleTapped reset.
						phase = 3;
						playerVx >>= 1;
						playerVy >>= 1;
						++chargeFireTicks;
						chargeGauge -= 255;
						if(chargeGauge < 0) {
							chargeGauge = 0;
							chargeFireTicks = 0;
							chargeReady = false;
							doubleTapped = false;
						}

						// chargeFireTicks is 1 only on the first firing tick, so this spawn happens
						// once per burst.
						if(chargeFireTicks == 1) {
							spawnShot(1, characterIndex, powerLevel, playerX, playerY, 0, 0);
						}

						chargeReleased = true;
					}

					prevPlayerX = playerX;
					prevPlayerY = playerY;
					playerX += playerVx;
					playerY += playerVy;
					if(dragging) {
						touchAnchorX += playerVx;
						touchAnchorY += playerVy;
					}

					if(playerX < 2048) {
						playerX = 2048;
					}

					if(playerX > 59392) {
						playerX = 59392;
					}

					if(playerY < 4096) {
						playerY = 4096;
					}

					if(playerY > 77824) {
						playerY = 77824;
					}

					if(chargeGauge == 46080) {
						int dx = (playerX - prevPlayerX >> 8);
						int dy = (playerY - prevPlayerY >> 8);
						int steps = (Math.abs(dx) + Math.abs(dy) >> 3);
						if(phase != 0 && steps != 0) {
							dx /= steps;
							dy /= steps;

							for(int step = 0; step < steps; ++step) {
								addParticle(prevPlayerX + step * dx, prevPlayerY + step * dy, 250 - Game.randomInt(500), 250 - Game.randomInt(500), 200, GameScreens.selectedCharacter + 205);
							}
						} else if(Main.frameCount % 6 == 0) {
							addParticle(playerX, playerY, 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, GameScreens.selectedCharacter + 205);
						}
					}

					if(GameScreens.cheatUnlocked) {
						if(Game.consumeKey((byte)KeyEvent.KEYCODE_0, true) || Game.isTouchInside(Game.screenWidth - Game.softKeyMarginX, 0, Game.screenWidth, Game.eighthHeight, true, false)) {
							// These wrap ranges match the powerLevel and characterIndex cases in the shot
							// patterns.
							powerLevel = (powerLevel + 1) % 5;
							chargeFireTicks = 0;
						}

						if(Game.consumeKey((byte)KeyEvent.KEYCODE_SOFT_LEFT, true) || Game.checkSoftKeyTouch(0)) {
							characterIndex = (characterIndex + 1) % 3;
							chargeFireTicks = 0;
						}

						if(Game.consumeKey((byte)KeyEvent.KEYCODE_STAR, true) || Game.isTouchInside(0, 0, Game.softKeyMarginX, Game.eighthHeight, true, false)) {
							Main.setState(26);
						}
					}
				}

				updateEnemies();

				for(int i = 0; i < 32; ++i) {
					if(sparkActive[i]) {
						if(sparks[i][8] > 0) {
							--sparks[i][8];
						} else {
							sparks[i][6] = sparks[i][5] - (sparks[i][5] * sparks[i][4] / 20);
							if(sparks[i][9] == 0) {
								int red = 255 - (sparks[i][4] * 200 / 20);
								int green = 255 - (sparks[i][4] * 250 / 20);
								int blue = 200 - (sparks[i][4] * 190 / 20);
								sparks[i][7] = 0xff000000 | red << 16 | green << 8 | blue;
							}

							sparks[i][0] += sparks[i][2];
							sparks[i][1] += sparks[i][3];
							++sparks[i][4];
							if(sparks[i][4] >= 20) {
								sparkActive[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 16; ++i) {
					if(fadeParticleActive[i]) {
						fadeParticles[i][0] += fadeParticles[i][2];
						fadeParticles[i][1] += fadeParticles[i][3];
						fadeParticles[i][5] -= 10;
						if(fadeParticles[i][5] < 10) {
							fadeParticleActive[i] = false;
						}
					}
				}

				for(int i = 0; i < 24; ++i) {
					if(scorePopupActive[i]) {
						scorePopups[i][0] += 80;
						scorePopups[i][1] -= 80;
						scorePopups[i][2]++;
						if(scorePopups[i][2] >= 10) {
							scorePopups[i][4] -= 25;
							if(scorePopups[i][4] < 5) {
								scorePopupActive[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 3; ++i) {
					if(itemActive[i]) {
						if(items[i][5] == 0) {
							if(items[i][6]++ > 20) {
								items[i][6] = 0;
							}

							items[i][0] += items[i][2];
							items[i][1] += items[i][3];
							if(items[i][0] > 59392) {
								items[i][0] = 59392;
								items[i][2] = -items[i][2];
							} else if(items[i][0] < 2048) {
								items[i][0] = 2048;
								items[i][2] = -items[i][2];
							} else if(items[i][1] > 77824) {
								items[i][1] = 77824;
								items[i][3] = -items[i][3];
							} else if(items[i][1] < 4096) {
								items[i][1] = 4096;
								items[i][3] = -items[i][3];
							}

							if(phase < 4 && items[i][0] - playerX < 12288 && items[i][0] - playerX > -12288 && items[i][1] - playerY < 12288 && items[i][1] - playerY > -12288) {
								items[i][5] = 1;
								items[i][6] = 0;
							}
						} else if(items[i][5] == 1) {
							++items[i][6];
							items[i][0] += playerX - items[i][0] >> 6 - items[i][6];
							items[i][1] += playerY - items[i][1] >> 6 - items[i][6];
							if(phase == 4) {
								items[i][5] = 0;
								items[i][6] = 0;
							} else if(items[i][6] == 5) {
								if(items[i][4] == itemTypeLife) {
									SndManager.play(12, false);
									++lives;
								} else if(items[i][4] == itemTypePower) {
									SndManager.play(11, false);
									++powerLevel;
									// At the coin cap, a further pickup scores 1000 instead, and
									// the burst's type becomes itemTypeScore.
									if(powerLevel > 4) {
										powerLevel = 4;
										score += 1000;
										items[i][4] = itemTypeScore;
									}
								}

								items[i][5] = 2;
								items[i][6] = 0;
							}
						} else if(items[i][5] == 2) {
							items[i][1] -= 64;
							if(items[i][6]++ > 60) {
								itemActive[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 50; ++i) {
					if(shotActive[i]) {
						if(shots[i][7] == 0) {
							shots[i][2] += shots[i][4];
							shots[i][1] += shots[i][3];
							if(shots[i][2] < 0) {
								shotActive[i] = false;
							}
						} else if(shots[i][7] == 1) {
							++shots[i][5];
							if(chargeFireTicks != 0 && phase != 5) {
								if(shots[i][0] == 2 || shots[i][0] == 1) {
									shots[i][1] = playerX;
									shots[i][4] += 256;
									shots[i][2] -= shots[i][4];
									if(shots[i][2] < 0) {
										shots[i][2] = 0;
									}
								}
							} else {
								shotActive[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 128; ++i) {
					if(bulletActive[i]) {
						++bullets[i][5];
						if(!bulletCancelled[i]) {
							bullets[i][1] += bullets[i][3];
							bullets[i][2] += bullets[i][4];
							// Moving particles are freed past 0..320 px vertically or -32..272 px
							// horizontally. Fixed ones are freed after exactly bulletSize ticks.
							if(bullets[i][2] >> 8 < 0 || bullets[i][2] >> 8 > 320 || bullets[i][1] >> 8 < -32 || bullets[i][1] >> 8 > 272) {
								bulletActive[i] = false;
							}
						} else if(bullets[i][5] == bulletSize) {
							bulletActive[i] = false;
						}
					}
				}

				checkHits();
				++comboTimer;
				// After 60 ticks, scoreMultiplier decays by 1 per tick and never drops below 100.
				// peakMultiplier keeps the peak.
				if(comboTimer > 60) {
					if(scoreMultiplier > 100) {
						--scoreMultiplier;
					}

					if(scoreMultiplier < 100) {
						scoreMultiplier = 100;
					}

					if(scoreMultiplier > peakMultiplier) {
						peakMultiplier = scoreMultiplier;
					}
				}

				if(Game.consumeKey((byte)KeyEvent.KEYCODE_BACK, true) || Game.checkTouchRelease()) {
					SndManager.play(2, false);
					if(chargeLoopSound != 0) {
						SndManager.stop(chargeLoopSound);
						chargeLoopSound = 0;
					}

					if(shotLoopSound != 0) {
						SndManager.stop(shotLoopSound);
						shotLoopSound = 0;
					}

					requestMenu(1);
				}
			}

			if(bonusIndex < bonusThresholds.length && score > bonusThresholds[bonusIndex]) {
				SndManager.play(12, false);
				lives = Math.min(99, lives + 1);
				++bonusIndex;
				blinkTick = 60;
			}

			if(blinkTick > 0) {
				--blinkTick;
			}

			// highScore keeps the highest score seen.
			if(score > highScore) {
				highScore = score;
			}
		}
    }

    // =========================================================================
    // Ranking
    // =========================================================================

    /**
     * Inserts a new ranked entry into the score table at the position given
     * by the number of entries with a higher score. Shifts lower entries down.
     *
     * @param column  score table column
     * @param score   the score value to insert
     */
    private static void insertRank(int column, int score) {
        int[] shiftScores = new int[3];
        int[] shiftCharacters = new int[3];
        String[] shiftLabels = new String[3];
        for (int i = 0; i < 3; i++) {
            shiftScores[i] = GameScreens.levelScores[column][i];
            shiftCharacters[i] = GameScreens.levelCharacters[column][i];
            shiftLabels[i] = GameScreens.levelLabels[column][i];
        }

        // The new entry goes below every entry that beats it
        int position = 0;
        for (int i = 0; i < 3; i++) {
            if (GameScreens.levelScores[column][i] > score) {
                position++;
            }
        }

        insertMode = false;
        if (position < 3) {
            insertMode = true;
            insertRow = position;
            // Mode 0 gives base 0, mode 2 gives 4, and any other mode gives stageIndex + 1, so
            // element 0 gets 1.
            if (mode == 0) {
                rankColumn = 0;
            } else if(mode == 2 ){
                rankColumn = 4;
            } else {
                rankColumn = stageIndex + 1;
            }
            GameScreens.levelScores[column][position] = score;
            GameScreens.levelCharacters[column][position] = GameScreens.selectedCharacter;
            GameScreens.levelLabels[column][position] = GameScreens.paddedCharacterNames[GameScreens.selectedCharacter];

            for (int i = position + 1; i < 3; i++) {
                GameScreens.levelScores[column][i] = shiftScores[i - 1];
                GameScreens.levelCharacters[column][i] = shiftCharacters[i - 1];
                GameScreens.levelLabels[column][i] = shiftLabels[i - 1];
            }
        }

        Main.preferences.save(2);
    }

    // =========================================================================
    // Life spawning
    // =========================================================================

    /**
     * Spawns a trail entry at the given position if a free slot exists.
     *
     * @param subX  sub-pixel x position (fixed-point)
     * @param subY  sub-pixel y position (fixed-point)
     * @param points score shown by the entry
     */

    private static void addScorePopup(int subX, int subY, int points) {
        for (int i = 0; i < 24; i++) {
            if (!scorePopupActive[i]) {
                scorePopups[i][0] = subX;
                scorePopups[i][1] = subY;
                scorePopups[i][2] = 1;
                scorePopups[i][3] = points;
                scorePopups[i][4] = 0xFF;
                scorePopupActive[i] = true;
                return;
            }
        }
    }

    /**
     * Spawns a particle with velocity, alpha and sprite at the given position.
     *
     * @param subX     sub-pixel x position
     * @param subY     sub-pixel y position
     * @param vx       x velocity
     * @param vy       y velocity
     * @param alpha    alpha used when drawing
     * @param spriteId sprite drawn for the particle
     */
    private static void addParticle(int subX, int subY, int vx, int vy, int alpha, int spriteId) {
        for (int i = 0; i < 16; i++) {
            if (!fadeParticleActive[i]) {
                fadeParticles[i][0] = subX;
                fadeParticles[i][1] = subY;
                fadeParticles[i][2] = vx;
                fadeParticles[i][3] = vy;
                fadeParticles[i][5] = alpha;
                fadeParticles[i][4] = spriteId;
                fadeParticleActive[i] = true;
                break;
            }
        }
    }

    /**
     * Spawns a sprite-based particle.
     *
     * @param subX     sub-pixel x position
     * @param subY     sub-pixel y position
     * @param velX     x velocity (integer units, shifted to sub-pixel internally)
     * @param velY     y velocity (integer units, shifted to sub-pixel internally)
     * @param size     starting size
     * @param delay    countdown before the particle moves and is drawn
     * @param type     particle type; type 1 starts at half size and keeps a fixed colour
     */
    private static void addSpark(int subX, int subY, int velX, int velY,
                                   int size, int delay, int type) {
        for (int i = 0; i < 32; i++) {
            if (!sparkActive[i]) {
                sparks[i][0] = subX;
                sparks[i][1] = subY;
                sparks[i][2] = velX << 8;
                sparks[i][3] = velY << 8;
                sparks[i][5] = size;
                sparks[i][6] = size;
                sparks[i][4] = 1;
                sparks[i][7] = -18;
                sparks[i][8] = delay;
                sparks[i][9] = type;

                // Type 1 keeps the full size in slot 5 but halves slot 6, so 30 gives 15. Its
                // slot 7 value equals -18 << 16, which is -1179648.
                if (type == 1) {
                    sparks[i][7] = 0xFFEE0000;
                    sparks[i][6] = size >> 1;
                }
                sparkActive[i] = true;
                break;
            }
        }
    }

    // =========================================================================
    // Rendering
    // =========================================================================

    /**
     * Draws all active particles onto the game canvas.
     *
     * @param canvas canvas to draw on
     */
    private static void drawFadeParticles(Canvas canvas) {
        for (int i = 0; i < 16; i++) {
            if (fadeParticleActive[i]) {
                int screenX = scaleByWidth(fadeParticles[i][0] >> 8);
                int screenY = scaleToScreen(fadeParticles[i][1] >> 8);
                Game.drawSprite(canvas, fadeParticles[i][4], screenX, screenY, 1.0f, 1.0f, fadeParticles[i][5], 0);
            }
        }
    }

    /**
     * Draws the current effect at the snake position.
     * Effect 4 is a burst of expanding shapes; the others draw snake sprites.
     *
     * @param canvas canvas to draw on
     * @param paint  paint used for drawing
     */
    private static void drawPlayer(Canvas canvas, Paint paint) {
        int originX = scaleByWidth(playerX >> 8);
        int originY = scaleToScreen(playerY >> 8);
        // animTimer is fixed point as well. Its integer part drives every animation step below.
        int frame   = animTimer >> 8;

        switch (phase) {
            case 0: {
                // playerSpriteBase has three entries, so GameScreens.selectedCharacter must stay in 0..2.
                Game.drawSprite(canvas, playerSpriteBase[GameScreens.selectedCharacter], originX, originY, 1.0f, 1.0f, 255, 0);
                int lineBase = playerSpriteBase[GameScreens.selectedCharacter] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                int mirrorBase = playerSpriteBase[GameScreens.selectedCharacter] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 1: {
                Game.drawSprite(canvas, playerSpriteBase[GameScreens.selectedCharacter] + 1, originX, originY, 1.0f, 1.0f, 255, 1);
                int lineBase = playerSpriteBase[GameScreens.selectedCharacter] + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 2: {
                Game.drawSprite(canvas, playerSpriteBase[GameScreens.selectedCharacter] + 1, originX, originY, 1.0f, 1.0f, 255, 0);
                int lineBase = playerSpriteBase[GameScreens.selectedCharacter] + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                break;
            }
            case 3: {
                Game.drawSprite(canvas, playerSpriteBase[GameScreens.selectedCharacter] + 2, originX, originY, 1.0f, 1.0f, 255, 0);
                int lineBase = playerSpriteBase[GameScreens.selectedCharacter] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                int mirrorBase = playerSpriteBase[GameScreens.selectedCharacter] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 4: {
                if (frame < 10) {
                    paint.setColor(palette[characterIndex][1]);
                    paint.setAlpha(255 - (frame * 0xFF / 10));
                    paint.setStrokeWidth((25.0f - (frame * 25 / 10)) * Game.layoutScale);
                    int ringSize;
                    Game.drawRectStroke(canvas, paint, originX, originY, ringSize = scaleByWidth(frame * 24), ringSize);
                    paint.setAlpha(0xFF);

                    if (frame < 5) {
                        paint.setColor(palette[characterIndex][2]);
                        int outerSize;
                        Game.fillRect(canvas, paint, originX, originY, outerSize = scaleByWidth(frame << 2), outerSize);
                        paint.setColor(palette[characterIndex][(characterIndex == 2) ? 1 : 0]);
                        int innerSize;
                        Game.fillRect(canvas, paint, originX, originY, innerSize = scaleByWidth(frame * 3), innerSize);
                    } else {
                        paint.setColor(palette[characterIndex][2]);
                        int outerSize;
                        Game.fillRect(canvas, paint, originX, originY, outerSize = scaleByWidth((10 - frame) << 1), outerSize);
                        Game.fillRect(canvas, paint, originX, originY, scaleByWidth((frame - 4) * 40), scaleToScreen(((10 - frame) << 1) - 3));
                        paint.setColor(palette[characterIndex][(characterIndex == 2) ? 1 : 0]);
                        int innerSize;
                        Game.fillRect(canvas, paint, originX, originY, innerSize = scaleByWidth((10 - frame) * 3), innerSize);
                        Game.fillRect(canvas, paint, originX, originY, scaleByWidth((frame - 4) << 5), scaleToScreen((10 - frame) << 1));
                    }

                    paint.setColor(Color.RED);
                    paint.setStrokeWidth(1.0f);
                    for (int i = 0; i < cubeCount; i++) {
                        Game.fillRect(canvas, paint,
                                originX + scaleByWidth((frame >> 1) * cubeOffsets[i][0]),
                                originY + scaleToScreen((frame >> 1) * cubeOffsets[i][1]),
                                scaleByWidth((10 - frame << 1) / cubeOffsets[i][2]),
                                scaleToScreen((10 - frame << 1) / cubeOffsets[i][2]));
                    }
                }
                break;
            }
            case 5: {
                if ((Main.frameCount % 8) < 6) {
                    Game.drawSprite(canvas, playerSpriteBase[GameScreens.selectedCharacter], originX, originY, 1.0f, 1.0f, 255, 0);
                    int lineBase = playerSpriteBase[GameScreens.selectedCharacter] + 8 + 3;
                    Game.drawSprite(canvas, (frame / 2) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                    int mirrorBase = playerSpriteBase[GameScreens.selectedCharacter] + 8 + 3;
                    Game.drawSprite(canvas, (frame / 2) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                }
                break;
            }
        }
    }

    /** Scales a vertical coordinate from the 320-unit design height to the screen. */
    private static int scaleToScreen(int value) {
        return Game.screenHeight * value / 320;
    }

    private static void updateEnemies() {
        // -1 means no candidate. If no active slot has objectHittable set, all three stay -1 after the
        // loop, so readers must check for -1 before indexing enemies.
        BackdropPainter.nearestEnemySlot = -1;
        BackdropPainter.lowestEnemySlot = -1;
        BackdropPainter.targetIndex = -1;
        int i = 0;
        // The slot count is fixed at 24, so enemies, enemyActive, aimAngle and objectHittable must each
        // have at least 24 entries.
        while (i < 24) {
            if (BackdropPainter.enemyActive[i]) {
                BackdropPainter.enemies[i][7] = BackdropPainter.enemies[i][7] + 1;
                switch (BackdropPainter.enemies[i][0]) {
                    case 0:
                    case 1:
                    case 4:
                    case 9:
                    case 18:
                        if (BackdropPainter.enemies[i][5] == 0) {
                            if (BackdropPainter.enemies[i][7] % 6 == 0) {
                                BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] - 341;
                            }
                            if (BackdropPainter.enemies[i][4] >> 8 < 2) {
                                BackdropPainter.enemies[i][6] = 1;
                                BackdropPainter.enemies[i][3] = 0;
                                BackdropPainter.enemies[i][4] = 0;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            if (BackdropPainter.enemies[i][0] == 4 || BackdropPainter.enemies[i][0] == 9 || BackdropPainter.enemies[i][0] == 18) {
                                if (BackdropPainter.enemies[i][7] == 1 || BackdropPainter.enemies[i][7] == 33) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                                }
                                if (BackdropPainter.enemies[i][7] == 3 || BackdropPainter.enemies[i][7] == 6 || BackdropPainter.enemies[i][7] == 9 || BackdropPainter.enemies[i][7] == 33 || BackdropPainter.enemies[i][7] == 36 || BackdropPainter.enemies[i][7] == 39) {
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] + 12.0d);
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] - 12.0d);
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                }
                            } else if (BackdropPainter.enemies[i][7] == 20 || BackdropPainter.enemies[i][7] == 23 || BackdropPainter.enemies[i][7] == 26) {
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, true, 0.0d);
                            }
                            if (BackdropPainter.enemies[i][7] == 48) {
                                if (BackdropPainter.enemies[i][0] == 1) {
                                    BackdropPainter.enemies[i][7] = 0;
                                } else {
                                    BackdropPainter.enemies[i][6] = 2;
                                }
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 2) {
                            if (BackdropPainter.enemies[i][7] % 6 == 0) {
                                BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] - 682;
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + (i % 2 == 0 ? 341 : -341);
                            }
                            if (BackdropPainter.enemies[i][2] >> 8 < -32) {
                                BackdropPainter.enemyActive[i] = false;
                                break;
                            }
                        }
                        break;
                    case 2:
                    case 15:
                        if (BackdropPainter.enemies[i][4] < 0 && BackdropPainter.enemies[i][7] % 6 == 0) {
                            BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] + 170;
                        }
                        if (BackdropPainter.enemies[i][7] == 24) {
                            spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1705, true, 0.0d);
                        }
                        if (BackdropPainter.enemies[i][3] > 0 && BackdropPainter.enemies[i][1] >> 8 > 272) {
                            BackdropPainter.enemyActive[i] = false;
                        }
                        if (BackdropPainter.enemies[i][3] < 0 && BackdropPainter.enemies[i][1] >> 8 < -32) {
                            BackdropPainter.enemyActive[i] = false;
                            break;
                        }
                        break;
                    case 3:
                    case 16:
                        if (BackdropPainter.enemies[i][7] % 30 == 0) {
                            int angle = 0;
                            while (angle < 360) {
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) angle);
                                angle += 30;
                            }
                            break;
                        }
                        break;
                    case 5:
                        if (BackdropPainter.enemies[i][5] == 0) {
                            BackdropPainter.enemies[i][9] = 121;
                            if (Main.state == 23) {
                                BackdropPainter.enemies[i][4] = 0;
                            }
                            if (Main.state == 24) {
                                BackdropPainter.enemies[i][6] = 1;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            BackdropPainter.enemies[i][9] = 122;
                            if (BackdropPainter.enemies[i][7] < 10 || BackdropPainter.enemies[i][1] >> 8 < 80) {
                                if (BackdropPainter.enemies[i][3] < 341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 42;
                                }
                            } else if (BackdropPainter.enemies[i][1] >> 8 > 160 && BackdropPainter.enemies[i][3] > -341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 42;
                            }
                            if (BackdropPainter.enemies[i][7] % 180 < 90) {
                                if (BackdropPainter.enemies[i][7] % 30 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else if (BackdropPainter.enemies[i][7] % 30 < 10) {
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1705, true, 0.0d);
                            }
                            if (BackdropPainter.enemies[i][8] < (BackdropPainter.barMax / 3) * 2) {
                                BackdropPainter.enemies[i][6] = 2;
                                startExplosionShake();
                                // The score is the enemyTypeTable column 5 value scaled by scoreMultiplier as
                                // a percentage, truncated. For example, 500 * 120 / 100 = 600.
                                int points = (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][5] * BackdropPainter.scoreMultiplier) / 100;
                                BackdropPainter.score += points;
                                addScorePopup(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], points);
                            }
                            BackdropPainter.enemies[i][11] = BackdropPainter.enemies[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.enemies[i][5] == 2 || BackdropPainter.enemies[i][5] == 4) {
                            BackdropPainter.enemies[i][9] = 123;
                            addSpark(BackdropPainter.enemies[i][1] + (1000 - Game.randomInt(2000)), BackdropPainter.enemies[i][2] + (1000 - Game.randomInt(2000)), 1 - Game.randomInt(2), 1 - Game.randomInt(2), Game.randomRange(BackdropPainter.tinyMin, BackdropPainter.tinyMax), 1, 1);
                            if (BackdropPainter.enemies[i][7] == 1) {
                                SndManager.play(5, false);
                            }
                            if (BackdropPainter.enemies[i][7] > 30) {
                                BackdropPainter.enemies[i][6] = BackdropPainter.enemies[i][6] + 1;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 3) {
                            BackdropPainter.enemies[i][9] = 122;
                            if (BackdropPainter.enemies[i][1] >> 8 < 80) {
                                if (BackdropPainter.enemies[i][3] < 341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 42;
                                }
                            } else if (BackdropPainter.enemies[i][1] >> 8 > 160 && BackdropPainter.enemies[i][3] > -341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 42;
                            }
                            if (BackdropPainter.enemies[i][7] % 180 < 90) {
                                if (BackdropPainter.enemies[i][7] % 15 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.enemies[i][7] + angle));
                                        angle += 30;
                                    }
                                }
                            } else if (BackdropPainter.enemies[i][7] % 20 < 10) {
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1705, true, 0.0d);
                            }
                            if (BackdropPainter.enemies[i][8] < BackdropPainter.barMax / 3) {
                                BackdropPainter.enemies[i][6] = 4;
                                startExplosionShake();
                                int points = (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][5] * BackdropPainter.scoreMultiplier) / 100;
                                BackdropPainter.score += points;
                                addScorePopup(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], points);
                            }
                            BackdropPainter.enemies[i][11] = BackdropPainter.enemies[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.enemies[i][5] == 5) {
                            BackdropPainter.enemies[i][9] = 123;
                            BackdropPainter.enemies[i][4] = 0;
                            BackdropPainter.enemies[i][3] = 0;
                            if (BackdropPainter.enemies[i][7] % 10 == 0) {
                                int angle = 0;
                                while (angle < 360) {
                                    spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1193, false, (double) (BackdropPainter.enemies[i][7] + angle));
                                    angle += 24;
                                }
                                break;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        if (BackdropPainter.enemies[i][5] == 0) {
                            if (BackdropPainter.enemies[i][7] % 32 == 0 && BackdropPainter.enemies[i][2] >> 8 < Game.fireLineY) {
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, true, 0.0d);
                            }
                            if (BackdropPainter.enemies[i][2] >> 8 > 320) {
                                BackdropPainter.enemyActive[i] = false;
                            }
                        }
                        break;
                    case 8:
                        if (BackdropPainter.enemies[i][7] % 10 == 0) {
                            spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, true, 32.0d);
                        }
                        if (BackdropPainter.enemies[i][7] % 10 == 5) {
                            spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, true, -32.0d);
                        }
                        if (BackdropPainter.enemies[i][7] == 1) {
                            BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                        }
                        if (BackdropPainter.enemies[i][7] > 1 && BackdropPainter.enemies[i][7] < 10 && BackdropPainter.enemies[i][7] % 2 == 0) {
                            spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (BackdropPainter.aimAngle[i] - 10.0d) + ((double) ((BackdropPainter.enemies[i][7] % 10) << 1)));
                        }
                        if (BackdropPainter.enemies[i][7] > 30 && BackdropPainter.enemies[i][7] < 40 && BackdropPainter.enemies[i][7] % 2 == 0) {
                            spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (BackdropPainter.aimAngle[i] + 10.0d) - ((double) ((BackdropPainter.enemies[i][7] % 10) << 1)));
                        }
                        if (BackdropPainter.enemies[i][7] > 60) {
                            BackdropPainter.enemies[i][7] = 0;
                            break;
                        }
                        break;
                    case 10:
                        if (BackdropPainter.enemies[i][7] % 6 == 0 && BackdropPainter.enemies[i][3] != 0) {
                            if (BackdropPainter.enemies[i][3] > 0) {
                                if (BackdropPainter.enemies[i][3] < 85) {
                                    BackdropPainter.enemies[i][3] = 0;
                                } else {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 85;
                                }
                            } else if (BackdropPainter.enemies[i][3] < 0) {
                                if (BackdropPainter.enemies[i][3] > -85) {
                                    BackdropPainter.enemies[i][3] = 0;
                                } else {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 85;
                                }
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 0) {
                            BackdropPainter.enemies[i][9] = 140;
                            if (BackdropPainter.enemies[i][2] - 341 < BackdropPainter.playerY) {
                                BackdropPainter.enemies[i][6] = 1;
                                BackdropPainter.enemies[i][9] = 141;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            // At ticks 3 and 12 the slot turns toward the player's side and fires
                            // from 1705 units above its own y, without the enemyTypeTable centre
                            // offset.
                            if (BackdropPainter.enemies[i][7] == 3 || BackdropPainter.enemies[i][7] == 12) {
                                if (BackdropPainter.enemies[i][1] > BackdropPainter.playerX) {
                                    BackdropPainter.enemies[i][11] = 1;
                                } else {
                                    BackdropPainter.enemies[i][11] = 0;
                                }
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] - 1705, 682, true, 0.0d);
                            }
                            if (BackdropPainter.enemies[i][7] == 30) {
                                BackdropPainter.enemies[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 2) {
                            BackdropPainter.enemies[i][9] = 140;
                            if (BackdropPainter.enemies[i][7] % 8 == 0) {
                                BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] - 341;
                            }
                        }
                        if (BackdropPainter.enemies[i][2] >> 8 < -32) {
                            BackdropPainter.enemyActive[i] = false;
                            break;
                        }
                        break;
                    case 11:
                        if (BackdropPainter.enemies[i][5] == 0) {
                            BackdropPainter.enemies[i][9] = 150;
                            if (Main.state == 23) {
                                BackdropPainter.enemies[i][4] = 0;
                            }
                            if (Main.state == 24) {
                                BackdropPainter.enemies[i][6] = 1;
                                BackdropPainter.enemies[i][9] = 151;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            // This runs on the first tick of state 1 only. It spawns two type 12
                            // objects with -170 and 170, which later lock onto the slot at
                            // bossSlot.
                            if (BackdropPainter.enemies[i][7] == 1) {
                                spawnEnemy(12, BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], -170, 0, 0);
                                spawnEnemy(12, BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], 170, 0, 0);
                            }
                            if (BackdropPainter.enemies[i][7] == 50) {
                                BackdropPainter.enemies[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 2) {
                            BackdropPainter.enemies[i][9] = 151;
                            if (BackdropPainter.enemies[i][7] < 10 || BackdropPainter.enemies[i][1] >> 8 < 80) {
                                if (BackdropPainter.enemies[i][3] < 341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 42;
                                }
                            } else if (BackdropPainter.enemies[i][1] >> 8 > 160 && BackdropPainter.enemies[i][3] > -341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 42;
                            }
                            if (BackdropPainter.enemies[i][7] % 180 < 90) {
                                if (BackdropPainter.enemies[i][7] % 30 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else {
                                if (BackdropPainter.enemies[i][7] % 180 == 90) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] + 40.0d;
                                }
                                if (BackdropPainter.enemies[i][7] % 20 == 0) {
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] + 24.0d);
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] - 24.0d);
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] - 20.0d;
                                }
                            }
                            if (BackdropPainter.enemies[i][8] < (BackdropPainter.barMax / 3) * 2) {
                                BackdropPainter.enemies[i][6] = 3;
                                startExplosionShake();
                                int points = (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][5] * BackdropPainter.scoreMultiplier) / 100;
                                BackdropPainter.score += points;
                                addScorePopup(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], points);
                            }
                            BackdropPainter.enemies[i][11] = BackdropPainter.enemies[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.enemies[i][5] == 3 || BackdropPainter.enemies[i][5] == 5) {
                            BackdropPainter.enemies[i][9] = 152;
                            addSpark(BackdropPainter.enemies[i][1] + (1000 - Game.randomInt(2000)), BackdropPainter.enemies[i][2] + (1000 - Game.randomInt(2000)), 1 - Game.randomInt(2), 1 - Game.randomInt(2), Game.randomRange(BackdropPainter.tinyMin, BackdropPainter.tinyMax), 1, 1);
                            if (BackdropPainter.enemies[i][7] == 1) {
                                SndManager.play(5, false);
                            }
                            if (BackdropPainter.enemies[i][7] > 30) {
                                BackdropPainter.enemies[i][6] = BackdropPainter.enemies[i][6] + 1;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 4) {
                            BackdropPainter.enemies[i][9] = 151;
                            if (BackdropPainter.enemies[i][1] >> 8 < 80) {
                                if (BackdropPainter.enemies[i][3] < 341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 42;
                                }
                            } else if (BackdropPainter.enemies[i][1] >> 8 > 160 && BackdropPainter.enemies[i][3] > -341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 42;
                            }
                            if (BackdropPainter.enemies[i][7] % 180 < 90) {
                                if (BackdropPainter.enemies[i][7] % 15 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.enemies[i][7] + angle));
                                        angle += 30;
                                    }
                                }
                            } else {
                                if (BackdropPainter.enemies[i][7] % 180 == 90) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] - 40.0d;
                                }
                                if (BackdropPainter.enemies[i][7] % 10 == 0) {
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] + 24.0d);
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] - 24.0d);
                                    spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] + 10.0d;
                                }
                            }
                            if (BackdropPainter.enemies[i][8] < BackdropPainter.barMax / 3) {
                                BackdropPainter.enemies[i][6] = 5;
                                startExplosionShake();
                                int points = (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][5] * BackdropPainter.scoreMultiplier) / 100;
                                BackdropPainter.score += points;
                                addScorePopup(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], points);
                            }
                            BackdropPainter.enemies[i][11] = BackdropPainter.enemies[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.enemies[i][5] == 6) {
                            // Particles here are timed by the global Main.frameCount, not by the slot's
                            // own counter.
                            if (Main.frameCount % 6 == 0) {
                                addParticle(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, 208);
                            }
                            BackdropPainter.enemies[i][9] = 151;
                            BackdropPainter.enemies[i][4] = 0;
                            BackdropPainter.enemies[i][3] = 0;
                            if (BackdropPainter.enemies[i][7] % 10 == 0) {
                                int angle = 0;
                                while (angle < 360) {
                                    spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1193, false, (double) (BackdropPainter.enemies[i][7] + angle));
                                    angle += 24;
                                }
                                break;
                            }
                        }
                        break;
                    case 12:
                        if (BackdropPainter.enemies[i][5] == 0 && BackdropPainter.enemies[i][7] == 50) {
                            BackdropPainter.enemies[i][3] = 0;
                            BackdropPainter.enemies[i][6] = 1;
                            // Once attached, [9] holds the x offset from the bossSlot slot
                            // rather than a sprite frame, and the slot's x is rebuilt from the
                            // parent every frame.
                            BackdropPainter.enemies[i][9] = BackdropPainter.enemies[i][1] - BackdropPainter.enemies[BackdropPainter.bossSlot][1];
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            BackdropPainter.enemies[i][1] = BackdropPainter.enemies[BackdropPainter.bossSlot][1] + BackdropPainter.enemies[i][9];
                            if ((BackdropPainter.enemies[i][9] < 0 && BackdropPainter.enemies[i][7] == 40) || (BackdropPainter.enemies[i][9] > 0 && BackdropPainter.enemies[i][7] == 90)) {
                                BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                            }
                            if ((BackdropPainter.enemies[i][9] < 0 && BackdropPainter.enemies[i][7] > 40 && BackdropPainter.enemies[i][7] < 55) || (BackdropPainter.enemies[i][9] > 0 && BackdropPainter.enemies[i][7] > 90 && BackdropPainter.enemies[i][7] < 105)) {
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1705, false, BackdropPainter.aimAngle[i]);
                            }
                            if (BackdropPainter.enemies[i][7] == 105) {
                                BackdropPainter.enemies[i][7] = 0;
                            }
                        }
                        if (BackdropPainter.enemies[i][7] % 5 == 0) {
                            int jitter = scaleByWidth(1024);
                            Game.spawnParticle(scaleByWidth(BackdropPainter.enemies[i][1] + Game.randomRange(-jitter, jitter)), scaleToScreen(BackdropPainter.enemies[i][2] + Game.randomRange(-jitter, jitter)), 0, Game.randomRange(0, 256), 0, 17, Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
                        }
                        if (!BackdropPainter.enemyActive[BackdropPainter.bossSlot]) {
                            BackdropPainter.enemies[i][8] = 0;
                            break;
                        }
                        break;
                    case 13:
                    case 14:
                        if (BackdropPainter.enemies[i][5] == 0) {
                            if (BackdropPainter.enemies[i][7] % 6 == 0) {
                                BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] - 341;
                            }
                            if (BackdropPainter.enemies[i][4] >> 8 < 2) {
                                BackdropPainter.enemies[i][6] = 1;
                                BackdropPainter.enemies[i][3] = 0;
                                BackdropPainter.enemies[i][4] = 0;
                            }
                            if (BackdropPainter.enemies[i][7] == 10 || BackdropPainter.enemies[i][7] == 20 || BackdropPainter.enemies[i][7] == 30) {
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, true, 0.0d);
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            if (BackdropPainter.enemies[i][7] == 10 || BackdropPainter.enemies[i][7] == 20 || BackdropPainter.enemies[i][7] == 30) {
                                if (BackdropPainter.enemies[i][7] % 10 == 0) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                                }
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                            }
                            if (BackdropPainter.enemies[i][7] == 48) {
                                if (BackdropPainter.enemies[i][0] == 14) {
                                    BackdropPainter.enemies[i][7] = 0;
                                } else {
                                    BackdropPainter.enemies[i][6] = 2;
                                }
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 2) {
                            if (BackdropPainter.enemies[i][7] % 6 == 0) {
                                BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] - 682;
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + (i % 2 == 0 ? 341 : -341);
                            }
                            if (BackdropPainter.enemies[i][2] >> 8 < -32) {
                                BackdropPainter.enemyActive[i] = false;
                                break;
                            }
                        }
                        break;
                    case 17:
                        if (BackdropPainter.enemies[i][5] == 0) {
                            if (BackdropPainter.enemies[i][7] % 10 == 0) {
                                BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] - 226;
                            }
                            if (BackdropPainter.enemies[i][4] >> 8 < 2) {
                                BackdropPainter.enemies[i][6] = 1;
                                BackdropPainter.enemies[i][3] = 0;
                                BackdropPainter.enemies[i][4] = 0;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            if (BackdropPainter.enemies[i][7] == 1) {
                                BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                            }
                            if (BackdropPainter.enemies[i][7] == 5 || BackdropPainter.enemies[i][7] == 15 || BackdropPainter.enemies[i][7] == 25 || BackdropPainter.enemies[i][7] == 35 || BackdropPainter.enemies[i][7] == 70 || BackdropPainter.enemies[i][7] == 80 || BackdropPainter.enemies[i][7] == 90 || BackdropPainter.enemies[i][7] == 100) {
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + 12.0d);
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] - 12.0d);
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 682, false, BackdropPainter.aimAngle[i] + 24.0d);
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 682, false, BackdropPainter.aimAngle[i] - 24.0d);
                            }
                            if (BackdropPainter.enemies[i][7] == 10 || BackdropPainter.enemies[i][7] == 20 || BackdropPainter.enemies[i][7] == 30 || BackdropPainter.enemies[i][7] == 75 || BackdropPainter.enemies[i][7] == 85 || BackdropPainter.enemies[i][7] == 95) {
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + 12.0d);
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] - 12.0d);
                            }
                            if (BackdropPainter.enemies[i][7] == 120) {
                                BackdropPainter.enemies[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 2) {
                            if (BackdropPainter.enemies[i][7] % 6 == 0) {
                                BackdropPainter.enemies[i][4] = BackdropPainter.enemies[i][4] - 682;
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + (i % 2 == 0 ? 341 : -341);
                            }
                            if (BackdropPainter.enemies[i][2] >> 8 < -32) {
                                BackdropPainter.enemyActive[i] = false;
                                break;
                            }
                        }
                        break;
                    case 19:
                        if (BackdropPainter.enemies[i][3] <= -341 || BackdropPainter.enemies[i][3] >= 341) {
                            BackdropPainter.enemies[i][9] = 173;
                        } else {
                            BackdropPainter.enemies[i][9] = 174;
                        }
                        if (BackdropPainter.enemies[i][5] == 0) {
                            if (BackdropPainter.enemies[i][11] == 0) {
                                if (BackdropPainter.enemies[i][3] > -341) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 21;
                                } else {
                                    BackdropPainter.enemies[i][11] = 1;
                                    BackdropPainter.enemies[i][6] = 1;
                                }
                            } else if (BackdropPainter.enemies[i][11] == 1) {
                                if (BackdropPainter.enemies[i][3] < 341) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 21;
                                } else {
                                    BackdropPainter.enemies[i][11] = 0;
                                    BackdropPainter.enemies[i][6] = 1;
                                }
                            }
                        } else if (BackdropPainter.enemies[i][5] == 1) {
                            if (BackdropPainter.enemies[i][11] == 1 && BackdropPainter.enemies[i][3] > -1023) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 42;
                            }
                            if (BackdropPainter.enemies[i][11] == 0 && BackdropPainter.enemies[i][3] < 1023) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 42;
                            }
                        }
                        if (BackdropPainter.enemies[i][7] == 10 || BackdropPainter.enemies[i][7] == 30) {
                            int shotAngle = 90;
                            if (BackdropPainter.enemies[i][7] == 10) {
                                shotAngle = BackdropPainter.enemies[i][11] == 1 ? 115 : 65;
                            }
                            spawnBullet(1, BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], 1705, false, (double) (shotAngle + Game.randomRange(-5, 5)));
                            break;
                        }
                        break;
                    case 20:
                        if (BackdropPainter.enemies[i][5] == 0) {
                            BackdropPainter.enemies[i][9] = 184;
                            if (Main.state == 23) {
                                BackdropPainter.enemies[i][4] = 0;
                            }
                            if (Main.state == 24) {
                                BackdropPainter.enemies[i][6] = 1;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            if (BackdropPainter.enemies[i][7] == 1) {
                                spawnEnemy(21, BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], -170, 0, 0);
                                spawnEnemy(21, BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], 170, 0, 0);
                            }
                            if (BackdropPainter.enemies[i][7] == 50) {
                                BackdropPainter.enemies[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 2) {
                            BackdropPainter.enemies[i][9] = 185;
                            if (BackdropPainter.enemies[i][7] < 10 || BackdropPainter.enemies[i][1] >> 8 < 80) {
                                if (BackdropPainter.enemies[i][3] < 341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 42;
                                }
                            } else if (BackdropPainter.enemies[i][1] >> 8 > 160 && BackdropPainter.enemies[i][3] > -341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 42;
                            }
                            if (BackdropPainter.enemies[i][7] % 180 < 90) {
                                if (BackdropPainter.enemies[i][7] % 30 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else {
                                BackdropPainter.enemies[i][9] = 185;
                                // The "* 30 / 30" cancels out, so sweepTick is just (tick % 180) - 90
                                // and runs from 0 to 89 in this half of the cycle. For example,
                                // tick 275 gives 95 - 90 = 5, and the first sweep then fires at
                                // aim + (5*2 - 10) = aim + 0 degrees.
                                int sweepTick = ((BackdropPainter.enemies[i][7] % 180) - 90) * 30 / 30;
                                // The aim is re-taken at the second tick of each sweep window (sweepTick
                                // = 1, 31 and 61), so each sweep tracks the current position given
                                // by the angleTo call.
                                if (BackdropPainter.enemies[i][7] % 180 == 91 || BackdropPainter.enemies[i][7] % 180 == 121 || BackdropPainter.enemies[i][7] % 180 == 151) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8));
                                }
                                if (sweepTick < 15) {
                                    BackdropPainter.enemies[i][9] = 186;
                                    BackdropPainter.enemies[i][11] = 0;
                                    spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) ((sweepTick << 1) - 10)));
                                } else if (sweepTick > 30 && sweepTick < 45) {
                                    int windowTick = sweepTick - 30;
                                    BackdropPainter.enemies[i][9] = 186;
                                    BackdropPainter.enemies[i][11] = 1;
                                    spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) (10 - (windowTick << 1))));
                                } else if (sweepTick > 60 && sweepTick < 75) {
                                    int windowTick = sweepTick - 60;
                                    BackdropPainter.enemies[i][9] = 186;
                                    BackdropPainter.enemies[i][11] = 0;
                                    spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) ((windowTick << 1) - 10)));
                                }
                            }
                            if (BackdropPainter.enemies[i][8] < (BackdropPainter.barMax / 3) * 2) {
                                BackdropPainter.enemies[i][6] = 3;
                                startExplosionShake();
                                int points = (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][5] * BackdropPainter.scoreMultiplier) / 100;
                                BackdropPainter.score += points;
                                addScorePopup(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], points);
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 3 || BackdropPainter.enemies[i][5] == 5) {
                            BackdropPainter.enemies[i][9] = 186;
                            addSpark(BackdropPainter.enemies[i][1] + Game.randomRange(-1000, 1000), BackdropPainter.enemies[i][2] + Game.randomRange(-1000, 1000), Game.randomRange(-1, 1), Game.randomRange(-1, 1), Game.randomRange(BackdropPainter.tinyMin, BackdropPainter.tinyMax), 1, 1);
                            if (BackdropPainter.enemies[i][7] == 1) {
                                SndManager.play(5, false);
                            }
                            if (BackdropPainter.enemies[i][7] > 30) {
                                BackdropPainter.enemies[i][6] = BackdropPainter.enemies[i][6] + 1;
                            }
                        }
                        if (BackdropPainter.enemies[i][5] == 4) {
                            BackdropPainter.enemies[i][9] = 185;
                            if (BackdropPainter.enemies[i][1] >> 8 < 80) {
                                if (BackdropPainter.enemies[i][3] < 341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                    BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] + 42;
                                }
                            } else if (BackdropPainter.enemies[i][1] >> 8 > 160 && BackdropPainter.enemies[i][3] > -341 && BackdropPainter.enemies[i][7] % 2 == 0) {
                                BackdropPainter.enemies[i][3] = BackdropPainter.enemies[i][3] - 42;
                            }
                            if (BackdropPainter.enemies[i][7] % 180 < 90) {
                                if (BackdropPainter.enemies[i][7] % 15 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else if (BackdropPainter.enemies[i][7] % 20 < 10) {
                                spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1705, true, 0.0d);
                            }
                            if (BackdropPainter.enemies[i][8] < BackdropPainter.barMax / 3) {
                                BackdropPainter.enemies[i][6] = 5;
                                startExplosionShake();
                                int points = (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][5] * BackdropPainter.scoreMultiplier) / 100;
                                BackdropPainter.score += points;
                                addScorePopup(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], points);
                            }
                            BackdropPainter.enemies[i][11] = BackdropPainter.enemies[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.enemies[i][5] == 6) {
                            if (Main.frameCount % 6 == 0) {
                                addParticle(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, 208);
                            }
                            BackdropPainter.enemies[i][9] = 186;
                            BackdropPainter.enemies[i][4] = 0;
                            BackdropPainter.enemies[i][3] = 0;
                            if (BackdropPainter.enemies[i][7] % 10 == 0) {
                                int angle = 0;
                                while (angle < 360) {
                                    spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.enemies[i][7] + angle));
                                    spawnBullet(1, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1023, false, (double) (360 - BackdropPainter.enemies[i][7] + angle));
                                    angle += 24;
                                }
                                break;
                            }
                        }
                        break;
                    case 21:
                        if (BackdropPainter.enemies[i][5] == 0 && BackdropPainter.enemies[i][7] == 50) {
                            BackdropPainter.enemies[i][3] = 0;
                            BackdropPainter.enemies[i][6] = 1;
                            BackdropPainter.enemies[i][9] = BackdropPainter.enemies[i][1] - BackdropPainter.enemies[BackdropPainter.bossSlot][1];
                        }
                        if (BackdropPainter.enemies[i][5] == 1) {
                            BackdropPainter.enemies[i][1] = BackdropPainter.enemies[BackdropPainter.bossSlot][1] + BackdropPainter.enemies[i][9];
                            if (BackdropPainter.enemies[i][7] == 20) {
                                spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 682, false, (double) Game.randomRange(75, 105));
                            }
                            if (BackdropPainter.enemies[i][7] == 40) {
                                BackdropPainter.enemies[i][7] = 0;
                            }
                        }
                        if (BackdropPainter.enemies[i][7] % 5 == 0) {
                            int jitter = scaleByWidth(1024);
                            Game.spawnParticle(scaleByWidth(BackdropPainter.enemies[i][1] + Game.randomRange(-jitter, jitter)), scaleToScreen(BackdropPainter.enemies[i][2] + Game.randomRange(-jitter, jitter)), 0, Game.randomRange(0, 256), 0, 17, Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
                        }
                        if (!BackdropPainter.enemyActive[BackdropPainter.bossSlot]) {
                            BackdropPainter.enemies[i][8] = 0;
                            break;
                        }
                        break;
                }
                BackdropPainter.enemies[i][1] = BackdropPainter.enemies[i][1] + BackdropPainter.enemies[i][3];
                BackdropPainter.enemies[i][2] = BackdropPainter.enemies[i][2] + BackdropPainter.enemies[i][4];
                if (BackdropPainter.enemies[i][2] >> 8 > 352) {
                    BackdropPainter.enemyActive[i] = false;
                }
                // destroyed: award score, scatter debris and play the explosion sound
                if (BackdropPainter.enemies[i][8] <= 0) {
                    int points = (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][5] * BackdropPainter.scoreMultiplier) / 100;
                    BackdropPainter.score += points;
                    addScorePopup(BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2], points);
                    // enemyTypeTable column 7 selects the debrisTable row. Column 4 of that row is
                    // the piece count, column 0 the position spread, column 1 the speed spread,
                    // and columns 2 and 3 the range for the fifth argument. Column 5 is multiplied
                    // by the piece index.
                    int debrisRow = BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][7];
                    for (int piece = 0; piece < debrisTable[debrisRow][4]; piece++) {
                        addSpark(BackdropPainter.enemies[i][1] + (debrisTable[debrisRow][0] - Game.randomInt(debrisTable[debrisRow][0] << 1)), BackdropPainter.enemies[i][2] + (debrisTable[debrisRow][0] - Game.randomInt(debrisTable[debrisRow][0] << 1)), debrisTable[debrisRow][1] - Game.randomInt(debrisTable[debrisRow][1] << 1), debrisTable[debrisRow][1] - Game.randomInt(debrisTable[debrisRow][1] << 1), Game.randomRange(debrisTable[debrisRow][2], debrisTable[debrisRow][3]), debrisTable[debrisRow][5] * piece, debrisTable[debrisRow][6]);
                    }
                    // Rows with column 6 equal to 0 play sound 6 when column 3 equals narrowMax
                    // and sound 7 otherwise. All other rows play sound 5.
                    if (debrisTable[debrisRow][6] == 0 && debrisTable[debrisRow][3] == narrowMax) {
                        SndManager.play(6, false);
                    } else if (debrisTable[debrisRow][6] == 0) {
                        SndManager.play(7, false);
                    } else {
                        SndManager.play(5, false);
                    }
                    if (BackdropPainter.enemies[i][0] == 2 || BackdropPainter.enemies[i][0] == 15) {
                        spawnBullet(0, BackdropPainter.enemies[i][1] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][2] << 8), BackdropPainter.enemies[i][2] + (BackdropPainter.enemyTypeTable[BackdropPainter.enemies[i][0]][3] << 8), 1705, true, 0.0d);
                    }
                    BackdropPainter.enemyActive[i] = false;
                    // Types 1, 7 and 14 call spawnItem with itemTypePower at the point where they
                    // were destroyed.
                    if (BackdropPainter.enemies[i][0] == 1 || BackdropPainter.enemies[i][0] == 7 || BackdropPainter.enemies[i][0] == 14) {
                        spawnItem(BackdropPainter.itemTypePower, BackdropPainter.enemies[i][1], BackdropPainter.enemies[i][2]);
                    }
                    if (BackdropPainter.enemies[i][0] == 3 || BackdropPainter.enemies[i][0] == 8 || BackdropPainter.enemies[i][0] == 16 || BackdropPainter.enemies[i][0] == 17 || BackdropPainter.enemies[i][0] == 5 || BackdropPainter.enemies[i][0] == 11 || BackdropPainter.enemies[i][0] == 20) {
                        startExplosionShake();
                    }
                    // Destroying type 5, 11 or 20 switches Main to state 25 and resets all 128
                    // entries of bulletCancelled and particles. Both arrays must therefore have at
                    // least 128 rows.
                    if (BackdropPainter.enemies[i][0] == 5 || BackdropPainter.enemies[i][0] == 11 || BackdropPainter.enemies[i][0] == 20) {
                        Main.setState(25);
                        for (int j = 0; j < 128; j++) {
                            BackdropPainter.bulletCancelled[j] = true;
                            BackdropPainter.bullets[j][5] = 0;
                        }
                    }
                }
                if (BackdropPainter.enemies[i][5] != BackdropPainter.enemies[i][6]) {
                    BackdropPainter.enemies[i][5] = BackdropPainter.enemies[i][6];
                    BackdropPainter.enemies[i][7] = 0;
                }
                // track the horizontally nearest, the lowest and the closest target
                if (BackdropPainter.objectHittable[i]) {
                    if (BackdropPainter.nearestEnemySlot == -1) {
                        BackdropPainter.nearestEnemySlot = i;
                        BackdropPainter.lowestEnemySlot = i;
                        BackdropPainter.targetIndex = i;
                    }
                    // The strict comparisons keep the earlier slot on ties. lowestEnemySlot keeps the
                    // largest y, which is the lowest object on screen.
                    if (Math.abs(BackdropPainter.enemies[i][1] - BackdropPainter.playerX) < Math.abs(BackdropPainter.enemies[BackdropPainter.nearestEnemySlot][1] - BackdropPainter.playerX)) {
                        BackdropPainter.nearestEnemySlot = i;
                    }
                    if (BackdropPainter.enemies[i][2] > BackdropPainter.enemies[BackdropPainter.lowestEnemySlot][2]) {
                        BackdropPainter.lowestEnemySlot = i;
                    }
                    if (manhattan(BackdropPainter.playerX, BackdropPainter.enemies[i][1], BackdropPainter.playerY, BackdropPainter.enemies[i][2]) < manhattan(BackdropPainter.playerX, BackdropPainter.enemies[BackdropPainter.targetIndex][1], BackdropPainter.playerY, BackdropPainter.enemies[BackdropPainter.targetIndex][2])) {
                        BackdropPainter.targetIndex = i;
                    }
                }
            }
            i++;
        }
        // spawn the scheduled entries whose start time has been reached
        if (BackdropPainter.mode != 2) {
            int scheduleRow = BackdropPainter.scheduleIndex;
            // Rows of spawnSchedule[stageIndex] must be sorted by their start time in column 0,
            // because the loop stops at the first row still in the future. Several rows with the
            // same start time all spawn in the same frame. The loop never reaches the last row, so
            // that row is never spawned. scheduleRow starts at scheduleIndex and moves in step with it, so both
            // always name the same row.
            while (scheduleRow < spawnSchedule[BackdropPainter.stageIndex].length - 1 && spawnSchedule[BackdropPainter.stageIndex][BackdropPainter.scheduleIndex][0] <= BackdropPainter.scrollY) {
                spawnEnemy(spawnSchedule[BackdropPainter.stageIndex][BackdropPainter.scheduleIndex][5], spawnSchedule[BackdropPainter.stageIndex][BackdropPainter.scheduleIndex][1], spawnSchedule[BackdropPainter.stageIndex][BackdropPainter.scheduleIndex][2], spawnSchedule[BackdropPainter.stageIndex][BackdropPainter.scheduleIndex][3], spawnSchedule[BackdropPainter.stageIndex][BackdropPainter.scheduleIndex][4], spawnSchedule[BackdropPainter.stageIndex][BackdropPainter.scheduleIndex][6]);
                scheduleRow++;
                BackdropPainter.scheduleIndex++;
            }
        }
    }

	// Positions are stored in 24.8 fixed point, hence the >> 8 before scaling to the screen.
	private static void drawShots(Canvas g, Paint p) {
		for (int i = 0; i < 50; i++) {
			if (!shotActive[i]) continue;
			int screenX = scaleByWidth(shots[i][1] >> 8);
			int screenY = scaleToScreen(shots[i][2] >> 8);
			if (shots[i][7] == 0) {
				final int kind = shots[i][0];

				switch (kind) {
				case 0:
				{
					int h = scaleToScreen(shots[i][6]+4);
					int offsetY = scaleToScreen(shots[i][6]);
					for(int column = 0; column < shots[i][6]+1; column++) {
						int offsetX = 1 - shots[i][6] * shotColumnHalfSpacing + shotColumnSpacing * column;
						p.setColor(palette[shots[i][0]][2]);
						g.drawRect(screenX - offsetX, screenY + offsetY*1, screenX - offsetX + shotBarWidth, screenY + offsetY*1 + h, p);
						p.setColor(palette[shots[i][0]][1]);
						g.drawRect(screenX - offsetX, screenY + (offsetY>>1), screenX - offsetX + shotBarWidth, screenY + offsetY*1 + (h>>1), p);
						p.setColor(palette[shots[i][0]][0]);
						g.drawRect(screenX - offsetX, screenY, screenX - offsetX + shotBarWidth, screenY + (h>>1), p);
					}

				}
				break;
				case 1:
				{
					int halfWidth = scaleByWidth((shots[i][6]+4)*2);
					int halfHeight = scaleToScreen(shots[i][6]+2);
					p.setColor(palette[shots[i][0]][2] );
					Game.fillOval(g, p, screenX, screenY, halfWidth, halfHeight);
					halfWidth = scaleByWidth((shots[i][6]+2)*2);
					halfHeight = scaleToScreen(shots[i][6]);
					p.setColor(palette[shots[i][0]][0] );
					Game.fillOval(g, p, screenX, screenY, halfWidth, halfHeight);

				}
				break;
				case 2:
				{
					int halfWidth = scaleByWidth((shots[i][6] + 1)*2);
					int halfHeight = scaleToScreen((shots[i][6] + 1)*4);
					p.setColor(palette[shots[i][0]][2] );
					Game.fillOval(g, p, screenX, screenY, halfWidth, halfHeight);

					halfWidth = scaleByWidth((shots[i][6] + 1) + ((shots[i][6] + 1)>>1));
					halfHeight = scaleToScreen((shots[i][6] + 1)*2);
					int offsetY = scaleToScreen((shots[i][6] + 1));
					p.setColor(palette[shots[i][0]][1] );
					Game.fillOval(g, p, screenX, screenY - offsetY, halfWidth, halfHeight);
					halfWidth = scaleByWidth(shots[i][6] + 1);
					halfHeight = scaleToScreen(shots[i][6] + 1);
					p.setColor(palette[shots[i][0]][0] );
					Game.fillOval(g, p, screenX, screenY - offsetY, halfWidth, halfHeight);
				}
				break;
				}
			} else if (shots[i][7] == 1) {
				int playerScreenX = scaleByWidth(playerX>>8);
				int playerScreenY = scaleToScreen(playerY>>8);
				final int kind = shots[i][0];

				switch (kind) {
				case 0:
				if (shots[i][5] < 15)
				{
					int xPos = scaleByWidth(playerX>>8);
					int yPos = scaleToScreen(playerY>>8);
					int markerWidth = scaleByWidth(Game.markerWidth);
					int markerHeight = scaleToScreen(Game.markerHeight);
					final int thickness = (powerLevel>>1)+1;
					Game.drawJaggedLine(g, p, xPos-markerWidth, yPos, xPos, yPos-markerHeight, thickness, palette[shots[i][0]][0]);
					Game.drawJaggedLine(g, p, xPos+markerWidth, yPos, xPos, yPos-markerHeight, thickness, palette[shots[i][0]][0]);
					Game.drawJaggedLine(g, p, xPos-markerWidth, yPos, xPos+markerWidth, yPos, thickness, palette[shots[i][0]][0]);
				}
				else
				{
					// White flash on every 8th frame. Its alpha grows with powerLevel, e.g. powerLevel = 2
					// gives 60.
					if(Main.frameCount%8 == 0)
					{
						Game.drawAlphaRect(g, p, 0, Game.screenWidth, Game.screenHeight, 0xffffff, powerLevel * 20 + 20);
					}
					if (targetIndex != -1)
					{
						int targetScreenX = scaleByWidth(enemies[targetIndex][1]>>8);
						int targetScreenY = scaleToScreen(enemies[targetIndex][2]>>8);
						// Manhattan distance in pixels divided by 26, plus 1, so segments is at
						// least 1 even when the target is closer than 26 pixels. For example, 130
						// px gives 6.
						int segments = ((manhattan(playerX, enemies[targetIndex][1], playerY, enemies[targetIndex][2])>>8) / 26);
						segments +=1;
						if (Main.frameCount % 20 == 0) {
							Game.initCurve(playerScreenX, playerScreenY, targetScreenX, targetScreenY, segments);
							SndManager.play(9, false);
						}
						for (int pass = 0; pass < powerLevel; pass++) {
							if(pass == 0 || pass == 2)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, targetScreenX, targetScreenY, 1, segments, palette[shots[i][0]][2], Game.CURVE_JITTER_LARGE);
						}
						for (int pass = 0; pass < powerLevel; pass++) {
							if(pass == 1 || pass == 3)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, targetScreenX, targetScreenY, 1, segments, palette[2][1], Game.CURVE_JITTER_LARGE);
						}
						Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, targetScreenX, targetScreenY, (powerLevel>>1)+1, segments, palette[shots[i][0]][0], Game.CURVE_JITTER_SMALL);
					}
					else
					{
						int segments = (playerY>>8) / 26;
						segments +=1;
						if (Main.frameCount % 20 == 0) {
							Game.initCurve(playerScreenX, playerScreenY, playerScreenX, -10, segments);
							SndManager.play(9, false);
						}
						for (int pass = 0; pass < powerLevel; pass++) {
							if(pass == 0 || pass == 2)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, playerScreenX, -10, 1, segments, palette[shots[i][0]][2], Game.CURVE_JITTER_LARGE);
						}
						for (int pass = 0; pass < powerLevel; pass++) {
							if(pass == 1 || pass == 3)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, playerScreenX, -10, 1, segments, palette[2][1], Game.CURVE_JITTER_LARGE);
						}
						Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, playerScreenX, -10, (powerLevel>>1)+1, segments, palette[shots[i][0]][0], Game.CURVE_JITTER_SMALL);
					}

				}
				break;
				case 1:
					g.save();
					g.clipRect(0, 0, Game.screenWidth, scaleToScreen(playerY>>8));
					for (int row = 1; row < (playerScreenY - screenY)/stepHeight + 1; row++) {
						int rowWidth = Game.screenWidth / 60 + row + shots[i][6] * row / 3;
						int rowOffset = stepHeight * row - (Main.frameCount * 6) % stepHeight;
						int baseWidth = scaleByWidth(rowWidth);
						int stripWidth = baseWidth >> 1;
						// Indexed modulo waveOffsetCount, so waveOffsetCount must not exceed
						// waveOffsets.length.
						int left = playerScreenX - baseWidth + (waveOffsets[(Main.frameCount + row)%waveOffsetCount]<<1);

						int top = playerScreenY - rowOffset;
						p.setColor(palette[shots[i][0]][2]);
						p.setAlpha(0xfa - (row << 3));
						g.drawRect(left + (stripWidth), top - 3, left + baseWidth, top - 3 + stepHeight, p);
						p.setColor(palette[shots[i][0]][3]);
						p.setAlpha(0xfa - (row << 3));
						g.drawRect(left + baseWidth, top - 3, left + (stripWidth) + baseWidth, top - 3 + stepHeight, p);
						p.setColor(palette[shots[i][0]][0]);
						p.setStyle(Paint.Style.STROKE);
						p.setAlpha(200);
						int angle = (Main.frameCount + row ) * 18;
						// The start angle stays within 0..359 while angle is non-negative, so
						// the arc rotates as frames advance.
						g.drawArc(new RectF(left, top - (stepHeight>>2), baseWidth*2 + left, top+(stepHeight>>2)), ((angle+360)%360), 180, false, p);
						g.drawArc(new RectF(left - 1, top - (stepHeight>>2) - 1, baseWidth*2+  left + 1, top+(stepHeight>>2) + 1), ((angle+360)%360), 180+ 35, false, p);
						g.drawArc(new RectF(left - 3, top - (stepHeight>>2) - 2, baseWidth*2+  left + 2, top+(stepHeight>>2) + 3), ((angle+360)%360), 180+ 90, false, p);
						p.setStyle(Paint.Style.FILL);
						p.setColor(palette[shots[i][0]][1]);
						g.drawRect(baseWidth*2 + left - 4, top + 3, baseWidth*2+  left - 4+3, top + 3 + 1, p);
						g.drawRect(baseWidth*2 + left - 5, top + 4, baseWidth*2+  left - 5+2, top + 4 + 1, p);
						if(Game.randomInt(30) == 0){
							if((Main.frameCount %2)==0) {
								int particleSize = Game.randomRange(512, 1024);
								Game.spawnParticle(playerX + (rowWidth << 8), playerY - (rowOffset << 8), -Game.randomRange(256, 512), -Game.randomRange(256, 512), -50, 0, particleSize, particleSize, (byte)30, palette[shots[i][0]][(Main.frameCount % 3)+1], (byte) 0);
							} else {
								int particleSize = Game.randomRange(512, 1024);
								Game.spawnParticle(playerX + (rowWidth << 8), playerY - (rowOffset << 8), Game.randomRange(256, 512), -Game.randomRange(256, 512), 50, 0, particleSize, particleSize, (byte)30, palette[shots[i][0]][(Main.frameCount % 3)+1], (byte) 0);
							}
						}
					}
					g.clipRect(0, 0, Game.screenWidth, Game.screenHeight);
					g.restore();
					break;
				case 2:
					if(shots[i][5] > (shots[i][6]<<2) + 15){
						shots[i][5] = (shots[i][6]<<2) + 12;
					}
					int beamHalfWidth = scaleByWidth(shots[i][5]>>1);
					int outerSize = scaleToScreen(shots[i][5]+6);

					p.setColor(palette[shots[i][0]][(Main.frameCount % 3)+2]);
					g.drawRect(playerScreenX - beamHalfWidth, screenY, beamHalfWidth + playerScreenX, playerScreenY, p);
					Game.fillOval(g, p, playerScreenX, playerScreenY, outerSize, outerSize);

					beamHalfWidth = scaleByWidth((shots[i][5] - (shots[i][5] >> 2))>>1);
					p.setColor(palette[shots[i][0]][(Main.frameCount % 3)+1]);
					g.drawRect(playerScreenX - beamHalfWidth, screenY, beamHalfWidth + playerScreenX, playerScreenY, p);
					Game.fillOval(g, p, playerScreenX, playerScreenY, outerSize>>1, outerSize>>1);

					beamHalfWidth = scaleByWidth(shots[i][5]>>2);
					int innerSize = scaleToScreen(shots[i][5]);
					p.setColor(palette[shots[i][0]][(Main.frameCount % 3)+0]);
					g.drawRect(playerScreenX - beamHalfWidth, screenY, beamHalfWidth + playerScreenX, playerScreenY, p);
					Game.fillOval(g, p, playerScreenX, playerScreenY, innerSize, innerSize);

					int particleSize = Game.randomRange(512, 1024);
					for (int pathY = shots[i][2]; pathY < playerY; pathY += 1280) {
						if(Game.randomInt(60) == 0){
							Game.spawnParticle(playerX - ((shots[i][5]>>1) << 8), pathY, -256, -256, 17, 17, particleSize, particleSize, (byte)15, palette[shots[i][0]][(Main.frameCount % 3)+1], (byte) 0);
						}
						if(Game.randomInt(60) == 1){
							Game.spawnParticle(playerX + ((shots[i][5]>>1) << 8), pathY, 256, -256, -17, 17, particleSize, particleSize, (byte)15, palette[shots[i][0]][(Main.frameCount % 3)+1], (byte) 0);
						}
					}
					break;
				}
			}
		}
	}

	private static void startExplosionShake() {
		shaking = true;
		shakePower = scaleByWidth(2048);
		Game.vibrate(320);
		flashActive = true;
		maxSize = 1024;
		maxAlpha = 255;
		maxLevel = 31;
	}

	private static void drawBullets(Canvas g, Paint p) {

		for (int i = 0; i < 128; i++) {
			if (!bulletActive[i]) continue;
			int screenX = scaleByWidth(bullets[i][1] >> 8);
			int screenY = scaleToScreen(bullets[i][2] >> 8);
			if (!bulletCancelled[i]) {
				switch (bullets[i][0]) {
				case 0:
				{
					p.setColor(bulletColors[2][Main.frameCount % 2]);
					Game.drawTriangle(g, p, screenX + bulletShapes[i][0], screenY + bulletShapes[i][1],
							screenX + bulletShapes[i][2], screenY + bulletShapes[i][3],
							screenX + bulletShapes[i][4], screenY + bulletShapes[i][5]);
				}
				break;
				case 1:
				{
					int size = bulletSize + scaleByWidth(bullets[i][5] % 4);
					p.setColor(bulletColors[2][1]);
					Game.fillOval(g, p, screenX, screenY, size >> 1, size >> 1);
					size = halfBulletSize + scaleByWidth(bullets[i][5] % 4);
					p.setColor(bulletColors[2][0]);
					Game.fillOval(g, p, screenX, screenY, size >> 1, size >> 1);
				}
				break;
				}
			} else {
				switch (bullets[i][0]) {
				case 0:
				case 1:
				{
					int size = bulletSize - bullets[i][5];
					// Fades out as index 5 grows toward bulletSize. For example, bulletSize 20 and
					// index 5 = 10 give 128. setColor replaces the alpha, so it is set after each colour.
					int fade = 0xff - bullets[i][5] * (0xff) / bulletSize;
					p.setColor(bulletColors[2][1]);
					p.setAlpha(fade);
					Game.fillOval(g, p, screenX, screenY, size, size);
					p.setColor(bulletColors[2][0]);
					p.setAlpha(fade);
					Game.drawRoundRectStroke(g, p, screenX, screenY, size, size);
					size = halfBulletSize + bullets[i][5];
					p.setAlpha(0xff);
					Game.drawRoundRectStroke(g, p, screenX, screenY, size, size);
				}
				break;
				}
			}
		}
	}

	private static void drawSparks(Canvas g, Paint p) {
		for (int i = 0; i < 32; i++) {
			if (!sparkActive[i]) continue;
			int screenX = scaleByWidth(sparks[i][0] >> 8);
			int screenY = scaleToScreen(sparks[i][1] >> 8);

			// Index 8 holds a start delay; the spark is only drawn once it runs out.
			if(sparks[i][8] > 0){
				sparks[i][8]--;
			}else{
				p.setColor(sparks[i][7]);
				Game.fillOval(g, p, screenX, screenY, sparks[i][6]>>1, sparks[i][6]>>1);
			}
		}
	}

	private static void drawScorePopups(Canvas g, Paint p) {
		for (int i = 0; i < 24; i++) {
			if (!scorePopupActive[i]) continue;
			int screenX = scaleByWidth(scorePopups[i][0] >> 8);
			int screenY = scaleToScreen(scorePopups[i][1] >> 8);
			// The base size grows with scoreMultiplier. A scoreMultiplier of 500 doubles it.
			float fontSize = Game.fontSizes[Main.screenType][2] + Game.fontSizes[Main.screenType][2]*scoreMultiplier/500;
			p.setARGB(scorePopups[i][4], 0x00,0x00,0x00);
			Game.drawTextCentered(g, p, "+"+scorePopups[i][3], screenX+1, screenY+1, fontSize);
			p.setARGB(scorePopups[i][4], 0xFF,0xFF,0x14);
			Game.drawTextCentered(g, p, "+"+scorePopups[i][3], screenX, screenY, fontSize);
		}
	}

    // enemy bullets hitting the player, then player shots hitting enemies
    private static void checkHits() {
        for (int ii = 0; ii < 128; ii++)
        {
            if (bulletActive[ii] && !bulletCancelled[ii] && playerAlive &&
                    bullets[ii][1] - playerX < 0x400 &&
                    bullets[ii][1] - playerX > -0x400 &&
                    bullets[ii][2] - playerY < 0x400 &&
                    bullets[ii][2] - playerY > -0x400) {
                phase = 0x004;
                animTimer = 0x0000;
                playerVx = 0x0000;
                playerVy = 0x0000;
                active = false;
                playerAlive = false;
                lives -= 1;
                chargeFireTicks = 0x0000;
                chargeGauge = 0xB400;
                chargeReady = false;
                combatEnabled = false;
                SndManager.play(4, false);
                Game.vibrate(0x1F4);
                // one burst per power level lost
                for (int kk = 0; kk < powerLevel; kk++)
                    spawnItem(itemTypePower, playerX, playerY);
                powerLevel = 0x0000;
                bulletActive[ii] = false;
            }
        }

        // player shots
        for (int ii = 0; ii < 50; ii++)
        {
            if (shotActive[ii]) {
                // drone shot hitting the first object it overlaps
                if (shots[ii][7] == 0x0000) {
                    hitOffset = droneHitOffsets[shots[ii][0]][shots[ii][7]][powerLevel];
                    for (int aa = 0; aa < 24; aa++) {
                        if (enemyActive[aa] && objectHittable[aa]) {
                            hitLeft = enemies[aa][1] - enemyTypeTable[enemies[aa][0]][0];
                            hitRight = enemies[aa][1] + enemyTypeTable[enemies[aa][0]][0];

                            if ((shots[ii][1] + hitOffset > hitLeft && shots[ii][1] + hitOffset < hitRight) ||
                                    (shots[ii][1] - hitOffset > hitLeft && shots[ii][1] - hitOffset < hitRight)) {
                                hitTop = enemies[aa][2] - enemyTypeTable[enemies[aa][0]][1];
                                hitBottom = enemies[aa][2] + enemyTypeTable[enemies[aa][0]][1];

                                if (shots[ii][2] > hitTop && shots[ii][2] < hitBottom) {
                                    enemies[aa][8] -= droneDamage[shots[ii][0]][0][powerLevel];
                                    shotActive[ii] = false;
                                    score += 0x000A;
                                    comboTimer = 0;
                                    scoreMultiplier += 1;
                                    // scoreMultiplier is capped at 500.
                                    if (scoreMultiplier > 0x01F4)
                                        scoreMultiplier = 0x01F4;
                                    int offsetX = Game.randomInt(0x0A00) - 0x0500;
                                    int offsetY = Game.randomInt(0x0A00);
                                    for (int st = 0; st < 3; st++) {
                                        int randomVx = Game.randomInt(0x0400);
                                        int randomVy = Game.randomInt(0x0200);
                                        int size = Game.randomRange(0x0300, 0x0600);
                                        Game.spawnParticle(shots[ii][1] + offsetX, shots[ii][2] + offsetY,
                                                randomVx - 0x0200, randomVy + 0x0100, 0, 0, size, size,
                                                (byte) 10, palette[shots[ii][0]][Game.randomInt(4)], (byte) 0);
                                    }
                                    enemies[aa][10] = 1;
                                    break;
                                }
                            }
                        }
                    }
                }
                // drone with a continuous attack
                if (shots[ii][7] == 0x0001)
                {
                    switch (shots[ii][0])
                    {
                        // damages the current target object
                        case 0x0000:
                            if (targetIndex == -1) break;
                            // Damage starts only once shots[ii][5] reaches 15.
                            if (shots[ii][5] < 15) break;
                            enemies[targetIndex][8] -= droneDamage[shots[ii][0]][1][powerLevel];
                            score += 0x0005;
                            comboTimer = 0;
                            int offsetX = Game.randomInt(0x0A00) - 0x0500;
                            int offsetY = Game.randomInt(0x0A00);
                            for (int st = 0; st < 3; st++) {
                                int randomVx = Game.randomInt(0x0400);
                                int randomVy = Game.randomInt(0x0200);
                                int size = Game.randomRange(0x0400, 0x0800);
                                Game.spawnParticle(enemies[targetIndex][1] + offsetX, enemies[targetIndex][2] + offsetY,
                                        randomVx - 0x0200, randomVy + 0x0100, 0, 0, size, size,
                                        (byte) 10, palette[shots[ii][0]][Game.randomInt(4)], (byte) 0);
                            }
                            if ((Main.frameCount % 4) < 2)
                                enemies[targetIndex][10] = 1;
                            break;
                        case 0x0001:
                        case 0x0002:
                            // the beam is cut at the bottom edge of each object it crosses
                            int hitIndex = -1;
                            for (int aa = 0; aa < 24; aa++) {
                                if (enemyActive[aa] && objectHittable[aa] &&
                                        enemies[aa][2] + enemyTypeTable[enemies[aa][0]][1] > shots[ii][2] &&
                                        enemies[aa][2] - enemyTypeTable[enemies[aa][0]][1] < playerY)
                                {
                                    hitLeft = enemies[aa][1] - enemyTypeTable[enemies[aa][0]][0];
                                    hitRight = enemies[aa][1] + enemyTypeTable[enemies[aa][0]][0];
                                    hitOffset = droneHitOffsets[shots[ii][0]][1][powerLevel];
                                    if (((shots[ii][1] + hitOffset) > hitLeft && (shots[ii][1] + hitOffset) < hitRight) ||
                                            ((shots[ii][1] - hitOffset) > hitLeft && (shots[ii][1] - hitOffset) < hitRight) ||
                                            ((shots[ii][1] - hitOffset) < hitLeft && (shots[ii][1] + hitOffset) > hitRight)) {
                                        // Each hit pulls the beam's end up to that object's bottom
                                        // edge. Later enemies then pass only if their bottom lies
                                        // further down, so hitIndex ends on the hit object with
                                        // the greatest bottom edge, and only that one takes
                                        // damage.
                                        shots[ii][2] = enemies[aa][2] + enemyTypeTable[enemies[aa][0]][1];
                                        hitIndex = aa;
                                    }
                                }
                            }
                            if (hitIndex != -1) {
                                enemies[hitIndex][8] -= droneDamage[shots[ii][0]][1][powerLevel];
                                score += 0x0005;
                                comboTimer = 0;
                                int burstX = (-enemyTypeTable[enemies[hitIndex][0]][0] >> 1) + Game.randomInt(enemyTypeTable[enemies[hitIndex][0]][0] >> 1) + (enemies[hitIndex][1] + playerX >> 1);
                                for (int st = 0; st < 5; st++)
                                {
                                    int randomVx = Game.randomInt(0x0600);
                                    int randomVy = Game.randomInt(0x0300);
                                    int size = Game.randomRange(0x0600, 0x0C00);
                                    Game.spawnParticle(burstX, enemies[hitIndex][2] + enemyTypeTable[enemies[hitIndex][0]][1],
                                            randomVx - 0x0300, randomVy - 0x0100, 0, 0, size, size,
                                            (byte) 10, palette[shots[ii][0]][Game.randomInt(4)], (byte) 0);
                                }
                                if ((Main.frameCount % 4) < 2)
                                    enemies[hitIndex][10] = 1;
                            }
                            break;
                    }
                }
            }
        }
    }

    private static void drawObjects(Canvas canvas, Paint paint) {
        // shadows
        paint.setColor(0x80000000);
        for (int hh = 23; hh >= 0; hh--) {
            if (enemyActive[hh]) {
                if (objectRoundShadow[hh]) {

                    int shadowSize = scaleByWidth(enemyTypeTable[enemies[hh][0]][0] >> 8) >> 2;
                    Game.fillOval(canvas, paint,
                            scaleByWidth((enemies[hh][1]) >> 8),
                            scaleToScreen((enemies[hh][2]) >> 8) + (Game.screenWidth / 6), (shadowSize), (shadowSize));
                } else {
                    // The box shadow is offset by 1/8 of its size to the right and 1/4 down, with
                    // corners of radius shadowSize/4.
                    int shadowSize = scaleByWidth(enemyTypeTable[enemies[hh][0]][0] >> 8);
                    Game.drawRoundRectFilled(canvas, paint,
                            scaleByWidth((enemies[hh][1]) >> 8) + (shadowSize >> 3),
                            scaleToScreen((enemies[hh][2]) >> 8) + (shadowSize >> 2), shadowSize, shadowSize, shadowSize >> 2, shadowSize >> 2);
                }
            }
        }

        for (int ii = 23; ii >= 0; ii--)
        {
            if (enemyActive[ii]) {
                int screenX = scaleByWidth(enemies[ii][1] >> 8);
                int screenY = scaleToScreen(enemies[ii][2] >> 8);
                if (enemies[ii][0] == 0x0004 || enemies[ii][0] == 0x0009
                        || enemies[ii][0] == 0x0012 || enemies[ii][0] == 0x0005 ||
                        enemies[ii][0] == 0x000B || enemies[ii][0] == 0x0014) {
                    // The wing frame runs through 8 frames, one step per 0x200 of animTimer. For
                    // example, animTimer 0x0C00 gives wingPhase 8 and frame baseFrame + 4.
                    int wingPhase = (animTimer >> 8) - 4;
                    int baseFrame = 0x0071;    //113
                    if (enemies[ii][0] == 0x0009)
                        baseFrame = 0x008E; //142
                    if (enemies[ii][0] == 0x0012)
                        baseFrame = 0x00B0; //176
                    else if (enemies[ii][0] == 0x0005)
                        baseFrame = 0x007C; //124
                    else if (enemies[ii][0] == 0x000B)
                        baseFrame = 0x0099; //153
                    else if (enemies[ii][0] == 0x0014)
                        baseFrame = 0x00BB; //187

                    float scale = 1.f;
                    if ((enemies[ii][0] == 0x0005 && enemies[ii][5] == 5) ||
                            (enemies[ii][0] == 0x000B && enemies[ii][5] == 6) ||
                            (enemies[ii][0] == 0x0014 && enemies[ii][5] == 6))
                        scale = 1.25f;
                    Game.drawSprite(canvas, baseFrame + ((wingPhase >> 1) % 8),
                            screenX + wingOffset, screenY, scale, scale, 0x00FF, 0x0000);
                    Game.drawSprite(canvas, baseFrame + ((wingPhase >> 1) % 8),
                            screenX - wingOffset, screenY, scale, scale, 0x00FF, 0x0001);
                    Game.drawSprite(canvas, enemies[ii][9], screenX, screenY, 1.f, 1.f, 0x00FF, enemies[ii][11]);
                } else if (enemies[ii][0] == 0x0003
                        || enemies[ii][0] == 0x0008
                        || enemies[ii][0] == 0x0010 || enemies[ii][0] == 0x0011)
                {
                    int ax = (int) (scaleByWidth(8) * objectScales[ii][0]);
                    int ay = (int) (16.f * objectScales[ii][0]);
                    int wingFrame = (enemies[ii][9] + 1) + ((Main.frameCount >> 1) % 2); //+1 or +2

                    Game.drawSprite(canvas, wingFrame, screenX - ax, screenY - ay, objectScales[ii][0], objectScales[ii][0], 0x00FF, 0x0000);
                    Game.drawSprite(canvas, wingFrame, screenX + ax, screenY - ay, objectScales[ii][0], objectScales[ii][0], 0x00FF, 0x0000);
                    Game.drawSprite(canvas, enemies[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0], 0x00FF, enemies[ii][11]);
                } else if (enemies[ii][0] == 0x000A)
                {
                    Game.drawSprite(canvas, enemies[ii][9], screenX, screenY, 1.f, 1.f, 0x00FF, enemies[ii][11]);
                    if (enemies[ii][5] == 0x0000 || enemies[ii][5] == 0x0002) {
                        int wingPhase = (animTimer >> 8) - 4;
                        Game.drawSprite(canvas, 0x008E + ((wingPhase >> 1) % 8), //142
                                screenX + wingOffset, screenY, 1.f, 1.f, 0x00FF, 0x0000);
                        Game.drawSprite(canvas, 0x008E + ((wingPhase >> 1) % 8),
                                screenX - wingOffset, screenY, 1.f, 1.f, 0x00FF, 0x0001);
                    }
                } else if (enemies[ii][0] == 0x000C)
                {
                    if (enemies[ii][5] == 0x0000 && (enemies[ii][7] % 2) == 0) {
                        Game.drawFlashSprite(canvas, enemies[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0],
                                0x0080, enemies[ii][11], 0x99999999, 0xFFCCCCFF);
                    }
                    if (enemies[ii][5] == 0x0001) {
                        int glow = scaleByWidth((enemyTypeTable[enemies[ii][0]][0] >> 1 >> 8) + (enemies[ii][7] % 5));
                        paint.setColor(0xFF000000 | ((100 + ((enemies[ii][7] % 5) * 20)) << 16) |
                                ((100 + ((enemies[ii][7] % 5) * 20)) << 8) | 255);
                        if (enemies[ii][10] == 1) {
                            paint.setColor(0xffffffff);
                            enemies[ii][10] = 0;
                        }
                        Game.fillOval(canvas, paint, screenX, screenY, glow, glow);
                    }
                } else if (enemies[ii][0] == 0x0015)
                {
                    if (enemies[ii][5] == 0x0000 && (enemies[ii][7] % 2) == 0) {
                        Game.drawFlashSprite(canvas, enemies[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0],
                                0x0080, enemies[ii][11], 0x99999999, 0xFFFFCCCC);
                    }
                    if (enemies[ii][5] == 0x0001) {
                        int glow = scaleByWidth((enemyTypeTable[enemies[ii][0]][0] >> 1 >> 8) + (enemies[ii][7] % 5));
                        paint.setColor(0xFFFF0000 | ((100 + ((enemies[ii][7] % 5) * 20)) << 8) |
                                (100 + ((enemies[ii][7] % 5) * 20)));
                        if (enemies[ii][10] == 1) {
                            paint.setColor(0xffffffff);
                            enemies[ii][10] = 0;
                        }
                        Game.fillOval(canvas, paint, screenX, screenY, glow, glow);
                    }
                } else
                    Game.drawSprite(canvas, enemies[ii][9], screenX, screenY, 1.f, 1.f, 0x00FF, enemies[ii][11]);
                // hit flash
                if (enemies[ii][10] == 1 && enemies[ii][0] != 0x000C && enemies[ii][0] != 0x0015) {
                    Game.drawFlashSprite(canvas, enemies[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0],
                            0x0080, enemies[ii][11], 0x99999999, 0xFFFFFFFF);
                    // Cleared after drawing, so each flag set by checkHits shows for one
                    // drawn frame.
                    enemies[ii][10] = 0;
                }
            }
        }
    }
}
