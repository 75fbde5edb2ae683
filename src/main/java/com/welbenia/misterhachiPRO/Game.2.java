package com.welbenia.misterhachiPRO;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;
import java.util.Random;

class Game extends SurfaceView implements SurfaceHolder.Callback
{
	/** Screen width in pixels. */
	public static final int screenWidth;
	/** Screen height in pixels. */
	public static final int screenHeight;
	public static final int cellSize;
	public static final int layoutWidth;
	public static final int layoutHeight;
	public static final int layoutOffsetX;
	public static final int layoutOffsetY;
	public static final int layoutSpacing;

	public static final float heightScale;

	/** Number of touch move events since the last touch down or up. */
	static int gameState;

	/** Answers whether the view has been initialized or not. */
	static boolean initialized;

	public static GameThread gameThread;
	public static Context context;

	/** Last touch action: 0 down, 1 up, 2 move. */
	static int sceneId;
	/** Vibration is only used when this is set. */
	static boolean musicOn;
	/** Answers whether the vibrator works on this device. */
	static boolean sfxOn;

	static boolean[] keysDown;

	/** Position where the current touch started. */
	static float touchDownX;
	static float touchDownY;
	/** Latest touch position. */
	static float touchDownX2;
	static float touchDownY2;
	/** Set when a touch was taken as a key press; further moves are ignored until release. */
	static boolean paused;

	public static char keyChar;

	/** Pending tap on the right soft key. */
	static boolean flipY;
	/** Pending tap on the left soft key. */
	static boolean flipX;

	/** Number of images. */
	static byte imageCount;

	/** Flags of the images that are currently loaded. */
	static int[] hitCounts;
	/** Flags of the images requested for the next load. */
	static int[] loadFlags;
	/** Number of images requested for the next load. */
	static int loadedCount;

	/** Holds the width and heigth of each image. */
	static short[][] imageSizes;

	static String[] assetDirs;

	/** Decoded image drawables. */
	public static Drawable[] drawables;
	/** Sort key of each image; images with larger keys are loaded first. */
	static int[] drawableIds;
	/** Files which hold the images. */
	static String[] assetNames;

	/** Text sizes of each font, indexed by display mode and font index. */
	static final int[][] fontSizes;

	/** Vertical offset of each font, added when align flag 0x20 is set. */
	static final int[][] paddingTableB;

	static final int softKeyMarginX;
	static final int softKeyMarginY;
	/** Lines of the last wrapped text. */
	static String[] stringTable;

	/** How many particles there are on screen. */
	public static int particleCount;
	/** Slots of the particles; the first particleCount entries are alive. */
	public static final char[] particleIds;
	/** Rotation step of nova particles, advanced on each draw. */
	static int[] particleAge;
	/** Holds the current age of the particle. */
	static int[] particleAge2;
	/** How long the particle will live. */
	static int[] particleLife;
	/** The current X coordinate of the particle, in 8.8 fixed point format. */
	static int[] particleX;
	/** The current Y coordinate of the particle, in 8.8 fixed point format. */
	static int[] particleY;
	/** The speed in X axis. */
	static int[] particleSpeedX;
	/** The speed in Y axis. */
	static int[] particleSpeedY;
	/** The acceleration in X axis. */
	static int[] particleAccelX;
	/** The acceleration in Y axis. */
	static int[] particleAccelY;
	/** The width of the particle. */
	static int[] particleWidth;
	/** The height of the particle. */
	static int[] particleHeight;
	/** Colors of the particle; index 0 is the drawn color. */
	static int[][] particleColors;
	/** The type of each particle: square, line or nova. */
	static byte[] particleFlags;

	/** Sine lookup table with 512 steps per turn, in 16.16 fixed point. */
	public static int[] sineTable;

	public static Random random;

	/** Line count of the last wrapped text. */
	static byte lastResult;

	/** Characters drawn so far by drawWrappedText. */
	static int charCount;

	/** Word widths of the last wrapped text. */
	static short[] frameData;

	/** Particle types. */
	private static final byte P_SQUARE = 0;
	private static final byte P_LINE = 1;
	private static final byte P_NOVA = 2;

