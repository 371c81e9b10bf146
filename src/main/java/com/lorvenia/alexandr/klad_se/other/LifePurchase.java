/*
 * Runs Google Play in-app billing through IabHelper for three consumable life packs and two unlock
 * items. The constructor creates the helper and starts asynchronous setup, and a successful setup
 * queries the inventory. An item found there is either consumed, with lives added straight to GS,
 * or applied as an unlock in GS.OPEN. buyPack starts a purchase flow, and the caller must pass
 * onActivityResult through so the helper can finish it. Bought packs are consumed and report
 * through the success runnable; bought unlocks only set a flag that the caller polls with
 * getRUNSuccessful before calling successfulRUN. The listeners share purchasePack, isPurchasing
 * and purchaseInStart, and each one checks for a null helper, which marks that destroy() ran.
 */
package com.lorvenia.alexandr.klad_se.other;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lorvenia.alexandr.klad_se.core.GV;
import com.lorvenia.alexandr.klad_se.core.Guard;
import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.util.IabHelper;
import com.lorvenia.alexandr.klad_se.util.IabResult;
import com.lorvenia.alexandr.klad_se.util.Inventory;
import com.lorvenia.alexandr.klad_se.util.Purchase;

public class LifePurchase {

    private Activity activity;
    private IabHelper iabHelper;
    /**
     * 0 means no purchase in progress, 1 to 3 are life packs, 4 is part II and 5 is full access;
     * it is reset to 0 after consumption or in successfulRUN.
     */
    private int purchasePack;
    /**
     * Set by buyPack and cleared on purchase failure, at the end of consumption, or in
     * successfulRUN.
     */
    private boolean isPurchasing;
    /**
     * True only while consuming a pack found in the startup inventory, which tells the consume
     * listener to add the lives itself instead of running the success runnable.
     */
    private boolean purchaseInStart;
    /**
     * Set when an unlock purchase completes; nothing in this class runs the success runnable for
     * unlocks, so the caller must poll this flag.
     */
    private boolean isRUNSuccessful;
    private Runnable successfulRunnable;
    private Runnable failureRunnable;

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("TAG", "Query inventory finished.");
            // A null helper means destroy() ran while the query was pending.
            if (iabHelper == null) {
                return;
            }
            // Is it a failure?
            if (result.isFailure()) {
                Log.d("TAG", "Failed to query inventory: " + result);
                return;
            }

            Log.d("TAG", "Query inventory was successful.");

            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */

