/*
 * Checks that the default display is screen type 1 and that a run draws with its sprites.
 */
package com.welbenia.misterhachiPRO;

import org.junit.Test;

/** The default display, 320x470. */
public class MediumScreenTest extends Harness
{
	@Test
	public void aRunDrawsOnScreenType1()
	{
		assertRunDraws(1, 320);
	}
}
