/*
 * Holds one Google Play purchase as a row of the google_order table, with each field mapped to a
 * column through its @Column annotation. The Purchase constructor copies the billing library's
 * values into the fields, while the no-argument constructor leaves them empty for the database
 * layer to fill. A unique index over the order id, the profile id column and the purchase token is
 * created with the table, so a second row with the same three values is rejected.
 */
package cn.fenrarix.app.entities;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import cn.fenrarix.gthmta.data.db.annotation.Column;
import cn.fenrarix.gthmta.data.db.annotation.DbTable;

import java.io.Serializable;

@DbTable(name = "google_order", onCreated = "CREATE UNIQUE INDEX google_order_index ON google_order(order_id,obfuscated_profile_id,purchase_token)")
public final class GoogleOrder implements Serializable {

    /**
     * String codes for the product_type column: "1" for in-app, "2" for subscription and "0" for
     * unknown. The private constructor makes INSTANCE the only instance.
     */
    public static final class ProductType {
        public static final ProductType INSTANCE = new ProductType();
        public static final String TYPE_INAPP = "1";
        public static final String TYPE_SUBS = "2";
        public static final String TYPE_UNKNOWN = "0";
        private ProductType() {
        }
    }

    public GoogleOrder() {
    }


    @Column(isId = true, name = "order_id")
    private String orderId;

    @Column(name = "package_name")
    private String packageName;

    @Column(name = "product_id")
    private String productId;

    @Column(name = "purchase_time")
    private long purchaseTime;

    @Column(name = "obfuscated_profile_id")
    private String obfuscatedProfileId;

    @Column(name = "obfuscated_account_d")
    private String obfuscatedAccountId;

    @Column(name = "purchase_token")
    private String purchaseToken;

    /**
     * 订单状态
     */
    @Column(name = "purchase_state")
    private int purchaseState;

    /**
     * Starts as the in-app code "1", and the Purchase constructor never changes it, so every order
     * built from a Purchase carries type "1".
     */
    @Column(name = "product_type")
    private String productType = ProductType.TYPE_INAPP;

    @Column(name = "originalJson")
    private String originalJson;

    @Column(name = "developerPayload")
    private String developerPayload;

    @Column(name = "signature")
    private String signature;


    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public GoogleOrder(Purchase purchase) {
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        // Keeps only the first product id of the purchase. An empty product list makes get(0)
        // throw IndexOutOfBoundsException.
        this.productId = purchase.getProducts().get(0);
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseToken = purchase.getPurchaseToken();
        this.purchaseState = purchase.getPurchaseState();
        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // Account identifiers can be absent; when they are, both identifier fields stay null.
        if (accountIdentifiers != null) {
            this.obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
            this.obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        }

        this.originalJson = purchase.getOriginalJson();
        this.developerPayload = purchase.getDeveloperPayload();
        this.signature = purchase.getSignature();

    }

}
