/*
 * Runs one-off Google Play in-app purchases for the SDK through a single shared instance. init
 * creates the BillingClient and connects; startPurchase stores the pay info and callback, then
 * launches the billing flow from cached ProductDetails, queries them first, or reconnects and lets
 * the setup callback continue. Every purchase Play reports, whether from the flow or found by
 * queryPurchases, is sent to the server for verification, saved, consumed, saved again with state
 * 1, and only then reported as success. The purchasing flag, payInfo and purchaseCallback tie the
 * asynchronous callbacks to the purchase in progress, and finishPurchase resets the flag and drops
 * the callback.
 */
package cn.fenrarix.sdk.thirdparty.overseas.pay.google;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.fenrarix.sdk.ApiClient;
import cn.fenrarix.sdk.ServerConfig;
import cn.fenrarix.thirdlogin.callback.ErrorCallback;
import cn.fenrarix.gthmta.data.db.DbException;
import cn.fenrarix.gthmta.data.db.DbManager;
import cn.fenrarix.app.entities.GoogleOrder;
import cn.fenrarix.app.entities.PayInfo;
import cn.fenrarix.sdk.support.http.FailureCallback;
import cn.fenrarix.sdk.support.http.RequestDispatcher;
import cn.fenrarix.sdk.support.http.SuccessCallback;
import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.CipherUtil;
import cn.fenrarix.gthmta.util.CommonUtils;
import cn.fenrarix.gthmta.util.Logger;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.wfatke.utils.UiUtils;
import com.fenrarix.yrfoly.yplcnq.SdkawakenReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * init must run before startPurchase or queryPurchases, because both use billingClient, which
 * stays null until init builds it.
 */
public class GoogleBillingManager {
    /**
     * Set by startPurchase and used for toasts and for the cached-details launch in startPurchase;
     * the other launch paths use ActivityMgr's current activity instead.
     */
    private Activity activity;
    /**
     * Set in init and used for the BillingClient, for DbManager and for toasts posted from
     * background threads.
     */
    private Application application;
    /**
     * 充值监听
     */
    ErrorCallback purchaseCallback;
    /**
     * Data of the current purchase: getRoleId is used as the Play product id, getServerId and
     * getSignature become the flow's account and profile identifiers, and getSignature is also
     * reported as the order id.
     */
    private PayInfo payInfo;
    private static GoogleBillingManager instance = new GoogleBillingManager();
    private BillingClient billingClient;
    private String tag = GoogleBillingManager.class.getName();
    /**
     * ProductDetails by product id, filled by every successful details query and never cleared, so
     * buying the same product again skips the query.
     */
    private Map<String, ProductDetails> productDetailsCache = new HashMap<>();
    /**
     * One listener instance serves every startConnection call, from init and from startPurchase
     * alike.
     */
    private BillingStateListener stateListener = new BillingStateListener();
    /**
     * True from startPurchase until finishPurchase; callbacks that run without a purchase in
     * progress, such as connection setup after init, check it so they neither launch a flow nor
     * report a failure.
     */
    private boolean purchasing = false;

    /**
     * Order and product fields are added only when payInfo has a non-empty signature, role id and
     * product name, so an error before startPurchase carries just pay_type, code and msg.
     */
    private void reportError(String code, String msg) {
        Map<String, String> reportParamMap = new HashMap<>();
        reportParamMap.put("pay_type", "google");
        reportParamMap.put("code", code);
        reportParamMap.put("msg", msg);
        if (payInfo != null
                && !TextUtils.isEmpty(payInfo.getSignature())
                && !TextUtils.isEmpty(payInfo.getRoleId())
                && !TextUtils.isEmpty(payInfo.getProductName())) {
            reportParamMap.put("order_id", payInfo.getSignature());
            reportParamMap.put("product_id", payInfo.getRoleId());
            reportParamMap.put("value", String.valueOf(payInfo.getQuantity()));
            reportParamMap.put("product_name", payInfo.getProductName());
        }
        SdkawakenReport.getInstance().report("purchase_error", reportParamMap);
    }

    public static GoogleBillingManager getInstance() {
        return instance;
    }

