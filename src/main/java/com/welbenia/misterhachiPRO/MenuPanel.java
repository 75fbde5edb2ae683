/*
 * Keeps one menu at a time in static fields: open() installs the rows and resets cursor, options
 * and flags, the caller then sets option values, and updateMenu and draw run once per frame. Up
 * and down wrap the cursor, left and right step the option of the current row, and confirm steps
 * an option row forward or marks an action row selected. Row positions come only from top(), which
 * the touch test and the drawing share, so a touched row and a drawn row always agree.
 */
package com.welbenia.misterhachiPRO;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * A vertical list of text rows, used by the selection screen and by the in-game pause menu.
 * Each row is a byte[] of text ids: a row of one id is an action, a longer row is an option
 * whose shown text is texts[row[options[i]]]. Keys and touches move the cursor; after each
 * updateMenu() the caller reads the one-shot flags selected and optionChanged.
 */
final class MenuPanel {
	static String[] texts;
	static byte[][] rows;
	/** Text id of the title row, or -1 for none. */
	static byte titleId;
	/** Slide-in speed in pixels per frame. */
	static int speed;
	/** Vertical centre of the list. */
	static int centerY;
	/** The list never reaches below this line. */
	static int barTop;
	/** Number of rows in use; rows past it are ignored. */
	static int itemCount;
	/** The row under the cursor. */
	static int itemIndex;
	/** Updates since open, for the slide-in. */
	static int tick;
	/** Current value of each option row. */
	static byte[] options = new byte[8];
	/** True for one update when an action row was confirmed. */
	static boolean selected;
	/** True for one update when the value of an option row changed. */
	static boolean optionChanged;
	/** Set by the caller: true for the pause list, false for a dialog. Nothing here depends on it. */
	static boolean mainMenu;
	/** A touch went down on a row; releasing it on the same row confirms that row. */
	static boolean armed;

	static void open(String[] textTable, byte[][] rowIds, byte title, int slideSpeed, int middleY, int count, int bottom) {
		texts = textTable;
		rows = rowIds;
		titleId = title;
		speed = Math.max(1, slideSpeed);
		centerY = middleY;
		itemCount = count;
		barTop = bottom;
		itemIndex = 0;
		tick = 0;
		selected = false;
		optionChanged = false;
		armed = false;
		// The array only grows; a shorter list keeps the longer array, and the fill zeroes all of
		// it.
		if (options.length < count) {
			options = new byte[count];
		}
		java.util.Arrays.fill(options, (byte) 0);
		// A key still held from the screen before must not act in the new list.
		Game.clearKeys();
	}

	/** Sets option row index to value, wrapped into the row's range. */
	static void setOption(int index, int value) {
		int n = rows[index].length;
		// Wraps both ways: with 3 values, -1 becomes 2 and 3 becomes 0.
		options[index] = (byte) ((value % n + n) % n);
	}

	static int rowHeight() {
		// With textRowOffset 10 a row is 24 pixels high.
		return 2 * GameScreens.textRowOffset + 4;
	}

	/** Top of row i; -1 gives the title row. */
	static int top(int i) {
		int h = rowHeight();
		int titleRows = titleId >= 0 ? 1 : 0;
		int n = itemCount + titleRows;
		// Centred on centerY unless that would cross barTop, then pushed up to end at barTop: 4
		// rows of 24 with centerY 240 and barTop 250 give min(192, 154) = 154.
		int listTop = Math.min(centerY - n * h / 2, barTop - n * h);
		return listTop + (i + titleRows) * h;
	}

	private static boolean key(int code) {
		return Game.consumeKey((byte) code, true);
	}

	/** Whether a confirm key (centre, 5, enter or the left soft key) was pressed; consumes them. */
	static boolean confirmKey() {
		return key(KeyEvent.KEYCODE_DPAD_CENTER) || key(KeyEvent.KEYCODE_5) || key(KeyEvent.KEYCODE_ENTER) || key(KeyEvent.KEYCODE_SOFT_LEFT);
	}

	/** Reads keys and touches once per frame. Key 4 (back) is left to the caller. */
	static void updateMenu() {
		selected = false;
		optionChanged = false;
		tick++;
		int dir = 0;
		boolean fire = false;
		if (key(KeyEvent.KEYCODE_DPAD_UP) || key(KeyEvent.KEYCODE_2)) {
			// Adding itemCount - 1 keeps the sum non-negative before the modulo, so row 0 moves to
			// the last row.
			itemIndex = (itemIndex + itemCount - 1) % itemCount;
		}
		if (key(KeyEvent.KEYCODE_DPAD_DOWN) || key(KeyEvent.KEYCODE_8)) {
			itemIndex = (itemIndex + 1) % itemCount;
		}
		if (key(KeyEvent.KEYCODE_DPAD_LEFT) || key(KeyEvent.KEYCODE_4)) {
			dir = -1;
		}
		if (key(KeyEvent.KEYCODE_DPAD_RIGHT) || key(KeyEvent.KEYCODE_6)) {
			// Right wins when left and right both arrive in one frame.
			dir = 1;
		}
		if (confirmKey() || Game.checkSoftKeyTouch(0)) {
			fire = true;
		}

		// Touch: a finger down or moving on a row puts the cursor there; the release confirms it.
		int h = rowHeight();
		// The last row under the touch wins, and any touch on a row arms the release.
		for (int i = 0; i < itemCount; i++) {
			if (Game.isTouchInside(-1, top(i), Game.screenWidth + 1, top(i) + h, false, true)) {
				itemIndex = i;
				armed = true;
			}
		}
		// The release confirms only inside the cursor row, so dragging off a row cancels it.
		if (armed && Game.touchAction == 1) {
			armed = false;
			int y = (int) Game.touchY;
			if (y >= top(itemIndex) && y < top(itemIndex) + h) {
				fire = true;
			}
		}

		if (rows[itemIndex].length > 1) {
			// Confirming an option row steps it forward, as Right does.
			if (fire && dir == 0) {
				dir = 1;
			}
			if (dir != 0) {
				setOption(itemIndex, options[itemIndex] + dir);
				optionChanged = true;
			}
		} else if (fire) {
			selected = true;
		}
	}

	/** Draws the title and the rows, sliding in from the right, the cursor row highlighted. */
	static void draw(Canvas canvas, Paint paint) {
		int h = rowHeight();
		// Starts one screen width right of centre and slides left: at 30 pixels per frame on a
		// 240-wide screen x goes 360, 330, and so on, reaching 120 at tick 8.
		int x = (Game.screenWidth >> 1) + Math.max(0, Game.screenWidth - tick * speed);
		if (titleId >= 0) {
			paint.setColor(0xFFFFFFFF);
			Game.drawText(canvas, paint, 1, texts[titleId], x, top(-1) + (h >> 1), 9, -1);
		}
		for (int i = 0; i < itemCount; i++) {
			int rowTop = top(i);
			if (i == itemIndex) {
				paint.setColor(0x50FFFFFF);
				canvas.drawRect(0, rowTop, Game.screenWidth, rowTop + h, paint);
			}
			String s = texts[rows[i][options[i]]];
			if (rows[i].length > 1) {
				s = "< " + s + " >";
			}
			paint.setColor(i == itemIndex ? 0xFFFFFF40 : 0xFFFFFFFF);
			Game.drawText(canvas, paint, 1, s, x, rowTop + (h >> 1), 9, -1);
		}
		// The highlight colour carried alpha 0x50, so full alpha is restored for whatever draws
		// next.
		paint.setAlpha(255);
	}
}
