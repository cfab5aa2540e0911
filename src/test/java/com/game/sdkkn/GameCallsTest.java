/*
 * Exercises the facade with a logged-in player against the test server and Robolectric's windows
 * and dialogs. It extends GameTest, whose run field drives the game. Before each test a player
 * logs in. The tests then submit role reports, answer the exit dialog, read real-name info and
 * play time, or open the float ball's user centre and its JavaScript bridges. The main looper is
 * idled wherever the SDK posts UI work, so dialogs and windows exist before they are checked.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenrarix.gthmta.bridge.GameJsBridge;
import cn.fenrarix.gthmta.bridge.ServiceJsBridge;
import cn.fenrarix.gthmta.ui.ActivityawakenSi;
import cn.fenrarix.gthmta.ui.dialog.HelpDialog;
import cn.fenrarix.gthmta.ui.dialog.TipsWithThreeActionsDialog;
import cn.fenrarix.gthmta.ui.floatView.FlyingBallView;
import cn.fenrarix.gthmta.ui.floatView.VipFloatBallView;
import cn.fenrarix.sdk.SdkFacade;

import com.fenrarix.sdk.module.ModuleLoader;
import com.fenrarix.wfatke.utils.DeviceDetails;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

/** Role reports, exit, real-name info and play time, and the facade's other calls. */
@RunWith(AppTestRunner.class)
public class GameCallsTest extends GameTest {
    /**
     * The user id from login; the role record on the server must carry it.
     */
    private String uid;

    @Before
    public void logIn() throws Exception {
        uid = run.login("player01", "secret1");
    }

    @Test
    public void roleReportsReachTheServerAsTheTypeSays() throws Exception {
        // Fields are #-separated. Type 2, 3 and 4 appear on the server as add, login and level.
        // The seventh field is the level, so the last report leaves role_level 11.
        String[] reports = {"2#1#S1#r1#Hero#1700000000#1#100#0#50", "3#1#S1#r1#Hero#1700000000#1#100#3#50",
                "4#1#S1#r1#Hero#1700000000#11#100#3#50"};
        for (int i = 0; i < reports.length; i++) {
            run.game.submitExtraData(reports[i]);
            // Copied into an effectively final local so the lambda can capture it.
            int count = i + 1;
            // Each report is awaited before the next is sent, so the server's list keeps the order
            // in which they were sent.
            GameRun.waitUntil("role report " + count, () -> run.server.roles.containsKey("r1")
                    && run.server.roles.get("r1").getAsJsonArray("reports").size() == count);
        }
        JsonObject role = run.server.roles.get("r1");
        assertEquals("[\"add\",\"login\",\"level\"]", role.get("reports").toString());
        assertEquals("11", role.get("role_level").getAsString());
        assertEquals(uid, role.get("user_id").getAsString());
        // A role report also leads to a request for the VIP ball config; the test only waits for
        // that request to be made.
        GameRun.waitUntil("the VIP float config request", () -> run.server.lastRequest.containsKey("/platform/ vip/buoy"));
    }

    private Dialog exitDialog() {
        // The dialog is posted, so the looper is idled before getLatestDialog can see it.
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
        // No log line mentions onExit, which shows the game's exit path never ran.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onExit")));
    }

