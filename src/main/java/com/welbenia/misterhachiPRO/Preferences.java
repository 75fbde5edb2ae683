/*
 * Loads and saves the game's lasting data in one private SharedPreferences file. The constructor
 * reads every stored key straight into the static fields of GameScreens, SndManager and Game, and
 * save() writes one group of them back. Only slots 0 and 2 exist, so a caller saving progress and
 * the ranking makes two calls.
 */
package com.welbenia.misterhachiPRO;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent progress, settings and ranking (Main.preferences).
 * Slot 0 holds GameScreens.clearedStages, SndManager.enabled and Game.vibrationOn;
 * slot 2 holds the ranking arrays GameScreens.levelScores, levelCharacters and levelLabels,
 * one key per cell (column c, row r: "score.c.r", "state.c.r", "label.c.r").
 */
class Preferences
{
	private final SharedPreferences store;

	/**
	 * Opens the store and loads it. Only the keys present override the defaults the other
	 * classes hold, so a first start keeps them.
	 *
	 * @param context
	 *            Any context of the application.
	 */
	Preferences(Context context)
	{
		store = context.getSharedPreferences("game", Context.MODE_PRIVATE);

		// Each read passes the field's current value as default, so a missing key leaves that
		// value untouched.
		GameScreens.clearedStages = store.getInt("clearedStages", GameScreens.clearedStages);
		SndManager.enabled = store.getBoolean("sound", SndManager.enabled);
		Game.vibrationOn = store.getBoolean("vibration", Game.vibrationOn);

		for(int column = 0; column < GameScreens.levelScores.length; column++)
		{
			for(int row = 0; row < GameScreens.levelScores[column].length; row++)
			{
				// Column 1, row 2 gives the keys score.1.2, state.1.2 and label.1.2.
				String cell = "." + column + "." + row;
				GameScreens.levelScores[column][row] = store.getInt("score" + cell, GameScreens.levelScores[column][row]);
				GameScreens.levelCharacters[column][row] = store.getInt("state" + cell, GameScreens.levelCharacters[column][row]);
				GameScreens.levelLabels[column][row] = store.getString("label" + cell, GameScreens.levelLabels[column][row]);
			}
		}
	}

	/**
	 * Writes one slot. Called on the game thread, so the write goes out with apply().
	 *
	 * @param slot
	 *            0 for progress and settings, 2 for the ranking; other slots hold nothing.
	 */
	void save(int slot)
	{
		SharedPreferences.Editor editor = store.edit();
		switch(slot)
		{
		case 0:
			editor.putInt("clearedStages", GameScreens.clearedStages);
			editor.putBoolean("sound", SndManager.enabled);
			editor.putBoolean("vibration", Game.vibrationOn);
			break;
		case 2:
			for(int column = 0; column < GameScreens.levelScores.length; column++)
			{
				for(int row = 0; row < GameScreens.levelScores[column].length; row++)
				{
					String cell = "." + column + "." + row;
					editor.putInt("score" + cell, GameScreens.levelScores[column][row]);
					editor.putInt("state" + cell, GameScreens.levelCharacters[column][row]);
					editor.putString("label" + cell, GameScreens.levelLabels[column][row]);
				}
			}
			break;
		default:
			// Any other slot returns before apply, so the empty edit is dropped.
			return;
		}
		// All puts of the slot are stored together; apply returns without waiting for the disk.
		editor.apply();
	}
}
