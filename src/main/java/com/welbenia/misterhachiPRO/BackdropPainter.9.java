package com.welbenia.misterhachiPRO;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class BackdropPainter {

	static int coins;
	static int playerX;
	static int playerY;
	static int mapHeight;
	static int targetIndex;
	static int balance;
	static byte stageIndex;
	static boolean isRunning;
	static int baseX;
	static boolean flashActive;
	static int maxSize;
	static int maxAlpha;
	static int maxLevel;
	static int multiplier;
	static boolean isWin;
	static int incAmount;
	static final int halfWidth = Game.SOLD_DOTWIDTH;

	static int[][] barRanges;
	static int[][] objects;
	static boolean[] animDone;
	static final int[][] palette;
	static final int[] routeLengths;
	static final int routeStart;
	static final int stepHeight;
	static final int routeLimit;
	static final int mediumFrames;
	static final int longFrames;

	static int[][] particles;
	static int[][] particleCoords;
	static boolean[] particleActive;
	static boolean[] bulletReady;
	static final int[][] kickTable;
	static final int lineHeight;
	static final int halfLineHeight;

	static int[][] sparks;
	static boolean[] cacheValid;
	static int[][] cellCounters;
	static boolean[] cellCounted;

	// Positions are stored in 24.8 fixed point, hence the >> 8 before scaling to the screen.
	private static void drawObjects2(Canvas g, Paint p) {
		// Loop bounds here and in the other draw methods must match the lengths of the arrays they
		// index.
		for (int i = 0; i < 50; i++) {
			if (!animDone[i]) continue;
			int mName = scaleByWidth(objects[i][1] >> 8);
			int tName = scaleToScreen(objects[i][2] >> 8);
			// Type 0 is drawn at the object's own position and type 1 is anchored to the player.
			// Any other value draws nothing.
			if (objects[i][7] == 0) {
				final int dKey = objects[i][0];

				switch (dKey) {
				case 0:
				{
					int h = scaleToScreen(objects[i][6]+4);
					int mSrc = scaleToScreen(objects[i][6]);
					for(int dTime = 0; dTime < objects[i][6]+1; dTime++) {
						int moo = 1 - objects[i][6] * mediumFrames + longFrames * dTime;
						p.setColor(palette[objects[i][0]][2]);
						g.drawRect(mName - moo, tName + mSrc*1, mName - moo + routeLimit, tName + mSrc*1 + h, p);
						p.setColor(palette[objects[i][0]][1]);
						g.drawRect(mName - moo, tName + (mSrc>>1), mName - moo + routeLimit, tName + mSrc*1 + (h>>1), p);
						p.setColor(palette[objects[i][0]][0]);
						g.drawRect(mName - moo, tName, mName - moo + routeLimit, tName + (h>>1), p);
					}

				}
				break;
				case 1:
				{
					// The larger dark rectangle is drawn first so the smaller one on top leaves a
					// border.
					int faSrc = scaleByWidth((objects[i][6]+4)*2);
					int mSrc = scaleToScreen(objects[i][6]+2);
					p.setColor(palette[objects[i][0]][2] );
					Game.drawRoundedRect(g, p, mName, tName, faSrc, mSrc);
					faSrc = scaleByWidth((objects[i][6]+2)*2);
					mSrc = scaleToScreen(objects[i][6]);
					p.setColor(palette[objects[i][0]][0] );
					Game.drawRoundedRect(g, p, mName, tName, faSrc, mSrc);

				}
				break;
				case 2:
				{
					int faSrc = scaleByWidth((objects[i][6] + 1)*2);
					int mSrc = scaleToScreen((objects[i][6] + 1)*4);
					p.setColor(palette[objects[i][0]][2] );
					Game.drawRoundedRect(g, p, mName, tName, faSrc, mSrc);

					faSrc = scaleByWidth((objects[i][6] + 1) + ((objects[i][6] + 1)>>1));
					mSrc = scaleToScreen((objects[i][6] + 1)*2);
					int mTemp = scaleToScreen((objects[i][6] + 1));
					p.setColor(palette[objects[i][0]][1] );
					Game.drawRoundedRect(g, p, mName, tName - mTemp, faSrc, mSrc);
					faSrc = scaleByWidth(objects[i][6] + 1);
					mSrc = scaleToScreen(objects[i][6] + 1);
					p.setColor(palette[objects[i][0]][0] );
					Game.drawRoundedRect(g, p, mName, tName - mTemp, faSrc, mSrc);
				}
				break;
				}
			} else if (objects[i][7] == 1) {
				int tell_him = scaleByWidth(playerX>>8);
				int field = scaleToScreen(playerY>>8);
				final int dKey = objects[i][0];

				switch (dKey) {
				case 0:
				// While index 5 is below 15, a jagged triangle marker is shown; after that the
				// curve replaces it.
				if (objects[i][5] < 15)
				{
					int xPos = scaleByWidth(playerX>>8);
					int yPos = scaleToScreen(playerY>>8);
					int wl = scaleByWidth(Game.markerWidth);
					int hl = scaleToScreen(Game.markerHeight);
					final int tal = (coins>>1)+1;
					Game.drawJaggedLine(g, p, xPos-wl, yPos, xPos, yPos-hl, tal, palette[objects[i][0]][0]);
					Game.drawJaggedLine(g, p, xPos+wl, yPos, xPos, yPos-hl, tal, palette[objects[i][0]][0]);
					Game.drawJaggedLine(g, p, xPos-wl, yPos, xPos+wl, yPos, tal, palette[objects[i][0]][0]);
				}
				else
				{
					int dItem = Main.frameCount;
					// White flash on every 8th frame. Its alpha grows with coins, e.g. coins = 2
					// gives 60.
					if(dItem%8 == 0)
					{
						Game.drawAlphaRect(g, p, 0, Game.screenWidth, Game.screenHeight, 0xffffff, coins * 20 + 20);
					}
					if (targetIndex != -1)
					{
						int fmsg = scaleByWidth(barRanges[targetIndex][1]>>8);
						int fp = scaleToScreen(barRanges[targetIndex][2]>>8);
						// Manhattan distance in pixels divided by 26, plus 1, so precision is at
						// least 1 even when the target is closer than 26 pixels. For example, 130
						// px gives 6.
						int precision = ((manhattan(playerX, barRanges[targetIndex][1], playerY, barRanges[targetIndex][2])>>8) / 26);
						precision +=1;
						// The curve is rebuilt and the sound replayed only every 20th frame. The
						// other frames animate the existing curve.
						if (Main.frameCount % 20 == 0) {
							Game.initCurve(tell_him, field, fmsg, fp, precision);
							SndManager.play(9, false);
						}
						// Only passes 0 and 2 draw here, and 1 and 3 in the next loop. Coins
						// beyond 4 add no extra thick passes, and the thin curve is drawn last so
						// it sits on top.
						for (int pContinue = 0; pContinue < coins; pContinue++) {
							if(pContinue == 0 || pContinue == 2)
							Game.drawAnimatedCurve(g, p, tell_him, field, fmsg, fp, 1, precision, palette[objects[i][0]][2], Game.UI_BORDER_THICK);
						}
						for (int pContinue = 0; pContinue < coins; pContinue++) {
							if(pContinue == 1 || pContinue == 3)
							Game.drawAnimatedCurve(g, p, tell_him, field, fmsg, fp, 1, precision, palette[2][1], Game.UI_BORDER_THICK);
						}
						Game.drawAnimatedCurve(g, p, tell_him, field, fmsg, fp, (coins>>1)+1, precision, palette[objects[i][0]][0], Game.UI_BORDER_THIN);
					}
					else
					{
						int precision = (playerY>>8) / 26;
						precision +=1;
						if (Main.frameCount % 20 == 0) {
							// With no target, the curve runs straight up to y = -10, just past the
							// top edge.
							Game.initCurve(tell_him, field, tell_him, -10, precision);
							SndManager.play(9, false);
						}
						for (int pContinue = 0; pContinue < coins; pContinue++) {
							if(pContinue == 0 || pContinue == 2)
							Game.drawAnimatedCurve(g, p, tell_him, field, tell_him, -10, 1, precision, palette[objects[i][0]][2], Game.UI_BORDER_THICK);
						}
						for (int pContinue = 0; pContinue < coins; pContinue++) {
							if(pContinue == 1 || pContinue == 3)
							Game.drawAnimatedCurve(g, p, tell_him, field, tell_him, -10, 1, precision, palette[2][1], Game.UI_BORDER_THICK);
						}
						final int tal = (coins>>1)+1;
						Game.drawAnimatedCurve(g, p, tell_him, field, tell_him, -10, tal, precision, palette[objects[i][0]][0], Game.UI_BORDER_THIN);
					}

				}
				break;
				case 1:
					// Paired with the restore at the end of this case, so the clip to the area
					// above the player does not leak into later objects.
					g.save();
					g.clipRect(0, 0, Game.screenWidth, scaleToScreen(playerY>>8));
					for (int row = 1; row < (field - tName)/stepHeight + 1; row++) {
						int speedB = Game.screenWidth / 60 + row + objects[i][6] * row / 3;
						// The scroll offset wraps every stepHeight pixels, so rows move up
						// continuously without drifting away.
						int speed = stepHeight * row - (Main.frameCount * 6) % stepHeight;
						int baseWidth = scaleByWidth(speedB);
						int corner_radius = baseWidth >> 1;
						// Indexed modulo routeStart, so routeStart must not exceed
						// routeLengths.length.
						int left = tell_him - baseWidth + (routeLengths[(Main.frameCount + row)%routeStart]<<1);

						int top = field - speed;
						p.setColor(palette[objects[i][0]][2]);
						// Each row further from the player is fainter. For example, row 1 gives
						// 242 and row 10 gives 170.
						p.setAlpha(0xfa - (row << 3));
						g.drawRect(left + (corner_radius), top - 3, left + baseWidth, top - 3 + stepHeight, p);
						p.setColor(palette[objects[i][0]][3]);
						p.setAlpha(0xfa - (row << 3));
						g.drawRect(left + baseWidth, top - 3, left + (corner_radius) + baseWidth, top - 3 + stepHeight, p);
						p.setColor(palette[objects[i][0]][0]);
						p.setStyle(Paint.Style.STROKE);
						p.setAlpha(200);
						int temp_len = (Main.frameCount + row ) * 18;
						// The start angle stays within 0..359 while temp_len is non-negative, so
						// the arc rotates as frames advance.
						g.drawArc(new RectF(left, top - (stepHeight>>2), baseWidth*2 + left, top+(stepHeight>>2)), ((temp_len+360)%360), 180, false, p);
						g.drawArc(new RectF(left - 1, top - (stepHeight>>2) - 1, baseWidth*2+  left + 1, top+(stepHeight>>2) + 1), ((temp_len+360)%360), 180+ 35, false, p);
						g.drawArc(new RectF(left - 3, top - (stepHeight>>2) - 2, baseWidth*2+  left + 2, top+(stepHeight>>2) + 3), ((temp_len+360)%360), 180+ 90, false, p);
						p.setStyle(Paint.Style.FILL);
						p.setColor(palette[objects[i][0]][1]);
						g.drawRect(baseWidth*2 + left - 4, top + 3, baseWidth*2+  left - 4+3, top + 3 + 1, p);
						g.drawRect(baseWidth*2 + left - 5, top + 4, baseWidth*2+  left - 5+2, top + 4 + 1, p);
						if(Game.randomInt(30) == 0){
							// On even frames the particle drifts left, on odd frames right. The x
							// velocity and acceleration signs are mirrored.
							if((Main.frameCount %2)==0) {
								int particleSize = Game.randomRange(512, 1024);
								Game.spawnParticle(playerX + (speedB << 8), playerY - (speed << 8), -Game.randomRange(256, 512), -Game.randomRange(256, 512), -50, 0, particleSize, particleSize, (byte)30, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
							} else {
								int particleSize = Game.randomRange(512, 1024);
								Game.spawnParticle(playerX + (speedB << 8), playerY - (speed << 8), Game.randomRange(256, 512), -Game.randomRange(256, 512), 50, 0, particleSize, particleSize, (byte)30, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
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
					int barX = scaleByWidth(objects[i][5]>>1);
					int enemyY = scaleToScreen(objects[i][5]+6);

					p.setColor(palette[objects[i][0]][(Main.frameCount % 3)+2]);
					g.drawRect(tell_him - barX, tName, barX + tell_him, field, p);
					Game.drawRoundedRect(g, p, tell_him, field, enemyY, enemyY);

					barX = scaleByWidth((objects[i][5] - (objects[i][5] >> 2))>>1);
					p.setColor(palette[objects[i][0]][(Main.frameCount % 3)+1]);
					g.drawRect(tell_him - barX, tName, barX + tell_him, field, p);
					Game.drawRoundedRect(g, p, tell_him, field, enemyY>>1, enemyY>>1);

					barX = scaleByWidth(objects[i][5]>>2);
					int innerSize = scaleToScreen(objects[i][5]);
					p.setColor(palette[objects[i][0]][(Main.frameCount % 3)+0]);
					g.drawRect(tell_him - barX, tName, barX + tell_him, field, p);
					Game.drawRoundedRect(g, p, tell_him, field, innerSize, innerSize);

					int precision = Game.randomRange(512, 1024);
					// Walks from the object's y down to the player's y in steps of 1280, which is
					// 5 pixels in 24.8 fixed point. The particles therefore line the beam's two
					// edges at half its width.
					for (int fppath = objects[i][2]; fppath < playerY; fppath += 1280) {
						if(Game.randomInt(60) == 0){
							Game.spawnParticle(playerX - ((objects[i][5]>>1) << 8), fppath, -256, -256, 17, 17, precision, precision, (byte)15, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
						}
						if(Game.randomInt(60) == 1){
							Game.spawnParticle(playerX + ((objects[i][5]>>1) << 8), fppath, 256, -256, -17, 17, precision, precision, (byte)15, palette[objects[i][0]][(Main.frameCount % 3)+1], (byte) 0);
						}
					}
					break;
				}
			}
		}
	}

	private static void setup() {
		isRunning = true;
		baseX = scaleByWidth(2048);
		Game.vibrate(320);
		flashActive = true;
		maxSize = 1024;
		maxAlpha = 255;
		maxLevel = 31;
	}

	private static void drawParticles(Canvas g, Paint p) {

		for (int i = 0; i < 128; i++) {
			if (!particleActive[i]) continue;
			int mName = scaleByWidth(particles[i][1] >> 8);
			int enemyY = scaleToScreen(particles[i][2] >> 8);
			if (!bulletReady[i]) {
				switch (particles[i][0]) {
				case 0:
				{
					int size = lineHeight;
					int[][] list = particles;
					p.setColor(kickTable[2][Main.frameCount % 2]);
					Game.drawTriangle(g, p, mName + particleCoords[i][0], enemyY + particleCoords[i][1],
							mName + particleCoords[i][2], enemyY + particleCoords[i][3],
							mName + particleCoords[i][4], enemyY + particleCoords[i][5]);
				}
				break;
				case 1:
				{
					int precision = lineHeight + scaleByWidth(particles[i][5] % 4);
					p.setColor(kickTable[2][1]);
					Game.drawRoundedRect(g, p, mName, enemyY, precision >> 1, precision >> 1);
					precision = halfLineHeight + scaleByWidth(particles[i][5] % 4);
					p.setColor(kickTable[2][0]);
					Game.drawRoundedRect(g, p, mName, enemyY, precision >> 1, precision >> 1);
				}
				break;
				}
			} else {
				switch (particles[i][0]) {
				case 0:
				case 1:
				{
					int precision = lineHeight - particles[i][5];
					// Fades out as index 5 grows toward lineHeight. For example, lineHeight 20 and
					// index 5 = 10 give 128.
					p.setAlpha(0xff - particles[i][5] * (0xff) / lineHeight);
					p.setColor(kickTable[2][1]);
					Game.drawRoundedRect(g, p, mName, enemyY, precision, precision);
					p.setColor(kickTable[2][0]);
					Game.drawRoundedRectStroke(g, p, mName, enemyY, precision, precision);
					precision = halfLineHeight + particles[i][5];
					// Alpha is restored before the last outline so the outer ring stays opaque.
					p.setAlpha(0xff);
					Game.drawRoundedRectStroke(g, p, mName, enemyY, precision, precision);
				}
				break;
				}
			}
		}
	}

	private static void drawSparks(Canvas g, Paint p) {
		for (int i = 0; i < 32; i++) {
			if (!cacheValid[i]) continue;
			int mName = scaleByWidth(sparks[i][0] >> 8);
			int field = scaleToScreen(sparks[i][1] >> 8);

			// Index 8 holds a start delay; the spark is only drawn once it runs out.
			if(sparks[i][8] > 0){
				sparks[i][8]--;
			}else{
				p.setColor(sparks[i][7]);
				Game.drawRoundedRect(g, p, mName, field, sparks[i][6]>>1, sparks[i][6]>>1);
			}
		}
	}

	private static void drawScorePopups(Canvas g, Paint p) {
		for (int i = 0; i < 24; i++) {
			if (!cellCounted[i]) continue;
			int mName = scaleByWidth(cellCounters[i][0] >> 8);
			int tName = scaleToScreen(cellCounters[i][1] >> 8);
			// The base size grows with balance. A balance of 500 doubles it.
			float pSize = Game.fontSizes[Main.screenSizeIndex][2] + Game.fontSizes[Main.screenSizeIndex][2]*balance/500;
			// A black copy is drawn one pixel down-right first, as a shadow under the yellow text.
			// Index 4 sets the alpha of both.
			p.setARGB(cellCounters[i][4], 0x00,0x00,0x00);
			Game.drawTextCentered(g, p, "+"+cellCounters[i][3], mName+1, tName+1, pSize);
			p.setARGB(cellCounters[i][4], 0xFF,0xFF,0x14);
			Game.drawTextCentered(g, p, "+"+cellCounters[i][3], mName, tName, pSize);
		}
	}

}
