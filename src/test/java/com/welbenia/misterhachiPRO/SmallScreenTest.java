/*
 * Runs the screen-type check on a 240 by 320 display, the smallest type.
 */
package com.welbenia.misterhachiPRO;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w240dp-h320dp")
public class SmallScreenTest extends Harness
{
	@Test
	public void aRunDrawsOnScreenType0()
	{
		assertRunDraws(0, 240);
	}
}
