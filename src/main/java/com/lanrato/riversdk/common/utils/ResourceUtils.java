/*
 * Finds a string resource id by name in the app's package; 0 means none.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
