package com.welbenia.misterhachiPRO;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Positions and sizes carry 8 fractional bits, and >> 8 turns them into units for scaleByWidth and
 * scaleToScreen.
 */
public final class GameWorld
{
    static int playerState;
    static int playerTimer;
    static int powerLevel;
    static int speedX;
    static int speedY;
    static int playerX;
    static int playerY;
    static boolean playerAlive;
    static boolean playerMoving;
    static boolean playerFiring;
    static int score;
    static int lives;
    static int state;
    static int targetIndex;
    static int combo;
    static int comboTimer;
    static byte mode;
    static int hitLeft;
    static int hitRight;
    static int hitTop;
    static int hitBottom;
    static int deathTimer;
    static int respawnY;
    static boolean respawning;
    static int stage;
    static boolean finished;

    /**
     * Per object: [0] type, [1] x, [2] y, [8] health, [9] sprite frame, [10] hit flag read and
     * cleared by drawObjects, [11] last drawSprite argument.
     */
    static int[][] objects; //objects

    static float[][] objectScales;
    static boolean[] objectActive;
    static boolean[] objectRoundShadow;
    static boolean[] objectHittable;

    // half width and half height for each object type
    static final int[][] objectSizes;
    // x offset of the side sprites drawn left and right of an object
    static final int wingOffset;

    static int[][] drones; //drones

    static boolean[] droneActive;

    static final int[][] droneParticleFrames;

    static final int[][][] droneDamage;

    static final int[][][] droneHitOffsets;

    static boolean[] bulletActive;
    static boolean[] bulletSpent;

    static int[][] bullets;

    static int hitOffset;
    static int dropType;


