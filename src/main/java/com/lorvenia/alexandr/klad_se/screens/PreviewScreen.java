package com.lorvenia.alexandr.klad_se.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;
import com.lorvenia.alexandr.klad_se.game.FireBaseLabel;
import com.lorvenia.alexandr.klad_se.game.GD;
import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.GT;
import com.lorvenia.alexandr.klad_se.game.GameText;
import com.lorvenia.alexandr.klad_se.game.MazePreview;
import com.lorvenia.alexandr.klad_se.game.SP;
import com.lorvenia.alexandr.klad_se.game.Snow;
import com.lorvenia.alexandr.klad_se.main.MainActivity;

public class PreviewScreen implements Screen {

    /**
     * Holds every bitmap this screen uses under a string tag; load fills it, init and the
     * level-label refresh code read it by tag or by index, and unload empties it.
     */
    BitmapList bitmapList = new BitmapList();
    /**
     * insertText draws into whichever bitmap was last passed to setTargetBitmap, so in load and
     * init each setTargetBitmap must come before the texts meant for that bitmap.
     */
    GameText gameText;

    Layout layout;
    /**
     * Created in init only when GS.christmas_MOD is set, so update, draw and clear test the same
     * flag before touching it.
     */
    Snow snow;
    MazePreview mazePreview;
    FireBaseLabel fireBaseLabel;
    /**
     * Each Sprite(n) gets n bitmaps in init, added to slots 0 to n-1, and setTextureItem later
     * switches between those slots by number.
     */
    Sprite preview_sprite,
            preview_part_sprite,
            preview_mix_sprite,
            additional_count_sprite,
            additional_man_sprite,
            help_sprite,
            purchase_info_sprite,
            info_sprite,
            level_num_sprite,
            level_num_background_sprite,
            btn_preview_sprite,
            btn_next_sprite,
            btn_chest_I_sprite,
            btn_chest_all_sprite,
            btn_chest_II_sprite,
            btn_continue_sprite,
            btn_back_sprite,
            btn_start_purchase_sprite,
            back_continue_background_sprite,
            cursor_sprite;

    /**
     * Resting positions for the cursor, one per button, indexed by btn_CONTINUE, btn_BACK and
     * btn_START_PURCHASE (0 to 2); init copies them from the button sprites right after each is
     * placed.
     */
    final float cursor_X[] = new float[3];
    final float cursor_Y[] = new float[3];
    /**
     * cursorItem is the button the cursor is heading to or resting on; saveCursorItem changes only
     * when an animated move in update reaches its target, and closePurchase copies it back into
     * cursorItem when a panel closes.
     */
    int cursorItem, saveCursorItem;
    int level_num_index;
    /**
     * Reset and recomputed on every update that reaches the cursor code; while true, taps on the
     * Continue and Back buttons are ignored.
     */
    boolean cursorIsMoving = false;
    /**
     * Set by the lifePurchase failure callback and cleared by the next update after it has called
     * closePurchase.
     */
    boolean purchaseError = false;

    /**
     * Values of mode; this class only tests them for equality, so their numbers carry no order.
     */
    static final int mode_MAIN = 1,
            mode_PURCHASE_PART_2 = 17,
            mode_PURCHASE_FULL = 34,
            mode_SAVED_GAME = 51;
    int mode;

    /**
     * Besides naming buttons these are indices into cursor_X and cursor_Y, and the D-pad code
     * relies on btn_CONTINUE being below btn_BACK.
     */
    static final int btn_CONTINUE = 0,
            btn_BACK = 1;
    static final int btn_START_PURCHASE = 2;

