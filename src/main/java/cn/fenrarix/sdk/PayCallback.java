/*
 * Receives the facade's payment outcome for one order and hands it back to the framework. The
 * channel, listener, bean and activity captured in payChannel are kept as fields so
 * PayResultListener can reach them later. Success starts a server-side order check, and failure
 * ends the loading state and reports a failed payment.
 */
package cn.fenrarix.sdk;

import android.app.Activity;
import android.util.Log;

import cn.fenrarix.thirdlogin.callback.ErrorCallback;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.primary.listenercallbacks.payListener;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.yrfoly.yplcnq.SdkawakenPayBean;

class PayCallback implements ErrorCallback {

    final Activity activity;
    final payListener listener;
    final SdkawakenPayBean bean;
    final OverseasChannelSdk channel;

    PayCallback(OverseasChannelSdk channel, payListener payListener, SdkawakenPayBean paybean, Activity mactivity) {
        this.channel = channel;
        this.listener = payListener;
        this.bean = paybean;
        this.activity = mactivity;
    }

    @Override
    public void onError(int code, String msg) {
        Log.e("naf_sdk", msg);
        Logger.e(OverseasChannelSdk.channelTag(), "code:" + code + " msg:" + msg);
        if (listener == null) {
            Logger.e(OverseasChannelSdk.channelTag(), "listener is null");
            channel.handlePayLoading(false);
            return;
        }
        if (code == 0) {
            channel.checkAndCollectPay(bean.getFusionOrder().getOrder_id(), bean.getOrderId(), new PayResultListener(this));
        } else {
            channel.handlePayLoading(false);
            listener.onPayFail(ResourceHelper.getInstance().getStringByName("awaken_string_pay_fail"));
        }
    }

}
