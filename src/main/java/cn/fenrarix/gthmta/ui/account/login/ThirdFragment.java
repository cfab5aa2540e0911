/*
 * Shows Facebook and Google login buttons, runs the chosen provider's sign-in, and passes the
 * platform name and returned data to an AccountLoginTask. Attaching creates the task, and its
 * constructor hands itself back through onResult, so presenter is set before any click. onStart
 * hides whichever buttons the server init result or a manifest meta-data flag turns off. Provider
 * results arrive through onActivityResult, which forwards them to both providers, and then through
 * onLoginSuccess or onFailure. The task calls back into showError and into close, which finishes
 * the host Activity.
 */
package cn.fenrarix.gthmta.ui.account.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.app.entities.LoginNotice;
import cn.fenrarix.thirdlogin.provider.FacebookLogin;
import cn.fenrarix.thirdlogin.provider.GoogleLogin;
import cn.fenrarix.thirdlogin.provider.LoginProvider;
import cn.fenrarix.gthmta.ui.BaseFragment;
import cn.fenrarix.gthmta.ui.account.login.LoginContract.LoginView;
import cn.fenrarix.gthmta.ui.account.login.LoginContract.LoginPresenter;
import cn.fenrarix.gthmta.ui.dialog.TipsWithThreeActionsDialog;

import com.fenrarix.wfatke.utils.MetaDataUtils;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.wfatke.core.FragmentRouter;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

import java.util.Map;

/**
 * Facebook and Google login fragment
 *
 */
public class ThirdFragment extends BaseFragment<LoginPresenter> implements
        LoginView, LoginProvider.LoginCallback {

    private static final String TAG = ThirdFragment.class.getName();
    private static final int REQUEST_CODE = 5001;

    private View googleLoginButton;
    private View facebookLoginButton;

    private View facebookLayout;
    private View googleLayout;

    private View thirdPartyLayout;


    private long lastClickTime = 0;

    private LoginPresenter presenter;
    @Override
    protected void preInit() {

    }

    @Override
    protected void initViews() {

        // initViews must run before initOthers and onStart, which use these views.
        thirdPartyLayout = findChildByName("ll_third");

        facebookLayout = findChildByName("rl_facebook");

        googleLayout = findChildByName("rl_google");


        googleLoginButton = findChildByName("ll_google");
        facebookLoginButton = findChildByName("ll_facebook");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both providers, whatever its request code.
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The task's constructor calls onResult(this), so presenter is set as soon as the fragment
        // attaches.
        new AccountLoginTask(this).start();
    }

    @Override
    public void onClick(View view) {
        if (view == googleLoginButton) {
            // The callback is set before sign-in starts so that the provider's result reaches
            // onLoginSuccess or onFailure here.
            GoogleLogin.getInstance().setCallback(this);
            GoogleLogin.getInstance().loginFromFragment(this);
        } else if (view == facebookLoginButton) {
            FacebookLogin.getInstance().setCallback(this);
            FacebookLogin.getInstance().loginFromFragment(this);
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        try {
            // Read from the host's manifest meta-data under the SDK key followed by "_tort",
            // defaulting to false. When true, the whole third-party block is hidden whatever the
            // server says.
            boolean hideThirdParty = MetaDataUtils.getMetaBoolean(activity, SdkawakenGameSdk.getKey()+"_tort", false);
            int showFacebook=0; // 1: 显示facebook按钮
            int showGoogle=0; // 1: 显示google按钮
            // With no initResult both flags stay 0, and the block is hidden.
            if (CbawakenService.initResult != null) {
                if (CbawakenService.initResult.getFacebook()==1) {
                    showFacebook = 1;
                }
                if (CbawakenService.initResult.getGoogle()==1) {
                    showGoogle = 1;
                }
            }
            // Traced cases: Facebook 1 with Google 0 hides the Google row, and Facebook 0 with
            // Google 1 hides the Facebook row. Both at 1 leaves both rows visible. Neither at 1,
            // or the meta flag set, hides the whole block.
            if (!hideThirdParty && (showFacebook==1 || showGoogle==1)) {
                if (showFacebook==1) {
                    if (showGoogle==0) {
                        googleLayout.setVisibility(View.GONE);
                    }
                } else {
                    facebookLayout.setVisibility(View.GONE);
                }
            } else {
                thirdPartyLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any exception is printed, and the layout keeps the visibility it was inflated with.
            e.printStackTrace();
        }
    }

    @Override
    protected void initData()
    {
        // Selects the layout resource by name; initViews then looks up its views inside this
        // layout.
        setLayoutByName("awaken_third_account");
    }

    @Override
    protected void initListeners() {
        // Both providers are initialized, whichever buttons end up visible.
        FacebookLogin.getInstance().init();
        GoogleLogin.getInstance().init();

    }

    @Override
    public void onLoginSuccess(String platform, Map<String, Object> data) {
        // presenter is null after the task's stop(), so a late provider result is dropped.
        if (presenter != null) {
            // The platform string becomes the type of the server request, where "google" is
            // reported as track 3 and anything else as 4.
            presenter.thirdPartyLogin(platform, data);
        }
    }

    @Override
    public void onFailure(String reason) {
        // Clears the Facebook provider's callback, then shows the reason in an alert whose single
        // OK button just dismisses it.
        FacebookLogin.getInstance().setCallback(null);
        new AlertDialog.Builder(getActivity())
                .setMessage(reason)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    @Override
    protected void initOthers() {
        googleLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
    }

    @Override
    public void onResult(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {
        // Hides any loading indicator before showing the error as a toast.
        dismissLoading();
        showToastOnUi(error);
    }

    @Override
    public void showTips() {
        // Does nothing unless the init result carries a login notice. The notice content becomes
        // the dialog title and its URL the body.
        if(CbawakenService.initResult != null && CbawakenService.initResult.getLoginNotice() != null){
            String ok = ResourceHelper.getInstance().getStringByName("awaken_string_ok_iknow");
            LoginNotice tips = CbawakenService.initResult.getLoginNotice();
            new TipsWithThreeActionsDialog.Builder(activity)
                    .setTitle(tips.getContent())
                    .setContent(tips.getUrl())
                    .setAction(ok, new TipsWithThreeActionsDialog.ActionListener() {
                        @Override
                        public void onAction() {
                            // Both the action button and closing the dialog finish the host
                            // Activity.
                            activity.finish();
                        }
                    })
                    .setOnClose(new TipsWithThreeActionsDialog.CloseListener() {
                        @Override
                        public void onClose() {
                            activity.finish();
                        }
                    }).build();
        }
    }


    /**
     * 关闭窗口（FragmentLoginDialog）
     */
    @Override
    public void close() {
        // getActivity is null once the fragment is detached, and then the finish is skipped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back routes the same container to the fragment registered as "first" and returns true.
        FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "first", null);
        return true;
    }
}
