/*
 * Stand-in for the billing helper's inventory (see IabHelper): the purchases the player owns.
 */
package com.lorvenia.alexandr.klad_se.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
