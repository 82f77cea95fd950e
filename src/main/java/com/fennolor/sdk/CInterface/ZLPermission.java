/*
 * Manages one runtime permission at a time for an SDK host activity, with Japanese dialog texts
 * held in a single lookup table. A caller asks checkSelfPermission with _request true; if the
 * permission is missing, requestPermissons records it as pending and shows a notice whose button
 * calls onRequestPermissionsResult(true). That call clears the pending permission and re-checks
 * it. If the permission is still missing, it either hands the permission to the system request,
 * offers to retry, or sends the user to the app's settings screen. The shared
 * currRequestPermissionStr field carries the pending permission between these steps, and each
 * answer is handled at most once.
 */
package com.fennolor.sdk.CInterface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.fennolor.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// permission manager for application in android 6.x +
class ZLPermission {
    private static final String TAG 			= "unisdk zlpermission";
    /**
     * Request code passed to ActivityCompat.requestPermissions; the system answer arrives in the
     * activity's own callback with this code, not in this class.
     */
    private static final int MY_PERMISSIONS_REQUEST = 410;

    /**
     * Holds the most recently constructed instance, assigned as the last step of the constructor.
     */
    public static ZLPermission mInstance 		= null;

    private Activity                            activity = null;
    /**
     * One table serves two lookups: permission constant to user-facing description, and dialog
     * text keys with suffix 1 (first notice), 2 (go to settings) or 3 (retry). Each tip string has
     * one %s that is filled with a permission description.
     */
    private final LinkedHashMap<String,String> 	PERMISSION_NAME = new LinkedHashMap<String,String>();
    /**
     * Permission awaiting an answer; set by requestPermissons and realRequestPermissons and
     * cleared at the start of onRequestPermissionsResult.
     */
    private String								currRequestPermissionStr = null;

    public ZLPermission(Activity activity) {
        this.activity = activity;

        //add localize permission name

        PERMISSION_NAME.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"データ保存：セーブデータの保存に一部メモリを使用します。");
        PERMISSION_NAME.put(Manifest.permission.READ_EXTERNAL_STORAGE, "データ読取：セーブデータの読み取りを行います。");
        PERMISSION_NAME.put(Manifest.permission.RECORD_AUDIO, "マイク：ボイスチャットにデバイスのマイクを使用します。");

        //add localized dialog texts

        PERMISSION_NAME.put("permission_title2","ヒント");
        PERMISSION_NAME.put("permission_tip2","より良いゲーム体験のために、設定より下記権限の許可をお願いします:\n%s");
        PERMISSION_NAME.put("permission_ok2","設定");
        PERMISSION_NAME.put("permission_cancel2","キャンセル");

        PERMISSION_NAME.put("permission_title1","許可申請：");
        PERMISSION_NAME.put("permission_tip1","より良いゲーム体験のために、下記権限の許可をお願いします:\n%s");
        PERMISSION_NAME.put("permission_ok1","はい");
        PERMISSION_NAME.put("permission_cancel1","はい");

        PERMISSION_NAME.put("permission_title3","ヒント");
        PERMISSION_NAME.put("permission_tip3","許可がなければ、スムーズなゲームプレイができません:\n%s");
        PERMISSION_NAME.put("permission_ok3","最初から設定");
        PERMISSION_NAME.put("permission_cancel3","キャンセル");

