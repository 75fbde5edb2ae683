package com.welbenia.misterhachiPRO;

public final class BackdropPainter {
    static int phase;
    static int animTimer;
    static int coins;
    static int colorIndex2;
    static int colorIndex;
    static int fallTimer;
    static int playerX;
    static int playerY;
    static int animStep;
    static int pauseTicks;
    static boolean fadeOut;
    static boolean active;
    static boolean aiming;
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
    static int lives2;
    static int enemyCount;
    static int mode;
    static int resultTimer;
    static int resultStep;
    static boolean chargeReleased;
    static int textProgress;
    static int messageLine;
    static int timeBonus;
    static int dropDelay;
    static int balance;
    static int maxEnergy;
    static int energyTimer;
    static byte stageIndex;
    static int fireCooldown;
    static int bitCount;
    static boolean boosting;
    static int bgmId;
    static int loopSoundB;
    static int cellCount;
    static int depthLevel;
    static boolean isRunning;
    static byte[][] tileMap;
    static int frame;
    static int mapHeight;
    static final int markerSize = Game.spriteData[Main.screenSize][196][4];
    static final int halfWidth = Game.twelfthHeight;
    static final int GROUND_Y = Game.screenHeight - BackdropPainter.HUD_HEIGHT - Game.softKeyHeight - Game.footerHeight;
    static final short bottomY = (short) (BackdropPainter.HUD_HEIGHT + (BackdropPainter.GROUND_Y >> 1));
    static final int upperRowY = Game.screenHeight / 6;
    static final int upperMarkerY = BackdropPainter.upperRowY + (BackdropPainter.markerSize >> 1) - TitleScreen.iconInset;
    static final int lowerMarkerY = BackdropPainter.lowerRowY + (BackdropPainter.markerSize >> 1) - TitleScreen.iconInset;
    static final byte[][] itemDrops = {{20}, {11, 10}, {15, 16}, {19}};
    static final byte[][] altTileIndices = {{8}, {7}};
    static final int bannerSize = Game.spriteData[Main.screenSize][85][4];
    /**
     * Example: bannerSize 192 gives a bannerHeight of 170.
     */
    static final int bannerHeight = BackdropPainter.bannerSize * 170 / 192;
    static final int[] stageSpans = {BackdropPainter.bannerSize * 12, BackdropPainter.bannerSize * 14,
            BackdropPainter.bannerSize * 16};
    static final int[] stageMargins = {BackdropPainter.bannerSize * 2, BackdropPainter.bannerSize * 2,
            BackdropPainter.bannerSize * 2};
    static final int[] stageOffsets = {28, 47, 66};
    static final int[][] pointScales = {{1280, 1536, 1024}, {2560, 3072, 2048}};
    static final int[] bonusThresholds = {25000, 80000, 180000};
    static int[] cooldowns;
    static int[][] barRanges;
    static boolean[] active2;
    static final short[][][][] messageScript;
    static int[][] animTable;
    static boolean[] animDone;
    static int[][] particles;
    static boolean[] particleActive;
    static boolean[] bulletReady;
    static final int lineHeight;
    static int[][] bursts;
    static boolean[] burstUsed;
    static int droneTypeA;
    static int droneTypeB;
    static int droneDropType;
    static int[][] sparks;
    static boolean[] cacheValid;
    static int[][] debris;
    static boolean[] debrisAlive;
    static int[][] cellCounters;
    static boolean[] cellCounted;

