/*
 * Drives the login screens as a user would, against accounts made on the server. It covers member,
 * guest and register logins and their refusals, and the web pages the screen opens. It also covers
 * the automatic login of the last account, account switching, a hidden log overlay reached by ten
 * taps, and the slideshow shown after a login. Each test reads its outcome from the Lua call
 * record, toasts, started intents or the server's own maps.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenrarix.gthmta.bridge.LoginJsBridge;
import cn.fenrarix.gthmta.ui.dialog.BaseHintDialog;
import cn.fenrarix.sdk.LgawakenActivity;
import cn.fenrarix.sdk.WvawakenActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenrarix.wfatke.liagzb.NtawakenActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class LoginTest extends GameTest {
    private String uid;

    @Before
    public void account() {
        uid = run.server.newAccount("player01", "secret1", 0).get("user_id").getAsString();
    }


    @Test
    public void accountLoginReachesTheGameScript() throws Exception {
        // Starts false and turns true once a login has reached the script, as the final assert
        // shows.
        assertFalse(run.game.isSwitchAccount());
        GameRun.memberLogin(run.loginScreen(), "player01", "secret1");
        GameRun.awaitLua("sdkBackLogin(1,dq_" + uid + ")");
        assertTrue(run.game.isSwitchAccount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity screen = run.loginScreen();
        GameRun.memberLogin(screen, "player01", "secret2");
        // Compares the exact text of the latest toast; equals on the literal also copes with no
        // toast yet, which gives null.
        GameRun.waitUntil("the server's answer", () -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Cocos2dxLuaJavaBridge.calls.toString().contains("sdkBackLogin"));
        // A refused login leaves the screen open for another try.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedOnTheScreen() throws Exception {
        GameRun.memberLogin(run.loginScreen(), "player01", "");
        // An empty password is refused on the device: the toast is the app's own string, and no
        // login request reaches the server.
        assertEquals(run.game.getString(run.game.getResources().getIdentifier(
                "awaken_string_pwd_cant_be_empty", "string", run.game.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertFalse(run.server.lastRequest.containsKey("/platform/ user/login"));
    }

    @Test
    public void guestLoginRegistersTheDevicesAccount() throws Exception {
        // A guest login needs no typed name; the server records an account whose isauto is 1.
        GameRun.click(run.loginScreen(), "rl_guest_login");
        GameRun.waitUntil("a guest account", () -> run.server.accounts.values().stream()
                .anyMatch(a -> a.get("isauto").getAsInt() == 1));
        // The guest's user_id is read back from the server to shape the expected script call.
        String guest = run.server.accounts.values().stream().filter(a -> a.get("isauto").getAsInt() == 1)
                .findFirst().get().get("user_id").getAsString();
        GameRun.awaitLua("sdkBackLogin(1,dq_" + guest + ")");
    }

    @Test
    public void registerNeedsTheAgreementThenLogsIn() throws Exception {
        // Without btn_quick_login the screen stays on the register panel shown at a first start,
        // so the fields typed into belong to register.
        run.game.login();
        Activity screen = GameRun.startNext(LgawakenActivity.class);
        GameRun.type(screen, "et_login_account_username", "newplayer");
        GameRun.type(screen, "et_login_account_password", "secret9");
        GameRun.click(screen, "btn_user_register");
        // Without the agreement box, register is refused on the device, and no account named
        // newplayer reaches the server.
        assertEquals(string("awaken_string_confirm_that_you_have_read_and_agreed_to_the_user_agreement_and_privacy_policy"),
                ShadowToast.getTextOfLatestToast());
        assertFalse(run.server.accounts.containsKey("newplayer"));

        // Only the box is checked here; the second click below is what sends the request.
        GameRun.<CheckBox>view(screen, "cb_login_acceptAgreement").setChecked(true);
        GameRun.click(screen, "btn_user_register");
        GameRun.waitUntil("the new account", () -> run.server.accounts.containsKey("newplayer"));
        GameRun.awaitLua("sdkBackLogin(1,dq_" + run.server.accounts.get("newplayer").get("user_id").getAsString() + ")");
    }

    @Test
    public void registerLinksOpenTheInitRepliesPages() throws Exception {
        run.game.login();
        Activity screen = GameRun.startNext(LgawakenActivity.class);
        GameRun.click(screen, "tv_user_agreement");
        // Only the part before the query is fixed by the test, so the check uses startsWith.
        assertTrue(pageUrl(GameRun.startNext(WvawakenActivity.class)).startsWith("http://127.0.0.1:18765/page/agreement?"));
        GameRun.click(screen, "tv_user_policy");
        assertTrue(pageUrl(GameRun.startNext(WvawakenActivity.class)).startsWith("http://127.0.0.1:18765/page/policy?"));
    }

    @Test
    public void agreementPageSendsOtherSitesToTheBrowserAndTakesPickedFiles() throws Exception {
        run.game.login();
        GameRun.click(GameRun.startNext(LgawakenActivity.class), "tv_user_agreement");
        Activity page = GameRun.startNext(WvawakenActivity.class);
        // The page's WebView is the first child of fl_container.
        WebView web = (WebView) GameRun.<FrameLayout>view(page, "fl_container").getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // The shadow is set up as if a link were tapped on a page with history before the client
        // is asked.
        shadow.setCanGoBack(true);
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        // A page on the server's own host is taken over and loaded in the same WebView, so the
        // last loaded URL changes.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18765/page/policy"));
        assertEquals("http://127.0.0.1:18765/page/policy", shadow.getLastLoadedUrl());
        // Another host is also taken over but not loaded here; the URL stays the same, and the
        // address goes out as the data of a started intent.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/"));
        assertEquals("http://127.0.0.1:18765/page/policy", shadow.getLastLoadedUrl());
        assertEquals("https://outside.example/", shadowOf(page).getNextStartedActivity().getDataString());
        // The page's switch-account call arrives on the WebView's thread.
        Thread bridge = new Thread(((LoginJsBridge) shadow.getJavascriptInterface("QXSDK"))::showloginView);
        bridge.start();
        // join waits for the bridge call on the other thread; the idle then runs the work it
        // posted to the main thread, which shows the dialog.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseHintDialog);
        ShadowDialog.getLatestDialog().dismiss();

        Uri[][] picked = new Uri[1][];
        // The callback stores the picked URIs. The activity the chooser started for a result is
        // answered with one content URI, which must arrive as the first element.
        shadow.getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(Uri.parse("content://files/1"), picked[0][0]);
        GameRun.click(page, "img_close");
        // img_close finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheUrlTablesPage() throws Exception {
        Activity screen = run.loginScreen();
        GameRun.click(screen, "rl_member");
        GameRun.click(screen, "tv_btn_find_pwd");
        // The forgot-password link opens this exact URL, query included.
        assertEquals("http://127.0.0.1:18765/page/forget_password", pageUrl(GameRun.startNext(WvawakenActivity.class)));
    }

    @Test
    public void nextLoginLogsTheLastAccountInByItself() throws Exception {
        GameRun.memberLogin(run.loginScreen(), "player01", "secret1");
        GameRun.awaitLua("sdkBackLogin(1,dq_" + uid + ")");
        // Cleared so the next awaitLua can only match the login repeated below.
        Cocos2dxLuaJavaBridge.calls.clear();

        run.game.login();
        Activity screen = GameRun.startNext(LgawakenActivity.class);
        // A second start shows the members label instead of the register panel, because an account
        // is stored.
        assertEquals(string("awaken_string_members"), GameRun.<TextView>view(screen, "tv_loading_id").getText().toString());
        // Moves the looper's virtual clock 4 s ahead, so the delayed automatic login runs without
        // a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        GameRun.awaitLua("sdkBackLogin(1,dq_" + uid + ")");
    }

    @Test
    public void autoLoginSignOutLeadsToTheLoginScreenWithTheStoredAccounts() throws Exception {
        run.server.newAccount("player02", "secret2", 0);
        GameRun.memberLogin(run.loginScreen(), "player02", "secret2");
        GameRun.waitUntil("the login", () -> Cocos2dxLuaJavaBridge.calls.toString().contains("sdkBackLogin"));
        run.game.login();
        Activity screen = GameRun.startNext(LgawakenActivity.class);
        // btn_signout stops the automatic login and leaves the screen open on the stored accounts.
        GameRun.click(screen, "btn_signout");
        GameRun.click(screen, "rl_member");
        GameRun.type(screen, "et_login_account_username", "");
        // The empty name field and the select icon open a popup listing stored accounts; the list
        // is found in the newest popup window.
        GameRun.click(screen, "img_login_account_select");
        ListView list = GameRun.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                "lv_dropdown_listView");
        // Clicking item 0 fills both fields from the first stored account, which here is player02
        // with its password.
        list.performItemClick(null, 0, 0);
        assertEquals("player02", GameRun.<EditText>view(screen, "et_login_account_username").getText().toString());
        assertEquals("secret2", GameRun.<EditText>view(screen, "et_login_account_password").getText().toString());
    }

    @Test
    public void switchAccountEndsInSdkBackSwitchAccount() throws Exception {
        GameRun.memberLogin(run.loginScreen(), "player01", "secret1");
        GameRun.awaitLua("sdkBackLogin(1,dq_" + uid + ")");
        run.game.switchAccount();
        // switchAccount reports to the script and resets the flag that the login had set.
        GameRun.awaitLua("sdkBackSwitchAccount(1,)");
        assertFalse(run.game.isSwitchAccount());
    }

    @Test
    public void tenTapsOnTheRegisterTitleOpenTheLogOverlayWhoseSaveWritesTheLog() throws Exception {
        run.game.login();
        Activity screen = GameRun.startNext(LgawakenActivity.class);
        // The storage permission is granted first, because the overlay's save writes a file. Then
        // 10 s of virtual time pass, so the taps come after the screen's delayed start-up tasks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 10; i++) {
            // Ten taps on the title open the overlay.
            GameRun.click(screen, "tv_log_config_tv");
        }
        ShadowWindowManagerImpl windows = Shadow.extract(run.game.getWindowManager());
        // The overlay is found among the window manager's views as the one holding
        // tv_float_log_tv; get() throws if none was added.
        View overlay = windows.getViews().stream().filter(v -> GameRun.view(v, "tv_float_log_tv") != null).findFirst().get();
        GameRun.click(overlay, "tv_float_log_save_tv");
        assertEquals(string("awaken_string_save_log_success"), ShadowToast.getTextOfLatestToast());
        // The save leaves exactly one file in the log folder under the app's external files dir.
        assertEquals(1, new File(run.game.getExternalFilesDir(null), "log").listFiles().length);
        GameRun.click(overlay, "tv_flaot_log_close_iv");
        // Closing removes the overlay view from the window manager.
        assertFalse(windows.getViews().contains(overlay));
    }

    @Test
    public void anInterruptedPermissionRequestGrantsNothing() throws Exception {
        run.game.login();
        Activity screen = GameRun.startNext(LgawakenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 10; i++) {
            GameRun.click(screen, "tv_log_config_tv");
        }
        // The system answers a cancelled request with empty arrays.
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Request code 100 with empty results goes to every fragment on the screen, and no
            // fragment may then add the overlay.
            fragment.onRequestPermissionsResult(100, new String[0], new int[0]);
        }
        ShadowWindowManagerImpl windows = Shadow.extract(run.game.getWindowManager());
        assertFalse(windows.getViews().stream().anyMatch(v -> GameRun.view(v, "tv_float_log_tv") != null));
    }

    @Test
    public void slideshowOpensWithTheServersSlideAfterTheLogin() throws Exception {
        run.server.settings.getAsJsonObject("after_login").getAsJsonObject("slideshow")
                .addProperty("img_url", "/img/slide.png?from=https://game.example/home");
        GameRun.memberLogin(run.loginScreen(), "player01", "secret1");
        GameRun.awaitLua("sdkBackLogin(1,dq_" + uid + ")");
        // It opens once the reply's time_slice (3 s) has passed.
        Intent[] slideshow = new Intent[1];
        GameRun.waitUntil("the slideshow", () -> {
            // Each round moves the virtual clock 500 ms ahead, so the time slice passes within a
            // few rounds while real time also passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each round pops one started intent, so intents for other activities are consumed
            // while waiting.
            slideshow[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return slideshow[0] != null && slideshow[0].getComponent().getClassName().equals(NtawakenActivity.class.getName());
        });
        View page = Robolectric.buildActivity(NtawakenActivity.class, slideshow[0]).setup().get().getWindow().getDecorView();
        ViewPager pager = GameRun.find(page, ViewPager.class);
        // A count of 1 means exactly the server's one slide was loaded.
        GameRun.waitUntil("the slide's image", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
    }

    private String string(String name) {
        // Reads an app string by resource name, so assertions compare against the device's own
        // text.
        return run.game.getString(run.game.getResources().getIdentifier(name, "string", run.game.getPackageName()));
    }

    private static String pageUrl(Activity page) {
        FrameLayout container = GameRun.view(page, "fl_container");
        // The page's WebView is the first child of fl_container, and its last loaded URL is what
        // was opened.
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }
}
