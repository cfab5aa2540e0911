/*
 * Stand-in for the cocos2d-x engine's side of a Java-to-Lua call, which no registry serves. There
 * is no Lua state: each call is written to the log and kept, readable, in the order it came, so a
 * run can show what the game's script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxLuaJavaBridge {
    /** Each call as "function(value)". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private Cocos2dxLuaJavaBridge() {
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        String call = luaFunctionName + "(" + value + ")";
        calls.add(call);
        Log.i("lua", call);
        System.out.println("lua call: " + call);
        // Always returns 0 here, whatever the named Lua function would return.
        return 0;
    }
}