	/**
	 * @param canvas
	 *            Canvas.
	 * @param paint
	 *            Paint.
	 * @param fontIndex
	 *            The index of the font.
	 * @param text
	 *            The text to be displayed.
	 * @param x
	 *            The X coordinate that will be used to align the text.
	 * @param y
	 *            The Y coordinate that will be used to align the text.
	 * @param alignFlags
	 *            1 centers horizontally, 2 aligns right, 8 centers
	 *            vertically, 0x20 adds the font's vertical offset.
	 * @param emphLength
	 *            How many characters to draw; -1 or a value past the end
	 *            draws the whole text.
	 */
	static void drawText(Canvas canvas, Paint paint, int fontIndex, String text, int x, int y, int alignFlags, int emphLength)
	{
		paint.setTextSize(fontSizes[Main.displayMode][fontIndex]);

		if( ( alignFlags & 1 ) != 0 )
		{
			x -= paint.measureText( text ) / 2;
		}
		else if( ( alignFlags & 2 ) != 0 )
			x -= paint.measureText( text );

		if( ( alignFlags & 8 ) != 0 )
		{
			// Vertical centering moves the baseline by half the text size minus 2; size 20 moves
			// it down 8.
			y += ( fontSizes[Main.displayMode][fontIndex] >> 1 ) - 2;
		}

		if( ( alignFlags & 0x20 ) != 0 )
		{
			y += paddingTableB[Main.displayMode][fontIndex];
		}

		// An emphLength of 3 draws the first three characters.
		canvas.drawText( text, 0, ( emphLength > text.length() || emphLength == -1 ) ? text.length() : emphLength, x, y, paint );
	}

	/**
	 * @param canvas
	 *            Canvas.
	 * @param paint
	 *            Paint.
	 * @param fontIndex
	 *            The index of the font.
	 * @param text
	 *            The text to be displayed.
	 * @param x
	 *            The X coordinate that will be used to align the text.
	 * @param y
	 *            The Y coordinate that will be used to align the text.
	 * @param alignFlags
	 *            1 centers horizontally, 2 aligns right, 8 centers
	 *            vertically, 0x20 adds the font's vertical offset.
	 * @param emphLength
	 *            How many characters to draw; -1 or a value past the end
	 *            draws the whole text.
	 * @param wOffset
	 *            X offset of the shadow.
	 * @param hOffset
	 *            Y offset of the shadow.
	 * @param color
	 *            Shadow color.
	 */
	static void drawShadowedText( Canvas canvas, Paint paint, int fontIndex, String text, int x, int y, int alignFlags, int emphLength, int wOffset, int hOffset, int color )
	{
		paint.setTextSize(fontSizes[Main.displayMode][fontIndex]);
		paint.setShadowLayer( 1, wOffset, hOffset, color );

		if( ( alignFlags & 1 ) != 0 )
			x -= paint.measureText( text ) / 2;
		else if( ( alignFlags & 2 ) != 0 )
			x -= paint.measureText( text );

		if( ( alignFlags & 8 ) != 0 )
		{
			y += ( fontSizes[Main.displayMode][fontIndex] >> 1 ) - 2;
		}

		if( ( alignFlags & 0x20 ) != 0 )
			y += paddingTableB[Main.displayMode][fontIndex];

		canvas.drawText( text, 0, ( emphLength > text.length() || emphLength == -1 ) ? text.length() : emphLength, x, y, paint );

		// The paint is shared, so the shadow is removed after drawing.
		paint.setShadowLayer( 0, 0, 0, color );
	}

	/**
	 * Draw centered text.
	 * 
	 * @param canvas
	 *            Canvas.
	 * @param paint
	 *            Paint.
	 * @param text
	 *            The text to be displayed.
	 * @param x
	 *            The X coordinate that will be used to align the text.
	 * @param y
	 *            The Y coordinate that will be used to align the text.
	 * @param fontSize
	 *            Font size.
	 */
	static void drawTextCentered(Canvas canvas, Paint paint, String text, int x, int y, float fontSize)
	{
		paint.setTextSize( fontSize );
		canvas.drawText( text, (int) ( x - paint.measureText( text ) / 2 ), (int) ( y + ( (float) fontSize / 2 ) ), paint );
	}
	
