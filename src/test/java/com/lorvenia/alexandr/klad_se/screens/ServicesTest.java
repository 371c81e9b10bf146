/*
 * Tests offers, the shop, purchases, ad callbacks and analytics end to end. It reaches the app's
 * service objects through the static fields of MainActivity, and calls the ad listeners directly
 * to simulate each outcome. Purchases stay unpaid unless a test calls PaidStore.install. Each
 * helper sets GS or GT state before the start, because the menu reads that state to choose which
 * offer or shop mode it opens.
 */
package com.lorvenia.alexandr.klad_se.screens;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jirbo.adcolony.AdColonyAd;
import com.lorvenia.alexandr.klad_se.game.FireBaseLabel;
import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.GT;
import com.lorvenia.alexandr.klad_se.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Offers, the shop, purchases, ads and analytics, through the app and its stand-ins.
 */
public class ServicesTest extends AppTest {

    /**
     * After 15 seconds of frames from a fresh start, Enter opens the extra-lives offer with the
     * cursor on btn_GET.
     */
    private void toFirstStartOffer() {
        device.start();
        device.seconds(15);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_ADDITIONAL, MainScreen.mode);
        assertEquals(MainScreen.btn_GET, menu().cursorItem);
    }

    /**
     * Accepting shows an ad that reports a rewarded view. Three frames later, 5 extra lives are
     * stored and Continue is selected, and Enter leads on to the select screen.
     */
    @Test
    public void firstStartOfferGivesFiveExtraLivesForAnAd() {
        toFirstStartOffer();
        device.key(KEYCODE_ENTER);
        device.frames(3);
        assertEquals(5, GS.ADDITIONAL_LIFE);
        assertTrue(menu().btn_continue_sprite.getVisible());
        assertEquals(MainScreen.btn_CONTINUE, menu().cursorItem);
        device.key(KEYCODE_ENTER);
        assertEquals(1, device.screen());
    }

    /**
     * Left moves the cursor off btn_GET. After half a second, Enter cancels and goes to the select
     * screen with no extra lives.
     */
    @Test
    public void cancellingTheFirstStartOfferGoesToTheLevelSelect() {
        toFirstStartOffer();
        device.key(KEYCODE_DPAD_LEFT);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        assertEquals(1, device.screen());
        assertEquals(0, GS.ADDITIONAL_LIFE);
    }

    /**
     * A default AdColonyAd reports notShown. Passing it to the listener simulates a failed
     * AdColony attempt, and the test expects the fallback to still grant the 5 lives.
     */
    @Test
    public void whenAdColonyFailsVungleShowsTheAd() {
        toFirstStartOffer();
        MainActivity.adColony_V4VC.onAdColonyAdAttemptFinished(new AdColonyAd());
        device.frames(3);
        assertEquals(5, GS.ADDITIONAL_LIFE);
    }

    /**
     * A one-element array lets the lambda count calls. A no-fill attempt must call the failure
     * callback exactly once.
     */
    @Test
    public void anAdColonyAttemptWithNoFillReportsOneFailure() {
        startAtMenu();
        int[] failures = {0};
        MainActivity.adColony_V4VC.failure(() -> failures[0]++);
        MainActivity.adColony_V4VC.onAdColonyAdAttemptFinished(new AdColonyAd() {
            @Override
            public boolean noFill() {
                return true;
            }
        });
        assertEquals(1, failures[0]);
    }

    /**
     * An ad end that reports the view as unfinished grants nothing and still moves on to the
     * select screen.
     */
    @Test
    public void aVungleViewThatEndsUnfinishedGivesNoLives() {
        toFirstStartOffer();
        MainActivity.vPub.onAdEnd(false, false);
        device.frames(3);
        assertEquals(0, GS.ADDITIONAL_LIFE);
        assertEquals(1, device.screen());
    }

    /**
     * The expected text is entry 4 of the advertising texts for the current language.
     */
    @Test
    public void whenVungleFailsTooTheNoAdMessageShowsAndTheLevelSelectFollows() {
        toFirstStartOffer();
        MainActivity.vPub.onAdUnavailable("no fill");
        device.frames(3);
        assertEquals(GT.ADVERTISING_TEXT[GS.langItem][4], ShadowToast.getTextOfLatestToast());
        assertEquals(1, device.screen());
        assertEquals(0, GS.ADDITIONAL_LIFE);
    }

    /**
     * Sets 7 stored lives, a last maze of 5 and 12 gold before the start, so Enter from the menu
     * opens the offer to use the stored lives.
     */
    private void withStoredLives() {
        GS.ADDITIONAL_LIFE = 7;
        GT.MAZE_LAST = 5;
        GT.GOLD_LAST = 12;
        startAtMenu();
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_OFFER, MainScreen.mode);
    }

    /**
     * Apply moves all 7 stored lives into GS.life, sets ADDITIONAL_LIFE to 0, and resumes maze 5
     * with 12 gold.
     */
    @Test
    public void storedExtraLivesAreUsedThroughTheShopToContinueTheLastMaze() {
        withStoredLives();
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_SHOP, MainScreen.mode);
        assertEquals(MainScreen.btn_APPLY, menu().cursorItem);
        device.key(KEYCODE_ENTER);
        assertEquals(1, device.screen());
        assertEquals(5, GS.maze);
        assertEquals(12, GS.gold);
        assertEquals(7, GS.life);
        assertEquals(0, GS.ADDITIONAL_LIFE);
    }

    /**
     * Refusing keeps the 7 lives in store and starts the select screen at maze 1.
     */
    @Test
    public void refusingTheStoredLivesGoesToTheLevelSelect() {
        withStoredLives();
        device.key(KEYCODE_DPAD_LEFT);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        assertEquals(1, device.screen());
        assertEquals(1, GS.maze);
        assertEquals(7, GS.ADDITIONAL_LIFE);
    }

    /**
     * GAME_OVER is set after startAtMenu. Four Down presses, a half-second wait and two Enters
     * then reach the shop with the cursor on btn_PURCHASE_1.
     */
    private void toShopAfterGameOver() {
        GT.MAZE_LAST = 5;
        startAtMenu();
        GS.GAME_OVER = true;
        for (int i = 0; i < 4; i++) device.key(KEYCODE_DPAD_DOWN);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_SHOP, MainScreen.mode);
        assertEquals(MainScreen.btn_PURCHASE_1, menu().cursorItem);
    }

    /**
     * With the unpaid helper, the purchase ends at once: no flow stays open, no lives are added,
     * ads stay on, and the shop stays open.
     */
    @Test
    public void anUnpaidLifePackLeavesTheLivesAsTheyWere() {
        toShopAfterGameOver();
        device.key(KEYCODE_ENTER);
        assertFalse(MainActivity.lifePurchase.isPurchasing());
        assertEquals(0, GS.ADDITIONAL_LIFE);
        assertTrue(GS.SHOW_ADVERTISING);
        assertEquals(MainScreen.mode_SHOP, MainScreen.mode);
    }

    /**
     * The store installed after reaching the shop completes the purchase. Two frames later,
     * PRICE_LIST[1] lives are stored, ads are off, and the cursor waits on btn_APPLY.
     */
    @Test
    public void aPaidLifePackAddsItsLives() {
        toShopAfterGameOver();
        PaidStore.install(MainActivity.lifePurchase, device.activity);
        device.key(KEYCODE_ENTER);
        device.frames(2);
        assertEquals(GS.PRICE_LIST[1], GS.ADDITIONAL_LIFE);
        assertFalse(GS.SHOW_ADVERTISING);
        assertEquals(MainScreen.btn_APPLY, menu().cursorItem);
    }

    /**
     * A paid part two sets OPEN[2], jumps the select screen to maze 26 with 15 lives, and closes
     * the purchase panel.
     */
    @Test
    public void aPaidPartTwoOpensItAtMazeTwentySix() {
        startAtMenu();
        device.key(KEYCODE_ENTER);
        PaidStore.install(MainActivity.lifePurchase, device.activity);
        device.tap(((PreviewScreen) device.current()).btn_chest_II_sprite);
        device.key(KEYCODE_ENTER);
        device.frames(3);
        assertEquals(1, GS.OPEN[2]);
        assertEquals(26, GS.maze);
        assertEquals(15, GS.life);
        assertEquals(PreviewScreen.mode_MAIN, ((PreviewScreen) device.current()).mode);
    }

    /**
     * The part-two sku is owned, so the replayed inventory query sets OPEN[2] inside the restore
     * call, without any frames.
     */
    @Test
    public void ownedPurchasesAreRestoredAtStart() {
        startAtMenu();
        assertEquals(0, GS.OPEN[2]);
        assertEquals(0, GS.ADDITIONAL_LIFE);
        PaidStore.install(MainActivity.lifePurchase, device.activity, "com.lorvenia.alexandr.klad_se_part_2");
        PaidStore.restore(MainActivity.lifePurchase);
        assertEquals(1, GS.OPEN[2]);
    }

    @Test
    public void theHolidayChestGivesThirtyExtraLivesOnce() {
        startGame(1);
        // The holiday window, as load() reads it from the clock between Dec 20 and Feb 14; the
        // game screen alone draws nothing of it, so the flag may change there.
        GS.christmas_MOD = true;
        // Back, two Rights and a delayed Enter take the player out of the game, so backToMenu can
        // return to screen 0.
        device.key(KEYCODE_BACK);
        device.key(KEYCODE_DPAD_RIGHT);
        device.key(KEYCODE_DPAD_RIGHT);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        backToMenu();
        assertEquals(0, device.screen());
        MainScreen m = menu();
        assertTrue(m.btn_chest_snow_sprite.getVisible());
        // Two taps on the holiday chest give 30 stored lives and mark the chest as used, which
        // switches it to texture 1.
        device.tap(m.btn_chest_snow_sprite);
        device.tap(m.btn_chest_snow_sprite);
        assertEquals(30, GS.ADDITIONAL_LIFE);
        assertTrue(GS.isChristmas_MOD_isUSE);
        assertEquals(1, m.btn_chest_snow_sprite.getTextureItem());
    }

    /**
     * The log is cleared first, so startup events don't count. A FireBaseLabel built with true
     * logs nothing under the FirebaseAnalytics tag. One built with false logs one entry that
     * carries the message.
     */
    @Test
    public void analyticsEventsReachTheServiceOnlyOutsideDebugBuilds() {
        startAtMenu();
        ShadowLog.clear();
        new FireBaseLabel(device.activity, true).sendMessage("MAIN MENU", "debug");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        new FireBaseLabel(device.activity, false).sendMessage("MAIN MENU", "release");
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("release"));
    }
}
