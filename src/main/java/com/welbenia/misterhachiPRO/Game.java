package com.welbenia.misterhachiPRO;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

class Game extends SurfaceView
 implements SurfaceHolder.Callback
{
	public static Paint paint;
	public static Random random;
	static short[] SPR_DATA; //Copia de trabajo de los datos del sprite que se está dibujando
	static byte lineCount; //Número de líneas generadas por wrapText
	static int[] curveX;
	static int[] curveY;
	static int[] curveDX;
	static int[] curveDY;
	static int CURVE_SEGMENTS;
	static boolean leftGlyphsFlipped;
	static boolean rightGlyphsFlipped;
	static short[][] imageSizes;
	public static Drawable[] drawables;
	static int drawX;
	static int clipX;
	static int drawY;
	static int clipY;
	static boolean destroyed;
	static boolean menuShown;
	static boolean dialogShown;
	public static GameThread gameThread;
	public static final int screenWidth; //Anchura de la pantalla en pixels.
	public static final int heightWidthF_n;
	public static final int heightWidthF_d;
	public static final int screenHeight; //Altura de la pantalla en pixels.
	public static final float heightWidth;
	public static int[] sineTable; //Tabla de senos de 512 entradas en punto fijo
	static short[][][] SPR_DATA2;
	static final int[][] FONT_SIZES;
	static float flipScaleX;
	static float flipScaleY;
	static String[] textLines;
	static final int jitter;
	public static int particleCount;
	public static final char[] particleIds;
	static int[] particleAge;
	static int[] particleAge2;
	static int[] particleLife;
	static int[] particleX;
	static int[] particleY;
	static int[] particleSpeedX;
	static int[] particleSpeedY;
	static int[] particleAccelX;
	static int[] particleAccelY;
	static int[] particleWidth;
	static int[] particleHeight;
	static int[][] particleColor;
	static byte[] particleFlags;

	public Game(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
        holder.addCallback(this);
		// gameThread is static, so the last Game created owns it.
		gameThread = new GameThread(this, holder, context);
		setFocusable(true);
	}

	//Parte los textos indicados en líneas que no superen maxWidth y las guarda en textLines
	static byte wrapText(short[] textIds, String[] text, int maxWidth, int fontPos) {
		for (int s5 = 0; s5 < textLines.length; s5++) textLines[s5] = null; //A las cadenas que no contienen texto se les pondrá NULL
		int lineNumber = 0;
		int currWidth = 0;
		int textIndex = 0, breakPos = 0, startBreakLn = 0, charPos = 0;
		while (textIndex < textIds.length) {
			String str = text[textIds[textIndex]];
			while (charPos < str.length()) {
				//En el idioma 2 los caracteres fuera de Latin-1 también pueden romper línea
				boolean isJap = Main.language == 2 && str.charAt(charPos) > '\u00ff';
				// A break point is recorded only while the line still fits. The last break found
				// before the width overflows becomes the cut.
				if ((str.charAt(charPos) == ' ' || str.charAt(charPos) == '/' || isJap || charPos + 1 == str.length()) && currWidth < maxWidth) {
					breakPos = charPos + 1; //Posible punto de ruptura de la línea
				}
				if ((str.charAt(charPos) == ' ' || str.charAt(charPos) == '/') && currWidth >= maxWidth || isJap && currWidth >= maxWidth || charPos + 1 == str.length()) {
					textLines[lineNumber] = str.substring(startBreakLn, breakPos); //Almacena la línea de frase
					currWidth = 0;
					// The characters already read past the cut start the next line, so their width
					// is carried over.
					for (int j = breakPos; j < charPos; j++)
						currWidth += measureTextWidth(fontPos, str.substring(j, j + 1));
					lineNumber = (byte) (lineNumber + 1);
					startBreakLn = breakPos;
					breakPos = charPos + 1;
				}
				if (charPos < str.length())
					currWidth += measureTextWidth(fontPos, str.substring(charPos, charPos + 1)); //Actualiza la anchura actual
				charPos++;
				if (charPos >= str.length() && startBreakLn < charPos) {
					textLines[lineNumber] = str.substring(startBreakLn, charPos);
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
        // jitterStep must be positive. randomRange(-1, 1) returns only -1 or 0.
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
	    a,
	    c;      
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
	    c = b | (g << 8) | (r << 16) | (a << 24);
	    return c;
	}
	static int measureTextWidth(int sizeIndex, String text){
		// This changes the text size of the shared paint as a side effect.
		Game.paint.setTextSize(FONT_SIZES[Main.resolution][sizeIndex]);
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
            curveDX[i] = randomRange(-1, 1);
            curveDY[i] = randomRange(-1, 1);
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
			particleAge2[index] = 0;
			particleLife[index] = maxAge;
			// Each particle starts at a random phase from 0 to 127.
			particleAge[index] = randomRange(0, 128);
			particleX[index] = startX;
			particleY[index] = startY;
			particleSpeedX[index] = speedX;
			particleSpeedY[index] = speedY;
			particleAccelX[index] = accelX;
			particleAccelY[index] = accelY;
			particleWidth[index] = width;
			particleHeight[index] = height;
			particleColor[index][0] = color;
			particleColor[index][1] = -1;
			particleFlags[index] = flags;
			particleCount++;
		}
	}
	/**
	 * Each sprite is inset 2 px from a bottom corner. When a side is flipped, the sprite id 5
	 * entries earlier is drawn instead. Nothing is drawn while destroyed, menuShown or dialogShown
	 * is set.
	 */
	static void drawSpritePair(Canvas canvas, int gfx, int gfx2, int alpha){
		if(!destroyed && !menuShown && !dialogShown){
			if(gfx != -1) Game.drawSprite(canvas, gfx - (leftGlyphsFlipped ? 5 : 0), 2, Game.screenHeight - 2, 1, 1, alpha, 0);
			if(gfx2 != -1) Game.drawSprite(canvas, gfx2 - (rightGlyphsFlipped ? 5 : 0), Game.screenWidth - 2, Game.screenHeight - 2, 1, 1, alpha, 0);
		}
	}
	//Esta función usa el formato de dibujado de sprites por clipping avanzado.
	//En startDrawX, startDrawY se especifica el pivote del sprite.
	//drawFlags: bit 1 espejo horizontal, bit 2 espejo vertical.
	static void drawSprite(Canvas canvas, int sprite, int startDrawX, int startDrawY, float widthScale, float heightScale, int alpha, int drawFlags){
		if (sprite == -1) return;
		flipScaleX = 1; flipScaleY = 1;
		// Scaling below rewrites SPR_DATA, so it works on a copy to keep SPR_DATA2 unchanged
		// between calls. A bad sprite index throws here, outside the try, and reaches the caller.
		SPR_DATA = new short[SPR_DATA2[Main.resolution][sprite].length];
		System.arraycopy(SPR_DATA2[Main.resolution][sprite], 0, SPR_DATA, 0, SPR_DATA2[Main.resolution][sprite].length);
		int filterH = drawFlags & 1, filterV = drawFlags & 2;
		try{
			if(filterH != 0) flipScaleX = -1;
			if(filterV != 0) flipScaleY = -1;
			switch (SPR_DATA.length){
				case 1:
					drawX = startDrawX;
					drawY = startDrawY;
					clipX = 0;
					clipY = 0;
					break;
				case 5:   //Formato de dibujado por clipping avanzado
					SPR_DATA[1] = (short) (int) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (int) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (int) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (int) (SPR_DATA[4] * heightScale);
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
					SPR_DATA[1] = (short) (int) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (int) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (int) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (int) (SPR_DATA[4] * heightScale);
					SPR_DATA[5] = (short) (int) (SPR_DATA[5] * widthScale);
					SPR_DATA[6] = (short) (int) (SPR_DATA[6] * heightScale);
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
			// The clip is set before the scale, so it stays in screen coordinates while the
			// drawable bounds use the mirrored ones.
			if (SPR_DATA.length != 1)  canvas.clipRect(clipX, clipY, clipX + SPR_DATA[3], clipY + SPR_DATA[4]);
			canvas.scale(flipScaleX, flipScaleY);
			drawables[SPR_DATA[0]].setAlpha(alpha);
			drawables[SPR_DATA[0]].setBounds(drawX, drawY, (int)(drawX + imageSizes[SPR_DATA[0]][0] * widthScale), (int)(drawY + imageSizes[SPR_DATA[0]][1] * heightScale));
			drawables[SPR_DATA[0]].draw(canvas);
			if (SPR_DATA.length != 1) canvas.clipRect(0, 0, Game.screenWidth, Game.screenHeight);
			canvas.scale(1.0f, 1.0f);
			canvas.restore();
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
		SPR_DATA = new short[SPR_DATA2[Main.resolution][sprite].length];
		System.arraycopy(SPR_DATA2[Main.resolution][sprite], 0, SPR_DATA, 0, SPR_DATA2[Main.resolution][sprite].length);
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
					SPR_DATA[1] = (short) (int) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (int) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (int) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (int) (SPR_DATA[4] * heightScale);
					drawX = startDrawX - SPR_DATA[1];
					drawY = startDrawY - SPR_DATA[2];
					clipX = startDrawX;
					clipY = startDrawY;
					if ((drawFlags & 1) != 0) drawX-= clipX + clipX + SPR_DATA[3]; // Espejo horizontal
					if ((drawFlags & 2) != 0) drawY-= clipY + clipY + SPR_DATA[4]; // Espejo vertical
					break;
				case 7:  //Formato de dibujado por clipping + autocentrado
					SPR_DATA[1] = (short) (int) (SPR_DATA[1] * widthScale);
					SPR_DATA[2] = (short) (int) (SPR_DATA[2] * heightScale);
					SPR_DATA[3] = (short) (int) (SPR_DATA[3] * widthScale);
					SPR_DATA[4] = (short) (int) (SPR_DATA[4] * heightScale);
					SPR_DATA[5] = (short) (int) (SPR_DATA[5] * widthScale);
					SPR_DATA[6] = (short) (int) (SPR_DATA[6] * heightScale);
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
			if (SPR_DATA.length != 1)  canvas.clipRect(clipX, clipY, clipX + SPR_DATA[3], clipY + SPR_DATA[4]);          
			canvas.scale(flipScaleX, flipScaleY);
			drawables[SPR_DATA[0]].setAlpha(alpha);
			drawables[SPR_DATA[0]].setBounds(drawX, drawY, (int)(drawX + imageSizes[SPR_DATA[0]][0] * widthScale), (int)(drawY + imageSizes[SPR_DATA[0]][1] * heightScale));
			// LightingColorFilter multiplies RGB by multiply and then adds add. Alpha is left
			// alone.
			LightingColorFilter filter = new LightingColorFilter(multiply, add);
			drawables[SPR_DATA[0]].setColorFilter(filter);
			drawables[SPR_DATA[0]].draw(canvas);
			// The drawable is shared by every sprite that uses this image, so the tint must be
			// cleared after drawing.
			drawables[SPR_DATA[0]].clearColorFilter();
			canvas.restore();
		}
		catch(Exception e){
			Log.print("SPR: DrawFlashSprite() - Spr." + sprite + " ( Gfx. " + (int) SPR_DATA[0] + " ) - Error de dibujado. Excpt:" + e.getMessage() + "(" + e.toString() + ")" );
		}
	}
	//Recorta el canvas con una estrella de cinco puntas centrada en (posX, posY)
	static void clipToWave(Canvas canvas, int posX, int posY, int radV, int radH, int angle){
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
			vExtX[i] = (-radV * sineTable[angleH] >> (FIXED_POINT_SHIFT << 1));
			vExtY[i] = (-radV * sineTable[angleV] >> (FIXED_POINT_SHIFT << 1));
			vIntX[i] = (sineTable[angleH] * radH >> (FIXED_POINT_SHIFT << 1));
			vIntY[i] = (sineTable[angleV] * radH >> (FIXED_POINT_SHIFT << 1));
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
	static void drawRoundedRect(Canvas canvas, Paint paint, int rectX, int rectY, int rW, int rH){
		// The corner radii equal the half sizes, so this draws an ellipse centred at rectX, rectY.
		RectF r = new RectF(rectX - rW, rectY - rH, rectX + rW, rectY + rH);
		canvas.drawRoundRect(r, rW, rH, paint);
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

        if(Main.frameCounter % 2 == 0){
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
        float res = (float)lineWidth * (float)Game.screenWidth / 240.0f;
        
        paint.setColor(lineColor);
        paint.setStrokeWidth(res);
        
        for (int i = 0; i < CURVE_SEGMENTS; i++)
            canvas.drawLine(curveX[i] + vJitter[i], curveY[i] + vJitter[i], curveX[i + 1] + vJitter[i + 1], curveY[i + 1] + vJitter[i + 1], paint);
		
		// paint is shared, so the stroke width is reset for later draws.
		paint.setStrokeWidth(1);
	}
}
