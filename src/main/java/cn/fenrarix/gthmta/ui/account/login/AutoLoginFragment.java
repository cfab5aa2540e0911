/*
 * Automatic login screen: it takes the first saved account of any type, shows a label for it with
 * a loading animation, and after a three-second countdown logs in through the presenter delivered
 * by onResult. Signing out during the countdown, or a login error, clears the SDK's static user
 * state and routes to the account login fragment. With no saved account it routes straight to
 * "first".
 */
package cn.fenrarix.gthmta.ui.account.login;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.app.entities.UserInfo;
import cn.fenrarix.gthmta.data.db.DbException;
import cn.fenrarix.gthmta.data.db.DbManager;
import cn.fenrarix.gthmta.ui.BaseFragment;

import com.fenrarix.wfatke.core.FragmentRouter;
import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.List;

public class AutoLoginFragment extends BaseFragment<LoginContract.LoginPresenter> implements LoginContract.LoginView {
    private TextView loadingIdText;
    private Button signOutButton;
    AnimationDrawable loadingAnimation;
    private CountDownTimer countDownTimer;
    private UserInfo savedAccount;
    private LoginContract.LoginPresenter presenter;

    public void finishActivity2() {

    }

    /**
     * Besides the toast, clears initialized and userInfo so the SDK treats the user as logged out
     * before routing to the login page.
     */
    @Override
    public void showError(String errorMessage) {
        showToastOnUi(errorMessage);
        CbawakenService.initialized = false;
        CbawakenService.userInfo = null;
        // redirect to login page
        FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "account/login", null);
    }

    @Override
    public void showTips() {

    }


    @Override
    public void onResult(LoginContract.LoginPresenter aPresenter) {
        presenter = aPresenter;
    }

    @Override
    protected  void initViews() {
        loadingIdText = findChildView(ResourceHelper.getInstance().getViewId("tv_loading_id"));
        signOutButton = findChildView(ResourceHelper.getInstance().getViewId("btn_signout"));
        ImageView imageView = findChildView(ResourceHelper.getInstance().getViewId("img_load"));
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    protected void preInit() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new AccountLoginTask(this).start();
    }

    @Override
    public void onClick(View view) {
        if (signOutButton == view) {

            // Cancelling first keeps onFinish from starting a login after the user has chosen to
            // sign out.
            countDownTimer.cancel();

            CbawakenService.initialized = false;
            CbawakenService.userInfo = null;
            // redirect to login page
            FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "account/login", null);

        }
    }

    @Override
    protected  void initData() {
        setLayoutByName("awaken_login_auto");
    }

    @Override
    protected  void initListeners() {
        try {
            DbManager manager = DbManager.getInstance(getActivity(), null);
            // Unlike the account login screen, no login-type filter is applied; the first row of
            // any type is used.
            final List<UserInfo> list = manager.findAll(UserInfo.class);
            if (null != list && list.size() > 0) {
                savedAccount = list.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (savedAccount == null) {
            FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "first", null);
            return;
        }

        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

        // The account name stays as the label for login types outside 1 to 4.
        String loadingTxt = savedAccount.getName();
        switch (savedAccount.getLoginType()) {
            case 1: // Guest
                loadingTxt = ResourceHelper.getInstance().getStringByName("awaken_string_guest");
                break;
            case 2: // Members
                loadingTxt = ResourceHelper.getInstance().getStringByName("awaken_string_members");
                break;
            case 3: // Google
                loadingTxt = "Google";
                break;
            case 4: // Facebook
                loadingTxt = "Facebook";
                break;
        }
        loadingIdText.setText(loadingTxt);

        // onFinish fires once after 3000 ms; the 1000 ms ticks do nothing.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Logs in with the account read above, using its stored type, name and password.
                presenter.login(savedAccount.getLoginType(), savedAccount.getName(), savedAccount.getPassword());
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen stops the countdown, so no login starts on a detached fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void initOthers() {
        signOutButton.setOnClickListener(this);
    }
}
