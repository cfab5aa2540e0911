/*
 * Shows a draggable floating ball in its own window over an activity: it snaps to the nearest
 * screen edge, dims and then narrows to about half width when left alone, and opens a web dialog
 * when tapped. Touches enter through onTouch, which moves the window while dragging and on release
 * calls snapToEdge, applyLayout and scheduleTasks. A Timer then sends fade and hide messages to
 * the handler, so view changes happen on the handler's thread. The docked and expanded flags hold
 * the shared state: docked is the full ball at an edge, expanded the narrowed one. The constructor
 * loads the bitmaps through setConfig, attach shows the ball, and hideView tears it down.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.fenrarix.sdk.ServerConfig;
import cn.fenrarix.gthmta.ui.ActivityawakenSi;
import cn.fenrarix.gthmta.ui.AppComponents;
import cn.fenrarix.gthmta.ui.dialog.WebviewDialog;

import com.fenrarix.wfatke.core.BuoyLogReporter;
import com.fenrarix.wfatke.utils.ResourceHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VipFloatBallView extends BaseFloatView implements FloatViewController, View.OnTouchListener {

    /**
     * Runs the fade and hide tasks on its own background thread; created in the constructor,
     * cancelled and nulled by hideView.
     */
    private Timer timer;
    /**
     * True when the last snap put the ball on the left half; it picks the left or right bitmaps,
     * the indicator position and the slide direction.
     */
    private boolean leftAligned = false;
    /**
     * Side at the last gravity change, so a drag re-applies applyContainerGravity only when the
     * ball has crossed to the other side.
     */
    private boolean lastLeftAligned = false;
    /**
     * Full ball resting at an edge; only in this state do drags move the window and timers get
     * scheduled.
     */
    private boolean docked = false;
    /**
     * Narrowed state entered through MSG_HIDE; a tap in this state returns to docked without
     * opening the dialog.
     */
    private boolean expanded = false;
    /**
     * Set once a move passes the 10 px threshold and reset on each ACTION_DOWN; on release it
     * tells a drag from a tap.
     */
    private boolean dragged = false;
    private LinearLayout rootLayout;
    private FrameLayout container;
    private ImageView iconView;
    private ImageView indicatorView;
    private String dialogTag = "dialogView";

    /**
     * Pixel sizes set in the constructor; with the default 42 dp the collapsed icon is 42x42 dp
     * and the narrowed one 24x42 dp, since 42/2+3 = 24 in integer division.
     */
    private int collapsedWidth;
    private int collapsedHeight;
    private int expandedWidth;
    private int expandedHeight;

    private int indicatorWidth;
    private int indicatorHeight;

    /**
     * Immutable ARGB_8888 copy of fadeBitmap, shown while a finger is down.
     */
    private Bitmap pressedBitmap;
    private Bitmap fadeBitmap;
    private Bitmap collapsedBitmap;
    private Bitmap indicatorBitmap;
    private Bitmap expandedLeftBitmap;
    private Bitmap expandedRightBitmap;
    /**
     * Current timer tasks, kept so they can be stopped before new ones start; without that,
     * repeated scheduling would stack up tasks.
     */
    private TimerTask hideTask;
    private TimerTask fadeTask;


    private FloatBallConfig config;

    /**
     * Touch point within the icon at ACTION_DOWN; subtracting it from the raw screen point keeps
     * the ball under the finger while dragging.
     */
    private float downX, downY;

    /**
     * MSG_FADE and MSG_HIDE come from the timer tasks (and triggerExpand for MSG_HIDE),
     * MSG_DISMISS from dismissDialog off the main thread, and MSG_REFRESH removes the game view.
     */
    private static final int MSG_FADE = 1;
    private static final int MSG_HIDE = 2;
    private static final int MSG_SPARE = 3;
    private static final int MSG_REFRESH = 4;
    private static final int MSG_DISMISS = 5;

    /**
     * Used both as the window alpha of the docked ball and as the indicator alpha once faded.
     */
    private static final float ALPHA_DIM = 0.7f;
    private static final float ALPHA_FULL = 1.0f;
    /**
     * Created during construction without a Looper argument, so it handles messages on the
     * constructing thread's looper; timer tasks and off-thread dismiss calls route their view
     * changes through it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            // Acts only on a docked ball, so a hide message that arrives after a touch has changed
            // the state does nothing.
            if (msgId == MSG_HIDE) {
                if (docked) {
                    setState(true, false);
                    applyLayout();
                }
            } else if (msgId == MSG_FADE) {
                // Swaps in the faded image and dims the indicator, but sets the window itself back
                // to full alpha.
                if (docked) {
                    indicatorView.setAlpha(ALPHA_DIM);
                    iconView.setImageBitmap(fadeBitmap);
                    getRootViewlayoutParams().alpha = ALPHA_FULL;
                    updateFloatView(VipFloatBallView.this, getRootViewlayoutParams());

                }
            } else if (msgId == MSG_REFRESH) {
                removeGameView();
            } else if (msgId == MSG_DISMISS) {
                dismissDialog();
            }


            super.handleMessage(msg);

        }

    };

    /**
     * Posted by applyLayout, so avoidCutout runs later on the UI thread, after the layout changes
     * made in that call.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            avoidCutout();
        }

    };

    /**
     * Dialog opened by openWebDialog; dismissDialog closes and clears it.
     */
    WebviewDialog webDialog;
    /**
     * Set after the first shake so attach plays it only once per instance.
     */
    private boolean animated;
    int pendingDialogId;
    int pendingDialogType;


    /**
     * Turns the config size into pixels, adds rootLayout (so initContent must already have built
     * it) and registers the window; a failure to add the window is only printed, and the bitmaps
     * and timer are still set up.
     */
    @SuppressLint("NewApi")
    public VipFloatBallView(Activity activity, FloatBallConfig config) {
        super(activity, config.styleId);

        this.config = config;
        collapsedWidth = dpToPx(config.getIconSize());
        collapsedHeight = dpToPx(config.getIconSize());
        expandedWidth = dpToPx(config.getIconSize() / 2 + 3);
        expandedHeight = dpToPx(config.getIconSize());
        indicatorWidth = dpToPx(8);
        indicatorHeight = dpToPx(8);
        addView(rootLayout);
        try {
            addFloatView(this, getRootViewlayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatBallConfig conf = this.config;
        if (conf != null) {
            setConfig(conf);
        }
        timer = new Timer();
    }


    /**
     * Builds rootLayout, then container, then the icon and indicator views, creating each only
     * when null; the icon gets this as touch listener, so every ball touch reaches onTouch. The
     * indicator starts invisible on the right and the whole view starts GONE until attach.
     */
    @Override
    public void initContent() {

        if (rootLayout == null) {
            rootLayout = new LinearLayout(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(params);
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (container == null) {
            container = new FrameLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
        }

        if (iconView == null) {
            iconView = new ImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    collapsedWidth, collapsedHeight);
            iconView.setLayoutParams(params);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setClickable(true);
            iconView.setOnTouchListener(this);

        }
        container.addView(iconView);

        if (indicatorView == null) {
            indicatorView = new ImageView(getContext());
            indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
            indicatorView.setClickable(false);
        }
        layoutIndicatorRight();
        container.addView(indicatorView);
        indicatorView.setVisibility(View.INVISIBLE);
        applyContainerGravity();
        rootLayout.addView(container);
        setVisibility(GONE);


    }


    /**
     * Removes the child tagged "game" from rootLayout; nothing happens when there is none.
     */
    void removeGameView() {
        View view = rootLayout.findViewWithTag("game");
        if (null != view) {
            rootLayout.removeView(view);
        }
    }

    /**
     * Needs a URL from ServerConfig; when it is empty a toast is shown and no dialog opens.
     */
    public void openWebDialog() {
        String url = ServerConfig.getInstance().getUrlBuffer(ServerConfig.INDEX_VIP_KEFU).toString();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), ResourceHelper.getInstance().getStringByName("awaken_string_unable_get_infomation"), Toast.LENGTH_SHORT).show();
            return;
        }

        String qq = "";
        String desc = "";
        // Unparsable json leaves qq and desc empty, and an empty qq then ends the method without
        // any message.
        try {
            JSONObject object = new JSONObject(config.json);
            qq = object.optString("qq", "");
            desc = object.optString("desc", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(qq)) {
            return;
        }
        // Closes an open dialog first so at most one dialog from this view is showing.
        if (null != webDialog && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        webDialog = new WebviewDialog(getContext(), url, qq, desc);
        webDialog.show();

    }


    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch stops the pending fade and hide; ACTION_UP schedules them again for a docked
        // ball.
        cancelTasks();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the icon, unlike getRawX/getRawY above.
                downX = event.getX();
                downY = event.getY();
                dragged = false;

                removeGameView();

                // Press feedback: the pressed image at full size, the indicator on the current
                // side and an opaque window.
                indicatorView.setImageBitmap(indicatorBitmap);
                if (leftAligned) {
                    layoutIndicatorLeft();
                } else {
                    layoutIndicatorRight();
                }

                ViewGroup.LayoutParams params = iconView.getLayoutParams();
                params.width = collapsedWidth;
                params.height = collapsedHeight;

                iconView.setImageBitmap(pressedBitmap);

                getRootViewlayoutParams().alpha = ALPHA_FULL;
                updateFloatView(this, getRootViewlayoutParams());
                break;

            case MotionEvent.ACTION_MOVE:
                // A narrowed ball is not moved; it waits for release.
                if (!docked) {
                    break;
                }

                // Screen positions: a drag starts once the ball would move more than 10 px on
                // either axis, and then follows every move.
                int newX = (int) (x - downX);
                // Example: a finger at raw (500, 900) that went down 20 px right of and 15 px
                // below the icon's corner puts the window at (480, 885).
                int newY = (int) (y - downY);
                if (dragged || Math.abs(getRootViewlayoutParams().x - newX) > 10 || Math.abs(getRootViewlayoutParams().y - newY) > 10) {
                    dragged = true;
                    //设置位置
                    getRootViewlayoutParams().x = newX;
                    getRootViewlayoutParams().y = newY;

                    updateFloatView(this, getRootViewlayoutParams());

                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snapping runs on every release, taps included, and refreshes leftAligned before
                // the checks below read it.
                snapToEdge();
                // Tap on a docked ball: slide out and open the dialog; the state stays docked.
                if (docked && !dragged) {
                    slideOutAndOpen();
                }
                // Tap on a narrowed ball only restores docked; because this check comes after the
                // one above, the same tap does not open the dialog.
                if (!dragged && expanded) {
                    setState(false, true);
                }
                if (docked && dragged) {
                    if (leftAligned != lastLeftAligned) {
                        applyContainerGravity();
                        lastLeftAligned = leftAligned;
                    }
                }
                // Runs even without a state change, so the pressed image is replaced by the proper
                // one for the current state.
                applyLayout();

                if (docked) {
                    scheduleTasks();
                }
                downX = downY = 0f;
                break;

            default:
                break;
        }
        // Returning false lets the clickable icon handle the event as well.
        return false;
    }

    /**
     * Sends MSG_HIDE at once instead of waiting for the timer, so a docked ball narrows now;
     * cancelling afterwards keeps the timer from repeating it.
     */
    public void triggerExpand() {
        Message msg = handler.obtainMessage();
        msg.what = MSG_HIDE;
        handler.sendMessage(msg);
        cancelTasks();
    }

    /**
     * Moves the window to the nearer of its quadrant's two edges. Example, top-right on a 1080 px
     * wide screen with x 1000 and y 400: 1080-1000 = 80 < 400, so x becomes 1080. On a tie it
     * docks left in the top-left quadrant, top in the top-right, and bottom in both bottom
     * quadrants.
     */
    void snapToEdge() {
        WindowManager.LayoutParams params = getRootViewlayoutParams();
        int height = getScreenHeight();
        int width = getScreenWidth();
        // Quadrants 0 and 3 are the left half, so the ball docks on the left edge there.
        leftAligned = getAlignInScreen() == ALIGN_TOP_LEFT || getAlignInScreen() == ALIGN_BOTTOM_LEFT;
        switch (getAlignInScreen()) {
            case ALIGN_TOP_LEFT:
                if (params.x > params.y) {
                    params.y = 0;
                } else {
                    params.x = 0;
                }
                break;
            case ALIGN_TOP_RIGHT:
                if (width - params.x < params.y) {
                    params.x = width;
                } else {
                    params.y = 0;
                }

                break;
            case ALIGN_BOTTOM_RIGHT:
                if (width - params.x < height - params.y) {
                    params.x = width;
                } else {
                    params.y = height;
                }

                break;
            case ALIGN_BOTTOM_LEFT:
                if (params.x < height - params.y) {
                    params.x = 0;

                } else {
                    params.y = height;
                }
                break;

            default:
                break;
        }
        updateFloatView(this, params);
    }

    /**
     * Logs the tap, then moves the container by its own width over 500 ms, sign chosen by side,
     * with an interpolator that first pulls back; openWebDialog runs when the motion ends. The
     * listener set after start still sees the end, since the animation runs on later frames.
     */
    public void slideOutAndOpen() {
        BuoyLogReporter.getInstance().sendLog("2", "2.1", "点击vip浮标");

        AnticipateInterpolator interpolator = new AnticipateInterpolator();

        TranslateAnimation animation = new TranslateAnimation(0,
                leftAligned ? getWidth() : -getWidth(), 0, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(interpolator);
        container.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                openWebDialog();

            }
        });

    }


    private void applyLayout() {

        ViewGroup.LayoutParams params = iconView.getLayoutParams();

        // Narrowed: side-specific half-width image, indicator in the top corner 10 dp down at half
        // alpha, opaque window.
        if (expanded) {
            indicatorView.setAlpha(0.5f);

            if (leftAligned) {
                iconView.setImageBitmap(expandedLeftBitmap);
                layoutIndicatorTopLeft();
            } else {
                iconView.setImageBitmap(expandedRightBitmap);
                layoutIndicatorTopRight();
            }
            params.height = expandedHeight;
            params.width = expandedWidth;
            iconView.setLayoutParams(params);
            getRootViewlayoutParams().alpha = ALPHA_FULL;
            updateFloatView(this, getRootViewlayoutParams());
        } else {
            // Docked: full square image, indicator 3 dp from the top on the ball's side, window at
            // 0.7 alpha. With neither flag set only the refresh below runs.
            if (docked) {
                indicatorView.setImageBitmap(indicatorBitmap);
                if (leftAligned) {
                    layoutIndicatorLeft();
                } else {
                    layoutIndicatorRight();
                }
                params.width = collapsedWidth;
                params.height = collapsedHeight;
                iconView.setLayoutParams(params);
                iconView.setImageBitmap(collapsedBitmap);
                getRootViewlayoutParams().alpha = ALPHA_DIM;
                updateFloatView(this, getRootViewlayoutParams());
            }
        }
        rootLayout.post(refreshRunnable);

    }

    /**
     * Each of these four builds fresh 8x8 dp params for the indicator; the Left and Right pair sit
     * 3 dp down for the full ball, the Top pair 10 dp down for the narrowed one.
     */
    private void layoutIndicatorLeft() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                indicatorWidth, indicatorHeight);
        params.gravity = Gravity.LEFT;
        params.topMargin = dpToPx(3);
        params.rightMargin = dpToPx(2);
        indicatorView.setLayoutParams(params);
    }

    private void layoutIndicatorRight() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                indicatorWidth, indicatorHeight);
        params.gravity = Gravity.RIGHT;
        params.topMargin = dpToPx(3);
        params.rightMargin = dpToPx(2);
        indicatorView.setLayoutParams(params);
    }

    private void layoutIndicatorTopLeft() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                indicatorWidth, indicatorHeight);
        params.gravity = Gravity.LEFT;
        params.topMargin = dpToPx(10);
        indicatorView.setLayoutParams(params);
    }

    private void layoutIndicatorTopRight() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                indicatorWidth, indicatorHeight);
        params.gravity = Gravity.RIGHT;
        params.topMargin = dpToPx(10);
        indicatorView.setLayoutParams(params);
    }

    /**
     * On the left side rootLayout's content is pushed right, and on the right side pushed left.
     */
    private void applyContainerGravity() {
        if (leftAligned) {
            rootLayout.setGravity(Gravity.RIGHT);
        } else {
            rootLayout.setGravity(Gravity.LEFT);

        }

    }

    /**
     * The pairs in use are (false, true) for docked and (true, false) for narrowed.
     */
    private void setState(boolean expanded, boolean docked) {
        this.expanded = expanded;
        this.docked = docked;
    }

    /**
     * Plays one run of scale and rotation keyframes on target; a null target is ignored. Scale
     * goes 1, start at 25 %, stop at 50 % and 75 %, then 1; rotation flips between -shakeAngle and
     * +shakeAngle every tenth of the time and ends at 0. With attach's 0.8, 1.1, 5, 2000 it flips
     * every 200 ms, reaches 0.8 at 500 ms and holds 1.1 from 1000 to 1500 ms.
     */
    private void playShakeAnimation(View target, float start, float stop, float shakeAngle, long durationInMillis) {
        if (target == null) {
            return;
        }
        // ----- 创建动画 -----
        // 要执行的属性动画
        Keyframe scaleXKeyframe1 = Keyframe.ofFloat(0, 1);
        Keyframe scaleXKeyframe2 = Keyframe.ofFloat(.25f, start);
        Keyframe scaleXKeyframe3 = Keyframe.ofFloat(.5f, stop);
        Keyframe scaleXKeyframe4 = Keyframe.ofFloat(.75f, stop);
        Keyframe scaleXKeyframe5 = Keyframe.ofFloat(1, 1);
        // 把关键帧组合成一个动画PropertyValuesHolder，然后和变化的对象组合成具体帧动画ObjectAnimator
        PropertyValuesHolder scalePvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, scaleXKeyframe1, scaleXKeyframe2, scaleXKeyframe3, scaleXKeyframe4, scaleXKeyframe5);

        // 同理Y轴
        Keyframe scaleYKeyframe1 = Keyframe.ofFloat(0, 1);
        Keyframe scaleYKeyframe2 = Keyframe.ofFloat(.25f, start);
        Keyframe scaleYKeyframe3 = Keyframe.ofFloat(.5f, stop);
        Keyframe scaleYKeyframe4 = Keyframe.ofFloat(.75f, stop);
        Keyframe scaleYKeyframe5 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder scalePvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, scaleYKeyframe1, scaleYKeyframe2, scaleYKeyframe3, scaleYKeyframe4, scaleYKeyframe5);

        // 同理旋转
        Keyframe rotateKeyframe1 = Keyframe.ofFloat(0f, 0);
        Keyframe rotateKeyframe3 = Keyframe.ofFloat(.1f, -shakeAngle);
        Keyframe rotateKeyframe5 = Keyframe.ofFloat(.2f, shakeAngle);
        Keyframe rotateKeyframe7 = Keyframe.ofFloat(.3f, -shakeAngle);
        Keyframe rotateKeyframe9 = Keyframe.ofFloat(.4f, shakeAngle);

        Keyframe rotateKeyframe11 = Keyframe.ofFloat(.5f, -shakeAngle);
        Keyframe rotateKeyframe13 = Keyframe.ofFloat(.6f, shakeAngle);
        Keyframe rotateKeyframe15 = Keyframe.ofFloat(.7f, -shakeAngle);
        Keyframe rotateKeyframe17 = Keyframe.ofFloat(.8f, shakeAngle);
        Keyframe rotateKeyframe19 = Keyframe.ofFloat(.9f, -shakeAngle);

        Keyframe rotateKeyframe21 = Keyframe.ofFloat(1f, 0);

        PropertyValuesHolder rotatePvh = PropertyValuesHolder.ofKeyframe(View.ROTATION, rotateKeyframe1, rotateKeyframe3, rotateKeyframe5, rotateKeyframe7, rotateKeyframe9, rotateKeyframe11, rotateKeyframe13, rotateKeyframe15, rotateKeyframe17, rotateKeyframe19, rotateKeyframe21);
        // 创建并执行三个帧动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, scalePvhX, scalePvhY, rotatePvh);
        objectAnimator.setDuration(durationInMillis);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    // Dims the ball after 10s and collapses it to the edge after 12s, repeating every 3s
    private void scheduleTasks() {
        // A scheduled or cancelled TimerTask cannot be scheduled again, so old tasks are cancelled
        // and fresh ones built on every call.
        if (fadeTask != null) {
            try {
                fadeTask.cancel();
                fadeTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (hideTask != null) {
            try {
                hideTask.cancel();
                hideTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Timer runs tasks on its own thread, so they only post messages and the handler does the
        // view work.
        fadeTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = MSG_FADE;
                handler.sendMessage(msg);
            }
        };

        hideTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = MSG_HIDE;
                handler.sendMessage(msg);
            }
        };
        // A narrowed ball gets no timers.
        if (docked) {
            timer.schedule(fadeTask, 10 * 1000, 3 * 1000);
            timer.schedule(hideTask, 12 * 1000, 3 * 1000);
        }

    }

    /**
     * Cancelling stops only future runs; a message already sent still reaches the handler, where
     * the docked check guards it.
     */
    private void cancelTasks() {
        if (fadeTask != null) {
            fadeTask.cancel();
            fadeTask = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }

    }

    /**
     * For each of the four icons, uses the cached png named in config when that file exists and
     * decodes, else the bundled drawable. The fallback runs only while the field is null, so on a
     * repeat call a missing file keeps the earlier bitmap.
     */
    @Override
    public void setConfig(FloatBallConfig config) {
        this.config = config;
        String path = FloatViewManager.getInstance().getCachedFile(getContext(), config.collapsedIcon, "png").getAbsolutePath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            collapsedBitmap = BitmapFactory.decodeFile(path);
        }
        if (collapsedBitmap == null) {
            collapsedBitmap = BitmapFactory.decodeResource(getResources(),
                    ResourceHelper.getInstance().getDrawableId(AppComponents.getInstance().getResourceNames().getCollapsedIcon()));
        }
        path = FloatViewManager.getInstance().getCachedFile(getContext(), config.fadeIcon, "png").getAbsolutePath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            fadeBitmap = BitmapFactory.decodeFile(path);
        }
        if (fadeBitmap == null) {
            fadeBitmap = BitmapFactory.decodeResource(getResources(),
                    ResourceHelper.getInstance().getDrawableId(AppComponents.getInstance().getResourceNames().getFadeIcon()));
        }
        path = FloatViewManager.getInstance().getCachedFile(getContext(), config.expandedRightIcon, "png").getAbsolutePath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            expandedRightBitmap = BitmapFactory.decodeFile(path);
        }
        if (expandedRightBitmap == null) {
            expandedRightBitmap = BitmapFactory.decodeResource(getResources(),
                    ResourceHelper.getInstance().getDrawableId(AppComponents.getInstance().getResourceNames().getExpandedRightIcon()));
        }
        path = FloatViewManager.getInstance().getCachedFile(getContext(), config.expandedLeftIcon, "png").getAbsolutePath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            expandedLeftBitmap = BitmapFactory.decodeFile(path);
        }
        if (expandedLeftBitmap == null) {
            expandedLeftBitmap = BitmapFactory.decodeResource(getResources(),
                    ResourceHelper.getInstance().getDrawableId(AppComponents.getInstance().getResourceNames().getExpandedLeftIcon()));
        }

        // Requires fadeBitmap to be non-null here.
        pressedBitmap = fadeBitmap.copy(Bitmap.Config.ARGB_8888, false);

        // The indicator image always comes from bundled resources.
        indicatorBitmap = BitmapFactory.decodeResource(getResources(),
                ResourceHelper.getInstance().getDrawableId(AppComponents.getInstance().getResourceNames().getIndicatorIcon()));
    }

    /**
     * Sets the ball GONE, directly on the main thread or through the Activity's runOnUiThread; off
     * the main thread with a non-Activity context nothing is hidden. Timers are stopped either
     * way.
     */
    @Override
    public void showView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setVisibility(View.GONE);
        } else {
            Context context = getContext();
            if (null != context && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                });
            }

        }

        cancelTasks();
    }

    /**
     * Removes the window when attached, stops the tasks and the Timer for good and recycles
     * collapsedBitmap, leaving timer null.
     */
    @Override
    public void hideView() {
        // release() hides the views, then the service's onDestroy hides them again.
        if (isAttachedToWindow()) {
            removeFloatView(this);
        }
        cancelTasks();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != collapsedBitmap) {
            collapsedBitmap.recycle();
        }
    }

    /**
     * Makes the ball visible in the docked state, starts the fade and hide timers and plays the
     * shake only on the first call.
     */
    @Override
    public void attach(Activity activity) {
        setVisibility(View.VISIBLE);
        setState(false, true);
        applyLayout();
        scheduleTasks();
        if (!animated) {
            animated = true;
            this.playShakeAnimation(container, 0.8f, 1.1f, 5f, 2000);
        }
    }

    /**
     * Back is consumed here even when no dialog is open, so it does not travel on from this view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private void dismissDialog() {
        // Off the main thread it hands off to the handler, which calls this method again on its
        // own thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.sendEmptyMessage(MSG_DISMISS);
        } else {
            if (webDialog != null) {
                if (webDialog.isShowing()) {
                    webDialog.dismiss();
                }
                // Cleared so a later dismiss does nothing.
                webDialog = null;
            }
        }
    }

    /**
     * Spins the icon once around its centre in 500 ms at constant speed, then starts
     * ActivityawakenSi from the view's context.
     */
    private void spinAndOpenActivity() {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        android.view.animation.Interpolator interpolator = new LinearInterpolator();
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(interpolator);
        iconView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(getContext(), ActivityawakenSi.class);
                getContext().startActivity(intent);
            }
        });

    }

}