	/**
	 * Draws all live particles.
	 * 
	 * @param update
	 *            If <code>false</code> the particles won't be updated (Rendering only).
	 *            Otherwise they are moved and expired ones are removed.
	 */
	static void drawParticles(Canvas canvas, Paint paint, boolean update)
	{
		int i = 0;
		while( i < particleCount )
		{
			char intParticleId = particleIds[i];
			// Positions are 8.8 fixed point in a 240x320 layout. Scaling is done before the shift
			// so the fraction is kept. With x = 120<<8 = 30720 on a 480 pixel wide screen,
			// 30720*480/240 >> 8 = 240.
			int xx = (particleX[intParticleId] * screenWidth / 240 ) >> 8;
			int yy = (particleY[intParticleId] * screenHeight / 320 ) >> 8;

			if(particleFlags[intParticleId] == P_SQUARE)
			{
				int width = (particleWidth[intParticleId] * screenWidth / 240 ) >> 8;
				int height = (particleHeight[intParticleId] * screenHeight / 320 ) >> 8;

				paint.setColor(particleColors[intParticleId][0]);
				canvas.drawRoundRect( new RectF(xx, yy, xx + width, yy + height), width, height, paint);

				if( update )
				{
					// The age is incremented inside the same test, so the particle is removed on
					// the update where its age already exceeds particleLife, and it is still drawn
					// on that frame. A zero speed removes it even when its acceleration is
					// nonzero.
					if( ( particleSpeedX[intParticleId] == 0 && particleSpeedY[intParticleId] == 0 ) || particleAge2[intParticleId]++ > particleLife[intParticleId] )
					{
						// Swap with the last live particle; this slot is checked again.
						char temp = particleIds[i];
						particleIds[i] = particleIds[particleCount - 1];
						particleIds[particleCount - 1] = temp;
						// The dead id stays just past particleCount, so every slot id remains in
						// particleIds exactly once; i is not advanced.
						particleCount--;
						continue;
					}
					particleX[intParticleId] += particleSpeedX[intParticleId];
					particleY[intParticleId] += particleSpeedY[intParticleId];
					particleSpeedX[intParticleId] += particleAccelX[intParticleId];
					particleSpeedY[intParticleId] += particleAccelY[intParticleId];
				}
			}
			else if(particleFlags[intParticleId] == P_LINE)
			{
				int xx2 = ((particleX[intParticleId] + particleSpeedX[intParticleId]) * screenWidth / 240 ) >> 8;
				int yy2 = ((particleY[intParticleId] + particleSpeedY[intParticleId]) * screenHeight / 320 ) >> 8;
				paint.setColor(particleColors[intParticleId][0]);
				canvas.drawLine(xx, yy, xx2, yy2, paint);
				if( update )
				{
					if( ( particleSpeedX[intParticleId] == 0 && particleSpeedY[intParticleId] == 0 ) || particleAge2[intParticleId]++ > particleLife[intParticleId] )
					{
						char temp = particleIds[i];
						particleIds[i] = particleIds[particleCount - 1];
						particleIds[particleCount - 1] = temp;
						particleCount--;
						continue;
					}

					particleX[intParticleId] += particleSpeedX[intParticleId];
					particleY[intParticleId] += particleSpeedY[intParticleId];
					particleSpeedX[intParticleId] += particleAccelX[intParticleId];
					particleSpeedY[intParticleId] += particleAccelY[intParticleId];
				}
			}
			else if(particleFlags[intParticleId] == P_NOVA)
			{
				particleAge[intParticleId]++;

				paint.setColor(particleColors[intParticleId][0]);
				// The nova arm shrinks linearly from particleWidth to zero over the particle's
				// life. For width 32, life 16 and age 8 it is 32 - 32*8/16 = 16. particleLife must
				// not be zero here.
				int currentWidth = (particleWidth[intParticleId] - (particleWidth[intParticleId] * particleAge2[intParticleId]) / particleLife[intParticleId]);
				// Each draw turns the nova by 16 of the 512 sine steps, a 32nd of a turn. Reading
				// the table 127 steps ahead, about a quarter turn, gives the cosine.
				int radial = (particleAge[intParticleId] << 4);
				int Xtemp = -(currentWidth * sineTable[radial % 512]) >> 16;
				int Ytemp = -(currentWidth * sineTable[(radial + 127) % 512]) >> 16;
				// Nova positions are shifted straight to pixels, without the 240x320 scaling
				// applied to squares and lines.
				canvas.drawLine( (particleX[intParticleId] + Xtemp) >> 8, (particleY[intParticleId] + Ytemp) >> 8, (particleX[intParticleId] - Xtemp) >> 8, (particleY[intParticleId]
						- Ytemp) >> 8, paint );

				// The second arm is offset by 128 steps, a quarter turn, so the two lines cross at
				// right angles.
				int radial2 = (particleAge[intParticleId] << 4) + 128;
				int Xtemp2 = -(currentWidth * sineTable[radial2 % 512]) >> 16;
				int Ytemp2 = -(currentWidth * sineTable[(radial2 + 127) % 512]) >> 16;
				canvas.drawLine( (particleX[intParticleId] + Xtemp2) >> 8, (particleY[intParticleId] + Ytemp2) >> 8, (particleX[intParticleId] - Xtemp2) >> 8, (particleY[intParticleId]
						- Ytemp2) >> 8, paint );

				// The diamond joins the midpoints of both arms and is drawn only during the first
				// half of the life.
				if( particleAge2[intParticleId] < ( particleLife[intParticleId] >> 1 ) )
				{
					Path path = new Path();
					path.moveTo( ( particleX[intParticleId] + ( Xtemp >> 1 ) ) >> 8, ( particleY[intParticleId] + ( Ytemp >> 1 ) ) >> 8 );
					path.lineTo( ( particleX[intParticleId] + ( Xtemp2 >> 1 ) ) >> 8, ( particleY[intParticleId] + ( Ytemp2 >> 1 ) ) >> 8 );
					path.lineTo( ( particleX[intParticleId] - ( Xtemp >> 1 ) ) >> 8, ( particleY[intParticleId] - ( Ytemp >> 1 ) ) >> 8 );
					path.lineTo( ( particleX[intParticleId] - ( Xtemp2 >> 1 ) ) >> 8, ( particleY[intParticleId] - ( Ytemp2 >> 1 ) ) >> 8 );

					canvas.drawPath( path, paint );
				}

				if( update )
				{
					if( ( particleSpeedX[intParticleId] == 0 && particleSpeedY[intParticleId] == 0 ) || particleAge2[intParticleId]++ > particleLife[intParticleId] )
					{
						char temp = particleIds[i];
						particleIds[i] = particleIds[particleCount - 1];
						particleIds[particleCount - 1] = temp;
						particleCount--;
						continue;
					}
					particleX[intParticleId] += particleSpeedX[intParticleId];
					particleY[intParticleId] += particleSpeedY[intParticleId];
					particleSpeedX[intParticleId] += particleAccelX[intParticleId];
					particleSpeedY[intParticleId] += particleAccelY[intParticleId];
				}
			}

			i++;
		}
	}

