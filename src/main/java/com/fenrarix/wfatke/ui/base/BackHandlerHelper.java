/*
 * Both entry points walk one FragmentManager's fragments from the last added to the first. They
 * return true at the first visible fragment that implements HiddenStateAware and reports
 * isSupportHidden, and false otherwise.
 */
package com.fenrarix.wfatke.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers Back to the visible fragments, the top one first; the first that takes it ends the walk.
 */
public class BackHandlerHelper {

    public static boolean handleActivityBack(FragmentActivity activity) {
        return handleBack(activity.getSupportFragmentManager());
    }

    /** Offers Back to the fragment's own children. */
    public static boolean handleFragmentBack(Fragment fragment) {
        return handleBack(fragment.getChildFragmentManager());
    }

    private static boolean handleBack(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        // Fragments that are not visible or do not implement HiddenStateAware are passed over; a
        // manager with no fragments returns false.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isVisible() && f instanceof HiddenStateAware && ((HiddenStateAware) f).isSupportHidden()) {
                return true;
            }
        }
        return false;
    }
}
