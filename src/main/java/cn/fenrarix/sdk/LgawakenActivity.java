/*
 * Hosts the account screens inside one activity. initData installs a FragmentBaseView as the
 * content view. initEvents then reads the "type" extra written by createIntent and has
 * FragmentRouter show the login, real-name, auto-login or register page in that view's fragment
 * container. The container id comes from contentView and is 0 until initData has built it, so
 * routing only lands in the right place after the view exists. A persisted "secondary_start" flag
 * in AccountStore makes the register page appear only on the first open without a logged-in user.
 */
package cn.fenrarix.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenrarix.gthmta.ui.BaseForFragmentActivity;
import cn.fenrarix.gthmta.ui.BaseFragment;
import cn.fenrarix.gthmta.ui.dialog.HelpDialog;
import cn.fenrarix.gthmta.ui.fragment.view.AbstractView;
import cn.fenrarix.gthmta.ui.fragment.view.FragmentBaseView;
import cn.fenrarix.gthmta.util.AccountStore;

import com.fenrarix.wfatke.core.FragmentRouter;

public class LgawakenActivity extends BaseForFragmentActivity {
    private AbstractView contentView;
    /**
     * Extra keys shared by createIntent, initEvents and the bundle handed to the real-name page.
     */
    private final static String EXTRA_FROM_PAGE = "from_page";
    private final static String EXTRA_TYPE = "type";

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_LOGIN = 1;
    private static final int TYPE_REALNAME = 2;


    @Override
    protected void initViews() {

    }

    /**
     * Type 1 opens the login page; type 2 opens the real-name page and forwards fromPage; any
     * other value uses the default choice in initEvents.
     */
    public static Intent createIntent(Context context, String fromPage, int type) {
        Intent intent = new Intent();
        intent.setClass(context, LgawakenActivity.class);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    /**
     * Builds the fragment through its public no-arg constructor and gives it an empty Bundle when
     * args is null, so its arguments are never null. It returns null if reflection fails.
     */
    private Fragment createFragment(Class<? extends BaseFragment> cls, Bundle args) {
        Fragment fragment = null;
        try {
            fragment = cls.newInstance();
            fragment.setArguments(args != null ? args : new Bundle());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    protected void initData() {
        // createView always constructs a new view, so the null check only guards setContentView.
        contentView = createView();
        if (contentView != null) {
            setContentView(contentView, contentView.createLayoutParams());
        }
    }

    @Override
    protected void initTitle() {

    }

    private AbstractView createView() {
        return new FragmentBaseView(this, false, false);
    }

    private void showHelpDialog() {
        try {
            HelpDialog.showHelp(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Swaps whatever fragment is in the container for a new instance; nothing is added to the back
     * stack.
     */
    private void switchFragment(Class<? extends BaseFragment> fragmentCls, Bundle arg) {
        int containerId = getFragmentContainerId();

        getSupportFragmentManager().beginTransaction()
                .replace(containerId, createFragment(fragmentCls, arg))
                .commit();
    }

    @Override
    protected void initEvents() {
        int type = TYPE_DEFAULT;
        // With no intent, type 3 matches no case and falls through to the default branch.
        if (getIntent() == null) {
            type = 3;
        } else {
            type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        }
        switch (type) {
            case TYPE_LOGIN:
                FragmentRouter.getInstance().showFragment(LgawakenActivity.this, getFragmentContainerId(), "account/login", null);
                break;
            case TYPE_REALNAME:
                // A missing from_page becomes "". The real-name page gets it together with type 0,
                // whatever type this activity was started with.
                String fromPage = TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_FROM_PAGE)) ? "" : getIntent().getStringExtra(EXTRA_FROM_PAGE);
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_FROM_PAGE, fromPage);
                bundle.putInt(EXTRA_TYPE, 0);
                FragmentRouter.getInstance().showFragment(LgawakenActivity.this, getFragmentContainerId(), "realname", bundle);
                break;
            default:
                // Default route: with a user already set, go straight to the login page.
                if (CbawakenService.userInfo != null) {
                    FragmentRouter.getInstance().showFragment(LgawakenActivity.this, getFragmentContainerId(), "account/login", null);
                } else {
                    // Example: on the first open with no user the flag is false, so register is
                    // shown and the flag is stored as true. Every later open without a user shows
                    // login_auto.
                    boolean secondaryStart = AccountStore.getBoolean(this, "secondary_start", false);
                    //第一次非登录打开显示注册页
                    if (secondaryStart) {
                        FragmentRouter.getInstance().showFragment(LgawakenActivity.this, getFragmentContainerId(), "account/login_auto", null);
                    } else {
                        FragmentRouter.getInstance().showFragment(LgawakenActivity.this, getFragmentContainerId(), "account/register", null);
                        AccountStore.putValue(this, "secondary_start", Boolean.TRUE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns 0 while contentView is null, that is, before initData has run.
     */
    public int getFragmentContainerId() {
        return contentView != null ? contentView.getFragmentContainerId() : 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Same transaction as switchFragment, exposed so fragments can change the page.
     */
    public void showFragment(Class<? extends BaseFragment> fragmentCls, Bundle arg) {

        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), createFragment(fragmentCls, arg))
                .commit();

    }
}
