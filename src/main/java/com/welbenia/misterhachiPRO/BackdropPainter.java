package com.welbenia.misterhachiPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Every final field here is computed once, when the class first initializes, so Main.screenType
 * and the Game sizes they read must already be set by then. Later changes to those values are
 * never picked up.
 */
public final class BackdropPainter {
	static int cursorX;
	static int cursorY;
	static int touchX;
	static int touchY;
	static int dragStartX;
	static int dragStartY;
	static int scrollX;
	static int scrollY;
	static int frameCounter;
	static int tickCount;
	static boolean paused;
	static boolean touching;
	static boolean dragging;
	static boolean redrawNeeded;
	static boolean soundEnabled;
	static int score;
	static int highScore;
	static int level;
	static int lives;
	static int timeLeft;
	static int combo;
	static int maxCombo;
	static int bonusPoints;
	static int stateTimer;
	static int gameState;
	static int menuSelection;
	static int itemCount;
	static int itemIndex;
	static int animFrame;
	static int animTimer;
	static int blinkTimer;
	static int fadeAlpha;
	static boolean fadingIn;
	static int messageTimer;
	static int targetX;
	static int targetY;
	static int playerX;
	static int playerY;
	static int playerSpeed;
	static int playerDirection;
	static int playerState;
	static boolean playerHit;
	static int enemyCount;
	static int enemyTimer;
	static int spawnTimer;
	static int spawnInterval;
	static String messageText;
	static String titleText;
	static byte difficulty;
	static int bonusTimer;
	static int bonusX;
	static int bonusY;
	static int bonusType;
	static int waveIndex;
	static boolean waveCleared;
	static int clearTimer;
	static int resultScore;
	static int resultRank;
	static boolean newRecord;
	static int countdown;
	static int countdownTimer;
	static int shakeTimer;
	static int shakeOffset;
	static int flashTimer;
	static int lastTouchX;
	static int lastTouchY;
	static boolean touchReleased;
	static int holdTimer;
	static int releaseTimer;
	static int stageIndex;
	static Bitmap backBitmap;
	static Canvas backCanvas;
	static boolean backDirty;
	static int backOffsetX;
	static int backOffsetY;
	static int mode;
	static boolean running;
	static byte[][] spriteLayout;
	static int layoutRow;
	static int layoutIndex;

	// Screen layout derived from the screen size and sprite sizes
	static final int bgTile = Game.spriteData2[Main.screenType][196][4];
	static final int halfWidth = Game.twelfthHeight;
	/**
	 * Static initializers run in textual order, so bgTile and halfWidth must stay declared above
	 * this line. The play area starts below halfWidth, one background tile and Game.spacing.
	 */
	static final int playAreaTop = halfWidth + bgTile + Game.spacing;
	/**
	 * Nothing clamps this at zero, so a short screen with large margins gives a negative height.
	 */
	static final int playAreaHeight = Game.screenHeight - playAreaTop - Game.bottomMargin - Game.spacing;
	/**
	 * The shift halves the height and rounds down. For example, top 100 and height 301 give 100 +
	 * 150 = 250. The short cast wraps any sum above 32767.
	 */
	static final short playAreaCenterY = (short) (playAreaTop + (playAreaHeight >> 1));
	static final int upperSlot = Game.screenHeight / 6;
	/**
	 * This mirrors upperSlot from the bottom edge. With screenHeight 1200 and bgTile 60, upperSlot
	 * is 200 and lowerSlot is 940, so the tile ends at 1000, which is 200 above the bottom.
	 */
	static final int lowerSlot = Game.screenHeight - upperSlot - bgTile;
	/**
	 * This centres the marker on the tile. With upperSlot 200, bgTile 60 and markerHalfSize 8, it
	 * gives 200 + 30 - 8 = 222.
	 */
	static final int upperMarkerY = upperSlot + (bgTile >> 1) - Hud.markerHalfSize;
	static final int lowerMarkerY = lowerSlot + (bgTile >> 1) - Hud.markerHalfSize;
	static final byte[][] iconGroups = {{20}, {11, 10}, {15, 16}, {19}};
	static final byte[][] arrowIcons = {{8}, {7}};
	static final int gaugeTile = Game.spriteData2[Main.screenType][85][4];
	/**
	 * Multiplying before dividing keeps the integer precision. For example, gaugeTile 48 gives
	 * 8160 / 192 = 42, with the .5 dropped.
	 */
	static final int gaugeInnerSize = gaugeTile * 170 / 192;
	static final int[][] gaugeSpriteIds = {{85, 86}, {87, 88}, {89, 90}};
	static final int[] gaugeLengths = {gaugeTile * 12, gaugeTile * 14,
			gaugeTile * 16};
	static final int[] gaugeMargins = {gaugeTile * 2, gaugeTile * 2,
			gaugeTile * 2};
	static final int[] levelTimes = {28, 47, 66};
	static final int[][] speedTable = {{1280, 1536, 1024}, {2560, 3072, 2048}};
	static final int[] scoreThresholds = {25000, 80000, 180000};
	static final int[][] pathPoints;
	static final int pathCount;
	static final int gridLeft;
	static final int gridTop;
	static final int gridWidth;
	static final int gridHeight;
	static final int cellWidth;
	static final int cellHeight;
	static final int gridColumns;
	static final int gridRows;
	static final int cellGap;
	static int[] cellStates;
	static final int itemSize;
	static final int itemHalfSize;
	static int[][] itemPositions;
	static float[][] itemVelocities;
	static double[] itemAngles;
	static boolean[] itemActive;
	static boolean[] itemFalling;
	static boolean[] itemCaught;
	static boolean[] itemMissed;
	static final float[] fallSpeeds;
	static final float[] fallAccelerations;
	static final int[][] itemScores;
	static final int[][][] spriteFrames;
	static final int[][] frameOffsets;
	static final String[] rankNames;
	static final int[] rankColors;
	static final short[][][][] stageMaps;
	static final int[][] stageSizes;
	static final int panelX;
	static final int panelY;
	static final int panelWidth;
	static final int panelHeight;
	static final int panelPadding;
	static final int buttonSize;
	static int[][] buttonRects;
	static boolean[] buttonPressed;
	static final int[][] effectOffsets;
	static final int[][][] effectFrames;
	static final int[][][] effectColors;
	static final int[] effectDurations;
	static final int effectSize;
	static final int effectHalfSize;
	static final int starSize;
	static final int starHalfSize;
	static final int starCount;
	static int[][] starPositions;
	static int[][] starVelocities;
	static double[] starAngles;
	static boolean[] starActive;
	static boolean[] starVisible;
	static final int[][] sparkleOffsets;
	static final int sparkleSize;
	static final int sparkleHalfSize;
	static int sparkleCount;
	static int[][] sparklePositions;
	static boolean[] sparkleActive;
	static int hitX;
	static int hitY;
	static int hitTimer;
	static int hitType;
	static int[][] popupPositions;
	static boolean[] popupActive;
	static final int popupSize;
	static final int popupHalfSize;
	static final int digitWidth;
	static final int digitHeight;
	static final int digitSpacing;
	static final int labelX;
	static final int labelY;
	static final int labelWidth;
	static final int labelHeight;
	static final int labelSpacing;
	static final int[][] digitOffsets;
	static int[][] trailPositions;
	static boolean[] trailActive;
	static final int trailLength;
	static int[][] dustPositions;
	static boolean[] dustActive;
}
