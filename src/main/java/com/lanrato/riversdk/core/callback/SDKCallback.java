/*
 * Delivers one SDK result as a status code plus string parameters.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

public interface SDKCallback {
    void onResult(int statusCode, Map<String, String> params);
}
