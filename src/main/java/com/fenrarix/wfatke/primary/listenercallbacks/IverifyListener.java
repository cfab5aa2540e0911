/*
 * Callback for successful server login verification, mapping the ServerLoginResult into a returned
 * string map.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

import com.fenrarix.wfatke.bean.ServerLoginResult;

import java.util.Map;

public interface IverifyListener {
    /**
     * 服务器登录验证成功后的回调
     * @param result 服务器返回的登录结果
     */
    Map<String, String> onVerifySuccess(ServerLoginResult result);


}
