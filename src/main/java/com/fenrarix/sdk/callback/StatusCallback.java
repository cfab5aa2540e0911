/*
 * Reports an operation's outcome as success or failure, each with a code and a message.
 */
package com.fenrarix.sdk.callback;

public interface StatusCallback {

    void onSuccess(int ret, String msg);

    void onFailure(int ret, String msg);
}
