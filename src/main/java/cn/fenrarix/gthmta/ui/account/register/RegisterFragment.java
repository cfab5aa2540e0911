/*
 * Register screen: collects a username and password and hands them to a RegisterPresenterImpl only
 * when the agreement checkbox is ticked. It also routes to the login fragment, opens the agreement
 * and privacy pages, and handles back. Attaching creates the presenter, whose constructor hands
 * itself back through onResult. initViews looks up the widgets by resource name and initOthers
 * wires them to onClick, so initViews must run first. Repeated taps on the log-config label, as
 * detected by ClickUtils, turn on logging and, once storage permission is granted, show a floating
 * log view.
 */
package cn.fenrarix.gthmta.ui.account.register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.sdk.SdkFacade;
import cn.fenrarix.sdk.WvawakenActivity;
import cn.fenrarix.gthmta.ui.BaseFragment;
import cn.fenrarix.gthmta.ui.PermissionFragment;
import cn.fenrarix.gthmta.ui.account.register.RegisterContract.RegisterView;
import cn.fenrarix.gthmta.ui.account.register.RegisterContract.RegisterPresenter;
import cn.fenrarix.gthmta.ui.floatView.FloatLogView;
import cn.fenrarix.gthmta.util.ClickUtils;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.core.FragmentRouter;
import com.fenrarix.wfatke.utils.ResourceHelper;

public class RegisterFragment extends BaseFragment<RegisterPresenter> implements RegisterView  {
    private static final String TAG = RegisterFragment.class.getName();
    private static final int REQUEST_CODE = 5001;

    private static final String PERMISSION_SCOPE_EMAIL = "email";
    private static final String PERMISSION_SCOPE_POSTS = "user_posts";
    private static final String PERMISSION_RE_REQUEST = "rerequest";

    private TextView logConfigView;
    private TextView userAgreementView;
    private TextView privacyPolicyView;
    private TextView usernameInput;
    private TextView passwordInput;
    private TextView userLoginView;

    private Button quickLoginButton;
    private Button registerButton;
    private Button submitButton;
    private Button backButton;
    private CheckBox agreeCheckBox;
    private LinearLayout tipsLayout;

    private long lastClickTime = 0;

    private ImageView passwordToggle;

    private RegisterPresenter presenter;

    @Override
    protected void preInit() {

    }

    @Override
    protected void initViews() {
        logConfigView = (TextView) findChildByName("tv_log_config_tv");
        userAgreementView = (TextView) findChildByName("tv_user_agreement");
        privacyPolicyView = (TextView) findChildByName("tv_user_policy");
        // The EditText widgets are held through TextView fields; the code uses only getText and
        // setTransformationMethod on them.
        usernameInput = (EditText) findChildByName("et_login_account_username");

        passwordInput = (EditText) findChildByName("et_login_account_password");
        passwordInput.setTypeface(Typeface.DEFAULT);

        quickLoginButton = (Button) findChildByName("btn_quick_login");

        registerButton = (Button) findChildByName("btn_user_register");

        submitButton = (Button) findChildByName("btn_register");

        // tipsLayout is found by the numeric id that ResourceHelper returns, not by name. It is
        // the view shaken when the agreement box is unticked.
        tipsLayout = findChildView(ResourceHelper.getInstance().getViewId("ll_tips"));

        agreeCheckBox = (CheckBox) findChildByName("cb_login_acceptAgreement");

        passwordToggle = (ImageView) findChildByName("img_pass_eye");

        backButton = (Button) findChildByName("btn_back");
    }

    @Override
    public void initViews2() {
    }


