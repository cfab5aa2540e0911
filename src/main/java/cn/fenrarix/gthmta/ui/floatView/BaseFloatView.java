/*
 * Abstract base for a FrameLayout that lives in its own window, added through the host activity's
 * WindowManager. The constructor stores a position code and builds the window layout parameters
 * from the screen size and that code. It also reads the display cutout rectangles, then lets the
 * subclass build its content in initContent. Subclasses add, update and remove windows through the
 * helpers here, and place the window relative to screen quadrants and cutouts with
 * getAlignInScreen, isOverlapping and avoidCutout. The windowManager, displayMetrics and
 * layoutParams fields are shared by all of these, and the metrics are re-read on configuration
 * changes.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

public abstract class BaseFloatView extends FrameLayout {
    /**
     * Quadrant codes returned by getAlignInScreen; they are separate from the 1 to 8 position
     * codes that initLayoutParams reads.
     */
    public static final int ALIGN_TOP_LEFT = 0;
    public static final int ALIGN_TOP_RIGHT = 1;
    public static final int ALIGN_BOTTOM_RIGHT = 2;
    public static final int ALIGN_BOTTOM_LEFT = 3;
    private WindowManager windowManager;// 系统的WindowManager
    private DisplayMetrics displayMetrics;// 屏幕相关参数
    private WindowManager.LayoutParams layoutParams;// 当前窗口的布局参数
    /**
     * Placement code read once by initLayoutParams: 1 to 3 put the window on the left edge, 4 to 6
     * on the right edge, 7 at the top, 8 at the bottom, and any other value in the centre.
     */
    private int position;
    /**
     * Cutout bounding rectangles captured at construction, or null when none could be read;
     * avoidCutout does nothing when this is null or empty.
     */
    private List<Rect> cutoutRects;

    public BaseFloatView(Context context, int position) {
        super(context);
        // Set before initLayoutParams because its switch reads it, and initContent runs last so
        // subclasses find the window manager and parameters ready. Since this runs inside the
        // superclass constructor, subclass field initializers have not run yet when initContent is
        // called.
        this.position = position;
        initLayoutParams();
        initContent();
    }

    abstract void initContent();

    /**
     * Reports success instead of throwing: any exception from the window manager is printed and
     * turns into false.
     */
    protected boolean addFloatView(View fbawakenView, WindowManager.LayoutParams layoutParams) {
        try {
            windowManager.addView(fbawakenView, layoutParams);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    protected final void initLayoutParams() {
        // The context must be an Activity, or this cast throws; the activity's own window manager
        // is used for all later add, update and remove calls.
        windowManager = ((Activity) getContext()).getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams = new WindowManager.LayoutParams();
        // LAST_APPLICATION_WINDOW keeps this window within the application window type range.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        // 不获取焦点，按键事件交给后面的窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above the window may extend into the short-edge cutout area.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        cutoutRects = getCutoutRects((Activity) getContext());
        // Because of the top-left gravity, x and y are offsets of the window's top-left corner. On
        // a 1080x2000 screen, code 3 gives y = 2000 / 5 * 4 = 1600, and code 5 gives x = 1080, y =
        // 1000.
        switch (position) {
            case 1:
                //左
                layoutParams.x = 0;
                layoutParams.y = displayMetrics.heightPixels / 5;
                break;
            case 2:
                //左
                layoutParams.x = 0;
                layoutParams.y = displayMetrics.heightPixels / 2;
                break;
            case 3:
                //左
                layoutParams.x = 0;
                layoutParams.y = displayMetrics.heightPixels / 5 * 4;
                break;
            case 4:
                //右
                layoutParams.x = displayMetrics.widthPixels;
                layoutParams.y = displayMetrics.heightPixels / 5;
                break;
            case 5:
                //右
                layoutParams.x = displayMetrics.widthPixels;
                layoutParams.y = displayMetrics.heightPixels / 2;
                break;
            case 6:
                //右
                layoutParams.x = displayMetrics.widthPixels;
                layoutParams.y = displayMetrics.heightPixels / 5 * 4;
                break;
            case 7:
                //上
                layoutParams.x = displayMetrics.widthPixels / 2;
                layoutParams.y = 0;
                break;
            case 8:
                //下
                layoutParams.x = displayMetrics.widthPixels / 2;
                layoutParams.y = displayMetrics.heightPixels;
                break;
            default:
                //中心
                layoutParams.x = displayMetrics.widthPixels / 2;
                layoutParams.y = displayMetrics.heightPixels / 2;
                break;
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


    }

    /**
     * Picks the quadrant that holds the view's centre, taken as the window offset plus half the
     * current view size; a centre exactly on a half line counts as right or bottom. On a 1080x1920
     * screen with x=900, width 100, y=200, height 100, the centre is (950, 250), so the result is
     * ALIGN_TOP_RIGHT. Before layout the size is 0 and the window's corner is used instead.
     */
    protected final int getAlignInScreen() {
        int halfHeight, halfWidth, centerX, centerY;
        halfWidth = displayMetrics.widthPixels / 2;
        halfHeight = displayMetrics.heightPixels / 2;
        centerX = layoutParams.x + getWidth() / 2;
        centerY = layoutParams.y + getHeight() / 2;
        if (centerX >= halfWidth) {
            if (centerY >= halfHeight) {
                return ALIGN_BOTTOM_RIGHT;
            } else {
                return ALIGN_TOP_RIGHT;
            }
        } else {
            if (centerY >= halfHeight) {
                return ALIGN_BOTTOM_LEFT;
            } else {
                return ALIGN_TOP_LEFT;
            }
        }
    }

    /**
     * Returns the live parameters object, so a caller's changes affect later add and update calls.
     */
    public WindowManager.LayoutParams getRootViewlayoutParams() {
        return layoutParams;
    }

    protected int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    protected int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * Compares the rectangles by centre and size: they overlap when, on both axes, the centre
     * distance is less than half the summed extents, using integer division. (0,0,10,10) and
     * (5,5,15,15) overlap; (0,0,10,10) and (10,0,20,10) only touch, since a distance of 10 is not
     * below 10.
     */
    protected boolean isOverlapping(Rect rc1, Rect rc2) {
        return Math.abs((rc1.left + rc1.right) / 2 - (rc2.left + rc2.right) / 2)
                < (rc1.right + rc2.right - rc1.left - rc2.left) / 2 && Math.abs((rc1.top + rc1.bottom) / 2
                - (rc2.top + rc2.bottom) / 2) < (rc1.bottom + rc2.bottom - rc1.top - rc2.top) / 2;

    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel for positive values; 10.2 dp
     * at density 3 gives 31.
     */
    protected int dpToPx(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Reads the cutout from the decor view's root insets. Returns null when the activity is null,
     * below API 28, or when no insets or cutout are available, for instance before the decor view
     * is attached.
     */
    public List<Rect> getCutoutRects(Activity activity) {
        if (activity == null) {
            return null;
        }
        View rootView = activity.getWindow().getDecorView();
        if (rootView != null) {
            WindowInsets windowInsets = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowInsets = rootView.getRootWindowInsets();
            }
            if (windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    return displayCutout.getBoundingRects();
                }
            }
        }
        return null;
    }

    protected void avoidCutout() {
        if (cutoutRects == null) {
            return;
        }
        if (cutoutRects.size() == 0) {
            return;
        }
        if (layoutParams == null) {
            return;
        }
        // Uses the current view size, so the test is meaningful only after layout; before that the
        // rectangle has no area.
        int width = getWidth();
        int height = getHeight();
        Rect rect = new Rect(layoutParams.x, layoutParams.y, layoutParams.x + width, layoutParams.y + height);
        boolean needUpdate = false;
        // Each overlapping cutout moves the window so its bottom edge sits on the cutout's top,
        // and with several overlaps the last one in the list wins. A 100 px tall view that hits a
        // cutout whose top is 0 ends up at y = -100.
        for (Rect cutoutRect : cutoutRects) {
            if (isOverlapping(cutoutRect, rect)) {
                needUpdate = true;
                //避让刘海
                layoutParams.y = cutoutRect.top - height;
            }
        }
        // The window is updated only when some cutout moved it, and only if a window manager
        // exists.
        if (windowManager != null && needUpdate) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Unlike addFloatView, exceptions from the window manager reach the caller here and in
     * updateFloatView.
     */
    public void removeFloatView(View view) {
        windowManager.removeView(view);
    }

    protected void updateFloatView(View fbawakenView, WindowManager.LayoutParams layoutParams) {
        windowManager.updateViewLayout(fbawakenView, layoutParams);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int x = layoutParams.x;
        int y = layoutParams.y;
        // Display metrics are re-read so getScreenWidth, getScreenHeight and getAlignInScreen see
        // the new size; the existing layout parameters are then reapplied unchanged.
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        //0 1 2 未定义、竖屏、横屏
        int ori = newConfig.orientation;
        windowManager.updateViewLayout(this, layoutParams);


    }
}
