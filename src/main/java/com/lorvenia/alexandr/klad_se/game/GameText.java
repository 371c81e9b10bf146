/*
 * Renders single lines of text into a caller-supplied target bitmap. Each insertText call draws
 * the text into a temporary strip, tints its upper and lower halves by bitwise masking, copies it
 * onto the target and records its placement for the getters. setTargetBitmap must run before
 * insertText or insertBitmap, since both draw through the canvas it creates.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

public class GameText {

    private TextPaint paint = new TextPaint();
    /**
     * Font size in pixels; it also sets the height of each temporary text strip.
     */
    private float size = 32;
    private Canvas canvas;
    private Bitmap bitmap;
    private float x = 0;
    private float y = 0;
    private float width = 0;
    private float height = 0;

    /**
     * White fill lets insertText's masking work: a white pixel ANDed with a color yields that
     * color, and the black shadow stays black.
     */
    public GameText(Typeface typeface) {
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(size);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 2, 2, Color.BLACK);
    }

    public void setTargetBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        canvas = new Canvas(this.bitmap);
        canvas.drawARGB(0, 0, 0, 0);
    }

    public void eraseTargetBitmap() {
        this.bitmap.eraseColor(Color.TRANSPARENT);
    }

    public void insertText(String text, int tColor, int bColor, int x, int y, boolean isCenter) {
        Rect bounds = new Rect();
        Bitmap textBitmap = Bitmap.createBitmap((int) paint.measureText(text) + 6, (int) size, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.drawARGB(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline centers the glyph bounds vertically: -bounds.top moves the glyph tops to
        // row 0, and the second term adds half the spare height.
        textCanvas.drawText(text, 1, -bounds.top + (((float) textBitmap.getHeight() / 2) - (float) bounds.height() / 2), paint);
        // Rows above the middle are ANDed with tColor and rows below with bColor, so white
        // 0xFFFFFFFF becomes exactly tColor or bColor.
        for (int ty = 0; ty < textBitmap.getHeight(); ty++) {
            for (int tx = 0; tx < textBitmap.getWidth(); tx++) {
                if (ty <= (float) textBitmap.getHeight() / 2) {
                    // Matches only for an even strip height, e.g. height 32 gives row 16, which
                    // gets the fixed mask instead.
                    if (ty == (float) textBitmap.getHeight() / 2) {
                        textBitmap.setPixel(tx, ty, textBitmap.getPixel(tx, ty) & ~0x777777);
                    } else {
                        textBitmap.setPixel(tx, ty, textBitmap.getPixel(tx, ty) & tColor);
                    }
                } else {
                    textBitmap.setPixel(tx, ty, textBitmap.getPixel(tx, ty) & bColor);
                }
            }
        }
        this.x = x;
        this.y = y;
        if (isCenter) {
            // When centering, x becomes an offset from the target's middle, using the glyph bounds
            // width; the -1 undoes the 1-pixel draw inset.
            this.x = ((float)this.bitmap.getWidth() / 2) - ((float) bounds.width() / 2) + x - 1;
        }
        canvas.drawBitmap(textBitmap, this.x, this.y, null);
        this.width = textBitmap.getWidth();
        this.height = textBitmap.getHeight();
        textBitmap.recycle();
    }

    public void insertBitmap(Bitmap insertBitmap, float x, float y, boolean isCenter) {
        float posX;
        if (isCenter) {
            posX = ((float)bitmap.getWidth() / 2) - ((float) insertBitmap.getWidth() / 2);
        } else {
            posX = x;
        }
        canvas.drawBitmap(insertBitmap, posX, y, null);
    }

    public void setTextSize(float textSize) {
        this.size = textSize;
        paint.setTextSize(size);
    }

    public void setTextScaleX(float scale) {
        paint.setTextScaleX(scale);
    }

    public float getTextX() {
        return x;
    }

    public float getTextY() {
        return y;
    }

    public float getTextWidth() {
        return width;
    }

    public float getTextHeight() {
        return height;
    }

}
