/*
 * Tests the two checks a login starts. A server setting refuses the package, or lists the account
 * as banned, and the looper's virtual clock is moved ahead until the check logs out to the script.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The checks a login starts: the package restriction and the periodic ban check. */
@RunWith(AppTestRunner.class)
public class SessionChecksTest extends GameTest {
    @Test
    public void refusedPackageLogsOut() throws Exception {
        JsonObject restrict = run.server.settings.getAsJsonObject("restrict_package");
        // res_status 1 marks the package refused; it is set before login, so the login's replies
        // carry it.
        restrict.addProperty("res_status", 1);
        restrict.addProperty("message", "this package may not run");
        run.login("player01", "secret1");
        // Lets 3 s of virtual time pass, so the delayed package check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GameRun.awaitLua("sdkBackSwitchAccount(1,)");
        assertEquals("this package may not run", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannedAccountIsLoggedOutByThePeriodicCheck() throws Exception {
        String uid = run.login("player02", "secret2");
        // One quiet minute passes before the ban, so the check first runs while the account is not
        // banned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        run.server.settings.getAsJsonArray("banned").add(uid);
        // Five more minutes let the periodic check see the ban and log out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        GameRun.awaitLua("sdkBackSwitchAccount(1,)");
    }
}
