/*
 * Runs the menu side of the game: a timed logo intro, the main menu, and pages for instructions,
 * control choice, records, a completion page, a lives shop, an ad-for-lives prompt and a shop
 * offer, switched by the static mode field. load renders every label and page into tagged bitmaps
 * in bitmapList and loads music and sounds. init must follow it, because it turns those tags into
 * sprites, records each selectable button's position in cursor_X/cursor_Y and registers the
 * purchase and ad callbacks. update animates the intro, the sliding cursor, the chest arrow and
 * the bonus icon, and draw renders the current page. Touch, key and back input move cursorItem and
 * run mainAction, shopAction, additionalAction or offerAction. While ad_mode is above zero or a
 * purchase is running, input is ignored and drawing or updating stops early.
 */
package com.lorvenia.alexandr.klad_se.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.MediaPlayerLibrary;
import com.lorvenia.alexandr.klad_se.core.SoundPoolLibrary;
import com.lorvenia.alexandr.klad_se.core.Sprite;
import com.lorvenia.alexandr.klad_se.core.Utility;
import com.lorvenia.alexandr.klad_se.game.Control;
import com.lorvenia.alexandr.klad_se.game.FireBaseLabel;
import com.lorvenia.alexandr.klad_se.game.GD;
import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.GT;
import com.lorvenia.alexandr.klad_se.game.GameText;
import com.lorvenia.alexandr.klad_se.game.SP;
import com.lorvenia.alexandr.klad_se.game.Snow;
import com.lorvenia.alexandr.klad_se.game.Stars;
import com.lorvenia.alexandr.klad_se.main.MainActivity;

import java.util.Calendar;
import java.util.Date;

public class MainScreen implements Screen
{
    /**
     * Static, so its value outlives this object and can be read or set by other code in the
     * package. load sets it to mode_LOGO or mode_MAIN. init starts the music only when it is
     * neither mode_COMPLETE nor mode_LOGO.
     */
    static int mode;

    static final int mode_LOGO = 1;

    /**
     * Page identifiers, compared only for equality in the switch statements of update, draw,
     * onTouch, onKeyPressed and onBackPressed.
     */
    static final int mode_MAIN = 17;
    static final int mode_INSTRUCTION = 34;
    static final int mode_CONTROL = 51;
    static final int mode_RECORDS = 68;
    static final int mode_COMPLETE = 85;
    static final int mode_SHOP = 102;
    static final int mode_ADDITIONAL = 119;
    static final int mode_OFFER = 136;

    BitmapList bitmapList;

    Typeface font;

    Layout layout;
    /**
     * update scales it by deltaTime, so cursor speed follows elapsed time rather than frame count.
     * Raising it shortens the time during which cursorIsMoving blocks confirm actions.
     */
    final float cursorSpeedFactor = 35.0f;

    Sprite logo_chert_sprite;
    Sprite logo_sprite;

    Sprite up_sprite;
    Sprite bottom_sprite;

    Snow snow;
    Stars stars;

    /**
     * Indices 0..2 match btn_PURCHASE_0..2 and the pack numbers 1..3 that shopAction passes to
     * buyPack.
     */
    Sprite[] btn_purchase_sprite = new Sprite[3];

    Sprite btn_game_sprite;
    Sprite btn_speed_sprite;
    Sprite btn_instruction_sprite;
    Sprite btn_control_sprite;
    Sprite btn_records_sprite;
    Sprite btn_exit_sprite;
    Sprite btn_buttons_sprite;
    Sprite btn_gestures_sprite;
    Sprite btn_joystick_sprite;
    Sprite btn_apply_sprite;
    Sprite btn_get_sprite;
    Sprite btn_cancel_sprite;
    Sprite btn_continue_sprite;

    Sprite btn_use_sprite;
    Sprite btn_refuse_sprite;

    Sprite btn_chest_snow_sprite;

    Sprite bonus_sprite;

    Sprite arrow_snow_sprite;

    Sprite numeric_speed_sprite;
    Sprite cursor_sprite;

    Sprite instruction_sprite;
    Sprite control_sprite;
    Sprite records_sprite;
    Sprite complete_sprite;
    Sprite shop_sprite;
    Sprite additional_sprite;
    Sprite offer_sprite;

    Sprite btn_shop_sprite;

    Sprite btn_music_sprite;

    Sprite btn_sound_sprite;

    Sprite btn_hint_sprite;

    Sprite btn_color_sprite;

    /**
     * Index into cursor_X/cursor_Y of the selected button. Only btn_GAME through btn_REFUSE
     * (0..17) are valid here, because both arrays have 18 slots.
     */
    int cursorItem;
    /**
     * Target positions per button id, filled in init from each sprite once it is placed. update
     * slides cursor_sprite toward the entry at cursorItem.
     */
    final float[] cursor_X = new float[18];
    final float[] cursor_Y = new float[18];

    /**
     * These ids double as cursor_X/cursor_Y indices, and key navigation relies on their order. The
     * main column uses 0..5, control choices 6..8, apply 9, packs 10..12, the ad prompt 13..15 and
     * the offer 16..17.
     */
    static final int btn_GAME = 0;
    static final int btn_SPEED = 1;
    static final int btn_INSTRUCTION = 2;
    static final int btn_CONTROL = 3;
    static final int btn_RECORDS = 4;
    static final int btn_EXIT = 5;
    static final int btn_BUTTONS = 6;
    static final int btn_GESTURES = 7;
    static final int btn_JOYSTICK = 8;
    static final int btn_APPLY = 9;
    static final int btn_PURCHASE_0 = 10;
    static final int btn_PURCHASE_1 = 11;
    static final int btn_PURCHASE_2 = 12;
    static final int btn_GET = 13;
    static final int btn_CANCEL = 14;
    static final int btn_CONTINUE = 15;
    static final int btn_USE = 16;
    static final int btn_REFUSE = 17;

    /**
     * The side icon ids 18..22 lie past the 18-slot cursor arrays, so they never go into
     * cursorItem. A tap on one of those icons stores its id in additionalButtons for mainAction.
     */
    static final int btn_SHOP = 18;

    static final int btn_MUSIC = 19;

    static final int btn_SOUND = 20;

    static final int btn_HINT = 21;

    static final int btn_COLOR = 22;

    /**
     * Intro phases. update grows the logo while logo_mode < logo_mode_CHERT, so SHOW, WAIT1 and
     * HIDE1 must keep values below logo_mode_CHERT.
     */
    final int logo_mode_SHOW = 17;
    final int logo_mode_WAIT1 = 34;
    final int logo_mode_HIDE1 = 51;
    final int logo_mode_CHERT = 68;
    final int logo_mode_WAIT2 = 85;
    final int logo_mode_HIDE2 = 102;
    final int logo_mode_WAIT3 = 119;

    int logo_mode;

    /**
     * Seconds left in the current wait phase; update counts it down by deltaTime.
     */
    float logo_wait;

    /**
     * update recomputes it each frame and leaves it true while the cursor is still travelling. The
     * touch, key and back handlers refuse most confirm actions while it is true.
     */
    boolean cursorIsMoving = false;

    /**
     * action_up means a press armed an action, which runs on the next ACTION_UP; onTouch clears it
     * after that release. action_down stays true while a key is held, so repeated ACTION_DOWN
     * events do not confirm twice on the pages that check it.
     */
    boolean action_up = false;
    boolean action_down = false;

    /**
     * -1 when no side icon was tapped, otherwise one of btn_SHOP..btn_COLOR. mainAction handles it
     * before cursorItem, and onTouch resets it to -1 after each acted-on release.
     */
    int additionalButtons;

    MediaPlayerLibrary media;
    SoundPoolLibrary sounds;

    FireBaseLabel fireBaseLabel;

    /**
     * Holds the boolean that SP.readPreferences returns in load. It chooses between the intro and
     * the menu, gates the ad prompt in mainAction and hides the chest; additionalAction clears it.
     */
    boolean firstStart;

    /**
     * bonus_use asks update to redraw the shop bitmap after the chest bonus. bonus_use_skip counts
     * the shop frames waited, and the redraw happens once it is above zero.
     */
    boolean bonus_use;
    int bonus_use_skip;
    /**
     * Direction of the chest arrow's bob: 0 moves down and 1 moves up. arrowY is the upper limit,
     * taken from the arrow's starting position in init.
     */
    int arrow;
    float arrowY;

    // 0: no ad, 1: show AdColony, 2: ad on screen, 3: fall back to vPub
    int ad_mode;

    /**
     * Creates only the bitmap store; load fills it and init builds sprites from it.
     */
    public MainScreen()
    {
        bitmapList = new BitmapList();
    }

