package com.game.sdkkn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class InitJobTest {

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
        GameRun run = new GameRun(false);
        run.game.sdkInit();
        GameRun.waitUntil("initFailed", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("收到回调初始化失败")));
        assertFalse(Cocos2dxLuaJavaBridge.calls.toString().contains("sdkBackInit"));
    }
}
