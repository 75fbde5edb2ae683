package com.welbenia.misterhachiPRO;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BackdropPainter {

    // =========================================================================
    // State
    // =========================================================================

    static int          effectId;
    static int          timer;
    static int          paletteIndex;
    static int          snakeX;
    static int          snakeY;
    static int          mode;
    static byte         elementType;
    static boolean      insertMode;
    static int          insertRow;
    static int          rowGlowBase;
    static boolean      rankActive;

    static final int[]    snakeBase      = {0x1C, 0x2F, 0x42};

    static final int[][]  cubeOffsets;
    static final int      cubeCount;
    static final int[][]  palette;

    static int[][]   lifeBuffer;
    static boolean[] lifeCacheActive;
    static int[][]   lifeCaches;
    static boolean[] lifeAliveFlags;
    static int[][]   lifeCache;
    static boolean[] lifeTrackAge;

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
        int[] shiftStyles = new int[3];
        String[] shiftLabels = new String[3];
        for (int i = 0; i < 3; i++) {
            shiftScores[i] = Rank.levelScores[column][i];
            shiftStyles[i] = Rank.levelStates[column][i];
            shiftLabels[i] = Rank.levelLabels[column][i];
        }

        // The new entry goes below every entry that beats it
        int position = 0;
        // Only strictly higher scores count, so a tie places the new entry above the existing
        // equal score. A position of 3 means the score did not reach the table.
        for (int i = 0; i < 3; i++) {
            if (Rank.levelScores[column][i] > score) {
                position++;
            }
        }

        // Cleared first so that a score that misses the table leaves no highlighted row.
        insertMode = false;
        if (position < 3) {
            insertMode = true;
            insertRow = position;
            // Mode 0 gives base 0, mode 2 gives 4, and any other mode gives elementType + 1, so
            // element 0 gets 1.
            if (mode == 0) {
                rowGlowBase = 0;
            } else if(mode == 2 ){
                rowGlowBase = 4;
            } else {
                rowGlowBase = elementType + 1;
            }
            Rank.levelScores[column][position] = score;
            Rank.levelStates[column][position] = Rank.cursorIndex;
            Rank.levelLabels[column][position] = Rank.rowTitlesPadded[Rank.cursorIndex];

            // Rows below the insert take the snapshot row above them. The old bottom row falls off
            // the table.
            for (int i = position + 1; i < 3; i++) {
                Rank.levelScores[column][i] = shiftScores[i - 1];
                Rank.levelStates[column][i] = shiftStyles[i - 1];
                Rank.levelLabels[column][i] = shiftLabels[i - 1];
            }
        }

        // The table is saved even when nothing was inserted.
        Main.gameData.save(2);
    }

    // =========================================================================
    // Life spawning
    // =========================================================================

    /**
     * Spawns a trail entry at the given position if a free slot exists.
     *
     * @param subX  sub-pixel x position (fixed-point)
     * @param subY  sub-pixel y position (fixed-point)
     * @param style style value stored with the entry
     */

    private static void addTrail(int subX, int subY, int style) {
        // Takes the first free slot of 24. When all are in use, the trail entry is silently
        // dropped.
        for (int i = 0; i < 24; i++) {
            if (!lifeTrackAge[i]) {
                lifeCache[i][0] = subX;
                lifeCache[i][1] = subY;
                lifeCache[i][2] = 1;
                lifeCache[i][3] = style;
                lifeCache[i][4] = 0xFF;
                lifeTrackAge[i] = true;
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
     * @param maxLife  maximum lifetime in frames
     * @param style    style value stored with the particle
     * @param type     particle type; type 1 starts with half the lifetime and a stronger pull
     */
    private static void addSprite(int subX, int subY, int velX, int velY,
                                   int maxLife, int style, int type) {
        // Takes the first free slot of 32. When the pool is full, the sprite is dropped.
        for (int i = 0; i < 32; i++) {
            if (!lifeCacheActive[i]) {
                lifeBuffer[i][0] = subX;
                lifeBuffer[i][1] = subY;
                // Velocity takes the same 8-bit fixed point as the position. For example, velX 3
                // is stored as 768.
                lifeBuffer[i][2] = velX << 8;
                lifeBuffer[i][3] = velY << 8;
                lifeBuffer[i][5] = maxLife;
                lifeBuffer[i][6] = maxLife;
                lifeBuffer[i][4] = 1;
                lifeBuffer[i][7] = -18;
                lifeBuffer[i][8] = style;
                lifeBuffer[i][9] = type;

                // Type 1 keeps the full maxLife in slot 5 but halves slot 6, so 30 gives 15. Its
                // slot 7 value equals -18 << 16, which is -1179648.
                if (type == 1) {
                    lifeBuffer[i][7] = 0xFFEE0000;
                    lifeBuffer[i][6] = maxLife >> 1;
                }
                lifeCacheActive[i] = true;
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
    private static void drawParticles(Canvas canvas) {
        for (int i = 0; i < 16; i++) {
            if (lifeAliveFlags[i]) {
                // Positions are 8-bit fixed point, so 0x1400 is 20 design units before scaling.
                int screenX = scaleX(lifeCaches[i][0] >> 8);
                int screenY = scaleY(lifeCaches[i][1] >> 8);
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
        int originX = scaleX(snakeX >> 8);
        int originY = scaleY(snakeY >> 8);
        // The timer is fixed point as well. Its integer part drives every animation step below.
        int frame   = timer >> 8;

        switch (effectId) {
            case 0: {
                // snakeBase has three entries, so Rank.cursorIndex must stay in 0..2.
                Game.drawSprite(canvas, snakeBase[Rank.cursorIndex], originX, originY, 1.0f, 1.0f, 255, 0);
                // The line strip starts 11 sprites past the base. (frame >> 1) % 8 advances one
                // sprite every two frames and cycles through 8.
                int lineBase = snakeBase[Rank.cursorIndex] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                int mirrorBase = snakeBase[Rank.cursorIndex] + 8 + 3;
                // The same strip sprite is drawn a second time with the final argument set to 1.
                Game.drawSprite(canvas, (frame >> 1) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 1: {
                Game.drawSprite(canvas, snakeBase[Rank.cursorIndex] + 1, originX, originY, 1.0f, 1.0f, 255, 1);
                int lineBase = snakeBase[Rank.cursorIndex] + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 2: {
                Game.drawSprite(canvas, snakeBase[Rank.cursorIndex] + 1, originX, originY, 1.0f, 1.0f, 255, 0);
                int lineBase = snakeBase[Rank.cursorIndex] + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                break;
            }
            case 3: {
                Game.drawSprite(canvas, snakeBase[Rank.cursorIndex] + 2, originX, originY, 1.0f, 1.0f, 255, 0);
                int lineBase = snakeBase[Rank.cursorIndex] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                int mirrorBase = snakeBase[Rank.cursorIndex] + 8 + 3;
                Game.drawSprite(canvas, (frame >> 1) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                break;
            }
            case 4: {
                // The burst lasts frames 0 to 9. From frame 10 on, this effect draws nothing.
                if (frame < 10) {
                    paint.setColor(palette[paletteIndex][1]);
                    // The ring fades linearly. Frame 5 gives alpha 255 - 127 = 128, and stroke
                    // width 25 - 12 = 13 before scaling.
                    paint.setAlpha(255 - (frame * 0xFF / 10));
                    paint.setStrokeWidth((25.0f - (frame * 25 / 10)) * Game.widthScale);
                    int ringSize;
                    Game.drawRectStroke(canvas, paint, originX, originY, ringSize = scaleX(frame * 24), ringSize);
                    // Alpha goes back to opaque so the fills below are not faded.
                    paint.setAlpha(0xFF);

                    // The squares grow for frames 0 to 4, with outer frame * 4 and inner frame *
                    // 3. After that they shrink.
                    if (frame < 5) {
                        paint.setColor(palette[paletteIndex][2]);
                        int outerSize;
                        Game.fillRect(canvas, paint, originX, originY, outerSize = scaleX(frame << 2), outerSize);
                        // Palette row 2 uses its column 1 for the inner square, where the other
                        // rows use column 0.
                        paint.setColor(palette[paletteIndex][(paletteIndex == 2) ? 1 : 0]);
                        int innerSize;
                        Game.fillRect(canvas, paint, originX, originY, innerSize = scaleX(frame * 3), innerSize);
                    } else {
                        paint.setColor(palette[paletteIndex][2]);
                        int outerSize;
                        Game.fillRect(canvas, paint, originX, originY, outerSize = scaleX((10 - frame) << 1), outerSize);
                        // A horizontal bar widens as the square shrinks. At frame 7 it is 120 wide
                        // and (6 - 3) = 3 high.
                        Game.fillRect(canvas, paint, originX, originY, scaleX((frame - 4) * 40), scaleY(((10 - frame) << 1) - 3));
                        paint.setColor(palette[paletteIndex][(paletteIndex == 2) ? 1 : 0]);
                        int innerSize;
                        Game.fillRect(canvas, paint, originX, originY, innerSize = scaleX((10 - frame) * 3), innerSize);
                        Game.fillRect(canvas, paint, originX, originY, scaleX((frame - 4) << 5), scaleY((10 - frame) << 1));
                    }

                    paint.setColor(Color.RED);
                    paint.setStrokeWidth(1.0f);
                    for (int i = 0; i < cubeCount; i++) {
                        Game.fillRect(canvas, paint,
                                originX + scaleX((frame >> 1) * cubeOffsets[i][0]),
                                originY + scaleY((frame >> 1) * cubeOffsets[i][1]),
                                scaleX((10 - frame << 1) / cubeOffsets[i][2]),
                                scaleY((10 - frame << 1) / cubeOffsets[i][2]));
                    }
                }
                break;
            }
            case 5: {
                // Blinks by drawing on 6 of every 8 global frames.
                if ((Main.frameCount % 8) < 6) {
                    Game.drawSprite(canvas, snakeBase[Rank.cursorIndex], originX, originY, 1.0f, 1.0f, 255, 0);
                    int lineBase = snakeBase[Rank.cursorIndex] + 8 + 3;
                    Game.drawSprite(canvas, (frame / 2) % 8 + lineBase, originX, originY, 1.0f, 1.0f, 255, 0);
                    int mirrorBase = snakeBase[Rank.cursorIndex] + 8 + 3;
                    Game.drawSprite(canvas, (frame / 2) % 8 + mirrorBase, originX, originY, 1.0f, 1.0f, 255, 1);
                }
                break;
            }
        }
    }

    /** Scales a vertical coordinate from the 320-unit design height to the screen. */
    private static int scaleY(int value) {
        // Multiplies before dividing to keep precision. 160 maps to half the screen height.
        return Game.screenHeight * value / 320;
    }
}
