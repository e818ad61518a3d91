/*
 * Stand-in for dynamic-toasts (com.pranavpandey.android.dynamic.toasts), which no registry
 * serves: plain toasts for errors and warnings.
 */
package com.pranavpandey.android.dynamic.toasts;

import android.content.Context;
import android.widget.Toast;

public final class DynamicToast {
    private DynamicToast() {
    }

    public static Toast makeError(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeWarning(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
