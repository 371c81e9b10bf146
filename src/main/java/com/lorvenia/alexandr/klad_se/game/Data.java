/*
 * Loads the level data asset once into a fixed 23855-byte array and serves single bytes from it as
 * unsigned values.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class Data {
    private final byte[] data = new byte[23855];

    public Data(Context context) {
        try {
            DataInputStream filestream = new DataInputStream(context.getAssets().open("data/klad.dat"));
            filestream.readFully(data);
            Log.d("TAG", "Read levels complete in " + data.length + " bytes");
            filestream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int get(int item) {
        // The mask maps bytes above 127 to 128..255 instead of negatives; item must lie in
        // 0..23854.
        return data[item] & 0xFF;
    }
}
