/*
 * Sends debug lines to the Android system log under one fixed tag.
 */
package com.welbenia.misterhachiPRO;

/**
 * Debug log. This class shadows android.util.Log, so that one is written out in full.
 */
final class Log
{
	private Log()
	{
	}

	/**
	 * Writes a debug line to the system log.
	 *
	 * @param message
	 *            The text to log.
	 */
	static void print(String message)
	{
		android.util.Log.d("misterhachi", message);
	}
}
