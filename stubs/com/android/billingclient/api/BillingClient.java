/*
 * Stand-in for Google Play Billing's client, which no registry here serves. It talks to no store:
 * products queried come back with the ids asked for, and a purchase flow ends with nothing bought
 * (USER_CANCELED), unless a test's own call to approveNextPurchase() lets the next one through.
 * Answers are posted to the main thread, as the real client delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
    /**
     * Only codes -1 to 6 exist here, while the real class also has ITEM_ALREADY_OWNED (7) and
     * ITEM_NOT_OWNED (8), so consumeAsync reports an unknown token as ITEM_UNAVAILABLE.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static volatile boolean approveNext;
    /** Bought and not yet consumed, as the store keeps them. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A test's own call: the next purchase flow goes through. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * There is no listener check here; the real builder throws when none was set.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds after one main-thread post, and onBillingServiceDisconnected is never
     * called. The real client binds to the Play Store service and can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            found.add(new ProductDetails(p.productId, p.productType));
        }
        main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * The product type in params is ignored and every owned purchase comes back; the real client
     * returns only those of the type asked for.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!approveNext) {
            final BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED, "nothing bought");
            main.post(() -> listener.onPurchasesUpdated(canceled, null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        approveNext = false;
        List<String> products = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParams) {
            products.add(p.productDetails.getProductId());
        }
        String orderId = "GPA." + UUID.randomUUID();
        String token = UUID.randomUUID().toString().replace("-", "");
        long time = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId).put("packageName", context.getPackageName())
                    .put("productId", products.get(0)).put("purchaseTime", time).put("purchaseState", 0)
                    .put("purchaseToken", token).put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId).put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Purchase purchase = new Purchase(orderId, products, context.getPackageName(), time, token,
                new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId), json.toString());
        owned.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                Collections.singletonList(purchase)));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(i);
                    found = true;
                    break;
                }
            }
        }
        final BillingResult result = found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "not owned");
        final String token = params.purchaseToken;
        main.post(() -> l.onConsumeResponse(result, token));
    }
}