    /**
     * Must run before init. It resets the run values, chooses the start page, works out the
     * seasonal flag, and renders every text label and page into bitmaps registered under the tags
     * that init looks up.
     */
    @Override
    public void load()
    {
        // The run starts at maze 1 with no gold and 5 lives before the preferences are read.
        GS.maze = 1;
        GS.gold = 0;
        GS.life = 5;

        // The start page depends on this result. When it is true, or when SP.gameUpdate is set,
        // the logo intro plays before the menu; otherwise the menu opens directly.
        firstStart = SP.readPreferences(manager.sharedPreferences);

        fireBaseLabel = new FireBaseLabel(manager.getActivity(), GD.isDebuggable);

        if(firstStart || SP.gameUpdate)
        {
            mode = mode_LOGO;

            // The event label tells an update start apart from a first start, and a plain restart
            // sends "Iterate".
            if(SP.gameUpdate)
            {
                fireBaseLabel.sendMessage("START", "Update part II");
            }else fireBaseLabel.sendMessage("START", "First");
        }else {
            mode = mode_MAIN;
            fireBaseLabel.sendMessage("START", "Iterate");
        }

        if(!SP.alexandr) fireBaseLabel.sendMessage("AUTHOR GUARD", "Event");

        // Calendar.MONTH counts from zero, hence the +1: 20 December is stored as {year, 12, 20}.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        GS.DATE[0] = calendar.get(Calendar.YEAR);
        GS.DATE[1] = calendar.get(Calendar.MONTH) + 1;
        GS.DATE[2] = calendar.get(Calendar.DATE);
        Log.d("TAG", "YEAR " + GS.DATE[0] + " MONTH: " + GS.DATE[1] + " DAY: " + GS.DATE[2]);

        // The seasonal flag covers 20 to 31 December, all of January and 1 to 14 February; 14
        // February gives true and 15 February gives false. The flag chooses the snow or plain
        // header, footer and particle art, and controls the chest and its events.
        GS.christmas_MOD = (GS.DATE[1] == 12 && GS.DATE[2] >= 20);
        if(!GS.christmas_MOD) GS.christmas_MOD = (GS.DATE[1] == 1);
        if(!GS.christmas_MOD) GS.christmas_MOD = (GS.DATE[1] == 2 && GS.DATE[2] <= 14);

        if(GS.christmas_MOD) fireBaseLabel.sendMessage("CHRISTMAS", "Start");

        logo_mode = logo_mode_SHOW;

        // Every GameText in this screen, including those that fillShop and fillRecords create
        // later, draws with this font, so it must be loaded before init calls them.
        font = Typeface.createFromAsset(manager.getActivity().getApplicationContext().getAssets(), "font/font.ttf");
        GameText gameText = new GameText(font);

        bitmapList.setContext(manager.getActivity().getApplicationContext());

        bitmapList.loadFromAssets("graph/overall/logo_chert.png", "logo_chert");
        bitmapList.loadFromAssets("graph/overall/logo.png", "logo");
        // Language-specific art is read from the folder named by GS.lang[GS.langItem], so each
        // language folder has to hold every file requested here.
        bitmapList.loadFromAssets("graph/language/" + GS.lang[GS.langItem] + "/logo_chert_text.png", "logo_chert_text");

        if(GS.christmas_MOD) bitmapList.loadFromAssets("graph/language/" + GS.lang[GS.langItem] + "/top_snow.png", "top");
            else bitmapList.loadFromAssets("graph/language/" + GS.lang[GS.langItem] + "/top.png", "top");

        if(GS.christmas_MOD) bitmapList.loadFromAssets("graph/overall/bottom_snow.png", "bottom");
            else bitmapList.loadFromAssets("graph/overall/bottom.png", "bottom");

        bitmapList.loadFromAssets("graph/overall/menu_border.png", "menu_border");

        bitmapList.loadFromAssets("graph/overall/divider.png", "divider");
        bitmapList.loadFromAssets("graph/overall/man.png", "man");

        bitmapList.loadFromAssets("graph/overall/chest/chest_snow_close.png", "btn_chest_snow_close");
        bitmapList.loadFromAssets("graph/overall/chest/chest_snow_open.png", "btn_chest_snow_open");

        bitmapList.loadFromAssets("graph/overall/chest/arrow_snow.png", "arrow_snow");

        bitmapList.loadFromAssets("graph/overall/chest/bonus_snow.png", "bonus_snow");

        // Each menu label is rendered once into its own 320×48 bitmap under a tag that init looks
        // up. Text size 48 stays in effect for every following label until the instruction page
        // changes it.
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_game"));
        gameText.setTextSize(48);
        gameText.insertText(GT.MENU_TEXT[GS.langItem][0], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_speed"));
        // This label alone is drawn with an x offset of -16. init places the speed digit over the
        // right end of this same button.
        gameText.insertText(GT.MENU_TEXT[GS.langItem][1], Color.WHITE, Color.RED, -16, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_instruction"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][2], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_control"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][3], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_records"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][4], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_exit"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][5], Color.WHITE, Color.RED, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_buttons"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][6], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_gestures"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][7], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_joystick"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][8], Color.WHITE, Color.RED, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_apply"));
        gameText.insertText(GT.MENU_TEXT[GS.langItem][9], Color.WHITE, Color.WHITE, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_purchase_0"));
        // The pack labels index PURCHASE_TEXT without a language, unlike the other labels.
        gameText.insertText(GT.PURCHASE_TEXT[0], Color.YELLOW, Color.YELLOW, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_purchase_1"));
        gameText.insertText(GT.PURCHASE_TEXT[1], Color.YELLOW, Color.YELLOW, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_purchase_2"));
        gameText.insertText(GT.PURCHASE_TEXT[2], Color.YELLOW, Color.YELLOW, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_get"));
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][5], Color.WHITE, Color.YELLOW, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_cancel"));
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][6], Color.WHITE, Color.RED, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_continue"));
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][7], Color.WHITE, Color.RED, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_use"));
        gameText.insertText(GT.OFFER_TEXT[GS.langItem][3], Color.WHITE, Color.GREEN, 0, 0, true);
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_refuse"));
        gameText.insertText(GT.OFFER_TEXT[GS.langItem][4], Color.WHITE, Color.RED, 0, 0, true);

        // Digits 0..5 become tags F0..F5, the six textures of numeric_speed_sprite. changeSpeed
        // wraps GS.gameSpeedItem at that texture count, so adding a digit here widens the speed
        // range.
        for(int i = 0; i <= 5; i++)
        {
            gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888), "F" + i));
            gameText.insertText("" + i, Color.WHITE, Color.RED, 0, 0, true);
        }

        // Both branches load under the same tags S0..S2, so init can pass them to Snow or Stars
        // without knowing which set was loaded.
        if(GS.christmas_MOD)
        {
            for(int i = 0; i < 3; i++)  bitmapList.loadFromAssets("graph/snow/" + i + ".png", "S" + i);
        }else {
            for(int i = 0; i < 3; i++)  bitmapList.loadFromAssets("graph/stars/" + i + ".png", "S" + i);
        }

        bitmapList.loadFromAssets("graph/overall/cursor_a.png", "cursor_a");

        bitmapList.loadFromAssets("graph/overall/button_shop.png", "btn_shop");

        bitmapList.loadFromAssets("graph/overall/button_editor.png", "btn_editor");

        bitmapList.loadFromAssets("graph/overall/button_music_on.png", "btn_music_on");
        bitmapList.loadFromAssets("graph/overall/button_music_off.png", "btn_music_off");

        bitmapList.loadFromAssets("graph/overall/button_sound_on.png", "btn_sound_on");
        bitmapList.loadFromAssets("graph/overall/button_sound_off.png", "btn_sound_off");

        bitmapList.loadFromAssets("graph/overall/button_hint_on.png", "btn_hint_on");
        bitmapList.loadFromAssets("graph/overall/button_hint_off.png", "btn_hint_off");

        bitmapList.loadFromAssets("graph/overall/button_color_on.png", "btn_color_on");
        bitmapList.loadFromAssets("graph/overall/button_color_off.png", "btn_color_off");

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "instruction"));
        gameText.setTextSize(32);
        gameText.setTextScaleX(1.5f);

        for(int i = 0; i < 10; i++)
        {
            if(GT.INSTRUCTION_TEXT[GS.langItem][i].equals("*"))
            {
                gameText.insertBitmap(bitmapList.findBitmapByTag("divider"), 0, i * 34, true);
            }else gameText.insertText(GT.INSTRUCTION_TEXT[GS.langItem][i], Color.WHITE, Color.GREEN, 0, i * 34, true);
        }

        // The control page puts a large heading at the top, a description at y 64, and two lines
        // near the bottom at 264 and 300. The space between is where init places the three control
        // buttons.
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "control"));
        gameText.setTextSize(48);
        gameText.setTextScaleX(1.1f);
        gameText.insertText(GT.CONTROL_TEXT[GS.langItem][0], Color.WHITE, Color.YELLOW, 0, 0, true);
        gameText.setTextSize(32);
        gameText.insertText(GT.CONTROL_TEXT[GS.langItem][1], Color.WHITE, Color.GREEN, 0, 64, true);
        gameText.setTextSize(32);
        gameText.setTextScaleX(1.0f);
        gameText.insertText(GT.CONTROL_TEXT[GS.langItem][2], Color.WHITE, Color.CYAN, 0, 264,true);
        gameText.insertText(GT.CONTROL_TEXT[GS.langItem][3], Color.WHITE, Color.CYAN, 0, 300,true);

        bitmapList.add(Bitmap.createBitmap(224, 48, Bitmap.Config.ARGB_8888), "adl_info");

        // Created blank; fillRecords draws the table into it during init.
        bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "records");

        // The complete page is drawn once here with four fixed lines. onBackPressed leaves it for
        // the records page.
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "complete"));
        gameText.setTextSize(48);
        gameText.setTextScaleX(1.5f);
        gameText.insertText(GT.COMPLETE_TEXT[GS.langItem][0], Color.WHITE, Color.RED, 0, 24, true);
        gameText.setTextSize(38);
        gameText.insertText(GT.COMPLETE_TEXT[GS.langItem][1], Color.WHITE, Color.GREEN, 0, 124, true);
        gameText.setTextSize(32);
        gameText.insertText(GT.COMPLETE_TEXT[GS.langItem][2], Color.WHITE, Color.CYAN, 0, 224, true);
        gameText.insertText(GT.COMPLETE_TEXT[GS.langItem][3], Color.WHITE, Color.CYAN, 0, 284, true);

        // First texture of additional_sprite: three explanatory lines, the divider at y 132 and a
        // final line at 174.
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "additional"));
        gameText.setTextSize(28);
        gameText.setTextScaleX(1.5f);
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][0], Color.WHITE, Color.CYAN, 0, 20, true);
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][1], Color.WHITE, Color.CYAN, 0, 56, true);
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][2], Color.WHITE, Color.CYAN, 0, 92, true);
        gameText.insertBitmap(bitmapList.findBitmapByTag("divider"), 0, 132, true);
        gameText.setTextScaleX(1.3f);
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][3], Color.WHITE, Color.GREEN, 0, 174,true);

        // Second texture of additional_sprite, switched in by the ad success callbacks after the
        // reward is granted.
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "additional_complete"));
        gameText.setTextSize(28);
        gameText.setTextScaleX(1.5f);
        gameText.insertBitmap(bitmapList.findBitmapByTag("man"), 0, 0, true);
        gameText.insertText(GT.ADDITIONAL_TEXT[GS.langItem][4], Color.WHITE, Color.GREEN, 0, 132,true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "offer"));
        gameText.setTextSize(28);
        gameText.setTextScaleX(1.5f);
        gameText.insertText(GT.OFFER_TEXT[GS.langItem][0], Color.WHITE, Color.CYAN, 0, 48, true);
        gameText.insertText(GT.OFFER_TEXT[GS.langItem][1], Color.WHITE, Color.CYAN, 0, 84, true);
        gameText.insertText(GT.OFFER_TEXT[GS.langItem][2], Color.WHITE, Color.CYAN, 0, 120, true);
        gameText.insertBitmap(bitmapList.findBitmapByTag("divider"), 0, 164, true);

        // Created blank; fillShop draws it in init, after a purchase and after the chest bonus.
        bitmapList.add(Bitmap.createBitmap(896, 336, Bitmap.Config.ARGB_8888), "shop");

        // The one music track sits at index 0, and every start, pause and seek in this screen uses
        // mediaPlayers[0]. Sound 0 is the speed click played by changeSpeed, and sound 1 plays
        // when the chest opens.
        media = new MediaPlayerLibrary(manager.getActivity().getApplicationContext(), 1);
        media.addMedia("music/main.mp3", 0, 1.0f, 1.0f, false);

        sounds = new SoundPoolLibrary(manager.getActivity().getApplicationContext(), 2);
        sounds.addSound("sound/click_change_speed.wav", 0);
        sounds.addSound("sound/magic.wav", 1);
    }

    /**
     * Needs load to have run, because every sprite takes a bitmap by tag from bitmapList. It also
     * applies the game-over reset, registers the purchase and ad callbacks, and clears the
     * per-visit flags.
     */
    @Override
    public void init(int width, int height)
    {
        fireBaseLabel = new FireBaseLabel(manager.getActivity(), GD.isDebuggable);

        layout = new Layout();
        // The 32 and 24 passed here set the grid that the setPosition(layout, column, row, anchor)
        // calls below index into. The positions used in this method run up to column 32 and row
        // 24.
        GD.setGameResolution(layout, width, height, 32, 24);

        logo_chert_sprite = new Sprite(1);
        logo_chert_sprite.addBitmap(bitmapList.findBitmapByTag("logo_chert"), 0);
        // Sized with the average multiplier on both axes so it stays square. It stays hidden until
        // the CHERT phase of the intro.
        logo_chert_sprite.setSize(layout.getContainerAverageMult(6.0f), layout.getContainerAverageMult(6.0f));
        logo_chert_sprite.setPosition(layout, 14, 7,Layout.LEFT_TOP);
        logo_chert_sprite.setAngle(-15.0f);
        logo_chert_sprite.setVisible(false);

        logo_sprite = new Sprite(2);
        logo_sprite.addBitmap(bitmapList.findBitmapByTag("logo"), 0);
        logo_sprite.addBitmap(bitmapList.findBitmapByTag("logo_chert_text"), 1);
        // Starts fully transparent; the SHOW phase raises its intensity to 1 while update slowly
        // grows its scale.
        logo_sprite.setSize(layout.getContainerAverageMult(20.0f), layout.getContainerAverageMult(2.0f));
        logo_sprite.setPosition(layout, 8, 12, Layout.LEFT_TOP);
        logo_sprite.setIntensity(0.0f);

        up_sprite = new Sprite(1);
        up_sprite.addBitmap(bitmapList.findBitmapByTag("top"), 0);
        // The header and footer each span all 32 columns and 5 rows, one anchored at the top and
        // one at the bottom.
        up_sprite.setSize(layout.getContainerWidthMult(32.0f), layout.getContainerHeightMult(5.0f));
        up_sprite.setPosition(layout, 1, 1, Layout.LEFT_TOP);

        bottom_sprite = new Sprite(1);
        bottom_sprite.addBitmap(bitmapList.findBitmapByTag("bottom"), 0);
        bottom_sprite.setSize(layout.getContainerWidthMult(32.0f), layout.getContainerHeightMult(5.0f));
        bottom_sprite.setPosition(layout, 1, 24, Layout.LEFT_BOTTOM);

        // Only one of snow and stars is created. update, draw and clear pick the same one through
        // GS.christmas_MOD.
        if(GS.christmas_MOD)
        {
            snow = new Snow(
                    GD.getGameWidth(), layout.getContainerHeightMult(14.0f), layout.getContainerAverageDiv(5.0f),
                    bitmapList.findBitmapByTag("S0"), bitmapList.findBitmapByTag("S1"), bitmapList.findBitmapByTag("S2"));
            snow.setPosition(layout,1,6, Layout.LEFT_TOP);
        }else {
            stars = new Stars(
                    GD.getGameWidth(), layout.getContainerHeightMult(14.0f), layout.getContainerAverageDiv(5.0f),
                    bitmapList.findBitmapByTag("S0"), bitmapList.findBitmapByTag("S1"), bitmapList.findBitmapByTag("S2"));
            stars.setPosition(layout,1,6,Layout.LEFT_TOP);
        }

        btn_game_sprite = new Sprite(1);
        btn_game_sprite.addBitmap(bitmapList.findBitmapByTag("btn_game"), 0);
        btn_game_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_game_sprite.setPosition(layout, 12, 8, Layout.LEFT_TOP);
        btn_game_sprite.setTouchable(true);
        // The game button's final position seeds the menu column. Each later main button sits one
        // step lower at the same x, and its position is copied into cursor_X/cursor_Y. The step is
        // 1.7 container heights for buttons 1.5 high, leaving a gap of 0.2.
        float x = btn_game_sprite.getX();
        float y = btn_game_sprite.getY();
        float step = layout.getContainerHeightMult(1.7f);
        cursor_X[btn_GAME] = x;
        cursor_Y[btn_GAME] = y;
        y = y + step;

        btn_speed_sprite = new Sprite(1);
        btn_speed_sprite.addBitmap(bitmapList.findBitmapByTag("btn_speed"), 0);
        btn_speed_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_speed_sprite.setPosition(x, y);
        btn_speed_sprite.setTouchable(true);
        cursor_X[btn_SPEED] = x;
        cursor_Y[btn_SPEED] = y;

        numeric_speed_sprite = new Sprite(6);
        for(int i = 0; i <= 5; i++) numeric_speed_sprite.addBitmap(bitmapList.findBitmapByTag("F" + i), i);
        numeric_speed_sprite.setSize(layout.getContainerWidth(), layout.getContainerHeightMult(1.5f));
        // The digit's x is the speed button's x plus its width minus two digit widths, which
        // places it inside the button's right end.
        numeric_speed_sprite.setPosition(x + btn_speed_sprite.getWidth() - numeric_speed_sprite.getWidth() * 2, y);
        // Shows the stored speed index, which must be 0..5 to name one of the six textures.
        numeric_speed_sprite.setTextureItem(GS.gameSpeedItem);
        y = y + step;


        btn_instruction_sprite = new Sprite(1);
        btn_instruction_sprite.addBitmap(bitmapList.findBitmapByTag("btn_instruction"), 0);
        btn_instruction_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_instruction_sprite.setPosition(x, y);
        btn_instruction_sprite.setTouchable(true);
        cursor_X[btn_INSTRUCTION] = x;
        cursor_Y[btn_INSTRUCTION] = y;
        y = y + step;

        btn_control_sprite = new Sprite(1);
        btn_control_sprite.addBitmap(bitmapList.findBitmapByTag("btn_control"), 0);
        btn_control_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_control_sprite.setPosition(x, y);
        btn_control_sprite.setTouchable(true);
        cursor_X[btn_CONTROL] = x;
        cursor_Y[btn_CONTROL] = y;
        y = y + step;

        btn_records_sprite = new Sprite(1);
        btn_records_sprite.addBitmap(bitmapList.findBitmapByTag("btn_records"), 0);
        btn_records_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_records_sprite.setPosition(x, y);
        btn_records_sprite.setTouchable(true);
        cursor_X[btn_RECORDS] = x;
        cursor_Y[btn_RECORDS] = y;
        y = y + step;

        btn_exit_sprite = new Sprite(1);
        btn_exit_sprite.addBitmap(bitmapList.findBitmapByTag("btn_exit"), 0);
        btn_exit_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_exit_sprite.setPosition(x, y);
        btn_exit_sprite.setTouchable(true);
        cursor_X[btn_EXIT] = x;
        cursor_Y[btn_EXIT] = y;

        btn_buttons_sprite = new Sprite(1);
        btn_buttons_sprite.addBitmap(bitmapList.findBitmapByTag("btn_buttons"), 0);
        btn_buttons_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        // The three control choices share row 13: two anchored left at columns 2 and 12, one
        // anchored right at column 31.
        btn_buttons_sprite.setPosition(layout, 2, 13, Layout.CENTER_LEFT);
        btn_buttons_sprite.setTouchable(true);
        cursor_X[btn_BUTTONS] = btn_buttons_sprite.getX();
        cursor_Y[btn_BUTTONS] = btn_buttons_sprite.getY();

        btn_gestures_sprite = new Sprite(1);
        btn_gestures_sprite.addBitmap(bitmapList.findBitmapByTag("btn_gestures"), 0);
        btn_gestures_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_gestures_sprite.setPosition(layout, 12, 13, Layout.CENTER_LEFT);
        btn_gestures_sprite.setTouchable(true);
        cursor_X[btn_GESTURES] = btn_gestures_sprite.getX();
        cursor_Y[btn_GESTURES] = btn_gestures_sprite.getY();

        btn_joystick_sprite = new Sprite(1);
        btn_joystick_sprite.addBitmap(bitmapList.findBitmapByTag("btn_joystick"), 0);
        btn_joystick_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_joystick_sprite.setPosition(layout,31, 13,Layout.CENTER_RIGHT);
        btn_joystick_sprite.setTouchable(true);
        cursor_X[btn_JOYSTICK] = btn_joystick_sprite.getX();
        cursor_Y[btn_JOYSTICK] = btn_joystick_sprite.getY();

        btn_apply_sprite = new Sprite(1);
        btn_apply_sprite.addBitmap(bitmapList.findBitmapByTag("btn_apply"), 0);
        btn_apply_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        // Apply shares row 17 and column 12 with the middle pack and the continue button. showShop
        // makes either apply or the packs visible, never both.
        btn_apply_sprite.setPosition(layout,12, 17,Layout.CENTER_LEFT);
        btn_apply_sprite.setTouchable(true);
        cursor_X[btn_APPLY] = btn_apply_sprite.getX();
        cursor_Y[btn_APPLY] = btn_apply_sprite.getY();

        // The packs take the left, middle and right slots of row 17, in the same order as their
        // ids, which keeps the left and right keys in onKeyPressed consistent.
        btn_purchase_sprite[0] = new Sprite(1);
        btn_purchase_sprite[0].addBitmap(bitmapList.findBitmapByTag("btn_purchase_0"), 0);
        btn_purchase_sprite[0].setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_purchase_sprite[0].setPosition(layout,2, 17, Layout.CENTER_LEFT);
        btn_purchase_sprite[0].setTouchable(true);
        cursor_X[btn_PURCHASE_0] = btn_purchase_sprite[0].getX();
        cursor_Y[btn_PURCHASE_0] = btn_purchase_sprite[0].getY();

        btn_purchase_sprite[1] = new Sprite(1);
        btn_purchase_sprite[1].addBitmap(bitmapList.findBitmapByTag("btn_purchase_1"), 0);
        btn_purchase_sprite[1].setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_purchase_sprite[1].setPosition(layout,12, 17, Layout.CENTER_LEFT);
        btn_purchase_sprite[1].setTouchable(true);
        cursor_X[btn_PURCHASE_1] = btn_purchase_sprite[1].getX();
        cursor_Y[btn_PURCHASE_1] = btn_purchase_sprite[1].getY();

        btn_purchase_sprite[2] = new Sprite(1);
        btn_purchase_sprite[2].addBitmap(bitmapList.findBitmapByTag("btn_purchase_2"), 0);
        btn_purchase_sprite[2].setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_purchase_sprite[2].setPosition(layout,31, 17, Layout.CENTER_RIGHT);
        btn_purchase_sprite[2].setTouchable(true);
        cursor_X[btn_PURCHASE_2] = btn_purchase_sprite[2].getX();
        cursor_Y[btn_PURCHASE_2] = btn_purchase_sprite[2].getY();

        btn_get_sprite = new Sprite(1);
        btn_get_sprite.addBitmap(bitmapList.findBitmapByTag("btn_get"), 0);
        btn_get_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        // Get and use sit on the right at column 28, and cancel and refuse on the left at column
        // 5. The left and right key handling in onKeyPressed follows this placement.
        btn_get_sprite.setPosition(layout, 28, 16, Layout.CENTER_RIGHT);
        btn_get_sprite.setTouchable(true);
        cursor_X[btn_GET] = btn_get_sprite.getX();
        cursor_Y[btn_GET] = btn_get_sprite.getY();

        btn_cancel_sprite = new Sprite(1);
        btn_cancel_sprite.addBitmap(bitmapList.findBitmapByTag("btn_cancel"), 0);
        btn_cancel_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_cancel_sprite.setPosition(layout, 5, 16, Layout.CENTER_LEFT);
        btn_cancel_sprite.setTouchable(true);
        cursor_X[btn_CANCEL] = btn_cancel_sprite.getX();
        cursor_Y[btn_CANCEL] = btn_cancel_sprite.getY();

        btn_use_sprite = new Sprite(1);
        btn_use_sprite.addBitmap(bitmapList.findBitmapByTag("btn_use"), 0);
        btn_use_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_use_sprite.setPosition(layout, 28, 16, Layout.CENTER_RIGHT);
        btn_use_sprite.setTouchable(true);
        cursor_X[btn_USE] = btn_use_sprite.getX();
        cursor_Y[btn_USE] = btn_use_sprite.getY();

        btn_refuse_sprite = new Sprite(1);
        btn_refuse_sprite.addBitmap(bitmapList.findBitmapByTag("btn_refuse"), 0);
        btn_refuse_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_refuse_sprite.setPosition(layout, 5, 16, Layout.CENTER_LEFT);
        btn_refuse_sprite.setTouchable(true);
        cursor_X[btn_REFUSE] = btn_refuse_sprite.getX();
        cursor_Y[btn_REFUSE] = btn_refuse_sprite.getY();

        btn_continue_sprite = new Sprite(1);
        btn_continue_sprite.addBitmap(bitmapList.findBitmapByTag("btn_continue"), 0);
        btn_continue_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        btn_continue_sprite.setPosition(layout,12, 17, Layout.CENTER_LEFT);
        btn_continue_sprite.setTouchable(true);
        // Hidden until an ad pays out; the success callbacks show it and move the cursor onto it.
        btn_continue_sprite.setVisible(false);
        cursor_X[btn_CONTINUE] = btn_continue_sprite.getX();
        cursor_Y[btn_CONTINUE] = btn_continue_sprite.getY();

        // Each visit starts with the cursor on the game button and no side icon pending.
        cursorItem = btn_GAME;
        additionalButtons = -1;

        cursor_sprite = new Sprite(1);
        cursor_sprite.addBitmap(bitmapList.findBitmapByTag("cursor_a"), 0);
        cursor_sprite.setSize(layout.getContainerWidthMult(10.0f), layout.getContainerHeightMult(1.5f));
        cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
        // Slightly taller than the buttons (y scale 1.05) and drawn at half intensity. In draw it
        // comes after the page panel and before the buttons.
        cursor_sprite.setScale(1.0f, 1.05f);
        cursor_sprite.setIntensity(0.5f);

        // The negative x offset applies only to the shop button's placement. It is reset to 0
        // right after, so later placements are unaffected.
        layout.setOffsetX(-layout.getContainerWidthDiv(6.5f));

        btn_shop_sprite = new Sprite(1);
        btn_shop_sprite.addBitmap(bitmapList.findBitmapByTag("btn_shop"), 0);
        btn_shop_sprite.setSize(layout.getContainerAverageMult(3.0f), layout.getContainerAverageMult(3.0f));
        btn_shop_sprite.setPosition(layout, 32, 7, Layout.RIGHT_TOP);
        btn_shop_sprite.setTouchable(true);

        layout.setOffsetX(0);

        // Each side icon has two textures: 0 when its setting is on and 1 when it is off.
        // additionalButtonsAction chooses between them.
        btn_music_sprite = new Sprite(2);
        btn_music_sprite.addBitmap(bitmapList.findBitmapByTag("btn_music_on"), 0);
        btn_music_sprite.addBitmap(bitmapList.findBitmapByTag("btn_music_off"), 1);
        btn_music_sprite.setSize(layout.getContainerAverageMult(2.5f), layout.getContainerAverageMult(2.5f));
        btn_music_sprite.setPosition(layout, 1, 7, Layout.LEFT_TOP);
        btn_music_sprite.setIntensity(0.7f);
        btn_music_sprite.setTouchable(true);

        btn_sound_sprite = new Sprite(2);
        btn_sound_sprite.addBitmap(bitmapList.findBitmapByTag("btn_sound_on"), 0);
        btn_sound_sprite.addBitmap(bitmapList.findBitmapByTag("btn_sound_off"), 1);
        btn_sound_sprite.setSize(layout.getContainerAverageMult(2.5f), layout.getContainerAverageMult(2.5f));
        // The sound, hint and color icons stack under the music icon. Each sits one icon height
        // plus a fifth of a container height below the one above.
        btn_sound_sprite.setPosition(btn_music_sprite.getX(), btn_music_sprite.getY() + btn_music_sprite.getHeight() + layout.getContainerHeightDiv(5));
        btn_sound_sprite.setIntensity(0.7f);
        btn_sound_sprite.setTouchable(true);

        btn_hint_sprite = new Sprite(2);
        btn_hint_sprite.addBitmap(bitmapList.findBitmapByTag("btn_hint_on"), 0);
        btn_hint_sprite.addBitmap(bitmapList.findBitmapByTag("btn_hint_off"), 1);
        btn_hint_sprite.setSize(layout.getContainerAverageMult(2.5f), layout.getContainerAverageMult(2.5f));
        btn_hint_sprite.setPosition(btn_sound_sprite.getX(), btn_sound_sprite.getY() + btn_sound_sprite.getHeight() + layout.getContainerHeightDiv(5));
        btn_hint_sprite.setIntensity(0.7f);
        btn_hint_sprite.setTouchable(true);

        btn_color_sprite = new Sprite(2);
        btn_color_sprite.addBitmap(bitmapList.findBitmapByTag("btn_color_on"), 0);
        btn_color_sprite.addBitmap(bitmapList.findBitmapByTag("btn_color_off"), 1);
        btn_color_sprite.setSize(layout.getContainerAverageMult(2.5f), layout.getContainerAverageMult(2.5f));
        btn_color_sprite.setPosition(btn_hint_sprite.getX(), btn_hint_sprite.getY() + btn_hint_sprite.getHeight() + layout.getContainerHeightDiv(5));
        btn_color_sprite.setIntensity(0.7f);
        btn_color_sprite.setTouchable(true);

        // Texture 0 is the closed chest and 1 the open one. The tap handler opens the chest only
        // while texture 0 is showing.
        btn_chest_snow_sprite = new Sprite(2);
        btn_chest_snow_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_snow_close"), 0);
        btn_chest_snow_sprite.addBitmap(bitmapList.findBitmapByTag("btn_chest_snow_open"), 1);
        btn_chest_snow_sprite.setSize(layout.getContainerAverageMult(5.3f), layout.getContainerAverageMult(4.0f));
        btn_chest_snow_sprite.setPosition(layout, 32,20, Layout.RIGHT_BOTTOM);
        btn_chest_snow_sprite.setTextureItem(0);
        btn_chest_snow_sprite.setTouchable(true);
        // The chest appears only in the seasonal period, when GS.OPEN[2] is 0, not on a first
        // start, and before its bonus was taken. The arrow copies this visibility.
        btn_chest_snow_sprite.setVisible(GS.christmas_MOD && GS.OPEN[2] == 0 && !firstStart && !GS.isChristmas_MOD_isUSE);

        arrow_snow_sprite = new Sprite(1);
        arrow_snow_sprite.addBitmap(bitmapList.findBitmapByTag("arrow_snow"), 0);
        arrow_snow_sprite.setSize(layout.getContainerWidth(), layout.getContainerHeightMult(3.0f));
        // The arrow starts above the chest, its own height plus one container height over the
        // chest's top. arrowY keeps that start as the upper limit of the bob.
        arrow_snow_sprite.setPosition(btn_chest_snow_sprite.getX() + btn_chest_snow_sprite.getWidth(2.0f), btn_chest_snow_sprite.getY() - arrow_snow_sprite.getHeight() - layout.getContainerHeight());
        arrow_snow_sprite.setIntensity(0.7f);
        arrow_snow_sprite.setVisible(btn_chest_snow_sprite.getVisible());
        arrowY = arrow_snow_sprite.getY();

        bonus_sprite = new Sprite(1);
        bonus_sprite.addBitmap(bitmapList.findBitmapByTag("bonus_snow"), 0);
        bonus_sprite.setSize(layout.getContainerAverageMult(2.0f), layout.getContainerAverageMult(2.0f));
        // Starts hidden at the chest's top. Opening the chest shows it, and update floats it
        // upward.
        bonus_sprite.setPosition(btn_chest_snow_sprite.getX() + btn_chest_snow_sprite.getWidth(2.6f), btn_chest_snow_sprite.getY());
        bonus_sprite.setVisible(false);

        instruction_sprite = new Sprite(1);
        instruction_sprite.addBitmap(bitmapList.findBitmapByTag("instruction"), 0);
        instruction_sprite.setSize(layout.getContainerWidthMult(28.0f), layout.getContainerHeightMult(12.0f));
        instruction_sprite.setPosition(layout,3, 7, Layout.LEFT_TOP);

        control_sprite = new Sprite(1);
        control_sprite.addBitmap(bitmapList.findBitmapByTag("control"), 0);
        control_sprite.setSize(layout.getContainerWidthMult(28.0f), layout.getContainerHeightMult(12.0f));
        control_sprite.setPosition(layout,3, 7, Layout.LEFT_TOP);

        records_sprite = new Sprite(1);
        records_sprite.addBitmap(bitmapList.findBitmapByTag("records"), 0);
        records_sprite.setSize(layout.getContainerWidthMult(28.0f), layout.getContainerHeightMult(12.0f));
        records_sprite.setPosition(layout,3, 7, Layout.LEFT_TOP);
        // Records are drawn once per init from the last run's values.
        fillRecords();

        complete_sprite = new Sprite(1);
        complete_sprite.addBitmap(bitmapList.findBitmapByTag("complete"), 0);
        complete_sprite.setSize(layout.getContainerWidthMult(28.0f), layout.getContainerHeightMult(12.0f));
        complete_sprite.setPosition(layout,3, 7, Layout.LEFT_TOP);

        shop_sprite = new Sprite(1);
        shop_sprite.addBitmap(bitmapList.findBitmapByTag("shop"), 0);
        shop_sprite.setSize(layout.getContainerWidthMult(28.0f), layout.getContainerHeightMult(12.0f));
        shop_sprite.setPosition(layout,3, 7, Layout.LEFT_TOP);
        fillShop();

        // Texture 0 is the ad offer and texture 1 the page shown after the reward, switched in by
        // the ad success callbacks.
        additional_sprite = new Sprite(2);
        additional_sprite.addBitmap(bitmapList.findBitmapByTag("additional"), 0);
        additional_sprite.addBitmap(bitmapList.findBitmapByTag("additional_complete"), 1);
        additional_sprite.setSize(layout.getContainerWidthMult(28.0f), layout.getContainerHeightMult(12.0f));
        additional_sprite.setPosition(layout,3, 7, Layout.LEFT_TOP);
        additional_sprite.setTextureItem(0);

        offer_sprite = new Sprite(1);
        offer_sprite.addBitmap(bitmapList.findBitmapByTag("offer"), 0);
        offer_sprite.setSize(layout.getContainerWidthMult(28.0f), layout.getContainerHeightMult(12.0f));
        offer_sprite.setPosition(layout,3, 7, Layout.LEFT_TOP);

        // A run that ended with no lives is reset here: gold goes to 0 and lives to 5. The maze is
        // kept only when GS.OPEN[1] is 1; otherwise it returns to 1, and GS.OPEN[2] at 1 adds 5
        // more lives for 10. GS.isGAME_OVER records the reset.
        if(GS.life == 0)
        {
            GS.gold = 0;

            if(GS.OPEN[1] == 1) GS.life = 5; else {
                GS.maze = 1;
                GS.life = 5;
                if(GS.OPEN[2] == 1) GS.life = GS.life + 5;
            }

            GS.isGAME_OVER = true;
        }

        // Hidden whenever shopEnabled is false. mainAction also uses shopEnabled to choose between
        // the offer page and starting play.
        btn_shop_sprite.setVisible(shopEnabled());

        // Sets each side icon's on/off texture from the stored settings.
        additionalButtonsAction();

        // The intro starts the music when it ends, and the complete page starts it on back, so
        // both are skipped here.
        if(mode != mode_COMPLETE && mode != mode_LOGO)
        {
            if(GS.MUSIC) media.mediaPlayers[0].start();
        }

        // Runs when a pack purchase completes. Lives are taken from GS.PRICE_LIST at getPack() -
        // 1, so pack 2 gives PRICE_LIST[1], and ads are switched off. The shop redraw and display
        // are queued through manager.getView().queueEvent rather than done in the callback.
        MainActivity.lifePurchase.successful(new Runnable()
        {
            @Override
            public void run()
            {
                fireBaseLabel.sendMessage("PURCHASE", "Purchase successful");

                GS.ADDITIONAL_LIFE = GS.PRICE_LIST[MainActivity.lifePurchase.getPack() - 1];
                GS.SHOW_ADVERTISING = false;

                manager.getView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fillShop();
                        showShop();
                    }
                });
            }
        });

        // Every init starts with no ad running and the arrow moving down.
        ad_mode = 0;
        arrow = 0;

        // Reward from MainActivity's first ad helper. The prompt switches to its second texture
        // with only the continue button shown, 5 lives are granted, and ad_mode returns to 0,
        // which re-enables drawing and input. The changes are queued through the view, like the
        // purchase callback.
        MainActivity.adColony_V4VC.successful(new Runnable()
        {
            @Override
            public void run()
            {
                manager.getView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        additional_sprite.setTextureItem(1);
                        additional_sprite.setVisible(true);
                        btn_continue_sprite.setVisible(true);
                        cursor_sprite.comparePos(btn_continue_sprite);
                        cursorItem = btn_CONTINUE;
                        cursor_sprite.setVisible(true);
                        GS.ADDITIONAL_LIFE = 5;
                        ad_mode = 0;
                    }
                });

                fireBaseLabel.sendMessage("AD", "AD Show in start");
            }
        });

        // The assignment is posted to the activity's UI thread. update then moves ad_mode from 3
        // to 2 and calls MainActivity.vPub.show() as the second attempt.
        MainActivity.adColony_V4VC.failure(new Runnable()
        {
            @Override
            public void run()
            {
                manager.getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ad_mode = 3;
                    }
                });
            }
        });

        // Grants the same reward as the first helper's success callback.
        MainActivity.vPub.successful(new Runnable()
        {
            @Override
            public void run()
            {
                manager.getView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        additional_sprite.setTextureItem(1);
                        additional_sprite.setVisible(true);
                        btn_continue_sprite.setVisible(true);
                        cursor_sprite.comparePos(btn_continue_sprite);
                        cursorItem = btn_CONTINUE;
                        cursor_sprite.setVisible(true);
                        GS.ADDITIONAL_LIFE = 5;
                        ad_mode = 0;
                    }
                });

                fireBaseLabel.sendMessage("AD", "AD Show in start");
            }
        });

        // When the second attempt also fails, a toast is shown on the UI thread, the music is
        // stopped and rewound, and manager.replace(1) is called. That is the same call mainAction
        // makes to start play, so play begins without the reward.
        MainActivity.vPub.failure(new Runnable()
        {
            @Override
            public void run()
            {
                manager.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(manager.getActivity().getApplicationContext(), GT.ADVERTISING_TEXT[GS.langItem][4], Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });

                fireBaseLabel.sendMessage("AD", "AD Failure in start");

                if(media.mediaPlayers[0].isPlaying())
                {
                    media.mediaPlayers[0].pause();
                    media.mediaPlayers[0].seekTo(0);
                }

                manager.replace(1);
            }
        });

        // Cleared on every visit, along with the chest bonus flags below.
        GS.SAVE = false;

        // The key that left this screen was released on another one.
        action_down = false;

        bonus_use = false;
        bonus_use_skip = 0;
    }

    /**
     * Per-frame step, driven first by ad_mode. Values 1 and 3 each start an ad once and move to 2,
     * and 2 freezes everything. Only 0, or any other value, runs the page logic and the
     * background.
     */
    @Override
    public void update(float deltaTime)
    {
        switch (ad_mode)
        {
            case 1:
                ad_mode = 2;
                MainActivity.adColony_V4VC.show();
                break;
            case 2:
                break;
            case 3:
                ad_mode = 2;
                MainActivity.vPub.show();
                break;
            default:

                // The background particles keep moving on every page, but not while an ad is
                // running.
                if(GS.christmas_MOD)
                {
                    snow.update(deltaTime);
                }else stars.update(deltaTime);

                // This break leaves the ad_mode switch. During a purchase the page logic and the
                // bonus animation pause while the background still moves.
                if(MainActivity.lifePurchase.isPurchasing() || MainActivity.lifePurchase.getPack() > 0) break;

                switch (mode)
                {
                    case mode_LOGO:

                        // The logo grows by deltaTime/100 per frame through SHOW, WAIT1 and HIDE1.
                        // Those phases take about 1 + 4 + 2 seconds, which adds roughly 0.07 to
                        // the scale before HIDE1 resets it to 1.
                        if(logo_mode < logo_mode_CHERT)
                        {

                            float scale = logo_sprite.getScaleX();
                            scale = scale + deltaTime / 100;

                            logo_sprite.setScale(scale);
                        }

                        switch (logo_mode)
                        {
                            case logo_mode_SHOW:

                                // Fades in at one intensity unit per second. Once past 1 it clamps
                                // to 1 and starts a 4-second wait.
                                float factor = logo_sprite.getIntensity();
                                factor = factor + deltaTime;
                                if(factor > 1.0f)
                                {
                                    factor = 1.0f;
                                    logo_wait = 4.0f;
                                    logo_mode = logo_mode_WAIT1;
                                }

                                logo_sprite.setIntensity(factor);

                                break;

                            case logo_mode_WAIT1:

                                // The wait ends on the first frame where logo_wait is already
                                // negative, so it runs one frame past the value set.
                                if(logo_wait < 0.0f)
                                {
                                    logo_mode = logo_mode_HIDE1;
                                }else logo_wait -= deltaTime;

                                break;

                            case logo_mode_HIDE1:

                                // The fade-out continues down to -1 before stopping, so from full
                                // intensity it takes about two seconds. The intensity is then set
                                // to 0 and the scale reset for the second logo.
                                factor = logo_sprite.getIntensity();
                                factor = factor - deltaTime;
                                if(factor < -1.0f)
                                {
                                    factor = 0.0f;
                                    logo_sprite.setScale(1);
                                    logo_sprite.setIntensity(factor);
                                    logo_wait = 0.5f;
                                    logo_mode = logo_mode_CHERT;
                                }

                                logo_sprite.setIntensity(factor);

                                break;

                            case logo_mode_CHERT:

                                // After a half-second pause, the same sprite switches to texture 1
                                // at row 15 instead of 12, at full intensity, and the angled chert
                                // sprite appears.
                                if(logo_wait < 0.0f)
                                {
                                    logo_sprite.setPosition(layout, 8, 15,Layout.LEFT_TOP);
                                    logo_sprite.setTextureItem(1);
                                    logo_sprite.setIntensity(1.0f);

                                    logo_chert_sprite.setVisible(true);
                                    logo_wait = 4.0f;
                                    logo_mode = logo_mode_WAIT2;
                                }else logo_wait -= deltaTime;

                                break;

                            case logo_mode_WAIT2:

                                if(logo_wait < 0.0f)
                                {
                                    logo_mode = logo_mode_HIDE2;
                                }else logo_wait -= deltaTime;

                                break;

                            case logo_mode_HIDE2:

                                // Both logo sprites fade together, again down to -1, before the
                                // final half-second wait.
                                factor = logo_sprite.getIntensity();
                                factor = factor - deltaTime;
                                if(factor < -1.0f)
                                {
                                    factor = 0.0f;
                                    logo_sprite.setIntensity(factor);
                                    logo_chert_sprite.setIntensity(factor);
                                    logo_wait = 0.5f;
                                    logo_mode = logo_mode_WAIT3;
                                }

                                logo_sprite.setIntensity(factor);
                                logo_chert_sprite.setIntensity(factor);

                                break;

                            case logo_mode_WAIT3:

                                if(logo_wait < 0.0f)
                                {
                                    // The music starts only here for the intro, which matches init
                                    // skipping it in mode_LOGO.
                                    if(GS.MUSIC) media.mediaPlayers[0].start();
                                    mode = mode_MAIN;
                                }else logo_wait -= deltaTime;

                                break;
                        }

                        break;

                    // Pages with a cursor share the slide logic; instructions, records and
                    // complete have no cursor and skip it.
                    case mode_MAIN:
                    case mode_CONTROL:
                    case mode_ADDITIONAL:
                    case mode_SHOP:
                    case mode_OFFER:

                        // Cleared each frame and set again by any axis still short of its target.
                        cursorIsMoving = false;

                        // Each axis steps toward cursor_X/cursor_Y[cursorItem]. On overshoot the
                        // cursor snaps to the full target on both axes rather than passing it.
                        if(cursor_X[cursorItem] > cursor_sprite.getX())
                        {
                            cursor_sprite.translate(layout.getContainerWidthMult(cursorSpeedFactor * 2) * deltaTime, 0.0f);

                            if(cursor_sprite.getX() > cursor_X[cursorItem])
                            {
                                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
                            }

                            cursorIsMoving = true;
                        }

                        if(cursor_X[cursorItem] < cursor_sprite.getX())
                        {
                            // Both X steps use the width multiplier, at twice the factor used
                            // for Y.
                            cursor_sprite.translate(-layout.getContainerWidthMult(cursorSpeedFactor * 2) * deltaTime, 0.0f);

                            if(cursor_sprite.getX() < cursor_X[cursorItem])
                            {
                                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
                            }

                            cursorIsMoving = true;
                        }

                        if(cursor_Y[cursorItem] > cursor_sprite.getY())
                        {
                            cursor_sprite.translate(0.0f, layout.getContainerHeightMult(cursorSpeedFactor) * deltaTime);

                            if(cursor_sprite.getY() > cursor_Y[cursorItem])
                            {
                                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
                            }

                            cursorIsMoving = true;
                        }

                        if(cursor_Y[cursorItem] < cursor_sprite.getY())
                        {
                            cursor_sprite.translate(0.0f, -layout.getContainerHeightMult(cursorSpeedFactor) * deltaTime);

                            if(cursor_sprite.getY() < cursor_Y[cursorItem])
                            {
                                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
                            }

                            cursorIsMoving = true;
                        }

                        // The arrow moves down by getContainerAverageMult(1.2) × deltaTime until
                        // its bottom passes the chest's top. It then moves up until it rises above
                        // arrowY, and turns again.
                        if(mode == mode_MAIN && arrow_snow_sprite.getVisible())
                        {
                            float step = layout.getContainerAverageMult(1.2f) * deltaTime;

                            if(arrow == 1) step = - step;

                            arrow_snow_sprite.translate(0.0f, step);

                            if(arrow_snow_sprite.getY() + arrow_snow_sprite.getHeight() > btn_chest_snow_sprite.getY()) arrow = 1;
                            if(arrow_snow_sprite.getY() < arrowY) arrow = 0;
                        }

                        // After the chest bonus, the shop bitmap still shows the old life count.
                        // One frame is waited, unless offerAction preset the counter to 1, and
                        // fillShop then redraws the bitmap once.
                        if(mode == mode_SHOP && bonus_use)
                        {
                            if(bonus_use_skip > 0)
                            {
                                bonus_use = false;
                                fillShop();
                            }else bonus_use_skip++;
                        }

                        break;
                }

                // The bonus icon rises by getContainerHeightMult(3) × deltaTime, grows by a factor
                // of 1 + deltaTime/3 per frame and loses one intensity unit every 1.5 seconds. It
                // hides itself once intensity is below 0, and this runs on every page, not only
                // the menu.
                if(bonus_sprite.getVisible())
                {
                    float step = - layout.getContainerHeightMult(3.0f) * deltaTime;

                    bonus_sprite.translate(0.0f, step);
                    bonus_sprite.scale((deltaTime / 3) + 1.0f, (deltaTime / 3) + 1.0f);

                    float intensity = bonus_sprite.getIntensity();
                    intensity = intensity - (deltaTime / 1.5f);
                    bonus_sprite.setIntensity(intensity);

                    if(intensity < 0) bonus_sprite.setVisible(false);
                }

                break;
        }
    }

    /**
     * Draws nothing at all while an ad is running. Outside the intro, the header, footer and
     * background are drawn first, and a running purchase stops drawing there, so page content is
     * hidden during it.
     */
    @Override
    public void draw(float[] mvp)
    {
        if(ad_mode <= 0)
        {
            if(mode != mode_LOGO)
            {
                up_sprite.draw(mvp);
                bottom_sprite.draw(mvp);

                if(GS.christmas_MOD)
                {
                    snow.draw(mvp);
                }else stars.draw(mvp);

                if(MainActivity.lifePurchase.isPurchasing() || MainActivity.lifePurchase.getPack() > 0) return;
            }

            // Sprites are drawn in list order, so on cursor pages the cursor lies above the page
            // panel and below the button labels.
            switch (mode)
            {
                case mode_LOGO:
                    logo_chert_sprite.draw(mvp);
                    logo_sprite.draw(mvp);
                    break;
                case mode_MAIN:
                    cursor_sprite.draw(mvp);
                    btn_game_sprite.draw(mvp);
                    btn_speed_sprite.draw(mvp);
                    numeric_speed_sprite.draw(mvp);
                    btn_instruction_sprite.draw(mvp);
                    btn_control_sprite.draw(mvp);
                    btn_records_sprite.draw(mvp);
                    btn_exit_sprite.draw(mvp);
                    btn_shop_sprite.draw(mvp);
                    btn_music_sprite.draw(mvp);
                    btn_sound_sprite.draw(mvp);
                    btn_hint_sprite.draw(mvp);
                    btn_color_sprite.draw(mvp);
                    btn_chest_snow_sprite.draw(mvp);
                    arrow_snow_sprite.draw(mvp);
                    bonus_sprite.draw(mvp);
                    break;
                case mode_INSTRUCTION:
                    instruction_sprite.draw(mvp);
                    break;
                case mode_COMPLETE:
                    complete_sprite.draw(mvp);
                    break;
                case mode_CONTROL:
                    control_sprite.draw(mvp);
                    cursor_sprite.draw(mvp);
                    btn_buttons_sprite.draw(mvp);
                    btn_gestures_sprite.draw(mvp);
                    btn_joystick_sprite.draw(mvp);
                    break;
                case mode_RECORDS:
                    records_sprite.draw(mvp);
                    break;
                case mode_SHOP:
                    shop_sprite.draw(mvp);
                    cursor_sprite.draw(mvp);
                    btn_apply_sprite.draw(mvp);
                    btn_purchase_sprite[0].draw(mvp);
                    btn_purchase_sprite[1].draw(mvp);
                    btn_purchase_sprite[2].draw(mvp);
                    break;
                case mode_ADDITIONAL:
                    additional_sprite.draw(mvp);
                    cursor_sprite.draw(mvp);
                    btn_get_sprite.draw(mvp);
                    btn_cancel_sprite.draw(mvp);
                    btn_continue_sprite.draw(mvp);
                    break;
                case mode_OFFER:
                    offer_sprite.draw(mvp);
                    cursor_sprite.draw(mvp);
                    btn_use_sprite.draw(mvp);
                    btn_refuse_sprite.draw(mvp);
                    break;
            }

            GD.Layout(layout, mvp);
        }
    }

    /**
     * Ignored while an ad or a purchase is running, and presses are refused while the cursor is
     * moving. A press on a button that is not selected moves cursorItem there. A press on the
     * selected button sets action_up, and the action runs on the following ACTION_UP.
     */
    @Override
    public void onTouch(MotionEvent event)
    {
        if(ad_mode <= 0 && !MainActivity.lifePurchase.isPurchasing() && MainActivity.lifePurchase.getPack() <= 0)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !cursorIsMoving)
            {
                switch (mode)
                {
                    case mode_MAIN:
                        // A first tap on a main label only moves the cursor, and a second tap on
                        // the same label arms it.
                        btn_game_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_GAME)
                                {
                                    action_up = true;
                                }else cursorItem = btn_GAME;
                            }
                        });

                        btn_speed_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_SPEED)
                                {
                                    // The speed button acts at once on the press, without arming
                                    // action_up.
                                    changeSpeed();
                                }else cursorItem = btn_SPEED;
                            }
                        });

                        btn_instruction_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_INSTRUCTION)
                                {
                                    action_up = true;
                                }else cursorItem = btn_INSTRUCTION;
                            }
                        });

                        btn_control_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_CONTROL)
                                {
                                    action_up = true;
                                }else cursorItem = btn_CONTROL;
                            }
                        });

                        btn_records_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_RECORDS)
                                {
                                    action_up = true;
                                }else cursorItem = btn_RECORDS;
                            }
                        });

                        btn_exit_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_EXIT)
                                {
                                    action_up = true;
                                }else cursorItem = btn_EXIT;
                            }
                        });

                        // Side icons arm on the first tap. additionalButtons tells mainAction
                        // which icon it was, and it takes precedence over cursorItem.
                        btn_shop_sprite.onTouch(event, new Runnable() {
                            @Override
                            public void run() {
                                action_up = true;
                                additionalButtons = btn_SHOP;
                            }
                        });

                        btn_music_sprite.onTouch(event, new Runnable() {
                            @Override
                            public void run() {
                                action_up = true;
                                additionalButtons = btn_MUSIC;
                            }
                        });

                        btn_sound_sprite.onTouch(event, new Runnable() {
                            @Override
                            public void run() {
                                action_up = true;
                                additionalButtons = btn_SOUND;
                            }
                        });

                        btn_hint_sprite.onTouch(event, new Runnable() {
                            @Override
                            public void run() {
                                action_up = true;
                                additionalButtons = btn_HINT;
                            }
                        });

                        btn_color_sprite.onTouch(event, new Runnable() {
                            @Override
                            public void run() {
                                action_up = true;
                                additionalButtons = btn_COLOR;
                            }
                        });

                        // The chest work is queued through manager.getView().queueEvent. It runs
                        // only while the chest shows texture 0, so a second tap gives nothing.
                        // Opening plays sound 1, adds 30 to GS.ADDITIONAL_LIFE, marks the bonus as
                        // used, starts the bonus float and sets bonus_use so the shop redraws the
                        // new total.
                        btn_chest_snow_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                manager.getView().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(btn_chest_snow_sprite.getTextureItem() == 0)
                                        {
                                            sounds.play(1);
                                            btn_chest_snow_sprite.setTextureItem(1);
                                            arrow_snow_sprite.setVisible(false);
                                            bonus_sprite.setVisible(true);
                                            GS.ADDITIONAL_LIFE = GS.ADDITIONAL_LIFE + 30;
                                            GS.isChristmas_MOD_isUSE = true;
                                            bonus_use = true;
                                            fireBaseLabel.sendMessage("CHRISTMAS", "Use");
                                        }
                                    }
                                });

                            }
                        });

                        break;

                    case mode_RECORDS:
                    case mode_INSTRUCTION:

                        // Any press on these read-only pages arms a return on release.
                        action_up = true;

                        break;

                    case mode_CONTROL:

                        // On the control page the first tap already changes GS.controlMode. A
                        // second tap on the same choice arms the return to the menu.
                        btn_buttons_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_BUTTONS)
                                {
                                    action_up = true;
                                }else
                                {
                                    cursorItem = btn_BUTTONS;
                                    GS.controlMode = Control.BUTTONS;
                                }
                            }
                        });

                        btn_gestures_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_GESTURES)
                                {
                                    action_up = true;
                                }else
                                {
                                    cursorItem = btn_GESTURES;
                                    GS.controlMode = Control.GESTURES;
                                }
                            }
                        });

                        btn_joystick_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_JOYSTICK)
                                {
                                    action_up = true;
                                }else
                                {
                                    cursorItem = btn_JOYSTICK;
                                    GS.controlMode = Control.JOYSTICK;
                                }
                            }
                        });


                        break;


                    case mode_SHOP:

                        // Apply arms on the first tap. The pack buttons need one tap to select and
                        // a second to arm.
                        btn_apply_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                action_up = true;
                            }
                        });

                        btn_purchase_sprite[0].onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_PURCHASE_0)
                                {
                                    action_up = true;
                                }else cursorItem = btn_PURCHASE_0;
                            }
                        });

                        btn_purchase_sprite[1].onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_PURCHASE_1)
                                {
                                    action_up = true;
                                }else cursorItem = btn_PURCHASE_1;
                            }
                        });

                        btn_purchase_sprite[2].onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_PURCHASE_2)
                                {
                                    action_up = true;
                                }else cursorItem = btn_PURCHASE_2;
                            }
                        });

                        break;

                    case mode_ADDITIONAL:

                        btn_get_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_GET)
                                {
                                    action_up = true;
                                }else cursorItem = btn_GET;
                            }
                        });

                        btn_cancel_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_CANCEL)
                                {
                                    action_up = true;
                                }else cursorItem = btn_CANCEL;
                            }
                        });

                        btn_continue_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_CONTINUE)
                                {
                                    action_up = true;
                                }else cursorItem = btn_CONTINUE;
                            }
                        });

                        break;

                    case mode_OFFER:

                        btn_use_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(cursorItem == btn_USE)
                                {
                                    action_up = true;
                                }else cursorItem = btn_USE;
                            }
                        });

                        btn_refuse_sprite.onTouch(event, new Runnable()
                        {
                            @Override
                            public void run() {
                                if (cursorItem == btn_REFUSE) {
                                    action_up = true;
                                } else cursorItem = btn_REFUSE;
                            }
                        });

                        break;
                }
            }

            // Only a release that follows an arming press acts; an ACTION_UP without action_up is
            // ignored.
            if(event.getAction() == MotionEvent.ACTION_UP && action_up)
            {
                switch (mode)
                {
                    case mode_MAIN:

                        mainAction();

                        break;

                    case mode_RECORDS:

                        // After a game over, the records page leads to the shop instead of the
                        // menu. showShop clears GS.GAME_OVER, so this happens once.
                        if(GS.GAME_OVER)
                        {
                            showShop();
                        }else mode = mode_MAIN;

                        break;

                    case mode_INSTRUCTION:

                        mode = mode_MAIN;

                        break;

                    case mode_CONTROL:

                        // Cursor pages also refuse to act while the cursor slides. action_up and
                        // additionalButtons are still cleared below, so the tap has to be
                        // repeated.
                        if(!cursorIsMoving)
                        {
                            cursorItem = btn_CONTROL;
                            mode = mode_MAIN;
                        }

                        break;

                    case mode_SHOP:

                        if(!cursorIsMoving)
                        {
                            shopAction();
                        }

                        break;

                    case mode_ADDITIONAL:

                        if(!cursorIsMoving)
                        {
                            additionalAction();
                        }

                        break;

                    case mode_OFFER:

                        if(!cursorIsMoving)
                        {
                            offerAction();
                        }

                        break;
                }

                additionalButtons = -1;
                action_up = false;
            }
        }
    }

    /**
     * Uses the same gating as onTouch. Direction keys move cursorItem within the current page's id
     * range, and ENTER or gamepad A, 5 and 6 confirm. action_down is set after every press and
     * cleared on release, so on the main, instruction and records pages a held key confirms only
     * once.
     */
    @Override
    public void onKeyPressed(int code, KeyEvent event)
    {
        if(ad_mode <= 0 && !MainActivity.lifePurchase.isPurchasing() && MainActivity.lifePurchase.getPack() <= 0)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch (mode)
                {
                    case mode_MAIN:

                        switch (code)
                        {
                            case KeyEvent.KEYCODE_DPAD_UP:

                                // Up and down walk the main column from btn_GAME (0) to btn_EXIT
                                // (5) and stop at the ends. The side icons cannot be reached by
                                // keys.
                                if(cursorItem > btn_GAME) cursorItem--;

                                break;

                            case KeyEvent.KEYCODE_DPAD_DOWN:

                                if(cursorItem < btn_EXIT) cursorItem++;

                                break;

                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:

                                // On the speed item, confirm cycles the speed. On any other item
                                // it calls mainAction with additionalButtons at -1, so cursorItem
                                // decides.
                                if(cursorItem == btn_SPEED && !action_down)
                                {
                                    changeSpeed();
                                }else if(!action_down){ mainAction(); }

                                break;
                        }

                        break;

                    case mode_INSTRUCTION:

                        switch (code)
                        {

                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:

                                if(!action_down)
                                {
                                    mode = mode_MAIN;
                                }

                                break;
                        }

                        break;

                    case mode_CONTROL:

                        switch (code)
                        {
                            case KeyEvent.KEYCODE_DPAD_LEFT:

                                // Left and right step through ids 6..8 and store cursorItem -
                                // btn_BUTTONS, a value from 0 to 2, as GS.controlMode. mainAction
                                // adds btn_BUTTONS back to place the cursor, so the Control values
                                // set by the touch handler have to match these offsets.
                                if(cursorItem > btn_BUTTONS) cursorItem--;
                                GS.controlMode = cursorItem - btn_BUTTONS;

                                break;

                            case KeyEvent.KEYCODE_DPAD_RIGHT:

                                if(cursorItem < btn_JOYSTICK) cursorItem++;
                                GS.controlMode = cursorItem - btn_BUTTONS;

                                break;

                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:

                                // Confirm only returns to the menu with the cursor on the control
                                // item, since the choice was stored while moving.
                                if(!cursorIsMoving)
                                {
                                    cursorItem = btn_CONTROL;
                                    mode = mode_MAIN;
                                }

                                break;
                        }

                        break;

                    case mode_RECORDS:

                        switch (code)
                        {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:

                                if(!action_down)
                                {
                                    if(GS.GAME_OVER)
                                    {
                                        showShop();
                                    }else mode = mode_MAIN;
                                }

                                break;
                        }

                        break;

                    case mode_SHOP:

                        switch (code)
                        {
                            case KeyEvent.KEYCODE_DPAD_LEFT:

                                // Left and right move among the three packs (ids 10..12). They do
                                // nothing while the cursor is on apply, which showShop leaves as
                                // the only visible button.
                                if(cursorItem > btn_PURCHASE_0 && cursorItem != btn_APPLY) cursorItem--;

                                break;

                            case KeyEvent.KEYCODE_DPAD_RIGHT:

                                if(cursorItem < btn_PURCHASE_2 && cursorItem != btn_APPLY) cursorItem++;

                                break;

                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:

                                if(!cursorIsMoving)
                                {
                                    shopAction();
                                }

                                break;
                        }

                        break;

                    case mode_ADDITIONAL:

                        switch (code)
                        {
                            case KeyEvent.KEYCODE_DPAD_LEFT:

                                // Cancel sits left of get, so left raises the id (13 to 14) and
                                // right lowers it. Neither key moves the cursor off btn_CONTINUE.
                                if(cursorItem < btn_CANCEL) cursorItem++;

                                break;

                            case KeyEvent.KEYCODE_DPAD_RIGHT:

                                if(cursorItem > btn_GET && cursorItem != btn_CONTINUE) cursorItem--;

                                break;

                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:

                                if(!cursorIsMoving)
                                {
                                    additionalAction();
                                }

                                break;
                        }

                        break;

                    case mode_OFFER:

                        switch (code)
                        {
                            case KeyEvent.KEYCODE_DPAD_LEFT:

                                // Refuse sits left of use, so left moves the cursor from 16 to 17
                                // and right from 17 to 16.
                                if(cursorItem < btn_REFUSE) cursorItem++;

                                break;

                            case KeyEvent.KEYCODE_DPAD_RIGHT:

                                if(cursorItem > btn_USE) cursorItem--;

                                break;

                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:

                                if(!cursorIsMoving)
                                {
                                    offerAction();
                                }

                                break;
                        }

                        break;
                }

                // Set even when no branch acted, so the next confirm needs a fresh press after
                // ACTION_UP.
                action_down = true;
            }

            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                action_down = false;
            }
        }
    }

    @Override
    public void onResume()
    {
        media.resumeAll();
        sounds.resumeAll();
    }

    @Override
    public void onPause()
    {
        // Settings are written on every pause, before the players are paused.
        SP.writePreferences(manager.sharedPreferences);

        media.pauseAll();
        sounds.pauseAll();
    }

    /**
     * Returns true only when back is pressed on the main page with the cursor resting on exit,
     * after saving preferences; a first back there just moves the cursor to exit. While an ad
     * runs, it returns false without changing anything. On other pages, back steps toward the
     * menu.
     */
    @Override
    public boolean onBackPressed()
    {
        if(ad_mode > 0) return false;

        switch (mode)
        {
            case mode_MAIN:

                if(cursorItem == btn_EXIT && !cursorIsMoving)
                {
                    SP.writePreferences(manager.sharedPreferences);
                    return true;
                }else {
                    cursorItem = btn_EXIT;
                }

                break;
            case mode_RECORDS:

                if(GS.GAME_OVER)
                {
                    showShop();
                }else mode = mode_MAIN;

                break;
            case mode_INSTRUCTION:

                mode = mode_MAIN;

                break;
            case mode_CONTROL:

                if(!cursorIsMoving)
                {
                    cursorItem = btn_CONTROL;
                    mode = mode_MAIN;
                }

                break;
            case mode_COMPLETE:

                // Leaving the complete page restarts the music, because init skips it there, and
                // shows the records.
                if(GS.MUSIC) media.mediaPlayers[0].start();
                mode = mode_RECORDS;

                break;

            case mode_ADDITIONAL:
            case mode_OFFER:

                // Backing out of the ad prompt or the offer returns to the menu without starting
                // play.
                cursor_sprite.comparePos(btn_game_sprite);
                cursorItem = btn_GAME;
                mode = mode_MAIN;

                break;
            case mode_SHOP:

                hideShop();

                break;
        }

        return false;
    }

    /**
     * Releases the layout and every sprite made in init, choosing snow or stars by the same flag.
     * Bitmaps, music and sounds remain until unload.
     */
    @Override
    public void clear()
    {
        layout.clear();
        logo_chert_sprite.clear();
        logo_sprite.clear();
        up_sprite.clear();
        bottom_sprite.clear();

        if(GS.christmas_MOD)
        {
            snow.clear();
        }else stars.clear();

        btn_game_sprite.clear();
        btn_speed_sprite.clear();
        btn_instruction_sprite.clear();
        btn_control_sprite.clear();
        btn_records_sprite.clear();
        btn_exit_sprite.clear();
        btn_buttons_sprite.clear();
        btn_gestures_sprite.clear();
        btn_joystick_sprite.clear();
        btn_apply_sprite.clear();
        btn_purchase_sprite[0].clear();
        btn_purchase_sprite[1].clear();
        btn_purchase_sprite[2].clear();
        btn_get_sprite.clear();
        btn_cancel_sprite.clear();
        btn_continue_sprite.clear();
        btn_use_sprite.clear();
        btn_refuse_sprite.clear();
        btn_chest_snow_sprite.clear();
        arrow_snow_sprite.clear();
        bonus_sprite.clear();

        numeric_speed_sprite.clear();
        cursor_sprite.clear();
        instruction_sprite.clear();
        control_sprite.clear();
        records_sprite.clear();
        complete_sprite.clear();
        shop_sprite.clear();
        additional_sprite.clear();
        offer_sprite.clear();
        btn_shop_sprite.clear();

        btn_music_sprite.clear();
        btn_sound_sprite.clear();
        btn_hint_sprite.clear();
        btn_color_sprite.clear();
        fireBaseLabel.clear();
    }

    /**
     * Releases what load created: the tagged bitmaps and both audio libraries.
     */
    @Override
    public void unload()
    {
        bitmapList.clear();
        media.clear();
        sounds.clear();
    }

    /**
     * Sets each side icon's texture to match its setting, 0 for on and 1 for off. Call it after
     * any change to GS.MUSIC, GS.SOUND, GS.HINT or GS.COLOR.
     */
    private void additionalButtonsAction()
    {
        if(GS.MUSIC)
        {
            btn_music_sprite.setTextureItem(0);
        }else btn_music_sprite.setTextureItem(1);

        if(GS.SOUND)
        {
            btn_sound_sprite.setTextureItem(0);
        }else btn_sound_sprite.setTextureItem(1);

        if(GS.HINT)
        {
            btn_hint_sprite.setTextureItem(0);
        }else btn_hint_sprite.setTextureItem(1);

        if(GS.COLOR)
        {
            btn_color_sprite.setTextureItem(0);
        }else btn_color_sprite.setTextureItem(1);
    }

    /**
     * Plays the click, then cycles GS.gameSpeedItem through the digit textures. With six of them,
     * 5 becomes 6, which equals the count and wraps to 0.
     */
    private void changeSpeed()
    {
        sounds.play(0);

        GS.gameSpeedItem++;
        if(GS.gameSpeedItem == numeric_speed_sprite.getTexturesCount()) GS.gameSpeedItem = 0;
        numeric_speed_sprite.setTextureItem(GS.gameSpeedItem);
    }

    /**
     * Confirms on the main page. A pending side icon wins over cursorItem; otherwise the cursor
     * decides. shopAction also calls this method with cursorItem at btn_APPLY, which takes the
     * same path as the game button.
     */
    private void mainAction()
    {
        switch (additionalButtons)
        {
            case btn_SHOP:
            {
                showShop();
                break;
            }
            case btn_MUSIC:
            {
                // Turning music off pauses and rewinds the track, so it plays from the beginning
                // when turned back on.
                GS.MUSIC = GS.MUSIC ? false : true;

                if(!GS.MUSIC)
                {
                    if(media.mediaPlayers[0].isPlaying())
                    {
                        media.mediaPlayers[0].pause();
                        media.mediaPlayers[0].seekTo(0);
                    }
                }else media.mediaPlayers[0].start();

                additionalButtonsAction();
                break;
            }
            case btn_SOUND:
            {
                GS.SOUND = GS.SOUND ? false : true;
                additionalButtonsAction();
                break;
            }
            case btn_HINT:
            {
                GS.HINT = GS.HINT ? false : true;
                additionalButtonsAction();
                break;
            }
            case btn_COLOR:
            {
                GS.COLOR = GS.COLOR ? false : true;
                additionalButtonsAction();
                break;
            }
            default:
            {
                // Starting play follows this order. A first start with network, and with
                // GS.OPEN[1] and GS.OPEN[2] both 0, shows the ad prompt first. Otherwise the offer
                // page comes first if the shop is enabled. If not, the music is stopped and
                // manager.replace(1) is called.
                if(cursorItem == btn_GAME || cursorItem == btn_APPLY)
                {
                    action_down = false;

                    if(firstStart && Utility.isNetworkAvailable(manager.getActivity().getApplicationContext()) && GS.OPEN[1] == 0 && GS.OPEN[2] == 0)
                    {
                        cursor_sprite.comparePos(btn_get_sprite);
                        cursorItem = btn_GET;
                        mode = mode_ADDITIONAL;
                    }else
                    {
                        if(shopEnabled())
                        {
                            cursor_sprite.comparePos(btn_use_sprite);
                            cursorItem = btn_USE;
                            mode = mode_OFFER;
                        }else {
                            if(media.mediaPlayers[0].isPlaying())
                            {
                                media.mediaPlayers[0].pause();
                                media.mediaPlayers[0].seekTo(0);
                            }

                            manager.replace(1);
                        }
                    }
                }

                // These checks are separate ifs, but cursorItem changes only in the game and
                // control branches, to values no later check matches, so at most one branch runs.
                if(cursorItem == btn_INSTRUCTION)
                {
                    fireBaseLabel.sendMessage("MAIN MENU", "Show instruction");

                    mode = mode_INSTRUCTION;
                }

                if(cursorItem == btn_CONTROL)
                {
                    fireBaseLabel.sendMessage("MAIN MENU", "Change control");

                    // The cursor jumps straight to the stored control choice instead of sliding,
                    // using GS.controlMode + btn_BUTTONS as its index.
                    cursor_sprite.setPosition(cursor_X[GS.controlMode + btn_BUTTONS], cursor_Y[GS.controlMode + btn_BUTTONS]);
                    cursorItem = GS.controlMode + btn_BUTTONS;
                    mode = mode_CONTROL;
                }

                if(cursorItem == btn_RECORDS)
                {
                    fireBaseLabel.sendMessage("MAIN MENU", "Show records");

                    mode = mode_RECORDS;
                }

                if(cursorItem == btn_EXIT)
                {
                    manager.closeApp();
                }

                break;
            }
        }
    }

    /**
     * The shop is enabled only when the current maze is below GT.MAZE_LAST and MAZE_LAST is 4..25
     * or above 28. For example, maze 1 with MAZE_LAST 10 passes and MAZE_LAST 27 fails. GS.OPEN[2]
     * at 1 also blocks values below 26, and GS.OPEN[1] at 1 blocks the shop entirely.
     */
    private boolean shopEnabled()
    {
        boolean result = GS.maze < GT.MAZE_LAST && ((GT.MAZE_LAST > 3 && GT.MAZE_LAST < 26) || GT.MAZE_LAST > 28);
        if(GS.OPEN[2] == 1 && GT.MAZE_LAST < 26) result = false;
        if(GS.OPEN[1] == 1) result = false;

        return result;
    }

    /**
     * With saved extra lives, only apply is visible and selected. With none, the three packs are
     * shown with the middle one selected. The cursor jumps there directly. If the shop is
     * disabled, it falls back to the menu. GS.GAME_OVER is cleared either way.
     */
    private void showShop()
    {
        if(shopEnabled())
        {
            if(GS.ADDITIONAL_LIFE > 0)
            {
                cursorItem = btn_APPLY;
            }else cursorItem = btn_PURCHASE_1;

            cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
            btn_apply_sprite.setVisible(cursorItem == btn_APPLY);
            btn_purchase_sprite[0].setVisible(cursorItem == btn_PURCHASE_1);
            btn_purchase_sprite[1].setVisible(cursorItem == btn_PURCHASE_1);
            btn_purchase_sprite[2].setVisible(cursorItem == btn_PURCHASE_1);

            mode = mode_SHOP;
        }else hideShop();

        GS.GAME_OVER = false;
    }

    /**
     * Returns to the main page with the game item selected.
     */
    private void hideShop()
    {
        cursor_sprite.comparePos(btn_game_sprite);
        cursorItem = btn_GAME;
        mode = mode_MAIN;
    }

    /**
     * Apply resumes at the last maze and gold with the saved extra lives as the life count, spends
     * them and starts play through mainAction. Maze now equals GT.MAZE_LAST, so shopEnabled is
     * false there and the offer page is skipped, unless the first-start ad prompt applies. Packs
     * 0..2 request purchase packs 1..3, whose result arrives through the callback set in init.
     */
    private void shopAction()
    {
        switch (cursorItem)
        {
            case btn_APPLY:
            {
                GS.maze = GT.MAZE_LAST;
                GS.gold = GT.GOLD_LAST;
                GS.life = GS.ADDITIONAL_LIFE;

                fireBaseLabel.sendMessage("ADDITIONAL LIFE", "Life " + GS.life);

                GS.ADDITIONAL_LIFE = 0;
                GS.LOAD = false;
                GS.isGAME_OVER = false;

                mainAction();
                break;
            }
            case btn_PURCHASE_0:
            {
                fireBaseLabel.sendMessage("PURCHASE", "Life Pack 1");
                MainActivity.lifePurchase.buyPack(1);
                break;
            }
            case btn_PURCHASE_1:
            {
                fireBaseLabel.sendMessage("PURCHASE", "Life Pack 2");
                MainActivity.lifePurchase.buyPack(2);
                break;
            }
            case btn_PURCHASE_2:
            {
                fireBaseLabel.sendMessage("PURCHASE", "Life Pack 3");
                MainActivity.lifePurchase.buyPack(3);
                break;
            }
        }
    }

    /**
     * Get hides the prompt and sets ad_mode to 1, which update turns into showing the first ad.
     * Cancel sends its event and falls through into continue; both stop the music and call
     * manager.replace(1). firstStart is cleared whichever is chosen, so later confirms skip the
     * prompt.
     */
    private void additionalAction()
    {
        switch (cursorItem)
        {
            case btn_GET:
            {
                additional_sprite.setVisible(false);
                cursor_sprite.setVisible(false);
                btn_get_sprite.setVisible(false);
                btn_cancel_sprite.setVisible(false);

                ad_mode = 1;

                break;
            }
            case btn_CANCEL:
            {
                fireBaseLabel.sendMessage("AD", "Cancel AD in start");
            }
            case btn_CONTINUE:
            {
                if(media.mediaPlayers[0].isPlaying())
                {
                    media.mediaPlayers[0].pause();
                    media.mediaPlayers[0].seekTo(0);
                }

                manager.replace(1);
                break;
            }
        }

        firstStart = false;
    }

    /**
     * Use goes to the shop with bonus_use_skip preset to 1, so a pending chest-bonus redraw
     * happens on the first shop frame. Refuse stops the music and starts play with
     * manager.replace(1).
     */
    private void offerAction()
    {
        switch (cursorItem)
        {
            case btn_USE:
            {
                bonus_use_skip = 1;
                showShop();
                break;
            }
            case btn_REFUSE:
            {
                if(media.mediaPlayers[0].isPlaying())
                {
                    media.mediaPlayers[0].pause();
                    media.mediaPlayers[0].seekTo(0);
                }

                manager.replace(1);
                break;
            }
        }
    }

    private void fillShop()
    {
        GameText gameText = new GameText(font);

        gameText.setTargetBitmap(bitmapList.findBitmapByTag("shop"));
        gameText.setTextSize(42);
        gameText.setTextScaleX(1.5f);
        gameText.insertText(GT.SHOP_TEXT[GS.langItem][0], Color.WHITE, Color.RED, 0, 14, true);
        gameText.setTextSize(74);
        gameText.setTextScaleX(1.5f);
        gameText.insertText("" + GS.ADDITIONAL_LIFE, Color.WHITE, Color.WHITE, 0, 64, true);
        gameText.setTextScaleX(1.0f);
        gameText.setTextSize(32);
        gameText.insertText(GT.SHOP_TEXT[GS.langItem][1], Color.WHITE, Color.GREEN, 0, 138, true);
        gameText.setTextScaleX(1.5f);
        gameText.setTextSize(44);
        gameText.insertText("" + GT.MAZE_LAST, Color.WHITE, Color.RED, 0, 178, true);
        if(GS.ADDITIONAL_LIFE > 0)
        {
            gameText.setTextSize(32);
            gameText.setTextScaleX(1.5f);
            gameText.insertText(GT.SHOP_TEXT[GS.langItem][2], Color.WHITE, Color.CYAN, 0, 226, true);
        }else {
            gameText.setTextSize(32);
            gameText.setTextScaleX(1.5f);
            gameText.insertText(GT.SHOP_TEXT[GS.langItem][3], Color.WHITE, Color.CYAN, 0, 226, true);
        }

        // insertBitmap runs before eraseTargetBitmap, so the sprite receives the drawn content
        // before the helper's target is erased.
        shop_sprite.insertBitmap(0, 0, bitmapList.findBitmapByTag("shop"), 0);
        gameText.eraseTargetBitmap();
    }

    /**
     * Draws the records table. GT.insertToRecords takes the last run's name, maze and gold and
     * returns a 1-based place. That row's colours are swapped to mark it, so place 3 marks row
     * index 2, and a place outside 1..7 marks no row.
     */
    private void fillRecords()
    {
        int freePlace = GT.insertToRecords(GS.PLAYER_NAME, GT.MAZE_LAST, GT.GOLD_LAST);
        GameText gameText = new GameText(font);

        gameText.setTargetBitmap(bitmapList.findBitmapByTag("records"));
        gameText.setTextSize(48);
        gameText.setTextScaleX(1.5f);
        gameText.insertText(GT.RECORDS_TEXT[GS.langItem][0], Color.WHITE, Color.CYAN, 0, 0, true);
        gameText.setTextSize(24);

        for(int i = 0; i < 4; i++)
        {
            gameText.insertText(GT.RECORDS_TEXT[GS.langItem][i+1], Color.WHITE, Color.CYAN, GT.RECORDS_COLUMN_POS[i], 64, false);
        }

        gameText.setTextSize(28);

        // Seven rows sit at y = i × 28 + 100, so the last row is at 268 and the footer line for
        // the last run is at 308.
        for(int i = 0; i < 7; i++)
        {
            if(freePlace - 1 == i)
            {
                gameText.insertText("" + (i+1), Color.WHITE, Color.GREEN, GT.RECORDS_COLUMN_POS[0], i * 28 + 100, false);
            }else gameText.insertText("" + (i+1), Color.WHITE, Color.RED, GT.RECORDS_COLUMN_POS[0], i * 28 + 100, false);
        }

        gameText.insertText(GT.RECORDS_TEXT[GS.langItem][5], Color.WHITE, Color.WHITE, GT.RECORDS_COLUMN_POS[1], 308, false);

        for(int i = 0; i < 7; i++)
        {
            if(freePlace - 1 == i)
            {
                gameText.insertText(GT.PLAYER_NAME_REFLECTION[i], Color.WHITE, Color.RED, GT.RECORDS_COLUMN_POS[1], i * 28 + 100, false);
                gameText.insertText("" + GT.MAZE_REFLECTION[i], Color.WHITE, Color.GREEN, GT.RECORDS_COLUMN_POS[2], i * 28 + 100, false);
                gameText.insertText("" + GT.GOLD_REFLECTION[i], Color.WHITE, Color.GREEN, GT.RECORDS_COLUMN_POS[3], i * 28 + 100, false);
            }else {
                gameText.insertText(GT.PLAYER_NAME_REFLECTION[i], Color.WHITE, Color.GREEN, GT.RECORDS_COLUMN_POS[1], i * 28 + 100, false);
                gameText.insertText("" + GT.MAZE_REFLECTION[i], Color.WHITE, Color.RED, GT.RECORDS_COLUMN_POS[2], i * 28 + 100, false);
                gameText.insertText("" + GT.GOLD_REFLECTION[i], Color.WHITE, Color.RED, GT.RECORDS_COLUMN_POS[3], i * 28 + 100, false);
            }
        }

        // A zero maze or gold shows as a white "-" instead of a yellow number.
        if(GT.MAZE_LAST == 0)
        {
            gameText.insertText("-", Color.WHITE, Color.WHITE, GT.RECORDS_COLUMN_POS[2], 308, false);
        }else gameText.insertText("" + GT.MAZE_LAST, Color.WHITE, Color.YELLOW, GT.RECORDS_COLUMN_POS[2], 308, false);

        if(GT.GOLD_LAST == 0)
        {
            gameText.insertText("-", Color.WHITE, Color.WHITE, GT.RECORDS_COLUMN_POS[3], 308, false);
        }else gameText.insertText("" + GT.GOLD_LAST, Color.WHITE, Color.YELLOW, GT.RECORDS_COLUMN_POS[3], 308, false);

        records_sprite.insertBitmap(0, 0, bitmapList.findBitmapByTag("records"), 0);
        gameText.eraseTargetBitmap();
    }
}