	/**
	 * Draw rotated star.
	 * 
	 * @param canvas
	 *            Canvas.
	 * @param paint
	 *            Paint.
	 * @param xCenter
	 *            X coordinate of the star.
	 * @param yCenter
	 *            Y coordinate of the star.
	 * @param outerR
	 *            Star's outer radius.
	 * @param innerR
	 *            Star's inner radius.
	 * @param rotation
	 *            Rotation, in 1/512 turn units.
	 */
	static void drawStar( Canvas canvas, Paint paint, int xCenter, int yCenter, int outerR, int innerR, int rotation )
	{
		int xItems[] = new int[5];
		int yItems[] = new int[5];
		int xItems2[] = new int[5];
		int yItems2[] = new int[5];

		for( int i = 0; i < 5; i++ )
		{
			// The five points are a fifth of the 512 sine steps apart: 0, 102, 204, 307 and 409.
			int currentPI = ( i << 9 ) / 5;
			xItems[i] = ( -( outerR * sineTable[( ( rotation + currentPI ) ) % 512] ) >> 16 );
			yItems[i] = ( -( outerR * sineTable[( ( rotation + 127 + currentPI ) ) % 512] ) >> 16 );
			// Inner points use the opposite sign, which points them half a turn away from the
			// angle they are computed for.
			xItems2[i] = ( innerR * sineTable[( ( rotation + currentPI ) ) % 512] ) >> 16;
			yItems2[i] = ( innerR * sineTable[( ( rotation + 127 + currentPI ) ) % 512] ) >> 16;
		}

		Path path = new Path();
		path.moveTo( xItems[0] + xCenter, yItems[0] + yCenter );
		// The inner point opposite index 3 lies at 3*72 + 180 = 396 degrees, that is 36 degrees,
		// halfway between outer points 0 and 1. Using (i + 3) % 5 keeps this for every i, so the
		// path alternates outer and inner vertices around the star.
		path.lineTo( xItems2[3] + xCenter, yItems2[3] + yCenter );
		for( int i = 1; i < 5; i++ )
		{
			path.lineTo( xItems[i] + xCenter, yItems[i] + yCenter );
			path.lineTo( xItems2[( i + 1 + 2 ) % 5] + xCenter, yItems2[( i + 1 + 2 ) % 5] + yCenter );
		}
		canvas.drawPath( path, paint );
	}

