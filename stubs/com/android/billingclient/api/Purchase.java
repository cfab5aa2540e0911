/*
 * Part of the stand-in for Google Play Billing, which no registry here serves (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final List<String> products;
    private final String packageName;
    private final long purchaseTime;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;

    Purchase(String orderId, List<String> products, String packageName, long purchaseTime,
             String purchaseToken, AccountIdentifiers accountIdentifiers, String originalJson) {
        this.orderId = orderId;
        this.products = products;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
        this.originalJson = originalJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Always PURCHASED here; the real class reads purchaseState from the JSON and can report
     * PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /**
     * Always false here, even after acknowledgement; the real class reads acknowledged from the
     * JSON.
     */
    public boolean isAcknowledged() {
        return false;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getDeveloperPayload() {
        return "";
    }

    /** The stand-in signs nothing. */
    public String getSignature() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
