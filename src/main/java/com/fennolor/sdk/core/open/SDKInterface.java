package com.fennolor.sdk.core.open;

public interface SDKInterface {
    /** Result codes handed to the listener and callbacks. */
    int CODE_SUCCESS = 0;
    int CODE_FAILED = 1;
    int CODE_CANCELLED = 2;

    enum UserInfoType {
        LOGIN,
        CREATE_ROLE,
        ROLE_LEVEL_CHANGE
    }

    interface CompleteCallBack {
        void onComplete(int code, String msg);
    }

    interface CustomActionCallBack {
        void onActionResult(String action, int code, String msg);
    }

    /** Receives every init, login, logout and pay result; action is "init", "login", "logout" or "pay". */
    interface ResultListener {
        void onResult(String action, int code, String msg);
    }
}
