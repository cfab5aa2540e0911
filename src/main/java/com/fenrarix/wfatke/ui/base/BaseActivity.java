/*
 * Gives every subclass a full-screen, title-less activity whose content is a transparent
 * RelativeLayout. That layout holds a wrapper with a FrameLayout under a fixed id, into which
 * fragments are swapped. onCreate builds the tree and calls the subclass hooks: initViews before
 * the container exists, and initData after it is attached. Back presses go first to
 * BackHandlerHelper, and fragments are created by reflection and committed into the container.
 */
package com.fenrarix.wfatke.ui.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final int CONTAINER_ID = 69905;
    private String logTag = "---BaseActivity---";
    private RelativeLayout rootLayout;

    private int getResourceId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private void setupContainer() {
        // initViews runs before the container is added, so a subclass cannot find it or commit
        // fragments into it here; initData runs after and can.
        initViews();
        RelativeLayout wrapper = new RelativeLayout(this);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        wrapper.setLayoutParams(p);
        FrameLayout container = new FrameLayout(this);
        container.setTag("fl_container");
        container.setId(CONTAINER_ID);
        wrapper.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(wrapper);
        initData();
    }

    protected Fragment createFragment(Class<? extends BaseFragment> fragClass, Bundle args) {
        try {
            Fragment f = fragClass.newInstance();
            // A null args becomes an empty Bundle, so the fragment can always read getArguments
            // without a null check.
            f.setArguments(args == null ? new Bundle() : args);
            return f;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when the class lacks an accessible no-argument constructor or is abstract;
        // callers then receive null.
        return null;
    }

    protected abstract void initData();
    protected abstract void initViews();

    public <T extends View> T findViewByName(String resName) {
        return super.findViewById(getResourceId(resName));
    }

    public int getContainerId() {
        // Returns 0 before onCreate has built the root, and BaseFragment treats 0 as having no
        // container.
        return rootLayout != null ? CONTAINER_ID : 0;
    }

    protected int getLayoutId(String layoutName) {
        return getResources().getIdentifier(layoutName, "layout", getPackageName());
    }

    @Override
    public void finish() {
        super.finish();
    }

    public View getRootView() {
        return rootLayout;
    }

    protected void replaceFragment(Class<? extends BaseFragment> fragClass, Bundle args) {
        int id = getContainerId();
        getSupportFragmentManager().beginTransaction().replace(id, createFragment(fragClass, args)).commit();
    }

    @Override
    public void onBackPressed() {
        boolean handled = BackHandlerHelper.handleActivityBack(this);
        if (!handled) {
            super.onBackPressed();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, which is why it follows
        // super.onCreate but precedes setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // The override below adds views into rootLayout, so it cannot be used to install
        // rootLayout itself; the superclass version is called directly instead.
        super.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupContainer();
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        // Clearing the root also removes the wrapper and the fragment container, yet
        // getContainerId keeps returning the id because rootLayout is still set.
        rootLayout.removeAllViews();
        rootLayout.addView(v, params);
    }

}
