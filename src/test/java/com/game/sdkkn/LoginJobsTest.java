package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.fenrarix.sdk.LgawakenActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginJobsTest {
    private GameRun run;
    private String uid;

    @Before
    public void start() throws Exception {
        run = new GameRun(true);
        run.init();
        uid = run.server.newAccount("player01", "secret1", 0).get("user_id").getAsString();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** login() on a first start shows the register screen; its "I have an account" leads to login. */
    private Activity loginScreen() throws Exception {
        run.game.login();
        Activity screen = GameRun.startNext(LgawakenActivity.class);
        GameRun.click(screen, "btn_quick_login");
        return screen;
    }

    @Test
    public void accountLoginReachesTheGameScript() throws Exception {
        assertFalse(run.game.isSwitchAccount());
        GameRun.memberLogin(loginScreen(), "player01", "secret1");
        GameRun.awaitLua("sdkBackLogin(1,dq_" + uid + ")");
        assertTrue(run.game.isSwitchAccount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity screen = loginScreen();
        GameRun.memberLogin(screen, "player01", "secret2");
        GameRun.waitUntil("the server's answer", () -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Cocos2dxLuaJavaBridge.calls.toString().contains("sdkBackLogin"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedOnTheScreen() throws Exception {
        GameRun.memberLogin(loginScreen(), "player01", "");
        assertEquals(run.game.getString(run.game.getResources().getIdentifier(
                "awaken_string_pwd_cant_be_empty", "string", run.game.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertFalse(run.server.lastRequest.containsKey("/platform user/login"));
    }
}
