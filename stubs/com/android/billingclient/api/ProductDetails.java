/*
 * Part of the stand-in for Google Play Billing, which no registry here serves (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Only an id and a type are kept; the real class also carries the title, description and prices.
 */
public final class ProductDetails {
    private final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    /** Null for a one-time product, as every product of this stand-in is. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
