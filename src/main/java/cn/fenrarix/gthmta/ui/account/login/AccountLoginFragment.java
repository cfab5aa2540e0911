/*
 * Login screen with two panels: a first panel for choosing guest or member login, and an account
 * panel with username and password fields. On attach it starts an AccountLoginTask and keeps the
 * presenter passed back through onResult; every login and register action goes through that
 * presenter. Saved accounts of login types 1 and 2 are read from the database; the first one
 * prefills the fields, and all of them fill a dropdown popup whose selection decides the login
 * type of the next member login. Guest login either reuses a stored type 1 account or, on a
 * background thread, derives a device-based account name and password and registers them.
 */
package cn.fenrarix.gthmta.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.sdk.ServerConfig;
import cn.fenrarix.sdk.TaskExecutor;
import cn.fenrarix.sdk.WvawakenActivity;
import cn.fenrarix.app.entities.LoginNotice;
import cn.fenrarix.app.entities.UserInfo;
import cn.fenrarix.gthmta.data.db.DbException;
import cn.fenrarix.gthmta.data.db.DbManager;
import cn.fenrarix.gthmta.ui.BaseFragment;
import cn.fenrarix.gthmta.ui.dialog.TipsWithThreeActionsDialog;
import cn.fenrarix.gthmta.util.AccountStore;

