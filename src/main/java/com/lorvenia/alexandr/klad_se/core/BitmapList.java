/*
 * Keeps bitmaps in three parallel lists that share one index: the bitmap, its string tag, and a
 * four-float data record that starts at zero. Every lookup by tag scans from the front and stops
 * at the first match, so a duplicate tag hides later entries with the same tag. setContext must be
 * called before loadFromAssets, which passes the stored context to Texture.load.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class BitmapList {

	private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private ArrayList<String> tagList = new ArrayList<String>();
	private ArrayList<float[]> dataList = new ArrayList<float[]>();
	
	private Context context;
	
	public BitmapList() {
		
	}
	
	public Bitmap add(Bitmap bitmap, String tag) {
		bitmapList.add(bitmap);
		tagList.add(tag);
		// Each entry gets its own zeroed record so the three lists stay aligned index for index.
		dataList.add(new float[]{0.0f, 0.0f, 0.0f, 0.0f});
		return bitmap;
	}
	
	public void setContext(Context inContext) {
		context = inContext;
	}
	
	public Bitmap loadFromAssets(String path, String tag) {
		return add(Texture.load(context, path), tag);
	}
	
	/**
	 * Each bitmap is recycled before the references are dropped, so a Bitmap handed out earlier
	 * must not be drawn afterwards.
	 */
	public void clear() {
		for (int i = 0; i < bitmapList.size(); i++) {
			bitmapList.get(i).recycle();
		}
		bitmapList.clear();
		tagList.clear();
		dataList.clear();
	}
	
	public Bitmap getBitmap(int idx) {
		return bitmapList.get(idx);
	}
	
	/**
	 * Returns -1 when no tag matches, including on an empty list.
	 */
	public int findIndexByTag(String tag) {
		int idx = -1;
		for (int i = 0; i < bitmapList.size(); i++) {
			if (tagList.get(i).equals(tag)) {
				idx = i;
				break;
			}
		}
		return idx;		
	}
	
	public Bitmap findBitmapByTag(String tag) {
		Bitmap result = null;
		for (int i = 0; i < bitmapList.size(); i++) {
			if (tagList.get(i).equals(tag)) {
				result = getBitmap(i);
				break;
			}
		}
		// On a miss this returns a new 128x128 white bitmap with black text instead of null. That
		// bitmap is not added to the list, so each miss allocates a fresh one.
		if (result == null) {
			result = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColor(0xFF000000);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(15.0f);
			paint.setAntiAlias(false);
			
			Canvas c = new Canvas(result);
			c.drawRGB(255, 255, 255);
			c.drawText("NO FIND BY TAG", 8, 70, paint);
		}
		return result;		
	}
	
	/**
	 * Does nothing when the tag is absent.
	 */
	public void setDataByTag(String tag, float a, float b, float c, float d) {
		for (int i = 0; i < bitmapList.size(); i++) {
			if (tagList.get(i).equals(tag)) {
				dataList.get(i)[0] = a;
				dataList.get(i)[1] = b;
				dataList.get(i)[2] = c;
				dataList.get(i)[3] = d;
				break;
			}
		}
	}
	
	public float[] getData(int idx) {
		// Returns a copy, so a caller that changes the array does not alter the stored record.
		float[] result = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
		
		result[0] = dataList.get(idx)[0];
		result[1] = dataList.get(idx)[1];
		result[2] = dataList.get(idx)[2];
		result[3] = dataList.get(idx)[3];
		
		return result;
	}
}
