/*
 * Two Robolectric checks of the analytics path. The first drives a whole session through GameRun:
 * a referrer broadcast, init, login, two role reports and a Play purchase, then it waits for each
 * named event in the log. The second names the nested Collector in the meta-data and calls
 * MonitorManage directly. It then checks which events reach the collector and in what order.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.valtato.monitor.sdk.MonitorListener;
import com.valtato.monitor.sdk.MonitorManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    @Test
    public void reportedEventsReachTheCollectorsWithTheStoredReferrer() throws Exception {
        // Sent before init, so the stored referrer is there when the init request is built.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=test"));
        // Idling the main looper delivers the broadcast before the run starts.
        shadowOf(Looper.getMainLooper()).idle();
        GameRun run = new GameRun(true);
        try {
            run.init();
            // The init request's body must carry the referrer under google_referrer.
            assertEquals("utm_source=test", run.server.lastRequest.get("/platform/ init/").get("google_referrer").getAsString());
            run.login("player01", "secret1");
            // A type 2 report at level 1 and then a type 4 report at level 20 should raise
            // complete_create_role and complete_20_level.
            run.game.submitExtraData("2#1#S1#r1#Hero#1700000000#1#100#0#50");
            run.game.submitExtraData("4#1#S1#r1#Hero#1700000000#20#100#0#50");
            // Makes the next purchase succeed, so pay reaches the success callback.
            BillingClient.approveNextPurchase();
            run.game.pay("7#x#x#9.99#x#100#1#S1#r1#Hero#10#2#ext#game.example.com");
            // Waits for the game callback's success line before looking for the events.
            GameRun.awaitLog("收到回调\u2f40付成功");
            // Each event is awaited through its log line. The trailing space keeps "purchase" from
            // matching inside "purchase_first_charge".
            for (String event : new String[]{"login", "complete_1st_login", "complete_create_role", "complete_20_level",
                    "purchase", "purchase_first_charge", "purchase_monthly_card"}) {
                GameRun.awaitLog("event " + event + " ");
            }
        } finally {
            // Runs even when an assertion fails, so the run is always stopped.
            run.stop();
        }
    }

    /** The integrator's collector, named in the module_collect_name meta-data. */
    public static class Collector implements MonitorListener {
        /**
         * Static because MonitorManage builds the collector itself from the class name, so the
         * test cannot hold that instance. The list is never cleared, so the exact assertion holds
         * only if it starts empty.
         */
        static final List<String> events = new ArrayList<>();

        @Override
        public void initMonitor(Application application, String appKey, String appId) {
            events.add("init " + appKey);
        }

        @Override
        public void onLaunchApp(Context context) {
            events.add("launch");
        }

        @Override
        public void collectLogin(String accountType, String account) {
            events.add("login " + account);
        }

        @Override
        public void collectRegister(String accountType, String account) {
            events.add("register " + account);
        }

        /**
         * onResume, onPause and collectOrderId record nothing, so they do not appear in the
         * expected list.
         */
        @Override
        public void onResume(Context context) {
        }

        @Override
        public void onPause(Context context) {
        }

        @Override
        public void collectPay(Context context, String orderId, String money, String currencyType, int paySource,
                               String serialNumber, String payChannel, String payType, float payMoney, boolean paySuccess) {
            events.add("pay " + orderId + " " + paySuccess);
        }

        @Override
        public void collectOrderId(Context context, String extraData, String extraData2, String extraData3, float extraAll) {
        }

        @Override
        public void onExit(Context context) {
            events.add("exit");
        }

        @Override
        public void collectLeval(Context context, int level, String account, String roleName, String uniqueId,
                                 String roleInfo, String roleType, int power, long time) {
            // Records the account argument, so the test can see what MonitorManage puts there.
            events.add("level " + level + " " + account);
        }
    }

    @Test
    public void monitorManageFansEventsOutToTheNamedCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds the key MonitorManage reads to find the collector class. This relies on the
        // manifest already having a meta-data bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("module_collect_name", Collector.class.getName());
        MonitorManage monitor = MonitorManage.getInstance();
        monitor.collectInit(app, "key1", "id1");
        monitor.onLaunchApp(app);
        monitor.collectLogin("account", "p1");
        // This call has no account argument. The expected "level 12 p1" shows MonitorManage passes
        // the account from the earlier login, p1, not "Hero".
        monitor.collectLeval(app, 12, "Hero", "r1", "", "", 50, 0);
        monitor.collectPay(app, "o1", "9.99", "USD", 0, "", "google", "inapp", 9.99f, true);
        monitor.onExit(app);
        // The exact list checks both the order of the calls and that each reached the collector
        // once.
        assertEquals("[init key1, launch, login p1, level 12 p1, pay o1 true, exit]", Collector.events.toString());
    }
}
