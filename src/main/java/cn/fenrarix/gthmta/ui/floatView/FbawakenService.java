/*
 * Bound service that owns the floating ball and a map of float view controllers. Callers bind,
 * take the service from the binder, and create views by calling initFloatViews or addFloatView
 * with an activity. They then drive those views through resumeFloatViews, pauseFloatViews and
 * destroyFloatViews as activities come and go. The ball field and the controller map are the state
 * every method shares, and onDestroy tears the views down.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FbawakenService extends Service {
    private FlyingBallView flyingBallView = null;
    /**
     * Controllers by key; the concurrent map lets the loops below iterate while entries are added
     * elsewhere without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, FloatViewController> floatViews = new ConcurrentHashMap<String, FloatViewController>(2);

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder whose getService hands this instance straight back to
        // in-process callers.
        return new FlyingBallServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyFloatViews();
    }

    public class FlyingBallServiceBinder extends Binder {
        FbawakenService getService() {
            return FbawakenService.this;
        }
    }

    /**
     * Destroys the ball and clears the field so a later initFloatViews can create a new one;
     * controllers are only hidden and stay in the map.
     */
    public void destroyFloatViews() {
        if (flyingBallView != null) {
            flyingBallView.destroy();
            flyingBallView = null;
        }

        for (String key : floatViews.keySet()) {
            floatViews.get(key).hideView();
        }
    }

    public void pauseFloatViews() {
        if (flyingBallView != null) {
            flyingBallView.hideBall();
        }
        for (String key : floatViews.keySet()) {
            floatViews.get(key).showView();
        }
    }

    /**
     * Hands the current activity to the ball and to every stored controller.
     */
    public void resumeFloatViews(Activity activity) {
        if (flyingBallView != null) {
            flyingBallView.showBall(activity);
        }
        for (String key : floatViews.keySet()) {
            floatViews.get(key).attach(activity);
        }
    }

    /**
     * Forwards both badge flags to the ball; before the ball exists the call has no effect.
     */
    public void updateFlyingBallState(boolean self, boolean sdk) {
        if (flyingBallView != null) {
            flyingBallView.onBadgeUpdated(self, sdk);
        }
    }

    /**
     * Only a "vip_float_view" entry with a non-null config creates a controller, and an existing
     * one keeps its old config. The ball is created once, from the "float_view" config and only
     * with one, and survives later calls.
     */
    public void initFloatViews(Activity activity, HashMap<String, FloatBallConfig> configs) {
        for (String key : configs.keySet()) {
            FloatBallConfig config = configs.get(key);
            if (FloatViewManager.VIP_FLOAT_VIEW_KEY.equals(key)) {
                if (config != null) {
                    FloatViewController controller = floatViews.get(FloatViewManager.VIP_FLOAT_VIEW_KEY);
                    if (controller == null) {
                        controller = new VipFloatBallView(activity, config);
                        floatViews.put(FloatViewManager.VIP_FLOAT_VIEW_KEY, controller);
                    }
                }
            }
        }

        FloatBallConfig ballConfig = configs.get(FloatViewManager.FLOAT_VIEW_KEY);
        if (flyingBallView == null && ballConfig != null) {
            synchronized (FbawakenService.class) {
                if (flyingBallView == null) {
                    flyingBallView = new FlyingBallView(activity, ballConfig);
                }
            }
        }
    }

    /**
     * An existing controller under the key gets the new config. Otherwise a new VipFloatBallView
     * is created and stored under the VIP key. Every view is then reattached to the activity.
     */
    public void addFloatView(Activity activity, String key, FloatBallConfig config) {
        FloatViewController controller = floatViews.get(key);
        if (controller != null) {
            controller.setConfig(config);
        } else {
            controller = new VipFloatBallView(activity, config);
            floatViews.put(FloatViewManager.VIP_FLOAT_VIEW_KEY, controller);
        }
        resumeFloatViews(activity);
    }

}
