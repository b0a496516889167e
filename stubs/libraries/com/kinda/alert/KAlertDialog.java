/*
 * Stand-in for the KAlertDialog library (not served by a registry here): an AlertDialog with a
 * title, a text and an OK button that calls the confirm listener.
 */
package com.kinda.alert;

import android.app.AlertDialog;
import android.content.Context;

public class KAlertDialog extends AlertDialog {

    public interface OnSweetClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    public KAlertDialog(Context context) {
        super(context);
    }

    public KAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public KAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        setButton(BUTTON_POSITIVE, "OK", (d, w) -> listener.onClick(this));
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }
}
