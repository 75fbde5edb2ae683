package com.welbenia.misterhachiPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BackdropPainter {
    static int playerState;
    static int playerCounter;
    static int powerLevel;
    static int character;
    static int playerVelX;
    static int playerVelY;
    // player position in 24.8 fixed point
    static int playerX;
    static int playerY;
    static boolean shootingEnabled;
    static boolean resultBonusShown;
    static boolean bossReady;
    static boolean pauseRequested;
    static boolean retryRequested;
    static int score;
    static int scoreBonus;
    static int grazeCount;
    static int bombs;
    static int lives;
    static int gameMode;
    static int resultTimer;
    static int resultStep;
    static int bossSlot;
    static int stageTimer;
    static int bossIntroTimer;
    static int bossIntroStep;
    static int killBonus;
    static int timeBonus;
    static int titleAlpha;
    static int killCount;
    static int titleTimer;
    static boolean showStageTitle;
    static int stageTitleTimer;
    static String stageTitle;
    static String stageName;
    static byte stage;
    static int itemSpawnCount;
    static boolean stageCleared;
    static int bossHp;
    static int shieldTimer;
    static int shieldX;
    static boolean shieldVisible;
    static int loopSoundId;
    static int chargeSoundId;
    static int eventTimer;
    static Bitmap cacheBitmap;
    static Canvas cacheCanvas;
    static int pendingEvent;
    static boolean eventPending;
    static int scrollOffset;
    static int scrollSpeed;
    static final int hudHeight = Game.spriteInfo[Main.sizeIndex][196][4];
    static final int playTop = topMargin + hudHeight + Game.borderSize;
    static final int playHeight = Game.screenHeight - playTop - Game.footerHeight - Game.borderSize;
    static final int sixthHeight = Game.screenHeight / 6;
    static final byte[][] stageImageSets = {{20}, {11, 10}, {15, 16}, {19}};
    static final int scaleUnit = Game.spriteInfo[Main.sizeIndex][85][4];
    static final int[] stageSpeeds = {scaleUnit * 12, scaleUnit * 14,
            scaleUnit * 16};
    static final int[] bossRushSpeeds = {scaleUnit * 2, scaleUnit * 2,
            scaleUnit * 2};
    static final int spawnInterval;
    static int[] resultDigits;
    static final int spawnOffset;
    static int[][] enemies;
    static float[][] enemyScales;
    static boolean[] enemyActive;
    static boolean[] enemyFlipped;
    static boolean[] enemyVisible;
    static final float[] enemyTypeScales;
    static final int[][] enemyTypes;
    static final int[][][] stageWaves;
    static final int[][] bossRushBosses;
    static int[][] effects;
    static boolean[] effectActive;
    static int[][] bullets;
    static int[][] bulletShapes;
    static double[] bulletAngles;
    static boolean[] bulletActive;
    static boolean[] bulletGrazed;
    static final int bulletShapeRadius;
    static int[][] items;
    static boolean[] itemActive;
    static boolean[] explosionActive;

    /**
     * Bearing in degrees from (x, y) to the player, in -180..180; x and y must use the same
     * fixed-point units as playerX and playerY.
     */
    private static double angleToPlayer(int x, int y) {
        return Math.atan2(playerY - y, playerX - x) * 180.0 / 3.1415927410125732;
    }

    /**
     * Both x values come first, then both y values, unlike the usual (x1, y1, x2, y2) order.
     */
    private static int manhattanDistance(int x1, int x2, int y1, int y2) {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    /**
     * Returns the slot used, or -1 when all 24 slots are active and nothing was spawned.
     */
    private static int spawnEnemy(int type, int x, int y, int velX, int velY, int tag) {
        boolean notFlipped = false;
        int slot;
        // flipped enemy types take slots from the front, the others from the back
        if (enemyTypes[type][8] == 0) {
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
            // Field 8 starts at column 4 of the type, the same column case 24 copies into bossHp.
            enemies[slot][8] = enemyTypes[type][4];
            enemies[slot][9] = enemyTypes[type][6];
            enemies[slot][11] = tag;
            enemyScales[slot][0] = enemyTypeScales[type];
            // notFlipped is never set, so only types with column 8 equal to 1 are flipped.
            enemyFlipped[slot] = enemyTypes[type][8] == 1 ? true : notFlipped;
            enemyVisible[slot] = true;
            enemyActive[slot] = true;
        } else {
            slot = -1;
        }
        return slot;
    }

    static void enterState() {
        int index = 0;
        // All redraw flags are cleared first; each case turns back on only the ones it needs.
        Game.redrawBackground = false;
        Game.redrawHud = false;
        Game.redrawOverlay = false;
        switch (Main.state) {
            case 20:
                cacheBitmap = null;
                cacheCanvas = null;
                pendingEvent = 0;
                eventTimer = 0;
                // Coming from state 11 starts a fresh run; any other previous state moves on to
                // the next stage and keeps score, lives and bombs.
                if (Main.prevState == 11) {
                    gameMode = MenuState.selectedMode;
                    stage = 0;
                    int startPower;
                    // The PRO package always starts at power 1; otherwise a pending bonus or
                    // unlimited lives gives power 1 and uses up the bonus.
                    if (Main.packageName.equals("com.welbenia.misterhachiPRO")) {
                        startPower = 1;
                    } else if (!Main.bonusPending && !MenuState.unlimitedLives) {
                        startPower = 0;
                    } else {
                        Main.bonusPending = false;
                        startPower = 1;
                    }
                    powerLevel = startPower;
                    if (gameMode == 0) {
                        bombs = MenuState.modeParams[0][0];
                    } else if (gameMode == 1) {
                        bombs = MenuState.modeParams[MenuState.selectedStage + 1][0];
                        stage = (byte) MenuState.selectedStage;
                        // Stage select adds the chosen stage to the start power, e.g. stage index
                        // 2 with start power 1 gives power 3.
                        powerLevel = startPower + MenuState.selectedStage;
                    } else if (gameMode == 2) {
                        bombs = MenuState.modeParams[4][0];
                    }
                    grazeCount = 0;
                    score = 0;
                    scoreBonus = 0;
                    lives = MenuState.unlimitedLives ? 99 : 3;
                    character = MenuState.selectedCharacter;
                    itemSpawnCount = 0;
                    killCount = 0;
                } else {
                    stage++;
                    // Boss rush gains one power level per stage, capped at 4.
                    if (gameMode == 2 && ++powerLevel > 4) {
                        powerLevel = 4;
                    }
                }
                timeBonus = 5000;
                // stage must stay within 0..2, as both speed tables hold three entries. With
                // scaleUnit 2, stage 0 scrolls at 24, or 26 at size index 2.
                scrollSpeed = gameMode == 2 ? bossRushSpeeds[stage] : stageSpeeds[stage];
                if (Main.sizeIndex == 2) {
                    scrollSpeed += scaleUnit;
                }
                Game.loadImage(9);
                Game.loadImage(stage + 21);
                Game.loadImage(stage + 24);
                Game.loadImage(20);
                Game.loadImage(MenuState.selectedCharacter + 14);
                Game.loadImage(MenuState.selectedCharacter + 17);
                Game.loadImage(MenuState.selectedCharacter + 5);
                Game.loadImage(8);
                Game.commitImages();
                Game.redrawBackground = true;
                showStageTitle = true;
                stageTitleTimer = 0;
                // The title shows the stage 1-based, so stage 0 reads as text 53 followed by 1.
                stageTitle = new StringBuilder(String.valueOf(Main.texts[53])).append(stage + 1).toString();
                stageName = Main.texts[stage + 54];
                titleAlpha = 100;
                titleTimer = 60;
                SndManager.stopAll();
                SndManager.playBgm((byte) (stage + 1));
                Main.setState(21);
                break;
            case 21:
                // The flags were cleared at the top, so the background is redrawn only when
                // arriving from stage setup.
                if (Main.prevState == 20) {
                    Game.redrawBackground = true;
                }
                pauseRequested = false;
                retryRequested = false;
                eventPending = false;
                pendingEvent = 0;
                eventTimer = 0;
                Main.inGame = true;
                scrollOffset = 0;
                stageTimer = 0;
                playerCounter = 0;
                playerState = 5;
                // In 24.8 fixed point the player starts at (80, 320) and the shield at x 180.
                playerX = 20480;
                playerY = 81920;
                playerVelX = 0;
                playerVelY = 0;
                shootingEnabled = false;
                resultBonusShown = false;
                bossReady = false;
                loopSoundId = 0;
                chargeSoundId = 0;
                shieldTimer = 0;
                shieldX = 46080;
                shieldVisible = true;
                // Loop bounds match the pool sizes: 50 effects, 128 bullets, 24 enemies, 3 items
                // and 16 explosions.
                for (int i = 0; i < 50; i++) {
                    effectActive[i] = false;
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
                    explosionActive[i] = false;
                }
                stageCleared = false;
                break;
            case 22:
                {
                    // Player states 4 and above keep running when the boss appears; lower ones are
                    // stopped.
                    if (playerState < 4) {
                        playerState = 0;
                        playerVelX = 0;
                        playerVelY = 0;
                        shieldTimer = 0;
                    }
                    bossReady = false;
                    if (gameMode == 2) {
                        // Shift binds looser than addition, so the spawn y is (80 - scaleUnit) <<
                        // 8; with scaleUnit 2 that is 78 << 8 = 19968, in the same 24.8 units as
                        // playerY.
                        bossSlot = spawnEnemy(bossRushBosses[stage][5], bossRushBosses[stage][1], -scaleUnit + 80 << 8, bossRushBosses[stage][3], bossRushBosses[stage][4], bossRushBosses[stage][6]);
                        break;
                    }
                    // the last wave of a stage is its boss
                    int last = stageWaves[stage].length - 1;
                    bossSlot = spawnEnemy(stageWaves[stage][last][5], stageWaves[stage][last][1], -scaleUnit + 80 << 8, stageWaves[stage][last][3], stageWaves[stage][last][4], stageWaves[stage][last][6]);
                    break;
                }
            case 23:
                bossIntroStep = 0;
                bossIntroTimer = 0;
                break;
            case 24:
                // bossSlot is the slot filled by the spawn in state 22.
                bossHp = enemyTypes[enemies[bossSlot][0]][4];
                bossReady = true;
                break;
            case 26:
                // Progress only ever rises, is not recorded for boss rush, and is saved at once.
                if (MenuState.clearedStages < stage + 1 && gameMode != 2) {
                    MenuState.clearedStages = stage + 1;
                    Main.preferences.save(0);
                }
                playerState = 0;
                playerVelX = 0;
                playerVelY = 0;
                shieldTimer = 0;
                // Zero means no sound, so ids are reset after stopping to keep a later stop from
                // hitting the same sound.
                if (chargeSoundId != 0) {
                    SndManager.stopSound(chargeSoundId);
                    chargeSoundId = 0;
                }
                if (loopSoundId != 0) {
                    SndManager.stopSound(loopSoundId);
                    loopSoundId = 0;
                }
                // E.g. 37 kills give a kill bonus of 370.
                killBonus = killCount * 10;
                resultTimer = 0;
                resultStep = 0;
                resultBonusShown = false;
                // Every digit starts as Game.emptyValue so nothing shows until the tally fills it
                // in.
                for (; index < resultDigits.length; index++) {
                    resultDigits[index] = Game.emptyValue;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one event is held; posting again before it is handled replaces the earlier one.
     */
    static void postEvent(int event) {
        pendingEvent = event;
        eventPending = true;
    }

    /**
     * At most three items exist. With all slots taken the item is dropped and itemSpawnCount does
     * not advance, so the drift cycle does not skip.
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
            // With the x rule the four-item cycle of drift signs is (+,+), (-,+), (+,-), (-,-);
            // 512 is 2.0 in 24.8 units.
            items[slot][3] = itemSpawnCount % 4 < 2 ? 512 : negativeSpeed;
            itemActive[slot] = true;
            itemSpawnCount++;
            break;
        }
    }

    /**
     * frameBase sits between x and y in the argument list. At most 50 effects exist; extra ones
     * are dropped.
     */
    private static void spawnEffect(int kind, int x, int frameBase, int y, int velX, int velY, int duration) {
        int slot = 0;
        while (slot < 50) {
            if (effectActive[slot]) {
                slot++;
                continue;
            }
            effects[slot][7] = kind;
            effects[slot][0] = x;
            effects[slot][6] = frameBase;
            effects[slot][1] = y;
            effects[slot][2] = velX;
            effects[slot][3] = velY;
            effects[slot][4] = duration * 30 / 30;
            effects[slot][5] = 0;
            effectActive[slot] = true;
            break;
        }
    }

    /**
     * Does nothing unless both shootingEnabled and bossReady are set, and drops the bullet when
     * all 128 slots are active. When aimed, angle is an offset in degrees added to the bearing
     * toward the player.
     */
    private static void fireBullet(int type, int x, int y, int speed, boolean aimed, double angle) {
        if (shootingEnabled && bossReady) {
            for (int slot = 0; slot < 128; slot++) {
                if (!bulletActive[slot]) {
                    bullets[slot][0] = type;
                    bullets[slot][1] = x;
                    bullets[slot][2] = y;
                    bullets[slot][5] = 0;
                    bulletAngles[slot] = angle;
                    if (aimed) {
                        bulletAngles[slot] = angleToPlayer(x, y) + angle;
                    }
                    double toRadians = Math.toRadians(bulletAngles[slot]);
                    // Components are truncated toward zero, so a low speed at a shallow angle can
                    // lose one axis entirely.
                    bullets[slot][3] = (int) (Math.cos(toRadians) * speed);
                    bullets[slot][4] = (int) (Math.sin(toRadians) * speed);
                    if (type == 0) {
                        // three corner points of the triangular bullet
                        bulletShapes[slot][0] = (int) (Math.cos(toRadians) * bulletShapeRadius);
                        bulletShapes[slot][1] = (int) (Math.sin(toRadians) * bulletShapeRadius);
                        // The rear corners sit at heading +145 and +215 degrees, 35 degrees either
                        // side of straight back, so the triangle points along its flight.
                        double toRadians1 = Math.toRadians(bulletAngles[slot] + 120.0 + 25.0);
                        bulletShapes[slot][2] = (int) (Math.cos(toRadians1) * bulletShapeRadius);
                        bulletShapes[slot][3] = (int) (Math.sin(toRadians1) * bulletShapeRadius);
                        double toRadians2 = Math.toRadians(bulletAngles[slot] + 240.0 - 25.0);
                        bulletShapes[slot][4] = (int) (Math.cos(toRadians2) * bulletShapeRadius);
                        bulletShapes[slot][5] = (int) (Math.sin(toRadians2) * bulletShapeRadius);
                    }
                    bulletActive[slot] = true;
                    bulletGrazed[slot] = false;
                    return;
                }
            }
            return;
        }
    }

    private static void drawItems(Canvas canvas) {
        for (int slot = 0; slot < 3; slot++) {
            if (itemActive[slot]) {
                // Item positions are 24.8 fixed point; the shift gives whole pixels before the
                // screen mapping.
                int screenX = toScreenX(items[slot][0] >> 8);
                int screenY = toScreenY(items[slot][1] >> 8);
                // Item states 0 and 1 draw normally, state 2 blinks on even frames, and higher
                // states are not drawn.
                if (items[slot][5] < 2) {
                    if (items[slot][6] == 20) {
                        Game.drawSpriteTinted(canvas, items[slot][4] + 96, screenX, screenY, 1.0F, 1.0F, 255, 0, -1717986919, -1);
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
}
