package com.welbenia.misterhachiPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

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
	static int phase;
	static int animTimer;
	static int coins;
	static int colorIndex2;
	static int colorIndex;
	static int fallTimer;
	// player position in 24.8 fixed point
	static int playerX;
	static int playerY;
	static int animStep;
	static int pauseTicks;
	static boolean playerAlive;
	static boolean active;
	static boolean bossReady;
	static boolean dragging;
	static boolean cleared;
	static int score;
	static int lives;
	static int targetX;
	static int stage;
	static int tapTimer;
	static int bonusIndex;
	static int blinkTick;
	static int score2;
	static int enemyCount;
	static int lives2;
	static int mode;
	static int resultTimer;
	static int resultStep;
	static int comboCount;
	static int keyState;
	static int targetIndex;
	static int gaugeIndex;
	static boolean chargeReleased;
	static int holdTime;
	// number of message characters revealed so far
	static int textProgress;
	// index of the current message line
	static int fadeTimer;
	static int timeBonus;
	static int dropDelay;
	static int balance;
	static int maxEnergy;
	static int comboTimer;
	static boolean bannerActive;
	static int bannerTick;
	static int bannerOffset;
	static int bannerStep;
	static int bannerSteps;
	static String playerName;
	static String labelText;
	static byte stageIndex;
	static int itemSpawnCount;
	static int hitLeft;
	static int hitRight;
	static int hitTop;
	static int hitBottom;
	// screen shake active
	static boolean gameOver;
	static int shakeX;
	static int shakeY;
	static int shakePower;
	static boolean stageCleared;
	static int barMax;
	static int barFill;
	static boolean flashActive;
	static int maxSize;
	static int maxAlpha;
	static int maxLevel;
	static int multiplier;
	static boolean isWin;
	static int incAmount;
	static int fireCooldown;
	static int bitCount;
	static boolean boosting;
	static int bgmId;
	static int loopSoundB;
	static int cellCount;
	static Bitmap backBitmap;
	static Canvas backCanvas;
	static boolean backDirty;
	static int backOffsetX;
	static int backOffsetY;
	static int pendingEvent;
	static boolean eventPending;
	static byte[][] tileMap;
	// background scroll position in 1/256 pixels
	static int frame;
	static int mapHeight;
	static boolean insertMode;
	static int insertRow;
	static int rowGlowBase;
	static boolean rankActive;

	// Screen layout derived from the screen size and sprite sizes
	static final int bgTile = Game.SPR_DATA2[Main.screenType][196][4];
	static final int panelTopY = Game.twelfthHeight;
	/**
	 * Static initializers run in textual order, so bgTile and panelTopY must stay declared above
	 * this line. The play area starts below panelTopY, one background tile and Game.sixteenthHeight.
	 * The HUD height is the panel top plus one bgTile plus a sixteenth of the screen.
	 */
	static final int hudHeight = panelTopY + bgTile + Game.sixteenthHeight;
	/**
	 * groundY is the remaining height after the bottom margins. Nothing clamps this at zero, so a
	 * short screen with large margins gives a negative height.
	 */
	static final int groundY = Game.screenHeight - hudHeight - Game.eighthHeight - Game.sixteenthHeight;
	/**
	 * The vertical middle of the ground area below the HUD. The shift halves the height and rounds
	 * down. For example, top 100 and height 301 give 100 + 150 = 250. The short cast wraps any sum
	 * above 32767.
	 */
	static final short bottomY = (short) (hudHeight + (groundY >> 1));
	static final int upperY = Game.screenHeight / 6;
	/**
	 * This mirrors upperY from the bottom edge. With screenHeight 1200 and bgTile 60, upperY
	 * is 200 and lowerY is 940, so the tile ends at 1000, which is 200 above the bottom.
	 */
	static final int lowerY = Game.screenHeight - upperY - bgTile;
	/**
	 * This centres the marker on the tile. With upperY 200, bgTile 60 and textRowOffset 8, it
	 * gives 200 + 30 - 8 = 222.
	 */
	static final int upperBandY = upperY + (bgTile >> 1) - GameScreens.textRowOffset;
	static final int lowerBandY = lowerY + (bgTile >> 1) - GameScreens.textRowOffset;
	static final byte[][] itemDrops = {{20}, {11, 10}, {15, 16}, {19}};
	static final byte[][] altTileIndices = {{8}, {7}};
	// height of one background tile
	static final int bannerSize = Game.SPR_DATA2[Main.screenType][85][4];
	/**
	 * Multiplying before dividing keeps the integer precision. For example, bannerSize 48 gives
	 * 8160 / 192 = 42, with the .5 dropped, and bannerSize 192 gives a bannerHeight of 170.
	 */
	static final int bannerHeight = bannerSize * 170 / 192;
	static final int[][] spriteIds = {{85, 86}, {87, 88}, {89, 90}};
	static final int[] stageSpeeds = {bannerSize * 12, bannerSize * 14,
			bannerSize * 16};
	static final int[] bossRushSpeeds = {bannerSize * 2, bannerSize * 2,
			bannerSize * 2};
	static final int[] snakeBase = {28, 47, 66};
	static final int[][] pointScales = {{1280, 1536, 1024}, {2560, 3072, 2048}};
	static final int[] bonusThresholds = {25000, 80000, 180000};
	/**
	 * Eight rows of three values; the third value is 2 or 3 in every row.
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
	 * gridTop is derived from screenWidth, not screenHeight: at width 240 it is 240 - 80 = 160.
	 * gridLeft is a third of the width less Game.stateOver.
	 */
	static final int gridLeft = (Game.screenWidth / 3) - Game.stateOver,
			gridTop = (Game.screenWidth - (Game.screenWidth / 3));
	/**
	 * At width 240 this is 3 (3.75 truncated), and below width 64 it is 0.
	 */
	static final int gaugeWidth = (Game.screenWidth / 64);
	/**
	 * gaugeRange is what remains of gaugeHeight after gaugeFill. At screenHeight 320 with
	 * twentyFourthHeight 13, that is 106 - 13 = 93. itemLimit is a Game.SPR_DATA2 entry for the
	 * current screenType plus 3.
	 */
	static final int gaugeHeight = (Game.screenHeight / 3),
			gaugeX = (Game.screenWidth - Game.statePause),
			gaugeY = (Game.halfHeight - Game.eighthHeight),
			gaugeFill = (Game.twentyFourthHeight),
			gaugeRange = (gaugeHeight - gaugeFill),
			itemLimit = (Game.SPR_DATA2[Main.screenType][93][3]) + 3;
	static int[] cooldowns = new int[5];
	/**
	 * One twelfth of the screen height, which is 26 at height 320.
	 */
	static final int gridSize = (Game.screenHeight / 12);
	/**
	 * The int is copied out of Game.fontSizes at class initialization, so later edits to that
	 * table do not reach endFrame.
	 */
	static final int endFrame = Game.fontSizes[Main.screenType][1];
	/**
	 * The first of the 24-slot set: barRanges, objectScales, aimAngle, active2, objectRoundShadow,
	 * objectHittable and cellSelected. They all have length 24, so resizing one alone leaves indices
	 * that exist in some arrays but not others. objectScales keeps one float per slot.
	 *
	 * barRanges holds one row per enemy slot. [0] is the type, [1] and [2] are x and y, [3] and [4]
	 * are the x and y velocity, [5] is the current state, [6] is the next state, [7] is the tick
	 * within the state, [8] is the hit points, [9] is the sprite frame, [10] is the hit flag read and
	 * cleared by drawObjects and [11] is a facing flag (the last drawSprite argument). Types 12 and
	 * 21 reuse [9] as an x offset from their parent slot.
	 */
	static int[][] barRanges = new int[24][13];
	static float[][] objectScales = new float[24][1];
	static double[] aimAngle = new double[24];
	static boolean[] active2 = new boolean[24];
	static boolean[] objectRoundShadow = new boolean[24];
	static boolean[] objectHittable = new boolean[24];
	static boolean[] cellSelected = new boolean[24];

	/**
	 * Indexed by Main.screenType, so screenType must be 0, 1 or 2; any other value throws during
	 * class initialization.
	 */
	static final float[] alphaSteps = new float[]{1.25f, 1.33f, 1.5f};
	/**
	 * Twenty-two entries. Positions 3, 8, 16 and 17 take the size-dependent step from alphaSteps,
	 * and all others stay 1. Those positions are exactly the objectSizes rows that start with
	 * 8192, so moving a row in one table without the other breaks that match.
	 */
	static final float[] enemyTypeScales = {
			1f, 1f, 1f, alphaSteps[Main.screenType],
			1f, 1f, 1f, 1f, alphaSteps[Main.screenType],
			1f, 1f, 1f, 1f, 1f, 1f, 1f, alphaSteps[Main.screenType],
			alphaSteps[Main.screenType], 1f, 1f, 1f, 1f
	};
	/**
	 * Twenty-two rows of nine values, the same count as enemyTypeScales; the first two values of a
	 * row are the half width and half height of that enemy type. Only rows 3, 8, 16 and 17
	 * start with 8192. In frameTable below, the sixth value of every row lies in 0-20, and each
	 * stage keeps to its own range: 0-5, 6-11 and 13-20. A 1 in a frameTable row's last value
	 * always pairs with the opposite sign in the fourth value, compared with the 0 rows of the
	 * same sixth value (2046 against -2046 in stage 0). Rows within a stage are not strictly
	 * sorted by time: stage 2 lists 1000, 1010, 1020 and then 1000 again.
	 */
	static final int[][] objectSizes = {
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
	static final int[][][] frameTable = {
			{
					{(100 * bannerSize / 192) << 8, 7680, -3840, 0, 1364, 0, 0},
					{(100 * bannerSize / 192) << 8, 15360, -7680, 0, 1364, 0, 0},
					{(100 * bannerSize / 192) << 8, 23040, -3840, 0, 1364, 0, 0},
					{(200 * bannerSize / 192) << 8, 30720, -3840, 0, 1364, 4, 0},
					{(300 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 0, 0},
					{(300 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 0, 0},
					{(300 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 0, 0},
					{(300 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 0, 0},
					{(400 * bannerSize / 192) << 8, 30720, -6656, 0, 1364, 1, 0},
					{(480 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 3, 0},
					{(510 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(600 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 0, 0},
					{(600 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 0, 0},
					{(600 * bannerSize / 192) << 8, 15360, -19968, 0, 2046, 0, 0},
					{(600 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 0, 0},
					{(600 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 0, 0},
					{(600 * bannerSize / 192) << 8, 46080, -19968, 0, 2046, 0, 0},
					{(700 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(700 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(710 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(710 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(720 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(720 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(730 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(730 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(740 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(740 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(760 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(760 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(770 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(770 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(780 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(780 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(790 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(790 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(800 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(800 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(820 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(820 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(830 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(830 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(840 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(840 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(850 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(850 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(860 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(860 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(900 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 4, 0},
					{(900 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 4, 0},
					{(900 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 4, 0},
					{(900 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 4, 0},
					{(1080 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 3, 0},
					{(1100 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 3, 0},
					{(1120 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(1200 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 0, 0},
					{(1200 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 0, 0},
					{(1200 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 0, 0},
					{(1200 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 0, 0},
					{(1320 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 4, 0},
					{(1320 * bannerSize / 192) << 8, 30720, -13312, 0, 2046, 4, 0},
					{(1320 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 4, 0},
					{(1420 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1420 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1420 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1430 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1430 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1430 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1440 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1440 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1440 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1450 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1450 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1450 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1460 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1460 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1460 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 2, 0},
					{(1480 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1480 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1480 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1490 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1490 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1490 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1500 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1500 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1500 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1510 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1510 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1510 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1520 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1520 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1520 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 2, 1},
					{(1570 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 4, 0},
					{(1570 * bannerSize / 192) << 8, 46080, -19968, 0, 2046, 4, 0},
					{(1570 * bannerSize / 192) << 8, 30720, -13312, 0, 2046, 4, 0},
					{(1600 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1600 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1600 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1600 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1610 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1610 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1610 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1610 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1620 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1620 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1620 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1620 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1630 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1630 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1630 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1630 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1640 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 2, 1},
					{(1640 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 2, 1},
					{(1640 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 2, 0},
					{(1640 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 2, 0},
					{(1760 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(1780 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 3, 0},
					{(1800 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 3, 0},
					{(1820 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 3, 0},
					{(1840 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 3, 0},
					{(2060 * bannerSize / 192) << 8, 30720, -10240, 0, bannerHeight, 5, 0},
			},
			{
					{(100 * bannerSize / 192) << 8, 23040, -3840, 0, 341, 6, 0},
					{(100 * bannerSize / 192) << 8, 30720, -7680, 0, 341, 6, 0},
					{(100 * bannerSize / 192) << 8, 38400, -3840, 0, 341, 6, 0},
					{(200 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(200 * bannerSize / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(200 * bannerSize / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(300 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(300 * bannerSize / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(300 * bannerSize / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(400 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(400 * bannerSize / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(400 * bannerSize / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(400 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(400 * bannerSize / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(400 * bannerSize / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(400 * bannerSize / 192) << 8, 30720, -30720, 0, 341, 7, 0},
					{(480 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 8, 0},
					{(600 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(600 * bannerSize / 192) << 8, 23040, -20480, 0, 341, 6, 0},
					{(600 * bannerSize / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(600 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(600 * bannerSize / 192) << 8, 38400, -20480, 0, 341, 6, 0},
					{(600 * bannerSize / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(700 * bannerSize / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(710 * bannerSize / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(720 * bannerSize / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(750 * bannerSize / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(760 * bannerSize / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(770 * bannerSize / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(820 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(820 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(820 * bannerSize / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(830 * bannerSize / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(840 * bannerSize / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(850 * bannerSize / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(900 * bannerSize / 192) << 8, 15360, -6656, 0, 341, 6, 0},
					{(900 * bannerSize / 192) << 8, 20480, -13312, 0, 341, 6, 0},
					{(900 * bannerSize / 192) << 8, 46080, -6656, 0, 341, 6, 0},
					{(900 * bannerSize / 192) << 8, 40960, -13312, 0, 341, 6, 0},
					{(1080 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 8, 0},
					{(1100 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 8, 0},
					{(1120 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 8, 0},
					{(1150 * bannerSize / 192) << 8, 15360, -13312, 0, 341, 6, 0},
					{(1150 * bannerSize / 192) << 8, 20480, -6656, 0, 341, 6, 0},
					{(1150 * bannerSize / 192) << 8, 46080, -13312, 0, 341, 6, 0},
					{(1150 * bannerSize / 192) << 8, 40960, -6656, 0, 341, 6, 0},
					{(1200 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(1200 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(1250 * bannerSize / 192) << 8, 7680, -6656, 0, 2046, 9, 0},
					{(1250 * bannerSize / 192) << 8, 53760, -6656, 0, 2046, 9, 0},
					{(1400 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(1400 * bannerSize / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(1400 * bannerSize / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(1440 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(1500 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(1500 * bannerSize / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(1500 * bannerSize / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(1540 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(1600 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(1600 * bannerSize / 192) << 8, 15360, -20480, 0, 341, 6, 0},
					{(1600 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(1600 * bannerSize / 192) << 8, 46080, -20480, 0, 341, 6, 0},
					{(1640 * bannerSize / 192) << 8, 30720, -6656, 0, 2046, 9, 0},
					{(1700 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 6, 0},
					{(1700 * bannerSize / 192) << 8, 23040, -20480, 0, 341, 6, 0},
					{(1700 * bannerSize / 192) << 8, 15360, -30720, 0, 341, 6, 0},
					{(1700 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 6, 0},
					{(1700 * bannerSize / 192) << 8, 38400, -20480, 0, 341, 6, 0},
					{(1700 * bannerSize / 192) << 8, 46080, -30720, 0, 341, 6, 0},
					{(1850 * bannerSize / 192) << 8, 7680, -10240, 0, 341, 8, 0},
					{(1850 * bannerSize / 192) << 8, 53760, -10240, 0, 341, 8, 0},
					{(1900 * bannerSize / 192) << 8, 23040, -20480, 0, 341, 6, 0},
					{(1900 * bannerSize / 192) << 8, 38400, -20480, 0, 341, 6, 0},
					{(1900 * bannerSize / 192) << 8, 30720, -30720, 0, 341, 6, 0},
					{(2100 * bannerSize / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2110 * bannerSize / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2120 * bannerSize / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2130 * bannerSize / 192) << 8, 15360, 81920, -341, -682, 10, 0},
					{(2150 * bannerSize / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2160 * bannerSize / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2170 * bannerSize / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2180 * bannerSize / 192) << 8, 46080, 81920, 341, -682, 10, 1},
					{(2220 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 9, 0},
					{(2220 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 9, 0},
					{(2220 * bannerSize / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(2230 * bannerSize / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(2240 * bannerSize / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(2250 * bannerSize / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(2260 * bannerSize / 192) << 8, 30720, 81920, -682, -682, 10, 0},
					{(2270 * bannerSize / 192) << 8, 30720, 81920, 682, -682, 10, 1},
					{(2500 * bannerSize / 192) << 8, 30720, -10240, 0, bannerHeight, 11, 0},
			},
			{
					{(100 * bannerSize / 192) << 8, 7680, -3840, 0, 1364, 13, 0},
					{(100 * bannerSize / 192) << 8, 15360, -7680, 0, 1364, 13, 0},
					{(100 * bannerSize / 192) << 8, 23040, -3840, 0, 1364, 13, 0},
					{(190 * bannerSize / 192) << 8, 38400, -7680, 0, 1364, 18, 0},
					{(210 * bannerSize / 192) << 8, 30720, -3840, 0, 1364, 18, 0},
					{(300 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 13, 0},
					{(300 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 13, 0},
					{(300 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 13, 0},
					{(300 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 13, 0},
					{(400 * bannerSize / 192) << 8, 30720, -6656, 0, 1364, 14, 0},
					{(480 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 16, 0},
					{(510 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 16, 0},
					{(600 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 13, 0},
					{(600 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 13, 0},
					{(600 * bannerSize / 192) << 8, 15360, -19968, 0, 2046, 13, 0},
					{(600 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 13, 0},
					{(600 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 13, 0},
					{(600 * bannerSize / 192) << 8, 46080, -19968, 0, 2046, 13, 0},
					{(700 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(700 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(700 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(710 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(710 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(710 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(720 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(720 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(720 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(730 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(730 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(730 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(740 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(740 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(740 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(760 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(760 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(760 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(770 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(770 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(770 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(780 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(780 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(780 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(790 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(790 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(790 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(800 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(800 * bannerSize / 192) << 8, 69120, 15360, -2046, -682, 15, 1},
					{(800 * bannerSize / 192) << 8, 76800, 10240, -2046, -682, 15, 1},
					{(800 * bannerSize / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(803 * bannerSize / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(806 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(810 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(813 * bannerSize / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(816 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(820 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(823 * bannerSize / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(826 * bannerSize / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(900 * bannerSize / 192) << 8, 15360, -6656, 0, 2046, 18, 0},
					{(900 * bannerSize / 192) << 8, 7680, -13312, 0, 2046, 18, 0},
					{(900 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 18, 0},
					{(900 * bannerSize / 192) << 8, 53760, -13312, 0, 2046, 18, 0},
					{(950 * bannerSize / 192) << 8, 30720, -3840, 0, 1364, 13, 0},
					{(960 * bannerSize / 192) << 8, 38400, -7680, 0, 1364, 13, 0},
					{(970 * bannerSize / 192) << 8, 46080, -3840, 0, 1364, 13, 0},
					{(1000 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1010 * bannerSize / 192) << 8, 76800, 15360, -2046, -682, 15, 1},
					{(1020 * bannerSize / 192) << 8, 76800, 25600, -2046, -682, 15, 1},
					{(1000 * bannerSize / 192) << 8, -15360, 25600, 2046, -682, 15, 0},
					{(1010 * bannerSize / 192) << 8, -7680, 15360, 2046, -682, 15, 0},
					{(1020 * bannerSize / 192) << 8, -15360, 20480, 2046, -682, 15, 0},
					{(1030 * bannerSize / 192) << 8, 15360, -3840, 0, 1364, 13, 0},
					{(1040 * bannerSize / 192) << 8, 23040, -7680, 0, 1364, 13, 0},
					{(1050 * bannerSize / 192) << 8, 30720, -3840, 0, 1364, 13, 0},
					{(1080 * bannerSize / 192) << 8, 46080, -10240, 0, 341, 16, 0},
					{(1100 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 16, 0},
					{(1120 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 16, 0},
					{(1160 * bannerSize / 192) << 8, 30720, -6656, 0, 2046, 18, 0},
					{(1170 * bannerSize / 192) << 8, 38400, -13312, 0, 2046, 18, 0},
					{(1180 * bannerSize / 192) << 8, 46080, -6656, 0, 2046, 18, 0},
					{(1200 * bannerSize / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(1202 * bannerSize / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(1204 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1210 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1212 * bannerSize / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(1214 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1220 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1222 * bannerSize / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(1224 * bannerSize / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1230 * bannerSize / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1232 * bannerSize / 192) << 8, 38400, -15360, 682, 682, 19, 0},
					{(1234 * bannerSize / 192) << 8, 42240, -10240, 682, 682, 19, 0},
					{(1300 * bannerSize / 192) << 8, 49920, -10240, -682, 682, 19, 1},
					{(1302 * bannerSize / 192) << 8, 46080, -15360, -682, 682, 19, 1},
					{(1304 * bannerSize / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1310 * bannerSize / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1312 * bannerSize / 192) << 8, 38400, -15360, -682, 682, 19, 1},
					{(1314 * bannerSize / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1320 * bannerSize / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1322 * bannerSize / 192) << 8, 30720, -15360, -682, 682, 19, 1},
					{(1324 * bannerSize / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1330 * bannerSize / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1332 * bannerSize / 192) << 8, 23040, -15360, -682, 682, 19, 1},
					{(1334 * bannerSize / 192) << 8, 19200, -10240, -682, 682, 19, 1},
					{(1400 * bannerSize / 192) << 8, 61440, -10240, 682, 682, 19, 0},
					{(1400 * bannerSize / 192) << 8, 0, -10240, -682, 682, 19, 1},
					{(1402 * bannerSize / 192) << 8, 57600, -15360, 682, 682, 19, 0},
					{(1402 * bannerSize / 192) << 8, 3840, -15360, -682, 682, 19, 1},
					{(1410 * bannerSize / 192) << 8, 53760, -10240, 682, 682, 19, 0},
					{(1410 * bannerSize / 192) << 8, 7680, -10240, -682, 682, 19, 1},
					{(1412 * bannerSize / 192) << 8, 49920, -15360, 682, 682, 19, 0},
					{(1412 * bannerSize / 192) << 8, 11520, -15360, -682, 682, 19, 1},
					{(1420 * bannerSize / 192) << 8, 46080, -10240, 682, 682, 19, 0},
					{(1420 * bannerSize / 192) << 8, 15360, -10240, -682, 682, 19, 1},
					{(1422 * bannerSize / 192) << 8, 42240, -15360, 682, 682, 19, 0},
					{(1422 * bannerSize / 192) << 8, 19200, -15360, -682, 682, 19, 1},
					{(1480 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1490 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1500 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1510 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1520 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1530 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1540 * bannerSize / 192) << 8, -15360, 10240, 2046, -682, 15, 0},
					{(1550 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1580 * bannerSize / 192) << 8, 15360, -7680, 0, 1364, 18, 0},
					{(1580 * bannerSize / 192) << 8, 30720, -3840, 0, 1364, 18, 0},
					{(1580 * bannerSize / 192) << 8, 46080, -7680, 0, 1364, 18, 0},
					{(1600 * bannerSize / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1610 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1620 * bannerSize / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1630 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1640 * bannerSize / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1650 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1660 * bannerSize / 192) << 8, -15360, 30720, 2046, -682, 15, 0},
					{(1670 * bannerSize / 192) << 8, 76800, 20480, -2046, -682, 15, 1},
					{(1700 * bannerSize / 192) << 8, 38400, -3840, 0, 1364, 13, 0},
					{(1700 * bannerSize / 192) << 8, 46080, -7680, 0, 1364, 13, 0},
					{(1700 * bannerSize / 192) << 8, 53760, -3840, 0, 1364, 13, 0},
					{(1700 * bannerSize / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(1702 * bannerSize / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(1704 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1710 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(1712 * bannerSize / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(1714 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1720 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(1722 * bannerSize / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(1724 * bannerSize / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1730 * bannerSize / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(1732 * bannerSize / 192) << 8, 38400, -15360, 682, 682, 19, 0},
					{(1734 * bannerSize / 192) << 8, 42240, -10240, 682, 682, 19, 0},
					{(1800 * bannerSize / 192) << 8, 15360, -10240, 0, 341, 16, 0},
					{(1800 * bannerSize / 192) << 8, 49920, -10240, -682, 682, 19, 1},
					{(1802 * bannerSize / 192) << 8, 46080, -15360, -682, 682, 19, 1},
					{(1804 * bannerSize / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1810 * bannerSize / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1812 * bannerSize / 192) << 8, 38400, -15360, -682, 682, 19, 1},
					{(1814 * bannerSize / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1820 * bannerSize / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1822 * bannerSize / 192) << 8, 30720, -15360, -682, 682, 19, 1},
					{(1824 * bannerSize / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1830 * bannerSize / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1832 * bannerSize / 192) << 8, 23040, -15360, -682, 682, 19, 1},
					{(1834 * bannerSize / 192) << 8, 19200, -10240, -682, 682, 19, 1},
					{(1910 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 16, 0},
					{(1910 * bannerSize / 192) << 8, 49920, -10240, -682, 682, 19, 1},
					{(1912 * bannerSize / 192) << 8, 46080, -15360, -682, 682, 19, 1},
					{(1914 * bannerSize / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1920 * bannerSize / 192) << 8, 42240, -10240, -682, 682, 19, 1},
					{(1922 * bannerSize / 192) << 8, 38400, -15360, -682, 682, 19, 1},
					{(1924 * bannerSize / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1930 * bannerSize / 192) << 8, 34560, -10240, -682, 682, 19, 1},
					{(1932 * bannerSize / 192) << 8, 30720, -15360, -682, 682, 19, 1},
					{(1934 * bannerSize / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1940 * bannerSize / 192) << 8, 26880, -10240, -682, 682, 19, 1},
					{(1942 * bannerSize / 192) << 8, 23040, -15360, -682, 682, 19, 1},
					{(1944 * bannerSize / 192) << 8, 19200, -10240, -682, 682, 19, 1},
					{(2000 * bannerSize / 192) << 8, 30720, -10240, 0, 341, 16, 0},
					{(2040 * bannerSize / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(2042 * bannerSize / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(2044 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2050 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2052 * bannerSize / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(2054 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(2060 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(2062 * bannerSize / 192) << 8, 30720, -15360, 682, 682, 19, 0},
					{(2064 * bannerSize / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(2080 * bannerSize / 192) << 8, 15360, -7680, 0, 1364, 18, 0},
					{(2080 * bannerSize / 192) << 8, 30720, -3840, 0, 1364, 18, 0},
					{(2080 * bannerSize / 192) << 8, 46080, -7680, 0, 1364, 18, 0},
					{(2090 * bannerSize / 192) << 8, 34560, -10240, 682, 682, 19, 0},
					{(2092 * bannerSize / 192) << 8, 38400, -15360, 682, 682, 19, 0},
					{(2094 * bannerSize / 192) << 8, 42240, -10240, 682, 682, 19, 0},
					{(2120 * bannerSize / 192) << 8, 46080, -10240, 0, 1023, 17, 0},
					{(2150 * bannerSize / 192) << 8, 15360, -10240, 0, 1023, 17, 0},
					{(2280 * bannerSize / 192) << 8, 46080, -10240, 0, 1023, 17, 0},
					{(2280 * bannerSize / 192) << 8, 15360, -10240, 0, 1023, 17, 0},
					{(2320 * bannerSize / 192) << 8, 30720, -10240, 0, 1023, 17, 0},
					{(2380 * bannerSize / 192) << 8, 11520, -10240, 682, 682, 19, 0},
					{(2382 * bannerSize / 192) << 8, 15360, -15360, 682, 682, 19, 0},
					{(2384 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2420 * bannerSize / 192) << 8, 19200, -10240, 682, 682, 19, 0},
					{(2422 * bannerSize / 192) << 8, 23040, -15360, 682, 682, 19, 0},
					{(2424 * bannerSize / 192) << 8, 26880, -10240, 682, 682, 19, 0},
					{(2490 * bannerSize / 192) << 8, 53760, -10240, 0, 1023, 17, 0},
					{(2490 * bannerSize / 192) << 8, 7680, -10240, 0, 1023, 17, 0},
					{(2490 * bannerSize / 192) << 8, 30720, -5120, 0, 1023, 17, 0},
					{(2580 * bannerSize / 192) << 8, 30720, -10240, 0, bannerHeight, 20, 0},
			}
	};
	/**
	 * One row per stage, in frameTable's stage order. Each row equals that stage's last frameTable
	 * row except for the time, which here is 400 scaled. Times multiply before dividing so the
	 * scale survives integer division. With bannerSize 120, 100 * 120 / 192 = 62, and shifting
	 * left by 8 gives 15872; dividing 120 / 192 first would make every time 0. The fifth value is
	 * bannerHeight = bannerSize * 170 / 192, which is 170 for bannerSize 192 and 106 for
	 * bannerSize 120 (106.25 truncated). That is the only place in these rows that the column
	 * scales with bannerSize.
	 */
	static final int[][] bossRushBosses = {{(400 * bannerSize / 192) << 8, 30720, -10240, 0, bannerHeight, 5, 0},
			{(400 * bannerSize / 192) << 8, 30720, -10240, 0, bannerHeight, 11, 0},
			{(400 * bannerSize / 192) << 8, 30720, -10240, 0, bannerHeight, 20, 0},};

	// Text strings
	static final String[] labelNames = {"MANGALA", "SAN", "GATSU"};
	/**
	 * Three entries, the same count as labelNames, frameTable's stages, bossRushBosses and
	 * messageScript.
	 */
	static final int[] fontColors = new int[]{0x84, 0xA1, 0xC3};
	/**
	 * Three stages, each with three groups of {id, flag} pairs. The flag is 1 only on the last
	 * pair of each group. The ids run from 77 to 95, and 87 opens two groups in stage 1.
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
	 * This centers barMaxWidth on cellSize. With cellSize 120 and barMaxWidth 180, baseX is
	 * 120 - 90 = 30. The shift rounds an odd width down, so an odd bar sits half a unit left of
	 * center.
	 */
	static final int baseX = Game.cellSize - (barMaxWidth >> 1);
	/**
	 * The bar starts screenHeight / 64 below itemLimit; at height 320 that gap is 5.
	 */
	static final int barY = itemLimit + Game.screenHeight / 64;
	/**
	 * x offset of the side sprites drawn left and right of an enemy. Multiplying before dividing
	 * lets widths between multiples of 240 still scale: 240 gives 2, 360 gives 3 and 480 gives 4.
	 * Any screenWidth below 120 gives 0.
	 */
	static final int wingOffset = Game.screenWidth * 2 / 240;
	/**
	 * objects and animDone both have 50 entries, one slot each, with eight ints per
	 * player shot.
	 */
	static int[][] objects = new int[50][8];
	static boolean[] animDone = new boolean[50];
	/**
	 * Three rows of six colors, each starting at -1, which has all 32 bits set.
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
	 * Every row rises from left to right except the second row of the first set, which stays at
	 * 256.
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
	 * Thirty entries in two mirrored halves of fifteen, each half starting at 0. At screenWidth
	 * 240 the right half reads 0, 2, 3, 4, 6, 7, 8, 8, 8, 8, 7, 6, 4, 3, 2. Each divisor truncates
	 * on its own, so the smallest offsets reach 0 first, and below width 28 every offset is 0.
	 */
	static final int routeStart = waveOffsets.length;
	static final int stepHeight = Game.screenHeight / 20;
	/**
	 * Math.max keeps each step at 1 or more. A scaleByWidth result below 10 would otherwise divide
	 * down to a step of 0.
	 */
	static final int routeLimit = Math.max(1, scaleByWidth(15) / 10),
			mediumFrames = Math.max(1, scaleByWidth(20) / 10),
			longFrames = Math.max(1, scaleByWidth(40) / 10);
	/**
	 * particles and bulletShapes are both [128][6]. bulletAngles, bulletActive and bulletReady also
	 * have 128 entries, so all five cover the same index range.
	 */
	static int[][] particles = new int[128][6];
	static int[][] bulletShapes = new int[128][6];
	static double[] bulletAngles = new double[128];
	static boolean[] bulletActive = new boolean[128];
	static boolean[] bulletReady = new boolean[128];
	/**
	 * Four pairs of two colors each.
	 */
	static final int[][] kickTable = {{-8739, -56798}, {-8722, -65400}, {-8705, -1179410}, {-1122817, -7864065}};
	/**
	 * The shifts divide by 4 and then by 2, rounding down for non-negative sizes. An image value
	 * of 42 gives lineHeight 10 and halfLineHeight 5.
	 */
	static final int lineHeight = (Game.SPR_DATA2[Main.screenType][103][3] >> 2),
			halfLineHeight = (lineHeight >> 1);
	static int hitOffset = 1;
	/**
	 * bursts and itemActive both have 3 entries.
	 */
	static int[][] bursts = new int[3][7];
	static boolean[] itemActive = new boolean[3];
	/**
	 * These four are plain mutable ints, not compile-time constants, so they cannot serve as case
	 * labels in a switch. They hold 0 to 3 in this order, and any comparison against them follows
	 * a reassignment.
	 */
	static int droneTypeA = 0;
	static int droneTypeB = 1;
	static int droneDropType = 2;
	static int stateEnd = 3;
	/**
	 * sparks and cacheValid both have 32 entries, with ten ints per blast.
	 */
	static int[][] sparks = new int[32][10];
	static boolean[] cacheValid = new boolean[32];
	// Size ranges (min, max) used by debrisTable
	static final int cacheCapacity = Game.screenWidth * 15 / 240,
			cacheHits = Game.screenWidth * 30 / 240,
			smallMin = Game.screenWidth * 30 / 240,
			smallMax = Game.screenWidth * 60 / 240,
			narrowMin = Game.screenWidth * 20 / 240,
			narrowMax = Game.screenWidth * 60 / 240,
			mediumMin = Game.screenWidth * 40 / 240,
			mediumMax = Game.screenWidth * 90 / 240,
			largeMin = Game.screenWidth * 60 / 240,
			largeMax = Game.screenWidth * 120 / 240;
	/**
	 * Five rows. The third and fourth values are a min/max pair from the ranges above. At
	 * screenWidth 240 those pairs are 20-60, 15-30, 40-90, 30-60 and 60-120. cacheHits and smallMin
	 * are the same value, so the tiny and small ranges meet at one size. The second value doubles
	 * (2, 4, 8) as the first rises from 1000 to 2000.
	 */
	static final int[][] debrisTable = {
			{1000, 2, narrowMin, narrowMax, 8, 1, 0},
			{1000, 2, cacheCapacity, cacheHits, 8, 1, 1},
			{1500, 4, mediumMin, mediumMax, 12, 2, 0},
			{1500, 4, smallMin, smallMax, 12, 2, 1},
			{2000, 8, largeMin, largeMax, 12, 2, 0}};
	/**
	 * lifeCaches and lifeAliveFlags both have 16 entries.
	 */
	static int[][] lifeCaches = new int[16][6];
	static boolean[] lifeAliveFlags = new boolean[16];
	/**
	 * One sixth of the screen height, which is 53 at height 320.
	 */
	static final int rippleRange = Game.screenHeight / 6;
	/**
	 * cellCounters and cellCounted both have 24 entries.
	 */
	static int[][] cellCounters = new int[24][5];
	static boolean[] cellCounted = new boolean[24];

    /**
     * Bearing in degrees from (x, y) to the player, in -180..180; x and y must use the same
     * fixed-point units as playerX and playerY.
     */
    private static double angleTo(int x, int y) {
        return Math.atan2(playerY - y, playerX - x) * 180.0 / 3.1415927410125732;
    }

    /**
     * Both x values come first, then both y values, unlike the usual (x1, y1, x2, y2) order.
     */
    private static int manhattan(int x1, int x2, int y1, int y2) {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    /**
     * Returns the slot used, or -1 when all 24 slots are active and nothing was spawned.
     */
    private static int spawnProjectile(int type, int x, int y, int velX, int velY, int facing) {
        boolean notFlipped = false;
        int slot;
        // flipped enemy types take slots from the front, the others from the back
        if (objectSizes[type][8] == 0) {
            slot = 23;
            while (true) {
                if (slot < 0) {
                    slot = -1;
                    break;
                }
                if (!active2[slot]) {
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
                if (!active2[slot]) {
                    break;
                }
                slot++;
            }
        }
        if (slot != -1) {
            barRanges[slot][1] = x;
            barRanges[slot][2] = y;
            barRanges[slot][3] = velX;
            barRanges[slot][4] = velY;
            barRanges[slot][7] = 0;
            barRanges[slot][5] = 0;
            barRanges[slot][6] = 0;
            barRanges[slot][0] = type;
            // Field 8 starts at column 4 of the type, the same column case 24 copies into barMax.
            barRanges[slot][8] = objectSizes[type][4];
            barRanges[slot][9] = objectSizes[type][6];
            barRanges[slot][11] = facing;
            objectScales[slot][0] = enemyTypeScales[type];
            // notFlipped is never set, so only types with column 8 equal to 1 are flipped.
            objectRoundShadow[slot] = objectSizes[type][8] == 1 ? true : notFlipped;
            objectHittable[slot] = true;
            active2[slot] = true;
        } else {
            slot = -1;
        }
        return slot;
    }

    static void enterState() {
        int index = 0;
        // All redraw flags are cleared first; each case turns back on only the ones it needs.
        Game.destroyed = false;
        Game.menuShown = false;
        Game.dialogShown = false;
        switch (Main.state) {
            case 20:
                backBitmap = null;
                backCanvas = null;
                pendingEvent = 0;
                cellCount = 0;
                // Coming from state 11 starts a fresh run; any other previous state moves on to
                // the next stage and keeps bonusIndex, lives2 and enemyCount.
                if (Main.prevState == 11) {
                    mode = GameScreens.selectedMode;
                    stageIndex = 0;
                    int startPower;
                    // The PRO package always starts at power 1; otherwise a pending bonus or
                    // unlimited lives gives power 1 and uses up the bonus.
                    if (Main.packageName.equals("com.welbenia.misterhachiPRO")) {
                        startPower = 1;
                    } else if (!Main.bonusPending && !GameScreens.unlimitedLives) {
                        startPower = 0;
                    } else {
                        Main.bonusPending = false;
                        startPower = 1;
                    }
                    coins = startPower;
                    if (mode == 0) {
                        enemyCount = GameScreens.levelScores[0][0];
                    } else if (mode == 1) {
                        enemyCount = GameScreens.levelScores[GameScreens.selectedStage + 1][0];
                        stageIndex = (byte) GameScreens.selectedStage;
                        // Stage select adds the chosen stage to the start power, e.g. stage index
                        // 2 with start power 1 gives power 3.
                        coins = startPower + GameScreens.selectedStage;
                    } else if (mode == 2) {
                        enemyCount = GameScreens.levelScores[4][0];
                    }
                    score2 = 0;
                    bonusIndex = 0;
                    blinkTick = 0;
                    lives2 = GameScreens.unlimitedLives ? 99 : 3;
                    colorIndex2 = GameScreens.cursorIndex;
                    itemSpawnCount = 0;
                    maxEnergy = 0;
                } else {
                    stageIndex++;
                    // Boss rush gains one power level per stage, capped at 4.
                    if (mode == 2 && ++coins > 4) {
                        coins = 4;
                    }
                }
                dropDelay = 5000;
                // stageIndex must stay within 0..2, as both speed tables hold three entries. With
                // bannerSize 2, stageIndex 0 scrolls at 24, or 26 at size index 2.
                mapHeight = mode == 2 ? bossRushSpeeds[stageIndex] : stageSpeeds[stageIndex];
                if (Main.screenType == 2) {
                    mapHeight += bannerSize;
                }
                Game.markLoaded(9);
                Game.markLoaded(stageIndex + 21);
                Game.markLoaded(stageIndex + 24);
                Game.markLoaded(20);
                Game.markLoaded(GameScreens.cursorIndex + 14);
                Game.markLoaded(GameScreens.cursorIndex + 17);
                Game.markLoaded(GameScreens.cursorIndex + 5);
                Game.markLoaded(8);
                Game.flushImages();
                Game.destroyed = true;
                bannerActive = true;
                bannerTick = 0;
                // The title shows the stage 1-based, so stageIndex 0 reads as text 53 followed by 1.
                playerName = new StringBuilder(String.valueOf(Main.texts[53])).append(stageIndex + 1).toString();
                labelText = Main.texts[stageIndex + 54];
                balance = 100;
                comboTimer = 60;
                SndManager.stopAll();
                SndManager.playBgm((byte) (stageIndex + 1));
                Main.setState(21);
                break;
            case 21:
                // The flags were cleared at the top, so the background is redrawn only when
                // arriving from stage setup.
                if (Main.prevState == 20) {
                    Game.destroyed = true;
                }
                dragging = false;
                cleared = false;
                eventPending = false;
                pendingEvent = 0;
                cellCount = 0;
                Main.inGame = true;
                frame = 0;
                holdTime = 0;
                animTimer = 0;
                phase = 5;
                // In 24.8 fixed point the player starts at (80, 320) and the shield at x 180.
                playerX = 20480;
                playerY = 81920;
                colorIndex = 0;
                fallTimer = 0;
                playerAlive = false;
                active = false;
                bossReady = false;
                bgmId = 0;
                loopSoundB = 0;
                fireCooldown = 0;
                bitCount = 46080;
                boosting = true;
                // Loop bounds match the pool sizes: 50 shots, 128 bullets, 24 enemies, 3 items
                // and 16 sprite particles.
                for (int i = 0; i < 50; i++) {
                    animDone[i] = false;
                }
                for (int i = 0; i < 128; i++) {
                    bulletActive[i] = false;
                }
                for (int i = 0; i < 24; i++) {
                    active2[i] = false;
                }
                for (int i = 0; i < 3; i++) {
                    itemActive[i] = false;
                }
                for (int i = 0; i < 16; i++) {
                    lifeAliveFlags[i] = false;
                }
                stageCleared = false;
                break;
            case 22:
                {
                    // Player states 4 and above keep running when the boss appears; lower ones are
                    // stopped.
                    if (phase < 4) {
                        phase = 0;
                        colorIndex = 0;
                        fallTimer = 0;
                        fireCooldown = 0;
                    }
                    bossReady = false;
                    if (mode == 2) {
                        // Shift binds looser than addition, so the spawn y is (80 - bannerSize) <<
                        // 8; with bannerSize 2 that is 78 << 8 = 19968, in the same 24.8 units as
                        // playerY.
                        gaugeIndex = spawnProjectile(bossRushBosses[stageIndex][5], bossRushBosses[stageIndex][1], -bannerSize + 80 << 8, bossRushBosses[stageIndex][3], bossRushBosses[stageIndex][4], bossRushBosses[stageIndex][6]);
                        break;
                    }
                    // the last wave of a stage is its boss
                    int last = frameTable[stageIndex].length - 1;
                    gaugeIndex = spawnProjectile(frameTable[stageIndex][last][5], frameTable[stageIndex][last][1], -bannerSize + 80 << 8, frameTable[stageIndex][last][3], frameTable[stageIndex][last][4], frameTable[stageIndex][last][6]);
                    break;
                }
            case 23:
                fadeTimer = 0;
                textProgress = 0;
                break;
            case 24:
                // gaugeIndex is the slot filled by the spawn in state 22.
                barMax = objectSizes[barRanges[gaugeIndex][0]][4];
                bossReady = true;
                break;
            case 26:
                // Progress only ever rises, is not recorded for boss rush, and is saved at once.
                if (GameScreens.clearedStages < stageIndex + 1 && mode != 2) {
                    GameScreens.clearedStages = stageIndex + 1;
                    Main.preferences.save(0);
                }
                phase = 0;
                colorIndex = 0;
                fallTimer = 0;
                fireCooldown = 0;
                // Zero means no sound, so ids are reset after stopping to keep a later stop from
                // hitting the same sound.
                if (loopSoundB != 0) {
                    SndManager.stop(loopSoundB);
                    loopSoundB = 0;
                }
                if (bgmId != 0) {
                    SndManager.stop(bgmId);
                    bgmId = 0;
                }
                // E.g. 37 kills give a kill bonus of 370.
                timeBonus = maxEnergy * 10;
                resultTimer = 0;
                resultStep = 0;
                active = false;
                // Every slide offset starts at Game.screenWidth, so the result labels start off
                // screen and slide in on the result screen.
                for (; index < cooldowns.length; index++) {
                    cooldowns[index] = Game.screenWidth;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one event is held; posting again before it is handled replaces the earlier one.
     */
    static void setNextState(int event) {
        pendingEvent = event;
        eventPending = true;
    }

    /**
     * At most three items exist. With all slots taken the item is dropped and itemSpawnCount does
     * not advance, so the drift cycle does not skip.
     */
    private static void spawnBurst(int kind, int x, int y) {
        int negativeSpeed = -512;
        int slot = 0;
        while (slot < 3) {
            if (itemActive[slot]) {
                slot++;
                continue;
            }
            bursts[slot][6] = 0;
            bursts[slot][5] = 0;
            bursts[slot][4] = kind;
            bursts[slot][0] = x;
            bursts[slot][1] = y;
            // alternate the drift direction for each item spawned
            bursts[slot][2] = itemSpawnCount % 2 == 0 ? 512 : -512;
            // With the x rule the four-item cycle of drift signs is (+,+), (-,+), (+,-), (-,-);
            // 512 is 2.0 in 24.8 units.
            bursts[slot][3] = itemSpawnCount % 4 < 2 ? 512 : negativeSpeed;
            itemActive[slot] = true;
            itemSpawnCount++;
            break;
        }
    }

    /**
     * Spawns a player shot. At most 50 shots exist; extra ones are dropped.
     */
    private static void spawnParticle(int kind, int character, int power, int x, int y, int velX, int velY) {
        int slot = 0;
        while (slot < 50) {
            if (animDone[slot]) {
                slot++;
                continue;
            }
            objects[slot][7] = kind;
            objects[slot][0] = character;
            objects[slot][6] = power;
            objects[slot][1] = x;
            objects[slot][2] = y;
            objects[slot][3] = velX;
            objects[slot][4] = velY * 30 / 30;
            objects[slot][5] = 0;
            animDone[slot] = true;
            break;
        }
    }

    /**
     * Does nothing unless both playerAlive and bossReady are set, and drops the bullet when
     * all 128 slots are active. When aimed, angle is an offset in degrees added to the bearing
     * toward the player.
     */
    private static void spawnSpark(int type, int x, int y, int speed, boolean aimed, double angle) {
        if (playerAlive && bossReady) {
            for (int slot = 0; slot < 128; slot++) {
                if (!bulletActive[slot]) {
                    particles[slot][0] = type;
                    particles[slot][1] = x;
                    particles[slot][2] = y;
                    particles[slot][5] = 0;
                    bulletAngles[slot] = angle;
                    if (aimed) {
                        bulletAngles[slot] = angleTo(x, y) + angle;
                    }
                    double heading = Math.toRadians(bulletAngles[slot]);
                    // Components are truncated toward zero, so a low speed at a shallow angle can
                    // lose one axis entirely.
                    particles[slot][3] = (int) (Math.cos(heading) * speed);
                    particles[slot][4] = (int) (Math.sin(heading) * speed);
                    if (type == 0) {
                        // three corner points of the triangular bullet
                        bulletShapes[slot][0] = (int) (Math.cos(heading) * lineHeight);
                        bulletShapes[slot][1] = (int) (Math.sin(heading) * lineHeight);
                        // The rear corners sit at heading +145 and +215 degrees, 35 degrees either
                        // side of straight back, so the triangle points along its flight.
                        double rearAngle1 = Math.toRadians(bulletAngles[slot] + 120.0 + 25.0);
                        bulletShapes[slot][2] = (int) (Math.cos(rearAngle1) * lineHeight);
                        bulletShapes[slot][3] = (int) (Math.sin(rearAngle1) * lineHeight);
                        double rearAngle2 = Math.toRadians(bulletAngles[slot] + 240.0 - 25.0);
                        bulletShapes[slot][4] = (int) (Math.cos(rearAngle2) * lineHeight);
                        bulletShapes[slot][5] = (int) (Math.sin(rearAngle2) * lineHeight);
                    }
                    bulletActive[slot] = true;
                    bulletReady[slot] = false;
                    return;
                }
            }
            return;
        }
    }

    private static void drawBursts(Canvas canvas) {
        for (int slot = 0; slot < 3; slot++) {
            if (itemActive[slot]) {
                // Item positions are 24.8 fixed point; the shift gives whole pixels before the
                // screen mapping.
                int screenX = scaleByWidth(bursts[slot][0] >> 8);
                int screenY = scaleToScreen(bursts[slot][1] >> 8);
                // Item states 0 and 1 draw normally, state 2 blinks on even frames, and higher
                // states are not drawn.
                if (bursts[slot][5] < 2) {
                    if (bursts[slot][6] == 20) {
                        Game.drawFlashSprite(canvas, bursts[slot][4] + 96, screenX, screenY, 1.0F, 1.0F, 255, 0, -1717986919, -1);
                    } else {
                        Game.drawSprite(canvas, bursts[slot][4] + 96, screenX, screenY, 1.0F, 1.0F, 255, 0);
                    }
                } else if (bursts[slot][5] == 2 && Main.frameCount % 2 == 0) {
                    // blink before disappearing
                    Game.drawSprite(canvas, bursts[slot][4] + 99, screenX, screenY, 1.0F, 1.0F, 255, 0);
                }
            }
        }
    }

    static void drawScreen(Canvas canvas, Paint paint) {
        if (cellCount != 0) {
            GameScreens.drawBackdrop(canvas, paint, 1);
            int boxHeight = itemLimit;
            // The title box is never narrower than half the screen. Its slanted ends are triangles
            // as wide as the box is high.
            int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + enemyCount) >> 1, Game.quarterWidth);
            paint.setColor(-56798);
            // balance holds hundredths; for example, 250 shows as "x2.50" and 205 as "x2.05".
            Game.drawShadowedText(canvas, paint, 1, "x" + balance / 100 + (balance % 100 < 10 ? ".0" : ".") + balance % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1, -16777216);
            paint.setColor(-16777216);
            canvas.drawRect(Game.cellSize - textHalfWidth, 0.0F, Game.cellSize + textHalfWidth, boxHeight, paint);
            Game.drawTriangle(canvas, paint, Game.cellSize - textHalfWidth, boxHeight, Game.cellSize - textHalfWidth, 0, Game.cellSize - textHalfWidth - boxHeight, 0);
            Game.drawTriangle(canvas, paint, Game.cellSize + textHalfWidth, boxHeight, Game.cellSize + textHalfWidth, 0, Game.cellSize + textHalfWidth + boxHeight, 0);
            paint.setColor(-1);
            Game.drawText(canvas, paint, 0, Main.texts[22] + enemyCount, Game.cellSize, boxHeight >> 1, 9, -1);
            paint.setColor(-16777216);
            canvas.drawRect(0.0F, panelTopY, Game.screenWidth, panelTopY + bgTile, paint);
            Game.drawSprite(canvas, GameScreens.cursorIndex + 196, 0, panelTopY, 1.0F, 1.0F, 255, 0);
            paint.setColor(-1);
            Game.drawText(canvas, paint, 2, GameScreens.rowTitles[GameScreens.cursorIndex], 1, panelTopY - 1, 20, -1);
            int textRowY = panelTopY + (bgTile >> 2);
            int centerX = Game.cellSize;
            paint.setColor(-1);
            Game.drawText(canvas, paint, 1, Main.texts[27], centerX, textRowY, 12, -1);
            Game.drawText(canvas, paint, 1, String.valueOf(score2), Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
            textRowY += bgTile >> 2;
            Game.drawText(canvas, paint, 1, Main.texts[GameScreens.rowTextIds[colorIndex2]] + " x", centerX, textRowY, 12, -1);
            Game.drawText(canvas, paint, 1, String.valueOf(coins), Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
            textRowY += bgTile >> 2;
            Game.drawText(canvas, paint, 1, Main.texts[28], centerX, textRowY, 12, -1);
            // Above three lives, one icon and a count are drawn. Otherwise one icon per life is
            // drawn, and the last one blinks on for 2 of every 4 ticks.
            if (lives2 > 3) {
                if (blinkTick % 4 < 2) {
                    Game.drawText(canvas, paint, 1, "x" + lives2, Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
                }

                Game.drawSprite(canvas, 96, Game.screenWidth - Game.sixteenthWidth - Game.SPR_DATA2[Main.screenType][96][5] - Game.measureTextWidth(1, "x" + lives2) - 2, textRowY, 1.0F, 1.0F, 255, 0);
            } else {
                for (int i = 0; i < lives2; ++i) {
                    if (i < lives2 - 1 || blinkTick % 4 < 2) {
                        Game.drawSprite(canvas, 96, Game.screenWidth - Game.sixteenthWidth - Game.SPR_DATA2[Main.screenType][96][5] - (Game.SPR_DATA2[Main.screenType][96][4] + 1) * i, textRowY, 1.0F, 1.0F, 255, 0);
                    }
                }
            }
            paint.setColor(-16777152);
            canvas.drawRect(0.0F, hudHeight, Game.screenWidth, hudHeight + groundY, paint);
            MenuPanel.draw(canvas, paint);
            paint.setColor(-16777216);
            // The shift binds after the addition, so the box top is screenHeight - (softKeyMarginY
            // + boxHeight)/2. For example, a margin of 40 and a height of 20 give H-30 to H-10,
            // centred on the text at H-20.
            canvas.drawRoundRect(new RectF(Game.softKeyMarginX + Game.statePause, Game.screenHeight - (Game.softKeyMarginY + boxHeight >> 1), Game.screenWidth - (Game.softKeyMarginX + Game.statePause), Game.screenHeight - (Game.softKeyMarginY + boxHeight >> 1) + boxHeight), 5.0F, 5.0F, paint);
            // Mode 0 uses text 63, mode 2 uses text 66, and any other mode uses text 64.
            String footerText = mode == 0 ? Main.texts[63] : (mode == 2 ? Main.texts[66] : Main.texts[64]);
            paint.setColor(-1);
            Game.drawText(canvas, paint, 0, footerText, Game.cellSize, Game.screenHeight - (Game.softKeyMarginY >> 1), 9, -1);
            Game.drawSpritePair(canvas, 10, 11, 255);
        } else {
            switch (Main.state) {
                case 21:
                case 22:
                case 24:
                case 25:
                    // screen shake
                    if (gameOver) {
                        // shakePower is in 1/256 px. randomInt is only called when its argument is
                        // positive. The offset starts at -(shakePower >> 8) and is pulled further
                        // negative by the random part. For example, shakePower 2560 gives a base
                        // of -10 and a random argument of 20.
                        if (shakePower * 2 >> 8 > 0) {
                            shakeX = (-shakePower >> 8) - Game.randomInt(shakePower * 2 >> 8);
                            shakeY = (-shakePower >> 8) - Game.randomInt(shakePower * 2 >> 8);
                        }

                        // The shake loses 170/256 px of strength per frame, so a shake of 2560
                        // ends in its 16th frame. Both offsets are zeroed so the scene returns
                        // exactly to rest.
                        shakePower -= 170;
                        if (shakePower < 0) {
                            gameOver = false;
                            shakeX = 0;
                            shakeY = 0;
                        }
                    }

                    // scrolling background
                    for (int row = 0; row < Game.screenHeight + bannerSize; row = row + bannerSize) {
                        // Tiles that lie within mapHeight of the scroll position use the first
                        // sprite of the stage; the rest use the second.
                        if ((frame >> 8) + row < mapHeight) {
                            Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                        } else {
                            Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                        }
                    }

                    if (Main.state == 22) {
                        paint.setARGB(200, 0, 0, 0);
                        if (Main.stateTimer < 30) {
                            // For the first 30 ticks each band opens outward from its middle line
                            // by textRowOffset*stateTimer/30 on each side, before the full-height
                            // bands are drawn.
                            canvas.drawRect(0.0F, lowerBandY + GameScreens.textRowOffset - GameScreens.textRowOffset * Main.stateTimer / 30, Game.screenWidth, lowerBandY + GameScreens.textRowOffset + GameScreens.textRowOffset * Main.stateTimer / 30, paint);
                            canvas.drawRect(0.0F, upperBandY + GameScreens.textRowOffset - GameScreens.textRowOffset * Main.stateTimer / 30, Game.screenWidth, upperBandY + GameScreens.textRowOffset + GameScreens.textRowOffset * Main.stateTimer / 30, paint);
                        } else {
                            canvas.drawRect(0.0F, lowerBandY, Game.screenWidth, lowerBandY + GameScreens.bottomBarHeight, paint);
                            canvas.drawRect(0.0F, upperBandY, Game.screenWidth, upperBandY + GameScreens.bottomBarHeight, paint);
                            // Main.texts[52] must measure to a non-zero width, since both the copy
                            // count and the modulo divide by it.
                            int slotWidth = Game.measureTextWidth(1, Main.texts[52]);
                            int copyCount = Game.screenWidth / slotWidth + 2;
                            // The start wraps every slotWidth pixels. The count of
                            // screenWidth/slotWidth + 2 covers the partial copies at both ends.
                            int textX = 0 - Main.frameCount % slotWidth;
                            paint.setColor(-1);

                            for (int i = 0; i < copyCount; ++i) {
                                Game.drawText(canvas, paint, 1, Main.texts[52], textX, lowerBandY + GameScreens.textRowOffset, 8, -1);
                                // The upper strip is mirrored about the screen, so it scrolls the
                                // opposite way to the lower one.
                                Game.drawText(canvas, paint, 1, Main.texts[52], Game.screenWidth - textX - slotWidth, upperBandY + GameScreens.textRowOffset, 8, -1);
                                textX += slotWidth;
                            }
                        }
                    } else {
                        int panelWidth = Game.screenWidth / 5;
                        // The bottom panel is 3 px taller than the coin sprite.
                        int panelHeight = Game.SPR_DATA2[Main.screenType][93][3] + 3;
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(0.0F, Game.screenHeight - panelHeight, panelWidth, Game.screenHeight, paint);
                        Game.drawTriangle(canvas, paint, panelWidth, Game.screenHeight - panelHeight, panelWidth, Game.screenHeight, panelWidth + panelHeight, Game.screenHeight);
                        Game.drawSprite(canvas, colorIndex2 + 93, 1, Game.screenHeight - Game.SPR_DATA2[Main.screenType][93][6], 1.0F, 1.0F, 255, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 1, " x " + coins, Game.SPR_DATA2[Main.screenType][93][3] + 2, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                        // The gauge is shown only while bitCount is below 46080. The fill width is
                        // bitCount/46080 of the track; for example, 23040 fills half. Below 15360,
                        // a third of the range, and while boosting, the fill flashes white and red
                        // every two frames.
                        if (bitCount < 46080) {
                            paint.setColor(-16777216);
                            canvas.drawRoundRect(new RectF((panelHeight >> 2) + 1, Game.screenHeight - (panelHeight << 1) + 1, Game.quarterWidth + 1, Game.screenHeight - panelHeight - (panelHeight >> 1) + 1), panelHeight >> 2, panelHeight >> 2, paint);
                            paint.setColor(boosting ? -13312 : -4473925);
                            if (bitCount < 15360 && boosting) {
                                paint.setColor(Main.frameCount % 4 < 2 ? -1 : -65536);
                            }

                            canvas.drawRoundRect(new RectF(panelHeight >> 2, Game.screenHeight - (panelHeight << 1), (panelHeight >> 2) + (Game.quarterWidth - (panelHeight >> 2)) * bitCount / 46080, Game.screenHeight - panelHeight - (panelHeight >> 1)), panelHeight >> 2, panelHeight >> 2, paint);
                            // The same fill is drawn again in translucent white, ending
                            // panelHeight/4 higher, so only its upper part is lightened.
                            paint.setColor(-1996488705);
                            canvas.drawRoundRect(new RectF(panelHeight >> 2, Game.screenHeight - (panelHeight << 1), (panelHeight >> 2) + (Game.quarterWidth - (panelHeight >> 2)) * bitCount / 46080, Game.screenHeight - panelHeight - (panelHeight >> 1) - (panelHeight >> 2)), panelHeight >> 2, panelHeight >> 2, paint);
                        }

                        // The half width leaves room for three life icons, each with 2 px of
                        // padding.
                        int livesHalfWidth = (Game.SPR_DATA2[Main.screenType][96][3] + 2) * 3 >> 1;
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, paint);
                        Game.drawTriangle(canvas, paint, Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize - livesHalfWidth, Game.screenHeight, Game.cellSize - livesHalfWidth - panelHeight, Game.screenHeight - panelHeight);
                        Game.drawTriangle(canvas, paint, Game.cellSize + livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, Game.cellSize + livesHalfWidth + panelHeight, Game.screenHeight);
                        paint.setColor(-1);
                        if (lives2 > 3) {
                            Game.drawSprite(canvas, 96, Game.cellSize - Game.SPR_DATA2[Main.screenType][96][5], Game.screenHeight - Game.SPR_DATA2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                            if (blinkTick % 4 < 2) {
                                Game.drawText(canvas, paint, 1, " x " + lives2, Game.cellSize - 1, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                            }
                        } else {
                            // Starts the row so that lives2 icons, each one sprite width apart,
                            // are centred on cellSize.
                            int iconX = Game.cellSize + Game.SPR_DATA2[Main.screenType][96][5] - (Game.SPR_DATA2[Main.screenType][96][3] * lives2 >> 1);

                            for (int i = 0; i < lives2; ++i) {
                                if (i < lives2 - 1 || blinkTick % 4 < 2) {
                                    Game.drawSprite(canvas, 96, iconX, Game.screenHeight - Game.SPR_DATA2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                                }

                                iconX += Game.SPR_DATA2[Main.screenType][96][3] + 1;
                            }
                        }

                        int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + enemyCount) >> 1, Game.quarterWidth);
                        paint.setColor(-56798);
                        Game.drawShadowedText(canvas, paint, 1, "x" + balance / 100 + (balance % 100 < 10 ? ".0" : ".") + balance % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1, -16777216);
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.cellSize - textHalfWidth, 0.0F, Game.cellSize + textHalfWidth, panelHeight, paint);
                        Game.drawTriangle(canvas, paint, Game.cellSize - textHalfWidth, panelHeight, Game.cellSize - textHalfWidth, 0, Game.cellSize - textHalfWidth - panelHeight, 0);
                        Game.drawTriangle(canvas, paint, Game.cellSize + textHalfWidth, panelHeight, Game.cellSize + textHalfWidth, 0, Game.cellSize + textHalfWidth + panelHeight, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 0, Main.texts[22] + enemyCount, Game.cellSize, panelHeight >> 1, 9, -1);
                        if (Main.state == 21) {
                            // The marker runs from gaugeRange at frame 0 up to 0 once the scroll
                            // reaches mapHeight - screenHeight pixels; the bannerSize terms
                            // cancel, and the shift binds after the subtraction. For example, with
                            // mapHeight 2000 and screenHeight 320 the divisor is 1680 << 8 =
                            // 430080, so frame 215040 (840 px) puts the marker halfway. mapHeight
                            // must exceed screenHeight or the divisor is zero or negative.
                            int markerY = gaugeRange - gaugeRange * frame / (mapHeight - (Game.screenHeight - bannerSize) - bannerSize << 8);
                            paint.setARGB(200, 255, 255, 255);
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(gaugeX - 2, gaugeY - 2, gaugeX + gaugeWidth + 2, gaugeY + gaugeHeight + 1, paint);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect(gaugeX, gaugeY + markerY, gaugeX + gaugeWidth, gaugeY + markerY + gaugeFill, paint);
                        }
                    }

                    // Reads as state 24, or state 25 with stateTimer under 30. The bar stays drawn
                    // throughout state 24 but disappears after state 25's 30 ticks.
                    if (Main.state == 24 || Main.state == 25 && Main.stateTimer < 30) {
                        int barWidth = barMaxWidth;
                        if (Main.state == 24 && Main.stateTimer < 30) {
                            // The integer division comes first, so the bar grows by a whole step
                            // each tick and jumps by the remainder at tick 30. For example, with
                            // width 100 it reaches 87 at tick 29 and then 100.
                            barWidth = barMaxWidth / 30 * Main.stateTimer;
                        }

                        if (Main.state == 25) {
                            barWidth = barMaxWidth - barMaxWidth / 30 * Main.stateTimer;
                        }

                        paint.setColor(-16777216);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(baseX - 2, barY - 2, baseX + barWidth + 3, barY - 2 + barHeight + 3, paint);
                        paint.setStyle(Paint.Style.FILL);
                        Game.drawTriangle(canvas, paint, baseX - 2, barY - 2, baseX - 2, barY + barHeight + 2, baseX - 4 - (barHeight >> 1), barY + (barHeight >> 1));
                        Game.drawTriangle(canvas, paint, baseX + barWidth + 2, barY - 2, baseX + barWidth + 2, barY + barHeight + 2, baseX + barWidth + 4 + (barHeight >> 1), barY + (barHeight >> 1));
                        // The fill is the value from barRanges scaled to the drawn width, relative
                        // to barMax, which must be non-zero.
                        barFill = barRanges[gaugeIndex][8] * barWidth / barMax;

                        // Each segment is a 1 px row with its own colour, which stacks the colours
                        // vertically across barSegments rows.
                        for (int i = 0; i < barSegments; ++i) {
                            paint.setColor(barColors[Main.screenType][i]);
                            canvas.drawRect(baseX, barY + i, baseX + barFill, barY + i + 1, paint);
                        }

                        paint.setColor(-16777216);
                        // Tick marks at one and two thirds appear only once the bar has grown past
                        // them.
                        if (barWidth > barMaxWidth / 3) {
                            canvas.drawRect(baseX + barMaxWidth / 3, barY - 4, baseX + barMaxWidth / 3 + 2, barY - 4 + barHeight + 8, paint);
                        }

                        if (barWidth > barMaxWidth / 3 * 2) {
                            canvas.drawRect(baseX + barMaxWidth / 3 * 2, barY - 4, baseX + barMaxWidth / 3 * 2 + 2, barY - 4 + barHeight + 8, paint);
                        }
                    }

                    drawBursts(canvas);
                    drawObjects(canvas, paint);
                    Game.drawParticles(canvas, paint, cellCount == 0 && !Game.cheat);
                    drawForeground(canvas);
                    drawEffectObjects(canvas, paint);
                    drawSparks(canvas, paint);
                    drawScorePopups(canvas, paint);
                    drawEffect(canvas, paint);
                    drawParticles(canvas, paint);

                    if (bannerActive) {
                        if (++bannerTick < 90) {
                            paint.setColor(-1);
                            // The two lines slide in from opposite edges at 16 px per tick.
                            canvas.drawRect(-Game.screenWidth + (bannerTick << 4), Game.halfHeight - Game.sixteenthHeight, -Game.cellSize + (bannerTick << 4), Game.halfHeight - Game.sixteenthHeight + 1, paint);
                            canvas.drawRect(Game.screenWidth - (bannerTick << 4), Game.halfHeight + Game.sixteenthHeight, Game.screenWidth + Game.cellSize - (bannerTick << 4), Game.halfHeight + Game.sixteenthHeight + 1, paint);
                            if (bannerTick == 1) {
                                bannerOffset = 0;
                                bannerSteps = 0;
                                // Finds the smallest n with 1+2+…+n >= halfHeight. For example,
                                // halfHeight 240 gives n = 22 and distance 253. n becomes
                                // bannerSteps and the total becomes the first step size.
                                int steps = 0;
                                int distance;
                                for (distance = 0; distance < Game.halfHeight; distance += steps) {
                                    steps++;
                                }

                                bannerSteps = steps;
                                bannerStep = distance;
                            }

                            // The growing step only applies on ticks that are both below
                            // bannerSteps and above 90 - bannerSteps, which needs bannerSteps
                            // above 45. Otherwise the texts drift apart by 1 px every 12 ticks.
                            if (bannerTick < bannerSteps && bannerTick > 90 - bannerSteps) {
                                bannerOffset += bannerStep;
                                bannerStep++;
                            } else if (bannerTick % 12 == 0) {
                                bannerOffset++;
                            }

                            // The texts stay hidden for the first 9 ticks, while the lines are
                            // still sliding in.
                            if (bannerTick > 9) {
                                paint.setColor(-1);
                                Game.drawShadowedText(canvas, paint, 1, playerName, gridLeft, Game.halfHeight + Game.quarterHeight - bannerOffset, 9, -1, 2, 2, GameScreens.fontColors);
                                Game.drawShadowedText(canvas, paint, 1, labelText, gridTop, Game.halfHeight - Game.quarterHeight + bannerOffset, 9, -1, 2, 2, GameScreens.fontColors);
                            }
                        } else if (bannerTick >= 90) {
                            // From tick 90, one character per tick is removed from each text. The
                            // banner ends at tick 90 plus the longer length; for example, 8- and
                            // 5-character texts end at tick 98. Both strings must be non-empty,
                            // since their lengths are divisors below.
                            int nameChars = playerName.length() - (bannerTick - 90);
                            int labelChars = labelText.length() - (bannerTick - 90);
                            int nameWidth = Game.measureTextWidth(1, playerName);
                            int labelWidth = Game.measureTextWidth(1, labelText);
                            // Moves from nameWidth/2 right of gridLeft leftwards in step with the
                            // removed characters, so the particles come off where the text is
                            // being cut.
                            int nameX = gridLeft + (nameWidth >> 1) - nameWidth * (bannerTick - 90) / playerName.length();
                            int labelX = gridTop + (labelWidth >> 1) - labelWidth * (bannerTick - 90) / labelText.length();
                            if (nameChars <= 0 && labelChars <= 0) {
                                bannerActive = false;
                            }

                            if (nameChars > 0) {
                                paint.setColor(-1);
                                Game.drawShadowedText(canvas, paint, 1, playerName, gridLeft, Game.halfHeight + Game.quarterHeight - bannerOffset, 9, nameChars, 2, 2, GameScreens.fontColors);
                                int speedX = Game.randomRange(256, 1024);
                                int speedY = -Game.randomRange(256, 1024);
                                int size = scaleByWidth(Game.randomRange(1536, 2560));
                                // Positions and speeds are in 1/256 px, and the shift applies to
                                // the whole sum. The speeds are 1 to 4 px per tick, rising and
                                // moving right. A copy in the shadow colour is spawned 2 px lower
                                // right, under the white one.
                                Game.spawnParticle(nameX + 2 << 8, Game.halfHeight + Game.quarterHeight - bannerOffset + 2 << 8, speedX, speedY, 17, 17, size, size, (byte) 30, GameScreens.fontColors, (byte) 2);
                                Game.spawnParticle(nameX << 8, Game.halfHeight + Game.quarterHeight - bannerOffset << 8, speedX, speedY, 17, 17, size, size, (byte) 30, -1, (byte) 2);
                            }

                            if (labelChars > 0) {
                                paint.setColor(-1);
                                Game.drawShadowedText(canvas, paint, 1, labelText, gridTop, Game.halfHeight - Game.quarterHeight + bannerOffset, 9, labelChars, 2, 2, GameScreens.fontColors);
                                int speedX = Game.randomRange(256, 1024);
                                int speedY = -Game.randomRange(256, 1024);
                                int size = scaleByWidth(Game.randomRange(1536, 2560));
                                Game.spawnParticle(labelX + 2 << 8, Game.halfHeight - Game.quarterHeight + bannerOffset + 2 << 8, speedX, speedY, 17, 17, size, size, (byte) 30, GameScreens.fontColors, (byte) 2);
                                Game.spawnParticle(labelX << 8, Game.halfHeight - Game.quarterHeight + bannerOffset << 8, speedX, speedY, 17, 17, size, size, (byte) 30, -1, (byte) 2);
                            }
                        }
                    }

                    Game.drawSpritePair(canvas, -1, 13, 200);
                    break;
                case 23:
                    // Nothing is drawn once fadeTimer passes the last script line of this stage
                    // and row.
                    if (fadeTimer < messageScript[stageIndex][GameScreens.cursorIndex].length) {
                        for (int row = 0; row < Game.screenHeight + bannerSize; row = row + bannerSize) {
                            if ((frame >> 8) + row < mapHeight) {
                                Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                            } else {
                                Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                            }
                        }

                        drawBursts(canvas);
                        drawObjects(canvas, paint);
                        drawForeground(canvas);
                        drawEffect(canvas, paint);
                        Game.drawAlphaRect(canvas, paint, upperY, Game.screenWidth, upperY + bgTile, 0, 128);
                        Game.drawSprite(canvas, fontColors[stageIndex], 0, upperY, 1.0F, 1.0F, 255, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 2, labelNames[stageIndex], 1, upperY - 1, 20, -1);
                        Game.drawAlphaRect(canvas, paint, lowerY, Game.screenWidth, lowerY + bgTile, 0, 128);
                        Game.drawSprite(canvas, GameScreens.cursorIndex + 196, Game.screenWidth - Game.SPR_DATA2[Main.screenType][GameScreens.cursorIndex + 196][3], lowerY, 1.0F, 1.0F, 255, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 2, GameScreens.rowTitles[GameScreens.cursorIndex], Game.screenWidth - 1, lowerY - 1, 18, -1);
                        // The counter is raised before drawing, so the first frame passes a reveal
                        // limit of 2 and the first-frame flag.
                        ++textProgress;
                        // Each script line holds a text id and a side: 0 puts the text in the
                        // upper band, anything else in the lower band.
                        if (messageScript[stageIndex][GameScreens.cursorIndex][fadeTimer][1] == 0) {
                            // Centres a block of Game.lastResult rows, each fontSizes[..][1] + 1
                            // high, on the band middle. lastResult is read before this frame's
                            // wrapped draw.
                            int textY = upperY + (bgTile >> 1) - ((Game.lastResult - 1) * (Game.fontSizes[Main.screenType][1] + 1) >> 1);
                            paint.setColor(-1);
                            // The reveal limit is textProgress << 1, so two characters appear per
                            // frame.
                            Game.drawWrappedText(canvas, paint, new short[]{messageScript[stageIndex][GameScreens.cursorIndex][fadeTimer][0]}, Main.texts, Game.cellSize - Game.sixteenthWidth, textY, Game.cellSize, 0, Game.fontSizes[Main.screenType][0] + 1, 12, textProgress << 1, GameScreens.fontColors, textProgress == 1);
                        } else {
                            int textY = lowerY + (bgTile >> 1) - ((Game.lastResult - 1) * (Game.fontSizes[Main.screenType][1] + 1) >> 1);
                            paint.setColor(-1);
                            Game.drawWrappedText(canvas, paint, new short[]{messageScript[stageIndex][GameScreens.cursorIndex][fadeTimer][0]}, Main.texts, Game.statePause, textY, Game.cellSize, 0, Game.fontSizes[Main.screenType][0] + 1, 12, textProgress << 1, GameScreens.fontColors, textProgress == 1);
                        }

                        // Because two characters appear per frame, the text is fully shown once
                        // textProgress reaches half its length. Until then the 12/13 pair is
                        // shown, and after that the 10/13 pair.
                        if (textProgress < Main.texts[messageScript[stageIndex][GameScreens.cursorIndex][fadeTimer][0]].length() >> 1) {
                            Game.drawSpritePair(canvas, 12, 13, 200);
                        } else {
                            Game.drawSpritePair(canvas, 10, 13, 200);
                        }
                    }
                    break;
                case 26: {
                    if (resultStep == 0) {
                        for (int row = 0; row < Game.screenHeight + bannerSize; row = row + bannerSize) {
                            if ((frame >> 8) + row < mapHeight) {
                                Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                            } else {
                                Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                            }
                        }

                        drawForeground(canvas);
                        drawEffect(canvas, paint);
                        drawBackdrop(paint, false);
                        paint.setColor(-1);
                        // Fades the bitmap in over 30 ticks. The alpha is reset afterwards so
                        // later draws that share this paint stay opaque.
                        paint.setAlpha(Main.stateTimer * 255 / 30);
                        canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
                        paint.setAlpha(255);
                    } else {
                        drawBackdrop(paint, true);
                        canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
                    }

                    int panelHeight = Game.SPR_DATA2[Main.screenType][93][3] + 3;
                    int livesHalfWidth = (Game.SPR_DATA2[Main.screenType][96][3] + 2) * 3 >> 1;
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, paint);
                    Game.drawTriangle(canvas, paint, Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize - livesHalfWidth, Game.screenHeight, Game.cellSize - livesHalfWidth - panelHeight, Game.screenHeight - panelHeight);
                    Game.drawTriangle(canvas, paint, Game.cellSize + livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, Game.cellSize + livesHalfWidth + panelHeight, Game.screenHeight);
                    paint.setColor(-1);
                    if (lives2 > 3) {
                        Game.drawSprite(canvas, 96, Game.cellSize - Game.SPR_DATA2[Main.screenType][96][5], Game.screenHeight - Game.SPR_DATA2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                        // In this state the last life blinks every tick, not every two.
                        if (blinkTick % 2 == 0) {
                            Game.drawText(canvas, paint, 1, " x " + lives2, Game.cellSize - 1, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                        }
                    } else {
                        int iconX = Game.cellSize + Game.SPR_DATA2[Main.screenType][96][5] - (Game.SPR_DATA2[Main.screenType][96][3] * lives2 >> 1);

                        for (int i = 0; i < lives2; ++i) {
                            if (i < lives2 - 1 || blinkTick % 2 == 0) {
                                Game.drawSprite(canvas, 96, iconX, Game.screenHeight - Game.SPR_DATA2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                            }

                            iconX += Game.SPR_DATA2[Main.screenType][96][3] + 1;
                        }
                    }

                    int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + enemyCount) >> 1, Game.quarterWidth);
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.cellSize - textHalfWidth, 0.0F, Game.cellSize + textHalfWidth, panelHeight, paint);
                    Game.drawTriangle(canvas, paint, Game.cellSize - textHalfWidth, panelHeight, Game.cellSize - textHalfWidth, 0, Game.cellSize - textHalfWidth - panelHeight, 0);
                    Game.drawTriangle(canvas, paint, Game.cellSize + textHalfWidth, panelHeight, Game.cellSize + textHalfWidth, 0, Game.cellSize + textHalfWidth + panelHeight, 0);
                    paint.setColor(-1);
                    Game.drawText(canvas, paint, 0, Main.texts[22] + enemyCount, Game.cellSize, panelHeight >> 1, 9, -1);

                    Game.drawSpritePair(canvas, 10, -1, 200);
                    break;
                }
                case 27:
                    for (int row = 0; row < Game.screenHeight + bannerSize; row = row + bannerSize) {
                        if ((frame >> 8) + row < mapHeight) {
                            Game.drawSprite(canvas, spriteIds[stageIndex][0], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                        } else {
                            Game.drawSprite(canvas, spriteIds[stageIndex][1], shakeX + 0, shakeY + (Game.screenHeight - row + (frame >> 8) % bannerSize), 1.0F, 1.0F, 255, 0);
                        }
                    }

                    drawObjects(canvas, paint);
                    drawForeground(canvas);
                    drawParticles(canvas, paint);
                    Game.drawAlphaRect(canvas, paint, 0, Game.screenWidth, Game.screenHeight, 15658496, 100);
                    // The text is revealed one character per tick.
                    if (Main.stateTimer < Main.texts[35].length()) {
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.cellSize, Game.halfHeight, 9, Main.stateTimer);
                    } else if (Main.stateTimer < Main.texts[35].length() + 9) {
                        paint.setColor(-16777216);
                        // For 9 ticks the black and white copies separate by (stateTimer -
                        // length)/3, giving 0,0,0,1,1,1,2,2,2, and then stay 3 px apart. Black is
                        // drawn first so white sits on top.
                        int offset = (Main.stateTimer - Main.texts[35].length()) / 3;
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.cellSize + offset, Game.halfHeight + offset, 9, -1);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.cellSize - offset, Game.halfHeight - offset, 9, -1);
                    } else {
                        paint.setColor(-16777216);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.cellSize + 3, Game.halfHeight + 3, 9, -1);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 3, Main.texts[35], Game.cellSize - 3, Game.halfHeight - 3, 9, -1);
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
		// The bitmap and canvas are created only on the first call and reused afterwards, so their
		// size stays fixed at the screen size from that call.
		if (backBitmap == null) {
			backBitmap = Bitmap.createBitmap(Game.screenWidth, Game.screenHeight, Bitmap.Config.ARGB_8888);
			backCanvas = new Canvas(backBitmap);
		}
		paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, Game.screenHeight, 0xffeeee99, 0xffaaaa55, Shader.TileMode.CLAMP));
		backCanvas.drawRect(0.0F, 0.0F, Game.screenWidth, Game.screenHeight, paint);
		// The shader must be cleared because it overrides the paint colour, and the solid fills
		// below would otherwise still draw the gradient.
		paint.setShader(null);
		// stepHeight must be positive. Zero throws here, and the loops below step by it.
		int offset = Main.frameCount % stepHeight;
		// Left column of triangles scrolling downwards
		for (int y = 0; y < Game.screenHeight + stepHeight; y += stepHeight) {
			// Blend factor example: offset 10, y 160, height 320 gives 170*255/330 = 131.
			paint.setColor(Game.blendColor(0xffaaaa55, 0xffeeee99, (offset + y) * 255 / (Game.screenHeight + offset)));
			// Forces the triangle opaque whatever alpha the blended colour carries.
			paint.setAlpha(255);
			Path path = new Path();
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
			path.moveTo(Game.screenWidth - Game.sixteenthWidth, Game.screenHeight - y - offset);
			path.lineTo(Game.screenWidth - Game.sixteenthWidth, Game.screenHeight + stepHeight - y - offset);
			path.lineTo(Game.screenWidth - Game.sixteenthWidth - stepHeight, Game.screenHeight + (stepHeight >> 1) - y - offset);
			backCanvas.drawPath(path, paint);
		}
		if (drawLabels) {
			int centerY = Game.halfHeight - (gridSize << 1);
			// The subtraction binds before the shift. For example, stateTimer 70 and endFrame 30
			// give min(20, 30) >> 1 = 10, so each band is 20 pixels tall.
			int halfBand = Math.min(Main.stateTimer - 30 >> 1, endFrame) >> 1;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, centerY - halfBand, Game.screenWidth, centerY + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[58], Game.cellSize, centerY, 9, Main.stateTimer - 30, 1, 1, GameScreens.fontColors);
			int y1 = centerY + gridSize * 2;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y1 - halfBand, Game.screenWidth, y1 + halfBand, paint);
			paint.setColor(-1);
			// The label moves left and the value moves right by the same cooldown entry. cooldowns
			// needs at least three entries.
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[59], Game.stateOver - cooldowns[0], y1, 12, -1, 1, 1, GameScreens.fontColors);
			Game.drawShadowedText(backCanvas, paint, 1, String.valueOf(timeBonus), cooldowns[0] + (Game.screenWidth - Game.stateOver), y1, 10, -1, 1, 1, GameScreens.fontColors);
			int y2 = y1 + gridSize;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y2 - halfBand, Game.screenWidth, y2 + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[60], Game.stateOver - cooldowns[1], y2, 12, -1, 1, 1, GameScreens.fontColors);
			Game.drawShadowedText(backCanvas, paint, 1, String.valueOf(dropDelay), cooldowns[1] + (Game.screenWidth - Game.stateOver), y2, 10, -1, 1, 1, GameScreens.fontColors);
			int y3 = y2 + gridSize;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y3 - halfBand, Game.screenWidth, y3 + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.texts[27], Game.stateOver - cooldowns[2], y3, 12, -1, 1, 1, GameScreens.fontColors);
			Game.drawShadowedText(backCanvas, paint, 1, String.valueOf(score2), cooldowns[2] + (Game.screenWidth - Game.stateOver), y3, 10, -1, 1, 1, GameScreens.fontColors);
		}
	}

	// Scales a length given for a 240-pixel-wide screen to the current width.
	private static int scaleByWidth(int value) {
		// Multiplying before dividing keeps precision. For example, width 480 and value 10 give
		// 20.
		return Game.screenWidth * value / 240;
	}

    static void updateFrame() {
		GameScreens.updateShared();
		if(eventPending) {
			// One-shot flag, so the menu is built only on the first tick after eventPending is set.
			eventPending = false;
			cellCount = pendingEvent;
			if(cellCount == 1) {
				tileMap = new byte[itemDrops.length][];
				tileMap[0] = itemDrops[0];
				tileMap[1] = itemDrops[1];
				
				int lastItem;
				if(Game.sfxOn) {
					tileMap[2] = itemDrops[2];
					lastItem = 3;
				} else {
					lastItem = 2;
				}

				// The last item's slot shifts with sfxOn. Selection checks use itemCount - 1 for
				// it rather than a fixed index.
				tileMap[lastItem] = itemDrops[3];
				MenuPanel.open(Main.texts, tileMap, (byte)-1, GameScreens.pageSpeedA, bottomY, lastItem + 1, GameScreens.lowerBarTop);
				MenuPanel.mainMenu = true;
				MenuPanel.options[1] = (byte)(SndManager.enabled?1:0);
				if(Game.sfxOn) {
					MenuPanel.setOption(2, Game.musicOn?0:1);
				}
			} else if(cellCount == 2) {
				MenuPanel.open(Main.texts, altTileIndices, (byte)21, GameScreens.pageSpeedA, bottomY, altTileIndices.length, GameScreens.lowerBarTop);
				MenuPanel.mainMenu = false;
			}
		}

		if(cellCount != 0) {
			Main.stateTimer--;
			// Back key or the second soft key leaves the menu the same way as choosing item 0
			// does.
			if(!Game.consumeKey((byte)4, true) && !Game.checkSoftKeyTouch(1)) {
				MenuPanel.updateMenu();
				if(MenuPanel.selected) {
					switch(cellCount) {
					case 1:
						if(MenuPanel.itemIndex == 0) {
							setNextState(0);
							Main.canvas.setMode(1);
						}

						// Last menu item, wherever it falls given sfxOn.
						if(MenuPanel.itemIndex == MenuPanel.itemCount - 1) {
							setNextState(2);
							Main.canvas.setMode(1);
						}
						break;
					case 2:
						if(MenuPanel.itemIndex == 0) {
							setNextState(1);
						}

						if(MenuPanel.itemIndex == 1) {
							Main.canvas.setMode(0);
							if(mode == 1) {
								// Rank slots: mode 1 uses selectedStage + 1, mode 2 uses 4, and
								// anything else uses 0.
								insertRank(GameScreens.selectedStage + 1, score2);
							} else if(mode == 2) {
								insertRank(4, score2);
							} else {
								insertRank(0, score2);
							}

							Main.setState(4);
						}
					}
				} else if(MenuPanel.optionMode) {
					if(MenuPanel.itemIndex == 1) {
						SndManager.enabled = MenuPanel.options[MenuPanel.itemIndex] != 0;
						SndManager.reload();
						SndManager.playBgm((byte)(stageIndex + 1));
					}

					if(Game.sfxOn) {
						// With sfxOn, the item at itemCount - 2 is the music toggle; option 0
						// means on.
						if(MenuPanel.itemIndex == MenuPanel.itemCount - 2) {
							Game.musicOn = MenuPanel.options[MenuPanel.itemCount - 2] == 0;
						}

						if(Game.musicOn) {
							Game.vibrate2(300);
						}
					}
				}
			} else {
				SndManager.play(2, false);
				setNextState(0);
				Main.canvas.setMode(1);
			}
		} else {
			// states 26 and 27 are result screens and skip the play-field update
			playField: {
				// A plain break only leaves the switch, so 21 through 25 run the shared play-field
				// update. Result states and the default case jump past it.
				switch(Main.state) {
				case 21:
				case 22:
				case 24:
				case 25:
					break;
				case 23:
					if(Game.consumeKey((byte)1, true) || Game.consumeKey((byte)23, true) || Game.consumeKey((byte)12, true) || Game.checkSoftKeyTouch(0)) {
						// A confirm while the line is still printing completes it. Once it is
						// complete, confirm advances to the next line, or to state 24 after the
						// last.
						if(textProgress > Main.texts[messageScript[stageIndex][GameScreens.cursorIndex][fadeTimer][0]].length() >> 1) {
							if(fadeTimer < messageScript[stageIndex][GameScreens.cursorIndex].length - 1) {
								textProgress = 0;
								++fadeTimer;
							} else {
								Main.setState(24);
							}
						} else {
							textProgress = Main.texts[messageScript[stageIndex][GameScreens.cursorIndex][fadeTimer][0]].length() >> 1;
						}
					}
					break;
				case 26:
					resultTimer++;
					if(resultStep == 0) {
						animTimer += 170;
						fallTimer -= 170;
						// Upward speed is capped at 100 px per tick. The player is held at -200
						// px, well above the screen.
						if(fallTimer < -25600) {
							fallTimer = -25600;
						}

						playerY += fallTimer;
						if(playerY < -51200) {
							playerY = -51200;
						}

						// Confirm skips the fly-off. resultTimer reaches 31 on the next tick,
						// which passes the > 30 test.
						if(Game.consumeKey((byte)1, true) || Game.consumeKey((byte)23, true) || Game.consumeKey((byte)12, true) || Game.checkSoftKeyTouch(0)) {
							Main.stateTimer = 30;
							resultTimer = 30;
						}

						if(resultTimer > 30) {
							resultStep = 1;
							resultTimer = 0;
						}
					} else if(resultStep == 1) {
						if(cooldowns[0] <= 0) {
							resultStep = 2;
							resultTimer = 0;
						}
					} else if(resultStep == 2) {
						// Time bonus moves into score2 at 100 per tick. On skip, or once under
						// 100, the remainder is added, so the total credited always equals the
						// starting amount. Example: 350 adds 100, 100, 100, then 50.
						score2 += 100;
						timeBonus -= 100;
						if(Game.consumeKey((byte)1, true) || Game.consumeKey((byte)23, true) || Game.consumeKey((byte)12, true) || Game.checkSoftKeyTouch(0) || timeBonus < 100) {
							score2 += timeBonus;
							timeBonus = 0;
							resultTimer = 0;
							resultStep = 3;
						}
					} else if(resultStep == 3) {
						// Same transfer as the time bonus, applied to dropDelay.
						score2 += 100;
						dropDelay -= 100;
						if(Game.consumeKey((byte)1, true) || Game.consumeKey((byte)23, true) || Game.consumeKey((byte)12, true) || Game.checkSoftKeyTouch(0) || dropDelay < 100) {
							score2 += dropDelay;
							dropDelay = 0;
							resultTimer = 0;
							resultStep = 4;
						}
					} else if(resultStep == 4) {
						++resultTimer;
						if(!Game.menuShown) {
							// The summary stays up for 240 ticks unless confirmed. The route
							// onward is decided once dialogShown is set.
							if(Game.consumeKey((byte)1, true) || Game.consumeKey((byte)23, true) || Game.consumeKey((byte)12, true) || Game.checkSoftKeyTouch(0) || resultTimer > 240) {
								Game.menuShown = true;
								Game.frameCount = 0;
							}
						} else if(Game.dialogShown) {
							if(mode == 1) {
								insertRank(GameScreens.selectedStage + 1, score2);
								Main.setState(4);
							} else if(stageIndex >= 2) {
								insertRank(mode == 2?4:0, score2);
								Main.setState(mode == 0?15:4);
							} else {
								Main.setState(20);
							}
						}
					}

					if(resultStep > 0) {
						for(int i = 0; i < cooldowns.length; ++i) {
							// Cooldowns start draining one after another, 5 ticks apart. Each tick
							// removes value/10 + 1, which never exceeds a positive value, so every
							// counter lands exactly on 0. Step 1 waits for index 0 to get there.
							if(Main.stateTimer - 30 > i * 5 && cooldowns[i] > 0) {
								cooldowns[i] -= (cooldowns[i] / 10 + 1);
							}
						}
					}
					break playField;
				case 27:
					if(Game.consumeKey((byte)1, true) || Game.consumeKey((byte)23, true) || Game.consumeKey((byte)12, true) || Game.checkSoftKeyTouch(0)) {
						if(mode == 1) {
							insertRank(GameScreens.selectedStage + 1, score2);
						} else if(mode == 2) {
							insertRank(4, score2);
						} else {
							insertRank(0, score2);
						}

						Main.setState(4);
					}
					break playField;
				default:
					break playField;
				}

				if(Main.state == 21 || Main.state == 22) {
					// frame is in 1/256 px. Scrolling moves bannerHeight/256 px per tick and stops
					// at the map end minus the visible height.
					frame += bannerHeight;
					// In state 22 the player is pushed down at half speed until reaching half
					// screen height.
					if(Main.state == 22 && playerY >> 8 < Game.halfHeight) {
						fallTimer = pointScales[0][GameScreens.cursorIndex] >> 1;
					}

					// State 21 becomes 22 one bannerSize before the scroll end, and only while
					// lives2 is above zero.
					if(Main.state == 21 && lives2 > 0 && frame > (mapHeight - (Game.screenHeight - bannerSize) - bannerSize << 8)) {
						Main.setState(22);
					}

					if(frame > mapHeight - (Game.screenHeight - bannerSize) << 8) {
						frame = mapHeight - (Game.screenHeight - bannerSize) << 8;
						if(Main.state == 22) {
							Main.setState(23);
						}
					}
				}

				// Exact match, so the move to 26 happens once when stateTimer passes 120.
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
							bossReady = true;
						}
					}
				} else if(phase == 4) {
					if(loopSoundB != 0) {
						SndManager.stop(loopSoundB);
						loopSoundB = 0;
					}

					if(bgmId != 0) {
						SndManager.stop(bgmId);
						bgmId = 0;
					}

					// The radius grows with animTimer (animTimer << 5 in 8.8 px). Bar entries
					// inside that Manhattan distance get field 8 zeroed during the first 30 units.
					if(Main.state == 21 && animTimer >> 8 < 30) {
						for(int i = 0; i < 24; ++i) {
							if(active2[i] && manhattan(playerX, barRanges[i][1], playerY, barRanges[i][2]) < animTimer << 5) {
								barRanges[i][8] = 0;
							}
						}
					}

					if(lives2 > 0) {
						// Each phase-4 tick steps dropDelay down the 5000, 2000, 500, 0 ladder.
						// Any other value is left unchanged.
						if(dropDelay == 5000) {
							dropDelay = 2000;
						} else if(dropDelay == 2000) {
							dropDelay = 500;
						} else if(dropDelay == 500) {
							dropDelay = 0;
						}

						// animTimer gains 170 per tick, so 20 units in 8.8 is about 31 ticks. The
						// player then re-enters from (80, 320) px and climbs 1 px per tick in
						// phase 5.
						if(animTimer >> 8 >= 20) {
							balance = 100;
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
						if(Game.canTouch(false) || Game.canTouch(true)) {
							int touchX = (int)Game.touchDownX2;
							int touchY = (int)Game.touchDownY2;
							// Touch points map to a logical 240x320 field in 8.8 fixed point.
							// Example: x 240 on a 480-wide screen gives 240*256*240/480 = 30720,
							// which is 120 px.
							score = (touchX << 8) * 240 / Game.screenWidth;
							lives = (touchY << 8) * 320 / Game.screenHeight;
							// Each touch adds 7 and tapTimer decays by 1 per tick. A second touch
							// within 7 ticks pushes it past 7 and sets cleared.
							tapTimer += 7;
							dragging = true;
							if(tapTimer > 7) {
								cleared = true;
							}
						}
					} else if(Game.canTouch(true)) {
						targetX = ((int)Game.touchDownX2 << 8) * 240 / Game.screenWidth;
						if(targetX < score + pointScales[1][GameScreens.cursorIndex]) {
							colorIndex = -Math.min(pointScales[1][GameScreens.cursorIndex], score - targetX);
						} else if(targetX > score - pointScales[1][GameScreens.cursorIndex]) {
							colorIndex = Math.min(pointScales[1][GameScreens.cursorIndex], targetX - score);
						}

						stage = ((int)Game.touchDownY2 << 8) * 320 / Game.screenHeight;
						if(stage < lives + pointScales[1][GameScreens.cursorIndex]) {
							fallTimer = -Math.min(pointScales[1][GameScreens.cursorIndex], lives - stage);
						} else if(stage > lives - pointScales[1][GameScreens.cursorIndex]) {
							fallTimer = Math.min(pointScales[1][GameScreens.cursorIndex], stage - lives);
						}
					} else {
						dragging = false;
						cleared = false;
					}

					if(!dragging) {
						if(Game.consumeKey((byte)22, false) || Game.consumeKey((byte)13, false)) {
							colorIndex = pointScales[0][GameScreens.cursorIndex];
							phase = 2;
						} else if(Game.consumeKey((byte)21, false) || Game.consumeKey((byte)11, false)) {
							colorIndex = -pointScales[0][GameScreens.cursorIndex];
							phase = 1;
						} else {
							colorIndex = 0;
							phase = 0;
						}

						if(Game.consumeKey((byte)19, false) || Game.consumeKey((byte)9, false)) {
							fallTimer = -pointScales[0][GameScreens.cursorIndex];
						} else if(Game.consumeKey((byte)20, false) || Game.consumeKey((byte)15, false)) {
							fallTimer = pointScales[0][GameScreens.cursorIndex];
						} else {
							fallTimer = 0;
						}

						if(Game.consumeKey((byte)8, false)) {
							fallTimer = -pointScales[0][GameScreens.cursorIndex];
							colorIndex = -pointScales[0][GameScreens.cursorIndex];
							phase = 1;
						} else if(Game.consumeKey((byte)10, false)) {
							fallTimer = -pointScales[0][GameScreens.cursorIndex];
							colorIndex = pointScales[0][GameScreens.cursorIndex];
							phase = 2;
						} else if(Game.consumeKey((byte)14, false)) {
							fallTimer = pointScales[0][GameScreens.cursorIndex];
							colorIndex = -pointScales[0][GameScreens.cursorIndex];
							phase = 1;
						} else if(Game.consumeKey((byte)16, false)) {
							fallTimer = pointScales[0][GameScreens.cursorIndex];
							colorIndex = pointScales[0][GameScreens.cursorIndex];
							phase = 2;
						}
					}

					if(colorIndex > 0) {
						phase = 2;
					} else if(colorIndex < 0) {
						phase = 1;
					} else {
						phase = 0;
					}

					if(!bossReady) {
						if(loopSoundB != 0) {
							SndManager.stop(loopSoundB);
							loopSoundB = 0;
						}

						if(bgmId != 0) {
							SndManager.stop(bgmId);
							bgmId = 0;
						}
					} else if(!Game.consumeKey((byte)23, false) && !Game.consumeKey((byte)12, false) && !cleared || !boosting) {
						fireCooldown = 0;
						// Fills at 85 per tick, or 340 while boosting, up to 46080 (180 in 8.8).
						// From empty at 85 that takes about 542 ticks.
						bitCount += boosting?340:85;
						if(bitCount > 46080) {
							bitCount = 46080;
							boosting = true;
						}

						if(loopSoundB != 0) {
							SndManager.stop(loopSoundB);
							loopSoundB = 0;
						}

						if(bgmId == 0) {
							bgmId = SndManager.play(8, true);
						}

						// Shots go out every third tick. The pattern depends on colorIndex2 (0..2)
						// and coins (0..4). Offsets are 8.8 px, and -3072 is 12 px per tick
						// upward.
						if(Main.frameCount % 6 == 0 || Main.frameCount % 6 == 3) {
							switch(colorIndex2) {
							case 0:
								switch(coins) {
								case 0:
								case 1:
									spawnParticle(0, colorIndex2, coins, playerX - 2560, playerY - 3328, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX + 2560, playerY - 3328, 0, -3072);
									break;
								case 2:
								case 3:
									spawnParticle(0, colorIndex2, coins - 1, playerX - 4096, playerY - 3328, 0, -3072);
									spawnParticle(0, colorIndex2, coins - 1, playerX + 4096, playerY - 3328, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX, playerY - 4096, 0, -3072);
									break;
								case 4:
									spawnParticle(0, colorIndex2, coins - 2, playerX - 6656, playerY - 3328, 0, -3072);
									spawnParticle(0, colorIndex2, coins - 2, playerX + 6656, playerY - 3328, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX - 2560, playerY - 4096, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX + 2560, playerY - 4096, 0, -3072);
								}
								break;
							case 1:
								switch(coins) {
								case 0:
								case 1:
									spawnParticle(0, colorIndex2, coins, playerX - 3840, playerY - 3328, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX + 3840, playerY - 3328, 0, -3072);
									break;
								case 2:
								case 3:
									spawnParticle(0, colorIndex2, coins, playerX - 5120, playerY - 3328, -256, -3072);
									spawnParticle(0, colorIndex2, coins, playerX + 5120, playerY - 3328, 256, -3072);
									spawnParticle(0, colorIndex2, coins, playerX, playerY - 4352, 0, -3072);
									break;
								case 4:
									spawnParticle(0, colorIndex2, coins - 1, playerX - 7680, playerY - 3328, -512, -3072);
									spawnParticle(0, colorIndex2, coins - 1, playerX + 7680, playerY - 3328, 512, -3072);
									spawnParticle(0, colorIndex2, coins, playerX - 3840, playerY - 4352, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX + 3840, playerY - 4352, 0, -3072);
								}
								break;
							case 2:
								switch(coins) {
								case 0:
								case 1:
								case 2:
								case 3:
									spawnParticle(0, colorIndex2, coins, playerX - 2048, playerY - 5120, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX + 2048, playerY - 5120, 0, -3072);
									break;
								case 4:
									spawnParticle(0, colorIndex2, coins - 1, playerX - 3328, playerY - 5120, 0, -3072);
									spawnParticle(0, colorIndex2, coins - 1, playerX + 3328, playerY - 5120, 0, -3072);
									spawnParticle(0, colorIndex2, coins, playerX, playerY - 6656, 0, -3072);
								}
							}
						}
					} else {
						if(bgmId != 0) {
							SndManager.stop(bgmId);
							bgmId = 0;
						}

						if(colorIndex2 == 1 && loopSoundB == 0) {
							loopSoundB = SndManager.play(10, true);
						}

						// While firing, movement is halved and bitCount drains by 255 per tick; a
						// full bar lasts about 181 ticks. On empty, boosting and cleared reset.
						phase = 3;
						colorIndex >>= 1;
						fallTimer >>= 1;
						++fireCooldown;
						bitCount -= 255;
						if(bitCount < 0) {
							bitCount = 0;
							fireCooldown = 0;
							boosting = false;
							cleared = false;
						}

						// fireCooldown is 1 only on the first firing tick, so this spawn happens
						// once per burst.
						if(fireCooldown == 1) {
							spawnParticle(1, colorIndex2, coins, playerX, playerY, 0, 0);
						}

						chargeReleased = true;
					}

					// The pre-move position is kept so the trail below can fill the distance
					// travelled this tick.
					animStep = playerX;
					pauseTicks = playerY;
					playerX += colorIndex;
					playerY += fallTimer;
					if(dragging) {
						score += colorIndex;
						lives += fallTimer;
					}

					// Player bounds are 8..232 px horizontally and 16..304 px vertically. Bursts
					// bounce off the same limits.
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

					if(bitCount == 46080) {
						int dx = (playerX - animStep >> 8);
						int dy = (playerY - pauseTicks >> 8);
						// One trail particle is placed per 8 px of Manhattan travel. Example: dx
						// 24, dy 0 gives 3 steps of 8 px each.
						int steps = (Math.abs(dx) + Math.abs(dy) >> 3);
						if(phase != 0 && steps != 0) {
							dx /= steps;
							dy /= steps;

							for(int step = 0; step < steps; ++step) {
								addParticle(animStep + step * dx, pauseTicks + step * dy, 250 - Game.randomInt(500), 250 - Game.randomInt(500), 200, GameScreens.cursorIndex + 205);
							}
						} else if(Main.frameCount % 6 == 0) {
							addParticle(playerX, playerY, 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, GameScreens.cursorIndex + 205);
						}
					}

					if(GameScreens.cheatUnlocked) {
						if(Game.consumeKey((byte)7, true) || Game.isTouchInside(Game.screenWidth - Game.softKeyMarginX, 0, Game.screenWidth, Game.eighthHeight, true, false)) {
							// These wrap ranges match the coins and colorIndex2 cases in the shot
							// patterns.
							coins = (coins + 1) % 5;
							fireCooldown = 0;
						}

						if(Game.consumeKey((byte)1, true) || Game.checkSoftKeyTouch(0)) {
							colorIndex2 = (colorIndex2 + 1) % 3;
							fireCooldown = 0;
						}

						if(Game.consumeKey((byte)17, true) || Game.isTouchInside(0, 0, Game.softKeyMarginX, Game.eighthHeight, true, false)) {
							Main.setState(26);
						}
					}
				}

				updateEnemies();

				for(int i = 0; i < 32; ++i) {
					if(cacheValid[i]) {
						if(sparks[i][8] > 0) {
							--sparks[i][8];
						} else {
							// Sparks live 20 ticks after an optional [8] delay. Size shrinks
							// linearly from [5], and colour fades from (255, 255, 200) toward (55,
							// 5, 10).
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
								cacheValid[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 16; ++i) {
					if(lifeAliveFlags[i]) {
						lifeCaches[i][0] += lifeCaches[i][2];
						lifeCaches[i][1] += lifeCaches[i][3];
						// Debris fades by 10 per tick and is freed under 10; a start of 255 lasts
						// 25 ticks.
						lifeCaches[i][5] -= 10;
						if(lifeCaches[i][5] < 10) {
							lifeAliveFlags[i] = false;
						}
					}
				}

				for(int i = 0; i < 24; ++i) {
					if(cellCounted[i]) {
						cellCounters[i][0] += 80;
						cellCounters[i][1] -= 80;
						cellCounters[i][2]++;
						// Counters hold full alpha for 10 ticks, then fade by 25 per tick.
						if(cellCounters[i][2] >= 10) {
							cellCounters[i][4] -= 25;
							if(cellCounters[i][4] < 5) {
								cellCounted[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 3; ++i) {
					if(itemActive[i]) {
						// Bursts have three modes. 0 wanders and bounces. 1 homes onto the player.
						// 2 floats up and frees itself after about 62 ticks.
						if(bursts[i][5] == 0) {
							if(bursts[i][6]++ > 20) {
								bursts[i][6] = 0;
							}

							bursts[i][0] += bursts[i][2];
							bursts[i][1] += bursts[i][3];
							if(bursts[i][0] > 59392) {
								bursts[i][0] = 59392;
								bursts[i][2] = -bursts[i][2];
							} else if(bursts[i][0] < 2048) {
								bursts[i][0] = 2048;
								bursts[i][2] = -bursts[i][2];
							} else if(bursts[i][1] > 77824) {
								bursts[i][1] = 77824;
								bursts[i][3] = -bursts[i][3];
							} else if(bursts[i][1] < 4096) {
								bursts[i][1] = 4096;
								bursts[i][3] = -bursts[i][3];
							}

							// Capture box is 48 px (12288 in 8.8) on each axis, checked only
							// outside phase 4.
							if(phase < 4 && bursts[i][0] - playerX < 12288 && bursts[i][0] - playerX > -12288 && bursts[i][1] - playerY < 12288 && bursts[i][1] - playerY > -12288) {
								bursts[i][5] = 1;
								bursts[i][6] = 0;
							}
						} else if(bursts[i][5] == 1) {
							++bursts[i][6];
							// Homing pulls the burst a growing share of the remaining gap: with
							// [6] at 1 the shift is 5 (1/32 of the gap), and by [6] = 5 it is 1
							// (half the gap). That is also the tick the pickup is credited.
							bursts[i][0] += playerX - bursts[i][0] >> 6 - bursts[i][6];
							bursts[i][1] += playerY - bursts[i][1] >> 6 - bursts[i][6];
							// Entering phase 4 mid-homing returns the burst to wander mode with no
							// pickup.
							if(phase == 4) {
								bursts[i][5] = 0;
								bursts[i][6] = 0;
							} else if(bursts[i][6] == 5) {
								if(bursts[i][4] == droneTypeA) {
									SndManager.play(12, false);
									++lives2;
								} else if(bursts[i][4] == droneTypeB) {
									SndManager.play(11, false);
									++coins;
									// At the coin cap, a further pickup scores 1000 instead, and
									// the burst's type becomes droneDropType.
									if(coins > 4) {
										coins = 4;
										score2 += 1000;
										bursts[i][4] = droneDropType;
									}
								}

								bursts[i][5] = 2;
								bursts[i][6] = 0;
							}
						} else if(bursts[i][5] == 2) {
							bursts[i][1] -= 64;
							if(bursts[i][6]++ > 60) {
								itemActive[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 50; ++i) {
					if(animDone[i]) {
						if(objects[i][7] == 0) {
							objects[i][2] += objects[i][4];
							objects[i][1] += objects[i][3];
							if(objects[i][2] < 0) {
								animDone[i] = false;
							}
						} else if(objects[i][7] == 1) {
							// Type-1 entries live only while firing continues outside phase 5.
							// Kinds 1 and 2 track playerX and shrink at an accelerating rate.
							++objects[i][5];
							if(fireCooldown != 0 && phase != 5) {
								if(objects[i][0] == 2 || objects[i][0] == 1) {
									objects[i][1] = playerX;
									objects[i][4] += 256;
									objects[i][2] -= objects[i][4];
									if(objects[i][2] < 0) {
										objects[i][2] = 0;
									}
								}
							} else {
								animDone[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 128; ++i) {
					if(bulletActive[i]) {
						++particles[i][5];
						if(!bulletReady[i]) {
							particles[i][1] += particles[i][3];
							particles[i][2] += particles[i][4];
							// Moving particles are freed past 0..320 px vertically or -32..272 px
							// horizontally. Fixed ones are freed after exactly lineHeight ticks.
							if(particles[i][2] >> 8 < 0 || particles[i][2] >> 8 > 320 || particles[i][1] >> 8 < -32 || particles[i][1] >> 8 > 272) {
								bulletActive[i] = false;
							}
						} else if(particles[i][5] == lineHeight) {
							bulletActive[i] = false;
						}
					}
				}

				updateEnemies2();
				++comboTimer;
				// After 60 ticks, balance decays by 1 per tick and never drops below 100.
				// maxEnergy keeps the peak.
				if(comboTimer > 60) {
					if(balance > 100) {
						--balance;
					}

					if(balance < 100) {
						balance = 100;
					}

					if(balance > maxEnergy) {
						maxEnergy = balance;
					}
				}

				if(Game.consumeKey((byte)4, true) || Game.checkTouchRelease()) {
					SndManager.play(2, false);
					if(loopSoundB != 0) {
						SndManager.stop(loopSoundB);
						loopSoundB = 0;
					}

					if(bgmId != 0) {
						SndManager.stop(bgmId);
						bgmId = 0;
					}

					setNextState(1);
				}
			}

			// At most one threshold is crossed per tick, and bonusIndex keeps the lookup in range.
			// The count is capped at 99.
			if(bonusIndex < bonusThresholds.length && score2 > bonusThresholds[bonusIndex]) {
				SndManager.play(12, false);
				lives2 = Math.min(99, lives2 + 1);
				++bonusIndex;
				blinkTick = 60;
			}

			if(blinkTick > 0) {
				--blinkTick;
			}

			// enemyCount keeps the highest score2 seen.
			if(score2 > enemyCount) {
				enemyCount = score2;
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
        // Snapshot the three rows before any write, so the shift below copies the old order even
        // after the new entry overwrites a row.
        int[] shiftScores = new int[3];
        int[] shiftCharacters = new int[3];
        String[] shiftLabels = new String[3];
        for (int i = 0; i < 3; i++) {
            shiftScores[i] = GameScreens.levelScores[column][i];
            shiftCharacters[i] = GameScreens.levelStates[column][i];
            shiftLabels[i] = GameScreens.levelLabels[column][i];
        }

        // The new entry goes below every entry that beats it
        int position = 0;
        // Only strictly higher scores count, so a tie places the new entry above the existing
        // equal score. A position of 3 means the score did not reach the table.
        for (int i = 0; i < 3; i++) {
            if (GameScreens.levelScores[column][i] > score) {
                position++;
            }
        }

        // Cleared first so that a score that misses the table leaves no highlighted row.
        insertMode = false;
        if (position < 3) {
            insertMode = true;
            insertRow = position;
            // Mode 0 gives base 0, mode 2 gives 4, and any other mode gives stageIndex + 1, so
            // element 0 gets 1.
            if (mode == 0) {
                rowGlowBase = 0;
            } else if(mode == 2 ){
                rowGlowBase = 4;
            } else {
                rowGlowBase = stageIndex + 1;
            }
            GameScreens.levelScores[column][position] = score;
            GameScreens.levelStates[column][position] = GameScreens.cursorIndex;
            GameScreens.levelLabels[column][position] = GameScreens.rowTitlesPadded[GameScreens.cursorIndex];

            // Rows below the insert take the snapshot row above them. The old bottom row falls off
            // the table.
            for (int i = position + 1; i < 3; i++) {
                GameScreens.levelScores[column][i] = shiftScores[i - 1];
                GameScreens.levelStates[column][i] = shiftCharacters[i - 1];
                GameScreens.levelLabels[column][i] = shiftLabels[i - 1];
            }
        }

        // The table is saved even when nothing was inserted.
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

    private static void addTrail(int subX, int subY, int points) {
        // Takes the first free slot of 24. When all are in use, the trail entry is silently
        // dropped.
        for (int i = 0; i < 24; i++) {
            if (!cellCounted[i]) {
                cellCounters[i][0] = subX;
                cellCounters[i][1] = subY;
                cellCounters[i][2] = 1;
                cellCounters[i][3] = points;
                cellCounters[i][4] = 0xFF;
                cellCounted[i] = true;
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
        // Takes the first free slot of 16. When all are busy, no particle is spawned.
        for (int i = 0; i < 16; i++) {
            if (!lifeAliveFlags[i]) {
                lifeCaches[i][0] = subX;
                lifeCaches[i][1] = subY;
                lifeCaches[i][2] = vx;
                lifeCaches[i][3] = vy;
                lifeCaches[i][5] = alpha;
                lifeCaches[i][4] = spriteId;
                lifeAliveFlags[i] = true;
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
    private static void addSprite(int subX, int subY, int velX, int velY,
                                   int size, int delay, int type) {
        // Takes the first free slot of 32. When the pool is full, the sprite is dropped.
        for (int i = 0; i < 32; i++) {
            if (!cacheValid[i]) {
                sparks[i][0] = subX;
                sparks[i][1] = subY;
                // Velocity takes the same 8-bit fixed point as the position. For example, velX 3
                // is stored as 768.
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
                cacheValid[i] = true;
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
    private static void drawForeground(Canvas canvas) {
        for (int i = 0; i < 16; i++) {
            if (lifeAliveFlags[i]) {
                // Positions are 8-bit fixed point, so 0x1400 is 20 design units before scaling.
                int screenX = scaleByWidth(lifeCaches[i][0] >> 8);
                int screenY = scaleToScreen(lifeCaches[i][1] >> 8);
                Game.drawSprite(canvas, lifeCaches[i][4], screenX, screenY, 1.0f, 1.0f, lifeCaches[i][5], 0);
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
    private static void drawEffect(Canvas canvas, Paint paint) {
        int originX = scaleByWidth(playerX >> 8);
        int originY = scaleToScreen(playerY >> 8);
        // animTimer is fixed point as well. Its integer part drives every animation step below.
        int frame   = animTimer >> 8;

        switch (phase) {
            case 0: {
                // snakeBase has three entries, so GameScreens.cursorIndex must stay in 0..2.
                Game.drawSprite(canvas, snakeBase[GameScreens.cursorIndex], originX, originY, 1.0f, 1.0f, 255, 0);
                // The line strip starts 11 sprites past the base. (frame >> 1) % 8 advances one
                // sprite every two frames and cycles through 8.
                int lineBase = snakeBase[GameScreens.cursorIndex] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                int mirrorBase = snakeBase[GameScreens.cursorIndex] + 8 + 3;
                // The same strip sprite is drawn a second time with the final argument set to 1.
                Game.drawSprite(canvas, (frame >> 1) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 1: {
                Game.drawSprite(canvas, snakeBase[GameScreens.cursorIndex] + 1, originX, originY, 1.0f, 1.0f, 255, 1);
                int lineBase = snakeBase[GameScreens.cursorIndex] + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 2: {
                Game.drawSprite(canvas, snakeBase[GameScreens.cursorIndex] + 1, originX, originY, 1.0f, 1.0f, 255, 0);
                int lineBase = snakeBase[GameScreens.cursorIndex] + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                break;
            }
            case 3: {
                Game.drawSprite(canvas, snakeBase[GameScreens.cursorIndex] + 2, originX, originY, 1.0f, 1.0f, 255, 0);
                int lineBase = snakeBase[GameScreens.cursorIndex] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                int mirrorBase = snakeBase[GameScreens.cursorIndex] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 4: {
                // The burst lasts frames 0 to 9. From frame 10 on, this effect draws nothing.
                if (frame < 10) {
                    paint.setColor(palette[colorIndex2][1]);
                    // The ring fades linearly. Frame 5 gives alpha 255 - 127 = 128, and stroke
                    // width 25 - 12 = 13 before scaling.
                    paint.setAlpha(255 - (frame * 0xFF / 10));
                    paint.setStrokeWidth((25.0f - (frame * 25 / 10)) * Game.heightScale);
                    int ringSize;
                    Game.drawRectStroke(canvas, paint, originX, originY, ringSize = scaleByWidth(frame * 24), ringSize);
                    // Alpha goes back to opaque so the fills below are not faded.
                    paint.setAlpha(0xFF);

                    // The squares grow for frames 0 to 4, with outer frame * 4 and inner frame *
                    // 3. After that they shrink.
                    if (frame < 5) {
                        paint.setColor(palette[colorIndex2][2]);
                        int outerSize;
                        Game.fillRect(canvas, paint, originX, originY, outerSize = scaleByWidth(frame << 2), outerSize);
                        // Palette row 2 uses its column 1 for the inner square, where the other
                        // rows use column 0.
                        paint.setColor(palette[colorIndex2][(colorIndex2 == 2) ? 1 : 0]);
                        int innerSize;
                        Game.fillRect(canvas, paint, originX, originY, innerSize = scaleByWidth(frame * 3), innerSize);
                    } else {
                        paint.setColor(palette[colorIndex2][2]);
                        int outerSize;
                        Game.fillRect(canvas, paint, originX, originY, outerSize = scaleByWidth((10 - frame) << 1), outerSize);
                        // A horizontal bar widens as the square shrinks. At frame 7 it is 120 wide
                        // and (6 - 3) = 3 high.
                        Game.fillRect(canvas, paint, originX, originY, scaleByWidth((frame - 4) * 40), scaleToScreen(((10 - frame) << 1) - 3));
                        paint.setColor(palette[colorIndex2][(colorIndex2 == 2) ? 1 : 0]);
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
                // Blinks by drawing on 6 of every 8 global frames.
                if ((Main.frameCount % 8) < 6) {
                    Game.drawSprite(canvas, snakeBase[GameScreens.cursorIndex], originX, originY, 1.0f, 1.0f, 255, 0);
                    int lineBase = snakeBase[GameScreens.cursorIndex] + 8 + 3;
                    Game.drawSprite(canvas, (frame / 2) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                    int mirrorBase = snakeBase[GameScreens.cursorIndex] + 8 + 3;
                    Game.drawSprite(canvas, (frame / 2) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                }
                break;
            }
        }
    }

    /** Scales a vertical coordinate from the 320-unit design height to the screen. */
    private static int scaleToScreen(int value) {
        // Multiplies before dividing to keep precision. 160 maps to half the screen height.
        return Game.screenHeight * value / 320;
    }

    /**
     * This advances every active object slot by one frame. It runs the per-type behaviour, moves
     * the slot, handles destruction and commits its state, then picks the target slots and spawns
     * scheduled rows that are due.
     */
    private static void updateEnemies() {
        // -1 means no candidate. If no active slot has objectHittable set, all three stay -1 after the
        // loop, so readers must check for -1 before indexing barRanges.
        BackdropPainter.comboCount = -1;
        BackdropPainter.keyState = -1;
        BackdropPainter.targetIndex = -1;
        int i = 0;
        // The slot count is fixed at 24, so barRanges, active2, aimAngle and objectHittable must each
        // have at least 24 entries.
        while (i < 24) {
            if (BackdropPainter.active2[i]) {
                // The per-state tick counter advances before any behaviour runs, so inside the
                // switch [7] is never 0 for an active slot. Every "[7] % n == 0" schedule below
                // counts from 1.
                BackdropPainter.barRanges[i][7] = BackdropPainter.barRanges[i][7] + 1;
                switch (BackdropPainter.barRanges[i][0]) {
                    case 0:
                    case 1:
                    case 4:
                    case 9:
                    case 18:
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            if (BackdropPainter.barRanges[i][7] % 6 == 0) {
                                // In the entry state, the vertical speed drops by 341 every 6
                                // ticks until it falls below 2 pixels per frame (512); the slot
                                // then stops and moves to state 1. For example, a speed of 1280
                                // goes 939, 598, 257, which stops after three steps (18 ticks).
                                // Because >> is arithmetic, a speed that is already below 512, or
                                // negative, stops on the first frame.
                                BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] - 341;
                            }
                            if (BackdropPainter.barRanges[i][4] >> 8 < 2) {
                                BackdropPainter.barRanges[i][6] = 1;
                                BackdropPainter.barRanges[i][3] = 0;
                                BackdropPainter.barRanges[i][4] = 0;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            // Types 4, 9 and 18 aim at ticks 1 and 33 and fire a three-way spread
                            // at ±12 degrees. Types 0 and 1 instead fire three flagged shots at
                            // ticks 20, 23 and 26.
                            if (BackdropPainter.barRanges[i][0] == 4 || BackdropPainter.barRanges[i][0] == 9 || BackdropPainter.barRanges[i][0] == 18) {
                                if (BackdropPainter.barRanges[i][7] == 1 || BackdropPainter.barRanges[i][7] == 33) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                                }
                                if (BackdropPainter.barRanges[i][7] == 3 || BackdropPainter.barRanges[i][7] == 6 || BackdropPainter.barRanges[i][7] == 9 || BackdropPainter.barRanges[i][7] == 33 || BackdropPainter.barRanges[i][7] == 36 || BackdropPainter.barRanges[i][7] == 39) {
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] + 12.0d);
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] - 12.0d);
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                }
                            } else if (BackdropPainter.barRanges[i][7] == 20 || BackdropPainter.barRanges[i][7] == 23 || BackdropPainter.barRanges[i][7] == 26) {
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, true, 0.0d);
                            }
                            // At tick 48, type 1 sets its counter back to 0 and so repeats this
                            // state indefinitely. All other types here go to the exit state.
                            if (BackdropPainter.barRanges[i][7] == 48) {
                                if (BackdropPainter.barRanges[i][0] == 1) {
                                    BackdropPainter.barRanges[i][7] = 0;
                                } else {
                                    BackdropPainter.barRanges[i][6] = 2;
                                }
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 2) {
                            if (BackdropPainter.barRanges[i][7] % 6 == 0) {
                                BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] - 682;
                                // On exit, even slots drift right and odd slots drift left, by 341
                                // every 6 ticks with no cap. Meanwhile they speed up upwards by
                                // 682 per step until they are more than 32 pixels above the top.
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + (i % 2 == 0 ? 341 : -341);
                            }
                            if (BackdropPainter.barRanges[i][2] >> 8 < -32) {
                                BackdropPainter.active2[i] = false;
                                // A break here leaves only the switch, not the slot loop.
                                // Movement, the bottom-edge test and the hit-point check below
                                // still run for this slot this frame.
                                break;
                            }
                        }
                        break;
                    case 2:
                    case 15:
                        // Upward speed is reduced by 170 every 6 ticks while negative. The last
                        // step can leave it up to 169 above zero, and it is not touched again
                        // after that.
                        if (BackdropPainter.barRanges[i][4] < 0 && BackdropPainter.barRanges[i][7] % 6 == 0) {
                            BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] + 170;
                        }
                        if (BackdropPainter.barRanges[i][7] == 24) {
                            spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1705, true, 0.0d);
                        }
                        // Only the edge the object is heading toward is tested. An object moving
                        // right is removed past pixel 272, one moving left past pixel -32, and one
                        // with zero x speed is never removed here.
                        if (BackdropPainter.barRanges[i][3] > 0 && BackdropPainter.barRanges[i][1] >> 8 > 272) {
                            BackdropPainter.active2[i] = false;
                        }
                        if (BackdropPainter.barRanges[i][3] < 0 && BackdropPainter.barRanges[i][1] >> 8 < -32) {
                            BackdropPainter.active2[i] = false;
                            break;
                        }
                        break;
                    case 3:
                    case 16:
                        // This ring is 12 shots, 30 degrees apart, at fixed angles, once every 30
                        // ticks.
                        if (BackdropPainter.barRanges[i][7] % 30 == 0) {
                            int angle = 0;
                            while (angle < 360) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) angle);
                                angle += 30;
                            }
                            break;
                        }
                        break;
                    case 5:
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            BackdropPainter.barRanges[i][9] = 121;
                            // While Main.state is 23 the slot is held vertically. Main.state 24
                            // moves it into state 1.
                            if (Main.state == 23) {
                                BackdropPainter.barRanges[i][4] = 0;
                            }
                            if (Main.state == 24) {
                                BackdropPainter.barRanges[i][6] = 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            BackdropPainter.barRanges[i][9] = 122;
                            // Steering runs every other tick in steps of 42. The slot accelerates
                            // right for the first 10 ticks or while left of pixel 80, and left
                            // while right of pixel 160. The ±341 limit is tested before the step,
                            // so the speed can pass it by up to 41; from 0, eight steps give 336
                            // and a ninth gives 378.
                            if (BackdropPainter.barRanges[i][7] < 10 || BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 42;
                            }
                            // Behaviour follows a 180-tick cycle. Ticks 0–89 of the cycle fire
                            // rings, and ticks 90–179 use the other pattern.
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 30 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else if (BackdropPainter.barRanges[i][7] % 30 < 10) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1705, true, 0.0d);
                            }
                            // The phase threshold uses the shared barMax, and its integer division
                            // happens first. For example, barMax 1000 gives 333 * 2 = 666.
                            // Crossing it awards the type's score once, because the state changes
                            // on the same frame.
                            if (BackdropPainter.barRanges[i][8] < (BackdropPainter.barMax / 3) * 2) {
                                BackdropPainter.barRanges[i][6] = 2;
                                setup();
                                // The score is the objectSizes column 5 value scaled by balance as
                                // a percentage, truncated. For example, 500 * 120 / 100 = 600.
                                int points = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += points;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], points);
                            }
                            // The facing flag is 0 only while moving right. A speed of zero counts
                            // as facing 1.
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        // This is a transition state. Debris sprites are scattered every frame,
                        // the sound plays on its first tick, and after 30 ticks [6] moves one
                        // state on. The commit below runs in the same frame, so only one step is
                        // taken.
                        if (BackdropPainter.barRanges[i][5] == 2 || BackdropPainter.barRanges[i][5] == 4) {
                            BackdropPainter.barRanges[i][9] = 123;
                            addSprite(BackdropPainter.barRanges[i][1] + (1000 - Game.randomInt(2000)), BackdropPainter.barRanges[i][2] + (1000 - Game.randomInt(2000)), 1 - Game.randomInt(2), 1 - Game.randomInt(2), Game.randomRange(BackdropPainter.cacheCapacity, BackdropPainter.cacheHits), 1, 1);
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                SndManager.play(5, false);
                            }
                            if (BackdropPainter.barRanges[i][7] > 30) {
                                BackdropPainter.barRanges[i][6] = BackdropPainter.barRanges[i][6] + 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 3) {
                            BackdropPainter.barRanges[i][9] = 122;
                            if (BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 15 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        // Adding the tick to the angle makes consecutive rings
                                        // alternate. Every 15 ticks the ring moves 15 degrees,
                                        // which fills the 30-degree gaps of the previous ring.
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.barRanges[i][7] + angle));
                                        angle += 30;
                                    }
                                }
                            } else if (BackdropPainter.barRanges[i][7] % 20 < 10) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1705, true, 0.0d);
                            }
                            // The second threshold is one third of barMax; for example, barMax
                            // 1000 gives 333.
                            if (BackdropPainter.barRanges[i][8] < BackdropPainter.barMax / 3) {
                                BackdropPainter.barRanges[i][6] = 4;
                                setup();
                                int points = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += points;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], points);
                            }
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        // In the final state the slot is held still and fires 15 shots, 24 degrees
                        // apart, every 10 ticks. The ring rotates by the tick count, and the slot
                        // stays here until its hit points run out.
                        if (BackdropPainter.barRanges[i][5] == 5) {
                            BackdropPainter.barRanges[i][9] = 123;
                            BackdropPainter.barRanges[i][4] = 0;
                            BackdropPainter.barRanges[i][3] = 0;
                            if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                int angle = 0;
                                while (angle < 360) {
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1193, false, (double) (BackdropPainter.barRanges[i][7] + angle));
                                    angle += 24;
                                }
                                break;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            // Every 32 ticks this fires, but only while the slot is above
                            // Game.fireLineY.
                            if (BackdropPainter.barRanges[i][7] % 32 == 0 && BackdropPainter.barRanges[i][2] >> 8 < Game.fireLineY) {
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, true, 0.0d);
                            }
                            // This type is removed at pixel 320, earlier than the general bottom
                            // limit of 352.
                            if (BackdropPainter.barRanges[i][2] >> 8 > 320) {
                                BackdropPainter.active2[i] = false;
                            }
                        }
                        break;
                    case 8:
                        // Single flagged shots alternate between 32 and -32 every 5 ticks.
                        if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                            spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, true, 32.0d);
                        }
                        if (BackdropPainter.barRanges[i][7] % 10 == 5) {
                            spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, true, -32.0d);
                        }
                        if (BackdropPainter.barRanges[i][7] == 1) {
                            BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                        }
                        // Ticks 2, 4, 6 and 8 sweep from aim - 6 to aim + 6 degrees, and ticks 32
                        // to 38 sweep back from +6 to -6. The aim is taken at tick 1, so both
                        // sweeps use the same direction.
                        if (BackdropPainter.barRanges[i][7] > 1 && BackdropPainter.barRanges[i][7] < 10 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                            spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (BackdropPainter.aimAngle[i] - 10.0d) + ((double) ((BackdropPainter.barRanges[i][7] % 10) << 1)));
                        }
                        if (BackdropPainter.barRanges[i][7] > 30 && BackdropPainter.barRanges[i][7] < 40 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                            spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (BackdropPainter.aimAngle[i] + 10.0d) - ((double) ((BackdropPainter.barRanges[i][7] % 10) << 1)));
                        }
                        // Setting the counter back to 0 after tick 60 makes the next frame tick 1
                        // again, so the aim is renewed for every cycle.
                        if (BackdropPainter.barRanges[i][7] > 60) {
                            BackdropPainter.barRanges[i][7] = 0;
                            break;
                        }
                        break;
                    case 10:
                        // This is horizontal friction: every 6 ticks the x speed moves 85 toward
                        // zero and snaps to 0 once it is within 85.
                        if (BackdropPainter.barRanges[i][7] % 6 == 0 && BackdropPainter.barRanges[i][3] != 0) {
                            if (BackdropPainter.barRanges[i][3] > 0) {
                                if (BackdropPainter.barRanges[i][3] < 85) {
                                    BackdropPainter.barRanges[i][3] = 0;
                                } else {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 85;
                                }
                            } else if (BackdropPainter.barRanges[i][3] < 0) {
                                if (BackdropPainter.barRanges[i][3] > -85) {
                                    BackdropPainter.barRanges[i][3] = 0;
                                } else {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 85;
                                }
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            BackdropPainter.barRanges[i][9] = 140;
                            // The y position is compared with playerY in the same fixed-point
                            // units. The slot switches when its y minus 341 falls below playerY.
                            if (BackdropPainter.barRanges[i][2] - 341 < BackdropPainter.playerY) {
                                BackdropPainter.barRanges[i][6] = 1;
                                BackdropPainter.barRanges[i][9] = 141;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            // At ticks 3 and 12 the slot turns toward the player's side and fires
                            // from 1705 units above its own y, without the objectSizes centre
                            // offset.
                            if (BackdropPainter.barRanges[i][7] == 3 || BackdropPainter.barRanges[i][7] == 12) {
                                if (BackdropPainter.barRanges[i][1] > BackdropPainter.playerX) {
                                    BackdropPainter.barRanges[i][11] = 1;
                                } else {
                                    BackdropPainter.barRanges[i][11] = 0;
                                }
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] - 1705, 682, true, 0.0d);
                            }
                            if (BackdropPainter.barRanges[i][7] == 30) {
                                BackdropPainter.barRanges[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 2) {
                            BackdropPainter.barRanges[i][9] = 140;
                            // The upward pull here is gentler than the exit of other types: 341
                            // every 8 ticks.
                            if (BackdropPainter.barRanges[i][7] % 8 == 0) {
                                BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] - 341;
                            }
                        }
                        if (BackdropPainter.barRanges[i][2] >> 8 < -32) {
                            BackdropPainter.active2[i] = false;
                            break;
                        }
                        break;
                    case 11:
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            BackdropPainter.barRanges[i][9] = 150;
                            if (Main.state == 23) {
                                BackdropPainter.barRanges[i][4] = 0;
                            }
                            if (Main.state == 24) {
                                BackdropPainter.barRanges[i][6] = 1;
                                BackdropPainter.barRanges[i][9] = 151;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            // This runs on the first tick of state 1 only. It spawns two type 12
                            // objects with -170 and 170, which later lock onto the slot at
                            // gaugeIndex.
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                spawnProjectile(12, BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], -170, 0, 0);
                                spawnProjectile(12, BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 170, 0, 0);
                            }
                            if (BackdropPainter.barRanges[i][7] == 50) {
                                BackdropPainter.barRanges[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 2) {
                            BackdropPainter.barRanges[i][9] = 151;
                            if (BackdropPainter.barRanges[i][7] < 10 || BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 30 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else {
                                // The aim is taken once at cycle tick 90 and offset by 40 degrees.
                                // Volleys then fall at ticks 100, 120, 140 and 160, and each one
                                // moves the centre 20 degrees back. Relative to the aim, the
                                // spreads are centred at +40, +20, 0 and -20 degrees.
                                if (BackdropPainter.barRanges[i][7] % 180 == 90) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] + 40.0d;
                                }
                                if (BackdropPainter.barRanges[i][7] % 20 == 0) {
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] + 24.0d);
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] - 24.0d);
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] - 20.0d;
                                }
                            }
                            if (BackdropPainter.barRanges[i][8] < (BackdropPainter.barMax / 3) * 2) {
                                BackdropPainter.barRanges[i][6] = 3;
                                setup();
                                int points = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += points;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], points);
                            }
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.barRanges[i][5] == 3 || BackdropPainter.barRanges[i][5] == 5) {
                            BackdropPainter.barRanges[i][9] = 152;
                            addSprite(BackdropPainter.barRanges[i][1] + (1000 - Game.randomInt(2000)), BackdropPainter.barRanges[i][2] + (1000 - Game.randomInt(2000)), 1 - Game.randomInt(2), 1 - Game.randomInt(2), Game.randomRange(BackdropPainter.cacheCapacity, BackdropPainter.cacheHits), 1, 1);
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                SndManager.play(5, false);
                            }
                            if (BackdropPainter.barRanges[i][7] > 30) {
                                BackdropPainter.barRanges[i][6] = BackdropPainter.barRanges[i][6] + 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 4) {
                            BackdropPainter.barRanges[i][9] = 151;
                            if (BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 15 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.barRanges[i][7] + angle));
                                        angle += 30;
                                    }
                                }
                            } else {
                                // In this phase the offset is -40 and each volley adds 10. Volleys
                                // come every 10 ticks from cycle tick 90 to 170, so nine spreads
                                // are centred from -40 to +40 degrees.
                                if (BackdropPainter.barRanges[i][7] % 180 == 90) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] - 40.0d;
                                }
                                if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] + 24.0d);
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i] - 24.0d);
                                    spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                    BackdropPainter.aimAngle[i] = BackdropPainter.aimAngle[i] + 10.0d;
                                }
                            }
                            if (BackdropPainter.barRanges[i][8] < BackdropPainter.barMax / 3) {
                                BackdropPainter.barRanges[i][6] = 5;
                                setup();
                                int points = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += points;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], points);
                            }
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.barRanges[i][5] == 6) {
                            // Particles here are timed by the global Main.frameCount, not by the slot's
                            // own counter.
                            if (Main.frameCount % 6 == 0) {
                                addParticle(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, 208);
                            }
                            BackdropPainter.barRanges[i][9] = 151;
                            BackdropPainter.barRanges[i][4] = 0;
                            BackdropPainter.barRanges[i][3] = 0;
                            if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                int angle = 0;
                                while (angle < 360) {
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1193, false, (double) (BackdropPainter.barRanges[i][7] + angle));
                                    angle += 24;
                                }
                                break;
                            }
                        }
                        break;
                    case 12:
                        if (BackdropPainter.barRanges[i][5] == 0 && BackdropPainter.barRanges[i][7] == 50) {
                            BackdropPainter.barRanges[i][3] = 0;
                            BackdropPainter.barRanges[i][6] = 1;
                            // Once attached, [9] holds the x offset from the gaugeIndex slot
                            // rather than a sprite frame, and the slot's x is rebuilt from the
                            // parent every frame.
                            BackdropPainter.barRanges[i][9] = BackdropPainter.barRanges[i][1] - BackdropPainter.barRanges[BackdropPainter.gaugeIndex][1];
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            BackdropPainter.barRanges[i][1] = BackdropPainter.barRanges[BackdropPainter.gaugeIndex][1] + BackdropPainter.barRanges[i][9];
                            // Slots on the left (negative offset) aim at tick 40 and fire during
                            // ticks 41–54. Slots on the right aim at 90 and fire during 91–104.
                            // The counter wraps at 105. An offset of exactly 0 matches neither
                            // side and never fires.
                            if ((BackdropPainter.barRanges[i][9] < 0 && BackdropPainter.barRanges[i][7] == 40) || (BackdropPainter.barRanges[i][9] > 0 && BackdropPainter.barRanges[i][7] == 90)) {
                                BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                            }
                            if ((BackdropPainter.barRanges[i][9] < 0 && BackdropPainter.barRanges[i][7] > 40 && BackdropPainter.barRanges[i][7] < 55) || (BackdropPainter.barRanges[i][9] > 0 && BackdropPainter.barRanges[i][7] > 90 && BackdropPainter.barRanges[i][7] < 105)) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1705, false, BackdropPainter.aimAngle[i]);
                            }
                            if (BackdropPainter.barRanges[i][7] == 105) {
                                BackdropPainter.barRanges[i][7] = 0;
                            }
                        }
                        if (BackdropPainter.barRanges[i][7] % 5 == 0) {
                            int jitter = scaleByWidth(1024);
                            Game.spawnParticle(scaleByWidth(BackdropPainter.barRanges[i][1] + Game.randomRange(-jitter, jitter)), scaleToScreen(BackdropPainter.barRanges[i][2] + Game.randomRange(-jitter, jitter)), 0, Game.randomRange(0, 256), 0, 17, Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
                        }
                        // When the parent slot is inactive, hit points go to 0, so the check below
                        // destroys this slot in the same frame, with score and debris.
                        if (!BackdropPainter.active2[BackdropPainter.gaugeIndex]) {
                            BackdropPainter.barRanges[i][8] = 0;
                            break;
                        }
                        break;
                    case 13:
                    case 14:
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            if (BackdropPainter.barRanges[i][7] % 6 == 0) {
                                BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] - 341;
                            }
                            if (BackdropPainter.barRanges[i][4] >> 8 < 2) {
                                BackdropPainter.barRanges[i][6] = 1;
                                BackdropPainter.barRanges[i][3] = 0;
                                BackdropPainter.barRanges[i][4] = 0;
                            }
                            // Unlike types 0 and 1, these fire flagged shots during entry as well,
                            // at ticks 10, 20 and 30.
                            if (BackdropPainter.barRanges[i][7] == 10 || BackdropPainter.barRanges[i][7] == 20 || BackdropPainter.barRanges[i][7] == 30) {
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, true, 0.0d);
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            if (BackdropPainter.barRanges[i][7] == 10 || BackdropPainter.barRanges[i][7] == 20 || BackdropPainter.barRanges[i][7] == 30) {
                                if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                                }
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                            }
                            if (BackdropPainter.barRanges[i][7] == 48) {
                                if (BackdropPainter.barRanges[i][0] == 14) {
                                    BackdropPainter.barRanges[i][7] = 0;
                                } else {
                                    BackdropPainter.barRanges[i][6] = 2;
                                }
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 2) {
                            if (BackdropPainter.barRanges[i][7] % 6 == 0) {
                                BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] - 682;
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + (i % 2 == 0 ? 341 : -341);
                            }
                            if (BackdropPainter.barRanges[i][2] >> 8 < -32) {
                                BackdropPainter.active2[i] = false;
                                break;
                            }
                        }
                        break;
                    case 17:
                        // Entry deceleration is slower here: 226 every 10 ticks.
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] - 226;
                            }
                            if (BackdropPainter.barRanges[i][4] >> 8 < 2) {
                                BackdropPainter.barRanges[i][6] = 1;
                                BackdropPainter.barRanges[i][3] = 0;
                                BackdropPainter.barRanges[i][4] = 0;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                            }
                            // The five-shot spread fires at the same aim on each of these ticks.
                            // The centre shot is at 1364, ±12 degrees at 1023 and ±24 degrees at
                            // 682. The aim is taken only at tick 1 of this state.
                            if (BackdropPainter.barRanges[i][7] == 5 || BackdropPainter.barRanges[i][7] == 15 || BackdropPainter.barRanges[i][7] == 25 || BackdropPainter.barRanges[i][7] == 35 || BackdropPainter.barRanges[i][7] == 70 || BackdropPainter.barRanges[i][7] == 80 || BackdropPainter.barRanges[i][7] == 90 || BackdropPainter.barRanges[i][7] == 100) {
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1364, false, BackdropPainter.aimAngle[i]);
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + 12.0d);
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] - 12.0d);
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 682, false, BackdropPainter.aimAngle[i] + 24.0d);
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 682, false, BackdropPainter.aimAngle[i] - 24.0d);
                            }
                            // Two-shot ±12-degree volleys fire in between the five-shot ones.
                            // After tick 120 the slot leaves.
                            if (BackdropPainter.barRanges[i][7] == 10 || BackdropPainter.barRanges[i][7] == 20 || BackdropPainter.barRanges[i][7] == 30 || BackdropPainter.barRanges[i][7] == 75 || BackdropPainter.barRanges[i][7] == 85 || BackdropPainter.barRanges[i][7] == 95) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + 12.0d);
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] - 12.0d);
                            }
                            if (BackdropPainter.barRanges[i][7] == 120) {
                                BackdropPainter.barRanges[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 2) {
                            if (BackdropPainter.barRanges[i][7] % 6 == 0) {
                                BackdropPainter.barRanges[i][4] = BackdropPainter.barRanges[i][4] - 682;
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + (i % 2 == 0 ? 341 : -341);
                            }
                            if (BackdropPainter.barRanges[i][2] >> 8 < -32) {
                                BackdropPainter.active2[i] = false;
                                break;
                            }
                        }
                        break;
                    case 19:
                        // The sprite frame depends on x speed: 173 at or beyond ±341, 174 inside
                        // that range.
                        if (BackdropPainter.barRanges[i][3] <= -341 || BackdropPainter.barRanges[i][3] >= 341) {
                            BackdropPainter.barRanges[i][9] = 173;
                        } else {
                            BackdropPainter.barRanges[i][9] = 174;
                        }
                        // In state 0 the x speed swings by 21 per frame toward -341 or 341. On
                        // reaching the limit the direction flag flips and the slot enters state 1.
                        // It keeps accelerating in the direction it was already moving, by 42 per
                        // frame, up to ±1023.
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            if (BackdropPainter.barRanges[i][11] == 0) {
                                if (BackdropPainter.barRanges[i][3] > -341) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 21;
                                } else {
                                    BackdropPainter.barRanges[i][11] = 1;
                                    BackdropPainter.barRanges[i][6] = 1;
                                }
                            } else if (BackdropPainter.barRanges[i][11] == 1) {
                                if (BackdropPainter.barRanges[i][3] < 341) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 21;
                                } else {
                                    BackdropPainter.barRanges[i][11] = 0;
                                    BackdropPainter.barRanges[i][6] = 1;
                                }
                            }
                        } else if (BackdropPainter.barRanges[i][5] == 1) {
                            if (BackdropPainter.barRanges[i][11] == 1 && BackdropPainter.barRanges[i][3] > -1023) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][11] == 0 && BackdropPainter.barRanges[i][3] < 1023) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                            }
                        }
                        if (BackdropPainter.barRanges[i][7] == 10 || BackdropPainter.barRanges[i][7] == 30) {
                            // At tick 10 the shot angle depends on the direction flag (115 or 65).
                            // At tick 30 it is 90. Both get ±5 jitter and come from the raw
                            // position, without the centre offset.
                            int shotAngle = 90;
                            if (BackdropPainter.barRanges[i][7] == 10) {
                                shotAngle = BackdropPainter.barRanges[i][11] == 1 ? 115 : 65;
                            }
                            spawnSpark(1, BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 1705, false, (double) (shotAngle + Game.randomRange(-5, 5)));
                            break;
                        }
                        break;
                    case 20:
                        if (BackdropPainter.barRanges[i][5] == 0) {
                            BackdropPainter.barRanges[i][9] = 184;
                            if (Main.state == 23) {
                                BackdropPainter.barRanges[i][4] = 0;
                            }
                            if (Main.state == 24) {
                                BackdropPainter.barRanges[i][6] = 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                spawnProjectile(21, BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], -170, 0, 0);
                                spawnProjectile(21, BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 170, 0, 0);
                            }
                            if (BackdropPainter.barRanges[i][7] == 50) {
                                BackdropPainter.barRanges[i][6] = 2;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 2) {
                            BackdropPainter.barRanges[i][9] = 185;
                            if (BackdropPainter.barRanges[i][7] < 10 || BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 30 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else {
                                BackdropPainter.barRanges[i][9] = 185;
                                // The "* 30 / 30" cancels out, so sweepTick is just (tick % 180) - 90
                                // and runs from 0 to 89 in this half of the cycle. For example,
                                // tick 275 gives 95 - 90 = 5, and the first sweep then fires at
                                // aim + (5*2 - 10) = aim + 0 degrees.
                                int sweepTick = ((BackdropPainter.barRanges[i][7] % 180) - 90) * 30 / 30;
                                // The aim is re-taken at the second tick of each sweep window (sweepTick
                                // = 1, 31 and 61), so each sweep tracks the current position given
                                // by the angleTo call.
                                if (BackdropPainter.barRanges[i][7] % 180 == 91 || BackdropPainter.barRanges[i][7] % 180 == 121 || BackdropPainter.barRanges[i][7] % 180 == 151) {
                                    BackdropPainter.aimAngle[i] = angleTo(BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8));
                                }
                                // There are three sweep windows of about 14 ticks each, with the
                                // facing flag [11] set per window. In 0–14 the angle rises from
                                // aim - 10 by 2 degrees per tick. In 31–44 it falls from aim + 8.
                                // In 61–74 it rises again from aim - 8. Ticks 15–30, 45–60 and
                                // 75–89 are silent.
                                if (sweepTick < 15) {
                                    BackdropPainter.barRanges[i][9] = 186;
                                    BackdropPainter.barRanges[i][11] = 0;
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) ((sweepTick << 1) - 10)));
                                } else if (sweepTick > 30 && sweepTick < 45) {
                                    int windowTick = sweepTick - 30;
                                    BackdropPainter.barRanges[i][9] = 186;
                                    BackdropPainter.barRanges[i][11] = 1;
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) (10 - (windowTick << 1))));
                                } else if (sweepTick > 60 && sweepTick < 75) {
                                    int windowTick = sweepTick - 60;
                                    BackdropPainter.barRanges[i][9] = 186;
                                    BackdropPainter.barRanges[i][11] = 0;
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) ((windowTick << 1) - 10)));
                                }
                            }
                            if (BackdropPainter.barRanges[i][8] < (BackdropPainter.barMax / 3) * 2) {
                                BackdropPainter.barRanges[i][6] = 3;
                                setup();
                                int points = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += points;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], points);
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 3 || BackdropPainter.barRanges[i][5] == 5) {
                            BackdropPainter.barRanges[i][9] = 186;
                            addSprite(BackdropPainter.barRanges[i][1] + Game.randomRange(-1000, 1000), BackdropPainter.barRanges[i][2] + Game.randomRange(-1000, 1000), Game.randomRange(-1, 1), Game.randomRange(-1, 1), Game.randomRange(BackdropPainter.cacheCapacity, BackdropPainter.cacheHits), 1, 1);
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                SndManager.play(5, false);
                            }
                            if (BackdropPainter.barRanges[i][7] > 30) {
                                BackdropPainter.barRanges[i][6] = BackdropPainter.barRanges[i][6] + 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 4) {
                            BackdropPainter.barRanges[i][9] = 185;
                            if (BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 15 == 0) {
                                    int angle = 0;
                                    while (angle < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) angle);
                                        angle += 30;
                                    }
                                }
                            } else if (BackdropPainter.barRanges[i][7] % 20 < 10) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1705, true, 0.0d);
                            }
                            if (BackdropPainter.barRanges[i][8] < BackdropPainter.barMax / 3) {
                                BackdropPainter.barRanges[i][6] = 5;
                                setup();
                                int points = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += points;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], points);
                            }
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.barRanges[i][5] == 6) {
                            if (Main.frameCount % 6 == 0) {
                                addParticle(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, 208);
                            }
                            BackdropPainter.barRanges[i][9] = 186;
                            BackdropPainter.barRanges[i][4] = 0;
                            BackdropPainter.barRanges[i][3] = 0;
                            if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                int angle = 0;
                                while (angle < 360) {
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.barRanges[i][7] + angle));
                                    // A second ring runs at 360 - tick, so two rings of 15 shots
                                    // rotate in opposite directions.
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (360 - BackdropPainter.barRanges[i][7] + angle));
                                    angle += 24;
                                }
                                break;
                            }
                        }
                        break;
                    case 21:
                        if (BackdropPainter.barRanges[i][5] == 0 && BackdropPainter.barRanges[i][7] == 50) {
                            BackdropPainter.barRanges[i][3] = 0;
                            BackdropPainter.barRanges[i][6] = 1;
                            BackdropPainter.barRanges[i][9] = BackdropPainter.barRanges[i][1] - BackdropPainter.barRanges[BackdropPainter.gaugeIndex][1];
                        }
                        if (BackdropPainter.barRanges[i][5] == 1) {
                            BackdropPainter.barRanges[i][1] = BackdropPainter.barRanges[BackdropPainter.gaugeIndex][1] + BackdropPainter.barRanges[i][9];
                            if (BackdropPainter.barRanges[i][7] == 20) {
                                // Once per 40-tick loop this fires a single shot at a random angle
                                // between 75 and 105.
                                spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 682, false, (double) Game.randomRange(75, 105));
                            }
                            if (BackdropPainter.barRanges[i][7] == 40) {
                                BackdropPainter.barRanges[i][7] = 0;
                            }
                        }
                        if (BackdropPainter.barRanges[i][7] % 5 == 0) {
                            int jitter = scaleByWidth(1024);
                            Game.spawnParticle(scaleByWidth(BackdropPainter.barRanges[i][1] + Game.randomRange(-jitter, jitter)), scaleToScreen(BackdropPainter.barRanges[i][2] + Game.randomRange(-jitter, jitter)), 0, Game.randomRange(0, 256), 0, 17, Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
                        }
                        if (!BackdropPainter.active2[BackdropPainter.gaugeIndex]) {
                            BackdropPainter.barRanges[i][8] = 0;
                            break;
                        }
                        break;
                }
                // Positions and velocities share one fixed-point scale in which 256 units are one
                // pixel; that is why every screen test shifts by 8. For example, an x of 20480 is
                // pixel 80. Movement is applied after the switch, so a velocity changed above
                // already moves the slot this frame.
                BackdropPainter.barRanges[i][1] = BackdropPainter.barRanges[i][1] + BackdropPainter.barRanges[i][3];
                BackdropPainter.barRanges[i][2] = BackdropPainter.barRanges[i][2] + BackdropPainter.barRanges[i][4];
                // Anything lower than pixel 352 is switched off. The hit-point check below still
                // runs for it this frame.
                if (BackdropPainter.barRanges[i][2] >> 8 > 352) {
                    BackdropPainter.active2[i] = false;
                }
                // destroyed: award score, scatter debris and play the explosion sound
                if (BackdropPainter.barRanges[i][8] <= 0) {
                    int points = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                    BackdropPainter.score2 += points;
                    addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], points);
                    // objectSizes column 7 selects the debrisTable row. Column 4 of that row is
                    // the piece count, column 0 the position spread, column 1 the speed spread,
                    // and columns 2 and 3 the range for the fifth argument. Column 5 is multiplied
                    // by the piece index.
                    int debrisRow = BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][7];
                    for (int piece = 0; piece < debrisTable[debrisRow][4]; piece++) {
                        addSprite(BackdropPainter.barRanges[i][1] + (debrisTable[debrisRow][0] - Game.randomInt(debrisTable[debrisRow][0] << 1)), BackdropPainter.barRanges[i][2] + (debrisTable[debrisRow][0] - Game.randomInt(debrisTable[debrisRow][0] << 1)), debrisTable[debrisRow][1] - Game.randomInt(debrisTable[debrisRow][1] << 1), debrisTable[debrisRow][1] - Game.randomInt(debrisTable[debrisRow][1] << 1), Game.randomRange(debrisTable[debrisRow][2], debrisTable[debrisRow][3]), debrisTable[debrisRow][5] * piece, debrisTable[debrisRow][6]);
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
                    // Types 2 and 15 release one last flagged shot when destroyed.
                    if (BackdropPainter.barRanges[i][0] == 2 || BackdropPainter.barRanges[i][0] == 15) {
                        spawnSpark(0, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1705, true, 0.0d);
                    }
                    BackdropPainter.active2[i] = false;
                    // Types 1, 7 and 14 call spawnBurst with droneTypeB at the point where they
                    // were destroyed.
                    if (BackdropPainter.barRanges[i][0] == 1 || BackdropPainter.barRanges[i][0] == 7 || BackdropPainter.barRanges[i][0] == 14) {
                        spawnBurst(BackdropPainter.droneTypeB, BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2]);
                    }
                    if (BackdropPainter.barRanges[i][0] == 3 || BackdropPainter.barRanges[i][0] == 8 || BackdropPainter.barRanges[i][0] == 16 || BackdropPainter.barRanges[i][0] == 17 || BackdropPainter.barRanges[i][0] == 5 || BackdropPainter.barRanges[i][0] == 11 || BackdropPainter.barRanges[i][0] == 20) {
                        setup();
                    }
                    // Destroying type 5, 11 or 20 switches Main to state 25 and resets all 128
                    // entries of bulletReady and particles. Both arrays must therefore have at
                    // least 128 rows.
                    if (BackdropPainter.barRanges[i][0] == 5 || BackdropPainter.barRanges[i][0] == 11 || BackdropPainter.barRanges[i][0] == 20) {
                        Main.setState(25);
                        for (int j = 0; j < 128; j++) {
                            BackdropPainter.bulletReady[j] = true;
                            BackdropPainter.particles[j][5] = 0;
                        }
                    }
                }
                // A state change is only committed here, at the end of the slot's update: [5]
                // takes the value of [6] and the tick counter [7] goes back to 0. Because [7] is
                // incremented before the switch, the first frame of every state sees [7] == 1.
                // That is why checks such as "[7] == 1" fire exactly once on entering a state, and
                // why code that sets [7] = 0 makes the next frame behave like a fresh entry.
                if (BackdropPainter.barRanges[i][5] != BackdropPainter.barRanges[i][6]) {
                    BackdropPainter.barRanges[i][5] = BackdropPainter.barRanges[i][6];
                    BackdropPainter.barRanges[i][7] = 0;
                }
                // track the horizontally nearest, the lowest and the closest target
                if (BackdropPainter.objectHittable[i]) {
                    // The first eligible slot seeds all three choices, so the comparisons below
                    // always index a valid row.
                    if (BackdropPainter.comboCount == -1) {
                        BackdropPainter.comboCount = i;
                        BackdropPainter.keyState = i;
                        BackdropPainter.targetIndex = i;
                    }
                    // The strict comparisons keep the earlier slot on ties. keyState keeps the
                    // largest y, which is the lowest object on screen.
                    if (Math.abs(BackdropPainter.barRanges[i][1] - BackdropPainter.playerX) < Math.abs(BackdropPainter.barRanges[BackdropPainter.comboCount][1] - BackdropPainter.playerX)) {
                        BackdropPainter.comboCount = i;
                    }
                    if (BackdropPainter.barRanges[i][2] > BackdropPainter.barRanges[BackdropPainter.keyState][2]) {
                        BackdropPainter.keyState = i;
                    }
                    if (manhattan(BackdropPainter.playerX, BackdropPainter.barRanges[i][1], BackdropPainter.playerY, BackdropPainter.barRanges[i][2]) < manhattan(BackdropPainter.playerX, BackdropPainter.barRanges[BackdropPainter.targetIndex][1], BackdropPainter.playerY, BackdropPainter.barRanges[BackdropPainter.targetIndex][2])) {
                        BackdropPainter.targetIndex = i;
                    }
                }
            }
            i++;
        }
        // spawn the scheduled entries whose start time has been reached
        if (BackdropPainter.mode != 2) {
            int scheduleRow = BackdropPainter.holdTime;
            // Rows of frameTable[stageIndex] must be sorted by their start time in column 0,
            // because the loop stops at the first row still in the future. Several rows with the
            // same start time all spawn in the same frame. The loop never reaches the last row, so
            // that row is never spawned. scheduleRow starts at holdTime and moves in step with it, so both
            // always name the same row.
            while (scheduleRow < frameTable[BackdropPainter.stageIndex].length - 1 && frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][0] <= BackdropPainter.frame) {
                // Arguments are taken from the row out of column order: column 5 goes first, then
                // columns 1 to 4, then column 6.
                spawnProjectile(frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][5], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][1], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][2], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][3], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][4], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][6]);
                scheduleRow++;
                BackdropPainter.holdTime++;
            }
        }
    }

	// Positions are stored in 24.8 fixed point, hence the >> 8 before scaling to the screen.
	private static void drawEffectObjects(Canvas g, Paint p) {
		// Loop bounds here and in the other draw methods must match the lengths of the arrays they
		// index.
		for (int i = 0; i < 50; i++) {
			if (!animDone[i]) continue;
			int screenX = scaleByWidth(objects[i][1] >> 8);
			int screenY = scaleToScreen(objects[i][2] >> 8);
			// Type 0 is drawn at the object's own position and type 1 is anchored to the player.
			// Any other value draws nothing.
			if (objects[i][7] == 0) {
				final int kind = objects[i][0];

				switch (kind) {
				case 0:
				{
					int h = scaleToScreen(objects[i][6]+4);
					int offsetY = scaleToScreen(objects[i][6]);
					for(int column = 0; column < objects[i][6]+1; column++) {
						int offsetX = 1 - objects[i][6] * mediumFrames + longFrames * column;
						p.setColor(palette[objects[i][0]][2]);
						g.drawRect(screenX - offsetX, screenY + offsetY*1, screenX - offsetX + routeLimit, screenY + offsetY*1 + h, p);
						p.setColor(palette[objects[i][0]][1]);
						g.drawRect(screenX - offsetX, screenY + (offsetY>>1), screenX - offsetX + routeLimit, screenY + offsetY*1 + (h>>1), p);
						p.setColor(palette[objects[i][0]][0]);
						g.drawRect(screenX - offsetX, screenY, screenX - offsetX + routeLimit, screenY + (h>>1), p);
					}

				}
				break;
				case 1:
				{
					// The larger dark rectangle is drawn first so the smaller one on top leaves a
					// border.
					int halfWidth = scaleByWidth((objects[i][6]+4)*2);
					int halfHeight = scaleToScreen(objects[i][6]+2);
					p.setColor(palette[objects[i][0]][2] );
					Game.drawRoundedRect(g, p, screenX, screenY, halfWidth, halfHeight);
					halfWidth = scaleByWidth((objects[i][6]+2)*2);
					halfHeight = scaleToScreen(objects[i][6]);
					p.setColor(palette[objects[i][0]][0] );
					Game.drawRoundedRect(g, p, screenX, screenY, halfWidth, halfHeight);

				}
				break;
				case 2:
				{
					int halfWidth = scaleByWidth((objects[i][6] + 1)*2);
					int halfHeight = scaleToScreen((objects[i][6] + 1)*4);
					p.setColor(palette[objects[i][0]][2] );
					Game.drawRoundedRect(g, p, screenX, screenY, halfWidth, halfHeight);

					halfWidth = scaleByWidth((objects[i][6] + 1) + ((objects[i][6] + 1)>>1));
					halfHeight = scaleToScreen((objects[i][6] + 1)*2);
					int offsetY = scaleToScreen((objects[i][6] + 1));
					p.setColor(palette[objects[i][0]][1] );
					Game.drawRoundedRect(g, p, screenX, screenY - offsetY, halfWidth, halfHeight);
					halfWidth = scaleByWidth(objects[i][6] + 1);
					halfHeight = scaleToScreen(objects[i][6] + 1);
					p.setColor(palette[objects[i][0]][0] );
					Game.drawRoundedRect(g, p, screenX, screenY - offsetY, halfWidth, halfHeight);
				}
				break;
				}
			} else if (objects[i][7] == 1) {
				int playerScreenX = scaleByWidth(playerX>>8);
				int playerScreenY = scaleToScreen(playerY>>8);
				final int kind = objects[i][0];

				switch (kind) {
				case 0:
				// While index 5 is below 15, a jagged triangle marker is shown; after that the
				// curve replaces it.
				if (objects[i][5] < 15)
				{
					int xPos = scaleByWidth(playerX>>8);
					int yPos = scaleToScreen(playerY>>8);
					int markerWidth = scaleByWidth(Game.markerWidth);
					int markerHeight = scaleToScreen(Game.markerHeight);
					final int thickness = (coins>>1)+1;
					Game.drawJaggedLine(g, p, xPos-markerWidth, yPos, xPos, yPos-markerHeight, thickness, palette[objects[i][0]][0]);
					Game.drawJaggedLine(g, p, xPos+markerWidth, yPos, xPos, yPos-markerHeight, thickness, palette[objects[i][0]][0]);
					Game.drawJaggedLine(g, p, xPos-markerWidth, yPos, xPos+markerWidth, yPos, thickness, palette[objects[i][0]][0]);
				}
				else
				{
					// White flash on every 8th frame. Its alpha grows with coins, e.g. coins = 2
					// gives 60.
					if(Main.frameCount%8 == 0)
					{
						Game.drawAlphaRect(g, p, 0, Game.screenWidth, Game.screenHeight, 0xffffff, coins * 20 + 20);
					}
					if (targetIndex != -1)
					{
						int targetScreenX = scaleByWidth(barRanges[targetIndex][1]>>8);
						int targetScreenY = scaleToScreen(barRanges[targetIndex][2]>>8);
						// Manhattan distance in pixels divided by 26, plus 1, so segments is at
						// least 1 even when the target is closer than 26 pixels. For example, 130
						// px gives 6.
						int segments = ((manhattan(playerX, barRanges[targetIndex][1], playerY, barRanges[targetIndex][2])>>8) / 26);
						segments +=1;
						// The curve is rebuilt and the sound replayed only every 20th frame. The
						// other frames animate the existing curve.
						if (Main.frameCount % 20 == 0) {
							Game.initCurve(playerScreenX, playerScreenY, targetScreenX, targetScreenY, segments);
							SndManager.play(9, false);
						}
						// Only passes 0 and 2 draw here, and 1 and 3 in the next loop. Coins
						// beyond 4 add no extra thick passes, and the thin curve is drawn last so
						// it sits on top.
						for (int pass = 0; pass < coins; pass++) {
							if(pass == 0 || pass == 2)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, targetScreenX, targetScreenY, 1, segments, palette[objects[i][0]][2], Game.UI_BORDER_THICK);
						}
						for (int pass = 0; pass < coins; pass++) {
							if(pass == 1 || pass == 3)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, targetScreenX, targetScreenY, 1, segments, palette[2][1], Game.UI_BORDER_THICK);
						}
						Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, targetScreenX, targetScreenY, (coins>>1)+1, segments, palette[objects[i][0]][0], Game.UI_BORDER_THIN);
					}
					else
					{
						int segments = (playerY>>8) / 26;
						segments +=1;
						if (Main.frameCount % 20 == 0) {
							// With no target, the curve runs straight up to y = -10, just past the
							// top edge.
							Game.initCurve(playerScreenX, playerScreenY, playerScreenX, -10, segments);
							SndManager.play(9, false);
						}
						for (int pass = 0; pass < coins; pass++) {
							if(pass == 0 || pass == 2)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, playerScreenX, -10, 1, segments, palette[objects[i][0]][2], Game.UI_BORDER_THICK);
						}
						for (int pass = 0; pass < coins; pass++) {
							if(pass == 1 || pass == 3)
							Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, playerScreenX, -10, 1, segments, palette[2][1], Game.UI_BORDER_THICK);
						}
						Game.drawAnimatedCurve(g, p, playerScreenX, playerScreenY, playerScreenX, -10, (coins>>1)+1, segments, palette[objects[i][0]][0], Game.UI_BORDER_THIN);
					}

				}
				break;
				case 1:
					// Paired with the restore at the end of this case, so the clip to the area
					// above the player does not leak into later objects.
					g.save();
					g.clipRect(0, 0, Game.screenWidth, scaleToScreen(playerY>>8));
					for (int row = 1; row < (playerScreenY - screenY)/stepHeight + 1; row++) {
						int rowWidth = Game.screenWidth / 60 + row + objects[i][6] * row / 3;
						// The scroll offset wraps every stepHeight pixels, so rows move up
						// continuously without drifting away.
						int rowOffset = stepHeight * row - (Main.frameCount * 6) % stepHeight;
						int baseWidth = scaleByWidth(rowWidth);
						int stripWidth = baseWidth >> 1;
						// Indexed modulo routeStart, so routeStart must not exceed
						// waveOffsets.length.
						int left = playerScreenX - baseWidth + (waveOffsets[(Main.frameCount + row)%routeStart]<<1);

						int top = playerScreenY - rowOffset;
						p.setColor(palette[objects[i][0]][2]);
						// Each row further from the player is fainter. For example, row 1 gives
						// 242 and row 10 gives 170.
						p.setAlpha(0xfa - (row << 3));
						g.drawRect(left + (stripWidth), top - 3, left + baseWidth, top - 3 + stepHeight, p);
						p.setColor(palette[objects[i][0]][3]);
						p.setAlpha(0xfa - (row << 3));
						g.drawRect(left + baseWidth, top - 3, left + (stripWidth) + baseWidth, top - 3 + stepHeight, p);
						p.setColor(palette[objects[i][0]][0]);
						p.setStyle(Paint.Style.STROKE);
						p.setAlpha(200);
						int angle = (Main.frameCount + row ) * 18;
						// The start angle stays within 0..359 while angle is non-negative, so
						// the arc rotates as frames advance.
						g.drawArc(new RectF(left, top - (stepHeight>>2), baseWidth*2 + left, top+(stepHeight>>2)), ((angle+360)%360), 180, false, p);
						g.drawArc(new RectF(left - 1, top - (stepHeight>>2) - 1, baseWidth*2+  left + 1, top+(stepHeight>>2) + 1), ((angle+360)%360), 180+ 35, false, p);
						g.drawArc(new RectF(left - 3, top - (stepHeight>>2) - 2, baseWidth*2+  left + 2, top+(stepHeight>>2) + 3), ((angle+360)%360), 180+ 90, false, p);
						p.setStyle(Paint.Style.FILL);
						p.setColor(palette[objects[i][0]][1]);
						g.drawRect(baseWidth*2 + left - 4, top + 3, baseWidth*2+  left - 4+3, top + 3 + 1, p);
						g.drawRect(baseWidth*2 + left - 5, top + 4, baseWidth*2+  left - 5+2, top + 4 + 1, p);
						if(Game.randomInt(30) == 0){
							// On even frames the particle drifts left, on odd frames right. The x
							// velocity and acceleration signs are mirrored.
							if((Main.frameCount %2)==0) {
								int particleSize = Game.randomRange(512, 1024);
								Game.spawnParticle(playerX + (rowWidth << 8), playerY - (rowOffset << 8), -Game.randomRange(256, 512), -Game.randomRange(256, 512), -50, 0, particleSize, particleSize, (byte)30, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
							} else {
								int particleSize = Game.randomRange(512, 1024);
								Game.spawnParticle(playerX + (rowWidth << 8), playerY - (rowOffset << 8), Game.randomRange(256, 512), -Game.randomRange(256, 512), 50, 0, particleSize, particleSize, (byte)30, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
							}
						}
					}
					g.clipRect(0, 0, Game.screenWidth, Game.screenHeight);
					g.restore();
					break;
				case 2:
					// This draw pass also writes object state. Once index 5 passes (index 6 × 4) +
					// 15 it is pulled back to (index 6 × 4) + 12, so the beam pulses within a
					// three-step band. For example, index 6 = 2 gives a limit of 23 and a reset
					// value of 20.
					if(objects[i][5] > (objects[i][6]<<2) + 15){
						objects[i][5] = (objects[i][6]<<2) + 12;
					}
					int beamHalfWidth = scaleByWidth(objects[i][5]>>1);
					int outerSize = scaleToScreen(objects[i][5]+6);

					p.setColor(palette[objects[i][0]][(Main.frameCount % 3)+2]);
					g.drawRect(playerScreenX - beamHalfWidth, screenY, beamHalfWidth + playerScreenX, playerScreenY, p);
					Game.drawRoundedRect(g, p, playerScreenX, playerScreenY, outerSize, outerSize);

					beamHalfWidth = scaleByWidth((objects[i][5] - (objects[i][5] >> 2))>>1);
					p.setColor(palette[objects[i][0]][(Main.frameCount % 3)+1]);
					g.drawRect(playerScreenX - beamHalfWidth, screenY, beamHalfWidth + playerScreenX, playerScreenY, p);
					Game.drawRoundedRect(g, p, playerScreenX, playerScreenY, outerSize>>1, outerSize>>1);

					beamHalfWidth = scaleByWidth(objects[i][5]>>2);
					int innerSize = scaleToScreen(objects[i][5]);
					p.setColor(palette[objects[i][0]][(Main.frameCount % 3)+0]);
					g.drawRect(playerScreenX - beamHalfWidth, screenY, beamHalfWidth + playerScreenX, playerScreenY, p);
					Game.drawRoundedRect(g, p, playerScreenX, playerScreenY, innerSize, innerSize);

					int particleSize = Game.randomRange(512, 1024);
					// Walks from the object's y down to the player's y in steps of 1280, which is
					// 5 pixels in 24.8 fixed point. The particles therefore line the beam's two
					// edges at half its width.
					for (int pathY = objects[i][2]; pathY < playerY; pathY += 1280) {
						if(Game.randomInt(60) == 0){
							Game.spawnParticle(playerX - ((objects[i][5]>>1) << 8), pathY, -256, -256, 17, 17, particleSize, particleSize, (byte)15, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
						}
						if(Game.randomInt(60) == 1){
							Game.spawnParticle(playerX + ((objects[i][5]>>1) << 8), pathY, 256, -256, -17, 17, particleSize, particleSize, (byte)15, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
						}
					}
					break;
				}
			}
		}
	}

	private static void setup() {
		gameOver = true;
		shakePower = scaleByWidth(2048);
		Game.vibrate2(320);
		flashActive = true;
		maxSize = 1024;
		maxAlpha = 255;
		maxLevel = 31;
	}

	private static void drawParticles(Canvas g, Paint p) {

		for (int i = 0; i < 128; i++) {
			if (!bulletActive[i]) continue;
			int screenX = scaleByWidth(particles[i][1] >> 8);
			int screenY = scaleToScreen(particles[i][2] >> 8);
			if (!bulletReady[i]) {
				switch (particles[i][0]) {
				case 0:
				{
					p.setColor(kickTable[2][Main.frameCount % 2]);
					Game.drawTriangle(g, p, screenX + bulletShapes[i][0], screenY + bulletShapes[i][1],
							screenX + bulletShapes[i][2], screenY + bulletShapes[i][3],
							screenX + bulletShapes[i][4], screenY + bulletShapes[i][5]);
				}
				break;
				case 1:
				{
					int size = lineHeight + scaleByWidth(particles[i][5] % 4);
					p.setColor(kickTable[2][1]);
					Game.drawRoundedRect(g, p, screenX, screenY, size >> 1, size >> 1);
					size = halfLineHeight + scaleByWidth(particles[i][5] % 4);
					p.setColor(kickTable[2][0]);
					Game.drawRoundedRect(g, p, screenX, screenY, size >> 1, size >> 1);
				}
				break;
				}
			} else {
				switch (particles[i][0]) {
				case 0:
				case 1:
				{
					int size = lineHeight - particles[i][5];
					// Fades out as index 5 grows toward lineHeight. For example, lineHeight 20 and
					// index 5 = 10 give 128. setColor replaces the alpha, so it is set after each colour.
					int fade = 0xff - particles[i][5] * (0xff) / lineHeight;
					p.setColor(kickTable[2][1]);
					p.setAlpha(fade);
					Game.drawRoundedRect(g, p, screenX, screenY, size, size);
					p.setColor(kickTable[2][0]);
					p.setAlpha(fade);
					Game.drawRoundRectStroke(g, p, screenX, screenY, size, size);
					size = halfLineHeight + particles[i][5];
					// Alpha is restored before the last outline so the outer ring stays opaque.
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
			if (!cacheValid[i]) continue;
			int screenX = scaleByWidth(sparks[i][0] >> 8);
			int screenY = scaleToScreen(sparks[i][1] >> 8);

			// Index 8 holds a start delay; the spark is only drawn once it runs out.
			if(sparks[i][8] > 0){
				sparks[i][8]--;
			}else{
				p.setColor(sparks[i][7]);
				Game.drawRoundedRect(g, p, screenX, screenY, sparks[i][6]>>1, sparks[i][6]>>1);
			}
		}
	}

	private static void drawScorePopups(Canvas g, Paint p) {
		for (int i = 0; i < 24; i++) {
			if (!cellCounted[i]) continue;
			int screenX = scaleByWidth(cellCounters[i][0] >> 8);
			int screenY = scaleToScreen(cellCounters[i][1] >> 8);
			// The base size grows with balance. A balance of 500 doubles it.
			float fontSize = Game.fontSizes[Main.screenType][2] + Game.fontSizes[Main.screenType][2]*balance/500;
			// A black copy is drawn one pixel down-right first, as a shadow under the yellow text.
			// Index 4 sets the alpha of both.
			p.setARGB(cellCounters[i][4], 0x00,0x00,0x00);
			Game.drawTextCentered(g, p, "+"+cellCounters[i][3], screenX+1, screenY+1, fontSize);
			p.setARGB(cellCounters[i][4], 0xFF,0xFF,0x14);
			Game.drawTextCentered(g, p, "+"+cellCounters[i][3], screenX, screenY, fontSize);
		}
	}

    // enemy bullets hitting the player, then player shots hitting enemies
    private static void updateEnemies2() {
        for (int ii = 0; ii < 128; ii++)
        {
            // Hits use strict bounds of 0x400 on each axis. A distance of 0x3FF hits and 0x400
            // misses. Once playerAlive is false, later bullets in the same pass are skipped.
            if (bulletActive[ii] && !bulletReady[ii] && playerAlive &&
                    particles[ii][1] - playerX < 0x400 &&
                    particles[ii][1] - playerX > -0x400 &&
                    particles[ii][2] - playerY < 0x400 &&
                    particles[ii][2] - playerY > -0x400) {
                phase = 0x004;
                animTimer = 0x0000;
                colorIndex = 0x0000;
                fallTimer = 0x0000;
                active = false;
                playerAlive = false;
                lives2 -= 1;
                fireCooldown = 0x0000;
                bitCount = 0xB400;
                boosting = false;
                bossReady = false;
                SndManager.play(4, false);
                Game.vibrate2(0x1F4);
                // one burst per power level lost
                for (int kk = 0; kk < coins; kk++)
                    spawnBurst(droneTypeB, playerX, playerY);
                // Cleared only after the burst loop, which uses coins as its count.
                coins = 0x0000;
                // The bullet is used up, so it cannot hit again on a later frame.
                bulletActive[ii] = false;
            }
        }

        // player shots
        for (int ii = 0; ii < 50; ii++)
        {
            if (animDone[ii]) {
                // drone shot hitting the first object it overlaps
                if (objects[ii][7] == 0x0000) {
                    // Row 0 of the offset and damage tables serves single shots, and row 1 serves
                    // continuous attacks. coins indexes the last dimension, so it must stay
                    // within those tables.
                    hitOffset = droneHitOffsets[objects[ii][0]][objects[ii][7]][coins];
                    for (int aa = 0; aa < 24; aa++) {
                        if (active2[aa] && objectHittable[aa]) {
                            hitLeft = barRanges[aa][1] - objectSizes[barRanges[aa][0]][0];
                            hitRight = barRanges[aa][1] + objectSizes[barRanges[aa][0]][0];

                            // The hit counts when either side edge of the drone, at x plus or
                            // minus hitOffset, lies strictly inside the object's horizontal span.
                            if ((objects[ii][1] + hitOffset > hitLeft && objects[ii][1] + hitOffset < hitRight) ||
                                    (objects[ii][1] - hitOffset > hitLeft && objects[ii][1] - hitOffset < hitRight)) {
                                hitTop = barRanges[aa][2] - objectSizes[barRanges[aa][0]][1];
                                hitBottom = barRanges[aa][2] + objectSizes[barRanges[aa][0]][1];

                                if (objects[ii][2] > hitTop && objects[ii][2] < hitBottom) {
                                    barRanges[aa][8] -= droneDamage[objects[ii][0]][0][coins];
                                    animDone[ii] = false;
                                    score2 += 0x000A;
                                    comboTimer = 0;
                                    balance += 1;
                                    // balance, the score multiplier, is capped at 500.
                                    if (balance > 0x01F4)
                                        balance = 0x01F4;
                                    int offsetX = Game.randomInt(0x0A00) - 0x0500;
                                    int offsetY = Game.randomInt(0x0A00);
                                    for (int st = 0; st < 3; st++) {
                                        int randomVx = Game.randomInt(0x0400);
                                        int randomVy = Game.randomInt(0x0200);
                                        int size = Game.randomRange(0x0300, 0x0600);
                                        Game.spawnParticle(objects[ii][1] + offsetX, objects[ii][2] + offsetY,
                                                randomVx - 0x0200, randomVy + 0x0100, 0, 0, size, size,
                                                (byte) 10, palette[objects[ii][0]][Game.randomInt(4)], (byte) 0);
                                    }
                                    barRanges[aa][10] = 1;
                                    // A shot damages at most one object and is spent, so stop
                                    // scanning.
                                    break;
                                }
                            }
                        }
                    }
                }
                // drone with a continuous attack
                if (objects[ii][7] == 0x0001)
                {
                    switch (objects[ii][0])
                    {
                        // damages the current target object
                        case 0x0000:
                            if (targetIndex == -1) break;
                            // Damage starts only once objects[ii][5] reaches 15.
                            if (objects[ii][5] < 15) break;
                            barRanges[targetIndex][8] -= droneDamage[objects[ii][0]][1][coins];
                            score2 += 0x0005;
                            comboTimer = 0;
                            int offsetX = Game.randomInt(0x0A00) - 0x0500;
                            int offsetY = Game.randomInt(0x0A00);
                            for (int st = 0; st < 3; st++) {
                                int randomVx = Game.randomInt(0x0400);
                                int randomVy = Game.randomInt(0x0200);
                                int size = Game.randomRange(0x0400, 0x0800);
                                Game.spawnParticle(barRanges[targetIndex][1] + offsetX, barRanges[targetIndex][2] + offsetY,
                                        randomVx - 0x0200, randomVy + 0x0100, 0, 0, size, size,
                                        (byte) 10, palette[objects[ii][0]][Game.randomInt(4)], (byte) 0);
                            }
                            // The flash flag is set only when frameCount % 4 is 0 or 1, so the hit
                            // flash blinks in two-frame steps.
                            if ((Main.frameCount % 4) < 2)
                                barRanges[targetIndex][10] = 1;
                            break;
                        case 0x0001:
                        case 0x0002:
                            // the beam is cut at the bottom edge of each object it crosses
                            int hitIndex = -1;
                            for (int aa = 0; aa < 24; aa++) {
                                if (active2[aa] && objectHittable[aa] &&
                                        barRanges[aa][2] + objectSizes[barRanges[aa][0]][1] > objects[ii][2] &&
                                        barRanges[aa][2] - objectSizes[barRanges[aa][0]][1] < playerY)
                                {
                                    hitLeft = barRanges[aa][1] - objectSizes[barRanges[aa][0]][0];
                                    hitRight = barRanges[aa][1] + objectSizes[barRanges[aa][0]][0];
                                    hitOffset = droneHitOffsets[objects[ii][0]][1][coins];
                                    if (((objects[ii][1] + hitOffset) > hitLeft && (objects[ii][1] + hitOffset) < hitRight) ||
                                            ((objects[ii][1] - hitOffset) > hitLeft && (objects[ii][1] - hitOffset) < hitRight) ||
                                            ((objects[ii][1] - hitOffset) < hitLeft && (objects[ii][1] + hitOffset) > hitRight)) {
                                        // Each hit pulls the beam's end up to that object's bottom
                                        // edge. Later enemies then pass only if their bottom lies
                                        // further down, so hitIndex ends on the hit object with
                                        // the greatest bottom edge, and only that one takes
                                        // damage.
                                        objects[ii][2] = barRanges[aa][2] + objectSizes[barRanges[aa][0]][1];
                                        hitIndex = aa;
                                    }
                                }
                            }
                            if (hitIndex != -1) {
                                barRanges[hitIndex][8] -= droneDamage[objects[ii][0]][1][coins];
                                score2 += 0x0005;
                                comboTimer = 0;
                                // Because + binds tighter than >>, the last term is the midpoint
                                // of the object's and the player's x. For example, an object at
                                // 0x1000 and the player at 0x2000 give 0x1800, before the random
                                // spread is added.
                                int burstX = (-objectSizes[barRanges[hitIndex][0]][0] >> 1) + Game.randomInt(objectSizes[barRanges[hitIndex][0]][0] >> 1) + (barRanges[hitIndex][1] + playerX >> 1);
                                for (int st = 0; st < 5; st++)
                                {
                                    int randomVx = Game.randomInt(0x0600);
                                    int randomVy = Game.randomInt(0x0300);
                                    int size = Game.randomRange(0x0600, 0x0C00);
                                    Game.spawnParticle(burstX, barRanges[hitIndex][2] + objectSizes[barRanges[hitIndex][0]][1],
                                            randomVx - 0x0300, randomVy - 0x0100, 0, 0, size, size,
                                            (byte) 10, palette[objects[ii][0]][Game.randomInt(4)], (byte) 0);
                                }
                                if ((Main.frameCount % 4) < 2)
                                    barRanges[hitIndex][10] = 1;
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
        // Shadows go down in a separate pass so every object sprite covers them. Walking from 23
        // to 0 draws lower indices last, on top.
        for (int hh = 23; hh >= 0; hh--) {
            if (active2[hh]) {
                if (objectRoundShadow[hh]) {

                    // The round shadow is a quarter of the scaled half width, shifted down by a
                    // sixth of the screen width.
                    int shadowSize = scaleByWidth(objectSizes[barRanges[hh][0]][0] >> 8) >> 2;
                    Game.drawRoundedRect(canvas, paint,
                            scaleByWidth((barRanges[hh][1]) >> 8),
                            scaleToScreen((barRanges[hh][2]) >> 8) + (Game.screenWidth / 6), (shadowSize), (shadowSize));
                } else {
                    // The box shadow is offset by 1/8 of its size to the right and 1/4 down, with
                    // corners of radius shadowSize/4.
                    int shadowSize = scaleByWidth(objectSizes[barRanges[hh][0]][0] >> 8);
                    Game.drawRoundRectFilled(canvas, paint,
                            scaleByWidth((barRanges[hh][1]) >> 8) + (shadowSize >> 3),
                            scaleToScreen((barRanges[hh][2]) >> 8) + (shadowSize >> 2), shadowSize, shadowSize, shadowSize >> 2, shadowSize >> 2);
                }
            }
        }

        for (int ii = 23; ii >= 0; ii--)
        {
            if (active2[ii]) {
                int screenX = scaleByWidth(barRanges[ii][1] >> 8);
                int screenY = scaleToScreen(barRanges[ii][2] >> 8);
                if (barRanges[ii][0] == 0x0004 || barRanges[ii][0] == 0x0009
                        || barRanges[ii][0] == 0x0012 || barRanges[ii][0] == 0x0005 ||
                        barRanges[ii][0] == 0x000B || barRanges[ii][0] == 0x0014) {
                    // The wing frame runs through 8 frames, one step per 0x200 of animTimer. For
                    // example, animTimer 0x0C00 gives wingPhase 8 and frame baseFrame + 4.
                    int wingPhase = (animTimer >> 8) - 4;
                    int baseFrame = 0x0071;    //113
                    if (barRanges[ii][0] == 0x0009)
                        baseFrame = 0x008E; //142
                    // This chain is separate from the 0x0009 test above, and 0x0009 matches none
                    // of its cases, so its frame is kept.
                    if (barRanges[ii][0] == 0x0012)
                        baseFrame = 0x00B0; //176
                    else if (barRanges[ii][0] == 0x0005)
                        baseFrame = 0x007C; //124
                    else if (barRanges[ii][0] == 0x000B)
                        baseFrame = 0x0099; //153
                    else if (barRanges[ii][0] == 0x0014)
                        baseFrame = 0x00BB; //187

                    float scale = 1.f;
                    // Only the wings grow in these type and state pairs. The body below stays at
                    // scale 1.
                    if ((barRanges[ii][0] == 0x0005 && barRanges[ii][5] == 5) ||
                            (barRanges[ii][0] == 0x000B && barRanges[ii][5] == 6) ||
                            (barRanges[ii][0] == 0x0014 && barRanges[ii][5] == 6))
                        scale = 1.25f;
                    Game.drawSprite(canvas, baseFrame + ((wingPhase >> 1) % 8),
                            screenX + wingOffset, screenY, scale, scale, 0x00FF, 0x0000);
                    // The left wing passes 1 in the last argument where the right wing passes 0.
                    Game.drawSprite(canvas, baseFrame + ((wingPhase >> 1) % 8),
                            screenX - wingOffset, screenY, scale, scale, 0x00FF, 0x0001);
                    Game.drawSprite(canvas, barRanges[ii][9], screenX, screenY, 1.f, 1.f, 0x00FF, barRanges[ii][11]);
                } else if (barRanges[ii][0] == 0x0003
                        || barRanges[ii][0] == 0x0008
                        || barRanges[ii][0] == 0x0010 || barRanges[ii][0] == 0x0011)
                {
                    int ax = (int) (scaleByWidth(8) * objectScales[ii][0]);
                    // The vertical lift is a fixed 16 times the scale, not screen-scaled like ax.
                    int ay = (int) (16.f * objectScales[ii][0]);
                    // Alternates between frame [9]+1 and [9]+2 every two frames.
                    int wingFrame = (barRanges[ii][9] + 1) + ((Main.frameCount >> 1) % 2); //+1 or +2

                    Game.drawSprite(canvas, wingFrame, screenX - ax, screenY - ay, objectScales[ii][0], objectScales[ii][0], 0x00FF, 0x0000);
                    Game.drawSprite(canvas, wingFrame, screenX + ax, screenY - ay, objectScales[ii][0], objectScales[ii][0], 0x00FF, 0x0000);
                    Game.drawSprite(canvas, barRanges[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0], 0x00FF, barRanges[ii][11]);
                } else if (barRanges[ii][0] == 0x000A)
                {
                    Game.drawSprite(canvas, barRanges[ii][9], screenX, screenY, 1.f, 1.f, 0x00FF, barRanges[ii][11]);
                    // Here the wings are drawn after the body, so they overlap it, and only in
                    // states 0 and 2.
                    if (barRanges[ii][5] == 0x0000 || barRanges[ii][5] == 0x0002) {
                        int wingPhase = (animTimer >> 8) - 4;
                        Game.drawSprite(canvas, 0x008E + ((wingPhase >> 1) % 8), //142
                                screenX + wingOffset, screenY, 1.f, 1.f, 0x00FF, 0x0000);
                        Game.drawSprite(canvas, 0x008E + ((wingPhase >> 1) % 8),
                                screenX - wingOffset, screenY, 1.f, 1.f, 0x00FF, 0x0001);
                    }
                } else if (barRanges[ii][0] == 0x000C)
                {
                    // State 0 is drawn only on even [7], which makes the object blink.
                    if (barRanges[ii][5] == 0x0000 && (barRanges[ii][7] % 2) == 0) {
                        Game.drawFlashSprite(canvas, barRanges[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0],
                                0x0080, barRanges[ii][11], 0x99999999, 0xFFCCCCFF);
                    }
                    if (barRanges[ii][5] == 0x0001) {
                        // The radius pulses by 0 to 4 units with [7] % 5 before scaling.
                        int glow = scaleByWidth((objectSizes[barRanges[ii][0]][0] >> 1 >> 8) + (barRanges[ii][7] % 5));
                        // Red and green go 100, 120 ... 180 with [7] % 5, and blue stays 255. For
                        // example, a remainder of 3 gives 0xFFA0A0FF.
                        paint.setColor(0xFF000000 | ((100 + ((barRanges[ii][7] % 5) * 20)) << 16) |
                                ((100 + ((barRanges[ii][7] % 5) * 20)) << 8) | 255);
                        // A hit turns the oval white for one frame and consumes the flag here,
                        // which is why these types are left out of the shared flash below.
                        if (barRanges[ii][10] == 1) {
                            paint.setColor(0xffffffff);
                            barRanges[ii][10] = 0;
                        }
                        Game.drawRoundedRect(canvas, paint, screenX, screenY, glow, glow);
                    }
                } else if (barRanges[ii][0] == 0x0015)
                {
                    if (barRanges[ii][5] == 0x0000 && (barRanges[ii][7] % 2) == 0) {
                        Game.drawFlashSprite(canvas, barRanges[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0],
                                0x0080, barRanges[ii][11], 0x99999999, 0xFFFFCCCC);
                    }
                    if (barRanges[ii][5] == 0x0001) {
                        int glow = scaleByWidth((objectSizes[barRanges[ii][0]][0] >> 1 >> 8) + (barRanges[ii][7] % 5));
                        // Red stays 255, and green and blue go 100 to 180 in steps of 20.
                        paint.setColor(0xFFFF0000 | ((100 + ((barRanges[ii][7] % 5) * 20)) << 8) |
                                (100 + ((barRanges[ii][7] % 5) * 20)));
                        if (barRanges[ii][10] == 1) {
                            paint.setColor(0xffffffff);
                            barRanges[ii][10] = 0;
                        }
                        Game.drawRoundedRect(canvas, paint, screenX, screenY, glow, glow);
                    }
                } else
                    Game.drawSprite(canvas, barRanges[ii][9], screenX, screenY, 1.f, 1.f, 0x00FF, barRanges[ii][11]);
                // hit flash
                if (barRanges[ii][10] == 1 && barRanges[ii][0] != 0x000C && barRanges[ii][0] != 0x0015) {
                    Game.drawFlashSprite(canvas, barRanges[ii][9], screenX, screenY, objectScales[ii][0], objectScales[ii][0],
                            0x0080, barRanges[ii][11], 0x99999999, 0xFFFFFFFF);
                    // Cleared after drawing, so each flag set by updateEnemies2 shows for one
                    // drawn frame.
                    barRanges[ii][10] = 0;
                }
            }
        }
    }
}
