/*
 * Initialization callback: success delivers a string map, failure a message.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

import java.util.Map;

public interface initListener {
    void initSuc(Map<String, String> data);

    void initFailed(String msg);
}
