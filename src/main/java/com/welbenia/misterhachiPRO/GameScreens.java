/*
 * Runs the three screens outside a run and holds the choices, progress and ranking a run reads and
 * writes. Main.setState calls enterState on each change to 4, 11 or 15, which restarts the fade
 * and prepares that screen. GameThread.frame then calls updateFrame and drawScreen once each per
 * frame. The selection screen drives MenuPanel: openMenu builds the rows from the current choices,
 * and updateFrame copies each changed option back into selectedMode, selectedStage or
 * selectedCharacter. Starting the last row enters state 20, the ranking returns to 11 and the
 * ending leads to the ranking.
 */
package com.welbenia.misterhachiPRO;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * The screens outside a run: 11 the selection screen (also the boot state), 4 the ranking shown
 * after every run, 15 the ending. It also holds what a run reads: the choices, the progress and
 * the ranking. Its static init reads Main.texts and Game, never BackdropPainter, whose finals read
 * textRowOffset.
 *
 * Text ids of its own: 36-38 character names, 39-41 weapon names, 42 start, 43 ranking title,
 * 44-45 ending, 46 selection title, 47-49 row captions.
 */
final class GameScreens {
	/** The selected character, 0..2. The run reads it every frame. */
	static int selectedCharacter;
	/** The stage chosen for stage select (mode 1), 0..2. */
	static int selectedStage;
	/** 0 normal, 1 stage select, 2 boss rush. */
	static int selectedMode;
	/** Highest cleared stage index + 1. Stage select offers stages 0..min(clearedStages, 2). */
	static int clearedStages;
	/** Lives 99 when set. Nothing sets it. */
	static boolean unlimitedLives;
	/** Debug keys in play when set. Nothing sets it. */
	static boolean cheatUnlocked;

	/** Half the height of a one-line band in font 1. */
	static final int textRowOffset = (Game.fontSizes[Main.screenType][1] >> 1) + 2;
	/** Height of the warning bands. */
	static int bandHeight = textRowOffset << 1;
	/** Shadow colour under white text. */
	static int shadowColor = 0xFF000030;
	/** Slide-in speed of the menus, pixels per frame. */
	static int slideSpeed = Math.max(1, Game.screenWidth >> 3);
	/** Menus stay above this line (the top of the soft-key bar). */
	static int lowerBarTop = Game.screenHeight - Game.eighthHeight - Game.sixteenthHeight;

	/** Character names. */
	static String[] characterNames = { Main.texts[36], Main.texts[37], Main.texts[38] };
	/** Character names padded with spaces to one length, the ranking labels. */
	static String[] paddedCharacterNames = new String[3];
	/** Text id of each character's weapon name. */
	static int[] weaponTextIds = { 39, 40, 41 };

	/** Ranking, [column][row], best first. Columns: 0 normal, 1..3 stage select per stage, 4 boss rush. */
	static int[][] levelScores = new int[5][3];
	/** Character of each ranking entry. */
	static int[][] levelCharacters = new int[5][3];
	/** Label of each ranking entry. */
	static String[][] levelLabels = new String[5][3];

	/** Backdrop colour per style: 0 selection, 1 pause, 2 ranking, 3 ending. */
	static final int[] backdropColors = { 0xFF102040, 0xFF181828, 0xFF103020, 0xFF301030 };

	/** Ranking column shown in state 4, and the row to highlight (-1 none). */
	private static int rankColumn;
	private static int rankRow;
	/** Score shown in the ending. */
	private static int endScore;
	/** A touch went down in this state; its release counts as confirm. */
	private static boolean touchArmed;

	static {
		// Pads every name to the longest so the ranking labels line up; with names of lengths 4, 6
		// and 5, all three become 6 characters long.
		int width = 0;
		for (int i = 0; i < 3; i++) {
			width = Math.max(width, characterNames[i].length());
		}
		for (int i = 0; i < 3; i++) {
			StringBuilder label = new StringBuilder(characterNames[i]);
			while (label.length() < width) {
				label.append(' ');
			}
			paddedCharacterNames[i] = label.toString();
		}
		// Default ranking in every column: row 0 scores 30000, row 1 20000, row 2 10000, each
		// credited to the character of the same index. Preferences later overrides any cell it
		// finds stored.
		for (int column = 0; column < 5; column++) {
			for (int row = 0; row < 3; row++) {
				levelScores[column][row] = (3 - row) * 10000;
				levelCharacters[column][row] = row;
				levelLabels[column][row] = paddedCharacterNames[row];
			}
		}
	}

