/*
 * Static helpers for dip and pixel conversion, screen size and orientation, and showing toasts on
 * the UI thread. showSingleToast reuses one shared Toast, so repeated messages replace each other
 * instead of queuing.
 */
package com.fenrarix.wfatke.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

public class UiUtils {

    /**
     * Created on the first showSingleToast call and reused afterwards; only touched inside
     * UI-thread runnables.
     */
    private static Toast toast;

    public static int dipToPx(Context con, float dip) {
        float density = con.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }

    private static Point getDisplaySize(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = getWindowManager(context);
        return getDisplaySize(wm).y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = getWindowManager(context);
        return getDisplaySize(wm).x;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static boolean isPortrait(Context context) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so any other value, including undefined,
        // counts as portrait.
        return context.getResources().getConfiguration().orientation != 2;
    }

    public static int pxToDp(Context con, float px) {
        float density = con.getResources().getDisplayMetrics().density;
        // Same rounding: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3 dp.
        return (int) ((px / density) + 0.5f);
    }

    public static void runOnUiThread(Activity ctx, Runnable r) {
        ctx.runOnUiThread(r);
    }

    public static void showToast(final Activity ctx, final String message) {

        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(ctx, message, 0).show();
            }
        });
    }

    /**
     * 不重复 Toast
     */
    public static void showSingleToast(final Activity activity, final String string){
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // Built on the application context so the shared toast does not hold on to the
                    // first activity.
                    toast = Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT);
                }else {
                    toast.setText(string);
                }
                toast.show();
            }
        });
    }
}
