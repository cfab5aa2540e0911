/*
 * Shows a draggable log window over an activity and fills it from a logcat child process. A
 * background thread reads the process output line by line and posts each line to the handler. The
 * handler filters each line, stores it in logLines and appends it to the text view, coloured by
 * level. show adds or refreshes the window and starts the reader, stopReading ends the reader and
 * dismiss removes the window; getInstance keeps one instance and rebuilds it when the activity
 * changes. The buttons close the window, save the shown text to a file, and rerun a search over
 * the stored lines.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenrarix.gthmta.ui.AppComponents;
import cn.fenrarix.gthmta.util.FileUtil;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.utils.ResourceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FloatLogView implements View.OnTouchListener, View.OnClickListener {

    /**
     * The single shared instance, tied to the activity it was built with.
     */
    private static FloatLogView instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView logText;
    private View logView;
    private Activity activity;
    private ImageView closeButton, searchButton;
    private TextView saveButton;
    private EditText searchInput;

    /**
     * Touch slop in pixels from the activity's view configuration, used to tell a drag from a tap.
     */
    private int touchSlop;
    private int screenWidth;
    private int screenHeight;
    /**
     * Finger position inside the view at ACTION_DOWN; dragging subtracts it from the raw position
     * so the same point of the view stays under the finger.
     */
    private float touchX;
    private float touchY;
    /**
     * Latest raw finger position, with the status bar height taken off Y so it matches the
     * window's y coordinate.
     */
    private float rawX;
    private float rawY;
    /**
     * Raw position at ACTION_DOWN in the same coordinates, used for the touch slop test.
     */
    private float downRawX;
    private float downRawY;
    private boolean isDragging = false;
    /**
     * Only the lines that passed the filters when they arrived; searchLogs searches just these.
     */
    private List<String> logLines;
    private final int MSG_START_LOG = 100;
    private final int MSG_APPEND_LOG = 101;
    /**
     * Time in milliseconds of the last save press, whether or not that press saved.
     */
    private long lastSaveTime = 0;
    /**
     * When non-empty, only incoming lines that contain this text are kept.
     */
    public String includeFilter = "";
    /**
     * Set by each search; when non-empty, incoming lines must also contain it.
     */
    private String searchFilter = "";
    /**
     * Shared with the reader thread, hence volatile; once false, the reader starts no further
     * logcat run.
     */
    private volatile boolean running = true;
    /**
     * Written by the reader thread and destroyed from stopReading on another thread, hence
     * volatile.
     */
    private volatile Process logcatProcess;
    private Thread readerThread;
    /**
     * The trailing *:S silences every tag not named before it.
     */
    private String logcatCommand = "logcat " +
            "qinaxi_sdk " +
            "naf_sdk " +
            "TeaLog " +
            "DAQIAN_plugin " +
            "naf_http " +
            "bqi_sdk " +
            "awaken_sdk " +
            "fusion_sdk " +
            "motitor_sdk " +
            "*:S";

    @SuppressLint("NewApi")
    public FloatLogView(Activity activity) {
        this.activity = activity;
        setupWindow();
    }

    private void setupWindow() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        // Starts at the left edge with its top at half the screen height.
        layoutParams.y = screenHeight / 2;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The view is inflated and added only for a live activity. Otherwise logView stays null
        // and show does nothing.
        if (this.activity != null && !this.activity.isFinishing()) {
            createView();
        }
    }


    /**
     * Rounds to the nearest pixel for positive values by adding 0.5 before truncating.
     */
    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * One instance per activity. Asking with a different activity stops the old reader, removes
     * the old window and builds a new one bound to the new activity.
     */
    public static FloatLogView getInstance(Activity activity) {
        if (instance == null) instance = new FloatLogView(activity);
        if (instance.activity != activity) {
            instance.stopReading();
            instance.dismiss();
            instance = new FloatLogView(activity);
        }
        return instance;
    }

    /**
     * Uses the top of the visible display frame as the status bar height; logView must exist.
     */
    private int getStatusBarHeight() {
        View view = logView.getRootView();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * True when both offsets are at most touchSlop; with a slop of 8, (8, -3) is within it and (9,
     * 0) is not.
     */
    private boolean isWithinTouchSlop(float dx, float dy) {
        return !(Math.abs(dx) > touchSlop) && !(Math.abs(dy) > touchSlop);
    }

    /**
     * Clears the text, shows the stored lines that match, and keeps the keyword as a filter for
     * new lines. An empty keyword matches every stored line and lifts the search filter.
     */
    private void searchLogs(String keyword) {
        searchFilter = keyword;
        logText.setText("--------------search info------------\n");

        for (String line : logLines) {
            if (line.contains(keyword)) appendLogLine(line);
        }
    }

    /**
     * Errors are tested first, so a line that contains both markers is shown in red. Every line is
     * preceded by a blank line.
     */
    private void appendLogLine(String line) {
        if (line.contains(" E ")) {
            logText.append("\n\n");
            appendErrorLine(line);
        } else if (line.contains(" W ")) {
            logText.append("\n\n");
            appendWarningLine(line);
        } else {
            logText.append("\n\n" + line);
        }
    }

    /**
     * createView already added the window, so the first show normally only refreshes its layout,
     * while a dismissed window is added back. Exceptions are printed and swallowed, and nothing
     * happens when no view was built.
     */
    public void show() {
        try {
            if (logView != null) {
                if (logView.getParent() != null) {
                    windowManager.updateViewLayout(logView, layoutParams);
                } else {
                    windowManager.addView(logView, layoutParams);
                }
                running = true;
                handler.sendEmptyMessage(MSG_START_LOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendErrorLine(String line) {
        appendColoredLine(line, "red");
    }

    /**
     * Splits at the first "http": the text before it is written in the colour, and the rest of the
     * line becomes one link whose target and text are the same.
     */
    private void appendColoredLine(String line, String color) {
        if (line.contains("http://") || line.contains("https://")) {
            String url = line.substring(line.indexOf("http"));
            String normalText = line.substring(0, line.indexOf("http"));
            logText.append(Html.fromHtml("<font color='" + color + "'>" + normalText + "</font>"));
            logText.append(Html.fromHtml("<a href='" + url + "'>" + url + "</a>"));
        } else {
            logText.append(Html.fromHtml("<font color='" + color + "'>" + line + "</font>"));
        }
    }

    private void appendWarningLine(String line) {
        appendColoredLine(line, "#ba8a27");
    }

    public void stopReading() {
        this.running = false;
        // Ends the logcat command, so the reader's blocked readLine returns and its thread ends.
        if (logcatProcess != null) {
            logcatProcess.destroy();
        }
    }

    public void releaseHandler() {
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Bound to the looper of the thread that constructs this object, so every change to the text
     * view runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_LOG:
                    // One reader at a time; a reader still running goes on serving the window.
                    if (readerThread != null && readerThread.isAlive()) {
                        break;
                    }
                    readerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The outer loop restarts logcat each time its output ends while
                                // running is still true. stopReading clears running and destroys
                                // the process, which ends both loops.
                                while (running) {
                                    logcatProcess = Runtime.getRuntime().exec(logcatCommand);
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        // Each line is sent to the handler as a message instead of
                                        // touching the view from this thread.
                                        Message message = handler.obtainMessage();
                                        message.what = MSG_APPEND_LOG;
                                        message.obj = line;
                                        handler.sendMessage(message);
                                    }
                                    reader.close();
                                    logcatProcess.destroy();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    readerThread.start();
                    break;
                case MSG_APPEND_LOG:
                    // A line is kept only if it contains includeFilter and searchFilter, and each
                    // check is skipped when its filter is empty. With includeFilter "http" and no
                    // search, "GET http ok" is kept and "done" is dropped.
                    String ln = (String) msg.obj;
                    if (!TextUtils.isEmpty(includeFilter)) {
                        if (ln.contains(includeFilter)) {
                            if (!TextUtils.isEmpty(searchFilter)) {
                                if (ln.contains(searchFilter)) {
                                    logLines.add(ln);
                                    appendLogLine(ln);
                                }
                            } else {
                                logLines.add(ln);
                                appendLogLine(ln);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(searchFilter)) {
                            if (ln.contains(searchFilter)) {
                                logLines.add(ln);
                                appendLogLine(ln);
                            }
                        } else {
                            logLines.add(ln);
                            appendLogLine(ln);
                        }
                    }
                    break;
            }
        }
    };

    public void dismiss() {
        if (logView != null && logView.getParent() != null && windowManager != null) {
            windowManager.removeViewImmediate(logView);
        }
    }

    /**
     * Looks up the layout and view ids by name through ResourceHelper, wires the three buttons and
     * the drag listener, makes the text scrollable, and adds the window at once.
     */
    void createView() {
        logView = LayoutInflater.from(activity).inflate(ResourceHelper.getInstance().getLayoutId(AppComponents.getInstance().getUiResources().getFloatLogLayout()), null);
        logText = logView.findViewById(ResourceHelper.getInstance().getViewId("tv_float_log_tv"));
        closeButton = logView.findViewById(ResourceHelper.getInstance().getViewId("tv_flaot_log_close_iv"));
        saveButton = logView.findViewById(ResourceHelper.getInstance().getViewId("tv_float_log_save_tv"));
        searchButton = logView.findViewById(ResourceHelper.getInstance().getViewId("img_search_enter_iv"));
        searchInput = logView.findViewById(ResourceHelper.getInstance().getViewId("et_search_content_et"));

        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        logText.setMovementMethod(ScrollingMovementMethod.getInstance());
        logView.setOnTouchListener(this);

        // Created here, so logLines exists only when a view was built.
        logLines = new ArrayList<>();

        try {
            windowManager.addView(logView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (closeButton == view) {
            stopReading();
            dismiss();
        } else if (saveButton == view) {
            long currentTime = System.currentTimeMillis();
            // A press within 10 seconds of the previous press is ignored but still restarts the
            // wait. For presses at 0, 6, 12 and 23 seconds, the first saves, 6 and 12 are ignored,
            // and 23 saves because it comes 11 seconds after 12.
            if (currentTime - lastSaveTime < 10000) {
                // Less than 10 seconds
                lastSaveTime = currentTime;
                return;
            }
            lastSaveTime = currentTime;
            try {
                // Writes the text shown right now to log/ under the app's external files
                // directory, in a file named after the current time in milliseconds; a toast
                // appears only when the write reports success.
                String directoryPath = activity.getExternalFilesDir(null) + File.separator + "log/";
                String fileName = directoryPath + System.currentTimeMillis() + "_log.txt";

                boolean result = FileUtil.writeFile(fileName, logText.getText().toString());
                if (result) {
                    Toast.makeText(activity, ResourceHelper.getInstance().getStringByName("awaken_string_save_log_success"), Toast.LENGTH_LONG).show();
                }
                Logger.debug("save log is:" + result);
            } catch (Exception exe) {
                Logger.debug("save log err:" + exe.getMessage());
            }
        } else if (searchButton == view) {
            String keyword = searchInput.getText().toString().trim();
            searchLogs(keyword);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                isDragging = false;
                break;

            // The window's corner follows the finger minus the offset taken at ACTION_DOWN:
            // touching at getX 40 with rawX 300 and moving to rawX 350 gives x = 310.
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && !isWithinTouchSlop(downRawX - event.getRawX(), downRawY - (event.getRawY() - getStatusBarHeight()))) {
                    isDragging = true;
                }

                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();

                int newX = (int) (rawX - touchX);
                int newY = (int) (rawY - touchY);

                layoutParams.x = newX;
                layoutParams.y = newY;

                windowManager.updateViewLayout(logView, layoutParams);
                break;

            // On release the window snaps to a side by its left edge: x at or past half the screen
            // width moves to screenWidth, anything less moves to 0.
            case MotionEvent.ACTION_UP:
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                } else if (layoutParams.x < screenWidth / 2) {
                    layoutParams.x = 0;
                }
                windowManager.updateViewLayout(logView, layoutParams);
                break;
        }

        // Returning false leaves the event to the view's own touch handling.
        return false;
    }

    /**
     * Scrolls so the last line meets the bottom: 50 lines of 20 px in a 400 px view scroll to 600,
     * and text shorter than the view is left unscrolled.
     */
    void scrollToBottom() {
        final int scrollAmount = logText.getLineCount() * logText.getLineHeight();
        if (scrollAmount > logText.getHeight()) {
            logText.scrollTo(0, scrollAmount - logText.getHeight());
        }
    }
}
