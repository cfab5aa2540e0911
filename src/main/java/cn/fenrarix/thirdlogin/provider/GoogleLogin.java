/*
 * Runs Google Sign-In through a GoogleSignInClient and reports the result to a LoginCallback as a
 * map with channel "google". init must run while an activity is current: it reads the
 * google_server_client_id meta-data and builds a client that requests an ID token and email. login
 * and loginFromFragment start the sign-in screen with REQUEST_SIGN_IN. The host forwards the
 * result to onActivityResult, which reads the account and hands it to handleAccount or, on
 * failure, to reportError. Failures reach the callback as text in the form "status:%d msg:%s". One
 * shared instance holds the client and the callback.
 */
package cn.fenrarix.thirdlogin.provider;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.wfatke.utils.MetaDataUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class GoogleLogin extends LoginProvider {
    private static final String TAG = "GoogleLogin";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    static GoogleLogin instance;
    /**
     * May be null; checked before each notification, so results without a callback are dropped.
     */
    LoginCallback callback;
    /**
     * Stays null until init finds a client id.
     */
    GoogleSignInClient client;
    /**
     * onActivityResult ignores every other request code, so the host can forward all of its
     * results here.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    private GoogleLogin() {
    }

    /**
     * The class lock around the null check ensures only one instance is built; it is returned
     * typed as LoginProvider.
     */
    public static LoginProvider getInstance() {
        synchronized (GoogleLogin.class) {
            if (instance == null) {
                synchronized (GoogleLogin.class) {
                    instance = new GoogleLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Example: an ApiException with status 7 and message "x" gives "status:7 msg:x"; a null or
     * non-API exception uses status 0. The status is worked out before the callback check, but
     * nothing is reported without a callback.
     */
    private void reportError(Exception ex, String message) {
        int status;
        if (ex instanceof ApiException) {
            status = ((ApiException) ex).getStatusCode();
        } else {
            status = 0;
        }
        if (callback == null) {
            return;
        }
        callback.onFailure(String.format(Locale.getDefault(), "status:%d msg:%s", status, message));
    }

    /**
     * Drops the account silently when there is no current activity or no callback; an account
     * without an ID token fails with the account's toString text.
     */
    private void handleAccount(GoogleSignInAccount account) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        if (ActivityMgr.INSTANCE.getCurrentActivity() == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        Account androidAccount = account.getAccount();
        String idToken = account.getIdToken();
        String displayName = account.getDisplayName();
        String email = account.getEmail();
        String familyName = account.getFamilyName();
        String givenName = account.getGivenName();
        // The return value is discarded; granted scopes are not put in the map.
        account.getGrantedScopes();
        String id = account.getId();
        Uri photoUrl = account.getPhotoUrl();
        String serverAuthCode = account.getServerAuthCode();
        if (TextUtils.isEmpty(idToken)) {
            callback.onFailure(account.toString());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("name", androidAccount.name);
        map.put("google_type", androidAccount.type);
        map.put("displayName", displayName);
        map.put("email", email);
        // A missing photo becomes "", so picture is never null, while the other values may be
        // null.
        map.put("picture", photoUrl != null ? photoUrl.toString() : "");
        map.put("familyName", familyName);
        map.put("givenName", givenName);
        map.put("id", id);
        map.put("serverAuthCode", serverAuthCode);
        map.put("id_token", idToken);
        callback.onLoginSuccess("google", map);
    }

    /**
     * Only logs; no callback is notified.
     */
    private void handleDisconnect() {
        Log.d(TAG, "onDisconnected()");
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Throws NullPointerException with the message "lastActivity is null" when no activity is
        // current, before any client is built.
        Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
        Objects.requireNonNull(activity, "lastActivity is null");
        String id = MetaDataUtils.getMetaString(activity,"google_server_client_id");
        // Without a client id, client stays null; login then reports a failure and logout does
        // nothing.
        if (!TextUtils.isEmpty(id)) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(id)
                    .requestEmail()
                    .build();
            this.client = GoogleSignIn.getClient(activity, options);
        }
    }

    /**
     * Does nothing, so the client and callback stay set after release.
     */
    @Override
    public void release() {
    }

    /**
     * 执行登入动作
     *
     * @param activity 当前activity
     */
    @Override
    public void login(Activity activity) {
        // Without a client the callback receives status 0 and this message, and no sign-in screen
        // opens.
        if (this.client == null) {
            reportError(null, "google_server_client_id missing or init not run");
            return;
        }
        Intent signInIntent = this.client.getSignInIntent();
        activity.startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }

    /**
     * 执行登入动作,通过fragment触发进入
     *
     * @param fragment 当前fragment
     */
    @Override
    public void loginFromFragment(Fragment fragment) {
        // Same missing-client check as login, but the result returns to the fragment.
        if (this.client == null) {
            reportError(null, "google_server_client_id missing or init not run");
            return;
        }
        Intent signInIntent = this.client.getSignInIntent();
        fragment.startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }

    /**
     * Does nothing; account data arrives only through onActivityResult.
     */
    @Override
    public void fetchUserInfo() {
    }

    /**
     * 执行退出动作
     */
    @Override
    public void logout() {
        // Without a client there is nothing to sign out of.
        if (this.client == null) {
            return;
        }
        // Sign-out finishes asynchronously and is only logged; the LoginCallback is not told of
        // the result.
        this.client.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                boolean success = task.isSuccessful();
                StringBuilder sb = new StringBuilder();
                sb.append("signOut(): ")
                        .append(success ? "success" : "failed");
                Log.d(TAG, sb.toString());
                handleDisconnect();
            }
        });
    }

    /**
     * Activity的结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored.
        if (requestCode == REQUEST_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; both paths
                // go to reportError.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleAccount(account);
            } catch (ApiException ex) {
                String message = ex.getMessage();
                if (message != null && message.isEmpty()) {
                }
                // A null message is formatted as "msg:null" by String.format.
                this.reportError(ex, message);
                handleDisconnect();
            }
        }
    }

    /**
     * 设置结果回调
     */
    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
