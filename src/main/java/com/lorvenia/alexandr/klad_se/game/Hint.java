/*
 * Shows a sequence of hint panels, each with a matching polaroid image drawn on top of it. start
 * picks the first of the given 1-based hint numbers, and next steps through the rest, hiding the
 * panel after the last. Both sprites always switch to the same texture index.
 */
package com.lorvenia.alexandr.klad_se.game;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;

public class Hint extends Sprite {

    private Sprite polaroid_sprite;
    private int[] hintItems;
    private int index;

    public Hint(Layout layout, BitmapList bitmapList) {
        // Eleven textures come from the tags hint_1 to hint_11 and polaroid_1 to polaroid_11, so
        // item numbers run 1 to 11.
        super(11);
        polaroid_sprite = new Sprite(getTexturesCount());
        for (int i = 0; i < getTexturesCount(); i++) {
            addBitmap(bitmapList.findBitmapByTag("hint_" + (i + 1)), i);
            polaroid_sprite.addBitmap(bitmapList.findBitmapByTag("polaroid_" + (i + 1)), i);
        }
        setSize(layout.getContainerWidthMult(32), layout.getContainerHeightMult(6));
        setPosition(layout, 1, 16, Layout.LEFT_TOP);
        polaroid_sprite.setSize(layout.getContainerWidthMult(10), layout.getContainerHeightMult(10));
        polaroid_sprite.setPosition(layout, 12, 4, Layout.LEFT_TOP);
        setVisible(false);
    }

    @Override
    public void clear() {
        polaroid_sprite.clear();
        super.clear();
    }

    @Override
    public void draw(float[] mvp) {
        super.draw(mvp);
        polaroid_sprite.draw(mvp);
    }

    /**
     * items needs at least one number from 1 to 11; the panel shows only when GS.HINT is set.
     */
    public void start(int[] items) {
        index = 0;
        hintItems = items;
        setTextureItem(hintItems[index] - 1);
        polaroid_sprite.setTextureItem(hintItems[index] - 1);
        setVisible(GS.HINT);
    }

    /**
     * Returns false and hides the panel once index passes the last item.
     */
    public boolean next() {
        boolean next = false;
        index++;
        if (index < hintItems.length) {
            setTextureItem(hintItems[index] - 1);
            polaroid_sprite.setTextureItem(hintItems[index] - 1);
            next = true;
        } else {
            setVisible(false);
        }
        return next;
    }

    public boolean isShowing() {
        return getVisible();
    }

}