	/** Enter code of states 4, 11 and 15 (Main.setState calls it). */
	static void enterState() {
		// A run may end with the veil down; fade the new screen in.
		Game.fadingOut = false;
		Game.fadeOutDone = false;
		Game.fadingIn = true;
		// Every screen here puts the view back in mode 0; only starting a run from the selection
		// switches it to mode 1.
		Main.gameView.setMode(0);
		// A release arriving on the first frame of the new state only disarms, so a touch that
		// ended the previous screen cannot confirm this one too.
		touchArmed = false;
		switch (Main.state) {
		case 11:
			// Clamps the remembered stage to what is unlocked: with clearedStages 1 and
			// selectedStage 2 it becomes 1, matching the stage row openMenu builds.
			selectedStage = Math.min(selectedStage, Math.min(clearedStages, 2));
			openMenu(false);
			break;
		case 4:
			SndManager.stopAll();
			// The column the run wrote; BackdropPainter is read only after a run (15 or 20..27).
			rankColumn = selectedMode == 0 ? 0 : selectedMode == 2 ? 4 : selectedStage + 1;
			rankRow = -1;
			// A run that inserted an entry names its own column and row, and that row is
			// highlighted; prevState 15 or above means the ranking follows the ending or a run.
			if (Main.prevState >= 15 && BackdropPainter.insertMode) {
				rankColumn = BackdropPainter.rankColumn;
				rankRow = BackdropPainter.insertRow;
			}
			break;
		case 15:
			SndManager.stopAll();
			// Only a run state before the ending supplies a score; otherwise the ending shows 0.
			endScore = Main.prevState >= 20 ? BackdropPainter.score : 0;
			break;
		}
	}

	/**
	 * Builds the selection list from the current choices: mode, stage (mode 1 only), character,
	 * start. keepSlide keeps the slide-in where it is when the list is rebuilt in place.
	 */
	private static void openMenu(boolean keepSlide) {
		// Saved before MenuPanel.open resets tick to 0, so a rebuild can restore the slide
		// position.
		int tick = MenuPanel.tick;
		byte[] modes = { 63, 64, 66 };
		byte[] names = { 36, 37, 38 };
		// One stage text per unlocked stage, ids from 54 upward: clearedStages 0 gives one entry,
		// 5 gives three.
		byte[] stages = new byte[Math.min(clearedStages, 2) + 1];
		for (int i = 0; i < stages.length; i++) {
			stages[i] = (byte) (54 + i);
		}
		// Mode 1 gets four rows (mode, stage, character, start), the others three; the character
		// row is always second to last and start always last, which updateFrame and drawScreen
		// rely on.
		byte[][] rows = selectedMode == 1 ? new byte[][] { modes, stages, names, { 42 } } : new byte[][] { modes, names, { 42 } };
		MenuPanel.open(Main.texts, rows, (byte) 46, slideSpeed, Game.halfHeight, rows.length, lowerBarTop);
		MenuPanel.mainMenu = true;
		// setOption wraps each value into its row's length, so a stored choice can never index
		// past the row.
		MenuPanel.setOption(0, selectedMode);
		if (selectedMode == 1) {
			MenuPanel.setOption(1, selectedStage);
		}
		MenuPanel.setOption(rows.length - 2, selectedCharacter);
		if (keepSlide) {
			MenuPanel.tick = tick;
		}
	}

	/** Shared per-frame work, also called first in every in-game frame: shows pressed soft keys. */
	static void updateShared() {
		// The lit flags follow this frame's taps, so a soft key shows lit only on frames it is
		// tapped.
		Game.leftSoftKeyLit = Game.leftSoftKeyTapped;
		Game.rightSoftKeyLit = Game.rightSoftKeyTapped;
	}

	private static boolean back() {
		// Consumes the Back key; a touch on soft key 1 counts the same.
		return Game.consumeKey((byte) KeyEvent.KEYCODE_BACK, true) || Game.checkSoftKeyTouch(1);
	}

	/** Confirm keys, or a touch released anywhere (one that went down in this state). */
	private static boolean confirm() {
		// Any frame whose touchAction is not 1 arms the flag; a later frame with touchAction 1
		// disarms it and counts as one tap.
		boolean tap = false;
		if (Game.touchAction != 1) {
			touchArmed = true;
		} else if (touchArmed) {
			touchArmed = false;
			tap = true;
		}
		// confirmKey runs first on every call, so the confirm keys are consumed whether or not a
		// tap happened.
		return MenuPanel.confirmKey() || tap;
	}

