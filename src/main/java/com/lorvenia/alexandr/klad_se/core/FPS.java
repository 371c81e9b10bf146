/*
 * Shows a debug text strip as a sprite and refreshes the text once a second with the frame count
 * and the last delta time. The constructor draws the first label. show must be called each frame,
 * after setEnabled(true), for frames to be counted.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

public class FPS {
	
	int frames = 0;
	Paint paint = new Paint();
	boolean showEnabled = false;
	Canvas c;
	Bitmap bm;
	Sprite sp;
	long startTimeFPS = SystemClock.elapsedRealtime();
	int FPS = 0;
	
	/**
	 * X is the strip width. The height is fixed at 36, so 32-pixel text fits at baseline 28.
	 */
	public FPS(int X) {
		bm = Bitmap.createBitmap(X, 36, Bitmap.Config.ARGB_8888);
		
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(32.0f);
		paint.setAntiAlias(true);

		c = new Canvas(bm);
		c.drawRGB(255, 255, 255);
		c.drawText("DEBUG MODE", 5, 28, paint);
		
		sp = new Sprite(1);
		sp.addBitmap(bm, 0);
		sp.setSize(bm.getWidth(), bm.getHeight());
		sp.setPosition(0, 0);
		sp.setIntensity(0.8f);
	}

	/**
	 * Recycles bm, so this object cannot be shown again.
	 */
	public void clear() {
		showEnabled = false;

		sp.clear();
		bm.recycle();
	}
	
	public void show(float[] mvpMatrix, float deltaTime) {	
		if (showEnabled) {
			frames++;
			sp.draw(mvpMatrix);
			// The frames drawn since the last update become the rate; for example, 58 draws in
			// 1003 ms shows 58.
			if(SystemClock.elapsedRealtime() - startTimeFPS >= 1000.0f) {
				FPS = frames; 
				frames = 0;
				startTimeFPS = SystemClock.elapsedRealtime();
				
				c.drawRGB(255, 255, 255);
				c.drawText("FPS: " + String.format("%3d", FPS) + " / DTime: " +
						String.format("%.4f", deltaTime), 5, 28, paint);
				// bm is handed to the sprite again after each redraw so the new text appears.
				sp.insertBitmap(0, 0, bm, 0);
			}
		}
	}
	
	public void setEnabled(boolean val) {
		showEnabled = val;
	}
}
