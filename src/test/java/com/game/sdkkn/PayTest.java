/*
 * Tests payment: a Google Play purchase approved or not, the H5 pay page path that ends in an
 * order check, a pay attempt without login, and the pay dialog's choice callback. Results are read
 * from the SDK's success or failure log lines and from the paid flag of the orders the server
 * holds. Each test that pays logs in first through GameRun.login, except the one that checks the
 * refusal.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.fenrarix.gthmta.ui.dialog.LoadingDialog;
import cn.fenrarix.gthmta.ui.dialog.PayDialog;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.fenrarix.wfatke.liagzb.ChaawakenActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class PayTest extends GameTest {
    /** What the game's script sends: order part, price $0.99, coins, server, role, level, vip, extension, host. */
    private static final String PAY = "7#x#x#0.99#x#100#1#S1#role1#Hero#10#2#ext#game.example.com";

    /**
     * True once the server marks any order paid.
     */
    private boolean anyOrderPaid() {
        return run.server.orders.values().stream().anyMatch(o -> o.get("paid").getAsBoolean());
    }

    @Test
    public void googlePlayPurchaseReachesOnPaySucAndMarksTheOrderPaid() throws Exception {
        run.login("payer01", "secret1");
        // Approves only the next purchase; unpaidPurchaseEndsInOnPayFail shows that a purchase
        // without this fails.
        BillingClient.approveNextPurchase();
        run.game.pay(PAY);
        GameRun.awaitLog("收到回调\u2f40付成功");
        // The test takes the first order, since exactly one pay call was made.
        JsonObject order = run.server.orders.values().iterator().next();
        assertTrue(order.get("paid").getAsBoolean());
        // The order id begins with the role and the first field of PAY: "role1" and "7" give
        // "role1_7_".
        assertTrue(order.get("cp_order_id").getAsString().startsWith("role1_7_"));
        // The price 0.99 leads to the product id ending in 099.
        assertTrue(order.get("product_id").getAsString().equals("com.jifeng.tw.099"));
    }

    @Test
    public void unpaidPurchaseEndsInOnPayFail() throws Exception {
        run.login("payer01", "secret1");
        run.game.pay(PAY);
        GameRun.awaitLog("收到回调\u2f40付失败");
        // Besides the SDK's failure line, a "Payment failed" line must also be logged.
        GameRun.awaitLog("Payment failed");
        assertFalse(anyOrderPaid());
    }

    @Test
    public void h5PageClosedWithoutGooglePayAsksTheOrderCheck() throws Exception {
        run.login("payer01", "secret1");
        // With h5_pay set, the order goes to the ChaawakenActivity web page instead of Google
        // Play.
        run.server.settings.addProperty("h5_pay", true);
        run.game.pay(PAY);
        ActivityController<ChaawakenActivity> page = GameRun.startNextController(ChaawakenActivity.class);
        // The pay loading dialog is gone once the order goes to the page.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()
                && GameRun.<TextView>view(d.getWindow().getDecorView(), "tv_loading_message").getText().toString().equals("Processing the payment…")));
        WebView web = GameRun.find(page.get().getWindow().getDecorView(), WebView.class);
        // The page URL begins with the pay path and its p parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/page/pay/?&p="));
        // The user pays on the page; the server marks the order paid.
        run.server.orders.values().iterator().next().addProperty("paid", true);
        ChaawakenActivity.JsBridge js = (ChaawakenActivity.JsBridge) shadowOf(web).getJavascriptInterface("webView");
        // A page of another site gets no bridge; the pay page's own site gets it back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wallet.example/checkout");
        assertNull(shadowOf(web).getJavascriptInterface("webView"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18765/page/pay/done");
        assertSame(js, shadowOf(web).getJavascriptInterface("webView"));
        js.PayConfirm();
        // After PayConfirm the page is destroyed, and 6 s of virtual time let the order check run;
        // it finds the paid order and logs success.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        GameRun.awaitLog("收到回调\u2f40付成功");
    }

    @Test
    public void orderWithoutALoginIsRefusedAndEndsInOnPayFail() throws Exception {
        run.game.pay(PAY);
        GameRun.awaitLog("收到回调\u2f40付失败");
        // With no login the server creates no order at all.
        assertTrue(run.server.orders.isEmpty());
    }

    @Test
    public void payDialogShowsTheUserAndTheAmountAndReportsTheChoice() {
        int[] chosen = {-1};
        PayDialog.show(run.game, type -> chosen[0] = type, "payer01", "0.99");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Account: payer01", GameRun.<TextView>view(dialog, "tv_pay_user").getText().toString());
        assertEquals("Amount: 0.99", GameRun.<TextView>view(dialog, "tv_pay_amount").getText().toString());
        GameRun.click(dialog, "btn_pay_gash");
        // btn_pay_gash reports type 1 to the callback.
        assertEquals(1, chosen[0]);
    }
}
