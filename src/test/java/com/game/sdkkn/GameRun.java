/*
 * Runs the app under Robolectric against the server that StandInServer.start opens, and blocks
 * until the SDK's results appear. The constructor clears the recorded Lua bridge calls, starts the
 * server if asked, registers the float-ball service binding, and builds GameSdkActivity through
 * its full start-up. Tests then call SDK entry points on `game` and wait in waitUntil. It drains
 * the main looper in rounds with short real sleeps between them, so the SDK's worker threads can
 * finish, until a Lua call, a log line or a started activity shows up. startNext turns the last
 * started intent into a live activity, and the view, click and type helpers find views by
 * resource-name strings. stop must run after each test, or the server and FloatViewManager's
 * singleton stay live into the next one.
 */
package com.game.sdkkn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.fenrarix.gthmta.ui.floatView.FbawakenService;
import cn.fenrarix.gthmta.ui.floatView.FloatViewManager;

import com.raldanex.standin.StandInServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Runs the game as Android would start it, against the stand-in server, and waits for what the
 * game's script receives.
 */
public class GameRun {
    /**
     * Null when the run was built with serverUp false, so such runs must not call login() or touch
     * server settings.
     */
    public final StandInServer server;
    public final GameSdkActivity game;

    /** Starts the server (unless serverUp is false) and the game activity. */
    public GameRun(boolean serverUp) throws Exception {
        // calls is static and shared by every test, so it is cleared first; otherwise awaitLua and
        // the timeout message would see an earlier test's calls.
        Cocos2dxLuaJavaBridge.calls.clear();
        server = serverUp ? StandInServer.start(StandInServer.PORT) : null;
        // The binding is registered before setup(), so any bind made while the activity starts
        // already finds the binder.
        bindServices();
        // setup() drives the activity through create, start, resume and becoming visible, so
        // `game` is a resumed activity when the constructor returns.
        game = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
    }

    /** Lets binding the float ball's service reach the service, as Android would create it. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        // One FbawakenService is created here, and its onBind(null) binder is handed to every
        // bindService call that names this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FbawakenService.class),
                Robolectric.buildService(FbawakenService.class).create().get().onBind(null));
    }

    /** Stops the server, and drops the float views as the SDK does when the game exits, so the next test starts anew. */
    public void stop() {
        if (server != null) {
            server.stop();
        }
        FloatViewManager.getInstance().release();
    }

    /** Idles the main thread while the SDK's workers run, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The 60-second budget is measured in wall-clock time, not on the looper's virtual clock,
        // because the SDK's worker threads run in real time.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Only tasks already due on the paused main looper run here. The condition is checked
            // right after, so a result that a worker posted to the main thread counts in the same
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The 20 ms pause gives worker threads time to run, which bounds the loop at about
            // 3000 rounds.
            Thread.sleep(20);
        }
        // The message lists every Lua call recorded so far, which shows what arrived instead of
        // the awaited result.
        fail("timed out waiting for " + what + "; the script got " + Cocos2dxLuaJavaBridge.calls);
    }

    /** Waits until the script received the call, e.g. "sdkBackInit(1,)". */
    public static void awaitLua(String call) throws InterruptedException {
        // The match is exact on a whole entry: "sdkBackInit(1,)" does not match "sdkBackInit(0,)"
        // or a call carrying other arguments.
        waitUntil(call, () -> Cocos2dxLuaJavaBridge.calls.contains(call));
    }

    /** Builds the activity the app asked to start last, as Android would start it. */
    public static <T extends Activity> T startNext(Class<T> type) throws InterruptedException {
        return startNextController(type).get();
    }

    /**
     * Waits for a started intent naming the class, then builds the activity from that very intent
     * so its extras reach it. The controller is returned so callers can drive later lifecycle
     * steps such as pause, stop and destroy.
     */
    public static <T extends Activity> ActivityController<T> startNextController(Class<T> type) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand the matching intent out.
        Intent[] next = new Intent[1];
        waitUntil("a start of " + type.getSimpleName(), () -> {
            // Each call pops one intent off Robolectric's queue, so intents for other activities
            // read while waiting are consumed and lost.
            Intent intent = app.getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        // Runs what the new activity posted during setup, so the caller inspects it after that
        // work is done.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits until the app logged a line holding the text. */
    public static void awaitLog(String text) throws InterruptedException {
        // Any tag and any level count; the text only has to appear somewhere in a captured
        // message.
        waitUntil("a log of " + text, () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text)));
    }

    /** The view of the activity's screen with that resource name. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(View root, String name) {
        // The id is looked up by name in the app's own package, as named in the layout files;
        // getIdentifier gives 0 when no such name exists.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        // The cast is unchecked, so a wrong V fails with ClassCastException where the caller
        // assigns the result.
        return (V) root.findViewById(id);
    }

    /** The first view of that type in the view tree. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, Class<V> type) {
        // The walk is depth-first and pre-order: the root is tested first, then each child subtree
        // in index order. The match returned is therefore the first one in that walk, not
        // necessarily the shallowest.
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when no view of the type exists in this subtree, including a root that is
        // neither a match nor a ViewGroup.
        return null;
    }

    /** Clicks the view and lets the app handle it. */
    public static void click(Activity activity, String name) {
        click(activity.getWindow().getDecorView(), name);
    }

    public static void click(View root, String name) {
        View v = view(root, name);
        // performClick runs the click listener synchronously; the idle that follows runs whatever
        // that listener posted to the main looper.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets only the text and, unlike click, does not idle the looper; the next click in a sequence
     * does that.
     */
    public static void type(Activity activity, String name, String text) {
        EditText field = view(activity, name);
        field.setText(text);
    }

    /** Logs in through the login screen's member panel, as a user would. */
    public static void memberLogin(Activity screen, String name, String password) {
        // The member panel is opened first, so the fields typed into next belong to that panel.
        click(screen, "rl_member");
        type(screen, "et_login_account_username", name);
        type(screen, "et_login_account_password", password);
        click(screen, "btn_vip_login");
    }

    /** login() on a first start shows the register screen; its "I have an account" leads to login. */
    public Activity loginScreen() throws Exception {
        game.login();
        // The screen is the same LgawakenActivity before and after the click; only its panel
        // changes, so the returned activity serves both.
        Activity screen = startNext(cn.fenrarix.sdk.LgawakenActivity.class);
        click(screen, "btn_quick_login");
        return screen;
    }

    /** Logs a new account in through the screens; returns its user id. */
    public String login(String name, String password) throws Exception {
        // The account is created on the server before the screens are used, and its user_id shapes
        // the expected call: for an id "5" the script must receive "sdkBackLogin(1,dq_5)".
        String uid = server.newAccount(name, password, 0).get("user_id").getAsString();
        memberLogin(loginScreen(), name, password);
        awaitLua("sdkBackLogin(1,dq_" + uid + ")");
        return uid;
    }

    public void init() throws InterruptedException {
        // sdkInit answers asynchronously, so init returns only once the script has received the
        // success call.
        game.sdkInit();
        awaitLua("sdkBackInit(1,)");
    }
}
