/*
 * Saves and restores the game's settings and progress in SharedPreferences, reading and writing
 * static fields of GS and GT. Alongside the plain keys, writePreferences() stores a check record
 * under "brest_by". It holds the progress values between random filler strings, ends each value
 * with its own delimiter, and is passed through Guard.encode. readPreferences() decodes that
 * record, walks it using offsets that match the filler lengths, and compares the values against
 * the plain keys. On any mismatch or parse failure it resets progress to starting values and
 * clears alexandr.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.content.SharedPreferences;
import android.util.Log;

import com.lorvenia.alexandr.klad_se.core.Guard;

public class SP {
    /**
     * alexandr ends false when the check record fails to match; gameUpdate ends true only when a
     * save was loaded but no check record was present.
     */
    public static boolean alexandr;
    public static boolean gameUpdate;

    /**
     * Name of the preferences file; the other constants are keys inside it.
     */
    public static final String APP_PREFERENCES = "settings";
    public static final String APP_PREFERENCES_LOAD = "load";
    public static final String APP_PREFERENCES_MAZE = "maze";
    public static final String APP_PREFERENCES_GOLD = "gold";
    public static final String APP_PREFERENCES_LIFE = "life";
    public static final String APP_PREFERENCES_MAZE_LAST = "maze_last";
    public static final String APP_PREFERENCES_GOLD_LAST = "gold_last";
    public static final String APP_PREFERENCES_ADDITIONAL_LIFE = "additional_life";
    public static final String APP_PREFERENCES_GAME_SPEED  = "game_speed";
    public static final String APP_PREFERENCES_CONTROL = "control";
    public static final String APP_PREFERENCES_SHOW_ADVERTISING = "advertising";
    public static final String APP_PREFERENCES_MUSIC = "music";
    public static final String APP_PREFERENCES_SOUND = "sound";
    public static final String APP_PREFERENCES_HINT = "hint";
    public static final String APP_PREFERENCES_GESTURE_HELP = "gesture_help";
    public static final String APP_PREFERENCES_MAZE_FINAL = "maze_final";
    public static final String APP_PREFERENCES_IS_GAME_OVER = "is_game_over";
    public static final String APP_PREFERENCES_0 = "pref_0";
    public static final String APP_PREFERENCES_1 = "pref_1";
    public static final String APP_PREFERENCES_2 = "pref_2";
    public static final String APP_PREFERENCES_BREST_BY = "brest_by";
    public static final String APP_PREFERENCES_CM = "cm";

    public static final String APP_PREFERENCES_MAN_REFLECTION = "man_reflection";
    public static final String APP_PREFERENCES_MAN_X = "man_x";
    public static final String APP_PREFERENCES_MAN_Y = "man_y";
    public static final String APP_PREFERENCES_MAN_TEX_ITEM = "man_tex_item";
    public static final String APP_PREFERENCES_MAN_FIGURE = "man_figure";
    public static final String APP_PREFERENCES_MAN_FIGURE_DISTANCE = "man_figure_distance";
    public static final String APP_PREFERENCES_MAN_DROP_COUNTER = "man_drop_counter";
    public static final String APP_PREFERENCES_MAN_OLD_DIRECTION = "man_old_direction";
    public static final String APP_PREFERENCES_MAN_KEY_FOUND = "man_key_found";
    public static final String APP_PREFERENCES_MAN_GOLD_COUNT = "man_gold_count";
    public static final String APP_PREFERENCES_ENEMY_ENABLED = "enemy_enabled";
    public static final String APP_PREFERENCES_ENEMY_SHOW_PAUSE = "enemy_show_pause";
    public static final String APP_PREFERENCES_ENEMY1_X = "enemy1_x";
    public static final String APP_PREFERENCES_ENEMY1_Y = "enemy1_y";
    public static final String APP_PREFERENCES_ENEMY1_TEX_ITEM = "enemy1_tex_item";
    public static final String APP_PREFERENCES_ENEMY1_FIGURE = "enemy1_figure";
    public static final String APP_PREFERENCES_ENEMY1_FIGURE_DISTANCE = "enemy1_figure_distance";
    public static final String APP_PREFERENCES_ENEMY1_DROP_COUNTER = "enemy1_drop_counter";
    public static final String APP_PREFERENCES_ENEMY1_REFLECTION = "enemy1_reflection";
    public static final String APP_PREFERENCES_ENEMY1_DEAD_PAUSE = "enemy1_dead_pause";
    public static final String APP_PREFERENCES_ENEMY2_X = "enemy2_x";
    public static final String APP_PREFERENCES_ENEMY2_Y = "enemy2_y";
    public static final String APP_PREFERENCES_ENEMY2_TEX_ITEM = "enemy2_tex_item";
    public static final String APP_PREFERENCES_ENEMY2_FIGURE = "enemy2_figure";
    public static final String APP_PREFERENCES_ENEMY2_FIGURE_DISTANCE = "enemy2_figure_distance";
    public static final String APP_PREFERENCES_ENEMY2_DROP_COUNTER = "enemy2_drop_counter";
    public static final String APP_PREFERENCES_ENEMY2_REFLECTION = "enemy2_reflection";
    public static final String APP_PREFERENCES_ENEMY2_DEAD_PAUSE = "enemy2_dead_pause";

    /**
     * Returns true only when no saved data exists, that is, the "load" key is absent, and every
     * field then keeps its in-memory default. Otherwise it returns false after restoring the
     * fields.
     */
    public static boolean readPreferences(SharedPreferences sharedPreferences) {
        boolean result = true;

        gameUpdate = false;
        alexandr = true;

        Log.d("TAG", "Read preferences");

        if (sharedPreferences.contains(APP_PREFERENCES_LOAD)) {
            // Settings fall back to their current in-memory values; progress falls back to fixed
            // starting values.
            GS.LOAD = sharedPreferences.getBoolean(APP_PREFERENCES_LOAD, GS.LOAD);
            GS.maze = sharedPreferences.getInt(APP_PREFERENCES_MAZE, 1);
            GS.gold = sharedPreferences.getInt(APP_PREFERENCES_GOLD, 0);
            GS.life = sharedPreferences.getInt(APP_PREFERENCES_LIFE, 5);
            GT.MAZE_LAST = sharedPreferences.getInt(APP_PREFERENCES_MAZE_LAST, GT.MAZE_LAST);
            GT.GOLD_LAST = sharedPreferences.getInt(APP_PREFERENCES_GOLD_LAST, GT.GOLD_LAST);
            GS.ADDITIONAL_LIFE = sharedPreferences.getInt(APP_PREFERENCES_ADDITIONAL_LIFE, GS.ADDITIONAL_LIFE);
            GS.gameSpeedItem = sharedPreferences.getInt(APP_PREFERENCES_GAME_SPEED,GS.gameSpeedItem);
            GS.controlMode = sharedPreferences.getInt(APP_PREFERENCES_CONTROL, GS.controlMode);
            GS.SHOW_ADVERTISING = sharedPreferences.getBoolean(APP_PREFERENCES_SHOW_ADVERTISING, GS.SHOW_ADVERTISING);
            GS.MUSIC = sharedPreferences.getBoolean(APP_PREFERENCES_MUSIC, GS.MUSIC);
            GS.SOUND = sharedPreferences.getBoolean(APP_PREFERENCES_SOUND, GS.SOUND);
            GS.HINT = sharedPreferences.getBoolean(APP_PREFERENCES_HINT, GS.HINT);
            GS.SHOW_GESTURE_HELP = sharedPreferences.getBoolean(APP_PREFERENCES_GESTURE_HELP, GS.SHOW_GESTURE_HELP);
            GS.MAZE_FINAL = sharedPreferences.getInt(APP_PREFERENCES_MAZE_FINAL, GS.MAZE_FINAL);

            result = false;
            gameUpdate = true;

            if (sharedPreferences.contains(APP_PREFERENCES_IS_GAME_OVER)) {
                GS.isGAME_OVER = sharedPreferences.getBoolean(APP_PREFERENCES_IS_GAME_OVER, GS.isGAME_OVER);
                GS.OPEN[0]= sharedPreferences.getInt(APP_PREFERENCES_0, GS.OPEN[0]);
                GS.OPEN[1]= sharedPreferences.getInt(APP_PREFERENCES_1, GS.OPEN[1]);
                GS.OPEN[2]= sharedPreferences.getInt(APP_PREFERENCES_2, GS.OPEN[2]);
                // Only validated when the check record exists; without it, the plain progress
                // values are used as read.
                if (sharedPreferences.contains(APP_PREFERENCES_BREST_BY)) {
                    String s = sharedPreferences.getString(APP_PREFERENCES_BREST_BY, "");
                    String s1 = "";

                    s = Guard.decode(s);

                    // 418 is the sum of the ten filler lengths that writePreferences requests
                    // (13+30+15+90+3+78+33+56+87+13), so a record shorter than that cannot hold
                    // all nine values.
                    if (s.length() < 418) {
                        alexandr = false;
                    } else {
                        // Starts at 13, past the first filler string s0, where the maze value
                        // begins.
                        int item = 13;
                        int val = 1;

                        // Collects characters up to the field's delimiter, here '*' after the maze
                        // value.
                        while (s.charAt(item) != '*') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // Skips the '*' plus the 30-character filler s1, landing on the gold
                        // value.
                        item+=31;
                        // A non-numeric field clears alexandr but parsing continues, so the final
                        // comparison is skipped and progress is reset below.
                        try {
                            val = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '(') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // 16 = the '(' delimiter plus the 15-character filler s2.
                        item+=16;
                        int gold = 0;
                        try
                        {
                            gold = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '-') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // 91 = the '-' delimiter plus the 90-character filler s3.
                        item+=91;
                        int life = 1;
                        try {
                            life = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '{') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // 4 = the '{' delimiter plus the 3-character filler s4.
                        item+=4;
                        int mazeLast = 0;
                        try
                        {
                            mazeLast = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '|') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // 79 = the '|' delimiter plus the 78-character filler s5.
                        item+=79;
                        int goldLast = 0;
                        try
                        {
                            goldLast = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '&') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // 34 = the '&' delimiter plus the 33-character filler s6.
                        item+=34;
                        int addLife = 0;
                        try
                        {
                            addLife = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '@') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // 57 = the '@' delimiter plus the 56-character filler s7.
                        item+=57;
                        int open0 = 1;
                        try {
                            open0 = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '!') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        // 88 = the '!' delimiter plus the 87-character filler s8; the last value
                        // ends at '?', and the trailing filler s9 is never read.
                        item+=88;
                        int open1 = 0;
                        try {
                            open1 = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        s1 = "";
                        while (s.charAt(item) != '?') {
                            s1 += s.charAt(item);
                            item++;
                        }
                        int open2 = 0;
                        try {
                            open2 = Integer.valueOf(s1);
                        } catch (NumberFormatException e) {
                            alexandr = false;
                        }
                        // Every one of the nine record values must equal the value just read from
                        // its plain key.
                        if (alexandr) {
                            alexandr = (val == GS.maze && gold == GS.gold && life == GS.life && mazeLast == GT.MAZE_LAST &&
                                    goldLast == GT.GOLD_LAST && addLife == GS.ADDITIONAL_LIFE && open0 == GS.OPEN[0]
                                    && open1 == GS.OPEN[1] && open2 == GS.OPEN[2]);
                        }
                    }
                    // Failed check: progress goes back to maze 1, no gold, one life, only the
                    // first OPEN flag set. Settings such as music or speed are kept.
                    if (!alexandr) {
                        GS.maze = 1;
                        GS.gold = 0;
                        GS.life = 1;
                        GT.MAZE_LAST = 0;
                        GT.GOLD_LAST = 0;
                        GS.ADDITIONAL_LIFE = 0;
                        GS.OPEN[0] = 1;
                        GS.OPEN[1] = 0;
                        GS.OPEN[2] = 0;
                    }
                    // A checked save is not flagged for update, whether it passed or not.
                    gameUpdate = false;
                }
                // Only the presence of the key matters; the string read here is not used.
                if (sharedPreferences.contains(APP_PREFERENCES_CM)) {
                    GS.isChristmas_MOD_isUSE = true;
                    sharedPreferences.getString(APP_PREFERENCES_CM, "");
                }
            } else {
                // Path taken when the is_game_over key is absent: OPEN[2] is switched on once
                // MAZE_FINAL is above 25, and game-over is derived from LOAD.
                if (GS.OPEN[2]==0 && GS.MAZE_FINAL > 25) {
                    GS.OPEN[2] = 1;
                }
                GS.isGAME_OVER = !GS.LOAD;
            }
        }
        return result;
    }

    /**
     * Writes every field readPreferences restores, plus the check record built from the same
     * values so the two agree on the next read.
     */
    public static void writePreferences(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(APP_PREFERENCES_LOAD, GS.LOAD);
        editor.putInt(APP_PREFERENCES_MAZE, GS.maze);
        editor.putInt(APP_PREFERENCES_GOLD, GS.gold);
        editor.putInt(APP_PREFERENCES_LIFE, GS.life);
        editor.putInt(APP_PREFERENCES_MAZE_LAST, GT.MAZE_LAST);
        editor.putInt(APP_PREFERENCES_GOLD_LAST, GT.GOLD_LAST);
        editor.putInt(APP_PREFERENCES_ADDITIONAL_LIFE, GS.ADDITIONAL_LIFE);
        editor.putInt(APP_PREFERENCES_GAME_SPEED, GS.gameSpeedItem);
        editor.putInt(APP_PREFERENCES_CONTROL, GS.controlMode);
        editor.putBoolean(APP_PREFERENCES_SHOW_ADVERTISING, GS.SHOW_ADVERTISING);
        editor.putBoolean(APP_PREFERENCES_MUSIC, GS.MUSIC);
        editor.putBoolean(APP_PREFERENCES_SOUND, GS.SOUND);
        editor.putBoolean(APP_PREFERENCES_HINT, GS.HINT);
        editor.putBoolean(APP_PREFERENCES_GESTURE_HELP, GS.SHOW_GESTURE_HELP);
        editor.putInt(APP_PREFERENCES_MAZE_FINAL, GS.MAZE_FINAL);

        editor.putBoolean(APP_PREFERENCES_IS_GAME_OVER, GS.isGAME_OVER);
        editor.putInt(APP_PREFERENCES_0, GS.OPEN[0]);
        editor.putInt(APP_PREFERENCES_1, GS.OPEN[1]);
        editor.putInt(APP_PREFERENCES_2, GS.OPEN[2]);

        // Filler lengths must stay in step with the start index 13, the 418 minimum and the skip
        // distances in readPreferences; changing one without the others breaks every later save
        // check.
        String s0 = Guard.genRandomStr(13);
        String s1 = Guard.genRandomStr(30);
        String s2 = Guard.genRandomStr(15);
        String s3 = Guard.genRandomStr(90);
        String s4 = Guard.genRandomStr(3);
        String s5 = Guard.genRandomStr(78);
        String s6 = Guard.genRandomStr(33);
        String s7 = Guard.genRandomStr(56);
        String s8 = Guard.genRandomStr(87);
        String s9 = Guard.genRandomStr(13);

        // Each value gets its own delimiter, the character the reader scans for, so the digits
        // themselves must never contain it.
        String s10 = Integer.toString(GS.maze) + "*";
        String s11 = Integer.toString(GS.gold) + "(";
        String s12 = Integer.toString(GS.life) + "-";
        String s13 = Integer.toString(GT.MAZE_LAST) + "{";
        String s14 = Integer.toString(GT.GOLD_LAST) + "|";
        String s15 = Integer.toString(GS.ADDITIONAL_LIFE) + "&";
        String s16 = Integer.toString(GS.OPEN[0]) + "@";
        String s17 = Integer.toString(GS.OPEN[1]) + "!";
        String s18 = Integer.toString(GS.OPEN[2]) + "?";

        // Order is filler, value, filler, value and so on, ending with filler; this is the layout
        // the reader walks from index 13.
        String s = s0 + s10 + s1 + s11 + s2 + s12 + s3 + s13 + s4 + s14 + s5 + s15 + s6 + s16 + s7 + s17 + s8 + s18 + s9;

        s = Guard.encode(s);
        editor.putString(APP_PREFERENCES_BREST_BY, s);

        // Written only once the flag is set, and the flag is never cleared here, so the key
        // persists after it is first written.
        if (GS.isChristmas_MOD_isUSE) {
            editor.putString(APP_PREFERENCES_CM, "1wert342DSDvccsUSE3342xxz012^&tty65tttgfNOTUSE323rrdfVCXREdsdfISUSE34rrlf2BYOABRESTCODEencodeTIME20172312");
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller does not block.
        editor.apply();
    }
}
