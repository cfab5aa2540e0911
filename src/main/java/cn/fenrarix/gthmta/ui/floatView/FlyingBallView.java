/*
 * Builds a float ball of two image views on top of BaseFloatView. initContent makes the ball and a
 * hidden badge. The constructor then sizes the ball, swaps in a downloaded icon when its file
 * exists, and adds the view hidden. showBall, hideBall and onBadgeUpdated only toggle visibility,
 * and destroy removes the view once.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.fenrarix.gthmta.ui.AppComponents;
import cn.fenrarix.gthmta.ui.ActivityawakenSi;

import com.fenrarix.wfatke.utils.ResourceHelper;

import java.io.File;

/**
 * The SDK's float ball on the game's window; a tap opens the user centre. A red dot shows while
 * there is news for the user. Its config (FloatViewManager.loadConfig) gives its starting spot,
 * its size and the logo it shows instead of the bundled icon when that is downloaded by then.
 */
public class FlyingBallView extends BaseFloatView {
    /**
     * These fields have no initializers, so values set by initContent while the super constructor
     * runs are not reset afterwards; the constructor needs ball to exist when super returns.
     */
    private ImageView ball;
    private ImageView badge;
    private boolean attached;

    public FlyingBallView(Activity activity, FloatBallConfig config) {
        super(activity, config.styleId);
        // Width and height are both the config's icon size in dp, so a size of 40 gives a 40 dp
        // square after dpToPx.
        ball.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(config.getIconSize()), dpToPx(config.getIconSize())));
        if (config.collapsedIcon != null && new File(config.collapsedIcon).exists()) {
            ball.setImageBitmap(BitmapFactory.decodeFile(config.collapsedIcon));
        }
        setVisibility(View.GONE);
        // attached records whether addFloatView succeeded, so destroy removes only a view that was
        // added.
        attached = addFloatView(this, getRootViewlayoutParams());
    }

    @Override
    void initContent() {
        ball = new ImageView(getContext());
        ball.setImageResource(ResourceHelper.getInstance().getDrawableId(
                AppComponents.getInstance().getResourceNames().getCollapsedIcon()));
        addView(ball);
        badge = new ImageView(getContext());
        badge.setImageResource(ResourceHelper.getInstance().getDrawableId(
                AppComponents.getInstance().getResourceNames().getIndicatorIcon()));
        badge.setVisibility(View.GONE);
        // A 10 dp dot pinned to the ball's top end corner.
        addView(badge, new FrameLayout.LayoutParams(dpToPx(10), dpToPx(10), Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(ActivityawakenSi.newIntent(getContext(), null));
            }
        });
    }

    public void showBall(Activity activity) {
        setVisibility(View.VISIBLE);
    }

    public void hideBall() {
        setVisibility(View.GONE);
    }

    public void onBadgeUpdated(boolean self, boolean sdk) {
        // Either flag true shows the dot; it hides only when both are false.
        badge.setVisibility(self || sdk ? View.VISIBLE : View.GONE);
    }

    public void destroy() {
        // Clearing attached first makes a second destroy call do nothing.
        if (attached) {
            attached = false;
            removeFloatView(this);
        }
    }
}
