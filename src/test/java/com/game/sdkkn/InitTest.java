/*
 * Tests the SDK's init path: success reaching the game script, failure with no server, replies
 * that carry extra sections, and a notice page that holds init back until it is closed. Each test
 * builds its own GameRun instead of extending GameTest, because server settings must change before
 * init or the server must stay down.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fenrarix.wfatke.liagzb.NtawakenActivity;
import com.google.gson.JsonObject;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class InitTest {

    @Test
    public void initReachesTheGameScript() throws Exception {
        GameRun run = new GameRun(true);
        try {
            run.init();
            assertTrue(run.game.initSuc);
        } finally {
            run.stop();
        }
    }

    @Test
    public void serverDownFailsInitWithoutSdkBackInit() throws Exception {
        // With serverUp false, no server answers, so init can only fail.
        GameRun run = new GameRun(false);
        run.game.sdkInit();
        GameRun.waitUntil("initFailed", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("收到回调初始化失败")));
        // Failure shows only in the log: the script gets no sdkBackInit call at all, not even one
        // with a failure code, because the check matches any form.
        assertFalse(Cocos2dxLuaJavaBridge.calls.toString().contains("sdkBackInit"));
    }

    @Test
    public void initWithASpreadReplyReachesTheGameScript() throws Exception {
        GameRun run = new GameRun(true);
        try {
            JsonObject spread = new JsonObject();
            spread.addProperty("link", "/page/user");
            spread.addProperty("type", "1");
            // The server builds its init reply from these settings, so they must be set before
            // init runs.
            run.server.settings.add("spread", spread);
            // Completing init is the whole check: a reply with a spread section must still reach
            // sdkBackInit(1,).
            run.init();
        } finally {
            run.stop();
        }
    }

    @Test
    public void initNoticeOpensAndInitGoesOnWhenItIsClosed() throws Exception {
        GameRun run = new GameRun(true);
        try {
            JsonObject notice = new JsonObject();
            notice.addProperty("title", "Maintenance");
            notice.addProperty("content", "Tonight");
            notice.addProperty("notice_cfg", "1");
            notice.addProperty("type_id", "0");
            run.server.settings.add("notice", notice);
            run.game.sdkInit();
            // The notice opens NtawakenActivity; the controller is kept so the test can press back
            // on that very page.
            ActivityController<NtawakenActivity> page = GameRun.startNextController(NtawakenActivity.class);
            WebView web = GameRun.find(page.get().getWindow().getDecorView(), WebView.class);
            assertEquals("http://127.0.0.1:18765/page/notice_x", shadowOf(web).getLastLoadedUrl());
            // While the notice is showing, init has not yet been reported to the script.
            assertFalse(Cocos2dxLuaJavaBridge.calls.contains("sdkBackInit(1,)"));
            // Closing the notice with back is what lets init go on to the script and the page
            // finish.
            page.get().onBackPressed();
            GameRun.awaitLua("sdkBackInit(1,)");
            assertTrue(page.get().isFinishing());
        } finally {
            run.stop();
        }
    }
}
