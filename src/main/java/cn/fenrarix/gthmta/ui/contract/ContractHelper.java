/*
 * Routes a Back press through a fragment manager's list, from the last-added fragment downward.
 */
package cn.fenrarix.gthmta.ui.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers Back to the visible BackHandler fragments, the top one first; the first that answers
 * onBackPressed() true has handled it.
 */
public class ContractHelper {

    public static boolean handleBackPressed(FragmentActivity activity) {
        return handle(activity.getSupportFragmentManager());
    }

    /** Offers Back to the fragment's own children. */
    public static boolean handleChildBack(Fragment fragment) {
        return handle(fragment.getChildFragmentManager());
    }

    private static boolean handle(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        // Walks from the end of getFragments, the most recently added, and skips hidden fragments
        // and those not implementing BackHandler. false means none handled it, so the caller can
        // do its default.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isVisible() && f instanceof BackHandler && ((BackHandler) f).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
