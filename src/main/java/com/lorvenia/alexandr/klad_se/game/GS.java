package com.lorvenia.alexandr.klad_se.game;

/**
 * Game settings and state shared by every screen. SP reads and writes the saved part of it; the
 * defaults are those of a new player.
 */
public class GS { // Game Settings

    public static boolean LOAD = false;               // a saved session waits in the current maze
    public static boolean MUSIC = true;
    public static boolean SOUND = true;
    public static boolean HINT = true;
    public static boolean COLOR = true;
    public static boolean SHOW_GESTURE_HELP = true;
    public static boolean SHOW_ADVERTISING = true;
    public static boolean isGAME_OVER = true;         // no session to continue: a new game starts
    public static boolean GAME_OVER = false;          // the last run ended with no lives
    public static boolean SAVE = false;               // the man is active, so the session can be saved
    public static boolean VOLUME = true;
    public static boolean christmas_MOD = false;
    public static boolean isChristmas_MOD_isUSE = false;

    public static int maze = 1;
    public static int gold = 0;
    public static int life = 5;
    public static int ADDITIONAL_LIFE = 0;
    public static int gameSpeedItem = 1;
    public static int controlMode = 0;
    public static int MAZE_FINAL = 0;
    public static int langItem = 1;

    /**
     * OPEN[0] the first part, OPEN[1] full access (the game completed or bought), OPEN[2] part II.
     */
    public static int[] OPEN = {1, 0, 0};
    /**
     * Extra lives in the three life packs.
     */
    public static int[] PRICE_LIST = {10, 20, 30};
    /**
     * Year, month (1..12) and day of the current start.
     */
    public static int[] DATE = new int[3];

    /**
     * One speed per agility digit F0..F5.
     */
    public static float[] gameSpeed = {1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f};

    /**
     * Folders under assets graph/language, row 0 Russian as in GT.
     */
    public static String[] lang = {"ru", "en"};
    public static String PLAYER_NAME = "Player";

    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
