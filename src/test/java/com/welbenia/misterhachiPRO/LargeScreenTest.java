/*
 * Runs the screen-type check on a 480 by 800 display, the largest type.
 */
package com.welbenia.misterhachiPRO;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w480dp-h800dp")
public class LargeScreenTest extends Harness
{
	@Test
	public void aRunDrawsOnScreenType2()
	{
		assertRunDraws(2, 480);
	}
}