    /**
     * 谷歌订阅回调处理
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        // A null list fails the purchase with the debug message; each purchase in a non-null list
        // is verified, and the response code is only logged.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (purchases == null) {
                finishPurchase(false, billingResult.getDebugMessage());
                return;
            }
            Logger.d(billingResult.toString());
            for (Purchase purchase : purchases) {
                try {
                    verifyPurchase(purchase);
                } catch (JSONException e) {
                    Log.e(tag, "onCreate: " + e);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Does nothing for an empty message or before startPurchase has set activity. On the main
     * thread the toast is shown directly; from any other thread it is posted to the activity's UI
     * thread and built with the application context.
     */
    private void showToast(final String msg) {
        if (TextUtils.isEmpty(msg) || activity == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the payload that verifyPurchase sends to the server. Only the first product id is
     * sent, and the account and profile identifiers set in launchBillingFlow are included only
     * when Play returns account identifiers.
     */
    JSONObject purchaseToJson(Purchase purchase) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("orderId", purchase.getOrderId());
        object.put("productId", purchase.getProducts().get(0));
        object.put("packageName", purchase.getPackageName());
        object.put("purchaseTime", purchase.getPurchaseTime());
        object.put("purchaseState", purchase.getPurchaseState());
        object.put("purchaseToken", purchase.getPurchaseToken());
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null) {
            object.put("obfuscatedAccountId", accountIdentifiers.getObfuscatedAccountId());
            object.put("obfuscatedProfileId", accountIdentifiers.getObfuscatedProfileId());
        }
        object.put("acknowledged", purchase.isAcknowledged());
        return object;
    }

    /**
     * Success is signalled through onError with code 0 and failure with code 1. Clearing the
     * callback after the first call means later calls, e.g. for old purchases verified by
     * queryPurchases, only reset purchasing.
     */
    void finishPurchase(boolean result, String msg) {
        purchasing = false;
        if (purchaseCallback != null) {
            if (result) {
                purchaseCallback.onError(0, msg);
            } else {
                purchaseCallback.onError(1, msg);
            }
            purchaseCallback = null;
        }
    }

