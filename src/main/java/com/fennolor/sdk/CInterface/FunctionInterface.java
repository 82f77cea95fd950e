/*
 * Answers string-named requests. hasHandler reports whether an action name is known, and action
 * routes it. A "bugly" request can store a key/value pair as crash-report user data, and
 * "getPackageName" returns the package name, both through the activity held in
 * CInterface.mActivity. Unknown actions return an empty string.
 */
package com.fennolor.sdk.CInterface;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

public class FunctionInterface {
	public static boolean hasHandler(String action, HashMap<String, String> parmap) {
		if(action.equals("bugly")) {
			return true;
		}
		else if(action.equals("getPackageName")) {
			return true;
		}
		return false;
	}
	public static String action(String action, HashMap<String, String> parmap) {
		if(action.equals("bugly")) {
			return buglyAction(action, parmap);
		} 
		else if(action.equals("getPackageName")) {
			return getPackageNameAction();
		} 
		else {
			return "";
		} 
	}
	
	public static String buglyAction(String action, HashMap<String, String> parmap) {

		
		if(action.equals("bugly")) {
			String act = parmap.get("action");
			// Only the setUserData sub-action has an effect; any other sub-action returns an empty
			// string with nothing stored.
			if(act.equals("setUserData")){
				String userkey = parmap.get("userkey");
                String uservalue = parmap.get("uservalue");
                // With no activity registered, the user data is dropped without notice.
                if (null != CInterface.mActivity) {
					CrashReport.putUserData(CInterface.mActivity,userkey,uservalue);
				}				
			}
			return "";
		}
		return "";
	}
	
	public static String getPackageNameAction() {
		return CInterface.mActivity==null?"":CInterface.mActivity.getPackageName();
	}
	
}
