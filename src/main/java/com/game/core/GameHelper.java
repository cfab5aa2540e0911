/*
 * Keeps the game's activity from init and forwards each SDK result to a Lua global function,
 * posted to the engine's GL thread.
 */
package com.game.core;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Hands the SDK's results to the game's Lua script. init runs before the engine starts, so the
 * activity is known by the time a result arrives.
 */
public class GameHelper {
    private static Cocos2dxActivity sActivity;

    public static void init(Activity activity) {
        // Throws ClassCastException unless the activity is a Cocos2dxActivity.
        sActivity = (Cocos2dxActivity) activity;
    }

    /**
     * Calls the script's global function on the engine's thread; the script receives "code,arg".
     */
    public static void callLuaFunction(final String function, final int code, final String arg) {
        // Throws NullPointerException if init has not run. The call is posted to the GL thread
        // because the Lua state is used on that thread.
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Function "onPay" with code 1 and arg "ok" calls onPay("1,ok"); a null arg
                // arrives as "1,null".
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, code + "," + arg);
            }
        });
    }
}
