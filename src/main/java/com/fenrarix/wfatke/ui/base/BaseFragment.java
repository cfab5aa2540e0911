/*
 * Base for the fragments shown in BaseActivity's container. It fixes the order in which subclass
 * hooks run when the view is made: initData, createView, initViews, bindListeners, setupViews. It
 * saves whether the fragment was hidden and reapplies that on recreation, and it keeps the host as
 * a FragmentActivity. It also offers helpers for view lookup, moving to another fragment, toasts
 * and a focus bar beside text inputs.
 */
package com.fenrarix.wfatke.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.ResourceHelper;

public abstract class BaseFragment extends Fragment implements HiddenStateAware {
    private static final String STATE_HIDDEN_KEY = "STATE_SAVE_IS_HIDDEN";
    public static final String PORTRAIT_SUFFIX = "_is_portrait";
    /**
     * Set in both onAttach overloads; either cast fails if the host is not a FragmentActivity.
     */
    protected FragmentActivity activity;
    /**
     * Null until onCreateView runs, so findView and findViewByName must not be called before then.
     */
    public View rootView;


    private Fragment instantiateFragment(Class<? extends BaseFragment> cls, Bundle args) {
        try {
            Fragment f = cls.newInstance();
            f.setArguments(args == null ? new Bundle() : args);
            return f;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when reflection cannot create the class; the caller then passes null on to the
        // transaction.
        return null;
    }

    protected String getTitle() {
        return "title";
    }

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void bindListeners();

    protected abstract void setupViews();

    @Override
    public boolean isSupportHidden() {
        return BackHandlerHelper.handleFragmentBack(this);
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException only where the result
        // is assigned.
        return (T) rootView.findViewById(id);
    }

    public <T extends View> T findViewByName(String resName) {
        int id = ResourceHelper.getInstance().getViewId(resName);
        return (T) rootView.findViewById(id);
    }

    protected void finishActivity() {
        try {
            // Any exception is caught and printed, including the NullPointerException raised when
            // the fragment has no activity.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = (FragmentActivity) ctx;
    }

    @Override
    public void onCreate(@Nullable Bundle saved) {
        super.onCreate(saved);
        // Restore the hidden/shown state after recreation
        if (saved != null) {
            // A missing key reads as false, so by default the fragment is shown.
            boolean hidden = saved.getBoolean(STATE_HIDDEN_KEY);
            FLogger.d("isSupportHidden:" + hidden);
            FragmentTransaction tx = getFragmentManager().beginTransaction();
            if (hidden) {
                tx.hide(this);
            } else {
                tx.show(this);
            }
            tx.commit();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        // initData runs before any view exists, so it must not touch rootView.
        initData();
        rootView = createView(inflater, container, saved);
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, saved);
        }
        // If neither createView nor the base implementation yields a view, the host activity is
        // closed and no view is returned.
        if (rootView == null) {
            finishActivity();
            return null;
        }
        initViews();
        bindListeners();
        setupViews();
        // Making the root focusable in touch mode and requesting focus pulls focus away from
        // children such as an EditText when the view appears.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onCreate, which reads this flag back when the fragment is recreated.
        outState.putBoolean(STATE_HIDDEN_KEY, isHidden());
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle saved);

    /**
     * Does nothing without a host activity, and assumes the host is a BaseActivity, throwing
     * ClassCastException otherwise. When the manager, the transaction or the container id is
     * missing, a short "error" toast is shown instead. commitAllowingStateLoss lets this run after
     * state is saved, but the change may then be lost on restore.
     */
    public void replaceFragment(Class<? extends BaseFragment> cls, Bundle args) {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        FragmentManager fm = act.getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction tx = fm.beginTransaction();
            if (tx != null) {
                int containerId = ((BaseActivity) act).getContainerId();
                if (containerId != 0) {
                    tx.replace(containerId, instantiateFragment(cls, args)).commitAllowingStateLoss();
                    return;
                }
            }
        }
        Toast.makeText(act, "error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inserts a 5 px bar as the first child of the input's LinearLayout or RelativeLayout parent
     * and shows it only while the input has focus. A detached input, or one in any other parent
     * type, is left untouched. Any focus listener already set on the input is replaced.
     */
    public void addFocusIndicator(final EditText input) {
        final ViewParent parent = input.getParent();
        if (parent == null) {
            return;
        }
        int color = Color.parseColor("#FE9129");
        if (parent instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) parent;
            final View indicator = new View(input.getContext());
            indicator.setBackgroundColor(color);
            indicator.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(0, 10, 0, 10);
            ll.addView(indicator, 0, lp);
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout rl = (RelativeLayout) parent;
            final View indicator = new View(input.getContext());
            indicator.setBackgroundColor(color);
            indicator.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.setMargins(0, 10, 0, 10);
            // With no position rules the bar sits at the RelativeLayout's start edge, centered
            // vertically, and is drawn beneath later children.
            rl.addView(indicator, 0, lp);
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public void showToast(String msg) {
        // Empty or null messages, and fragments without an activity, produce no toast.
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        activity = (FragmentActivity) act;
    }
}
