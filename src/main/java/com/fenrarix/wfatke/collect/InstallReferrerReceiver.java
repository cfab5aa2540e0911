/*
 * Saves the Google Play install referrer from its broadcast into AccountStore under
 * google_referrer; broadcasts with any other action are ignored.
 */
package com.fenrarix.wfatke.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.fenrarix.gthmta.util.AccountStore;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
                String referrerUrl = intent.getStringExtra("referrer");
                Log.d("InstallReferrer", "Referrer: " + referrerUrl);
                AccountStore.putString(context, "google_referrer", referrerUrl);
            }
        }catch (Exception e){
            // Any failure, including a null intent, is only logged and nothing is stored.
            Log.e("f_sdk", "onReceive: 无法正常获取来源");
        }

    }
}