    @Override
    public void load() {

        // bitmapList needs a context before loadFromAssets can read from the assets folder, so
        // this must come first.
        bitmapList.setContext(manager.getActivity().getApplicationContext());
        gameText = new GameText(manager.font);

        // Registers 21 tiles per room under tags built by plain concatenation, e.g. room_2 file 7
        // becomes tag maze_27; init hands this same bitmapList to MazePreview.
        for (int i = 0; i < 21; i++) {
            bitmapList.loadFromAssets("graph/overall/room_1/" + i + ".png", "maze_1" + i);
        }

        for (int i = 0; i < 21; i++) {
            bitmapList.loadFromAssets("graph/overall/room_2/" + i + ".png", "maze_2" + i);
        }

        // Each chest has a closed and an open image; init puts the closed one in slot 0 and the
        // open one in slot 1, so slot 1 means open.
        bitmapList.loadFromAssets("graph/overall/chest/chest_I_open.png", "btn_chest_I_open");
        bitmapList.loadFromAssets("graph/overall/chest/chest_I_close.png", "btn_chest_I_close");
        bitmapList.loadFromAssets("graph/overall/chest/chest_II_open.png", "btn_chest_II_open");
        bitmapList.loadFromAssets("graph/overall/chest/chest_II_close.png", "btn_chest_II_close");
        bitmapList.loadFromAssets("graph/overall/chest/chest_all_open.png", "btn_chest_all_open");
        bitmapList.loadFromAssets("graph/overall/chest/chest_all_close.png", "btn_chest_all_close");

        bitmapList.loadFromAssets("graph/overall/game_over_background.png", "back_continue_background");

        bitmapList.loadFromAssets("graph/overall/level_num_background_1.png", "level_num_background_1");
        bitmapList.loadFromAssets("graph/overall/level_num_background_2.png", "level_num_background_2");

        // Button labels are rendered once here from the GS.langItem row of GT.PREVIEW_TEXT (entry
        // 0 Continue, 1 Back, 6 Start purchase), so a language change only shows after load runs
        // again.
        gameText.setTextSize(48);
        gameText.setTextScaleX(1.f);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888),"btn_continue"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][0], Color.WHITE, Color.YELLOW, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888),"btn_back"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][1], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888),"btn_start_purchase"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][6], Color.WHITE, Color.RED, 0, 0, true);

        // The two help lines share one sprite in init, where GS.OPEN[1] picks help_1 (0) or help_2
        // (1).
        gameText.setTextSize(24);
        gameText.setTextScaleX(1.f);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 48, Bitmap.Config.ARGB_8888),"help_1"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][7], Color.WHITE, 0xFFCCCCCC, 0, 20, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 48, Bitmap.Config.ARGB_8888),"help_2"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][8], Color.WHITE, Color.RED, 0, 20, true);

        // These four bitmaps become info_sprite slots 0 to 3 in the order rendered here; slot 0 is
        // set after level changes and game over, 1 for a saved game, 2 for the part II panel and 3
        // for the full-access panel.
        gameText.setTextSize(32);
        gameText.setTextScaleX(1.f);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(512, 48, Bitmap.Config.ARGB_8888),"info_new_game"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][2], Color.WHITE, Color.GREEN, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(512, 48, Bitmap.Config.ARGB_8888),"info_saved_game"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][3], Color.WHITE, Color.MAGENTA, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(512, 48, Bitmap.Config.ARGB_8888),"info_part_2"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][4], Color.WHITE, Color.CYAN, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(512, 48, Bitmap.Config.ARGB_8888),"info_full"));
        gameText.insertText(GT.PREVIEW_TEXT[GS.langItem][5], Color.WHITE, Color.CYAN, 0, 0, true);

        // Each purchase panel holds three text lines at y 24, 76 and 128, spaced 52 pixels apart
        // in a 192-pixel bitmap; purchase_info uses only the lower two positions.
        gameText.setTextSize(42);
        gameText.setTextScaleX(1.f);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(448, 192, Bitmap.Config.ARGB_8888),"purchase_info_part_2"));
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][0], Color.WHITE, Color.WHITE, 0, 24, true);
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][1], Color.WHITE, Color.WHITE, 0, 76, true);
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][2], Color.WHITE, Color.WHITE, 0, 128, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(448, 192, Bitmap.Config.ARGB_8888),"purchase_info_full"));
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][3], Color.WHITE, Color.WHITE, 0, 24, true);
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][4], Color.WHITE, Color.WHITE, 0, 76, true);
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][5], Color.WHITE, Color.WHITE, 0, 128, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(448, 192, Bitmap.Config.ARGB_8888),"purchase_info"));
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][6], Color.WHITE, Color.WHITE, 0, 76, true);
        gameText.insertText(GT.PURCHASE_PART_TEXT[GS.langItem][7], Color.WHITE, Color.WHITE, 0, 128, true);

        // Blank bitmaps filled with text in init: additional_count once, level_num again each time
        // the level label is refreshed.
        bitmapList.add(Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888),"additional_count");
        bitmapList.add(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888),"level_num");

        // preview_part_1 and preview_part_2 become preview_part_sprite slots 0 and 1, which update
        // picks by whether GS.maze is below 26.
        bitmapList.loadFromAssets("graph/overall/preview_part_1.png", "preview_part_1");
        bitmapList.loadFromAssets("graph/overall/preview_part_2.png", "preview_part_2");
        bitmapList.loadFromAssets("graph/overall/preview_man.png", "preview_man");
        bitmapList.loadFromAssets("graph/overall/preview_mix.png", "preview_mix");

        bitmapList.loadFromAssets("graph/overall/button_next_preview.png", "btn_next_preview");

        bitmapList.loadFromAssets("graph/overall/cursor_b.png", "cursor_b");

        // Snow frames S0 to S2 are loaded only under the same flag that later decides whether init
        // creates snow.
        if (GS.christmas_MOD) {
            for (int i = 0; i < 3; i++) {
                bitmapList.loadFromAssets("graph/snow/" + i + ".png", "S" + i);
            }
        }

    }

    /**
     * Writes GS.maze into the current gameText target and picks the label background: for maze 25
     * slot 0 (level_num_background_1), for maze 26 slot 1. Callers set the target to level_num
     * first and then copy bitmapList slot level_num_index into level_num_sprite with insertBitmap.
     */
    private void generateLevelNum() {
        gameText.setTextSize(36);
        gameText.setTextScaleX(1.5f);
        gameText.insertText(GS.maze + "", Color.WHITE, Color.RED, 0, 5, true);
        if (GS.maze > 25) {
            level_num_background_sprite.setTextureItem(1);
        } else {
            level_num_background_sprite.setTextureItem(0);
        }
    }

    /**
     * Variant for the purchase panels: writes the given text smaller and in yellow, and always
     * uses background slot 0 whatever GS.maze is.
     */
    private void generateLevelNum(String text) {
        gameText.setTextSize(28);
        gameText.setTextScaleX(1.f);
        gameText.insertText(text, Color.YELLOW, Color.YELLOW, 0, 10, true);
        level_num_background_sprite.setTextureItem(0);
    }

    @Override
    public void init(final int gameWidth, final int gameHeight) {

        // fireBaseLabel receives a PURCHASE message each time a purchase is started in action()
        // and each time one of the success handlers runs.
        fireBaseLabel = new FireBaseLabel(manager.getActivity(), GD.isDebuggable);

        layout = new Layout();
        // The layout set up here is the reference for every getContainer* size and every
        // setPosition(layout, ...) call below, so it must exist before any sprite is placed.
        GD.setGameResolution(layout, gameWidth, gameHeight, 32, 24);

        mode = mode_MAIN;

        // preview(n) is asked for the bitmap of maze n each time the shown level changes;
        // MazePreview gets the bitmapList that holds the maze_ tiles from load.
        mazePreview = new MazePreview(manager.getActivity().getApplication(), bitmapList);

        preview_sprite = new Sprite(1);
        // The first preview shows GS.maze as it stands when the screen opens; later changes
        // replace slot 0 through insertBitmap rather than building a new sprite.
        preview_sprite.addBitmap(mazePreview.preview(GS.maze), 0);
        preview_sprite.setSize(layout.getContainerWidthMult(16.f), layout.getContainerHeightMult(11.f));
        preview_sprite.setPosition(layout, 9, 1, Layout.LEFT_TOP);
        preview_sprite.setIntensity(1.f);

        preview_part_sprite = new Sprite(2);
        preview_part_sprite.addBitmap(bitmapList.findBitmapByTag("preview_part_1"), 0);
        preview_part_sprite.addBitmap(bitmapList.findBitmapByTag("preview_part_2"), 1);
        preview_part_sprite.setSize(layout.getContainerWidthMult(3.f), layout.getContainerHeightMult(4.f));
        preview_part_sprite.setPosition(layout, 9, 11, Layout.LEFT_BOTTOM);
        preview_part_sprite.setIntensity(1.f);

        // Same size and position as preview_sprite and drawn right after it, so it lies over the
        // maze preview.
        preview_mix_sprite = new Sprite(1);
        preview_mix_sprite.addBitmap(bitmapList.findBitmapByTag("preview_mix"), 0);
        preview_mix_sprite.setSize(layout.getContainerWidthMult(16.f), layout.getContainerHeightMult(11.f));
        preview_mix_sprite.setPosition(layout, 9, 1, Layout.LEFT_TOP);

        // Starts on slot 1 (open); only the GS.OPEN checks at the end of init switch it to slot 0,
        // and slot 0 is what makes a tap on it open the saved-game panel.
        btn_chest_I_sprite = new Sprite(2);
        btn_chest_I_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_I_close"), 0);
        btn_chest_I_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_I_open"), 1);
        btn_chest_I_sprite.setSize(layout.getContainerAverageMult(4.f), layout.getContainerAverageMult(3.f));
        btn_chest_I_sprite.setPosition(layout, 9, 15, Layout.LEFT_TOP);
        btn_chest_I_sprite.setTextureItem(1);
        btn_chest_I_sprite.setTouchable(true);

        // The half-width X offset applies only while btn_chest_all_sprite is placed; it is reset
        // to 0 straight after so later sprites keep their own positions.
        layout.setOffsetX(layout.getContainerWidthDiv(2.f));
        btn_chest_all_sprite = new Sprite(2);
        btn_chest_all_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_all_close"), 0);
        btn_chest_all_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_all_open"), 1);
        btn_chest_all_sprite.setSize(layout.getContainerAverageMult(4.f), layout.getContainerAverageMult(3.f));
        btn_chest_all_sprite.setPosition(layout, 16, 14, Layout.CENTER_TOP);
        // GS.OPEN[1] is used directly as a slot number, so it has to be 0 or 1; the same holds for
        // GS.OPEN[2] on btn_chest_II_sprite and help_sprite.
        btn_chest_all_sprite.setTextureItem(GS.OPEN[1]);
        btn_chest_all_sprite.setTouchable(true);
        layout.setOffsetX(0.f);

        btn_chest_II_sprite = new Sprite(2);
        btn_chest_II_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_II_close"), 0);
        btn_chest_II_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_II_open"), 1);
        btn_chest_II_sprite.setSize(layout.getContainerAverageMult(4.f), layout.getContainerAverageMult(3.f));
        btn_chest_II_sprite.setPosition(layout, 24, 15, Layout.RIGHT_TOP);
        btn_chest_II_sprite.setTextureItem(GS.OPEN[2]);
        btn_chest_II_sprite.setTouchable(true);

        back_continue_background_sprite = new Sprite(1);
        back_continue_background_sprite.addBitmap(bitmapList.findBitmapByTag("back_continue_background"), 0);
        back_continue_background_sprite.setSize(layout.getContainerWidthMult(32), layout.getContainerHeightMult(6.f));
        back_continue_background_sprite.setPosition(layout, 1, 19, Layout.LEFT_TOP);

        level_num_background_sprite = new Sprite(2);
        level_num_background_sprite.addBitmap(bitmapList.findBitmapByTag("level_num_background_1"), 0);
        level_num_background_sprite.addBitmap(bitmapList.findBitmapByTag("level_num_background_2"), 1);
        level_num_background_sprite.setSize(layout.getContainerWidthMult(4.f), layout.getContainerHeightMult(2.f));
        level_num_background_sprite.setPosition(layout, 15, 18, Layout.LEFT_TOP);

        additional_man_sprite = new Sprite(1);
        additional_man_sprite.addBitmap(bitmapList.findBitmapByTag("preview_man"), 0);
        additional_man_sprite.setSize(layout.getContainerWidthMult(2.f), layout.getContainerHeightMult(2.f));
        additional_man_sprite.setPosition(layout, 29, 1, Layout.RIGHT_TOP);
        // The extra-life figure and its icon are shown only when GS.ADDITIONAL_LIFE is positive
        // and GS.OPEN[2] is 0; this is decided once, here.
        additional_man_sprite.setVisible((GS.ADDITIONAL_LIFE > 0) && (GS.OPEN[2] == 0));

        gameText.setTextSize(36);
        gameText.setTextScaleX(1.5f);
        gameText.setTargetBitmap(bitmapList.findBitmapByTag("additional_count"));
        // Renders the count with a plus sign, e.g. GS.ADDITIONAL_LIFE 3 gives "+3", into
        // additional_count before the sprite below takes that bitmap.
        gameText.insertText("+" + GS.ADDITIONAL_LIFE, Color.WHITE, Color.RED, 0, 5, true);

        additional_count_sprite = new Sprite(1);
        additional_count_sprite.addBitmap(bitmapList.findBitmapByTag("additional_count"), 0);
        additional_count_sprite.setSize(layout.getContainerWidthMult(3.f), layout.getContainerHeightMult(2.f));
        additional_count_sprite.setPosition(layout, 32, 1, Layout.RIGHT_TOP);
        additional_count_sprite.setVisible((GS.ADDITIONAL_LIFE > 0) && (GS.OPEN[2] == 0));

        // Clears the gameText target state left from the additional_count text before the level
        // number is written into level_num.
        gameText.eraseTargetBitmap();
        gameText.setTargetBitmap(bitmapList.findBitmapByTag("level_num"));
        generateLevelNum();
        // The index is kept so the refresh code can fetch the level_num bitmap again with
        // getBitmap after each rewrite.
        level_num_index = bitmapList.findIndexByTag("level_num");

        level_num_sprite = new Sprite(1);
        level_num_sprite.addBitmap(bitmapList.getBitmap(level_num_index), 0);
        level_num_sprite.setSize(layout.getContainerWidthMult(2.f), layout.getContainerHeightMult(2.f));
        level_num_sprite.setPosition(layout, 16, 18, Layout.LEFT_TOP);

        gameText.eraseTargetBitmap();

        help_sprite = new Sprite(2);
        help_sprite.addBitmap(bitmapList.findBitmapByTag("help_1"), 0);
        help_sprite.addBitmap(bitmapList.findBitmapByTag("help_2"), 1);
        help_sprite.setSize(layout.getContainerWidthMult(28.f), layout.getContainerHeightMult(1.5f));
        help_sprite.setPosition(layout, 3, 12, Layout.LEFT_TOP);
        // help_2 (slot 1) is shown when GS.OPEN[1] is 1; purchase_full_successful switches to it
        // after buying.
        help_sprite.setTextureItem(GS.OPEN[1]);

        // Half-height Y offset for info_sprite only, reset to 0 right after it is placed.
        layout.setOffsetY(layout.getContainerHeightDiv(2.f));
        info_sprite = new Sprite(4);
        info_sprite.addBitmap(bitmapList.findBitmapByTag("info_new_game"), 0);
        info_sprite.addBitmap(bitmapList.findBitmapByTag("info_saved_game"), 1);
        info_sprite.addBitmap(bitmapList.findBitmapByTag("info_part_2"), 2);
        info_sprite.addBitmap(bitmapList.findBitmapByTag("info_full"), 3);
        info_sprite.setSize(layout.getContainerWidthMult(16.f), layout.getContainerHeightMult(1.5f));
        info_sprite.setPosition(layout, 9, 20, Layout.LEFT_TOP);
        // A finished game (GS.isGAME_OVER) shows the new-game text, otherwise the saved-game text;
        // closePurchase repeats this choice.
        if (GS.isGAME_OVER) info_sprite.setTextureItem(0);
        else info_sprite.setTextureItem(1);
        layout.setOffsetY(0.f);

        // Hidden until a panel opens; slots 0, 1 and 2 belong to part II, full access and the
        // saved-game panel.
        purchase_info_sprite = new Sprite(3);
        purchase_info_sprite.addBitmap(bitmapList.findBitmapByTag("purchase_info_part_2"), 0);
        purchase_info_sprite.addBitmap(bitmapList.findBitmapByTag("purchase_info_full"), 1);
        purchase_info_sprite.addBitmap(bitmapList.findBitmapByTag("purchase_info"), 2);
        purchase_info_sprite.setSize(layout.getContainerWidthMult(14.f), layout.getContainerHeightMult(4.f));
        purchase_info_sprite.setPosition(layout, 10, 4, Layout.LEFT_TOP);
        purchase_info_sprite.setVisible(false);

        // Continue sits on the right and Back on the left of the same row 23; their positions are
        // copied into the cursor arrays so the cursor can glide between them.
        btn_continue_sprite = new Sprite(1);
        btn_continue_sprite.addBitmap(bitmapList.findBitmapByTag("btn_continue"), 0);
        btn_continue_sprite.setSize(layout.getContainerWidthMult(10.f), layout.getContainerHeightMult(1.5f));
        btn_continue_sprite.setPosition(layout, 27, 23, Layout.CENTER_RIGHT);
        btn_continue_sprite.setTouchable(true);
        cursor_X[btn_CONTINUE] = btn_continue_sprite.getX();
        cursor_Y[btn_CONTINUE] = btn_continue_sprite.getY();

        btn_back_sprite = new Sprite(1);
        btn_back_sprite.addBitmap(bitmapList.findBitmapByTag("btn_back"), 0);
        btn_back_sprite.setSize(layout.getContainerWidthMult(10.f), layout.getContainerHeightMult(1.5f));
        btn_back_sprite.setPosition(layout, 6, 23, Layout.CENTER_LEFT);
        btn_back_sprite.setTouchable(true);
        cursor_X[btn_BACK] = btn_back_sprite.getX();
        cursor_Y[btn_BACK] = btn_back_sprite.getY();

        // Start purchase shares row 23 and stays hidden until a purchase panel replaces Continue
        // and Back.
        btn_start_purchase_sprite = new Sprite(1);
        btn_start_purchase_sprite.addBitmap(bitmapList.findBitmapByTag("btn_start_purchase"), 0);
        btn_start_purchase_sprite.setSize(layout.getContainerWidthMult(10.f), layout.getContainerHeightMult(1.5f));
        btn_start_purchase_sprite.setPosition(layout, 12, 23, Layout.CENTER_LEFT);
        btn_start_purchase_sprite.setTouchable(true);
        btn_start_purchase_sprite.setVisible(false);
        cursor_X[btn_START_PURCHASE] = btn_start_purchase_sprite.getX();
        cursor_Y[btn_START_PURCHASE] = btn_start_purchase_sprite.getY();

        // The screen opens with Continue selected and saveCursorItem matching it, so closing a
        // panel before any cursor move returns to Continue.
        cursorItem = btn_CONTINUE;
        saveCursorItem = cursorItem;

        cursor_sprite = new Sprite(1);
        cursor_sprite.addBitmap(bitmapList.findBitmapByTag("cursor_b"), 0);
        cursor_sprite.setSize(layout.getContainerWidthMult(10.f), layout.getContainerHeightMult(1.5f));
        // The cursor starts exactly on its target, so the first update finds nothing to animate.
        cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
        cursor_sprite.setScale(1.f, 1.1f);
        cursor_sprite.setIntensity(0.8f);

        // Both arrow buttons use btn_next_preview; this one is flipped with reflection(true,
        // false) and both start hidden until the GS.OPEN checks below.
        btn_preview_sprite = new Sprite(1);
        btn_preview_sprite.addBitmap(bitmapList.findBitmapByTag("btn_next_preview"), 0);
        btn_preview_sprite.setSize(layout.getContainerAverageMult(3.f), layout.getContainerAverageMult(3.f));
        btn_preview_sprite.setPosition(layout, 6, 8, Layout.RIGHT_BOTTOM);
        btn_preview_sprite.setScale(1.f);
        btn_preview_sprite.reflection(true, false);
        btn_preview_sprite.setTouchable(true);
        btn_preview_sprite.setVisible(false);

        btn_next_sprite = new Sprite(1);
        btn_next_sprite.addBitmap(bitmapList.findBitmapByTag("btn_next_preview"), 0);
        btn_next_sprite.setSize(layout.getContainerAverageMult(3.f), layout.getContainerAverageMult(3.f));
        btn_next_sprite.setPosition(layout, 27, 8, Layout.LEFT_BOTTOM);
        btn_next_sprite.setScale(1.f);
        btn_next_sprite.setTouchable(true);

        if (GS.christmas_MOD) {
            snow = new Snow(GD.getGameWidth(), GD.getGameHeight(), layout.getContainerAverageDiv(5.f),
                    bitmapList.findBitmapByTag("S0"),
                    bitmapList.findBitmapByTag("S1"),
                    bitmapList.findBitmapByTag("S2"));
            snow.setPosition(layout, 1, 1, Layout.LEFT_TOP);
        }

        if (GS.OPEN[2] == 1) {
            if (GS.isGAME_OVER) {
                btn_preview_sprite.setVisible(true);
            } else if (GS.maze < 26) {
                btn_preview_sprite.setVisible(true);
            } else {
                btn_chest_I_sprite.setTextureItem(0);
            }
        }
        if (GS.OPEN[1] == 1) {
            btn_preview_sprite.setVisible(true);
            btn_chest_I_sprite.setTextureItem(1);
        }

        // The next arrow always mirrors the previous arrow's visibility, so both appear or hide
        // together.
        btn_next_sprite.setVisible(btn_preview_sprite.getVisible());

        // getPack tells which pack was bought: 4 unlocks part II, 5 unlocks full access; other
        // values are ignored.
        MainActivity.lifePurchase.successful(new Runnable() {
            @Override
            public void run() {
                switch (MainActivity.lifePurchase.getPack()) {
                    case 4 -> purchase_part_2_successful();
                    case 5 -> purchase_full_successful();
                    default -> {
                    }
                }
            }
        });

        // The failure callback only raises a flag; update calls closePurchase for it on the next
        // frame.
        MainActivity.lifePurchase.failure(new Runnable() {
            @Override
            public void run() {
                purchaseError = true;
            }
        });
    }

    @Override
    public void update(float deltaTime) {

        // A pending purchase failure takes the whole frame: the panel closes and no cursor
        // animation runs.
        if (purchaseError) {
            closePurchase();
            purchaseError = false;
        } else {
            // While lifePurchase reports getRUNSuccessful, successfulRUN is called and this frame
            // skips the cursor, snow and part-image updates.
            if (MainActivity.lifePurchase.getRUNSuccessful()) MainActivity.lifePurchase.successfulRUN();
            else {

                if (GS.christmas_MOD) {
                    snow.update(deltaTime);
                }

                // Cursor speed is getContainerWidthMult(70) scaled by deltaTime, so it is tied to
                // elapsed time rather than frame count.
                final float cursorSpeedFactor = 35;
                cursorIsMoving = false;
                // If a step carries the cursor past its target it is snapped onto the exact
                // position, and only then does saveCursorItem take the new selection; Y is set
                // only on arrival.
                if (cursor_X[cursorItem] > cursor_sprite.getX()) {
                    cursor_sprite.translate(layout.getContainerWidthMult(cursorSpeedFactor * 2.f) * deltaTime, 0.f);
                    if (cursor_sprite.getX() > cursor_X[cursorItem]) {
                        cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
                        saveCursorItem = cursorItem;
                    }
                    cursorIsMoving = true;
                }
                if (cursor_X[cursorItem] < cursor_sprite.getX()) {
                    cursor_sprite.translate(-layout.getContainerWidthMult(cursorSpeedFactor * 2.f) * deltaTime, 0.f);
                    if (cursor_sprite.getX() < cursor_X[cursorItem]) {
                        cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
                        saveCursorItem = cursorItem;
                    }
                    cursorIsMoving = true;
                }

                // Levels 1 to 25 show the first part image and 26 and up the second, matching the
                // background choice in generateLevelNum.
                if (GS.maze < 26) preview_part_sprite.setTextureItem(0);
                else preview_part_sprite.setTextureItem(1);

            }
        }
    }

    @Override
    public void draw(float[] mViewMatrix) {

        // Sprites are painted in this order, so where they overlap the later one is drawn over the
        // earlier: the cursor comes before the three text buttons, and snow after all sprites.
        preview_sprite.draw(mViewMatrix);

        preview_mix_sprite.draw(mViewMatrix);

        preview_part_sprite.draw(mViewMatrix);

        purchase_info_sprite.draw(mViewMatrix);

        btn_chest_I_sprite.draw(mViewMatrix);
        btn_chest_all_sprite.draw(mViewMatrix);
        btn_chest_II_sprite.draw(mViewMatrix);

        back_continue_background_sprite.draw(mViewMatrix);
        additional_man_sprite.draw(mViewMatrix);
        additional_count_sprite.draw(mViewMatrix);
        level_num_background_sprite.draw(mViewMatrix);
        level_num_sprite.draw(mViewMatrix);
        help_sprite.draw(mViewMatrix);
        info_sprite.draw(mViewMatrix);

        cursor_sprite.draw(mViewMatrix);
        btn_continue_sprite.draw(mViewMatrix);
        btn_back_sprite.draw(mViewMatrix);
        btn_start_purchase_sprite.draw(mViewMatrix);

        btn_preview_sprite.draw(mViewMatrix);
        btn_next_sprite.draw(mViewMatrix);

        if (GS.christmas_MOD) {
            snow.draw(mViewMatrix);
        }

        GD.Layout(layout, mViewMatrix);

    }

    /////////////////////////////////////////////////////////////////////////////

    private void purchase_part_2_successful(){

        // Unlocks part II: GS.OPEN[2] becomes 1, GS.maze jumps to 26, ads are turned off and the
        // chest II image switches to its open slot.
        fireBaseLabel.sendMessage("PURCHASE", "Purchase successful part II");

        GS.OPEN[2] = 1;
        GS.maze = 26;
        GS.SHOW_ADVERTISING = false;
        btn_chest_II_sprite.setTextureItem(GS.OPEN[2]);
        btn_preview_sprite.setVisible(true);
        btn_next_sprite.setVisible(true);
        // LOAD false and isGAME_OVER true make the selected level count as a new game;
        // closePurchase reads isGAME_OVER and therefore picks info slot 0.
        GS.LOAD = false;
        GS.isGAME_OVER = true;
        // The part II purchase also adds 10 to GS.life; the full-access handler adds none.
        GS.life += 10;
        // closePurchase is not called directly from the purchase callback but queued through the
        // view's queueEvent, the same way the touch handlers queue their sprite changes.
        manager.getView().queueEvent(new Runnable() {
            @Override
            public void run() {
                closePurchase();
            }
        });

    }

    private void purchase_full_successful(){

        // Unlocks everything: both GS.OPEN entries become 1, GS.maze jumps to 65, every chest
        // shows open and help_sprite switches to help_2.
        fireBaseLabel.sendMessage("PURCHASE", "Purchase successful full access");

        GS.OPEN[1] = 1;
        GS.OPEN[2] = 1;
        GS.maze = 65;
        GS.SHOW_ADVERTISING = false;
        btn_chest_I_sprite.setTextureItem(1);
        btn_chest_II_sprite.setTextureItem(GS.OPEN[2]);
        btn_chest_all_sprite.setTextureItem(GS.OPEN[1]);
        help_sprite.setTextureItem(1);
        btn_preview_sprite.setVisible(true);
        btn_next_sprite.setVisible(true);
        GS.LOAD = false;
        GS.isGAME_OVER = true;
        // GS.HINT is cleared only on full access; apart from that, the new-game flags match the
        // part II handler.
        GS.HINT = false;
        manager.getView().queueEvent(new Runnable() {
            @Override
            public void run() {
                closePurchase();
            }
        });

    }

    ////////////////////////////////////////////////////////////////

    private void openPurchase_part_2(){

        // The part II panel dims the preview to 0.3 and shows maze 26 instead of GS.maze;
        // closePurchase restores both intensity and the current maze.
        preview_sprite.setIntensity(0.3f);
        preview_sprite.insertBitmap(0, 0, mazePreview.preview(26), 0);
        preview_sprite.setVisible(true);

        // Panel slot 0 holds the part II text; the level label shows GT.PURCHASE_TEXT[3] instead
        // of a number.
        purchase_info_sprite.setTextureItem(0);
        purchase_info_sprite.setVisible(true);

        // Same rewrite order as the level refresh: write text, copy bitmapList slot
        // level_num_index into the sprite, then call eraseTargetBitmap.
        generateLevelNum(GT.PURCHASE_TEXT[3]);
        level_num_sprite.insertBitmap(0, 0, bitmapList.getBitmap(level_num_index), 0);
        gameText.eraseTargetBitmap();

        info_sprite.setTextureItem(2);

        // Continue and Back are hidden and the cursor moves to Start purchase, so Enter or a tap
        // now starts the purchase for this mode.
        btn_continue_sprite.setVisible(false);
        btn_back_sprite.setVisible(false);
        btn_start_purchase_sprite.setVisible(true);
        cursor_sprite.comparePos(btn_start_purchase_sprite);
        cursor_sprite.setVisible(true);
        // cursorItem is set to Start purchase without touching saveCursorItem, so closePurchase
        // can return to the button that was selected before.
        cursorItem = btn_START_PURCHASE;

        mode = mode_PURCHASE_PART_2;

    }

    private void openPurchase_full(){

        // The full-access panel hides the preview entirely instead of dimming it, and uses panel
        // slot 1, label text GT.PURCHASE_TEXT[4] and info slot 3.
        preview_sprite.setVisible(false);
        purchase_info_sprite.setTextureItem(1);
        purchase_info_sprite.setVisible(true);

        generateLevelNum(GT.PURCHASE_TEXT[4]);
        level_num_sprite.insertBitmap(0, 0, bitmapList.getBitmap(level_num_index), 0);
        gameText.eraseTargetBitmap();

        info_sprite.setTextureItem(3);

        btn_continue_sprite.setVisible(false);
        btn_back_sprite.setVisible(false);
        btn_start_purchase_sprite.setVisible(true);
        cursor_sprite.comparePos(btn_start_purchase_sprite);
        cursor_sprite.setVisible(true);
        cursorItem = btn_START_PURCHASE;

        mode = mode_PURCHASE_FULL;

    }

    private void closePurchase(){

        // Rebuilds the main view from the current GS.maze, which the success handlers may have
        // just changed to 26 or 65.
        preview_sprite.insertBitmap(0, 0, mazePreview.preview(GS.maze), 0);
        preview_sprite.setVisible(true);

        purchase_info_sprite.setVisible(false);

        generateLevelNum();
        level_num_sprite.insertBitmap(0, 0, bitmapList.getBitmap(level_num_index), 0);
        gameText.eraseTargetBitmap();

        if (GS.isGAME_OVER) info_sprite.setTextureItem(0);
        else info_sprite.setTextureItem(1);

        btn_continue_sprite.setVisible(true);
        btn_back_sprite.setVisible(true);
        btn_start_purchase_sprite.setVisible(false);
        cursor_sprite.setVisible(true);
        // The switch only places the cursor for Continue and Back; for any other saved value the
        // cursor is left where it is.
        switch (saveCursorItem) {
            case btn_CONTINUE -> cursor_sprite.comparePos(btn_continue_sprite);
            case btn_BACK -> cursor_sprite.comparePos(btn_back_sprite);
        }
        cursorItem = saveCursorItem;

        preview_sprite.setIntensity(1.f);

        // Every panel, whether part II, full access or saved game, ends here in mode_MAIN.
        mode = mode_MAIN;

    }

    /////////////////////////////////////////////////////////////////

    @Override
    public void onTouch(final MotionEvent event) {

        // All touch handling is skipped while a purchase is running or a pack number above 0 is
        // pending, so the screen cannot change under a purchase.
        if (!MainActivity.lifePurchase.isPurchasing() && (MainActivity.lifePurchase.getPack() <= 0)) {

            // Previous level. The button's handler acts only on ACTION_DOWN and queues the work
            // through queueEvent; in full-access mode the tap just closes the panel.
            btn_preview_sprite.onTouch(event, new Runnable() {
                @Override
                public void run() {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) manager.getView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == mode_PURCHASE_FULL) closePurchase();
                            else {
                                // GS.OPEN values are 0 or 1, so the AND is 0 unless both are
                                // unlocked. Then levels wrap within 1 to 26, otherwise within 1 to
                                // 65: from maze 1 this goes to 26, or to 65 with both unlocked.
                                if ((GS.OPEN[1] & GS.OPEN[2]) == 0) {
                                    GS.maze--;
                                    if (GS.maze < 1) GS.maze = 26;
                                    info_sprite.setTextureItem(0);
                                } else {
                                    GS.maze--;
                                    if (GS.maze < 1) GS.maze = 65;
                                    info_sprite.setTextureItem(0);
                                }
                                // The new level's preview and number are written with the usual
                                // generateLevelNum, insertBitmap, eraseTargetBitmap sequence.
                                preview_sprite.insertBitmap(0, 0, mazePreview.preview(GS.maze), 0);
                                generateLevelNum();
                                level_num_sprite.insertBitmap(0, 0, bitmapList.getBitmap(level_num_index), 0);
                                gameText.eraseTargetBitmap();
                                // Choosing another level discards the saved game: LOAD false and
                                // isGAME_OVER true, matching info slot 0 set above.
                                GS.LOAD = false;
                                GS.isGAME_OVER = true;
                            }
                            // The 1.05 scale marks the press; the ACTION_UP branch at the end of
                            // onTouch sets all five image buttons back to 1.
                            btn_preview_sprite.setScale(1.05f);
                        }
                    });
                }
            });

            // Next level, mirroring the previous arrow: with either GS.OPEN entry still 0, maze 26
            // wraps to 1; with both set, 65 wraps to 1.
            btn_next_sprite.onTouch(event, new Runnable() {
                @Override
                public void run() {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) manager.getView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == mode_PURCHASE_FULL) closePurchase();
                            else {
                                if ((GS.OPEN[1] & GS.OPEN[2]) == 0) {
                                    GS.maze++;
                                    if (GS.maze > 26) GS.maze = 1;
                                    info_sprite.setTextureItem(0);
                                } else {
                                    GS.maze++;
                                    if (GS.maze > 65) GS.maze = 1;
                                    info_sprite.setTextureItem(0);
                                }
                                preview_sprite.insertBitmap(0, 0, mazePreview.preview(GS.maze), 0);
                                generateLevelNum();
                                level_num_sprite.insertBitmap(0, 0, bitmapList.getBitmap(level_num_index), 0);
                                gameText.eraseTargetBitmap();
                                GS.LOAD = false;
                                GS.isGAME_OVER = true;
                            }
                            btn_next_sprite.setScale(1.05f);
                        }
                    });
                }
            });

            btn_chest_I_sprite.onTouch(event, new Runnable() {
                @Override
                public void run() {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) manager.getView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (btn_chest_I_sprite.getTextureItem() == 0) {
                                if (mode == mode_SAVED_GAME) {
                                    closePurchase();
                                    btn_chest_I_sprite.setScale(1.05f);
                                } else {
                                    if (mode == mode_PURCHASE_FULL) closePurchase();
                                    preview_sprite.setIntensity(0.3f);
                                    preview_sprite.insertBitmap(0, 0, mazePreview.preview(GS.maze), 0);
                                    preview_sprite.setVisible(true);
                                    info_sprite.setTextureItem(1);
                                    purchase_info_sprite.setTextureItem(2);
                                    purchase_info_sprite.setVisible(true);
                                    btn_chest_I_sprite.setScale(1.05f);
                                    mode = mode_SAVED_GAME;
                                }
                            } else if (mode != mode_MAIN) {
                                closePurchase();
                                btn_chest_I_sprite.setScale(1.05f);
                            }
                        }
                    });
                }
            });

            btn_chest_all_sprite.onTouch(event, new Runnable() {
                @Override
                public void run() {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) manager.getView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Chest all reacts only while GS.OPEN[1] is 0 and toggles the
                            // full-access panel: open it from another mode, close it when it is
                            // already showing.
                            if (GS.OPEN[1] == 0) {
                                if (mode == mode_PURCHASE_FULL) {
                                    closePurchase();
                                    btn_chest_all_sprite.setScale(1.05f);
                                } else {
                                    openPurchase_full();
                                    btn_chest_all_sprite.setScale(1.05f);
                                }
                            }
                        }
                    });
                }
            });

            btn_chest_II_sprite.onTouch(event, new Runnable() {
                @Override
                public void run() {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) manager.getView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Chest II first closes a full-access or saved-game panel; since that
                            // leaves mode_MAIN, the check below then opens the part II panel in
                            // the same tap when GS.OPEN[2] is 0.
                            if ((mode == mode_PURCHASE_FULL) || (mode == mode_SAVED_GAME)) {
                                closePurchase();
                                btn_chest_II_sprite.setScale(1.05f);
                            }
                            if (GS.OPEN[2] == 0) {
                                if (mode == mode_PURCHASE_PART_2){
                                    closePurchase();
                                    btn_chest_II_sprite.setScale(1.05f);
                                } else {
                                    openPurchase_part_2();
                                    btn_chest_II_sprite.setScale(1.05f);
                                }
                            }
                        }
                    });
                }
            });

            // Continue and Back take taps only on ACTION_DOWN and only while the cursor is still.
            // The first tap on an unselected button moves the cursor there; a tap on the already
            // selected button sets action_up, and the action runs on the following ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !cursorIsMoving) {
                btn_continue_sprite.onTouch(event, new Runnable() {
                    @Override
                    public void run() {
                        if (cursorItem == btn_CONTINUE) action_up = true;
                        else {
                            // Moving the selection off a saved-game panel closes it first, just as
                            // the D-pad keys do.
                            if (mode == mode_SAVED_GAME) {
                                closePurchase();
                            }
                            cursorItem = btn_CONTINUE;
                        }
                    }
                });

                btn_back_sprite.onTouch(event, new Runnable() {
                    @Override
                    public void run() {
                        if (cursorItem == btn_BACK) action_up = true;
                        else {
                            if (mode == mode_SAVED_GAME) {
                                closePurchase();
                            }
                            cursorItem = btn_BACK;
                        }
                    }
                });

                // Start purchase is the only button visible in purchase modes, so one tap is
                // enough to arm action_up.
                btn_start_purchase_sprite.onTouch(event, new Runnable() {
                    @Override
                    public void run() {
                        action_up = true;
                    }
                });
            }

            // Release restores the press scale on all five image buttons and, if a button was
            // armed on the preceding ACTION_DOWN, runs action() once.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                manager.getView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        btn_next_sprite.setScale(1.f);
                        btn_preview_sprite.setScale(1.f);
                        btn_chest_I_sprite.setScale(1.f);
                        btn_chest_all_sprite.setScale(1.f);
                        btn_chest_II_sprite.setScale(1.f);
                    }
                });

                if (action_up) {
                    action_up = false;
                    action();
                }
            }
        }
    }

    /**
     * Links a text-button press to its release: set in the ACTION_DOWN callbacks above, consumed
     * and cleared on ACTION_UP.
     */
    boolean action_up = false;
    @Override
    public void onKeyPressed(final int keyCode, final KeyEvent event) {

        // Keys are ignored under the same purchase condition as touches.
        if (!MainActivity.lifePurchase.isPurchasing() && (MainActivity.lifePurchase.getPack() <= 0)) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (mode == mode_SAVED_GAME) closePurchase();
                        // LEFT can only move from Continue (0) to Back (1) and RIGHT only from
                        // Back to Continue, matching Back on the left and Continue on the right;
                        // on Start purchase (2) neither key moves the cursor.
                        if ((cursorItem < btn_BACK) && (cursorItem != btn_START_PURCHASE)) cursorItem++;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (mode == mode_SAVED_GAME) closePurchase();
                        if ((cursorItem > btn_CONTINUE) && (cursorItem != btn_START_PURCHASE)) cursorItem--;
                    }
                    // Confirm keys run action() at once on key down; no press-and-release pairing
                    // is used here.
                    case KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_BUTTON_A,
                            KeyEvent.KEYCODE_BUTTON_5, KeyEvent.KEYCODE_BUTTON_6 -> action();
                }
            }

        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // Сохраняем настройки
        SP.writePreferences(manager.sharedPreferences);
    }

    @Override
    public boolean onBackPressed() {

        // In the main view the first Back press only selects the Back button; a second press, or
        // Back already selected, leaves the screen. With any panel open, Back closes the panel
        // instead.
        if (mode == mode_MAIN) {
            if (cursorItem == btn_BACK) {
                // MainScreen.mode is forced to mode_MAIN unless it is mode_RECORDS or
                // mode_COMPLETE, which are left unchanged for when manager.replace(0) brings that
                // screen back.
                switch (MainScreen.mode) {
                    case MainScreen.mode_RECORDS, MainScreen.mode_COMPLETE -> {
                    }
                    default -> MainScreen.mode = MainScreen.mode_MAIN;
                }
                manager.replace(0);
            } else cursorItem = btn_BACK;
        } else {
            manager.getView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    closePurchase();
                }
            });
        }

        // Returns false on every path, whether the screen was left, the cursor moved or a panel
        // closed.
        return false;
    }

    /**
     * Runs the selected button's action. closePurchase goes first for a saved-game panel, so
     * cursorItem is restored from saveCursorItem before the switch reads it.
     */
    private void action() {

        if (mode == mode_SAVED_GAME) closePurchase();

        switch (cursorItem) {

            case btn_CONTINUE -> {
                // Starting from an ended game with GS.OPEN[1] set resets GS.gold to 0 before
                // manager.replace(2) switches screens.
                if ((GS.OPEN[1] == 1) && GS.isGAME_OVER) GS.gold = 0;
                manager.replace(2);
            }

            // The purchase mode decides the pack: part II buys pack 4 and full access pack 5,
            // matching the getPack cases in the success callback; in any other mode nothing
            // happens.
            case btn_START_PURCHASE -> {
                    switch (mode) {
                        case mode_PURCHASE_PART_2 -> {
                            fireBaseLabel.sendMessage("PURCHASE", "Part II");
                            MainActivity.lifePurchase.buyPack(4);
                        }
                        case mode_PURCHASE_FULL -> {
                            fireBaseLabel.sendMessage("PURCHASE", "Full");
                            MainActivity.lifePurchase.buyPack(5);
                        }
                    }
            }

            // Back goes through onBackPressed; in mode_MAIN cursorItem is btn_BACK here, so this
            // leaves the screen.
            case btn_BACK -> onBackPressed();
        }

    }

    @Override
    public void clear() {

        // Releases every sprite built in init together with the layout and the preview generator;
        // the bitmaps stay in bitmapList until unload.
        mazePreview.clear();
        preview_sprite.clear();
        preview_part_sprite.clear();
        preview_mix_sprite.clear();
        btn_chest_I_sprite.clear();
        btn_chest_all_sprite.clear();
        btn_chest_II_sprite.clear();
        back_continue_background_sprite.clear();
        additional_man_sprite.clear();
        additional_count_sprite.clear();
        level_num_sprite.clear();
        level_num_background_sprite.clear();
        help_sprite.clear();
        info_sprite.clear();
        purchase_info_sprite.clear();
        cursor_sprite.clear();
        btn_continue_sprite.clear();
        btn_back_sprite.clear();
        btn_start_purchase_sprite.clear();
        btn_preview_sprite.clear();
        btn_next_sprite.clear();
        // GS.christmas_MOD has to match its value at init, because snow exists only if the flag
        // was set then.
        if (GS.christmas_MOD) snow.clear();

        layout.clear();

    }

    @Override
    public void unload() {

        // Empties the bitmap list filled in load, releasing the images and text bitmaps that the
        // sprites were built from.
        bitmapList.clear();

    }

}
