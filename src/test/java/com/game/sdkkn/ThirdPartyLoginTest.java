/*
 * Exercises the login screen's Google and Facebook buttons under Robolectric. signInStarted opens
 * the screen through run, clicks a button and waits for the activity the SDK starts for a result.
 * Each test then hands a result, built from the library's own types, back through receiveResult.
 * The login this sets off should create an account on run.server, and that account's user_id
 * (thirdPartyUserId) fixes the sdkBackLogin call awaited on the Lua bridge. Any change to the
 * server settings must come before openLoginScreen, because run.init() is called only there.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.fenrarix.sdk.LgawakenActivity;
import cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile.model.FacebookUser;
import cn.fenrarix.thirdlogin.provider.FacebookLogin;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.gson.JsonObject;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/**
 * The Google and Facebook buttons start the libraries' sign-in; the tests hand back the
 * activity result the services would deliver.
 */
@RunWith(AppTestRunner.class)
public class ThirdPartyLoginTest extends GameTest {
    private Activity screen;

    @Override
    protected boolean initFirst() {
        // Tests call run.init() themselves in openLoginScreen, so that a change to
        // run.server.settings, such as the login_type edit in the first test, is in place before
        // init runs.
        return false;
    }

    private void openLoginScreen() throws Exception {
        run.init();
        screen = run.loginScreen();
    }

    @Test
    public void buttonsShowAsTheLoginTypesAndTheManifestSay() throws Exception {
        // A login type of 0 for google is expected to hide rl_google, while facebook, left as the
        // settings file has it, stays visible.
        JsonObject types = run.server.settings.getAsJsonObject("login_type");
        types.addProperty("google", 0);
        openLoginScreen();
        assertEquals(View.GONE, GameRun.view(screen, "rl_google").getVisibility());
        assertEquals(View.VISIBLE, GameRun.view(screen, "rl_facebook").getVisibility());

        // With awaken_tort set in the app's manifest meta-data, the whole third-party block around
        // rl_google, not just one button, is expected to be GONE once the screen is shown again
        // after register and back.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName())
                .applicationInfo.metaData.putBoolean("awaken_tort", true);
        GameRun.click(screen, "btn_register");
        GameRun.click(screen, "btn_back");
        // The block's root (ll_third) takes the <fragment> tag's place in the login screen.
        assertEquals(View.GONE, ((View) GameRun.view(screen, "rl_google").getParent()).getVisibility());
    }

    /**
     * getNextStartedActivityForResult removes the entry it returns, so the one-element array
     * carries the first non-null result out of the polling lambda, whose captured locals must be
     * effectively final.
     */
    private ShadowActivity.IntentForResult signInStarted(String button) throws Exception {
        openLoginScreen();
        GameRun.click(screen, button);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GameRun.waitUntil("the sign-in activity", () -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** The user id of the account the server made for the provider's login. */
    private String thirdPartyUserId(String prefix) throws Exception {
        // Polls until an account name with the prefix exists, because the server names third-party
        // accounts as the login type plus "_" and a hash. It then takes the first match's user_id;
        // with more than one match the pick is arbitrary, so each test makes only one such
        // account.
        GameRun.waitUntil("the " + prefix + " user", () -> run.server.accounts.keySet().stream().anyMatch(n -> n.startsWith(prefix)));
        return run.server.accounts.entrySet().stream().filter(e -> e.getKey().startsWith(prefix)).findFirst().get()
                .getValue().get("user_id").getAsString();
    }

    @Test
    public void googleSignInRunsOnToSdkBackLoginAndTheNextLoginByItself() throws Exception {
        ShadowActivity.IntentForResult signIn = signInStarted("ll_google");
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1001", "id-token-1001", "player@example.com",
                "Player One", "Player", "One", null, Long.MAX_VALUE / 1000, "obfuscated",
                Collections.singleton(new Scope("email")));
        // Delivers RESULT_OK to the very intent the SDK started, as Google's sign-in activity
        // would, with the account under the extra the SDK reads.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        String login = "sdkBackLogin(1,dq_" + thirdPartyUserId("google_") + ")";
        GameRun.awaitLua(login);
        // Clearing the recorded Lua calls makes the second awaitLua prove a new sdkBackLogin,
        // coming from the login that follows with no button pressed.
        Cocos2dxLuaJavaBridge.calls.clear();
        run.game.login();
        GameRun.startNext(LgawakenActivity.class);
        // Advances the main looper's clock by four seconds, running what was posted with a delay
        // up to then, before waiting for the Lua call again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        GameRun.awaitLua(login);
    }

    /** Hands back a Facebook login that went through, as Facebook's activity would. */
    private void facebookSignIn() throws Exception {
        ShadowActivity.IntentForResult signIn = signInStarted("ll_facebook");
        // The LoginClient.Request that the Facebook SDK packed into the start intent is read back,
        // so that the token and the result are made for that very request and its application id.
        Bundle extras = signIn.intent.getBundleExtra("com.facebook.LoginFragment:Request");
        LoginClient.Request request = extras.getParcelable("request");
        // The user id fb-2002 matches the profile fed in by
        // facebookLoadedProfileRunsOnToSdkBackLogin; the expiry and the data-access expiry lie an
        // hour ahead, so the token counts as current.
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "fb-2002",
                Collections.singleton("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600000), new Date(), new Date(System.currentTimeMillis() + 3600000));
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(
                "com.facebook.LoginFragment:Result", LoginClient.Result.Companion.createTokenResult(request, token)));
    }

    @Test
    public void facebookProfileNotLoadedFailsTheLoginOnScreen() throws Exception {
        facebookSignIn();
        // With no profile loaded, the SDK is expected to show a dialog with this message and never
        // call sdkBackLogin.
        GameRun.waitUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("facebook profile not loaded",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(Cocos2dxLuaJavaBridge.calls.toString().contains("sdkBackLogin"));
    }

    @Test
    public void facebookLoadedProfileRunsOnToSdkBackLogin() throws Exception {
        facebookSignIn();
        // The profile arrives before the Graph request, which cannot reach Facebook here, fails.
        FacebookLogin.getInstance().onProfileLoaded(new FacebookUser(android.net.Uri.parse("http://127.0.0.1/p.png"),
                "Player Two", "fb-2002", "two@example.com", "public_profile: granted"));
        // The prefix is facebook_ because the server names third-party accounts after the login
        // type.
        GameRun.awaitLua("sdkBackLogin(1,dq_" + thirdPartyUserId("facebook_") + ")");
    }
}
