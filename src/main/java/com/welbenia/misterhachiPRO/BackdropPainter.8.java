package com.welbenia.misterhachiPRO;

/**
 * This holds the object slots, their per-type behaviour and the spawn schedule, all as static
 * state shared by the game loop.
 */
public final class BackdropPainter {
    static int playerX;
    static int playerY;
    static int score2;
    static int mode;
    static int comboCount;
    static int keyState;
    static int targetIndex;
    static int gaugeIndex;
    static int holdTime;
    static int balance;
    static byte stageIndex;
    static int barMax;
    static boolean active;
    static int frame;
    static int timer;
    /**
     * This is evaluated once, when the class is initialised. Unless Game.screenWidth and the other
     * inputs are compile-time constants, they must hold their final values before this class is
     * first used.
     */
    static final int playAreaWidth = Game.screenWidth - BackdropPainter.panelWidth - Game.leftInset - Game.rightInset;
    /**
     * Integer division truncates; for example, a width of 250 gives 41.
     */
    static final int columnWidth = Game.screenWidth / 6;
    /**
     * This holds one row per object slot. [0] is the type, [1] and [2] are x and y, [3] and [4]
     * are the x and y velocity, [5] is the current state, [6] is the next state, [7] is the tick
     * within the state, [8] is the hit points, [9] is the sprite frame and [11] is a facing flag.
     * Types 12 and 21 reuse [9] as an x offset from their parent slot.
     */
    static int[][] barRanges;
    static double[] aimAngle;
    static boolean[] active2;
    static boolean[] cellFrozen;
    static final int[][] objectSizes;
    static final int[][][] frameTable;
    static int[][] particles;
    static boolean[] bulletReady;
    static int droneTypeB;
    static final int cacheCapacity;
    static final int cacheHits;
    static final int cacheSlots;
    static final int[][] debrisTable;

