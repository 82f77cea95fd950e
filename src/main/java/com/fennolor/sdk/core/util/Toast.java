/*
 * Shows a short toast from any thread by posting it to the activity's UI thread, where toasts must
 * be made.
 */
package com.fennolor.sdk.core.util;

import android.app.Activity;

public class Toast {
    public static void makeToast(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