    // bullets hitting the player, then drones hitting objects
    private static void updateEnemies2() {
        for (int ii = 0; ii < 128; ii++)
        {
            // Hits use strict bounds of 0x400 on each axis. A distance of 0x3FF hits and 0x400
            // misses. Once playerAlive is false, later bullets in the same pass are skipped.
            if (bulletActive[ii] && !bulletSpent[ii] && playerAlive &&
                    bullets[ii][1] - playerX < 0x400 &&
                    bullets[ii][1] - playerX > -0x400 &&
                    bullets[ii][2] - playerY < 0x400 &&
                    bullets[ii][2] - playerY > -0x400) {
                playerState = 0x004;
                playerTimer = 0x0000;
                speedX = 0x0000;
                speedY = 0x0000;
                playerMoving = false;
                playerAlive = false;
                lives -= 1;
                deathTimer = 0x0000;
                respawnY = 0xB400;
                respawning = false;
                playerFiring = false;
                SndManager.play(4, false);
                Game.vibrate(0x1F4);
                // one burst per power level lost
                for (int kk = 0; kk < powerLevel; kk++)
                    spawnBurst(dropType, playerX, playerY);
                // Cleared only after the burst loop, which uses powerLevel as its count.
                powerLevel = 0x0000;
                // The bullet is used up, so it cannot hit again on a later frame.
                bulletActive[ii] = false;
            }
        }

        // drones
        for (int ii = 0; ii < 50; ii++)
        {
            if (droneActive[ii]) {
                // drone shot hitting the first object it overlaps
                if (drones[ii][7] == 0x0000) {
                    // Row 0 of the offset and damage tables serves single shots, and row 1 serves
                    // continuous attacks. powerLevel indexes the last dimension, so it must stay
                    // within those tables.
                    hitOffset = droneHitOffsets[drones[ii][0]][drones[ii][7]][powerLevel];
                    for (int aa = 0; aa < 24; aa++) {
                        if (objectActive[aa] && objectHittable[aa]) {
                            hitLeft = objects[aa][1] - objectSizes[objects[aa][0]][0];
                            hitRight = objects[aa][1] + objectSizes[objects[aa][0]][0];

                            // The hit counts when either side edge of the drone, at x plus or
                            // minus hitOffset, lies strictly inside the object's horizontal span.
                            if ((drones[ii][1] + hitOffset > hitLeft && drones[ii][1] + hitOffset < hitRight) ||
                                    (drones[ii][1] - hitOffset > hitLeft && drones[ii][1] - hitOffset < hitRight)) {
                                hitTop = objects[aa][2] - objectSizes[objects[aa][0]][1];
                                hitBottom = objects[aa][2] + objectSizes[objects[aa][0]][1];

                                if (drones[ii][2] > hitTop && drones[ii][2] < hitBottom) {
                                    objects[aa][8] -= droneDamage[drones[ii][0]][0][powerLevel];
                                    droneActive[ii] = false;
                                    score += 0x000A;
                                    comboTimer = 0;
                                    combo += 1;
                                    // The combo is capped at 500.
                                    if (combo > 0x01F4)
                                        combo = 0x01F4;
                                    int zx = Game.random(0x0A00) - 0x0500;
                                    int zy = Game.random(0x0A00);
                                    for (int st = 0; st < 3; st++) {
                                        int aux = Game.random(0x0400);
                                        int yaux = Game.random(0x0200);
                                        int size = Game.randomRange(0x0300, 0x0600);
                                        Game.spawnParticle(drones[ii][1] + zx, drones[ii][2] + zy,
                                                aux - 0x0200, yaux + 0x0100, 0, 0, size, size,
                                                (byte) 10, droneParticleFrames[drones[ii][0]][Game.random(4)], (byte) 0);
                                    }
                                    objects[aa][10] = 1;
                                    // A shot damages at most one object and is spent, so stop
                                    // scanning.
                                    break;
                                }
                            }
                        }
                    }
                }
                // drone with a continuous attack
                if (drones[ii][7] == 0x0001)
                {
                    switch (drones[ii][0])
                    {
                        // damages the current target object
                        case 0x0000:
                            if (targetIndex == -1) break;
                            // Damage starts only once drones[ii][5] reaches 15.
                            if (drones[ii][5] < 15) break;
                            objects[targetIndex][8] -= droneDamage[drones[ii][0]][1][powerLevel];
                            score += 0x0005;
                            comboTimer = 0;
                            int ex = Game.random(0x0A00) - 0x0500;
                            int ey = Game.random(0x0A00);
                            for (int st = 0; st < 3; st++) {
                                int aux = Game.random(0x0400);
                                int yaux = Game.random(0x0200);
                                int size = Game.randomRange(0x0400, 0x0800);
                                Game.spawnParticle(objects[targetIndex][1] + ex, objects[targetIndex][2] + ey,
                                        aux - 0x0200, yaux + 0x0100, 0, 0, size, size,
                                        (byte) 10, droneParticleFrames[drones[ii][0]][Game.random(4)], (byte) 0);
                            }
                            // The flash flag is set only when frameCount % 4 is 0 or 1, so the hit
                            // flash blinks in two-frame steps.
                            if ((Main.frameCount % 4) < 2)
                                objects[targetIndex][10] = 1;
                            break;
                        case 0x0001:
                        case 0x0002:
                            // the beam is cut at the bottom edge of each object it crosses
                            int hitIndex = -1;
                            for (int aa = 0; aa < 24; aa++) {
                                if (objectActive[aa] && objectHittable[aa] &&
                                        objects[aa][2] + objectSizes[objects[aa][0]][1] > drones[ii][2] &&
                                        objects[aa][2] - objectSizes[objects[aa][0]][1] < playerY)
                                {
                                    hitLeft = objects[aa][1] - objectSizes[objects[aa][0]][0];
                                    hitRight = objects[aa][1] + objectSizes[objects[aa][0]][0];
                                    hitOffset = droneHitOffsets[drones[ii][0]][1][powerLevel];
                                    if (((drones[ii][1] + hitOffset) > hitLeft && (drones[ii][1] + hitOffset) < hitRight) ||
                                            ((drones[ii][1] - hitOffset) > hitLeft && (drones[ii][1] - hitOffset) < hitRight) ||
                                            ((drones[ii][1] - hitOffset) < hitLeft && (drones[ii][1] + hitOffset) > hitRight)) {
                                        // Each hit pulls the beam's end up to that object's bottom
                                        // edge. Later objects then pass only if their bottom lies
                                        // further down, so hitIndex ends on the hit object with
                                        // the greatest bottom edge, and only that one takes
                                        // damage.
                                        drones[ii][2] = objects[aa][2] + objectSizes[objects[aa][0]][1];
                                        hitIndex = aa;
                                    }
                                }
                            }
                            if (hitIndex != -1) {
                                objects[hitIndex][8] -= droneDamage[drones[ii][0]][1][powerLevel];
                                score += 0x0005;
                                comboTimer = 0;
                                // Because + binds tighter than >>, the last term is the midpoint
                                // of the object's and the player's x. For example, an object at
                                // 0x1000 and the player at 0x2000 give 0x1800, before the random
                                // spread is added.
                                int fx = (-objectSizes[objects[hitIndex][0]][0] >> 1) + Game.random(objectSizes[objects[hitIndex][0]][0] >> 1) + (objects[hitIndex][1] + playerX >> 1);
                                for (int st = 0; st < 5; st++)
                                {
                                    int aux = Game.random(0x0600);
                                    int yaux = Game.random(0x0300);
                                    int size = Game.randomRange(0x0600, 0x0C00);
                                    Game.spawnParticle(fx, objects[hitIndex][2] + objectSizes[objects[hitIndex][0]][1],
                                            aux - 0x0300, yaux - 0x0100, 0, 0, size, size,
                                            (byte) 10, droneParticleFrames[drones[ii][0]][Game.random(4)], (byte) 0);
                                }
                                if ((Main.frameCount % 4) < 2)
                                    objects[hitIndex][10] = 1;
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
            if (objectActive[hh]) {
                if (objectRoundShadow[hh]) {

                    // The round shadow is a quarter of the scaled half width, shifted down by a
                    // sixth of the screen width.
                    int aux = scaleByWidth(objectSizes[objects[hh][0]][0] >> 8) >> 2;
                    Game.fillOval(canvas, paint,
                            scaleByWidth((objects[hh][1]) >> 8),
                            scaleToScreen((objects[hh][2]) >> 8) + (Game.screenWidth / 6), (aux), (aux));
                } else {
                    // The box shadow is offset by 1/8 of its size to the right and 1/4 down, with
                    // corners of radius aux/4.
                    int aux = scaleByWidth(objectSizes[objects[hh][0]][0] >> 8);
                    Game.fillRoundRect(canvas, paint,
                            scaleByWidth((objects[hh][1]) >> 8) + (aux >> 3),
                            scaleToScreen((objects[hh][2]) >> 8) + (aux >> 2), aux, aux, aux >> 2, aux >> 2);
                }
            }
        }

        for (int ii = 23; ii >= 0; ii--)
        {
            if (objectActive[ii]) {
                int xx = scaleByWidth(objects[ii][1] >> 8);
                int yy = scaleToScreen(objects[ii][2] >> 8);
                if (objects[ii][0] == 0x0004 || objects[ii][0] == 0x0009
                        || objects[ii][0] == 0x0012 || objects[ii][0] == 0x0005 ||
                        objects[ii][0] == 0x000B || objects[ii][0] == 0x0014) {
                    // The wing frame runs through 8 frames, one step per 0x200 of playerTimer. For
                    // example, playerTimer 0x0C00 gives oscilate 8 and frame baseFrame + 4.
                    int oscilate = (playerTimer >> 8) - 4;
                    int baseFrame = 0x0071;    //113
                    if (objects[ii][0] == 0x0009)
                        baseFrame = 0x008E; //142
                    // This chain is separate from the 0x0009 test above, and 0x0009 matches none
                    // of its cases, so its frame is kept.
                    if (objects[ii][0] == 0x0012)
                        baseFrame = 0x00B0; //176
                    else if (objects[ii][0] == 0x0005)
                        baseFrame = 0x007C; //124
                    else if (objects[ii][0] == 0x000B)
                        baseFrame = 0x0099; //153
                    else if (objects[ii][0] == 0x0014)
                        baseFrame = 0x00BB; //187

                    float scale = 1.f;
                    // Only the wings grow in these type and state pairs. The body below stays at
                    // scale 1.
                    if ((objects[ii][0] == 0x0005 && objects[ii][5] == 5) ||
                            (objects[ii][0] == 0x000B && objects[ii][5] == 6) ||
                            (objects[ii][0] == 0x0014 && objects[ii][5] == 6))
                        scale = 1.25f;
                    Game.drawSprite(canvas, baseFrame + ((oscilate >> 1) % 8),
                            xx + wingOffset, yy, scale, scale, 0x00FF, 0x0000);
                    // The left wing passes 1 in the last argument where the right wing passes 0.
                    Game.drawSprite(canvas, baseFrame + ((oscilate >> 1) % 8),
                            xx - wingOffset, yy, scale, scale, 0x00FF, 0x0001);
                    Game.drawSprite(canvas, objects[ii][9], xx, yy, 1.f, 1.f, 0x00FF, objects[ii][11]);
                } else if (objects[ii][0] == 0x0003
                        || objects[ii][0] == 0x0008
                        || objects[ii][0] == 0x0010 || objects[ii][0] == 0x0011)
                {
                    int ax = (int) (scaleByWidth(8) * objectScales[ii][0]);
                    // The vertical lift is a fixed 16 times the scale, not screen-scaled like ax.
                    int ay = (int) (16.f * objectScales[ii][0]);
                    // Alternates between frame [9]+1 and [9]+2 every two frames.
                    int iter = (objects[ii][9] + 1) + ((Main.frameCount >> 1) % 2); //+1 or +2

                    Game.drawSprite(canvas, iter, xx - ax, yy - ay, objectScales[ii][0], objectScales[ii][0], 0x00FF, 0x0000);
                    Game.drawSprite(canvas, iter, xx + ax, yy - ay, objectScales[ii][0], objectScales[ii][0], 0x00FF, 0x0000);
                    Game.drawSprite(canvas, objects[ii][9], xx, yy, objectScales[ii][0], objectScales[ii][0], 0x00FF, objects[ii][11]);
                } else if (objects[ii][0] == 0x000A)
                {
                    Game.drawSprite(canvas, objects[ii][9], xx, yy, 1.f, 1.f, 0x00FF, objects[ii][11]);
                    // Here the wings are drawn after the body, so they overlap it, and only in
                    // states 0 and 2.
                    if (objects[ii][5] == 0x0000 || objects[ii][5] == 0x0002) {
                        int oscilate = (playerTimer >> 8) - 4;
                        Game.drawSprite(canvas, 0x008E + ((oscilate >> 1) % 8), //142
                                xx + wingOffset, yy, 1.f, 1.f, 0x00FF, 0x0000);
                        Game.drawSprite(canvas, 0x008E + ((oscilate >> 1) % 8),
                                xx - wingOffset, yy, 1.f, 1.f, 0x00FF, 0x0001);
                    }
                } else if (objects[ii][0] == 0x000C)
                {
                    // State 0 is drawn only on even [7], which makes the object blink.
                    if (objects[ii][5] == 0x0000 && (objects[ii][7] % 2) == 0) {
                        Game.drawSpriteTinted(canvas, objects[ii][9], xx, yy, objectScales[ii][0], objectScales[ii][0],
                                0x0080, objects[ii][11], 0x99999999, 0xFFCCCCFF);
                    }
                    if (objects[ii][5] == 0x0001) {
                        // The radius pulses by 0 to 4 units with [7] % 5 before scaling.
                        int glow = scaleByWidth((objectSizes[objects[ii][0]][0] >> 1 >> 8) + (objects[ii][7] % 5));
                        // Red and green go 100, 120 ... 180 with [7] % 5, and blue stays 255. For
                        // example, a remainder of 3 gives 0xFFA0A0FF.
                        paint.setColor(0xFF000000 | ((100 + ((objects[ii][7] % 5) * 20)) << 16) |
                                ((100 + ((objects[ii][7] % 5) * 20)) << 8) | 255);
                        // A hit turns the oval white for one frame and consumes the flag here,
                        // which is why these types are left out of the shared flash below.
                        if (objects[ii][10] == 1) {
                            paint.setColor(0xffffffff);
                            objects[ii][10] = 0;
                        }
                        Game.fillOval(canvas, paint, xx, yy, glow, glow);
                    }
                } else if (objects[ii][0] == 0x0015)
                {
                    if (objects[ii][5] == 0x0000 && (objects[ii][7] % 2) == 0) {
                        Game.drawSpriteTinted(canvas, objects[ii][9], xx, yy, objectScales[ii][0], objectScales[ii][0],
                                0x0080, objects[ii][11], 0x99999999, 0xFFFFCCCC);
                    }
                    if (objects[ii][5] == 0x0001) {
                        int glow = scaleByWidth((objectSizes[objects[ii][0]][0] >> 1 >> 8) + (objects[ii][7] % 5));
                        // Red stays 255, and green and blue go 100 to 180 in steps of 20.
                        paint.setColor(0xFFFF0000 | ((100 + ((objects[ii][7] % 5) * 20)) << 8) |
                                (100 + ((objects[ii][7] % 5) * 20)));
                        if (objects[ii][10] == 1) {
                            paint.setColor(0xffffffff);
                            objects[ii][10] = 0;
                        }
                        Game.fillOval(canvas, paint, xx, yy, glow, glow);
                    }
                } else
                    Game.drawSprite(canvas, objects[ii][9], xx, yy, 1.f, 1.f, 0x00FF, objects[ii][11]);
                // hit flash
                if (objects[ii][10] == 1 && objects[ii][0] != 0x000C && objects[ii][0] != 0x0015) {
                    Game.drawSpriteTinted(canvas, objects[ii][9], xx, yy, objectScales[ii][0], objectScales[ii][0],
                            0x0080, objects[ii][11], 0x99999999, 0xFFFFFFFF);
                    // Cleared after drawing, so each flag set by updateEnemies2 shows for one
                    // drawn frame.
                    objects[ii][10] = 0;
                }
            }
        }
    }
}
