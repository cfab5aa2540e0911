/*
 * Supplies a GameActivity whose login only prints a trace line and whose checkConfig prints the
 * key, then answers true for SHOW_GM1 and CHECKDATAISGAME and false for IS_PLATFORM_LOGIN and any
 * other key.
 */
package com.game.sdk;

import com.game.core.GameActivity;

public class GameSdkActivity extends GameActivity {
    @Override
    public void login() {
        System.out.println("TEST GameSdkActivity login");
    }
    @Override
    public boolean checkConfig(String key) {
        System.out.println("TEST GameSdkActivity checkConfig :" + key);
        //是否平台官方接入
        if ("IS_PLATFORM_LOGIN".equals(key)) {
            return false;
        }else if ("SHOW_GM1".equals(key)) {
            return true;
        }else if ("CHECKDATAISGAME".equals(key)) {
            return true;
        }
        return false;
    }

}
