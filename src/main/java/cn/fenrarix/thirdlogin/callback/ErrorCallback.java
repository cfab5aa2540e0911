/*
 * Serializable callback receiving an integer error code and message text.
 */
package cn.fenrarix.thirdlogin.callback;

import java.io.Serializable;

public interface ErrorCallback extends Serializable {
    void onError(int code, String msg);
}