            Purchase lifepack_1_Purchase = inventory.getPurchase("com.lorvenia.alexandr.klad_se_lifepack_1");
            // The checks form a chain, so a query handles at most one item: the first owned of
            // lifepack_1, lifepack_2, lifepack_3, part_2 and full. For example, owning both
            // lifepack_2 and full handles only lifepack_2 on this launch.
            if (lifepack_1_Purchase != null && verifyDeveloperPayload(lifepack_1_Purchase)) {
                Log.d("TAG", "We have lifepack_1. Consuming it.");
                purchasePack = 1;
                purchaseInStart = true;
                // purchasePack and purchaseInStart are set before the asynchronous consume so the
                // consume listener can credit the right pack.
                iabHelper.consumeAsync(inventory.getPurchase("com.lorvenia.alexandr.klad_se_lifepack_1"), mConsumeFinishedListener);
            } else {
                Purchase lifepack_2_Purchase = inventory.getPurchase("com.lorvenia.alexandr.klad_se_lifepack_2");
                if (lifepack_2_Purchase != null && verifyDeveloperPayload(lifepack_2_Purchase)) {
                    Log.d("TAG", "We have lifepack_2. Consuming it.");
                    purchasePack = 2;
                    purchaseInStart = true;
                    iabHelper.consumeAsync(inventory.getPurchase("com.lorvenia.alexandr.klad_se_lifepack_2"), mConsumeFinishedListener);
                } else {
                    Purchase lifepack_3_Purchase = inventory.getPurchase("com.lorvenia.alexandr.klad_se_lifepack_3");
                    if (lifepack_3_Purchase != null && verifyDeveloperPayload(lifepack_3_Purchase)) {
                        Log.d("TAG", "We have lifepack_3. Consuming it.");
                        purchasePack = 3;
                        purchaseInStart = true;
                        iabHelper.consumeAsync(inventory.getPurchase("com.lorvenia.alexandr.klad_se_lifepack_3"), mConsumeFinishedListener);
                    } else {
                        Purchase part_2_Purchase = inventory.getPurchase("com.lorvenia.alexandr.klad_se_part_2");
                        if (part_2_Purchase != null && verifyDeveloperPayload(part_2_Purchase)) {
                            Log.d("TAG", "We have Part II. Consuming it.");
                            // Unlock items are not consumed in this branch; it only sets flags in
                            // GS.
                            GS.OPEN[2] = 1;
                        } else {
                            Purchase full_Purchase = inventory.getPurchase("com.lorvenia.alexandr.klad_se_full");
                            if (full_Purchase != null && verifyDeveloperPayload(full_Purchase)) {
                                Log.d("TAG", "We have full access. Consuming it.");
                                // Full access opens both OPEN[1] and OPEN[2] and turns hints off.
                                GS.OPEN[1] = 1;
                                GS.OPEN[2] = 1;
                                GS.HINT = false;
                            } else {
                                Log.d("TAG", "Initial inventory query finished; enabling main UI.");
                            }
                        }
                    }
                }
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("TAG", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                // Every failure path runs the failure runnable and clears isPurchasing, but leaves
                // purchasePack unchanged.
                if (failureRunnable != null) {
                    failureRunnable.run();
                }
                isPurchasing = false;
                return;
            }

            if (result.isFailure()) {
                Log.d("TAG", "Error purchasing: " + result);
                if (failureRunnable != null) {
                    failureRunnable.run();
                }
                isPurchasing = false;
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log.d("TAG", "Error purchasing. Authenticity verification failed.");
                if (failureRunnable != null) {
                    failureRunnable.run();
                }
                isPurchasing = false;
                return;
            }

            Log.d("TAG", "Purchase successful.");

            // A SKU matching none of the five branches changes nothing, so isPurchasing stays
            // true.
            if (purchase.getSku().equals("com.lorvenia.alexandr.klad_se_lifepack_1")) {
                purchasePack = 1;
                // buy 1 lifepack. Consuming it.
                Log.d("TAG", "Purchase is lifepack_1.");
                // The outcome for a pack is reported later by mConsumeFinishedListener, which runs
                // the success runnable.
                iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else if (purchase.getSku().equals("com.lorvenia.alexandr.klad_se_lifepack_2")) {
                purchasePack = 2;
                // buy 2 lifepack. Consuming it.
                Log.d("TAG", "Purchase is lifepack_2.");
                iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else if (purchase.getSku().equals("com.lorvenia.alexandr.klad_se_lifepack_3")) {
                purchasePack = 3;
                // buy 3 lifepack. Consuming it.
                Log.d("TAG", "Purchase is lifepack_3.");
                iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else if (purchase.getSku().equals("com.lorvenia.alexandr.klad_se_part_2")) {
                // Unlocks are not consumed; isRUNSuccessful tells the polling caller that the
                // purchase completed.
                purchasePack = 4;
                // buy part_2. Leaving it. No consuming!
                Log.d("TAG", "Purchase is part II.");
                isRUNSuccessful = true;
            } else if (purchase.getSku().equals("com.lorvenia.alexandr.klad_se_full")) {
                purchasePack = 5;
                // buy full. Leaving it. No consuming!
                Log.d("TAG", "Purchase is full.");
                isRUNSuccessful = true;
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("TAG", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                // After disposal the state is reset and no runnable runs.
                purchasePack = 0;
                purchaseInStart = false;
                isPurchasing = false;
                return;
            }

            if (result.isSuccess()) {
                if (purchaseInStart) {
                    // Packs 1 to 3 index PRICE_LIST at 0 to 2; for example, pack 2 adds
                    // GS.PRICE_LIST[1] to ADDITIONAL_LIFE.
                    if (purchasePack < 4) {
                        GS.ADDITIONAL_LIFE += GS.PRICE_LIST[purchasePack - 1];
                    }
                    // Every startup pack that is consumed successfully also turns advertising off.
                    GS.SHOW_ADVERTISING = false;
                } else {
                    // A pack bought in this session leaves provisioning to the success runnable.
                    if (successfulRunnable != null) {
                        successfulRunnable.run();
                        Log.d("TAG", "Consumption successful. Provisioning.");
                    } else {
                        Log.d("TAG", "Successful runnable is null.");
                    }
                }
            } else {
                // A failed consume runs no runnable, but the state is still reset below.
                Log.d("TAG", "Error while consuming: " + result);
            }

            // This reset runs after both a successful and a failed consume.
            purchasePack = 0;
            isPurchasing = false;
            purchaseInStart = false;
            Log.d("TAG", "End consumption flow.");
        }
    };

    public LifePurchase(Activity a) {
        activity = a;

        if (!GS.base64EncodedPublicKey.contains("YOUR_BASE64_ENCODED_PUBLIC_KEY")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        // Construction throws a RuntimeException when the package name does not start with this
        // prefix.
        if (!a.getPackageName().startsWith("com.lorvenia.alexandr.klad_se")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("TAG", "Creating IAB helper.");
        iabHelper = new IabHelper(a, GS.base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("TAG", "Starting setup.");
        // Setup finishes asynchronously, and the inventory is queried only when setup succeeded
        // and the helper still exists.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("TAG", "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("TAG", "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) {
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("TAG", "Setup successful. Querying inventory.");
                iabHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

        purchasePack = 0;
        isPurchasing = false;
        purchaseInStart = false;
        isRUNSuccessful = false;

    }

    /**
     * Returns 0 when the helper is disposed (this also clears isPurchasing), 1 when the helper did
     * not handle the result and the caller should, and 2 when the helper handled it and its
     * purchase listener ran.
     */
    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        int result = 0;

        Log.d("TAG", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper == null) {
            isPurchasing = false;
            result = 0;
        }
        else {
            // Pass on the activity result to the helper for handling
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                result = 1;
            }
            else {
                Log.d("TAG", "onActivityResult handled by IABUtil.");
                result = 2;
            }
        }

        return result;
    }

    /**
     * Builds the expected developer payload for a purchase and stores it in Guard.verify.
     * Always accepts the purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        String s = Guard.decode(payload);
        s = Guard.upend(s);
        // c is the first character of the payload after Guard.decode and Guard.upend, and it
        // selects the SKU appended below.
        char c = s.charAt(0);
        s = payload;
        s += s;
        s = Guard.encode(s += s);

        // Guard.verify is static and is rebuilt from scratch on every call, so each call replaces
        // what the previous one built.
        Guard.verify = "";
        Guard.verify += c;
        // A character other than '1' to '5' leaves Guard.verify holding only c.
        switch (c) {
            case '1':
                Guard.verify += "com.lorvenia.alexandr.klad_se_lifepack_1";
                Guard.verify += Guard.currentDate();
                break;
            case '2':
                Guard.verify += "com.lorvenia.alexandr.klad_se_lifepack_2";
                Guard.verify += Guard.currentDate();
                break;
            case '3':
                Guard.verify += "com.lorvenia.alexandr.klad_se_lifepack_3";
                Guard.verify += Guard.currentDate();
                break;
            case '4':
                Guard.verify += "com.lorvenia.alexandr.klad_se_part_2";
                Guard.verify += Guard.currentDate();
                break;
            case '5':
                Guard.verify += "com.lorvenia.alexandr.klad_se_full";
                Guard.verify += Guard.currentDate();
                break;
        }

        c = (char)13;

        payload = Guard.upend(Guard.decode(payload));

        Guard.verify.equals(payload);

        payload = Guard.encode(payload);
        // Guard.verify is upended and doubled, then the encoded payload and c are appended before
        // the final encode.
        Guard.verify = Guard.upend(Guard.verify);
        Guard.verify += Guard.verify;

        Guard.verify += payload;
        Guard.verify += c;
        Guard.verify = Guard.encode(Guard.verify);

        Log.d("TAG", "PAYLOAD: " + payload);
        Log.d("TAG", "PAYLOAD: " + Guard.verify);

        // Every caller therefore treats each purchase as verified, whatever Guard produced.
        return true;
    }

    /**
     * Packs 1 to 5 map to the five SKUs; any other value does nothing and leaves isPurchasing
     * false. The payload is GV.EV1 of the pack number followed by the SKU, for example "2" plus
     * the lifepack_2 SKU for pack 2.
     */
    public void buyPack(int pack) {
        switch (pack) {
            case 1:
                isPurchasing = true;
                iabHelper.launchPurchaseFlow(activity, "com.lorvenia.alexandr.klad_se_lifepack_1", 10001, mPurchaseFinishedListener, GV.EV1(pack + "com.lorvenia.alexandr.klad_se_lifepack_1"));
                break;
            case 2:
                isPurchasing = true;
                iabHelper.launchPurchaseFlow(activity, "com.lorvenia.alexandr.klad_se_lifepack_2", 10001, mPurchaseFinishedListener, GV.EV1(pack + "com.lorvenia.alexandr.klad_se_lifepack_2"));
                break;
            case 3:
                isPurchasing = true;
                iabHelper.launchPurchaseFlow(activity, "com.lorvenia.alexandr.klad_se_lifepack_3", 10001, mPurchaseFinishedListener, GV.EV1(pack + "com.lorvenia.alexandr.klad_se_lifepack_3"));
                break;
            case 4:
                isPurchasing = true;
                iabHelper.launchPurchaseFlow(activity, "com.lorvenia.alexandr.klad_se_part_2", 10001, mPurchaseFinishedListener, GV.EV1(pack + "com.lorvenia.alexandr.klad_se_part_2"));
                break;
            case 5:
                isPurchasing = true;
                iabHelper.launchPurchaseFlow(activity, "com.lorvenia.alexandr.klad_se_full", 10001, mPurchaseFinishedListener, GV.EV1(pack + "com.lorvenia.alexandr.klad_se_full"));
                break;
        }
    }

    public void successful(Runnable r) {
        successfulRunnable = r;
    }

    /**
     * The caller completes an unlock purchase here after seeing getRUNSuccessful() return true,
     * which runs the success runnable and clears the purchase state.
     */
    public void successfulRUN() {
        if (successfulRunnable != null) {
            successfulRunnable.run();
        }
        isRUNSuccessful = false;
        isPurchasing = false;
        purchasePack = 0;
    }

    public boolean getRUNSuccessful() {
        return isRUNSuccessful;
    }

    public void failure(Runnable r) {
        failureRunnable = r;
    }

    public int  getPack() {
        return purchasePack;
    }

    public boolean isPurchasing() {
        return isPurchasing;
    }

    /**
     * Nulling the helper makes pending listeners stop at their null checks.
     */
    public void destroy() {
        if (iabHelper != null) {
            iabHelper.dispose();
        }
        iabHelper = null;
    }
}
