/*
 * Login callbacks: success passes data with an IverifyListener, failure passes a message, and
 * logout flags guests.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

import java.util.Map;

public interface loginStateListener {
    void onLoginSuc(Map<String, String> data, IverifyListener listener);

    void onLoginFailed(String msg);

    void onLogout(boolean isGuest);
}