	static void updateFrame() {
		updateShared();
		switch (Main.state) {
		case 11:
			if (back()) {
				// finish has to run on the UI thread, and this code runs on the game thread.
				final Main main = Main.current;
				main.runOnUiThread(main::finish);
				break;
			}
			MenuPanel.updateMenu();
			// Start is always the last row; confirming it switches the view to mode 1 and enters
			// state 20.
			if (MenuPanel.selected && MenuPanel.itemIndex == MenuPanel.itemCount - 1) {
				Main.gameView.setMode(1);
				Main.setState(20);
			} else if (MenuPanel.optionChanged) {
				// Option indices equal row indices, so this is the value of the row under the
				// cursor.
				int value = MenuPanel.options[MenuPanel.itemIndex];
				if (MenuPanel.itemIndex == 0) {
					selectedMode = value;
					// Rebuilding adds or removes the stage row; keepSlide stops the list from
					// sliding in again, and the cursor returns to row 0, the mode row.
					openMenu(true);
				} else if (MenuPanel.itemIndex == MenuPanel.itemCount - 2) {
					selectedCharacter = value;
				} else {
					// Only mode 1 has a row between mode and character, so any other option row is
					// the stage.
					selectedStage = value;
				}
			}
			break;
		case 4:
			// back() runs first and short-circuits, so on a Back frame confirm() is skipped and
			// its touch flag stays as it was.
			if (back() || confirm()) {
				Main.setState(11);
			}
			break;
		case 15:
			if (back() || confirm()) {
				// The ending always leads on to the ranking.
				Main.setState(4);
			}
			break;
		}
	}

	/** Covers the whole screen with the style's colour. */
	static void drawBackdrop(Canvas canvas, Paint paint, int style) {
		// style & 3 keeps the index inside the four colours; style 5 would draw colour 1.
		canvas.drawColor(backdropColors[style & 3]);
	}

	static void drawScreen(Canvas canvas, Paint paint) {
		// All three screens space their lines by the menu row height.
		int h = MenuPanel.rowHeight();
		switch (Main.state) {
		case 11:
			drawBackdrop(canvas, paint, 0);
			MenuPanel.draw(canvas, paint);
			// Captions at the left of the option rows.
			paint.setColor(0xFFC0C0C0);
			// Captions 47, 48 and 49 sit beside the mode, stage and character rows, centred on
			// each row; the stage caption appears only in mode 1, matching the rows openMenu
			// built.
			Game.drawText(canvas, paint, 0, Main.texts[47], Game.twentyFourthWidth, MenuPanel.top(0) + (h >> 1), 8, -1);
			if (selectedMode == 1) {
				Game.drawText(canvas, paint, 0, Main.texts[48], Game.twentyFourthWidth, MenuPanel.top(1) + (h >> 1), 8, -1);
			}
			Game.drawText(canvas, paint, 0, Main.texts[49], Game.twentyFourthWidth, MenuPanel.top(MenuPanel.itemCount - 2) + (h >> 1), 8, -1);
			break;
		case 4:
			drawBackdrop(canvas, paint, 2);
			paint.setColor(0xFFFFFFFF);
			Game.drawShadowedText(canvas, paint, 2, Main.texts[43], Game.halfWidth, Game.quarterHeight, 9, -1, 2, 2, shadowColor);
			// The mode caption reuses the mode row's texts: column 0 the first, column 4 the
			// third, the stage columns the second.
			Game.drawText(canvas, paint, 1, Main.texts[rankColumn == 0 ? 63 : rankColumn == 4 ? 66 : 64], Game.halfWidth, Game.quarterHeight + 2 * h, 9, -1);
			if (rankColumn >= 1 && rankColumn <= 3) {
				// Stage columns add text 53 followed by the column number, which is the stage
				// index + 1.
				Game.drawText(canvas, paint, 1, Main.texts[53] + rankColumn, Game.halfWidth, Game.quarterHeight + 3 * h, 9, -1);
			}
			for (int i = 0; i < 3; i++) {
				// Entries are 1.5 row heights apart from mid-screen down; with h 24 they sit at
				// halfHeight, +36 and +72.
				int y = Game.halfHeight + i * h * 3 / 2;
				// Only the row a run just inserted is highlighted; rankRow -1 matches none.
				paint.setColor(i == rankRow ? 0xFFFFFF40 : 0xFFFFFFFF);
				Game.drawText(canvas, paint, 1, (i + 1) + ". " + levelLabels[rankColumn][i], Game.sixteenthWidth, y, 8, -1);
				// The score is drawn at the right margin opposite its label.
				Game.drawText(canvas, paint, 1, String.valueOf(levelScores[rankColumn][i]), Game.screenWidth - Game.sixteenthWidth, y, 10, -1);
			}
			break;
		case 15:
			drawBackdrop(canvas, paint, 3);
			paint.setColor(0xFFFFFFFF);
			Game.drawShadowedText(canvas, paint, 2, Main.texts[44], Game.halfWidth, Game.quarterHeight, 9, -1, 2, 2, shadowColor);
			Game.drawText(canvas, paint, 1, Main.texts[45], Game.halfWidth, Game.quarterHeight + 2 * h, 9, -1);
			Game.drawText(canvas, paint, 1, Main.texts[27], Game.halfWidth, Game.halfHeight, 9, -1);
			Game.drawText(canvas, paint, 2, String.valueOf(endScore), Game.halfWidth, Game.halfHeight + 2 * h, 9, -1);
			break;
		}
	}
}
