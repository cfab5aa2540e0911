/*
 * A non-cancelable dialog that shows a title and text in a PrivacyPolicyView and reports agreement
 * through ProtocolListener. onCreate builds the view and calls showProtocol. When the user agrees,
 * agreed is set and onAgree is called with this dialog; cancelling in the view does nothing.
 */
package com.fenrarix.wfatke.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public class ProtocolDialog extends AlertDialog {

    public interface ProtocolListener {
        void onRefuse(ProtocolDialog dialog);

        void onAgree(ProtocolDialog dialog);

    }

    ProtocolListener listener;
    PrivacyPolicyView protocolView;
    boolean agreed;
    String content = "", title;

    public ProtocolDialog(Context context, String title, String content, ProtocolListener listener) {
        super(context, THEME_DEVICE_DEFAULT_LIGHT);
        this.content = content;
        this.listener = listener;
        this.title = title;
    }

    void showProtocol() {
        protocolView.show(this.title, content, new PrivacyPolicyView.PrivacyListener() {
            @Override
            public void onAgree() {
                agreed = true;
                if (listener != null) {
                    listener.onAgree(ProtocolDialog.this);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        protocolView = new PrivacyPolicyView(getContext());
        setContentView(protocolView.getContainer());
        showProtocol();
        // Back presses and outside taps cannot close the dialog.
        setCancelable(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because the listener is dropped after stop, later agree events are not reported.
        listener = null;
    }
}
