/*
 * init receives the context before collect adds entries and reports success.
 */
package com.fenrarix.fusion.params;

import android.content.Context;

import java.util.Map;

public interface InfoProvider {

    boolean collect(Map<String, String> params);

    void init(Context context);
}
