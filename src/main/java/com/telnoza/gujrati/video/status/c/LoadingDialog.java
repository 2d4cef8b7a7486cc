package com.telnoza.gujrati.video.status.c;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    /**
     * Only the dialog that show opened last is held; dismiss closes that one and no other.
     */
    private static ProgressDialog dialog;

    public static void show(Context context) {
        // one dialog at a time: a second list loading beside the first takes it over
        dismiss();
        dialog = ProgressDialog.show(context, null, "Loading. Please wait...");
    }

    /**
     * Does nothing when no dialog is up, so a failed or repeated load may call it again.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