        mInstance = this;
    }

    /**
     * The activity argument is not read; keys missing from the table give null.
     */
    public String getResString(Activity activity,String _permissionName) {
        return PERMISSION_NAME.get(_permissionName);
    }

    /**
     * when user select allow or denied from permission dialog, method would be invoked
     * saves tag from last request, if not allowed, alerts user again
     */
    public void onRequestPermissionsResult(boolean _first)
    {

        // Nothing pending means there is no answer to handle, so repeated calls do nothing.
        if ((currRequestPermissionStr == null) || (currRequestPermissionStr == ""))
            return;

        final String _permissionStr = currRequestPermissionStr;

        // Cleared before re-checking; only realRequestPermissons below sets it again, so a pending
        // state exists only while a system request is outstanding.
        currRequestPermissionStr = null;

        // Passing false re-checks without opening another notice dialog; a granted permission ends
        // the method here.
        if (!checkSelfPermission(_permissionStr,false))
        {
            //collect permissions which not allow again
            final ArrayList<String> shouldNotPermissions = new ArrayList<String>();

            // The call returns false both when the user chose "don't ask again" and before the
            // permission was ever requested, so only a system answer (_first false) is read as
            // "don't ask again" and sends the user to settings; the notice button always asks.
            if (!_first && !ActivityCompat.shouldShowRequestPermissionRationale(activity, _permissionStr))
            {
                shouldNotPermissions.add(_permissionStr);
            }

            final Activity mActivity = this.activity;

            // At most one permission is ever added, so this is true exactly when the settings
            // route was chosen.
            if (shouldNotPermissions.size() > 0)
            {
                // Dialogs must be built and shown on the UI thread, and this method may be reached
                // from other threads.
                mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                            builder.setTitle(getResString(mActivity, "permission_title2"));
                            builder.setMessage( String.format(getResString(mActivity, "permission_tip2"), getPermissionName(_permissionStr)));

                            builder.setPositiveButton(getResString(mActivity, "permission_ok2"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface v, int which) {
                                    // Uses the application context; getAppDetailSettingIntent adds
                                    // FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start
                                    // the screen.
                                    ZLPermission.getAppDetailSettingIntent(activity.getApplicationContext());
                                }
                            });

                            builder.setNegativeButton(getResString(mActivity, "permission_cancel2"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface v, int which) {
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });

            }
            else if (_first)
            {
                // Coming from the notice button, the permission goes straight to the system
                // request without a second dialog.
                ArrayList<String> _requestPermissions = new ArrayList<String>();
                _requestPermissions.add(_permissionStr);
                realRequestPermissons(_requestPermissions);
            }
            else
            {
                // An answer with the rationale flag still true means the user denied without
                // "don't ask again", so a retry is offered instead of settings.
                mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                            builder.setTitle(getResString(mActivity, "permission_title3"));
                            builder.setMessage(String.format(getResString(mActivity, "permission_tip3"), getPermissionName(_permissionStr)));

                            builder.setPositiveButton(getResString(mActivity, "permission_ok3"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface v, int which) {
                                    ArrayList<String> _requestPermissions = new ArrayList<String>();
                                    _requestPermissions.add(_permissionStr);

                                    // Retrying through realRequestPermissons marks the permission
                                    // pending again, so the next answer is handled.
                                    realRequestPermissons(_requestPermissions);
                                }
                            });

                            builder.setNegativeButton(getResString(mActivity, "permission_cancel3"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface v, int which) {
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
            }
        }
    }

    /**
     * check permission whether request or not
     * @param  _permission  permission string
     * @param  _request     whether request or not
     * @return permission granted or not
     */
    public boolean checkSelfPermission(String _permission, boolean _request)
    {
        /* check permission granted or not, check target sdk version in application too */
        Context ctx = this.activity.getApplicationContext();
        // Any exception, for example a failed package lookup, falls through to the final return
        // and reports the permission as granted.
        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // The app's target level decides which checker is used below.
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
            LogUtil.d(TAG, "check permission granted");
            // Below Android 6.0 permissions are granted at install time, so the method returns
            // true without checking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (targetSdkVersion >= Build.VERSION_CODES.M)
                {
                    // Apps targeting 6.0 or later use the standard runtime check.
                    if (ContextCompat.checkSelfPermission(ctx,_permission) != PackageManager.PERMISSION_GRANTED)
                    {
                        if (_request) {
                            // The request is asynchronous: false is returned now, and the answer
                            // comes later through the notice dialog.
                            requestPermissons(_permission);
                        }

                        return false;
                    }
                }
                else
                {
                    // For older targets PermissionChecker also considers app-ops, which a user can
                    // revoke in settings even though the install-time permission remains.
                    if (PermissionChecker.checkSelfPermission(ctx,_permission) != PackageManager.PERMISSION_GRANTED)
                    {
                        if (_request) {
                            requestPermissons(_permission);
                        }

                        return false;
                    }
                }
            }
        }
        catch  (Exception e)
        {
            e.printStackTrace();
        }

        // Example: on an API 22 device, or after an exception, any permission string yields true.
        return true;
    }

    /**
     * invoke system setting dialog in manager application state
     */
    public static void getAppDetailSettingIntent(Context context)
    {
        Intent localIntent = new Intent();

        // NEW_TASK is required when starting an activity from a non-Activity context such as the
        // application context passed in.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 on, the standard application details action with a package: URI opens this
        // app's settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
        {
            // API 8 and below fall back to the settings app's InstalledAppDetails component,
            // passing the package name as an extra.
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        context.startActivity(localIntent);
    }

    /**
     * pop up a window to notice user and deny or allow the permission
     * @param  permissionStr  permission string
     */
    private void requestPermissons(String permissionStr) {
        // Stored before the dialog appears so that the button's call to
        // onRequestPermissionsResult(true) finds a pending permission.
        this.currRequestPermissionStr = permissionStr;
        final Activity mActivity = this.activity;

        final String _permissionStr = permissionStr;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(getResString(mActivity, "permission_title1"));
                    builder.setMessage(String.format(getResString(mActivity, "permission_tip1"), getPermissionName(_permissionStr)));
                    // Only a positive button is set, so the dialog offers no decline choice.
                    builder.setPositiveButton(getResString(mActivity, "permission_ok1"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface v, int which)
                            {
                                // true marks this as the notice button rather than a system
                                // answer, which sends the flow straight to the system request.
                                onRequestPermissionsResult(true);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
            });
    }

    private void realRequestPermissons(final ArrayList<String> needPermissions)
    {
        // Only the first entry is requested; every caller in this class passes a one-element list.
        String[] names = {needPermissions.get(0)};
        currRequestPermissionStr = names[0];
        // The system dialog result is delivered to the activity with request code 410; it does not
        // reach this class directly.
        ActivityCompat.requestPermissions(activity, names, MY_PERMISSIONS_REQUEST);
    }

    public String getPermissionName(String permission)
    {
        String nameString = PERMISSION_NAME.get(permission);

        // Falls back to the same table through getResString, so an unknown permission still yields
        // null.
        if (nameString == null)
            nameString = getResString(this.activity,permission);

        return nameString;
    }

}
