package com.welbenia.misterhachiPRO;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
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

class Game extends SurfaceView
 implements SurfaceHolder.Callback
{
	public static Paint paint;
	public static Random random;
	static short[] SPR_DATA; //Copia de trabajo de los datos del sprite que se está dibujando
	/** Line count of the last wrapped text. */
	static byte lineCount; //Número de líneas generadas por wrapText
	static int[] curveX;
	static int[] curveY;
	static int[] curveDX;
	static int[] curveDY;
	static int CURVE_SEGMENTS;
	static boolean leftSoftKeyLit;
	static boolean rightSoftKeyLit;
	/** Holds the width and heigth of each image. */
	static short[][] imageSizes;
	/** Decoded image drawables. */
	public static Drawable[] drawables;
	static int drawX;
	static int clipX;
	static int drawY;
	static int clipY;
	static boolean fadingIn;
	static boolean fadingOut;
	static boolean fadeOutDone;
	public static GameThread gameThread;
	/** Screen width in pixels. */
	public static final int screenWidth; //Anchura de la pantalla en pixels.
	public static final int heightWidthNumerator;
	public static final int heightWidthDenominator;
	/** Screen height in pixels. */
	public static final int screenHeight; //Altura de la pantalla en pixels.
	public static final float heightWidth;
	/** Sine lookup table with 512 steps per turn, in 16.16 fixed point. */
	public static int[] sineTable; //Tabla de senos de 512 entradas en punto fijo
	static short[][][] spriteTables;
	/** Text sizes of each font, indexed by screen type and font index. */
	static final int[][] fontSizes;
	static float flipScaleX;
	static float flipScaleY;
	/** Lines of the last wrapped text. */
	static String[] wrappedLines;
	static final int jitter;
	/** How many particles there are on screen. */
	public static int particleCount;
	/** Slots of the particles; the first particleCount entries are alive. */
	public static final char[] particleIds;
	/** Rotation step of nova particles, advanced on each draw. */
	static int[] particleSpin;
	/** Holds the current age of the particle. */
	static int[] particleAge;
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
	static byte[] particleTypes;

	public Game(Context context) {
		super(context);
		// The parameter hides the static field, so the field is set through the class name.
		Game.context = context;
		SurfaceHolder holder = getHolder();
        holder.addCallback(this);
		// gameThread is static, so the last Game created owns it.
		gameThread = new GameThread(this, holder, context);
		setFocusable(true);
	}

	//Parte los textos indicados en líneas que no superen maxWidth y las guarda en wrappedLines
	static byte wrapText(short[] textIds, String[] text, int maxWidth, int fontIndex) {
		for (int i = 0; i < wrappedLines.length; i++) wrappedLines[i] = null; //A las cadenas que no contienen texto se les pondrá NULL
		int lineNumber = 0;
		int currWidth = 0;
		int textIndex = 0, breakPos = 0, startBreakLn = 0, charPos = 0;
		while (textIndex < textIds.length) {
			String str = text[textIds[textIndex]];
			while (charPos < str.length()) {
				//En el idioma 2 los caracteres fuera de Latin-1 también pueden romper línea
				boolean isNonLatin1 = Main.language == 2 && str.charAt(charPos) > '\u00ff';
				// A break point is recorded only while the line still fits. The last break found
				// before the width overflows becomes the cut.
				if ((str.charAt(charPos) == ' ' || str.charAt(charPos) == '/' || isNonLatin1 || charPos + 1 == str.length()) && currWidth < maxWidth) {
					breakPos = charPos + 1; //Posible punto de ruptura de la línea
				}
				if ((str.charAt(charPos) == ' ' || str.charAt(charPos) == '/') && currWidth >= maxWidth || isNonLatin1 && currWidth >= maxWidth || charPos + 1 == str.length()) {
					wrappedLines[lineNumber] = str.substring(startBreakLn, breakPos); //Almacena la línea de frase
					currWidth = 0;
					// The characters already read past the cut start the next line, so their width
					// is carried over.
					for (int j = breakPos; j < charPos; j++)
						currWidth += measureTextWidth(fontIndex, str.substring(j, j + 1));
					lineNumber = (byte) (lineNumber + 1);
					startBreakLn = breakPos;
					breakPos = charPos + 1;
				}
				if (charPos < str.length())
					currWidth += measureTextWidth(fontIndex, str.substring(charPos, charPos + 1)); //Actualiza la anchura actual
				charPos++;
				if (charPos >= str.length() && startBreakLn < charPos) {
					wrappedLines[lineNumber] = str.substring(startBreakLn, charPos);
					lineNumber = (byte) (lineNumber + 1);
				}
			}
			textIndex++;
			charPos = 0;
			startBreakLn = 0;
			breakPos = 0;
			currWidth = 0;
		}
		lineCount = (byte) lineNumber;
		return (byte) lineNumber;
	}
	static int randomRange(int min, int max) { 
        // Returns a value from min up to max-1. It throws when max <= min, which is why jitter and
        // jitterStep must be positive. randomRange(-1, 2) returns -1, 0 or 1.
        return random.nextInt(max-min) + min;
	}
	//Interpola cada canal ARGB entre start y end; percent va de 0 a 256
	static int blendColor(int start, int end, int percent) {
	    int b1,
	    g1,
	    r1,
	    a1,
	    b2,
	    g2,
	    r2,
	    a2,
	    b,
	    g,
	    r,
	    a;
	    b1 = (start) & 0xFF;
	    g1 = (start >> 8) & 0xFF;
	    r1 = (start >> 16) & 0xFF;
	    a1 = (start >> 24) &0xFF;
	    b2 = (end) & 0xFF;
	    g2 = (end >> 8) & 0xFF;
	    r2 = (end >> 16) & 0xFF;
	    a2 = (end >> 24) &0xFF;
	    // The arithmetic shift still works for falling channels. With b1 = 200, b2 = 0 and percent
	    // 128, (-200*128)>>8 gives -100, so b ends at 100. At percent 256 the result equals end.
	    b = ((b2-b1) * percent >> 8)+b1;
	    g = ((g2-g1) * percent >> 8)+g1;
	    r = ((r2-r1) * percent >> 8)+r1;
	    a = ((a2-a1) * percent >> 8)+a1;
	    return b | (g << 8) | (r << 16) | (a << 24);
	}
	static int measureTextWidth(int fontIndex, String text){
		// This changes the text size of the shared paint as a side effect.
		Game.paint.setTextSize(fontSizes[Main.screenType][fontIndex]);
		return (int)Game.paint.measureText(text);
	}
	public static GameThread getThread() {
        return gameThread;
    }
	static void initCurve(int startX, int startY, int endX, int endY, int segments) {
        CURVE_SEGMENTS = segments;
        curveX = new int[segments + 1];
        curveY = new int[segments + 1];
        curveDX = new int[segments + 1];
        curveDY = new int[segments + 1];

        for (int i = 1; i < segments + 1; i++) {
            // The step is divided before it is multiplied. With a 100 px span and 3 segments, the
            // points land near 33 and 66. (-jitter)>>1 with jitter 5 gives -3, so the offset
            // ranges from -3 to 1. Both endpoints are overwritten below with exact, unjittered
            // values.
            curveX[i] = (endX - startX) / segments * i + startX + randomRange(-jitter >> 1, jitter >> 1);
            curveY[i] = (endY - startY) / segments * i + startY + randomRange(-jitter >> 1, jitter >> 1);
            curveDX[i] = randomRange(-1, 2);
            curveDY[i] = randomRange(-1, 2);
        }
        curveX[0] = startX;
        curveY[0] = startY;
        curveX[segments] = endX;
        curveY[segments] = endY;
    }
	static void spawnParticle(int startX, int startY, int speedX, int speedY, int accelX, int accelY, int width, int height, byte maxAge, int color, byte flags){
		// At most 99 particles are kept. Later spawns are dropped silently. maxAge is a byte, so
		// lifetimes top out at 127.
		if(particleCount + 1 < 100){
			// particleIds maps the next free position to the array slot to fill.
			int index = particleIds[particleCount];
			particleAge[index] = 0;
			particleLife[index] = maxAge;
			// Each particle starts at a random phase from 0 to 127.
			particleSpin[index] = randomRange(0, 128);
			particleX[index] = startX;
			particleY[index] = startY;
			particleSpeedX[index] = speedX;
			particleSpeedY[index] = speedY;
			particleAccelX[index] = accelX;
			particleAccelY[index] = accelY;
			particleWidth[index] = width;
			particleHeight[index] = height;
			particleColors[index][0] = color;
			particleColors[index][1] = -1;
			particleTypes[index] = flags;
			particleCount++;
		}
	}
	/**
	 * Each sprite is inset 2 px from a bottom corner. When a side is flipped, the sprite id 5
	 * entries earlier is drawn instead. Nothing is drawn while fadingIn, fadingOut or fadeOutDone
	 * is set.
	 */
	static void drawSpritePair(Canvas canvas, int leftSprite, int rightSprite, int alpha){
		if(!fadingIn && !fadingOut && !fadeOutDone){
			if(leftSprite != -1) Game.drawSprite(canvas, leftSprite - (leftSoftKeyLit ? 5 : 0), 2, Game.screenHeight - 2, 1, 1, alpha, 0);
			if(rightSprite != -1) Game.drawSprite(canvas, rightSprite - (rightSoftKeyLit ? 5 : 0), Game.screenWidth - 2, Game.screenHeight - 2, 1, 1, alpha, 0);
		}
	}
	//Esta función usa el formato de dibujado de sprites por clipping avanzado.
	//En startDrawX, startDrawY se especifica el pivote del sprite.
	//drawFlags: bit 1 espejo horizontal, bit 2 espejo vertical.
	static void drawSprite(Canvas canvas, int sprite, int startDrawX, int startDrawY, float widthScale, float heightScale, int alpha, int drawFlags){
		if (sprite == -1) return;
		flipScaleX = 1; flipScaleY = 1;
		// Scaling below rewrites SPR_DATA, so it works on a copy to keep spriteTables unchanged
		// between calls. A bad sprite index throws here, outside the try, and reaches the caller.
		SPR_DATA = new short[spriteTables[Main.screenType][sprite].length];
		System.arraycopy(spriteTables[Main.screenType][sprite], 0, SPR_DATA, 0, spriteTables[Main.screenType][sprite].length);
		try{
			if((drawFlags & 1) != 0) flipScaleX = -1;
			if((drawFlags & 2) != 0) flipScaleY = -1;
			switch (SPR_DATA.length){
				case 1:
					drawX = startDrawX;
					drawY = startDrawY;
					clipX = 0;
					clipY = 0;
					break;
				case 5:   //Formato de dibujado por clipping avanzado
					SPR_DATA[1] = (short) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (SPR_DATA[4] * heightScale);
					drawX = startDrawX - SPR_DATA[1];
					drawY = startDrawY - SPR_DATA[2];
					clipX = startDrawX;
					clipY = startDrawY;

					if ((drawFlags & 1) != 0) { // Espejo horizontal
						// canvas.scale(-1, 1) mirrors around x = 0, so the bounds move into
						// negative x. With startDrawX 50, width 20 and offset 0, drawX becomes 50
						// - 100 - 20 = -70, and -70..-50 lands on screen at 50..70.
						drawX-= clipX + clipX + SPR_DATA[3];
					}

					if ((drawFlags & 2) != 0) { // Espejo vertical
						drawY-= clipY + clipY + SPR_DATA[4];
					}
					break;
				case 7:  //Formato de dibujado por clipping + autocentrado
					SPR_DATA[1] = (short) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (SPR_DATA[4] * heightScale);
					SPR_DATA[5] = (short) (SPR_DATA[5] * widthScale);
					SPR_DATA[6] = (short) (SPR_DATA[6] * heightScale);
					clipX = startDrawX - SPR_DATA[5];
					clipY = startDrawY - SPR_DATA[6];
					drawX = startDrawX - SPR_DATA[1] - SPR_DATA[5];
					drawY = startDrawY - SPR_DATA[2] - SPR_DATA[6];
					if ((drawFlags & 1) != 0) { drawX-= clipX + clipX + SPR_DATA[3]; drawX= drawX + (((SPR_DATA[3] >> 1) - SPR_DATA[5]) << 1); clipX-= ((SPR_DATA[3] >> 1) - SPR_DATA[5]) << 1;  }// Espejo horizontal
					if ((drawFlags & 2) != 0) { drawY-= clipY + clipY + SPR_DATA[4]; drawY= drawY + (((SPR_DATA[4] >> 1) - SPR_DATA[6]) << 1); clipY-= ((SPR_DATA[4] >> 1) - SPR_DATA[6]) << 1; } // Espejo vertical
					break;
				default:
					Log.print("SPR:Draw() - ERROR: Sprite data " + sprite + " mal definidos (n\u00ef\u00bf\u00bd incorrecto de datos:" + SPR_DATA.length + ").");
					clipX = 0; clipY = 0; drawX = 0; drawY = 0;
					return;
			}
			canvas.save(); 
			try {
			// The clip is set before the scale, so it stays in screen coordinates while the
			// drawable bounds use the mirrored ones.
			if (SPR_DATA.length != 1)  canvas.clipRect(clipX, clipY, clipX + SPR_DATA[3], clipY + SPR_DATA[4]);
			canvas.scale(flipScaleX, flipScaleY);
			drawables[SPR_DATA[0]].setAlpha(alpha);
			drawables[SPR_DATA[0]].setBounds(drawX, drawY, (int)(drawX + imageSizes[SPR_DATA[0]][0] * widthScale), (int)(drawY + imageSizes[SPR_DATA[0]][1] * heightScale));
			drawables[SPR_DATA[0]].draw(canvas);
			if (SPR_DATA.length != 1) canvas.clipRect(0, 0, Game.screenWidth, Game.screenHeight);
			canvas.scale(1.0f, 1.0f);
			} finally {
			// Restored even when the image is not loaded, so the clip and mirror end here.
			canvas.restore();
			}
		}
		catch(ArrayIndexOutOfBoundsException e){ //No está inicializada o seleccionada la paleta
			Log.print("SPR:Draw() - Spr." + sprite + " ( Gfx. " + (int) SPR_DATA[0] + " ) - Palette n\u00ef\u00bf\u00bd 0 not loaded. Excpt:" + e.getMessage() + "(" + e.toString() + ")");
		}
		catch(Exception e){
			Log.print("SPR:Draw() - Spr." + sprite + " ( Gfx. " + (int) SPR_DATA[0] + " ) - Error de dibujado. Excpt:" + e.getMessage() + "(" + e.toString() + ")");
		}
	}
	//Igual que drawSprite, pero aplicando un filtro de color (multiply, add)
	static void drawFlashSprite(Canvas canvas, int sprite, int startDrawX, int startDrawY, float widthScale, float heightScale, int alpha, int drawFlags, int multiply, int add){
		// Unlike drawSprite, this has no check for -1, so -1 throws on the lookup below.
		flipScaleX = 1; flipScaleY = 1;
		SPR_DATA = new short[spriteTables[Main.screenType][sprite].length];
		System.arraycopy(spriteTables[Main.screenType][sprite], 0, SPR_DATA, 0, spriteTables[Main.screenType][sprite].length);
		try{
			if((drawFlags & 1) != 0) flipScaleX = -1;
			if((drawFlags & 2) != 0) flipScaleY = -1;
			switch (SPR_DATA.length){
				case 1:
					drawX = startDrawX;
					drawY = startDrawY;
					clipX = 0;
					clipY = 0;
					break;
				case 5:   //Formato de dibujado por clipping avanzado
					SPR_DATA[1] = (short) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (SPR_DATA[4] * heightScale);
					drawX = startDrawX - SPR_DATA[1];
					drawY = startDrawY - SPR_DATA[2];
					clipX = startDrawX;
					clipY = startDrawY;
					if ((drawFlags & 1) != 0) drawX-= clipX + clipX + SPR_DATA[3]; // Espejo horizontal
					if ((drawFlags & 2) != 0) drawY-= clipY + clipY + SPR_DATA[4]; // Espejo vertical
					break;
				case 7:  //Formato de dibujado por clipping + autocentrado
					SPR_DATA[1] = (short) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (SPR_DATA[4] * heightScale);
					SPR_DATA[5] = (short) (SPR_DATA[5] * widthScale);
					SPR_DATA[6] = (short) (SPR_DATA[6] * heightScale);
					clipX = startDrawX - SPR_DATA[5];
					clipY = startDrawY - SPR_DATA[6];
					drawX = startDrawX - SPR_DATA[1] - SPR_DATA[5];
					drawY = startDrawY - SPR_DATA[2] - SPR_DATA[6];
					if ((drawFlags & 1) != 0) { drawX-= clipX + clipX + SPR_DATA[3]; drawX= drawX + (((SPR_DATA[3] >> 1) - SPR_DATA[5]) << 1); clipX-= ((SPR_DATA[3] >> 1) - SPR_DATA[5]) << 1;  }// Espejo horizontal
					if ((drawFlags & 2) != 0) { drawY-= clipY + clipY + SPR_DATA[4]; drawY= drawY + (((SPR_DATA[4] >> 1) - SPR_DATA[6]) << 1); clipY-= ((SPR_DATA[4] >> 1) - SPR_DATA[6]) << 1; } // Espejo vertical
					break;
				default:
					Log.print("SPR:Draw() - ERROR: Sprite data " + String.valueOf(sprite) + " mal definidos (n\u00ef\u00bf\u00bd incorrecto de datos:" + SPR_DATA.length + ").");
					clipX = 0; clipY = 0; drawX = 0; drawY = 0;
					return;
			}
			canvas.save(); 
			try {
			if (SPR_DATA.length != 1)  canvas.clipRect(clipX, clipY, clipX + SPR_DATA[3], clipY + SPR_DATA[4]);          
			canvas.scale(flipScaleX, flipScaleY);
			drawables[SPR_DATA[0]].setAlpha(alpha);
			drawables[SPR_DATA[0]].setBounds(drawX, drawY, (int)(drawX + imageSizes[SPR_DATA[0]][0] * widthScale), (int)(drawY + imageSizes[SPR_DATA[0]][1] * heightScale));
			// LightingColorFilter multiplies RGB by multiply and then adds add. Alpha is left
			// alone.
			drawables[SPR_DATA[0]].setColorFilter(new LightingColorFilter(multiply, add));
			drawables[SPR_DATA[0]].draw(canvas);
			} finally {
			canvas.restore();
			// The drawable is shared by every sprite that uses this image, so the tint must be
			// cleared after drawing, even when the draw throws.
			drawables[SPR_DATA[0]].clearColorFilter();
			}
		}
		catch(Exception e){
			Log.print("SPR: DrawFlashSprite() - Spr." + sprite + " ( Gfx. " + (int) SPR_DATA[0] + " ) - Error de dibujado. Excpt:" + e.getMessage() + "(" + e.toString() + ")" );
		}
	}
	//Recorta el canvas con una estrella de cinco puntas centrada en (posX, posY)
	static void clipToStar(Canvas canvas, int posX, int posY, int outerR, int innerR, int angle){
		int SEGMENTS = 5, angleH, angleV;
		int[] vExtX = new int[SEGMENTS], vExtY = new int[SEGMENTS], vIntX = new int[SEGMENTS], vIntY = new int[SEGMENTS];
		byte FIXED_POINT_SHIFT = 8;
		for(int i = 0; i < SEGMENTS; i++){
			angleH = (((i << 9) / SEGMENTS + angle) % 512);
			// Adding 127 to the index gives roughly a quarter turn, so this reads a cosine for Y.
			angleV = (((i << 9) / SEGMENTS + angle + 127) % 512);
			// Products are shifted right by 16, so a sineTable entry of 65536 counts as 1.0. The
			// 512 entries make a full turn. The outer radius is negated, which rotates the outer
			// points half a turn from the inner ones.
			vExtX[i] = (-outerR * sineTable[angleH] >> (FIXED_POINT_SHIFT << 1));
			vExtY[i] = (-outerR * sineTable[angleV] >> (FIXED_POINT_SHIFT << 1));
			vIntX[i] = (sineTable[angleH] * innerR >> (FIXED_POINT_SHIFT << 1));
			vIntY[i] = (sineTable[angleV] * innerR >> (FIXED_POINT_SHIFT << 1));
		}
		Path clip = new Path();
		clip.moveTo(vExtX[0] + posX, vExtY[0] + posY);
		// Inner point i sits half a step after outer point i+2. For example, inner 3 falls at 36
		// degrees, between outer 0 and outer 1. That is why each outer point i is followed by
		// inner point (i+3)%5.
		clip.lineTo(vIntX[3] + posX, vIntY[3] + posY);
		for(int i = 1; i < SEGMENTS; i++){
			clip.lineTo(vExtX[i] + posX, vExtY[i] + posY);
			clip.lineTo(vIntX[(i+1+2)%SEGMENTS] + posX, vIntY[(i+1+2)%SEGMENTS] + posY);
		}
		// clipPath intersects with the current clip, so callers must save and restore the canvas
		// around this call.
		canvas.clipPath(clip);
	}
	static void fillOval(Canvas canvas, Paint paint, int rectX, int rectY, int rW, int rH){
		// The corner radii equal the half sizes, so this draws an ellipse centred at rectX, rectY.
		canvas.drawRoundRect(new RectF(rectX - rW, rectY - rH, rectX + rW, rectY + rH), rW, rH, paint);
	}
	static void drawAlphaRect(Canvas canvas, Paint paint, int top, int right, int bottom, int color, int alpha){
		// setColor also sets alpha, so setAlpha must come after it. Alpha is reset to 255 for the
		// next user of the paint.
		paint.setColor(color);
		paint.setAlpha(alpha);
		canvas.drawRect(0, top, right, bottom, paint);
		paint.setAlpha(255);
	}
	static void drawJaggedLine(Canvas canvas, Paint paint, int lineX1, int lineY1, int lineX2, int lineY2, int lineThickness, int lineColor){
		int segments = 3;
		int[] vLineX = new int[segments + 1];
		int[] vLineY = new int[segments + 1];
		paint.setAlpha(255);
		paint.setColor(lineColor);
		vLineX[0] = lineX1;
		vLineY[0] = lineY1;
		vLineX[segments] = lineX2;
		vLineY[segments] = lineY2;
		for (int i = 1; i < segments; i++) {
			vLineX[i] = (lineX2-lineX1)/segments*i+lineX1 + randomRange(-jitter, jitter);
			vLineY[i] = (lineY2-lineY1)/segments*i+lineY1 + randomRange(-jitter, jitter);
		}
		if(lineThickness == 1){
			for (int i = 0; i < segments; i++) 
				canvas.drawLine(vLineX[i], vLineY [i], vLineX[i+1], vLineY[i+1], paint);
		}
		else if(Math.abs(lineX1 - lineX2) > Math.abs(lineY1 - lineY2)){
			for(int j = 0; j < lineThickness; j++)
				for (int i = 0; i < segments; i++) 
					canvas.drawLine(vLineX[i], vLineY [i]-(lineThickness>>1)+j, vLineX[i+1], vLineY[i+1]-(lineThickness>>1)+j, paint);
		}
		else{
			for(int j = 0; j < lineThickness; j++)
				for (int i = 0; i < segments; i++)
					canvas.drawLine(vLineX[i]-(lineThickness>>1)+j, vLineY [i], vLineX[i+1]-(lineThickness>>1)+j, vLineY[i+1], paint);
		}
	}
	static void drawAnimatedCurve(Canvas canvas, Paint paint, int lineX1, int lineY1, int lineX2, int lineY2, int lineWidth, int segments, int lineColor, int jitterStep){
		paint.setAlpha(255);
		// The curve is built only once. Later calls ignore the segments argument until
		// CURVE_SEGMENTS is set back to 0.
		if (CURVE_SEGMENTS == 0)
			initCurve(lineX1, lineY1, lineX2, lineY2, segments);
        
        // vJitter[0] stays 0, so the start point never shakes. The same offset is added to x and
        // y, so each point shakes along a diagonal.
        int[] vJitter = new int[CURVE_SEGMENTS + 1];
		for (int i = 1; i < CURVE_SEGMENTS + 1; i++)
            vJitter[i] = randomRange(-jitterStep, jitterStep);

        if(Main.frameCount % 2 == 0){
        	for (int i = 1; i < CURVE_SEGMENTS; i++) {
                curveX[i] += curveDX[i];
                curveY[i] += curveDY[i];
            }
		}
		curveX[0] = lineX1;
        curveY[0] = lineY1;
        //Si el extremo se ha movido, los últimos puntos lo siguen suavemente
        if(curveX[CURVE_SEGMENTS] != lineX2){
            curveX[CURVE_SEGMENTS] = lineX2;
            // When the end moves from 100 to 200, the last inner point goes to (100*25 +
            // 200*75)/100 = 175. The two points before it follow less.
            if (CURVE_SEGMENTS > 1) curveX[CURVE_SEGMENTS - 1] = (curveX[CURVE_SEGMENTS - 1] * 25 + lineX2 * 75) / 100;
            if (CURVE_SEGMENTS > 2) curveX[CURVE_SEGMENTS - 2] = (curveX[CURVE_SEGMENTS - 2] * 50 + lineX2 * 50) / 100;
            if (CURVE_SEGMENTS > 3) curveX[CURVE_SEGMENTS - 3] = (curveX[CURVE_SEGMENTS - 3] * 75 + lineX2 * 25) / 100;
        }
        if(curveY[CURVE_SEGMENTS] != lineY2){
            curveY[CURVE_SEGMENTS] = lineY2;
            if (CURVE_SEGMENTS > 1) curveY[CURVE_SEGMENTS - 1] = (curveY[CURVE_SEGMENTS - 1] * 25 + lineY2 * 75) / 100;
            if (CURVE_SEGMENTS > 2) curveY[CURVE_SEGMENTS - 2] = (curveY[CURVE_SEGMENTS - 2] * 50 + lineY2 * 50) / 100;
            if (CURVE_SEGMENTS > 3) curveY[CURVE_SEGMENTS - 3] = (curveY[CURVE_SEGMENTS - 3] * 75 + lineY2 * 25) / 100;
        }
        
        // The width is given for a 240 px wide screen. Width 2 on a 480 px screen gives a 4.0
        // stroke.
        float strokeWidth = (float)lineWidth * (float)Game.screenWidth / 240.0f;
        
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        
        for (int i = 0; i < CURVE_SEGMENTS; i++)
            canvas.drawLine(curveX[i] + vJitter[i], curveY[i] + vJitter[i], curveX[i + 1] + vJitter[i + 1], curveY[i + 1] + vJitter[i + 1], paint);
		
		// paint is shared, so the stroke width is reset for later draws.
		paint.setStrokeWidth(1);
	}

	public static final int halfWidth;
	public static final int layoutWidth;
	public static final int layoutHeight;
	public static final int layoutOffsetX;
	public static final int layoutOffsetY;
	public static final int layoutSpacing;

	public static final float layoutScale;

	/** Number of touch move events since the last touch down or up. */
	static int touchMoveCount;

	/** Answers whether the view has been initialized or not. */
	static boolean initialized;

	public static Context context;

	/** Last touch action: 0 down, 1 up, 2 move. */
	static int touchAction;
	/** Vibration is only used when this is set. */
	static boolean vibrationOn;
	/** Answers whether the vibrator works on this device. */
	static boolean hasVibrator;

	static boolean[] keysDown;

	/** Position where the current touch started. */
	static float touchDownX;
	static float touchDownY;
	/** Latest touch position. */
	static float touchX;
	static float touchY;
	/** Set when a touch was taken as a key press; further moves are ignored until release. */
	static boolean touchConsumed;

	public static char keyChar;

	/** Pending tap on the right soft key. */
	static boolean rightSoftKeyTapped;
	/** Pending tap on the left soft key. */
	static boolean leftSoftKeyTapped;

	/** Number of images. */
	static byte imageCount;

	/** Flags of the images that are currently loaded. */
	static int[] loadedFlags;
	/** Flags of the images requested for the next load. */
	static int[] loadFlags;
	/** Number of images requested for the next load. */
	static int requestedCount;

	static String[] assetDirs;

	/** Sort key of each image; images with larger keys are loaded first. */
	static int[] loadPriorities;
	/** Files which hold the images. */
	static String[] assetNames;

	/** Vertical offset of each font, added when align flag 0x20 is set. */
	static final int[][] fontTopOffsets;

	static final int softKeyMarginX;
	static final int softKeyMarginY;

	/** Characters drawn so far by drawWrappedText. */
	static int charCount;

	/** Text ids of the last wrapped text. */
	static short[] wrappedTextIds;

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
	 * @param charsToDraw
	 *            How many characters to draw; -1 or a value past the end
	 *            draws the whole text.
	 */
	static void drawText(Canvas canvas, Paint paint, int fontIndex, String text, int x, int y, int alignFlags, int charsToDraw)
	{
		paint.setTextSize(fontSizes[Main.screenType][fontIndex]);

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
			y += ( fontSizes[Main.screenType][fontIndex] >> 1 ) - 2;
		}

		if( ( alignFlags & 0x20 ) != 0 )
		{
			y += fontTopOffsets[Main.screenType][fontIndex];
		}

		// A charsToDraw of 3 draws the first three characters.
		canvas.drawText( text, 0, ( charsToDraw > text.length() || charsToDraw == -1 ) ? text.length() : charsToDraw, x, y, paint );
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
	 * @param charsToDraw
	 *            How many characters to draw; -1 or a value past the end
	 *            draws the whole text.
	 * @param shadowDx
	 *            X offset of the shadow.
	 * @param shadowDy
	 *            Y offset of the shadow.
	 * @param shadowColor
	 *            Shadow color.
	 */
	static void drawShadowedText( Canvas canvas, Paint paint, int fontIndex, String text, int x, int y, int alignFlags, int charsToDraw, int shadowDx, int shadowDy, int shadowColor )
	{
		paint.setTextSize(fontSizes[Main.screenType][fontIndex]);
		paint.setShadowLayer( 1, shadowDx, shadowDy, shadowColor );

		if( ( alignFlags & 1 ) != 0 )
			x -= paint.measureText( text ) / 2;
		else if( ( alignFlags & 2 ) != 0 )
			x -= paint.measureText( text );

		if( ( alignFlags & 8 ) != 0 )
		{
			y += ( fontSizes[Main.screenType][fontIndex] >> 1 ) - 2;
		}

		if( ( alignFlags & 0x20 ) != 0 )
			y += fontTopOffsets[Main.screenType][fontIndex];

		canvas.drawText( text, 0, ( charsToDraw > text.length() || charsToDraw == -1 ) ? text.length() : charsToDraw, x, y, paint );

		// The paint is shared, so the shadow is removed after drawing.
		paint.setShadowLayer( 0, 0, 0, shadowColor );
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
		canvas.drawText( text, (int) ( x - paint.measureText( text ) / 2 ), (int) ( y + ( fontSize / 2 ) ), paint );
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
			char particleId = particleIds[i];
			// Positions are 8.8 fixed point in a 240x320 layout. Scaling is done before the shift
			// so the fraction is kept. With x = 120<<8 = 30720 on a 480 pixel wide screen,
			// 30720*480/240 >> 8 = 240.
			int screenX = (particleX[particleId] * screenWidth / 240 ) >> 8;
			int screenY = (particleY[particleId] * screenHeight / 320 ) >> 8;

			if(particleTypes[particleId] == P_SQUARE)
			{
				int width = (particleWidth[particleId] * screenWidth / 240 ) >> 8;
				int height = (particleHeight[particleId] * screenHeight / 320 ) >> 8;

				paint.setColor(particleColors[particleId][0]);
				canvas.drawRoundRect( new RectF(screenX, screenY, screenX + width, screenY + height), width, height, paint);

				if( update )
				{
					// The age is incremented inside the same test, so the particle is removed on
					// the update where its age already exceeds particleLife, and it is still drawn
					// on that frame. A zero speed removes it even when its acceleration is
					// nonzero.
					if( ( particleSpeedX[particleId] == 0 && particleSpeedY[particleId] == 0 ) || particleAge[particleId]++ > particleLife[particleId] )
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
					particleX[particleId] += particleSpeedX[particleId];
					particleY[particleId] += particleSpeedY[particleId];
					particleSpeedX[particleId] += particleAccelX[particleId];
					particleSpeedY[particleId] += particleAccelY[particleId];
				}
			}
			else if(particleTypes[particleId] == P_LINE)
			{
				int endX = ((particleX[particleId] + particleSpeedX[particleId]) * screenWidth / 240 ) >> 8;
				int endY = ((particleY[particleId] + particleSpeedY[particleId]) * screenHeight / 320 ) >> 8;
				paint.setColor(particleColors[particleId][0]);
				canvas.drawLine(screenX, screenY, endX, endY, paint);
				if( update )
				{
					if( ( particleSpeedX[particleId] == 0 && particleSpeedY[particleId] == 0 ) || particleAge[particleId]++ > particleLife[particleId] )
					{
						char temp = particleIds[i];
						particleIds[i] = particleIds[particleCount - 1];
						particleIds[particleCount - 1] = temp;
						particleCount--;
						continue;
					}

					particleX[particleId] += particleSpeedX[particleId];
					particleY[particleId] += particleSpeedY[particleId];
					particleSpeedX[particleId] += particleAccelX[particleId];
					particleSpeedY[particleId] += particleAccelY[particleId];
				}
			}
			else if(particleTypes[particleId] == P_NOVA)
			{
				particleSpin[particleId]++;

				paint.setColor(particleColors[particleId][0]);
				// The nova arm shrinks linearly from particleWidth to zero over the particle's
				// life. For width 32, life 16 and age 8 it is 32 - 32*8/16 = 16. particleLife must
				// not be zero here.
				int currentWidth = (particleWidth[particleId] - (particleWidth[particleId] * particleAge[particleId]) / particleLife[particleId]);
				// Each draw turns the nova by 16 of the 512 sine steps, a 32nd of a turn. Reading
				// the table 127 steps ahead, about a quarter turn, gives the cosine.
				int angle = (particleSpin[particleId] << 4);
				int armX = -(currentWidth * sineTable[angle % 512]) >> 16;
				int armY = -(currentWidth * sineTable[(angle + 127) % 512]) >> 16;
				// Nova positions are shifted straight to pixels, without the 240x320 scaling
				// applied to squares and lines.
				canvas.drawLine( (particleX[particleId] + armX) >> 8, (particleY[particleId] + armY) >> 8, (particleX[particleId] - armX) >> 8, (particleY[particleId]
						- armY) >> 8, paint );

				// The second arm is offset by 128 steps, a quarter turn, so the two lines cross at
				// right angles.
				int angle2 = (particleSpin[particleId] << 4) + 128;
				int armX2 = -(currentWidth * sineTable[angle2 % 512]) >> 16;
				int armY2 = -(currentWidth * sineTable[(angle2 + 127) % 512]) >> 16;
				canvas.drawLine( (particleX[particleId] + armX2) >> 8, (particleY[particleId] + armY2) >> 8, (particleX[particleId] - armX2) >> 8, (particleY[particleId]
						- armY2) >> 8, paint );

				// The diamond joins the midpoints of both arms and is drawn only during the first
				// half of the life.
				if( particleAge[particleId] < ( particleLife[particleId] >> 1 ) )
				{
					Path path = new Path();
					path.moveTo( ( particleX[particleId] + ( armX >> 1 ) ) >> 8, ( particleY[particleId] + ( armY >> 1 ) ) >> 8 );
					path.lineTo( ( particleX[particleId] + ( armX2 >> 1 ) ) >> 8, ( particleY[particleId] + ( armY2 >> 1 ) ) >> 8 );
					path.lineTo( ( particleX[particleId] - ( armX >> 1 ) ) >> 8, ( particleY[particleId] - ( armY >> 1 ) ) >> 8 );
					path.lineTo( ( particleX[particleId] - ( armX2 >> 1 ) ) >> 8, ( particleY[particleId] - ( armY2 >> 1 ) ) >> 8 );

					canvas.drawPath( path, paint );
				}

				if( update )
				{
					if( ( particleSpeedX[particleId] == 0 && particleSpeedY[particleId] == 0 ) || particleAge[particleId]++ > particleLife[particleId] )
					{
						char temp = particleIds[i];
						particleIds[i] = particleIds[particleCount - 1];
						particleIds[particleCount - 1] = temp;
						particleCount--;
						continue;
					}
					particleX[particleId] += particleSpeedX[particleId];
					particleY[particleId] += particleSpeedY[particleId];
					particleSpeedX[particleId] += particleAccelX[particleId];
					particleSpeedY[particleId] += particleAccelY[particleId];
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
		int outerX[] = new int[5];
		int outerY[] = new int[5];
		int innerX[] = new int[5];
		int innerY[] = new int[5];

		for( int i = 0; i < 5; i++ )
		{
			// The five points are a fifth of the 512 sine steps apart: 0, 102, 204, 307 and 409.
			int pointAngle = ( i << 9 ) / 5;
			outerX[i] = ( -( outerR * sineTable[( ( rotation + pointAngle ) ) % 512] ) >> 16 );
			outerY[i] = ( -( outerR * sineTable[( ( rotation + 127 + pointAngle ) ) % 512] ) >> 16 );
			// Inner points use the opposite sign, which points them half a turn away from the
			// angle they are computed for.
			innerX[i] = ( innerR * sineTable[( ( rotation + pointAngle ) ) % 512] ) >> 16;
			innerY[i] = ( innerR * sineTable[( ( rotation + 127 + pointAngle ) ) % 512] ) >> 16;
		}

		Path path = new Path();
		path.moveTo( outerX[0] + xCenter, outerY[0] + yCenter );
		// The inner point opposite index 3 lies at 3*72 + 180 = 396 degrees, that is 36 degrees,
		// halfway between outer points 0 and 1. Using (i + 3) % 5 keeps this for every i, so the
		// path alternates outer and inner vertices around the star.
		path.lineTo( innerX[3] + xCenter, innerY[3] + yCenter );
		for( int i = 1; i < 5; i++ )
		{
			path.lineTo( outerX[i] + xCenter, outerY[i] + yCenter );
			path.lineTo( innerX[( i + 1 + 2 ) % 5] + xCenter, innerY[( i + 1 + 2 ) % 5] + yCenter );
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

		if( touchAction == 0 || touchAction == 2 )
		{
			// Both the starting and the current position must lie in the bottom right corner.
			if( touchX > screenWidth - softKeyMarginX && touchY > screenHeight - softKeyMarginY && touchDownX > screenWidth - softKeyMarginX && touchDownY > screenHeight
					- softKeyMarginY )
			{
				rightSoftKeyTapped = true;
			}
			else
				rightSoftKeyTapped = false;
		}
		else if( touchAction == 1 )
		{
			if( rightSoftKeyTapped )
			{
				rightSoftKeyTapped = false;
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
			Game.hasVibrator = true;
		}
		catch( Exception e )
		{
			Game.hasVibrator = false;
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

		if(touchAction == 0 || touchAction == 2)
		{
			if(key == 0)
			{
				if(touchX < softKeyMarginX && touchY > screenHeight - softKeyMarginY)
				{
					leftSoftKeyTapped = true;
				}
				else
					leftSoftKeyTapped = false;
			}
			else if(key == 1)
			{
				if(touchX > screenWidth - softKeyMarginX && touchY > screenHeight - softKeyMarginY)
				{
					rightSoftKeyTapped = true;
				}
				else
					rightSoftKeyTapped = false;
			}
		}
		else if(touchAction == 1)
		{
			if(key == 0)
			{
				if(leftSoftKeyTapped)
				{
					leftSoftKeyTapped = false;
					touchEvent = true;
				}
			}
			else if(key == 1)
			{
				if(rightSoftKeyTapped)
				{
					rightSoftKeyTapped = false;
					touchEvent = true;
				}
			}
		}

		return touchEvent;
	}

	/** Returns whether the key is down, and releases it when release is set. */
	static boolean consumeKey( final byte keyCode, boolean release )
	{
		// keyCode must be below 84.
		boolean keyDown = keysDown[keyCode];
		if( keyDown && release )
		{
			keysDown[keyCode] = false;
		}

		return keyDown;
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
		boolean inside = false;
		// During a move only the first five move events count, so a slightly wandering tap still
		// hits. Menus accept a drag of any length.
		if( touchAction == 0 || ( ( touchAction == 2 ) && ( touchMoveCount < 5 ) ) || ( ( touchAction == 2 ) && ( isMenu ) ) )
		{
			// Points on the edges of the area do not count.
			inside = ( touchX > xLow && touchX < xHigh && touchY > yLow && touchY < yHigh );
		}

		if(inside && keyPress && !isMenu)
		{
			// Setting touchAction to 1 makes later checks see a release until the next down, so one
			// touch gives at most one key press. touchConsumed keeps moves from re-arming it until the
			// finger lifts.
			touchConsumed = true;
			touchAction = 1;
		}

		return inside;
	}

	/** Can we touch input the game at the moment. */
	static boolean isTouching(boolean acceptMove)
	{
		boolean allowed = false;

		if(touchAction == 0 || ((touchAction == 2 && acceptMove)))
			allowed = true;

		return allowed;
	}

	/* Purges the touch and tap values. */
	static void clearKeys() {
		leftSoftKeyTapped = false;
		rightSoftKeyTapped = false;
		
		for(int index = 0; index < 84; index++)
			keysDown[index] = false;
	}

	/** Vibrates for the given time if the vibrator works and vibration is enabled. */
	static void vibrate(int duration)
	{
		try
		{
			if(hasVibrator && vibrationOn)
				( (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE ) ).vibrate( duration );
		}
		catch( Exception e )
		{
			// Nothing to do if not supported.
		}
	}

	static void drawWrappedText(Canvas canvas, Paint paint, short[] textIds, String[] stringArray, int xPos, int yPos, int maxWidth, int fontIndex, int lineHeight, int alignFlags,
			int charsToDraw, int shadowColor, boolean reextractText)
	{
		charCount = 0;

		if(reextractText)
		{
			lineCount = wrapText(textIds, stringArray, maxWidth, fontIndex);
		}

		wrappedTextIds = textIds;

		// Wrapping runs before this return, so lineCount and wrappedTextIds are refreshed even when
		// nothing is drawn, and the shadow layer is left unset on this path.
		if(wrappedLines == null || charsToDraw <= 0)
			return;

		//Now we draw the lines with individual characters.
		paint.setShadowLayer( 1, 1, 1, shadowColor );
		paint.setTextSize(fontSizes[Main.screenType][fontIndex]);
		if( ( alignFlags & 8 ) != 0 )
		{
			yPos += ( fontSizes[Main.screenType][fontIndex] >> 1 ) - 2;
		}

		if( ( alignFlags & 0x20 ) != 0 )
		{
			yPos += fontTopOffsets[Main.screenType][fontIndex];
		}

		for( int i = 0; i < wrappedLines.length; i++ )
		{
			if( wrappedLines[i] == null )
				break;

			if( ( charCount - charsToDraw ) > 0 )
				break;

			// Each line adds one fewer than its length.
			charCount += wrappedLines[i].length() - 1;
			int lineX = xPos;

			if( ( alignFlags & 1 ) != 0 )
			{
				lineX -= paint.measureText( wrappedLines[i] ) / 2;
			}
			else if( ( alignFlags & 2 ) != 0 )
				lineX -= paint.measureText( wrappedLines[i] );

			if( charsToDraw >= charCount )
			{
				// Lines are drawn one pixel right of and below the aligned position.
				canvas.drawText( wrappedLines[i], 0, wrappedLines[i].length(), lineX + 1, yPos + 1, paint );

				yPos += lineHeight;
			}
			else
			{
				// Only part of this line fits. The characters counted before it are charCount -
				// (length - 1). For lines "Hello " and "world" with charsToDraw 7: after the first
				// line charCount is 5, after the second it is 9, and 7 - (9 - 4) = 2 draws "wo".
				canvas.drawText( wrappedLines[i], 0, charsToDraw - ( charCount - ( wrappedLines[i].length() - 1 ) ), lineX + 1, yPos + 1, paint );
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
		BitmapDrawable drawable = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inScaled false decodes at the file's own pixel size, without density scaling. The
			// size variant comes from the asset folder chosen by the screen type.
			options.inScaled = false;

			InputStream ins = context.getAssets().open( assetDirs[Main.screenType] + assetNames[imageId] );
			Bitmap bitmap = BitmapFactory.decodeStream( ins, null, options );
			drawable = new BitmapDrawable( bitmap );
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
		return drawable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;

		if(event != null)
		{
			// getUnicodeChar gives 0 for keys that produce no character.
			keyChar = ( "" + (char) event.getUnicodeChar() ).charAt( 0 );
		}

		// Menu and volume keys return false so the system handles them.
		if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
			keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			return false;
		}
		else if(keyCode < 84)
		{
			keysDown[keyCode] = true;
		}
		else
			handled = false;

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		if(keyCode == KeyEvent.KEYCODE_MENU)
			return false;

		if(keyCode < 84)
		{
			keysDown[keyCode] = false;
			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = true;
		int action = event.getAction();

		if(action == MotionEvent.ACTION_DOWN)
		{
			if(!touchConsumed)
			{
				// Raw screen coordinates are converted to game coordinates by Main's scale
				// factors.
				touchX = event.getRawX() * Main.touchScaleX;
				touchY = event.getRawY() * Main.touchScaleY;

				touchDownX = touchX;
				touchDownY = touchY;

				// Storing the action as touchAction relies on ACTION_DOWN, ACTION_UP and ACTION_MOVE
				// being 0, 1 and 2.
				touchAction = action;
				touchMoveCount = 0;
			}
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			if(!touchConsumed)
			{
				touchX = event.getRawX() * Main.touchScaleX;
				touchY = event.getRawY() * Main.touchScaleY;

				touchAction = action;
				touchMoveCount++;
			}
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			// A release always clears touchConsumed, so the next down is tracked again.
			touchConsumed = false;

			touchX = event.getRawX() * Main.touchScaleX;
			touchY = event.getRawY() * Main.touchScaleY;

			touchAction = action;
			touchMoveCount = 0;
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	/** Clears the image request flags. */
	public static void resetLoadFlags()
	{
		for(int index = 0; index < loadFlags.length; index++)
		{
			loadFlags[index] = 0;
		}
		requestedCount = 0;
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
		Log.print("LoadGfx(): INIT FLUSH PHASE");

		byte k = 0;
		byte j = 0;
		// loadFlags and loadedFlags are bitsets of 32 images per int; image 37 is bit 5 of word 1.
		for(int index = 0; index < imageCount; index++)
		{
			int mask = 1 << j;
			// Only images that are loaded and no longer requested are dropped. Images still
			// requested keep their drawable. The collection below runs before any new bitmap is
			// decoded.
			if((loadFlags[k] & mask) == 0 && (mask & loadedFlags[k]) != 0)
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

		// requestedCount sizes these arrays, so it must equal the number of set bits in loadFlags;
		// requestImage keeps this by counting only newly set bits.
		int imageIds[] = new int[requestedCount];
		int loadOrder[] = new int[requestedCount];
		int count = 0;
		k = 0;
		j = 0;
		for(int index = 0; index < imageCount; index++)
		{
			if(((1 << j) & loadFlags[k]) != 0)
			{
				imageIds[count] = index;
				loadOrder[count] = loadPriorities[index];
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
		for(int k2 = 0 ; k2 < requestedCount - 1; k2++)
			for(int j2 = requestedCount - 2; j2 >= k2; j2--)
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
		
		for(int index = 0; index < requestedCount; index++)
		{
			int mask = 1 << imageIds[index] % 32;
			byte word = (byte) (imageIds[index] / 32);

			// Images already in the loaded set are not decoded again.
			if((loadFlags[word] & mask) != 0 && (mask & loadedFlags[word]) == 0)
			{
				drawables[imageIds[index]] = loadBitmap(imageIds[index]);
			}
		}

		// The request becomes the loaded set, and the request flags are cleared for the next
		// round.
		for(int i = 0; i < loadedFlags.length; i++)
		{
			loadedFlags[i] = loadFlags[i];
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
			loadPriorities = new int[imageCount = (byte) assetNames.length];
		}
		catch( Exception e )
		{

		}

		imageSizes = new short[imageCount][2];
		drawables = new Drawable[imageCount];
		// One bit per image, 32 images per int.
		loadedFlags = new int[(imageCount + 31) >> 5];
		loadFlags = new int[(imageCount + 31) >> 5];
	}

	/**
	 * Marks an image as needed for the next flushImages() call.
	 * 
	 * @param id
	 *            The image index, or -1 for none.
	 */
	public static void requestImage(int id)
	{
		// Duplicate requests and -1 are ignored. Id 37 sets bit 5 of word 1.
		if(id != -1 && (loadFlags[id >> 5] & ( 1 << (id & 0x1F))) == 0)
		{
			loadFlags[id >> 5] |= 1 << (id & 0x1F);
			requestedCount++;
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

	/**
	 * Sets the blank finals from the display size that Main holds, so Main must set
	 * displayWidth and displayHeight before Game is first touched, and allocates the shared
	 * paint, random source, tables, key states, particles and text lines.
	 */
	static
	{
		screenWidth = Main.displayWidth;
		screenHeight = Main.displayHeight;
		heightWidthNumerator = screenHeight;
		heightWidthDenominator = screenWidth;
		heightWidth = (float) heightWidthNumerator / heightWidthDenominator;
		halfWidth = screenWidth / 2;
		layoutWidth = 240;
		layoutHeight = 320;
		layoutOffsetX = 0;
		layoutOffsetY = 0;
		layoutSpacing = screenHeight / 16;
		layoutScale = screenWidth / 240f;
		// randomRange throws on an empty range, so jitter must be at least 1.
		jitter = screenWidth / 48;
		softKeyMarginX = screenWidth / 4;
		softKeyMarginY = screenHeight / 8;

		// One row per screen type (240, 320 and 480 pixels wide), one column per font.
		fontSizes = new int[][] { { 9, 11, 14, 20 }, { 12, 14, 18, 26 }, { 18, 21, 27, 39 } };
		// About three quarters of the font size, the height of capitals and digits above the
		// baseline, so with align flag 0x20 y is the top of the text.
		fontTopOffsets = new int[][] { { 7, 9, 11, 15 }, { 9, 11, 14, 20 }, { 14, 16, 21, 30 } };

		particleIds = new char[100];
		for( int i = 0; i < 100; i++ )
			particleIds[i] = (char) i;
		particleSpin = new int[100];
		particleAge = new int[100];
		particleLife = new int[100];
		particleX = new int[100];
		particleY = new int[100];
		particleSpeedX = new int[100];
		particleSpeedY = new int[100];
		particleAccelX = new int[100];
		particleAccelY = new int[100];
		particleWidth = new int[100];
		particleHeight = new int[100];
		particleColors = new int[100][2];
		particleTypes = new byte[100];

		paint = new Paint();
		random = new Random();
		sineTable = new int[512];
		for( int i = 0; i < 512; i++ )
			sineTable[i] = (int) ( Math.sin( 2 * Math.PI * i / 512 ) * 65536 );
		keysDown = new boolean[84];
		// No finger is down before the first touch; 0 would read as a touch held at (0, 0).
		touchAction = MotionEvent.ACTION_UP;
		wrappedLines = new String[16];
	}

	/** Screen fractions. */
	static final int halfHeight = screenHeight / 2;
	static final int quarterWidth = screenWidth / 4;
	static final int quarterHeight = screenHeight / 4;
	static final int eighthHeight = screenHeight / 8;
	static final int twelfthHeight = screenHeight / 12;
	static final int sixteenthWidth = screenWidth / 16;
	static final int sixteenthHeight = screenHeight / 16;
	static final int twentyFourthHeight = screenHeight / 24;
	/** X inset of the result rows and the banner name. */
	static final int eighthWidth = screenWidth / 8;
	/** X inset of the progress gauge and the player's dialogue line. */
	static final int twentyFourthWidth = screenWidth / 24;
	/** Half-width and height of the mark over the player, in 240x320 layout units. */
	static final int markerWidth = 12;
	static final int markerHeight = 24;
	/** Jitter steps of the animated curves; randomRange needs them to be at least 1. */
	static final int CURVE_JITTER_LARGE = Math.max( 1, screenWidth / 80 );
	static final int CURVE_JITTER_SMALL = Math.max( 1, screenWidth / 240 );
	/** Enemies fire only above this logical y (320-high layout units). */
	static final int fireLineY = 160;

	/** Frames counted by the fade that fadingIn and fadingOut start; not Main's counter. */
	static int fadeFrame;
	/** Freezes the particles while set; nothing sets it. */
	static boolean particlesFrozen;

	/** Fills a rectangle centred on (x, y); width and height are half-extents. */
	static void fillRect( Canvas canvas, Paint paint, int x, int y, int width, int height )
	{
		canvas.drawRect( x - width, y - height, x + width, y + height, paint );
	}

	/** Outlines a rectangle centred on (x, y) with the paint's stroke width. */
	static void drawRectStroke( Canvas canvas, Paint paint, int x, int y, int width, int height )
	{
		paint.setStyle( Paint.Style.STROKE );
		// width and height are half-extents. The style is always set back to FILL afterwards.
		canvas.drawRect( x - width, y - height, x + width, y + height, paint );
		paint.setStyle( Paint.Style.FILL );
	}

	/**
	 * Called when a screen starts. Clears pending keys and soft-key taps, so the press that
	 * closed a menu does not act on the next screen, and keeps the screen on while playing.
	 *
	 * @param mode
	 *            1 while playing, 0 in the menus.
	 */
	void setMode(int mode)
	{
		clearKeys();
		// The view must be changed on the UI thread; the game thread does not wait for it.
		post( () -> setKeepScreenOn( mode == 1 ) );
	}
}
