package com.welbenia.misterhachiPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class BackdropPainter {

    static int coins;

    static int colorIndex;

    static int fallTimer;

    static int blinkTick;

    static int score2;

    static int enemyCount;

    static int lives2;

    static int mode;

    static int menuIndex;

    static int gaugeIndex;

    // number of message characters revealed so far
    static int textProgress;

    // index of the current message line
    static int fadeTimer;

    static int animFrame;

    static int balance;

    static boolean bannerActive;

    static int bannerTick;

    static int bannerOffset;

    static int bannerStep;

    static int bannerSteps;

    static String playerName;

    static String labelText;

    static byte stageIndex;

    // screen shake active
    static boolean gameOver;

    static int shakeX;

    static int shakeY;

    static int shakePower;

    static int barMax;

    static int barFill;

    static int bitCount;

    static boolean boosting;

    static int cellCount;

    static Bitmap backBitmap;

    static int depthLevel;

    static boolean visible;

    static byte[][] tileMap;

    // background scroll position in 1/256 pixels
    static int frame;

    static int mapHeight;

    /**
     * These constants are fixed when the class is first loaded, from Game's sizes for the current
     * Main.screenType. Game must be set up before then, and they do not follow later changes.
     */
    static final int bgTile = Game.spriteData2[Main.screenType][196][4];

    static final int panelTopY = Game.twelfthHeight;

    /**
     * The HUD height is the panel top plus one bgTile plus a sixteenth of the screen. groundY is
     * the remaining height after the bottom margins.
     */
    static final int hudHeight = panelTopY + bgTile + Game.sixteenthHeight;

    static final int groundY = Game.screenHeight - hudHeight - Game.eighthHeight - Game.sixteenthHeight;

    /**
     * The vertical middle of the ground area below the HUD.
     */
    static final short bottomY = (short) (hudHeight + (groundY >> 1));

    static final int upperY = Game.screenHeight / 6;

    static final int lowerY = Game.screenHeight - upperY - bgTile;

    static final int upperBandY = upperY + (bgTile >> 1) - GameScreens.textRowOffset;

    static final int lowerBandY = lowerY + (bgTile >> 1) - GameScreens.textRowOffset;

    static final byte[][] itemDrops = {{20}, {11, 10}, {15, 16}, {19}};

    // height of one background tile
    static final int bannerSize = Game.spriteData2[Main.screenType][85][4];

    static final int[][] spriteIds = {{85, 86}, {87, 88}, {89, 90}};

    static final int[] bandOffsets = {28, 47, 66};

    static final int[][] pointScales = {{1280, 1536, 1024}, {2560, 3072, 2048}};

    static final int gridLeft;

    static final int gridTop;

    static final int gaugeWidth;

    static final int gaugeHeight;

    static final int gaugeX;

    static final int gaugeY;

    static final int gaugeMarkerHeight;

    static final int gaugeRange;

    static final int hudBarHeight;

    static int[][] barRanges;

    static boolean[] slotFlags;

    static final String[] labelNames;

    static final int[] fontColors;

    static final short[][][][] messageScript;

    static final int[][] barColors;

    static final int barSegments;

    static final int barMaxWidth;

    static final int barHeight;

    static final int baseX;

    static final int barY;

    static void drawScreen(Canvas canvas, Paint paint) {
        if (cellCount != 0) {
            GameScreens.drawBackdrop(canvas, paint, 1);
            int width = Game.screenWidth;
            int boxHeight = hudBarHeight;
            // The title box is never narrower than half the screen. Its slanted ends are triangles
            // as wide as the box is high.
            int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + enemyCount) >> 1, Game.quarterWidth);
            paint.setColor(-56798);
            // balance holds hundredths; for example, 250 shows as "x2.50".
            Game.drawShadowedText(canvas, paint, 1, "x" + balance / 100 + "." + balance % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1, -16777216);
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
            Game.drawText(canvas, paint, 1, Main.texts[GameScreens.rowTextIds[colorIndex]] + " x", centerX, textRowY, 12, -1);
            Game.drawText(canvas, paint, 1, String.valueOf(coins), Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
            textRowY += bgTile >> 2;
            Game.drawText(canvas, paint, 1, Main.texts[28], centerX, textRowY, 12, -1);
            // Above three lives, one icon and a count are drawn. Otherwise one icon per life is
            // drawn, and the last one blinks on for 2 of every 4 ticks.
            if (lives2 > 3) {
                if (blinkTick % 4 < 2) {
                    Game.drawText(canvas, paint, 1, "x" + lives2, Game.screenWidth - Game.sixteenthWidth, textRowY, 10, -1);
                }

                Game.drawSprite(canvas, 96, Game.screenWidth - Game.sixteenthWidth - Game.spriteData2[Main.screenType][96][5] - Game.measureTextWidth(1, "x" + lives2) - 2, textRowY, 1.0F, 1.0F, 255, 0);
            } else {
                for (int i = 0; i < lives2; ++i) {
                    if (i < lives2 - 1 || blinkTick % 4 < 2) {
                        Game.drawSprite(canvas, 96, Game.screenWidth - Game.sixteenthWidth - Game.spriteData2[Main.screenType][96][5] - (Game.spriteData2[Main.screenType][96][4] + 1) * i, textRowY, 1.0F, 1.0F, 255, 0);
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
            String str = mode == 0 ? Main.texts[63] : (mode == 2 ? Main.texts[66] : Main.texts[64]);
            paint.setColor(-1);
            Game.drawText(canvas, paint, 0, str, Game.cellSize, Game.screenHeight - (Game.softKeyMarginY >> 1), 9, -1);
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
                            int sprite = spriteIds[stageIndex][0];
                            int x = shakeX + 0;
                            int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                            Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
                        } else {
                            int sprite = spriteIds[stageIndex][1];
                            int x = shakeX + 0;
                            int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                            Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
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
                            int num = Game.screenWidth / slotWidth + 2;
                            // The start wraps every slotWidth pixels. The count of
                            // screenWidth/slotWidth + 2 covers the partial copies at both ends.
                            int textX = 0 - Main.frameCount % slotWidth;
                            paint.setColor(-1);

                            for (int i = 0; i < num; ++i) {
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
                        int panelHeight = Game.spriteData2[Main.screenType][93][3] + 3;
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(0.0F, Game.screenHeight - panelHeight, panelWidth, Game.screenHeight, paint);
                        Game.drawTriangle(canvas, paint, panelWidth, Game.screenHeight - panelHeight, panelWidth, Game.screenHeight, panelWidth + panelHeight, Game.screenHeight);
                        Game.drawSprite(canvas, colorIndex + 93, 1, Game.screenHeight - Game.spriteData2[Main.screenType][93][6], 1.0F, 1.0F, 255, 0);
                        paint.setColor(-1);
                        Game.drawText(canvas, paint, 1, " x " + coins, Game.spriteData2[Main.screenType][93][3] + 2, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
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
                        int livesHalfWidth = (Game.spriteData2[Main.screenType][96][3] + 2) * 3 >> 1;
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, paint);
                        Game.drawTriangle(canvas, paint, Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize - livesHalfWidth, Game.screenHeight, Game.cellSize - livesHalfWidth - panelHeight, Game.screenHeight - panelHeight);
                        Game.drawTriangle(canvas, paint, Game.cellSize + livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, Game.cellSize + livesHalfWidth + panelHeight, Game.screenHeight);
                        paint.setColor(-1);
                        if (lives2 > 3) {
                            Game.drawSprite(canvas, 96, Game.cellSize - Game.spriteData2[Main.screenType][96][5], Game.screenHeight - Game.spriteData2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                            if (blinkTick % 4 < 2) {
                                Game.drawText(canvas, paint, 1, " x " + lives2, Game.cellSize - 1, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                            }
                        } else {
                            // Starts the row so that lives2 icons, each one sprite width apart,
                            // are centred on cellSize.
                            int iconX = Game.cellSize + Game.spriteData2[Main.screenType][96][5] - (Game.spriteData2[Main.screenType][96][3] * lives2 >> 1);

                            for (int i = 0; i < lives2; ++i) {
                                if (i < lives2 - 1 || blinkTick % 4 < 2) {
                                    Game.drawSprite(canvas, 96, iconX, Game.screenHeight - Game.spriteData2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                                }

                                iconX += Game.spriteData2[Main.screenType][96][3] + 1;
                            }
                        }

                        int textHalfWidth = Math.max(Game.measureTextWidth(0, Main.texts[22] + enemyCount) >> 1, Game.quarterWidth);
                        paint.setColor(-56798);
                        Game.drawShadowedText(canvas, paint, 1, "x" + balance / 100 + "." + balance % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1, -16777216);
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
                            canvas.drawRect(gaugeX, gaugeY + markerY, gaugeX + gaugeWidth, gaugeY + markerY + gaugeMarkerHeight, paint);
                        }
                    }

                    // Reads as state 24, or state 25 with stateTimer under 30. The bar stays drawn
                    // throughout state 24 but disappears after state 25's 30 ticks.
                    if (Main.state == 24 || Main.state == 25 && Main.stateTimer < 30) {
                        int val = barMaxWidth;
                        if (Main.state == 24 && Main.stateTimer < 30) {
                            // The integer division comes first, so the bar grows by a whole step
                            // each tick and jumps by the remainder at tick 30. For example, with
                            // width 100 it reaches 87 at tick 29 and then 100.
                            val = barMaxWidth / 30 * Main.stateTimer;
                        }

                        if (Main.state == 25) {
                            val = barMaxWidth - barMaxWidth / 30 * Main.stateTimer;
                        }

                        paint.setColor(-16777216);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(baseX - 2, barY - 2, baseX + val + 3, barY - 2 + barHeight + 3, paint);
                        paint.setStyle(Paint.Style.FILL);
                        Game.drawTriangle(canvas, paint, baseX - 2, barY - 2, baseX - 2, barY + barHeight + 2, baseX - 4 - (barHeight >> 1), barY + (barHeight >> 1));
                        Game.drawTriangle(canvas, paint, baseX + val + 2, barY - 2, baseX + val + 2, barY + barHeight + 2, baseX + val + 4 + (barHeight >> 1), barY + (barHeight >> 1));
                        // The fill is the value from barRanges scaled to the drawn width, relative
                        // to barMax, which must be non-zero.
                        barFill = barRanges[gaugeIndex][8] * val / barMax;

                        // Each segment is a 1 px row with its own colour, which stacks the colours
                        // vertically across barSegments rows.
                        for (int i = 0; i < barSegments; ++i) {
                            paint.setColor(barColors[Main.screenType][i]);
                            canvas.drawRect(baseX, barY + i, baseX + barFill, barY + i + 1, paint);
                        }

                        paint.setColor(-16777216);
                        // Tick marks at one and two thirds appear only once the bar has grown past
                        // them.
                        if (val > barMaxWidth / 3) {
                            canvas.drawRect(baseX + barMaxWidth / 3, barY - 4, baseX + barMaxWidth / 3 + 2, barY - 4 + barHeight + 8, paint);
                        }

                        if (val > barMaxWidth / 3 * 2) {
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
                                int size = toParticleSize(Game.randomRange(1536, 2560));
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
                                int size = toParticleSize(Game.randomRange(1536, 2560));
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
                                int sprite = spriteIds[stageIndex][0];
                                int x = shakeX + 0;
                                int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                                Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
                            } else {
                                int sprite = spriteIds[stageIndex][1];
                                int x = shakeX + 0;
                                int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                                Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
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
                        Game.drawSprite(canvas, GameScreens.cursorIndex + 196, Game.screenWidth - Game.spriteData2[Main.screenType][GameScreens.cursorIndex + 196][3], lowerY, 1.0F, 1.0F, 255, 0);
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
                    if (menuIndex == 0) {
                        for (int row = 0; row < Game.screenHeight + bannerSize; row = row + bannerSize) {
                            if ((frame >> 8) + row < mapHeight) {
                                int sprite = spriteIds[stageIndex][0];
                                int x = shakeX + 0;
                                int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                                Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
                            } else {
                                int sprite = spriteIds[stageIndex][1];
                                int x = shakeX + 0;
                                int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                                Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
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

                    int width = Game.screenWidth;
                    int panelHeight = Game.spriteData2[Main.screenType][93][3] + 3;
                    int livesHalfWidth = (Game.spriteData2[Main.screenType][96][3] + 2) * 3 >> 1;
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, paint);
                    Game.drawTriangle(canvas, paint, Game.cellSize - livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize - livesHalfWidth, Game.screenHeight, Game.cellSize - livesHalfWidth - panelHeight, Game.screenHeight - panelHeight);
                    Game.drawTriangle(canvas, paint, Game.cellSize + livesHalfWidth, Game.screenHeight - panelHeight, Game.cellSize + livesHalfWidth, Game.screenHeight, Game.cellSize + livesHalfWidth + panelHeight, Game.screenHeight);
                    paint.setColor(-1);
                    if (lives2 > 3) {
                        Game.drawSprite(canvas, 96, Game.cellSize - Game.spriteData2[Main.screenType][96][5], Game.screenHeight - Game.spriteData2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                        // In this state the last life blinks every tick, not every two.
                        if (blinkTick % 2 == 0) {
                            Game.drawText(canvas, paint, 1, " x " + lives2, Game.cellSize - 1, Game.screenHeight - (panelHeight >> 1) + 1, 12, -1);
                        }
                    } else {
                        int iconX = Game.cellSize + Game.spriteData2[Main.screenType][96][5] - (Game.spriteData2[Main.screenType][96][3] * lives2 >> 1);

                        for (int i = 0; i < lives2; ++i) {
                            if (i < lives2 - 1 || blinkTick % 2 == 0) {
                                Game.drawSprite(canvas, 96, iconX, Game.screenHeight - Game.spriteData2[Main.screenType][96][6] - 1, 1.0F, 1.0F, 255, 0);
                            }

                            iconX += Game.spriteData2[Main.screenType][96][3] + 1;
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
                            int sprite = spriteIds[stageIndex][0];
                            int x = shakeX + 0;
                            int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                            Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
                        } else {
                            int sprite = spriteIds[stageIndex][1];
                            int x = shakeX + 0;
                            int y = Game.screenHeight - row + (frame >> 8) % bannerSize;
                            Game.drawSprite(canvas, sprite, x, shakeY + y, 1.0F, 1.0F, 255, 0);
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

}
