package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.fenrarix.gthmta.ui.ActivityawakenSi;
import cn.fenrarix.gthmta.ui.dialog.TipsWithThreeActionsDialog;
import cn.fenrarix.gthmta.ui.floatView.FlyingBallView;
import cn.fenrarix.sdk.SdkFacade;

import com.fenrarix.sdk.module.ModuleLoader;
import com.fenrarix.wfatke.utils.DeviceInfo2;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

/** Role reports, exit, real-name info and play time, and the facade's other calls. */
@RunWith(AppTestRunner.class)
public class GameCallsTest {
    private GameRun run;
    private String uid;

    @Before
    public void start() throws Exception {
        run = new GameRun(true);
        run.init();
        uid = run.login("player01", "secret1");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void roleReportsReachTheServerAsTheTypeSays() throws Exception {
        String[] reports = {"2#1#S1#r1#Hero#1700000000#1#100#0#50", "3#1#S1#r1#Hero#1700000000#1#100#3#50",
                "4#1#S1#r1#Hero#1700000000#11#100#3#50"};
        for (int i = 0; i < reports.length; i++) {
            run.game.submitExtraData(reports[i]);
            int count = i + 1;
            GameRun.waitUntil("role report " + count, () -> run.server.roles.containsKey("r1")
                    && run.server.roles.get("r1").getAsJsonArray("reports").size() == count);
        }
        JsonObject role = run.server.roles.get("r1");
        assertEquals("[\"add\",\"login\",\"level\"]", role.get("reports").toString());
        assertEquals("11", role.get("role_level").getAsString());
        assertEquals(uid, role.get("user_id").getAsString());
        GameRun.waitUntil("the VIP float config request", () -> run.server.lastRequest.containsKey("/platform/ vip/buoy"));
    }

    private Dialog exitDialog() {
        run.game.sdkexit();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit the game", ((TextView) GameRun.view(dialog.getWindow().getDecorView(), "tv_dialog_title")).getText());
        return dialog;
    }

    @Test
    public void notNowClosesTheExitDialogAndTheGameGoesOn() throws Exception {
        Dialog dialog = exitDialog();
        GameRun.click(dialog.getWindow().getDecorView(), "tv_dialog_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(run.game.isFinishing());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onExit")));
    }

    @Test
    public void backKeyAsksTheExitDialogOnce() throws Exception {
        run.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TipsWithThreeActionsDialog).count());
    }

    @Test
    public void exitNowEndsInTheGamesOnExit() throws Exception {
        Dialog dialog = exitDialog();
        List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            GameRun.click(dialog.getWindow().getDecorView(), "tv_dialog_action");
            GameRun.waitUntil("the game's exit", () -> !exits.isEmpty());
        } catch (SecurityException expected) {
            // System.exit, refused here, ends onExit as on a device.
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("[0]", exits.toString());
        assertTrue(run.game.isFinishing());
    }

    @Test
    public void realNameInfoAndPlayTimeComeFromTheServer() throws Exception {
        Object[] info = new Object[2];
        SdkawakenGameSdk.getInstance().onGetRealNameInfo(run.game, (isReal, age) -> {
            info[0] = isReal;
            info[1] = age;
        });
        assertEquals(false, info[0]);
        assertEquals(18, info[1]);

        SdkawakenGameSdk.getInstance().uploadAccountTimes(run.game, 120);
        GameRun.awaitLog("收到回调其他 code=6 msg=online 120 s");

        int[] code = new int[1];
        SdkFacade.getInstance().submitRoleData(run.game, "player01", "Player One", "110101199001011234",
                (c, msg) -> code[0] = c);
        GameRun.waitUntil("the real-name answer", () -> code[0] == 5);
        SdkawakenGameSdk.getInstance().onGetRealNameInfo(run.game, (isReal, age) -> {
            info[0] = isReal;
            info[1] = age;
        });
        assertEquals(true, info[0]);
        assertEquals(Year.now().getValue() - 1990, info[1]);
    }

    @Test
    public void facadeGettersAndCallsReachTheChannel() throws Exception {
        SdkawakenGameSdk sdk = SdkawakenGameSdk.getInstance();
        assertEquals(1151, sdk.getChannelId());
        assertEquals("2.1", sdk.getChannelVersion());
        assertEquals("overseas", sdk.getChannelName());
        assertEquals("2001", sdk.getPackageId());
        assertEquals(DeviceInfo2.getInstance(run.game).getUtma(), sdk.getUtma(run.game));
        try {
            sdk.getUtma(RuntimeEnvironment.getApplication());
            fail("an application context is refused");
        } catch (Exception expected) {
        }
        String[] ad = new String[1];
        sdk.showawakenAd(run.game, 1, "ad-1", new SdkawakenGameSdk.AdCallback() {
            @Override
            public void onSuccess(String type) {
                ad[0] = "shown";
            }

            @Override
            public void onFailure(String msg) {
                ad[0] = msg;
            }
        });
        assertEquals("no ad provider", ad[0]);
        sdk.optcApi("setModuleName", "cn.fenrarix.sdk.OverseasChannelSdk");
        assertEquals("cn.fenrarix.sdk.OverseasChannelSdk", ModuleLoader.getInstance().getChannelModule(run.game).getModuleName());
    }

    @Test
    public void floatBallShowsInTheGameAndOpensTheUserCentre() throws Exception {
        run.game.submitExtraData("3#1#S1#r1#Hero#1700000000#1#100#3#50");
        shadowOf(Looper.getMainLooper()).idle();
        View ball = windowViews().stream().filter(v -> v instanceof FlyingBallView).findFirst().get();
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        ActivityawakenSi centre = GameRun.startNext(ActivityawakenSi.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = (WebView) GameRun.findWebView(centre.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/page/user"));
    }

    /** The views added to the windows, as Android's window manager holds them. */
    @SuppressWarnings("unchecked")
    private static List<View> windowViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }
}