	/** Draws a triangle. **/
	static void drawTriangle( Canvas canvas, Paint paint, int x1, int y1, int x2, int y2, int x3, int y3 )
	{
		Path path = new Path();
		path.moveTo( x1, y1 );
		path.lineTo( x2, y2 );
		path.lineTo( x3, y3 );
		canvas.drawPath( path, paint );
	}

	/** Get random number */
	static int randomInt( int max )
	{
		// max must be positive; the result is between 0 and max - 1.
		return random.nextInt( max );
	}

	static void drawRoundRectFilled( Canvas canvas, Paint paint, int x, int y, int width, int height, int rx, int ry )
	{
		// x and y are the centre, and width and height are half-extents, so the box is 2*width
		// wide.
		canvas.drawRoundRect( new RectF( x - width, y - height, x + width, y + height ), rx, ry, paint );
	}

	/** Like checkSoftKeyTouch(1), but the touch must also have started on the right soft key. */
	static boolean checkTouchRelease()
	{
		boolean touchEvent = false;

		if( sceneId == 0 || sceneId == 2 )
		{
			// Both the starting and the current position must lie in the bottom right corner.
			if( touchDownX2 > screenWidth - softKeyMarginX && touchDownY2 > screenHeight - softKeyMarginY && touchDownX > screenWidth - softKeyMarginX && touchDownY > screenHeight
					- softKeyMarginY )
			{
				flipY = true;
			}
			else
				flipY = false;
		}
		else if( sceneId == 1 )
		{
			if( flipY )
			{
				flipY = false;
				touchEvent = true;
			}
		}

		return touchEvent;
	}

	/**
	 * Initialiser method for the vibrator.
	 */
	static void initVibrator()
	{
		// A one millisecond vibration serves as the probe.
		try
		{
			// A vibrator that throws is treated as unavailable.
			( (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE ) ).vibrate( 1L );
			Game.sfxOn = true;
		}
		catch( Exception e )
		{
			Game.sfxOn = false;
		}
	}

	static void drawRoundRectStroke( Canvas canvas, Paint paint, int x, int y, int width, int height )
	{
		paint.setStyle( Paint.Style.STROKE );
		// Corner radii equal to the half-extents make the outline an oval. The style is always set
		// back to FILL afterwards.
		canvas.drawRoundRect( new RectF( x - width, y - height, x + width, y + height ), width, height, paint );
		paint.setStyle( Paint.Style.FILL );
	}

	/**
	 * Tracks taps on the soft keys (0 left, 1 right).
	 * 
	 * @return True once when the touch is released on the key.
	 */
	static boolean checkSoftKeyTouch(int key)
	{
		boolean touchEvent = false;

		if(sceneId == 0 || sceneId == 2)
		{
			if(key == 0)
			{
				if(touchDownX2 < softKeyMarginX && touchDownY2 > screenHeight - softKeyMarginY)
				{
					flipX = true;
				}
				else
					flipX = false;
			}
			else if(key == 1)
			{
				if(touchDownX2 > screenWidth - softKeyMarginX && touchDownY2 > screenHeight - softKeyMarginY)
				{
					flipY = true;
				}
				else
					flipY = false;
			}
		}
		else if(sceneId == 1)
		{
			if(key == 0)
			{
				if(flipX)
				{
					flipX = false;
					touchEvent = true;
				}
			}
			else if(key == 1)
			{
				if(flipY)
				{
					flipY = false;
					touchEvent = true;
				}
			}
		}

		return touchEvent;
	}

	/** Returns whether the key is down, and releases it when consumeKey2 is set. */
	static boolean consumeKey( final byte keyKode, boolean consumeKey2 )
	{
		// keyKode must be below 84.
		boolean keyDown2 = keysDown[keyKode];
		if( keyDown2 && consumeKey2 )
		{
			keysDown[keyKode] = false;
		}

		return keyDown2;
	}