    static void updateFrame() {
		TitleScreen.updateShared();
		if(isRunning) {
			// One-shot flag, so the menu is built only on the first tick after isRunning is set.
			isRunning = false;
			cellCount = depthLevel;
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
				MenuPanel.open(Main.texts, tileMap, (byte)-1, TitleScreen.pageSpeedA, bottomY, lastItem + 1, TitleScreen.lowerBarTop);
				MenuPanel.mainMenu = true;
				MenuPanel.options[1] = (byte)(SndManager.enabled?1:0);
				if(Game.sfxOn) {
					MenuPanel.setOption(2, Game.musicOn?0:1);
				}
			} else if(cellCount == 2) {
				MenuPanel.open(Main.texts, altTileIndices, (byte)21, TitleScreen.pageSpeedA, bottomY, altTileIndices.length, TitleScreen.lowerBarTop);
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
								// Rank slots: mode 1 uses menuIndex + 1, mode 2 uses 4, and
								// anything else uses 0.
								insertRank(TitleScreen.menuIndex + 1, score2);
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
						SndManager.playMusic((byte)(stageIndex + 1));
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
						if(textProgress > Main.texts[messageScript[stageIndex][TitleScreen.cursorIndex][messageLine][0]].length() >> 1) {
							if(messageLine < messageScript[stageIndex][TitleScreen.cursorIndex].length - 1) {
								textProgress = 0;
								++messageLine;
							} else {
								Main.setState(24);
							}
						} else {
							textProgress = Main.texts[messageScript[stageIndex][TitleScreen.cursorIndex][messageLine][0]].length() >> 1;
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
						if(!Game.menuOpen) {
							// The summary stays up for 240 ticks unless confirmed. The route
							// onward is decided once dialogOpen is set.
							if(Game.consumeKey((byte)1, true) || Game.consumeKey((byte)23, true) || Game.consumeKey((byte)12, true) || Game.checkSoftKeyTouch(0) || resultTimer > 240) {
								Game.menuOpen = true;
								Game.frameCount = 0;
							}
						} else if(Game.dialogOpen) {
							if(mode == 1) {
								insertRank(TitleScreen.menuIndex + 1, score2);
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
							insertRank(TitleScreen.menuIndex + 1, score2);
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
						fallTimer = pointScales[0][TitleScreen.cursorIndex] >> 1;
					}

					// State 21 becomes 22 one bannerSize before the scroll end, and only while
					// enemyCount is above zero.
					if(Main.state == 21 && enemyCount > 0 && frame > (mapHeight - (Game.screenHeight - bannerSize) - bannerSize << 8)) {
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
						fadeOut = true;
						if(Main.state != 22 && Main.state != 23) {
							aiming = true;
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
							if(active2[i] && manhattan(playerX, playerY, barRanges[i][1], barRanges[i][2]) < animTimer << 5) {
								barRanges[i][8] = 0;
							}
						}
					}

					if(enemyCount > 0) {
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
							energyTimer = 60;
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
						if(targetX < score + pointScales[1][TitleScreen.cursorIndex]) {
							colorIndex = -Math.min(pointScales[1][TitleScreen.cursorIndex], score - targetX);
						} else if(targetX > score - pointScales[1][TitleScreen.cursorIndex]) {
							colorIndex = Math.min(pointScales[1][TitleScreen.cursorIndex], targetX - score);
						}

						stage = ((int)Game.touchDownY2 << 8) * 320 / Game.screenHeight;
						if(stage < lives + pointScales[1][TitleScreen.cursorIndex]) {
							fallTimer = -Math.min(pointScales[1][TitleScreen.cursorIndex], lives - stage);
						} else if(stage > lives - pointScales[1][TitleScreen.cursorIndex]) {
							fallTimer = Math.min(pointScales[1][TitleScreen.cursorIndex], stage - lives);
						}
					} else {
						dragging = false;
						cleared = false;
					}

					if(!dragging) {
						if(Game.consumeKey((byte)22, false) || Game.consumeKey((byte)13, false)) {
							colorIndex = pointScales[0][TitleScreen.cursorIndex];
							phase = 2;
						} else if(Game.consumeKey((byte)21, false) || Game.consumeKey((byte)11, false)) {
							colorIndex = -pointScales[0][TitleScreen.cursorIndex];
							phase = 1;
						} else {
							colorIndex = 0;
							phase = 0;
						}

						if(Game.consumeKey((byte)19, false) || Game.consumeKey((byte)9, false)) {
							fallTimer = -pointScales[0][TitleScreen.cursorIndex];
						} else if(Game.consumeKey((byte)20, false) || Game.consumeKey((byte)15, false)) {
							fallTimer = pointScales[0][TitleScreen.cursorIndex];
						} else {
							fallTimer = 0;
						}

						if(Game.consumeKey((byte)8, false)) {
							fallTimer = -pointScales[0][TitleScreen.cursorIndex];
							colorIndex = -pointScales[0][TitleScreen.cursorIndex];
							phase = 1;
						} else if(Game.consumeKey((byte)10, false)) {
							fallTimer = -pointScales[0][TitleScreen.cursorIndex];
							colorIndex = pointScales[0][TitleScreen.cursorIndex];
							phase = 2;
						} else if(Game.consumeKey((byte)14, false)) {
							fallTimer = pointScales[0][TitleScreen.cursorIndex];
							colorIndex = -pointScales[0][TitleScreen.cursorIndex];
							phase = 1;
						} else if(Game.consumeKey((byte)16, false)) {
							fallTimer = pointScales[0][TitleScreen.cursorIndex];
							colorIndex = pointScales[0][TitleScreen.cursorIndex];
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

					if(!aiming) {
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
						if(Main.frameCounter % 6 == 0 || Main.frameCounter % 6 == 3) {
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
								addParticle(animStep + step * dx, pauseTicks + step * dy, 250 - Game.randomInt(500), 250 - Game.randomInt(500), 200, TitleScreen.cursorIndex + 205);
							}
						} else if(Main.frameCounter % 6 == 0) {
							addParticle(playerX, playerY, 250 - Game.randomInt(500), 250 - Game.randomInt(500), 255, TitleScreen.cursorIndex + 205);
						}
					}

					if(TitleScreen.cheatUnlocked) {
						if(Game.consumeKey((byte)7, true) || Game.isTouchInside(Game.screenWidth - Game.softKeyWidth, 0, Game.screenWidth, Game.softKeyHeight, true, false)) {
							// These wrap ranges match the coins and colorIndex2 cases in the shot
							// patterns.
							coins = (coins + 1) % 5;
							fireCooldown = 0;
						}

						if(Game.consumeKey((byte)1, true) || Game.checkSoftKeyTouch(0)) {
							colorIndex2 = (colorIndex2 + 1) % 3;
							fireCooldown = 0;
						}

						if(Game.consumeKey((byte)17, true) || Game.isTouchInside(0, 0, Game.softKeyWidth, Game.softKeyHeight, true, false)) {
							Main.changeState(26);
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
					if(debrisAlive[i]) {
						debris[i][0] += debris[i][2];
						debris[i][1] += debris[i][3];
						// Debris fades by 10 per tick and is freed under 10; a start of 255 lasts
						// 25 ticks.
						debris[i][5] -= 10;
						if(debris[i][5] < 10) {
							debrisAlive[i] = false;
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
					if(burstUsed[i]) {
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
									++enemyCount;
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
								burstUsed[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 50; ++i) {
					if(animDone[i]) {
						if(animTable[i][7] == 0) {
							animTable[i][2] += animTable[i][4];
							animTable[i][1] += animTable[i][3];
							if(animTable[i][2] < 0) {
								animDone[i] = false;
							}
						} else if(animTable[i][7] == 1) {
							// Type-1 entries live only while firing continues outside phase 5.
							// Kinds 1 and 2 track playerX and shrink at an accelerating rate.
							++animTable[i][5];
							if(fireCooldown != 0 && phase != 5) {
								if(animTable[i][0] == 2 || animTable[i][0] == 1) {
									animTable[i][1] = playerX;
									animTable[i][4] += 256;
									animTable[i][2] -= animTable[i][4];
									if(animTable[i][2] < 0) {
										animTable[i][2] = 0;
									}
								}
							} else {
								animDone[i] = false;
							}
						}
					}
				}

				for(int i = 0; i < 128; ++i) {
					if(particleActive[i]) {
						++particles[i][5];
						if(!bulletReady[i]) {
							particles[i][1] += particles[i][3];
							particles[i][2] += particles[i][4];
							// Moving particles are freed past 0..320 px vertically or -32..272 px
							// horizontally. Fixed ones are freed after exactly lineHeight ticks.
							if(particles[i][2] >> 8 < 0 || particles[i][2] >> 8 > 320 || particles[i][1] >> 8 < -32 || particles[i][1] >> 8 > 272) {
								particleActive[i] = false;
							}
						} else if(particles[i][5] == lineHeight) {
							particleActive[i] = false;
						}
					}
				}

				updateEnemies2();
				++energyTimer;
				// After 60 ticks, balance decays by 1 per tick and never drops below 100.
				// maxEnergy keeps the peak.
				if(energyTimer > 60) {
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
				enemyCount = Math.min(99, enemyCount + 1);
				++bonusIndex;
				blinkTick = 60;
			}

			if(blinkTick > 0) {
				--blinkTick;
			}

			// lives2 keeps the highest score2 seen.
			if(score2 > lives2) {
				lives2 = score2;
			}
		}
    }
}
