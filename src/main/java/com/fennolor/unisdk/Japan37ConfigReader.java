/*
 * Reads the channel's init parameters from a JSON object into Param entries under the map keys
 * "appId" and "appKey", the keys Janpan37SDK.getChannelAppid looks up. It also copies both strings
 * into public static fields, so other code can read them without the config map.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Japan37ConfigReader extends ConfigReader {
    public static boolean showPayHistory=true;
    public static boolean showChangeAccoutBt=false;
    public static boolean DEBUG_MODEL;
    public static String CHANNEL_APPID;
    public static String CHANNEL_APPKEY;

    public Japan37ConfigReader(Context paramContext) {
        super(paramContext);
    }

    @Override
    protected Map<String, Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException {
        Param param;
        HashMap<String, Param> params = new HashMap<String, Param>();

        String strAppid = _paramInfo.getString("appId");
        LogUtil.d("ConfigReader", "--------------readChannelAppId:"+strAppid);
        param = new Param("channel_appId", strAppid, true);
        // The map key "appId" is what callers look up, while "channel_appId" is only the Param's
        // own name.
        params.put("appId", param);
        // These statics are overwritten on every read, so the latest config read wins.
        CHANNEL_APPID = strAppid;

        CHANNEL_APPKEY = _paramInfo.getString("appKey");
        param = new Param("channel_appKey", CHANNEL_APPKEY, true);
        params.put("appKey", param);

        return params;
    }
}