    @Test
    public void backKeyAsksTheExitDialogOnce() throws Exception {
        // Down and up are both sent, as a real key press sends them; the dialog must still appear
        // only once.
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
        // Refusing System.exit lets the test record the status instead of the JVM stopping.
        // checkPermission is left empty so that installing this manager, and the other checks,
        // pass.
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
            // The refused exit may be thrown here, out of click, or on another thread. In the
            // second case waitUntil polls until the status is recorded.
            GameRun.click(dialog.getWindow().getDecorView(), "tv_dialog_action");
            GameRun.waitUntil("the game's exit", () -> !exits.isEmpty());
        } catch (SecurityException expected) {
            // System.exit, refused here, ends onExit as on a device.
        } finally {
            // Restores the previous manager so the refusal does not carry into later tests.
            System.setSecurityManager(previous);
        }
        // Status 0 and a finishing activity show that the game's onExit ran to its end.
        assertEquals("[0]", exits.toString());
        assertTrue(run.game.isFinishing());
    }

    @Test
    public void realNameInfoAndPlayTimeComeFromTheServer() throws Exception {
        Object[] info = new Object[2];
        // The callback runs before the call returns, since the values are read straight afterwards
        // with no waiting.
        SdkawakenGameSdk.getInstance().onGetRealNameInfo(run.game, (isReal, age) -> {
            info[0] = isReal;
            info[1] = age;
        });
        // Before any real-name submission the player is not verified and the age reads 18.
        assertEquals(false, info[0]);
        assertEquals(18, info[1]);

        SdkawakenGameSdk.getInstance().uploadAccountTimes(run.game, 120);
        // Reported play time comes back through the game callback with code 6 and the seconds in
        // the message.
        GameRun.awaitLog("收到回调其他 code=6 msg=online 120 s");

        int[] code = new int[1];
        // The third argument is the id number; the callback answers it with code 5.
        SdkFacade.getInstance().submitRoleData(run.game, "player01", "Player One", "110101199001011234",
                (c, msg) -> code[0] = c);
        GameRun.waitUntil("the real-name answer", () -> code[0] == 5);
        SdkawakenGameSdk.getInstance().onGetRealNameInfo(run.game, (isReal, age) -> {
            info[0] = isReal;
            info[1] = age;
        });
        assertEquals(true, info[0]);
        // The age comes from the birth year in the id: after the six digits "110101" come
        // "19900101", so the expected age is the current year minus 1990.
        assertEquals(Year.now().getValue() - 1990, info[1]);
    }

    @Test
    public void facadeCallsReachTheChannelModule() throws Exception {
        SdkawakenGameSdk sdk = SdkawakenGameSdk.getInstance();
        // Must equal the md5 of the Android id and install UUID; an application context instead of
        // an activity makes the call throw.
        assertEquals(DeviceDetails.getInstance(run.game).getUtma(), sdk.getUtma(run.game));
        try {
            sdk.getUtma(RuntimeEnvironment.getApplication());
            fail("an application context is refused");
        } catch (Exception expected) {
        }
        // setModuleName swaps the channel module by class name, and the loader then returns that
        // module.
        sdk.optcApi("setModuleName", "cn.fenrarix.sdk.OverseasChannelSdk");
        assertEquals("cn.fenrarix.sdk.OverseasChannelSdk", ModuleLoader.getInstance().getChannelModule(run.game).getModuleName());
    }

    /**
     * A type 3 report, which the server records as login, brings up the float ball.
     */
    private static final String ENTER_GAME = "3#1#S1#r1#Hero#1700000000#1#100#3#50";

    /** Opens the user centre from the float ball, which shows the init reply's logo (84 px wide). */
    private ActivityawakenSi userCentre() throws Exception {
        run.game.submitExtraData(ENTER_GAME);
        shadowOf(Looper.getMainLooper()).idle();
        // The ball lives in its own window, not the activity's layout, so it is found through the
        // window manager.
        FlyingBallView ball = (FlyingBallView) windowViews().stream().filter(v -> v instanceof FlyingBallView).findFirst().get();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // A width of 84 proves the ball shows the logo picture from the init reply.
        assertEquals(84, ((BitmapDrawable) GameRun.find(ball, ImageView.class).getDrawable()).getBitmap().getWidth());
        ball.performClick();
        ActivityawakenSi centre = GameRun.startNext(ActivityawakenSi.class);
        // Runs work the centre posts with up to a second's delay, before the centre is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return centre;
    }

    @Test
    public void floatBallShowsInTheGameAndOpensTheUserCentre() throws Exception {
        WebView web = GameRun.find(userCentre().getWindow().getDecorView(), WebView.class);
        // The page loads from the local server on port 18765, with password saving off.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/page/user"));
        assertFalse(web.getSettings().getSavePassword());
    }

    @Test
    public void userCentreShowsTheHelpContactAndDialsTheNumberItIsGiven() throws Exception {
        ActivityawakenSi centre = userCentre();
        GameJsBridge js = (GameJsBridge) shadowOf(GameRun.find(centre.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("GAMESDK");
        // A page's calls arrive on the WebView's JavaBridge thread.
        Thread bridge = new Thread(js::Services);
        // join waits for the bridge call to finish; the idle below then runs the UI work it posted
        // to the main thread.
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        assertEquals("Visit the fan page", GameRun.<TextView>view(help.getWindow().getDecorView(), "btn_copy_qq").getText().toString());

        // The number first brings up a confirmation dialog, and only clicking tv_right starts the
        // dial with a tel: URI.
        js.PhoneCallTask("10086");
        shadowOf(Looper.getMainLooper()).idle();
        GameRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_right");
        assertEquals("tel:10086", shadowOf(centre).getNextStartedActivity().getDataString());
    }

    private static VipFloatBallView vipBall() {
        // Returns null instead of throwing, so polling can wait until the ball exists.
        return (VipFloatBallView) windowViews().stream().filter(v -> v instanceof VipFloatBallView).findFirst().orElse(null);
    }

    @Test
    public void vipServicePageGetsTheLatestBuoyContact() throws Exception {
        JsonObject buoy = new JsonObject();
        buoy.addProperty("qq", "111");
        buoy.addProperty("desc", "VIP service");
        buoy.addProperty("light_logo", "/img/ball_light.png");
        // The server answers with this same object, so changing it later changes what the next
        // config request gets.
        run.server.settings.add("vip_buoy", buoy);
        run.game.submitExtraData(ENTER_GAME);
        GameRun.waitUntil("the VIP ball", () -> vipBall() != null);
        // Changes the contact and reports again, so the SDK fetches the config a second time.
        buoy.addProperty("qq", "222");
        run.game.submitExtraData(ENTER_GAME);
        // Polls because the new config arrives later. Each attempt reopens the dialog, so the page
        // reads the contact as it stands now.
        GameRun.waitUntil("the new contact on the service page", () -> {
            vipBall().openWebDialog();
            WebView page = GameRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
            return ((ServiceJsBridge) shadowOf(page).getJavascriptInterface("GAMESDK")).getServiceInfo().contains("222");
        });
    }

    /** The views added to the windows, as Android's window manager holds them. */
    private static List<View> windowViews() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        // Copied, so views added or removed afterwards do not change the list the caller streams
        // over.
        return new ArrayList<>(windows.getViews());
    }
}
