/*
 * Shared base for account presenters: it checks form input, unwraps server responses, and reports
 * login outcomes to the SDK's static login listener. Each validator returns a Pair whose first
 * value says whether the input passed and whose second holds a localized message that callers can
 * show as-is. parseResponse checks the response code before calling decryptData, which needs the
 * data.d and data.ts fields. completeLogin reads the static CbawakenService.userInfo, so that must
 * be set before it is called.
 */
package cn.fenrarix.gthmta.ui.account;

import android.text.TextUtils;
import android.util.Pair;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.CipherUtil;
import cn.fenrarix.gthmta.util.CommonUtils;
import cn.fenrarix.gthmta.util.ValidateUtil;
import cn.fenrarix.gthmta.util.Logger;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;

import com.fenrarix.wfatke.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AccountPresenter {

    /**
     * Raw ResultCallback; completeLogin only calls close on it, and a null view is skipped.
     */
    ResultCallback view;

    public AccountPresenter(ResultCallback view) {
        this.view = view;
    }

    /**
     * Closes the view first, then reports success with code 0 only when both the user info and the
     * listener are present; initialized becomes true only on that path, so a missing listener
     * leaves it false.
     */
    public void completeLogin() {
        if (view != null) {
            view.close();
        }
        if (CbawakenService.userInfo != null) {
            if (CbawakenService.loginListener != null) {
                String uid = "" + CbawakenService.userInfo.uid;
                String time = CbawakenService.userInfo.timestamp;
                String sign = CbawakenService.userInfo.sign;
                String msg = ResourceHelper.getInstance().getStringByName("awaken_string_login_success");
                int age = CbawakenService.userInfo.age;
                int realNameStatus = CbawakenService.userInfo.realNameStatus;
                int isVisiter = CbawakenService.userInfo.isVisiter;
                CbawakenService.loginListener.onUserInfo(0, uid, time, sign, msg, age, realNameStatus, isVisiter);
                CbawakenService.initialized = true;
            }
        }
    }

    /**
     * Failure report: the identity fields are null, age and real-name status are 0, and the last
     * flag is 1.
     */
    public void reportLoginError(int code, String error) {

        if (CbawakenService.loginListener != null) {
            CbawakenService.loginListener.onUserInfo(code, null, null, null, error,
                    0, 0, 1);
        }
    }


    /**
     * Returns the index of the first null or empty value, or -1 when none is empty or the array
     * itself is null; for ("a", "", "") the result is 1 because the loop stops at the first hit.
     */
    protected int indexOfEmpty(String... values) {
        if (values == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Throws JSONException when data, d or ts is missing.
     */
    public String decryptData(String response) throws JSONException {
        JSONObject j = new JSONObject(response);
        JSONObject data = j.getJSONObject("data");
        String d = data.getString("d");
        String timestamp = data.getString("ts");
        // The ts field arrives Base64-encoded, and the decoded text is doubled before key
        // building, so a decoded "123" gives "123123" as the buildKey input.
        timestamp = Base64Util.decode(timestamp);
        String key = CommonUtils.buildKey(timestamp + timestamp);

        String json = CipherUtil.decrypt(d, key);

        Logger.d("decrypt result received");
        return json;
    }

    /**
     * Maps a raw response to (success, payload): empty input gives (false, "result empty"), a
     * nonzero code gives (false, msg), and code 0 gives (true, decrypted JSON); any JSON error,
     * including a missing code or a failed parse inside decryptData, gives (false, exception
     * message).
     */
    protected Pair<Boolean, String> parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return new Pair<>(false, "result empty");
        }

        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("code");
            if (code != 0) {
                String msg = obj.getString("msg");
                return new Pair<>(false, msg);
            }

            // The whole response text is passed on and parsed again inside decryptData.
            String json = decryptData(response);
            return new Pair<>(true, json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Pair<>(false, e.getMessage());
        }
    }

    /**
     * The phone check runs first, so a bad phone number is reported even when the code is also
     * empty.
     */
    protected Pair<Boolean, String> validateVerifyCode(String phone, String verifyCode) {
        Pair<Boolean, String> phoneResult = validatePhone(phone);
        if (!phoneResult.first) {
            return phoneResult;
        }

        if (phoneResult.first
                && TextUtils.isEmpty(verifyCode)) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_code_cant_be_empty");
            return new Pair<>(false, msg);
        }

        String msg = ResourceHelper.getInstance().getStringByName("awaken_string_success");
        return new Pair<>(true, msg);
    }

    /**
     * Emptiness is checked before format, so an empty number gets the "can't be empty" message
     * rather than the format one.
     */
    protected Pair<Boolean, String> validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {

            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_phone_num_cant_be_empty");
            return new Pair<>(false, msg);
        } else if (!ValidateUtil.isPhoneNumber(phone)) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_wrong_format_of_phone_number");
            return new Pair<>(false, msg);
        }

        String msg = ResourceHelper.getInstance().getStringByName("awaken_string_success");
        return new Pair<>(true, msg);
    }

    /**
     * The name is checked before the ID number, and only the first failing field's message is
     * returned.
     */
    protected Pair<Boolean, String> validateIdentity(String name, String identity) {
        if (TextUtils.isEmpty(name)) {

            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_name_cant_be_empty");
            return new Pair<>(false, msg);
        }

        if (TextUtils.isEmpty(identity)) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_idnum_cant_be_empty");
            return new Pair<>(false, msg);
        } else if (!ValidateUtil.isIdCardNumber(identity)) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_wrong_idcard_format");
            return new Pair<>(false, msg);
        }

        String msg = ResourceHelper.getInstance().getStringByName("awaken_string_success");
        return new Pair<>(true, msg);
    }

    protected Pair<Boolean, String> validateCredentials(String username, String password) {
        // Either field being empty yields the same password message, even when only the username
        // is missing.
        if (TextUtils.isEmpty(username)
                || TextUtils.isEmpty(password)) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_pwd_cant_be_empty");
            return new Pair<>(false, msg);
        } else if ("_".equals(String.valueOf(username.charAt(0)))) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_name_cant_start_with_");
            return new Pair<>(false, msg);
        } else if (!ValidateUtil.isValidUsername(username)) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_username_limit");
            return new Pair<>(false, msg);
        } else if (!ValidateUtil.isValidPassword(password)) {
            String msg = ResourceHelper.getInstance().getStringByName("awaken_string_pwd_limit");
            return new Pair<>(false, msg);
        }

        String msg = ResourceHelper.getInstance().getStringByName("awaken_string_success");
        return new Pair<>(true, msg);
    }
}
