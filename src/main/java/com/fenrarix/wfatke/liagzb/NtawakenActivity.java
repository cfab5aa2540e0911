/*
 * Hosts one of two notice fragments, chosen by the Intent's "type" extra: 0 shows
 * InitNoticeFragment built from a config string and an id, and 1 shows ActiveNoticeFragment with a
 * list of slides. startNotice also stores a static PageFinishListener, which notifyPageFinish
 * calls and onDestroy clears. onCreate briefly clears the orientation requested in the manifest on
 * Android 8.0 and 8.1, then restores it through reflection once super.onCreate has returned.
 */
package com.fenrarix.wfatke.liagzb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.fenrarix.wfatke.bean.SlideBean;
import com.fenrarix.wfatke.primary.listenercallbacks.PageFinishListener;
import com.fenrarix.wfatke.ui.base.BaseActivity;
import com.fenrarix.platform.ui.notice.ActiveNoticeFragment;
import com.fenrarix.platform.ui.notice.InitNoticeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NtawakenActivity extends BaseActivity {

    /**
     * Static, so it outlives the Intent and must be cleared in onDestroy; startSlideshow leaves it
     * unchanged.
     */
    static PageFinishListener pageFinishListener;


    /**
     * Slides travel as a parcelable list under "slide", which the type-1 branch of initData reads
     * back.
     */
    public static void startSlideshow(Activity activity, ArrayList<SlideBean.Slideshow> slide) {
        Intent intent = new Intent(activity, NtawakenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("slide", slide);
        intent.putExtras(bundle);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * The listener is stored before the activity starts, so it is in place when the fragment calls
     * notifyPageFinish.
     */
    public static void startNotice(Activity activity, String noticeCfg, String id, PageFinishListener pfl) {
        pageFinishListener = pfl;
        Intent intent = new Intent(activity, NtawakenActivity.class);
        intent.putExtra("noticeCfg", noticeCfg);
        intent.putExtra("typeId", id);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing "type" defaults to 0, which shows the notice fragment with whatever config and
        // id are present, possibly null.
        int type = intent.getIntExtra("type", 0);
        int containerId = getContainerId();

        switch (type) {
            case 0:
                String cfg = intent.getStringExtra("noticeCfg");
                String id = intent.getStringExtra("typeId");
                getSupportFragmentManager().beginTransaction().replace(containerId, InitNoticeFragment.newInstance(cfg, id)).commit();
                break;
            case 1:
                Bundle extras = intent.getExtras();
                // Reads the list from the same extras bundle that startSlideshow filled.
                getSupportFragmentManager().beginTransaction().replace(containerId, ActiveNoticeFragment.newInstance(extras.getParcelableArrayList("slide"))).commit();
                break;
            default:
                Toast.makeText(this, "no intention", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copied to a local first so a concurrent onDestroy clearing the field cannot make the null
     * check and the call see different values.
     */
    public void notifyPageFinish() {
        PageFinishListener listener = pageFinishListener;
        if (listener != null) {
            listener.pageFinish();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On Android 8.0/8.1 the requested orientation is cleared while the activity is created, then restored.
        Pair<Boolean, Integer> result = new Pair<>(false, 0);
        // Compares for exact equality, so only API levels 26 and 27 take this path.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            result = setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            Log.i("FIX", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);

        // If the reflective write failed, nothing was changed, so nothing is restored.
        if (result.first) {
            setScreenOrientation(result.second);
        }
    }

    /**
     * 设置屏幕方向
     *
     * @param screenOrientation 使用 ActivityInfo
     * @return 用于恢复的屏幕方向
     */
    private Pair<Boolean, Integer> setScreenOrientation(int screenOrientation) {
        // Writes the private mActivityInfo field of Activity through reflection. On success it
        // returns true with the previous orientation, so the caller can restore it later; any
        // failure returns false and leaves the field as it was.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo mActivityInfo = (ActivityInfo) field.get(this);
            int originOrientation = mActivityInfo.screenOrientation;
            mActivityInfo.screenOrientation = screenOrientation;
            field.setAccessible(false);
            return new Pair<>(true, originOrientation);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(false, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener keeps this activity's caller from being held or called
        // after it closes.
        pageFinishListener = null;
    }
}
