package com.welbenia.misterhachiPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

public final class BackdropPainter {
	static int score2;
	static int mode;
	static int columnCount;
	static int dropDelay;
	static byte stageIndex;
	static Bitmap backBitmap;
	static Canvas backCanvas;
	static boolean enabled;
	static int[] cooldowns;
	static int gridSize;
	static int endFrame;
	static int scoreRows;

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
		// scoreRows must be positive. Zero throws here, and the loops below step by it.
		int offset = Main.scrollTick % scoreRows;
		// Left column of triangles scrolling downwards
		for (int y = 0; y < Game.screenHeight + scoreRows; y += scoreRows) {
			// Blend factor example: offset 10, y 160, height 320 gives 170*255/330 = 131.
			paint.setColor(Game.blendColor(0xffaaaa55, 0xffeeee99, (offset + y) * 255 / (Game.screenHeight + offset)));
			// Forces the triangle opaque whatever alpha the blended colour carries.
			paint.setAlpha(255);
			Path path = new Path();
			path.moveTo(Game.sixteenthWidth, offset - scoreRows + y);
			path.lineTo(Game.sixteenthWidth + scoreRows, offset - (scoreRows >> 1) + y);
			path.lineTo(Game.sixteenthWidth, offset + y);
			backCanvas.drawPath(path, paint);
		}
		// Right column of triangles scrolling upwards
		for (int y = 0; y < Game.screenHeight + scoreRows; y += scoreRows) {
			paint.setColor(Game.blendColor(0xffeeee99, 0xffaaaa55, (offset + y) * 255 / (Game.screenHeight + offset)));
			paint.setAlpha(255);
			Path path = new Path();
			path.moveTo(Game.screenWidth - Game.sixteenthWidth, Game.screenHeight - y - offset);
			path.lineTo(Game.screenWidth - Game.sixteenthWidth, Game.screenHeight + scoreRows - y - offset);
			path.lineTo(Game.screenWidth - Game.sixteenthWidth - scoreRows, Game.screenHeight + (scoreRows >> 1) - y - offset);
			backCanvas.drawPath(path, paint);
		}
		if (drawLabels) {
			int centerY = Game.halfHeight - (gridSize << 1);
			// The subtraction binds before the shift. For example, panelHeight 70 and endFrame 30
			// give min(20, 30) >> 1 = 10, so each band is 20 pixels tall.
			int halfBand = Math.min(Main.panelHeight - 30 >> 1, endFrame) >> 1;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, centerY - halfBand, Game.screenWidth, centerY + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.labels[58], Game.cellSize, centerY, 9, Main.panelHeight - 30, 1, 1, GameScreens.inverseColor);
			int y1 = centerY + gridSize * 2;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y1 - halfBand, Game.screenWidth, y1 + halfBand, paint);
			paint.setColor(-1);
			// The label moves left and the value moves right by the same cooldown entry. cooldowns
			// needs at least three entries.
			Game.drawShadowedText(backCanvas, paint, 1, Main.labels[59], Game.stateOver - cooldowns[0], y1, 12, -1, 1, 1, GameScreens.inverseColor);
			Canvas canvas1 = backCanvas;
			String valueText1 = String.valueOf(columnCount);
			int labelOffset1 = Game.screenWidth - Game.stateOver;
			Game.drawShadowedText(canvas1, paint, 1, valueText1, cooldowns[0] + labelOffset1, y1, 10, -1, 1, 1, GameScreens.inverseColor);
			int y2 = y1 + gridSize;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y2 - halfBand, Game.screenWidth, y2 + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.labels[60], Game.stateOver - cooldowns[1], y2, 12, -1, 1, 1, GameScreens.inverseColor);
			Canvas canvas2 = backCanvas;
			String valueText2 = String.valueOf(dropDelay);
			int labelOffset2 = Game.screenWidth - Game.stateOver;
			Game.drawShadowedText(canvas2, paint, 1, valueText2, cooldowns[1] + labelOffset2, y2, 10, -1, 1, 1, GameScreens.inverseColor);
			int y3 = y2 + gridSize;
			paint.setColor(-16777216);
			backCanvas.drawRect(0.0F, y3 - halfBand, Game.screenWidth, y3 + halfBand, paint);
			paint.setColor(-1);
			Game.drawShadowedText(backCanvas, paint, 1, Main.labels[27], Game.stateOver - cooldowns[2], y3, 12, -1, 1, 1, GameScreens.inverseColor);
			Canvas canvas3 = backCanvas;
			String valueText3 = String.valueOf(score2);
			int labelOffset3 = Game.screenWidth - Game.stateOver;
			Game.drawShadowedText(canvas3, paint, 1, valueText3, cooldowns[2] + labelOffset3, y3, 10, -1, 1, 1, GameScreens.inverseColor);
		}
	}

	// Scales a length given for a 240-pixel-wide screen to the current width.
	private static int scaleByWidth(int value) {
		// Multiplying before dividing keeps precision. For example, width 480 and value 10 give
		// 20.
		return Game.screenWidth * value / 240;
	}
}