    /**
     * Consumes the purchase so the product can be bought again. Only an OK response whose token
     * matches this purchase records the order with state 1 and reports success; any other response
     * code returns without further action.
     */
    void consumePurchase(final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    try {
                        // Ignores an empty token or one belonging to a different purchase, so one
                        // consume answer cannot finish another purchase.
                        if (TextUtils.isEmpty(purchaseToken) || !purchaseToken.equals(purchase.getPurchaseToken())) {
                            return;
                        }
                        GoogleOrder googleOrder = new GoogleOrder(purchase);
                        // The order was already saved once in verifyPurchase before consuming;
                        // this second save carries state 1 and happens only after a confirmed
                        // consume.
                        googleOrder.setPurchaseState(1);
                        DbManager.getInstance(application, null).save(googleOrder);
                        finishPurchase(true, "success");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Returns (verified, detail). An empty body gives (false, "result empty"); a non-zero code
     * gives (false, msg), e.g. {"code":3,"msg":"x"} gives (false, "x"); code 0 decrypts data and
     * uses its status field, defaulting to false, with the decrypted text as detail. Malformed
     * JSON, including undecryptable data, becomes (false, exception message) instead of
     * propagating.
     */
    Pair<Boolean, String> parseVerifyResult(String result) throws DbException, JSONException {
        if (TextUtils.isEmpty(result)) {
            return new Pair<>(false, "result empty");
        }
        try {
            //当 code 不为 0 时，表示存在逻辑错误，会在 msg 里带上相关提示信息
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code != 0) {
                String msg = object.getString("msg");
                return new Pair<>(false, msg);
            }
            //得到结果数据
            String data = decryptResult(result);
            boolean status = new JSONObject(data).optBoolean("status", false);
            return new Pair<>(status, data);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Pair<>(false, e.getMessage());
        }
    }

    /**
     * Reads data.d as the cipher text and data.ts as Base64 text, derives the key from the decoded
     * ts through CommonUtils.buildKey, and returns the plain text, which parseVerifyResult parses
     * as JSON.
     */
    public String decryptResult(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        JSONObject datas = object.getJSONObject("data");
        String k = datas.getString("d");
        String ts = Base64Util.decode(datas.getString("ts"));
        // the key is built from the decoded timestamp repeated twice
        String key = ts + ts;
        String dec = CipherUtil.decrypt(k, CommonUtils.buildKey(key));
        Logger.d("decrypt result: " + dec);
        return dec;
    }

    /**
     * Handles a details query from queryProductDetails: on OK it caches the products and, if a
     * purchase is still in progress, launches the flow; every other outcome fails the purchase.
     */
    class ProductDetailsListener implements ProductDetailsResponseListener {

        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
            if (billingResult == null) {
                Log.wtf(tag, "onSkuDetailsResponse: null BillingResult");
                finishPurchase(false, "onSkuDetailsResponse: null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            // Every code except OK and USER_CANCELED is reported once here, before the switch
            // decides how to finish.
            if (responseCode != BillingClient.BillingResponseCode.OK && responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                reportError(String.valueOf(responseCode), debugMessage);
            }
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    Log.i(tag, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    // An OK answer without products is reported under code OK, fails the purchase
                    // and shows a toast naming the product id and quantity; this reads payInfo, so
                    // it relies on startPurchase having run.
                    if (list == null || list.size() == 0) {
                        Log.i(tag, "onProductDetailsResponse: ProductDetails为空或大小为0" + payInfo.getRoleId());
                        reportError(String.valueOf(responseCode), "ProductDetails为空或大小为0");
                        finishPurchase(false, debugMessage);
                        showToast("请检查谷歌/后台商品配置情况，查询不到商品ID: " + payInfo.getRoleId() + " 价格：" + payInfo.getQuantity());
                    } else {
                        for (ProductDetails skuDetail : list) {
                            productDetailsCache.put(skuDetail.getProductId(), skuDetail);
                        }
                        // Details can arrive after the purchase has already finished, in which
                        // case they are only cached.
                        if (purchasing) {
                            Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
                            if (activity != null) {
                                // Only the first product is launched; queryProductDetails asks for
                                // one product, so this is the requested one.
                                launchBillingFlow(activity, list.get(0));
                            } else {
                                reportError(String.valueOf(responseCode), "cur activity is null");
                                finishPurchase(false, "cur activity is null");
                            }
                        }
                    }
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    finishPurchase(false, debugMessage);
                    String msg1 = "onProductDetailsResponse: " + responseCode + " " + debugMessage;
                    showToast(msg1);
                    Log.e(tag, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    finishPurchase(false, debugMessage);
                    Log.i(tag, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                default:
                    finishPurchase(false, debugMessage);
                    Log.wtf(tag, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
            }
        }
    }

    /**
     * Subscription products get one entry per offer token for the same product; in-app products,
     * the only type queried here, have no offer list and get a single entry. payInfo's server id
     * and signature are attached as account and profile identifiers, and purchaseToJson later
     * sends them back from the resulting Purchase.
     */
    void launchBillingFlow(Activity activity, ProductDetails productDetails) {
        if (productDetails == null) {
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
        if (productDetails.getSubscriptionOfferDetails() != null) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
            for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerDetails.getOfferToken())
                        .build();
                paramsList.add(params);
            }
        } else {
            BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();
            paramsList.add(params);
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(paramsList)
                .setObfuscatedAccountId(payInfo.getServerId())
                .setObfuscatedProfileId(payInfo.getSignature())
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * Runs after every connection attempt. It first re-queries owned purchases so unconsumed ones
     * get verified; then, on OK with a purchase in progress, it continues from cache or with a
     * details query, and on any failure except USER_CANCELED it fails a purchase in progress.
     */
    class BillingStateListener implements BillingClientStateListener {

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            try {
                final int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                // Runs before the response check; queryPurchases returns early on its own when the
                // client is not ready.
                queryPurchases();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (purchasing) {
                        // Same lookup as startPurchase, repeated here because the purchase waited
                        // for the connection.
                        String productId = payInfo.getRoleId();
                        ProductDetails details = productDetailsCache.get(productId);
                        if (details == null) {
                            queryProductDetails(productId);
                        }else {
                            Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
                            if (activity != null) {
                                launchBillingFlow(activity, details);
                            }else {
                                reportError(String.valueOf(responseCode), "activity is null");
                                finishPurchase(false, "fail");
                            }
                        }
                    }
                } else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (purchasing) {
                        reportError(String.valueOf(responseCode), debugMessage);
                        showMessage(ResourceHelper.getInstance().getStringByName("awaken_string_google_error_disconnect"));
                        finishPurchase(false, debugMessage);
                    }
                    Log.e(tag, "onBillingSetupFinished: 状态 " + responseCode);
                    Log.e(tag, "onBillingSetupFinished: msg " + debugMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (purchasing) {
                    finishPurchase(false, e.getMessage());
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {

        }
    }


    /**
     * Shows through UiUtils on ActivityMgr's current activity and is dropped when there is none.
     */
    void showMessage(String s) {
        Activity a = ActivityMgr.INSTANCE.getCurrentActivity();
        if (a != null) {
            UiUtils.showSingleToast(a, s);
        }

    }

    /**
     * 充值token验证
     */
    void verifyPurchase(final Purchase purchase) throws JSONException {
        // POSTs the purchase JSON to the notify URL that ApiClient builds with pay type google. A
        // verified result saves the order and consumes it, and the consume step reports success; a
        // rejected result, a local error or a request failure is reported with code 10 and fails
        // the purchase.
        final Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
        JSONObject jsonObject = purchaseToJson(purchase);
        String url = ServerConfig.getInstance().appendPath(ServerConfig.INDEX_PFP, "");
        String requestUrl = ApiClient.getInstance(activity).buildAbroadNotifyUrl(url, "google", jsonObject.toString());
        RequestDispatcher.getInstance().request(RequestDispatcher.HttpMethod.POST, requestUrl, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Pair<Boolean, String> res = parseVerifyResult(s);
                    if (res.first) {
                        GoogleOrder googleOrder = new GoogleOrder(purchase);
                        // Saved before consuming, so a verified order is recorded locally even if
                        // the consume answer never matches.
                        DbManager.getInstance(application, null).save(googleOrder);
                        consumePurchase(purchase);
                    } else {
                        reportError("10", res.second);
                        finishPurchase(false, res.second);
                    }
                } catch (DbException | JSONException e) {
                    e.printStackTrace();
                    reportError("10", e.getMessage());
                    finishPurchase(false, e.getMessage());
                }

            }
        }, new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                reportError("10", e.getMessage());
                finishPurchase(false, e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the client with the purchase listener and pending purchases enabled, then connects.
     * The setup callback re-queries owned purchases, so unconsumed purchases from earlier sessions
     * are verified at start-up even with no purchase in progress. Exceptions are only logged.
     */
    public void init(Application application) {
        try {
            this.application = application;
            billingClient = BillingClient.newBuilder(application)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            if (!billingClient.isReady()) {
                billingClient.startConnection(stateListener);
            }
        } catch (Exception e) {
            Log.e(tag, "onCreate: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Asks for one in-app product; a new ProductDetailsListener receives the answer, caches it and
     * may launch the flow.
     */
    void queryProductDetails(String productID) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener());
    }
    /**
     * Lists owned in-app purchases and verifies each one, including purchases that were verified
     * before but never consumed. It is skipped when the client is not connected.
     */
    void queryPurchases() {
        if (!billingClient.isReady()) {
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult != null && list != null) {
                    if (list.size() > 0) {
                        for (Purchase purchase : list) {
                            Logger.d(purchase.toString());
                            try {
                                verifyPurchase(purchase);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the request state first, because every later callback reads it; a previous unanswered
     * callback is replaced without being called. When connected, owned purchases are re-checked
     * and the flow starts from cache or after a details query; otherwise it only connects, and
     * BillingStateListener resumes the purchase once setup finishes.
     */
    public void startPurchase(Activity activity, PayInfo payInfo, ErrorCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
        this.activity = activity;
        this.payInfo = payInfo;
        this.purchasing = true;
        String productId = payInfo.getRoleId();
        ProductDetails details = productDetailsCache.get( productId);
        if (billingClient.isReady()) {
            queryPurchases();
            if (details != null) {
                launchBillingFlow(activity, details);
            } else {
                queryProductDetails(productId);
            }
        } else {
            billingClient.startConnection(stateListener);
        }
    }

}
