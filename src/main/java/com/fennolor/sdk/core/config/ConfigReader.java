/*
 * readInitConfig is the one public step. readAsset loads the whole file as UTF-8 text, the parsed
 * JSON's channel object goes to the subclass hook, and then the two tracker keys are put, so they
 * replace any channel param of the same name.
 */
package com.fennolor.sdk.core.config;

import android.content.Context;
import android.util.Log;

import com.fennolor.sdk.core.param.Param;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads assets/fennolor_config.json: its "channel" object goes to readChannelInitParams, and the
 * top-level "appsflyerDevKey" and "buglyAppId" are added under those names.
 */
public abstract class ConfigReader {
    private static final String TAG = "ConfigReader";
    private static final String CONFIG_FILE = "fennolor_config.json";
    private final Context context;

    public ConfigReader(Context context) {
        this.context = context;
    }

    /**
     * A JSONException thrown here makes readInitConfig return an empty map.
     */
    protected abstract Map<String, Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException;

    /**
     * Any error aborts the read and gives an empty map.
     */
    public Map<String, Param> readInitConfig() {
        Map<String, Param> params = new HashMap<String, Param>();
        try {
            JSONObject config = new JSONObject(readAsset(CONFIG_FILE));
            params.putAll(readChannelInitParams(config.getJSONObject("channel")));
            params.put("appsflyerDevKey", new Param("appsflyerDevKey", config.getString("appsflyerDevKey"), false));
            params.put("buglyAppId", new Param("buglyAppId", config.getString("buglyAppId"), false));
        } catch (JSONException | IOException e) {
            Log.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
            // Cleared so that a failure after putAll, such as a missing buglyAppId, gives an empty
            // map and not just the channel params.
            params.clear();
        }
        return params;
    }

    /**
     * Collects all bytes before decoding once, so a multibyte UTF-8 character split across two
     * 4096-byte reads is still decoded whole.
     */
    private String readAsset(String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