	/**
	 * Check if a touch event was inside given area.
	 * 
	 * @param xLow
	 *            X coordinate of top left position.
	 * @param yLow
	 *            Y coordinate of top left position.
	 * @param xHigh
	 *            X coordinate of bottom right position.
	 * @param yHigh
	 *            Y coordinate of bottom right position.
	 * @param keyPress
	 *            Answers whether it is a tap of the finger. To use as a regular
	 *            key press.
	 * @param isMenu
	 *            Accept moves of any length and never take the touch as a
	 *            key press.
	 * @return True if it was inside given area or false otherwise.
	 */
	static boolean isTouchInside(int xLow, int yLow, int xHigh, int yHigh, boolean keyPress, boolean isMenu )
	{
		boolean keyDown2 = false;
		// During a move only the first five move events count, so a slightly wandering tap still
		// hits. Menus accept a drag of any length.
		if( sceneId == 0 || ( ( sceneId == 2 ) && ( gameState < 5 ) ) || ( ( sceneId == 2 ) && ( isMenu ) ) )
		{
			// Points on the edges of the area do not count.
			keyDown2 = ( touchDownX2 > xLow && touchDownX2 < xHigh && touchDownY2 > yLow && touchDownY2 < yHigh );
		}

		if(keyDown2 && keyPress && !isMenu)
		{
			// Setting sceneId to 1 makes later checks see a release until the next down, so one
			// touch gives at most one key press. paused keeps moves from re-arming it until the
			// finger lifts.
			paused = true;
			sceneId = 1;
		}

		return keyDown2;
	}

	/** Can we touch input the game at the moment. */
	static boolean canTouch(boolean areosArabamIci)
	{
		boolean falseReturn = false;

		if(sceneId == 0 || ((sceneId == 2 && areosArabamIci)))
			falseReturn = true;

		return falseReturn;
	}

	/* Purges the touch and tap values. */
	static void clearKeys() {
		flipX = false;
		flipY = false;
		
		for(int index = 0; index < 84; index++)
			keysDown[index] = false;
	}

	/** Vibrates for the given time if the vibrator works and vibration is enabled. */
	static void vibrate2(int duration)
	{
		try
		{
			if(sfxOn && musicOn)
				( (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE ) ).vibrate( duration );
		}
		catch( Exception e )
		{
			// Nothing to do if not supported.
		}
	}

	static void drawWrappedText(Canvas canvas, Paint paint, short[] frameData2, String[] stringArray, int xPos, int yPos, int alignFlags, int fontSize, int heightOffset, int emphFlags,
			int charsToDraw, int shadowColor, boolean reextractText)
	{
		charCount = 0;

		if(reextractText)
		{
			lastResult = wrapText(frameData2, stringArray, alignFlags, fontSize);
		}

		frameData = frameData2;

		// Wrapping runs before this return, so lastResult and frameData are refreshed even when
		// nothing is drawn, and the shadow layer is left unset on this path.
		if(stringTable == null || charsToDraw <= 0)
			return;

		//Now we draw the lines with individual characters.
		paint.setShadowLayer( 1, 1, 1, shadowColor );
		paint.setTextSize(fontSizes[Main.displayMode][fontSize]);
		if( ( emphFlags & 8 ) != 0 )
		{
			yPos += ( fontSizes[Main.displayMode][fontSize] >> 1 ) - 2;
		}

		if( ( emphFlags & 0x20 ) != 0 )
		{
			yPos += paddingTableB[Main.displayMode][fontSize];
		}

		for( int i = 0; i < stringTable.length; i++ )
		{
			if( stringTable[i] == null )
				break;

			if( ( charCount - charsToDraw ) > 0 )
				break;

			// Each line adds one fewer than its length.
			charCount += stringTable[i].length() - 1;
			int xPosTemp = xPos;

			if( ( emphFlags & 1 ) != 0 )
			{
				xPosTemp -= paint.measureText( stringTable[i] ) / 2;
			}
			else if( ( emphFlags & 2 ) != 0 )
				xPosTemp -= paint.measureText( stringTable[i] );

			if( charsToDraw >= charCount )
			{
				// Lines are drawn one pixel right of and below the aligned position.
				canvas.drawText( stringTable[i], 0, stringTable[i].length(), xPosTemp + 1, yPos + 1, paint );

				yPos += heightOffset;
			}
			else
			{
				// Only part of this line fits. The characters counted before it are charCount -
				// (length - 1). For lines "Hello " and "world" with charsToDraw 7: after the first
				// line charCount is 5, after the second it is 9, and 7 - (9 - 4) = 2 draws "wo".
				canvas.drawText( stringTable[i], 0, charsToDraw - ( charCount - ( stringTable[i].length() - 1 ) ), xPosTemp + 1, yPos + 1, paint );
				break;
			}
		}
		paint.setShadowLayer( 0, 0, 0, shadowColor );
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Only loss of focus is forwarded.
		if( !hasFocus && gameThread != null )
			GameThread.onFocusLost();
	}

