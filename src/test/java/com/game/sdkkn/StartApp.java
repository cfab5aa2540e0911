/*
 * Runs the launch path once against the server: the splash activity starts the game activity, then
 * init and login run as the engine would call them. It prints the recorded Lua calls and saves the
 * screen shown as a PNG. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.game.sdkkn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.fenrarix.sdk.LgawakenActivity;

import com.fenrarix.wfatke.liagzb.SpawakenActivity;
import com.raldanex.standin.StandInServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the app as Android would (the splash, then the game), with
 * the stand-in server running, makes the engine's boot-time calls sdkInit() and login(), prints
 * the Lua calls the game received and saves the screen then shown as target/start-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Cocos2dxLuaJavaBridge.calls.clear();
        StandInServer server = StandInServer.start(StandInServer.PORT);
        try {
            GameRun.bindServices();
            // The splash starts GameSdkActivity; startNext builds it from that intent.
            Robolectric.buildActivity(SpawakenActivity.class).setup();
            GameSdkActivity game = GameRun.startNext(GameSdkActivity.class);
            game.sdkInit();
            GameRun.awaitLua("sdkBackInit(1,)");
            game.login();
            Activity screen = GameRun.startNext(LgawakenActivity.class);
            System.out.println("Lua calls the game received: " + Cocos2dxLuaJavaBridge.calls);
            File png = new File("target/start-screen.png");
            save(screen, png);
            System.out.println("Screen shown: " + screen.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Idles the looper, then measures and lays out the window at exactly 1280×720. It draws onto a
     * bitmap filled first with an opaque colour, so transparent areas show that colour. The
     * quality value 100 has no effect on PNG, which is lossless, and the target folder must
     * already exist, because FileOutputStream does not create it.
     */
    static void save(Activity activity, File file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF37474F);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