import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.wfatke.core.FragmentRouter;
import com.fenrarix.wfatke.utils.HashUtils;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AccountLoginFragment extends BaseFragment<LoginContract.LoginPresenter> implements LoginContract.LoginView {

    private static final String TAG = AccountLoginFragment.class.getName();

    private Button quickLoginButton;
    /**
     * Drawable ids for the dropdown arrow, looked up in onAttach and swapped by toggleDropdown.
     */
    int arrowDownRes;
    int arrowUpRes;
    private RelativeLayout guestLoginLayout;
    private Button registerButton;
    private Button vipLoginButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private RelativeLayout memberLayout;
    private LinearLayout accountPanel;
    private LinearLayout firstPanel;
    private Button backButton;
    private ImageView selectArrow;
    private ImageView eyeIcon;
    private RelativeLayout usernameLayout;
    /**
     * Time of the last member login click, used to ignore clicks that come less than a second
     * apart.
     */
    private long lastClickTime = 0L;
    private LoginContract.LoginPresenter presenter;
    /**
     * Stays null when the database returns null or throws; the adapter and the first-entry prefill
     * both allow for that.
     */
    private List<UserInfo> savedAccounts;
    private View dropdownView;
    private PopupWindow dropdownPopup;
    /**
     * Account picked from the dropdown; while it is null, member login uses login type 1.
     */
    private UserInfo selectedAccount;
    private static final String KEY_EMAIL = "email";
    private static final String KEY_USER_POSTS = "user_posts";
    private static final String KEY_REREQUEST = "rerequest";
    private static final int REQUEST_CODE = 5001;
    private TextView findPwdButton;

    /**
     * Writes to usernameEdit and passwordEdit, so it must run after initViews has set them.
     */
    private void loadSavedAccounts(Activity context) {
        try {

            List<UserInfo> list = DbManager.getInstance(context, null).findAll(UserInfo.class);


            if (null != list) {
                savedAccounts = new ArrayList<>();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    UserInfo userInfo = list.get(i);
                    // Only login types 1 and 2 are offered here; saved accounts of other types are
                    // left out of both the prefill and the dropdown.
                    if (userInfo.getLoginType() == 2 || userInfo.getLoginType() == 1) {
                        savedAccounts.add(userInfo);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The first kept entry fills both fields, matching the adapter row that is labelled as the
        // last login.
        if (null != savedAccounts && savedAccounts.size() > 0) {
            UserInfo last = savedAccounts.get(0);
            String username = last.getName();
            String pass = last.getPassword();
            usernameEdit.setText(username);
            passwordEdit.setText(pass);
        }

        dropdownView = LayoutInflater.from(context).inflate(ResourceHelper.getInstance().getLayoutId("awaken_dropdown"), null);
        ListView listView = dropdownView.findViewById(ResourceHelper.getInstance().getViewId("lv_dropdown_listView"));

        // The adapter copies the list in the same order, so a row position also indexes
        // savedAccounts in the click handler below.
        listView.setAdapter(new SelectItemAdapter(context, savedAccounts));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Item clicks only come from rows the adapter built from this list, so the
                // position is in range whenever a row exists.
                selectedAccount = savedAccounts.get(position);

                String username = selectedAccount.getName();
                String password = selectedAccount.getPassword();
                usernameEdit.setText(username);
                passwordEdit.setText(password);
                if (dropdownPopup != null && dropdownPopup.isShowing()) {
                    dropdownPopup.dismiss();
                }

            }
        });
    }


    public void finishActivity2() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    /**
     * Back always returns to the "first" fragment and reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "first", null);
        return true;
    }

    @Override
    public void showError(String errorMessage) {
        dismissLoading();
        showToastOnUi(errorMessage);

    }

    /**
     * Shows the login notice only when init returned one; both the action button and the close
     * button finish the hosting activity.
     */
    @Override
    public void showTips() {

        if (CbawakenService.initResult != null && CbawakenService.initResult.getLoginNotice() != null) {
            String defaultMsg = ResourceHelper.getInstance().getStringByName("awaken_string_ok_iknow");

            LoginNotice loginNotice = CbawakenService.initResult.getLoginNotice();
            new TipsWithThreeActionsDialog.Builder(activity)
                    .setContent(loginNotice.getContent())
                    .setContent1(loginNotice.getUrl())
                    .setAction(defaultMsg, new TipsWithThreeActionsDialog.ActionListener() {
                        @Override
                        public void onAction() {
                            activity.finish();
                        }
                    })
                    .setOnClose(new TipsWithThreeActionsDialog.CloseListener() {
                        @Override
                        public void onClose() {
                            activity.finish();
                        }
                    })
                    .build();
        }
    }


    @Override
    protected void initViews() {

        findPwdButton = (TextView) findChildByName("tv_btn_find_pwd");
        quickLoginButton = (Button) findChildByName("btn_quick_login");
        guestLoginLayout = (RelativeLayout) findChildByName("rl_guest_login");
        registerButton = (Button) findChildByName("btn_register");
        vipLoginButton = (Button) findChildByName("btn_vip_login");
        usernameEdit = (EditText) findChildByName("et_login_account_username");
        passwordEdit = (EditText) findChildByName("et_login_account_password");
        passwordEdit.setTypeface(Typeface.DEFAULT);
        selectArrow = (ImageView) findChildByName("img_login_account_select");
        eyeIcon = (ImageView) findChildByName("img_pass_eye");
        usernameLayout = (RelativeLayout) findChildByName("rl_login_account_username_layout");
        memberLayout = (RelativeLayout) findChildByName("rl_member");
        accountPanel = (LinearLayout) findChildByName("ll_account");
        firstPanel = (LinearLayout) findChildByName("ll_first");
        backButton = (Button) findChildByName("btn_back");

    }


    @Override
    protected void preInit() {

    }


    @Override
    protected  void initData() {
        setLayoutByName("awaken_login_account");
    }


    /**
     * Stores the presenter that every login and register action in onClick calls into.
     */
    @Override
    public void onResult(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Loads saved accounts and, when the arguments carry register_back as true, opens on the first
     * panel instead of the account panel; getArguments must return a bundle here.
     */
    @Override
    protected void initListeners() {


        loadSavedAccounts(getActivity());

        Bundle args = getArguments();
        boolean registerBack = args.getBoolean("register_back");
        if (registerBack) {
            accountPanel.setVisibility(View.GONE);
            firstPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initOthers() {
        quickLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        selectArrow.setOnClickListener(this);
        vipLoginButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        guestLoginLayout.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);

        // memberLayout and backButton may be absent from the layout, so their listeners are
        // attached only when both views exist.
        if (memberLayout != null && backButton != null) {
            memberLayout.setOnClickListener(this);
            backButton.setOnClickListener(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts the task bound to this view; the presenter the click handlers use arrives through
        // onResult.
        new AccountLoginTask(this).start();
        arrowDownRes = ResourceHelper.getInstance().getDrawableId("awaken_arrow_down");
        arrowUpRes = ResourceHelper.getInstance().getDrawableId("awaken_arrow_up");
    }


    @Override
    public void onClick(View v) {
        if(v == registerButton) {
            FragmentRouter.getInstance().showFragment(getActivity(), getFragmentContainerId(), "account/register", null);

        } else if(v == findPwdButton) {
            // Opens the forgot-password page in the SDK web activity, passing its URL and flag 1
            // in the extras bundle.
            String webviewUrl = ServerConfig.getInstance().getUrlBuffer(ServerConfig.INDEX_FORGET_PASSWORD).toString();
            Bundle args = new Bundle();
            args.putString("webview_url", webviewUrl);
            args.putInt("flag", 1);
            startActivity(WvawakenActivity.newIntent(getActivity(), "login", WvawakenActivity.TYPE_OTHER, args));
        } else if(v == selectArrow) {
            toggleDropdown(v.getContext());
        } else if(v == vipLoginButton) {
            // A click within one second of the previous one is dropped, and the time is still
            // updated, so a run of rapid taps keeps extending the block.
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 1000) {
                lastClickTime = now;
                return;
            }
            lastClickTime = now;
            showLoading("logging in...");
            // The login type comes from the dropdown selection if there is one, otherwise 1; the
            // field text is sent as it stands, even if the user edited it after picking an
            // account.
            presenter.login(selectedAccount != null ? selectedAccount.getLoginType() : 1,
                    usernameEdit.getText().toString(),
                    passwordEdit.getText().toString());
        } else if(v == eyeIcon) {
            // passwordVisible flips on each tap, and the eye icon and the transformation method
            // are swapped together.
            if (passwordVisible) {
                passwordVisible = false;
                eyeIcon.setImageResource(ResourceHelper.getInstance().getDrawableId("awaken_eye_open"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordVisible = true;
                eyeIcon.setImageResource(ResourceHelper.getInstance().getDrawableId("awaken_eye_close"));
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if(v == memberLayout) {
            accountPanel.setVisibility(View.VISIBLE);
            firstPanel.setVisibility(View.GONE);
        } else if(v == backButton) {
            accountPanel.setVisibility(View.GONE);
            firstPanel.setVisibility(View.VISIBLE);
        } else if(v == guestLoginLayout) {
            showLoading("loading...");

            // The database and advertising-id lookups run on the TaskExecutor rather than the UI
            // thread, and the presenter calls below are made from that thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Activity curActivity = ActivityMgr.INSTANCE.getCurrentActivity();
                    if (curActivity == null) {
                        return;
                    }

                    try {
                        DbManager manager = DbManager.getInstance(curActivity, null);
                        List<UserInfo> list = manager.findAll(UserInfo.class);
                        if (null != list) {
                            int count = list.size();
                            for (int i = 0; i < count; i++) {
                                UserInfo userInfo = list.get(i);
                                // The first stored type 1 account is reused with its saved name
                                // and password, and no new account is registered.
                                if (userInfo.getLoginType() == 1) {
                                    presenter.login(1, userInfo.getName(),
                                            userInfo.getPassword());
                                    return;
                                }
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    String uuid = "";
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(curActivity);
                        // The advertising id is used unless the user has limited ad tracking, in
                        // which case ANDROID_ID is used; any lookup exception leaves the value
                        // empty.
                        if (!adInfo.isLimitAdTrackingEnabled()) {
                            uuid = adInfo.getId();
                        } else {
                            uuid = Settings.Secure.getString(curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(uuid)) {
                        // A random UUID is the last resort, so a name always exists from here on.
                        uuid = UUID.randomUUID().toString();
                    }

                    if (!TextUtils.isEmpty(uuid)) {
                        // Dashes are removed and the result is cut to 20 characters when it is at
                        // least that long: a 36-character UUID becomes 32 hex characters, of which
                        // the first 20 are kept. A value shorter than 20 after stripping keeps its
                        // original form, dashes included.
                        String stripped = uuid.replace("-", "");
                        if (stripped.length() >= 20) {
                            uuid = stripped.substring(0, 20);
                        }

                        // The default password is characters 8 through 23 of the MD5 string, 16
                        // characters in all; a password already stored by AccountStore for this
                        // name takes precedence, so repeated guest registrations reuse it.
                        String pass = HashUtils.md5(uuid).substring(8, 24);

                        if (!TextUtils.isEmpty(AccountStore.getSavedPassword(
                                activity, uuid))) {
                            pass = AccountStore.getSavedPassword(
                                    activity, uuid);
                        }

                        // Registers with both type arguments set to 1, using the derived name and
                        // password.
                        presenter.registerAccount(1, 1,
                                uuid, pass);
                    } else {
                        dismissLoading();
                        String msg = ResourceHelper.getInstance().getStringByName("awaken_string_ask_normal_login");
                        showToastOnUi(msg);
                    }
                }
            });
        }
    }

    /**
     * Starts true; the eye tap handler reads and flips it.
     */
    boolean passwordVisible = true;

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Builds the popup lazily on first use with the username row's current width, then toggles it,
     * keeping the arrow icon in step with whether the popup is showing.
     */
    public void toggleDropdown(Context context) {
        if (dropdownPopup != null) {
            if (dropdownPopup.isShowing()) {
                selectArrow.setImageResource(arrowDownRes);
                dropdownPopup.dismiss();
            } else {
                selectArrow.setImageResource(arrowUpRes);
                // Shown 20 pixels below the username row, the same offset as on first creation.
                dropdownPopup.showAsDropDown(usernameLayout, 0, 20);
            }
        } else {
            // dropdownView is created in loadSavedAccounts; until then the tap does nothing.
            if (dropdownView == null) return;

            int width = usernameLayout.getWidth();
            dropdownPopup = new PopupWindow(dropdownView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // Resets the arrow however the popup closes, including when the item click handler
            // dismisses it.
            dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    selectArrow.setImageResource(arrowDownRes);
                }
            });
            selectArrow.setImageResource(arrowUpRes);
            dropdownPopup.showAsDropDown(usernameLayout, 0, 20);
        }

    }



}
