package com.lorvenia.alexandr.klad_se.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Texture {

	/**
	 * Decodes an image from the assets; a missing file stops the screen that asked for it.
	 */
	public static Bitmap load(Context context, String path) {
		try (InputStream stream = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			throw new RuntimeException("Missing asset: " + path, e);
		}
	}
}
