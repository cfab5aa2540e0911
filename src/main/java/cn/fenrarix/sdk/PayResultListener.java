/*
 * Finishes a payment once the server order check answers, using the state kept by the PayCallback
 * that created it.
 */
package cn.fenrarix.sdk;

import com.fenrarix.wfatke.primary.listenercallbacks.BaseListener;
import com.fenrarix.wfatke.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultListener implements BaseListener {

    final PayCallback payCallback;

    PayResultListener(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void onResult(String status) {
        try {
            payCallback.channel.handlePayLoading(false);
            JSONObject response = new JSONObject(status);
            if (response.optBoolean("status", false)) {

                payCallback.listener.onPaySuc(ResourceHelper.getInstance().getStringByName("awaken_string_pay_success"));

                payCallback.channel.reportPay(payCallback.activity, payCallback.bean, status);
                payCallback.channel.reportPayPlatform(payCallback.bean, status);

                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        payCallback.listener.onPayFail(ResourceHelper.getInstance().getStringByName("awaken_string_pay_fail"));

    }

}