    /**
     * When true, the next tap on passwordToggle shows the password as plain text; when false, the
     * next tap masks it again.
     */
    private boolean passwordVisible = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not stored here: its constructor calls onResult, which sets presenter.
        new RegisterPresenterImpl(this).start();
    }

    private void shakeView(View view){
        TranslateAnimation action;
        AnticipateInterpolator interpolator =  new AnticipateInterpolator();
        // Moves the view 16 pixels right of its own position for 100 ms, and one repeat makes the
        // shake last about 200 ms. AnticipateInterpolator pulls the view back slightly before each
        // move.
        action = new TranslateAnimation(0,16,0, 0);
        action.setDuration(100);
        action.setRepeatCount(1);
        action.setRepeatMode(Animation.RESTART);
        action.setInterpolator(interpolator);
        view.startAnimation(action);
        // The listener ticks the agreement box when the shake starts and clears it when the shake
        // ends, so the box ends unticked.
        action.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                agreeCheckBox.setChecked(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                agreeCheckBox.setChecked(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == quickLoginButton){
            // Quick login and back both route to "account/login"; back also puts
            // register_back=true in the bundle.
            FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "account/login", null);
            return;
        }
        if(view == backButton){
            Bundle bundle = new Bundle();
            bundle.putBoolean("register_back", true);
            FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "account/login", bundle);
            return;
        }
        if(view == userAgreementView){
            // A missing initResult or empty URL shows a toast instead of opening the page.
            if(CbawakenService.initResult != null && !TextUtils.isEmpty(CbawakenService.initResult.getAgreementUrl())){
                Bundle bundle = new Bundle();
                // The page opens in WvawakenActivity with the URL under "webview_url" and flag 1.
                // The privacy branch below differs only in which URL it passes.
                bundle.putString("webview_url", CbawakenService.initResult.getAgreementUrl());
                bundle.putInt("flag", 1);
                startActivity(WvawakenActivity.newIntent(getActivity(),"register", WvawakenActivity.TYPE_AGREEMENT, bundle));
            }else{
                showToastOnUi(ResourceHelper.getInstance().getStringByName("awaken_string_load_privavy_policy_fail"));
            }
            return;
        }
        if(view == privacyPolicyView){
            if(CbawakenService.initResult != null && !TextUtils.isEmpty(CbawakenService.initResult.getPolicyUrl())){
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", CbawakenService.initResult.getPolicyUrl());
                bundle.putInt("flag", 1);
                startActivity(WvawakenActivity.newIntent(getActivity(), "register", WvawakenActivity.TYPE_AGREEMENT, bundle));
            }else{
                showToastOnUi(ResourceHelper.getInstance().getStringByName("awaken_string_load_privavy_policy_fail"));
            }
            return;
        }
        if(view == registerButton){
            // An unticked box stops registration with a toast and a shake of the tips row.
            if(!agreeCheckBox.isChecked()){
                showToastOnUi(ResourceHelper.getInstance().getStringByName("awaken_string_confirm_that_you_have_read_and_agreed_to_the_user_agreement_and_privacy_policy"));
                shakeView(tipsLayout);
                return;
            }else{
                // Calls registerAccount with mode 1, track 0, the trimmed input and agreed set to
                // true, since the box is checked. The presenter still validates the credentials
                // itself.
                presenter.registerAccount(1, 0, usernameInput.getText().toString().trim(),passwordInput.getText().toString().trim() ,true);
                return;
            }
        }
        if(view == passwordToggle){
            // Traced: with passwordVisible true, a tap sets it to false, shows the open-eye icon
            // and switches to plain text. The next tap sets it to true, shows the closed-eye icon
            // and masks the text.
            if(passwordVisible){
                passwordVisible = false;
                passwordToggle.setImageResource(ResourceHelper.getInstance().getDrawableId("awaken_eye_open"));
                HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                passwordInput.setTransformationMethod(method);
            }else{
                passwordVisible = true;
                passwordToggle.setImageResource(ResourceHelper.getInstance().getDrawableId("awaken_eye_close"));
                PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                passwordInput.setTransformationMethod(method);
            }
            return;
        }


    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        setLayoutByName("awaken_register_account");

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initOthers() {
        quickLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        // When ClickUtils reports the repeated-tap pattern set by these arguments, the handler
        // enables both SDK and local logging before asking for storage permission.
        ClickUtils.setMultiClickListener(logConfigView, 10, 2000, new ClickUtils.OnMultiClickListener() {
            @Override
            public void onMultiClick() {
                SdkFacade.getInstance().setLogEnabled(true);
                Logger.setEnabled(true);
                requestAll(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, new PermissionFragment.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // With permission granted, the floating log view is shown on the SDK's
                        // Activity. A denial only shows a toast, and logging stays enabled.
                        FloatLogView.getInstance(SdkFacade.getInstance().getActivity()).show();
                    }

                    @Override
                    public void onDenied() {
                        showToastOnUi(ResourceHelper.getInstance().getStringByName("awaken_string_cant_open_this"));
                    }
                });
            }
        });

        // backButton is wired only when the layout provided it.
        if(backButton != null){
            backButton.setOnClickListener(this);
        }
    }
    @Override
    public void onResult(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {
        // Hides any loading indicator, then shows the message as a toast.
        dismissLoading();
        showToastOnUi(error);
    }

    @Override
    public void close() {
        // The finish is skipped when the fragment is no longer attached to an Activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back routes the same container to the "first" fragment and returns true.
        FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "first", null);
        return true;
    }
}
