/*
 * Stand-in for the billing helper's purchase record (see IabHelper).
 */
package com.lorvenia.alexandr.klad_se.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
