package com.fennolor.unisdk;

import com.fennolor.sdk.CInterface.FunctionInterface;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class UnisdkInterfacePlugin {
    /**
     * Hands the action to FunctionInterface when it has a handler for it. null means not handled.
     */
    public static String onCustomAction(SDKBase sdk, Map<String, Param> initConfig, Map<String, Param> loginConfig,
            Map<String, Param> payConfig, String functionName, HashMap<String, String> params,
            SDKInterface.CustomActionCallBack customActionCallBack) {
        if (FunctionInterface.hasHandler(functionName, params)) {
            return FunctionInterface.action(functionName, params);
        }
        return null;
    }
}