    /**
     * This advances every active object slot by one frame. It runs the per-type behaviour, moves
     * the slot, handles destruction and commits its state, then picks the target slots and spawns
     * scheduled rows that are due.
     */
    private static void updateEnemies() {
        // -1 means no candidate. If no active slot has cellFrozen set, all three stay -1 after the
        // loop, so readers must check for -1 before indexing barRanges.
        BackdropPainter.comboCount = -1;
        BackdropPainter.keyState = -1;
        BackdropPainter.targetIndex = -1;
        int i = 0;
        // The slot count is fixed at 24, so barRanges, active2, aimAngle and cellFrozen must each
        // have at least 24 entries.
        while (i < 24) {
            if (BackdropPainter.active2[i]) {
                int[] iArr = BackdropPainter.barRanges[i];
                // The per-state tick counter advances before any behaviour runs, so inside the
                // switch [7] is never 0 for an active slot. Every "[7] % n == 0" schedule below
                // counts from 1.
                iArr[7] = iArr[7] + 1;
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
                                int[] iArr2 = BackdropPainter.barRanges[i];
                                // On exit, even slots drift right and odd slots drift left, by 341
                                // every 6 ticks with no cap. Meanwhile they speed up upwards by
                                // 682 per step until they are more than 32 pixels above the top.
                                iArr2[3] = iArr2[3] + (i % 2 == 0 ? 341 : -341);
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
                            int i2 = 0;
                            while (i2 < 360) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) i2);
                                i2 += 30;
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
                                int[] iArr3 = BackdropPainter.barRanges[i];
                                iArr3[3] = iArr3[3] - 42;
                            }
                            // Behaviour follows a 180-tick cycle. Ticks 0–89 of the cycle fire
                            // rings, and ticks 90–179 use the other pattern.
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 30 == 0) {
                                    int i3 = 0;
                                    while (i3 < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) i3);
                                        i3 += 30;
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
                                int i4 = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += i4;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], i4);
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
                                SndManager.playSound(5, false);
                            }
                            if (BackdropPainter.barRanges[i][7] > 30) {
                                int[] iArr4 = BackdropPainter.barRanges[i];
                                iArr4[6] = iArr4[6] + 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 3) {
                            BackdropPainter.barRanges[i][9] = 122;
                            if (BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                int[] iArr5 = BackdropPainter.barRanges[i];
                                iArr5[3] = iArr5[3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 15 == 0) {
                                    int i5 = 0;
                                    while (i5 < 360) {
                                        // Adding the tick to the angle makes consecutive rings
                                        // alternate. Every 15 ticks the ring moves 15 degrees,
                                        // which fills the 30-degree gaps of the previous ring.
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.barRanges[i][7] + i5));
                                        i5 += 30;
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
                                int i6 = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += i6;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], i6);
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
                                int i7 = 0;
                                while (i7 < 360) {
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1193, false, (double) (BackdropPainter.barRanges[i][7] + i7));
                                    i7 += 24;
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
                                int[] iArr6 = BackdropPainter.barRanges[i];
                                iArr6[3] = iArr6[3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 30 == 0) {
                                    int i8 = 0;
                                    while (i8 < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) i8);
                                        i8 += 30;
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
                                int i9 = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += i9;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], i9);
                            }
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.barRanges[i][5] == 3 || BackdropPainter.barRanges[i][5] == 5) {
                            BackdropPainter.barRanges[i][9] = 152;
                            addSprite(BackdropPainter.barRanges[i][1] + (1000 - Game.randomInt(2000)), BackdropPainter.barRanges[i][2] + (1000 - Game.randomInt(2000)), 1 - Game.randomInt(2), 1 - Game.randomInt(2), Game.randomRange(BackdropPainter.cacheCapacity, BackdropPainter.cacheHits), 1, 1);
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                SndManager.playSound(5, false);
                            }
                            if (BackdropPainter.barRanges[i][7] > 30) {
                                int[] iArr7 = BackdropPainter.barRanges[i];
                                iArr7[6] = iArr7[6] + 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 4) {
                            BackdropPainter.barRanges[i][9] = 151;
                            if (BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                int[] iArr8 = BackdropPainter.barRanges[i];
                                iArr8[3] = iArr8[3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 15 == 0) {
                                    int i10 = 0;
                                    while (i10 < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.barRanges[i][7] + i10));
                                        i10 += 30;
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
                                int i11 = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += i11;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], i11);
                            }
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.barRanges[i][5] == 6) {
                            // Particles here are timed by the global Main.tick, not by the slot's
                            // own counter.
                            if (Main.tick % 6 == 0) {
                                addParticle(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, 208);
                            }
                            BackdropPainter.barRanges[i][9] = 151;
                            BackdropPainter.barRanges[i][4] = 0;
                            BackdropPainter.barRanges[i][3] = 0;
                            if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                int i12 = 0;
                                while (i12 < 360) {
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1193, false, (double) (BackdropPainter.barRanges[i][7] + i12));
                                    i12 += 24;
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
                            int c = scaleByWidth(1024);
                            Game.spawnParticle(scaleByWidth(BackdropPainter.barRanges[i][1] + Game.randomRange(-c, c)), scaleToScreen(BackdropPainter.barRanges[i][2] + Game.randomRange(-c, c)), 0, Game.randomRange(0, 256), 0, 17, Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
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
                                int[] iArr19 = BackdropPainter.barRanges[i];
                                iArr19[3] = iArr19[3] + (i % 2 == 0 ? 341 : -341);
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
                                int[] iArr9 = BackdropPainter.barRanges[i];
                                iArr9[3] = iArr9[3] + (i % 2 == 0 ? 341 : -341);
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
                                    int[] iArr10 = BackdropPainter.barRanges[i];
                                    iArr10[3] = iArr10[3] - 21;
                                } else {
                                    BackdropPainter.barRanges[i][11] = 1;
                                    BackdropPainter.barRanges[i][6] = 1;
                                }
                            } else if (BackdropPainter.barRanges[i][11] == 1) {
                                if (BackdropPainter.barRanges[i][3] < 341) {
                                    int[] iArr11 = BackdropPainter.barRanges[i];
                                    iArr11[3] = iArr11[3] + 21;
                                } else {
                                    BackdropPainter.barRanges[i][11] = 0;
                                    BackdropPainter.barRanges[i][6] = 1;
                                }
                            }
                        } else if (BackdropPainter.barRanges[i][5] == 1) {
                            if (BackdropPainter.barRanges[i][11] == 1 && BackdropPainter.barRanges[i][3] > -1023) {
                                int[] iArr12 = BackdropPainter.barRanges[i];
                                iArr12[3] = iArr12[3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][11] == 0 && BackdropPainter.barRanges[i][3] < 1023) {
                                int[] iArr13 = BackdropPainter.barRanges[i];
                                iArr13[3] = iArr13[3] + 42;
                            }
                        }
                        if (BackdropPainter.barRanges[i][7] == 10 || BackdropPainter.barRanges[i][7] == 30) {
                            // At tick 10 the shot angle depends on the direction flag (115 or 65).
                            // At tick 30 it is 90. Both get ±5 jitter and come from the raw
                            // position, without the centre offset.
                            int i13 = 90;
                            if (BackdropPainter.barRanges[i][7] == 10) {
                                i13 = BackdropPainter.barRanges[i][11] == 1 ? 115 : 65;
                            }
                            spawnSpark(1, BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 1705, false, (double) (i13 + Game.randomRange(-5, 5)));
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
                                int[] iArr14 = BackdropPainter.barRanges[i];
                                iArr14[3] = iArr14[3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 30 == 0) {
                                    int i14 = 0;
                                    while (i14 < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) i14);
                                        i14 += 30;
                                    }
                                }
                            } else {
                                BackdropPainter.barRanges[i][9] = 185;
                                // The "* 30 / 30" cancels out, so i15 is just (tick % 180) - 90
                                // and runs from 0 to 89 in this half of the cycle. For example,
                                // tick 275 gives 95 - 90 = 5, and the first sweep then fires at
                                // aim + (5*2 - 10) = aim + 0 degrees.
                                int i15 = ((BackdropPainter.barRanges[i][7] % 180) - 90) * 30 / 30;
                                // The aim is re-taken at the second tick of each sweep window (i15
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
                                if (i15 < 15) {
                                    BackdropPainter.barRanges[i][9] = 186;
                                    BackdropPainter.barRanges[i][11] = 0;
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) ((i15 << 1) - 10)));
                                } else if (i15 > 30 && i15 < 45) {
                                    int i16 = i15 - 30;
                                    BackdropPainter.barRanges[i][9] = 186;
                                    BackdropPainter.barRanges[i][11] = 1;
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) (10 - (i16 << 1))));
                                } else if (i15 > 60 && i15 < 75) {
                                    int i17 = i15 - 60;
                                    BackdropPainter.barRanges[i][9] = 186;
                                    BackdropPainter.barRanges[i][11] = 0;
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, BackdropPainter.aimAngle[i] + ((double) ((i17 << 1) - 10)));
                                }
                            }
                            if (BackdropPainter.barRanges[i][8] < (BackdropPainter.barMax / 3) * 2) {
                                BackdropPainter.barRanges[i][6] = 3;
                                setup();
                                int i18 = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += i18;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], i18);
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 3 || BackdropPainter.barRanges[i][5] == 5) {
                            BackdropPainter.barRanges[i][9] = 186;
                            addSprite(BackdropPainter.barRanges[i][1] + Game.randomRange(-1000, 1000), BackdropPainter.barRanges[i][2] + Game.randomRange(-1000, 1000), Game.randomRange(-1, 1), Game.randomRange(-1, 1), Game.randomRange(BackdropPainter.cacheCapacity, BackdropPainter.cacheHits), 1, 1);
                            if (BackdropPainter.barRanges[i][7] == 1) {
                                SndManager.playSound(5, false);
                            }
                            if (BackdropPainter.barRanges[i][7] > 30) {
                                int[] iArr15 = BackdropPainter.barRanges[i];
                                iArr15[6] = iArr15[6] + 1;
                            }
                        }
                        if (BackdropPainter.barRanges[i][5] == 4) {
                            BackdropPainter.barRanges[i][9] = 185;
                            if (BackdropPainter.barRanges[i][1] >> 8 < 80) {
                                if (BackdropPainter.barRanges[i][3] < 341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                    BackdropPainter.barRanges[i][3] = BackdropPainter.barRanges[i][3] + 42;
                                }
                            } else if (BackdropPainter.barRanges[i][1] >> 8 > 160 && BackdropPainter.barRanges[i][3] > -341 && BackdropPainter.barRanges[i][7] % 2 == 0) {
                                int[] iArr16 = BackdropPainter.barRanges[i];
                                iArr16[3] = iArr16[3] - 42;
                            }
                            if (BackdropPainter.barRanges[i][7] % 180 < 90) {
                                if (BackdropPainter.barRanges[i][7] % 15 == 0) {
                                    int i19 = 0;
                                    while (i19 < 360) {
                                        spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) i19);
                                        i19 += 30;
                                    }
                                }
                            } else if (BackdropPainter.barRanges[i][7] % 20 < 10) {
                                spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1705, true, 0.0d);
                            }
                            if (BackdropPainter.barRanges[i][8] < BackdropPainter.barMax / 3) {
                                BackdropPainter.barRanges[i][6] = 5;
                                setup();
                                int i20 = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                                BackdropPainter.score2 += i20;
                                addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], i20);
                            }
                            BackdropPainter.barRanges[i][11] = BackdropPainter.barRanges[i][3] > 0 ? 0 : 1;
                        }
                        if (BackdropPainter.barRanges[i][5] == 6) {
                            if (Main.tick % 6 == 0) {
                                addParticle(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, 208);
                            }
                            BackdropPainter.barRanges[i][9] = 186;
                            BackdropPainter.barRanges[i][4] = 0;
                            BackdropPainter.barRanges[i][3] = 0;
                            if (BackdropPainter.barRanges[i][7] % 10 == 0) {
                                int i21 = 0;
                                while (i21 < 360) {
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (BackdropPainter.barRanges[i][7] + i21));
                                    // A second ring runs at 360 - tick, so two rings of 15 shots
                                    // rotate in opposite directions.
                                    spawnSpark(1, BackdropPainter.barRanges[i][1] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][2] << 8), BackdropPainter.barRanges[i][2] + (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][3] << 8), 1023, false, (double) (360 - BackdropPainter.barRanges[i][7] + i21));
                                    i21 += 24;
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
                            int c = scaleByWidth(1024);
                            Game.spawnParticle(scaleByWidth(BackdropPainter.barRanges[i][1] + Game.randomRange(-c, c)), scaleToScreen(BackdropPainter.barRanges[i][2] + Game.randomRange(-c, c)), 0, Game.randomRange(0, 256), 0, 17, Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
                        }
                        if (!BackdropPainter.active2[BackdropPainter.gaugeIndex]) {
                            BackdropPainter.barRanges[i][8] = 0;
                            break;
                        }
                        break;
                }
                int[] iArr17 = BackdropPainter.barRanges[i];
                // Positions and velocities share one fixed-point scale in which 256 units are one
                // pixel; that is why every screen test shifts by 8. For example, an x of 20480 is
                // pixel 80. Movement is applied after the switch, so a velocity changed above
                // already moves the slot this frame.
                iArr17[1] = iArr17[1] + BackdropPainter.barRanges[i][3];
                int[] iArr18 = BackdropPainter.barRanges[i];
                iArr18[2] = iArr18[2] + BackdropPainter.barRanges[i][4];
                // Anything lower than pixel 352 is switched off. The hit-point check below still
                // runs for it this frame.
                if (BackdropPainter.barRanges[i][2] >> 8 > 352) {
                    BackdropPainter.active2[i] = false;
                }
                // destroyed: award score, scatter debris and play the explosion sound
                if (BackdropPainter.barRanges[i][8] <= 0) {
                    int i22 = (BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][5] * BackdropPainter.balance) / 100;
                    BackdropPainter.score2 += i22;
                    addTrail(BackdropPainter.barRanges[i][1], BackdropPainter.barRanges[i][2], i22);
                    // objectSizes column 7 selects the debrisTable row. Column 4 of that row is
                    // the piece count, column 0 the position spread, column 1 the speed spread,
                    // and columns 2 and 3 the range for the fifth argument. Column 5 is multiplied
                    // by the piece index.
                    int i23 = BackdropPainter.objectSizes[BackdropPainter.barRanges[i][0]][7];
                    for (int i24 = 0; i24 < debrisTable[i23][4]; i24++) {
                        addSprite(BackdropPainter.barRanges[i][1] + (debrisTable[i23][0] - Game.randomInt(debrisTable[i23][0] << 1)), BackdropPainter.barRanges[i][2] + (debrisTable[i23][0] - Game.randomInt(debrisTable[i23][0] << 1)), debrisTable[i23][1] - Game.randomInt(debrisTable[i23][1] << 1), debrisTable[i23][1] - Game.randomInt(debrisTable[i23][1] << 1), Game.randomRange(debrisTable[i23][2], debrisTable[i23][3]), debrisTable[i23][5] * i24, debrisTable[i23][6]);
                    }
                    // Rows with column 6 equal to 0 play sound 6 when column 3 equals cacheSlots
                    // and sound 7 otherwise. All other rows play sound 5.
                    if (debrisTable[i23][6] == 0 && debrisTable[i23][3] == cacheSlots) {
                        SndManager.playSound(6, false);
                    } else if (debrisTable[i23][6] == 0) {
                        SndManager.playSound(7, false);
                    } else {
                        SndManager.playSound(5, false);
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
                        for (int i25 = 0; i25 < 128; i25++) {
                            BackdropPainter.bulletReady[i25] = true;
                            BackdropPainter.particles[i25][5] = 0;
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
                if (BackdropPainter.cellFrozen[i]) {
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
            int i26 = BackdropPainter.holdTime;
            // Rows of frameTable[stageIndex] must be sorted by their start time in column 0,
            // because the loop stops at the first row still in the future. Several rows with the
            // same start time all spawn in the same frame. The loop never reaches the last row, so
            // that row is never spawned. i26 starts at holdTime and moves in step with it, so both
            // always name the same row.
            while (i26 < frameTable[BackdropPainter.stageIndex].length - 1 && frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][0] <= BackdropPainter.frame) {
                // Arguments are taken from the row out of column order: column 5 goes first, then
                // columns 1 to 4, then column 6.
                spawnProjectile(frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][5], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][1], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][2], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][3], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][4], frameTable[BackdropPainter.stageIndex][BackdropPainter.holdTime][6]);
                i26++;
                BackdropPainter.holdTime++;
            }
        }
    }
}
