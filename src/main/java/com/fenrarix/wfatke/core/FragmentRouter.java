/*
 * Maps string keys to Fragment and Activity classes, and shows a registered Fragment in a
 * container view of a FragmentActivity. Keys and classes are registered first. When a fragment is
 * shown, the key passes through every added KeyTransformer in insertion order, and the resulting
 * key selects a class. A new instance of that class gets the caller's Bundle as its arguments and
 * replaces the container's content. Each failure along the way shows a short Toast and returns
 * instead of throwing.
 */
package com.fenrarix.wfatke.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FragmentRouter {
    private static FragmentRouter instance = new FragmentRouter();
    private KeyTransformer transformer;
    private final HashMap<String, Class<? extends Fragment>> fragmentClasses =new HashMap<>();
    private final HashMap<String, Class<? extends Activity>> activityClasses=new HashMap<>();
    /**
     * Applied in the order they were added, each one receiving the previous one's output.
     */
    private final List<KeyTransformer> transformers =new ArrayList<>();

    /**
     * Builds the fragment with the no-argument constructor and attaches extra, or an empty Bundle
     * when extra is null, so getArguments is non-null. A reflection failure yields null, which
     * showFragment treats as a failure.
     */
    private Fragment createFragment(Class<? extends Fragment> cls, Bundle extra) {
        Fragment fragment = null;
        try {
            fragment = cls.newInstance();
            if (extra == null) {
                extra = new Bundle();
            }
            fragment.setArguments(extra);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public static FragmentRouter getInstance() {
        return instance;
    }

    /**
     * 注册页面路由中的Activity。
     */
    public void registerActivity(String key, Class<? extends Activity> clazz) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The first class registered for a key is kept; registering the same key again does
        // nothing.
        if (activityClasses.containsKey(key)) {
            return;
        }
        activityClasses.put(key, clazz);
    }

    /**
     * 注册页面路由中的Fragment。
     */
    public void registerFragment(String key, Class<? extends Fragment> clazz) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // As with activities, the first registration for a key wins, and null or empty keys are
        // never stored.
        if (fragmentClasses.containsKey(key)) {
            return;
        }
        fragmentClasses.put(key, clazz);
    }

    /**
     * 添加一个Key转换器，在查找时，依次进行转换。
     */
    public void addTransformer(KeyTransformer transformer) {
        // A transformer already present (by equals) is skipped so it cannot run twice per lookup.
        if (transformers.contains(transformer)) {
            return;
        }
        transformers.add(transformer);
    }


    /**
     * 根据路由，打开相应的Fragment。
     */
    public void showFragment(FragmentActivity fragmentActivity, int containerViewId, String key, Bundle extra) {
        if (fragmentActivity == null) {
            return;
        }

        //key转换
        for(KeyTransformer keyTransformer: transformers){
            key=keyTransformer.transform(key);
        }

        //获取fragment
        Class<? extends Fragment> fragClazz = fragmentClasses.get(key);
        // An unknown key ends here, including a key that becomes null after transformation, since
        // the register methods never store an empty key.
        if (fragClazz == null) {
            Toast.makeText(fragmentActivity, String.format(Locale.CHINA, "class by key:%s found from router", key), Toast.LENGTH_SHORT).show();
            return;
        }

        //获取FragmentManager
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        if (fragmentManager == null) {
            Toast.makeText(fragmentActivity, String.format(Locale.CHINA, "start %s faild", key), Toast.LENGTH_SHORT).show();
            return;
        }

        //获取事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction == null) {
            Toast.makeText(fragmentActivity, String.format(Locale.CHINA, "start %s faild", key), Toast.LENGTH_SHORT).show();
            return;
        }

        //替换Fragment
        if (containerViewId != 0) {
            Fragment fragment = createFragment(fragClazz, extra);
            if (fragment != null) {
                // commitAllowingStateLoss lets the replace commit even after the activity has
                // saved its state, but the change may be lost when that state is restored.
                transaction.replace(containerViewId, fragment).commitAllowingStateLoss();
                return;
            }
        }

        // Reached when the container id is 0 or createFragment returned null.
        Toast.makeText(fragmentActivity, String.format(Locale.CHINA, "start %s faild", key), Toast.LENGTH_SHORT).show();
    }

    /**
     * Key转换器
     */
    public interface KeyTransformer {
        String transform(String key);
    }
}
