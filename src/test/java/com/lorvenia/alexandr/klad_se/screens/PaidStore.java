/*
 * Replaces the private iabHelper field of a LifePurchase, by reflection, with an IabHelper whose
 * purchase, consume and inventory calls report an OK result to their listener before returning. A
 * test can therefore assert right after the key or tap that starts a purchase. Call install first.
 * restore then replays the inventory query through LifePurchase's own mGotInventoryListener, so
 * the app handles the owned products as it does at startup. Only the skus given to install count
 * as owned.
 */
package com.lorvenia.alexandr.klad_se.screens;

import android.app.Activity;

import com.lorvenia.alexandr.klad_se.core.GV;
import com.lorvenia.alexandr.klad_se.other.LifePurchase;
import com.lorvenia.alexandr.klad_se.util.IabHelper;
import com.lorvenia.alexandr.klad_se.util.IabResult;
import com.lorvenia.alexandr.klad_se.util.Inventory;
import com.lorvenia.alexandr.klad_se.util.Purchase;

import java.util.Arrays;

/**
 * Tests only: a store that takes the payment and owns the given products, put in place of the
 * unpaid stand-in that LifePurchase made.
 */
public class PaidStore extends IabHelper {

    /**
     * Built once per store. getPurchase is its only override, and it answers each sku from the
     * owned list fixed at construction.
     */
    private final Inventory inventory;

    private PaidStore(Activity activity, String... owned) {
        super(activity, "");
        inventory = new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                // An owned sku gets a Purchase whose payload is GV.EV1 applied to "4" followed by
                // the sku. Any other sku gets null, and so does every sku when install was called
                // with no owned products.
                return Arrays.asList(owned).contains(sku) ? new Purchase(sku, GV.EV1("4" + sku)) : null;
            }
        };
    }

    /**
     * Looks the field up by its name "iabHelper", so renaming that field in LifePurchase makes
     * every caller fail with IllegalStateException. After this call, later purchase and inventory
     * requests from that LifePurchase reach this store.
     */
    public static void install(LifePurchase lifePurchase, Activity activity, String... owned) {
        try {
            java.lang.reflect.Field helper = LifePurchase.class.getDeclaredField("iabHelper");
            helper.setAccessible(true);
            helper.set(lifePurchase, new PaidStore(activity, owned));
        } catch (ReflectiveOperationException e) {
            // Turns the checked reflection failure into an unchecked one, so the calling test
            // stops at once instead of going on with the old helper.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The start's inventory query, asked again of this store.
     */
    public static void restore(LifePurchase lifePurchase) {
        // Uses whatever helper is in the field at the time of the call. Only after install does
        // the listener run before this method returns.
        try {
            java.lang.reflect.Field helper = LifePurchase.class.getDeclaredField("iabHelper");
            java.lang.reflect.Field listener = LifePurchase.class.getDeclaredField("mGotInventoryListener");
            helper.setAccessible(true);
            listener.setAccessible(true);
            ((IabHelper) helper.get(lifePurchase)).queryInventoryAsync((QueryInventoryFinishedListener) listener.get(lifePurchase));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Calls the listener synchronously, with no frames needed.
        // ownedPurchasesAreRestoredAtStart relies on this when it checks GS.OPEN right after
        // restore.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "ok"), inventory);
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        // The activity and request code are ignored. The Purchase carries the payload the caller
        // passed in, so a payload comparison made by the listener sees its own value back.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "ok"), new Purchase(sku, payload));
    }

    @Override
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Hands the same Purchase object back with an OK result, so the consume listener sees the
        // purchase it asked to consume.
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "ok"));
    }
}