	/** Image decode helper. Opens the image asset, decodes it into a
	 * bitmap drawable and records its size.
	 * @param imageId The image index. */
	private static Drawable loadBitmap(int imageId)
	{
		BitmapDrawable attVal = null;
		try
		{
			BitmapFactory.Options textFactoryOptions = new BitmapFactory.Options();
			// inScaled false decodes at the file's own pixel size, without density scaling. The
			// size variant comes from the asset folder chosen by the display mode.
			textFactoryOptions.inScaled = false;

			InputStream ins = context.getAssets().open( assetDirs[Main.displayMode] + assetNames[imageId] );
			Bitmap bitmap = BitmapFactory.decodeStream( ins, null, textFactoryOptions );
			attVal = new BitmapDrawable( bitmap );
			imageSizes[imageId][0] = (short) bitmap.getWidth();
			imageSizes[imageId][1] = (short) bitmap.getHeight();

			ins.close();
			System.gc();
		}
		catch( Exception e )
		{
			System.gc();
			Runtime.getRuntime().gc();
		}
		return attVal;
	}

	@Override
	public boolean onKeyDown(int physicsKeyPressed, KeyEvent event)
	{
		boolean acceptKeyPress = true;

		if(event != null)
		{
			// getUnicodeChar gives 0 for keys that produce no character.
			keyChar = ( "" + (char) event.getUnicodeChar() ).charAt( 0 );
		}

		// Menu and volume keys return false so the system handles them.
		if(physicsKeyPressed == KeyEvent.KEYCODE_MENU || physicsKeyPressed == KeyEvent.KEYCODE_VOLUME_DOWN ||
			physicsKeyPressed == KeyEvent.KEYCODE_VOLUME_UP)
		{
			return false;
		}
		else if(physicsKeyPressed < 84)
		{
			keysDown[physicsKeyPressed] = true;
		}
		else
			acceptKeyPress = false;

		return acceptKeyPress;
	}

	@Override
	public boolean onKeyUp(int physicsKeyPressed, KeyEvent event)
	{
		boolean acceptKeyPress = false;

		if(physicsKeyPressed == KeyEvent.KEYCODE_MENU)
			return false;

		if(physicsKeyPressed < 84)
		{
			keysDown[physicsKeyPressed] = false;
			acceptKeyPress = true;
		}

		return acceptKeyPress;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean acceptTouch = true;
		int keyEvent = event.getAction();

		if(keyEvent == MotionEvent.ACTION_DOWN)
		{
			if(!paused)
			{
				// Raw screen coordinates are converted to game coordinates by Main's scale
				// factors.
				touchDownX2 = event.getRawX() * Main.touchScaleX;
				touchDownY2 = event.getRawY() * Main.touchScaleY;

				touchDownX = touchDownX2;
				touchDownY = touchDownY2;

				// Storing the action as sceneId relies on ACTION_DOWN, ACTION_UP and ACTION_MOVE
				// being 0, 1 and 2.
				sceneId = keyEvent;
				gameState = 0;
			}
		}
		else if(keyEvent == MotionEvent.ACTION_MOVE)
		{
			if(!paused)
			{
				touchDownX2 = event.getRawX() * Main.touchScaleX;
				touchDownY2 = event.getRawY() * Main.touchScaleY;

				sceneId = keyEvent;
				gameState++;
			}
		}
		else if(keyEvent == MotionEvent.ACTION_UP)
		{
			// A release always clears paused, so the next down is tracked again.
			paused = false;

			touchDownX2 = event.getRawX() * Main.touchScaleX;
			touchDownY2 = event.getRawY() * Main.touchScaleY;

			sceneId = keyEvent;
			gameState = 0;
		}
		else
		{
			acceptTouch = false;
		}
		return acceptTouch;
	}

	/** Clears the image request flags. */
	public static void resetLoadFlags()
	{
		for(int index = 0; index < loadFlags.length; index++)
		{
			loadFlags[index] = 0;
		}
		loadedCount = 0;
	}

	/** Clears the image array. */
	public static void clearImages()
	{
		for(int index = 0;index < drawables.length; index++)
		{
			drawables[index] = null;
		}
	}

