/*
 * Checks that a purchase is added to the stored amount from the init reply and that milestone
 * events are logged for thresholds the new total reaches. Thresholds the total does not reach must
 * not be logged.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertFalse;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/** The purchase-amount milestones that the init reply's report config sets. */
@RunWith(AppTestRunner.class)
public class PurchaseMilestonesTest {

    @Test
    public void purchaseAmountMilestonesAddThePurchaseToTheStoredCents() throws Exception {
        GameRun run = new GameRun(true);
        try {
            JsonObject rechange = run.server.settings.getAsJsonObject("report_cfg").getAsJsonObject("rechange");
            // The stored amount is in cents: 4001 is $40.01, and a $9.99 purchase adds 999 for
            // 5000.
            rechange.addProperty("amount", 4001);
            JsonObject far = new JsonObject();
            far.addProperty("key", "continuous_1000_dollars_recharege");
            far.addProperty("value", "1000");
            // A $1000 milestone is added, and the total must stay below it.
            rechange.getAsJsonArray("purchase_amount_config").add(far);
            run.init();
            run.login("player01", "secret1");
            BillingClient.approveNextPurchase();
            run.game.pay("7#x#x#9.99#x#100#1#S1#r1#Hero#10#2#ext#game.example.com");
            // 40.01 + 9.99 reaches 50 exactly, and stays far from 1000.
            GameRun.awaitLog("event purchase_monthly_card ");
            // The trailing space keeps a longer event key from matching this prefix.
            GameRun.awaitLog("event continuous_50_dollars_recharege ");
            assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("event continuous_1000")));
        } finally {
            run.stop();
        }
    }
}
