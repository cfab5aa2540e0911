/*
 * Collects the signing certificate digests and the activity, service, provider and receiver class
 * names of the running app, sends them from a background task to the init/restrict_package
 * endpoint, and hands the server's verdict to a listener. buildPackageJson turns PackageManager
 * data into one JSON object of five sorted string arrays. checkRestrictedPackage sends that JSON
 * whole as "data", and as "md" an MD5 of the same JSON with the signature array removed. The
 * listener is fixed at construction and is called only when the response carries a non-empty
 * restrict_package value.
 */
package com.fenrarix.wfatke.primary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;
import cn.fenrarix.sdk.TaskExecutor;
import com.fenrarix.wfatke.bean.BaseResultInfo;
import com.fenrarix.wfatke.utils.HashUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageRestrictChecker {
    /**
     * restrict is the server's res_status and defaults to 0 when absent; msg is its message and
     * defaults to an empty string.
     */
    public interface RestrictListener{
        void onRestrictResult(int restrict, String msg);
    }
    /**
     * May be null, in which case the server verdict is parsed and then dropped.
     */
    RestrictListener listener;

    public PackageRestrictChecker(RestrictListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null only when the app's own PackageInfo cannot be read. Otherwise it returns an
     * object with the keys activities, providers, receivers, services and signature, any of which
     * may hold an empty array. Meta-data and configurations are requested in the flags but are not
     * read here.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private JSONObject buildPackageJson(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES |
                        PackageManager.GET_META_DATA |
                        PackageManager.GET_CONFIGURATIONS |
                        PackageManager.GET_ACTIVITIES |
                        PackageManager.GET_PROVIDERS |
                        PackageManager.GET_RECEIVERS |
                        PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A NameNotFoundException is only printed, so it reaches this null check.
        if(pi==null){
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray signature = new JSONArray();
        if(pi.signatures!=null){
            String[] strings = new String[pi.signatures.length];
            // Filling from the end is harmless because the array is sorted next. Sorting makes the
            // output independent of PackageManager order, so the same app always yields the same
            // JSON text and the same "md" hash.
            for (int j = pi.signatures.length-1; j >= 0;j--){
                strings[j] = signatureDigest(pi.signatures[j],"MD5");
            }
            // Plain string order, for example "b.Main" and "a.Splash" come out as "a.Splash" and
            // "b.Main".
            Arrays.sort(strings);
            for (int j = 0; j < strings.length;j++){
                signature.put(strings[j]);
            }
        }

        // The same collect, sort and append pattern is repeated below for services, providers and
        // receivers, using each component's class name.
        JSONArray activities = new JSONArray();
        if(pi.activities!=null){
            String[] strings = new String[pi.activities.length];
            for (int j = pi.activities.length-1; j >= 0;j--){
                strings[j] = pi.activities[j].name;
            }
            Arrays.sort(strings);
            for (int j = 0; j < strings.length;j++){
                activities.put(strings[j]);
            }
        }

        JSONArray services = new JSONArray();
        if(pi.services!=null){
            String[] strings = new String[pi.services.length];
            for (int j = pi.services.length-1; j >= 0;j--){
                strings[j] = pi.services[j].name;
            }
            Arrays.sort(strings);
            for (int j = 0; j < strings.length;j++){
                services.put(strings[j]);
            }
        }

        JSONArray providers = new JSONArray();
        if(pi.providers!=null){
            String[] strings = new String[pi.providers.length];
            for (int j = pi.providers.length-1; j >= 0;j--){
                strings[j] = pi.providers[j].name;
            }
            Arrays.sort(strings);
            for (int j = 0; j < strings.length;j++){
                providers.put(strings[j]);
            }
        }

        JSONArray receivers = new JSONArray();
        if(pi.receivers!=null){
            String[] strings = new String[pi.receivers.length];
            for (int j = pi.receivers.length-1; j >= 0;j--){
                strings[j] = pi.receivers[j].name;
            }
            Arrays.sort(strings);
            for (int j = 0; j < strings.length;j++){
                receivers.put(strings[j]);
            }
        }

        // Any failure here is only printed, so the object is still returned with whatever keys
        // were added.
        try {
            jsonObject.put("activities",activities);
            jsonObject.put("providers",providers);
            jsonObject.put("receivers",receivers);
            jsonObject.put("services",services);
            jsonObject.put("signature",signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Hashes the raw certificate bytes and hex-encodes the digest in lowercase, two characters per
     * byte, so MD5 gives 32 characters.
     */
    public static String signatureDigest(Signature sig, String algorithm) {
        byte[] signature = sig.toByteArray();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(signature);
                StringBuilder hexString = new StringBuilder();
                for (byte b : digest) {
                    // Adding 0x100 forces three hex digits so a leading zero survives. Byte -1
                    // gives 0xFF + 0x100 = "1ff", which becomes "ff". Byte 5 gives "105", which
                    // becomes "05".
                    String hexStringItem = Integer.toHexString(0x0100 + (b & 0x00FF));
                    hexString.append(hexStringItem.substring(1, 3));
                }
                return hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An unknown algorithm name yields this literal text instead of an exception, and it is
        // sorted and sent like a real digest.
        return "error!";
    }


    /**
     * Returns at once, because the work runs on a TaskExecutor thread. appid, appkey and ttapp_id
     * are only passed through to requestWithChannel. A null result, data or d ends the task
     * silently without calling the listener.
     */
    public void checkRestrictedPackage(final Context context,String appid,String appkey,String ttapp_id){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = buildPackageJson(context);
                if(jsonObject==null){
                    return;
                }
                Map<String,String> data = new HashMap<>();
                // The full JSON is captured before the signature key is removed. Reordering these
                // lines would drop the signatures from "data", while "md" only ever covers the
                // four component arrays.
                data.put("data",jsonObject.toString());
                jsonObject.remove("signature");
                String md5 = HashUtils.md5(jsonObject.toString());
                // A null hash is sent as an empty string.
                data.put("md",md5==null?"":md5);
                String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "init", "restrict_package");
                BaseResultInfo resultInfo = SdkClient.requestWithChannel(appid,appkey,ttapp_id,url,data,BaseResultInfo.class);
                if(resultInfo == null){
                    return;
                }
                if (resultInfo.getData() == null) {
                    return;
                } else if (resultInfo.getData().getD() == null) {
                    return;
                } else {
                    try {
                        // d is itself JSON text, and restrict_package inside it is parsed a second
                        // time. For example, d =
                        // {"restrict_package":"{\"res_status\":1,\"message\":\"x\"}"} calls the
                        // listener with 1 and "x".
                        JSONObject object = new JSONObject(resultInfo.getData().getD());
                        String restrict_package = object.optString("restrict_package", "");
                        if (!TextUtils.isEmpty(restrict_package)) {
                            JSONObject restrictObject = new JSONObject(restrict_package);
                            int restrict = restrictObject.optInt("res_status", 0);
                            String msg = restrictObject.optString("message", "");
                            if (listener != null) {
                                // Called on the TaskExecutor worker thread, not the UI thread.
                                listener.onRestrictResult(restrict,msg);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON at either level is only printed, and the listener is not
                        // called.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