	/** Unloads images that are no longer requested and loads the newly
	 * requested ones, those with larger sort keys first. */
	public static void flushImages()
	{
		Logger.log("LoadGfx(): INIT FLUSH PHASE");

		byte k = 0;
		byte j = 0;
		// loadFlags and hitCounts are bitsets of 32 images per int; image 37 is bit 5 of word 1.
		for(int index = 0; index < imageCount; index++)
		{
			int mask = 1 << j;
			// Only images that are loaded and no longer requested are dropped. Images still
			// requested keep their drawable. The collection below runs before any new bitmap is
			// decoded.
			if((loadFlags[k] & mask) == 0 && (mask & hitCounts[k]) != 0)
			{
				drawables[index] = null;
			}

			j++;
			if(j >= 32)
			{
				k++;
				j = 0;
			}
		}

		System.gc();

		// loadedCount sizes these arrays, so it must equal the number of set bits in loadFlags;
		// markLoaded keeps this by counting only newly set bits.
		int imageIds[] = new int[loadedCount];
		int loadOrder[] = new int[loadedCount];
		int count = 0;
		k = 0;
		j = 0;
		for(int index = 0; index < imageCount; index++)
		{
			if(((1 << j) & loadFlags[k]) != 0)
			{
				imageIds[count] = index;
				loadOrder[count] = drawableIds[index];
				count++;
			}

			j++;
			if(j >= 32)
			{
				k++;
				j = 0;
			}
		}

		// Bubble sort by descending sort key. The strict comparison keeps equal keys in index
		// order.
		for(int k2 = 0 ; k2 < loadedCount - 1; k2++)
			for(int j2 = loadedCount - 2; j2 >= k2; j2--)
		{
			if(loadOrder[j2] < loadOrder[j2+1])
			{
				int temp = loadOrder[j2];
				loadOrder[j2] = loadOrder[j2+1];
				loadOrder[j2+1] = temp;

				temp = imageIds[j2];
				imageIds[j2] = imageIds[j2+1];
				imageIds[j2+1] = temp;
			}
		}
		
		for(int index = 0; index < loadedCount; index++)
		{
			int mask = 1 << imageIds[index] % 32;
			byte word = (byte) (imageIds[index] / 32);

			// Images already in the loaded set are not decoded again.
			if((loadFlags[word] & mask) != 0 && (mask & hitCounts[word]) == 0)
			{
				drawables[imageIds[index]] = loadBitmap(imageIds[index]);
			}
		}

		// The request becomes the loaded set, and the request flags are cleared for the next
		// round.
		for(int i = 0; i < hitCounts.length; i++)
		{
			hitCounts[i] = loadFlags[i];
			loadFlags[i] = 0;
		}

		System.gc();
	}

	static void resetParticles()
	{
		particleCount = 0;
	}

	/**
	 * Initialiser method for image handling arrays.
	 */
	static void initArrays()
	{
		try
		{
			// imageCount is assigned inside this expression. If assetNames is null, the exception
			// is swallowed and the arrays below use the previous count.
			drawableIds = new int[imageCount = (byte) assetNames.length];
		}
		catch( Exception e )
		{

		}

		imageSizes = new short[imageCount][2];
		drawables = new Drawable[imageCount];
	}

	/**
	 * Marks an image as needed for the next flushImages() call.
	 * 
	 * @param id
	 *            The image index, or -1 for none.
	 */
	public static void markLoaded(int id)
	{
		// Duplicate requests and -1 are ignored. Id 37 sets bit 5 of word 1.
		if(id != -1 && (loadFlags[id >> 5] & ( 1 << (id & 0x1F))) == 0)
		{
			loadFlags[id >> 5] |= 1 << (id & 0x1F);
			loadedCount++;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	/**
	 * Starts the game thread.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		initialized = true;
		// A Java thread can be started only once. A terminated thread is replaced through Main,
		// and a running one is left alone.
		Thread.State gameThreadState = gameThread.getState();

		if(gameThreadState == Thread.State.TERMINATED)
		{
			Main.current.restartThread();
		}
		else if(gameThreadState != Thread.State.RUNNABLE)
		{
			gameThread.start();
		}
	}

	/**
	 * Stops the game thread
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		initialized = false;
		boolean retry = true;
		// join is retried after interrupts and blocks until gameThread returns. initialized is
		// already false at this point.
		while(retry)
		{
			try
			{
				gameThread.join();
				retry = false;
			}
			catch(InterruptedException e)
			{
			}
		}
	}

}
