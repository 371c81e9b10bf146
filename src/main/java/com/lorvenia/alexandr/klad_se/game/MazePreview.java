/*
 * Draws a level's map from Data into one reused 1024×484 bitmap for preview. Map bytes are decoded
 * into two cells each, the same way Maze.init does, and the second tile set is used for levels
 * above 25. Every preview call erases and redraws that same bitmap and returns it, so an earlier
 * result changes as well; clear recycles it.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lorvenia.alexandr.klad_se.core.BitmapList;

public class MazePreview {

    private BitmapList bitmapList;
    private Bitmap bitmap;
    private Canvas canvas;

    private int[][]        index      = new int[2][Maze.SPRITE_COUNT];

    private Data data;

    public MazePreview(Context context, BitmapList _bitmapList) {
        bitmapList = _bitmapList;
        data = new Data(context);

        bitmap = Bitmap.createBitmap(1024,484, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        for(int id=0;id< Maze.SPRITE_COUNT;id++) {
            index[0][id] = bitmapList.findIndexByTag("maze_1"+id);
        }

        for(int id=0;id< Maze.SPRITE_COUNT;id++) {
            index[1][id] = bitmapList.findIndexByTag("maze_2"+id);
        }
    }

    public Bitmap preview(int number) {
        bitmap.eraseColor(0);
        // Same record layout as Maze: skip 367 bytes per earlier level plus the 15-byte header.
        int begin = (number - 1) * (352+15) + 15;
        int end   = begin + 352;
        int x = 0;
        int y = 0;
        String hex;
        int part = 0;

        if(number>25)
            part = 1;

        for (int i = begin; i < end; i++) {
            hex = Integer.toHexString(data.get(i));
            if(hex.length() == 1) {
                hex = "0" + hex;
            }
            for(int j=1;j>=0;j--) {
                // Low hex digit first, then high, each digit minus 48 used as the tile value.
                canvas.drawBitmap(bitmapList.getBitmap(index[part][hex.charAt(j)-48]), x*32, y*22, null);
                x++;
            }
            if(x>31) {
                x = 0;
                y++;
            }
        }

        return bitmap;
    }

    public void clear() {
        bitmap.recycle();
    }

}
