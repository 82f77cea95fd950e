/*
 * Splash activity that makes sure storage read and write permissions are granted before it starts
 * the game's main activity. On Android 6.0 or later, with a target above API 22, it checks both
 * permissions. If either is missing, it shows a notice dialog that leads to the system request on
 * first run or while a rationale applies, and otherwise a dialog that sends the user to the app
 * settings. System answers, and returns from settings through onResume, meet in
 * onRequestPermissionsResult with code 102. There the game is entered when both permissions are
 * granted, and a refusal dialog is shown when they are not. Every path ends in enterGame or
 * finish.
 */
package com.fennolor.unisdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;

/*
 * 
 * Google Play 启动页面的权限提示
 * 
 *
 */
public class UniSplashActivity extends Activity{
	/**
	 * Implicit intent action that enterGame starts; an activity in the app must declare a matching
	 * intent filter.
	 */
	private final String INTENT_MAIN = "llzb.intent.action.MAIN";

	// required permissions
	// need declare in AndroidManifest before using it.
	private final String[] permissions = {	Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	// information show in permission request dialog
	private final String permissionNotice 		= "許可申請\n\nより良いゲーム体験のために、下記権限の許可をお願いします。\nデータ保存：セーブデータの保存に一部メモリを使用します。";
	private final String permissionTitle 		= "ヒント";
	private final String permissionBtnNext 		= "はい";
	private final String gotoSystemSettingBtnNext 	= "設定";
	private final String gotoSystemSettingBtnCancel = "キャンセル";
	private final String TAG 					= "google permission";

	/**
	 * Set just before opening settings so that onResume can tell a return from settings apart from
	 * other resumes.
	 */
	private boolean isEnteredSystemSetting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runtime permissions apply only when both the device and the target are above API 22;
		// otherwise the game starts at once.
		super.onCreate(savedInstanceState);
		// 6.0 以上并且targetSdkVersion >22 时才启用
		
		// 检测6.0权限版本
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
				&&  getTargetSdkVersion() > Build.VERSION_CODES.LOLLIPOP_MR1) {
			Log.d(TAG, "enter googlePlayPermissionRoutine");
			googlePlayPermissionRoutine();
		}else{
			enterGame();
		}
	}
	
	@Override
    public void onResume() 
    {
        super.onResume();
        Log.d(TAG, "onResume");
        // The flag is cleared first so that later resumes do not repeat the check.
        if (isEnteredSystemSetting)
        {
        	isEnteredSystemSetting = false;
        	// Reuses the system-answer handler with code 102; the null arrays are fine because the
        	// handler re-queries the permissions instead of reading them.
        	onRequestPermissionsResult(102, null,null);
        }
    }
	
	// 权限检测
	private void googlePlayPermissionRoutine() {
		// 判断权限是否已经全部获取
		if (!isPermissionAllGranted()) {
			Log.d(TAG, "permission check failed.");
			// 链接权限申请
			this.checkShowPermissionNotice("許可申請\n\nより良いゲーム体験のために、下記権限の許可をお願いします。\nデータ保存：セーブデータの保存に一部メモリを使用します。 ", permissionTitle,
					1000, permissionBtnNext);
		} else {
			//进入游戏
			enterGame();
		}
	}

	// 获取targetSDKVersion
	private int getTargetSdkVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.applicationInfo.targetSdkVersion;
		} catch (Exception e) {
			e.printStackTrace();
			// A value of 0 makes the target test in onCreate fail, so a lookup failure starts the
			// game directly.
			return 0;
		}
	}

	// 检查权限(是否有未允许的权限)
	private boolean isPermissionAllGranted() {
		for (int i = 0; i < permissions.length; i++) {
			// Fails as soon as any one permission is missing; both must be granted to return true.
			if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	// 查找是否需要提示打开权限页面
	private boolean shouldOnePermissionShowRational() {
		for (int i = 0; i < permissions.length; i++) {
			// True for any permission the user denied earlier without choosing "don't ask again".
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					permissions[i])) {
				//表示之前已经请求过权限
				return true;
			}
		}
		return false;
	}

	// 申请权限(当用户已经同意某权限时,不会有弹框,只是通过回调返回结果)
	private void requestAllPermission() {
		UniSplashActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both permissions are requested together with code 102, the only code that
				// onRequestPermissionsResult handles.
				ActivityCompat.requestPermissions(UniSplashActivity.this, permissions, 102);
			}
		});
	}

	// 权限提示
	private void checkShowPermissionNotice(String message,
			final String title, final int request, final String btn) {
		// The private preferences file "is" remembers whether the notice has been shown before.
		SharedPreferences shared = getSharedPreferences("is", MODE_PRIVATE); 
		final SharedPreferences.Editor editor = shared.edit(); 
		
		// The rationale flag is false both before the first request and after "don't ask again",
		// so the stored first-run flag separates the two. Example: on first launch isfirst
		// defaults to true and the request notice is shown; later, with no rationale, the settings
		// dialog is shown instead.
		if (shared.getBoolean("isfirst", true) || shouldOnePermissionShowRational()) {
			//第一次运行游戏或者否有勾选不再提示
			Log.d(TAG, "show permission rational");
			editor.putBoolean("isfirst", false); 
            // commit writes synchronously, so the flag is saved before the dialog appears.
            editor.commit();  
			showPermissionNotice(message, title, request, btn);
		} else {
			Log.d(TAG, "user has choose dont ask again.");
			String gotoSistemSettingMessage = "より良いゲーム体験のために、設定より下記権限の許可をお願いします。\nデータ保存：セーブデータの保存に一部メモリを使用します。 ";
			String gotoSistemSettingTitle = "ヒント";
			// In this dialog the positive button opens settings, the negative button closes the
			// splash, and the back key enters the game anyway.
			showGotoSettingsNotice(gotoSistemSettingMessage,
					gotoSistemSettingTitle, 1002, gotoSystemSettingBtnNext, gotoSystemSettingBtnCancel);
		}
	}

	private void showPermissionNotice(final String message,
			final String title, final int request, final String btn) {

		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UniSplashActivity.this,
						android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
				builder.setMessage(message).setTitle(title);
				// With cancelling disabled, the back key does not dismiss the dialog by itself;
				// the key listener below handles it explicitly.
				builder.setCancelable(false);

				builder.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back acts like the positive button, search is consumed and ignored, and
						// any other key returns false so the dialog handles it normally.
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							requestAllPermission();

							dialog.dismiss();
							break;
						case KeyEvent.KEYCODE_SEARCH:
							break;
						default:
							return false;
						}
						return true;
					}

				});

				builder.setPositiveButton(btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The system dialog appears for each permission not yet granted,
								// and the result comes back through onRequestPermissionsResult.
								requestAllPermission();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

		});
	}
	private void showPermissionRefuseNotice(final String message,
			final String title, final int request, final String btn) {

		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UniSplashActivity.this,
						android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
				builder.setMessage(message).setTitle(title);
				builder.setCancelable(false);

				builder.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						// After a refusal, back still lets the user into the game without the
						// permissions.
						case KeyEvent.KEYCODE_BACK:
							//进入游戏
							enterGame();
							
							dialog.dismiss();
							break;
						case KeyEvent.KEYCODE_SEARCH:
							break;
						default:
							return false;
						}
						return true;
					}

				});

				builder.setPositiveButton(btn,
						new DialogInterface.OnClickListener() {
							// The positive button closes the splash without entering the game.
							public void onClick(DialogInterface dialog, int id) {
								//关闭游戏
								finish();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

		});
	}
	
	@SuppressLint("NewApi")
	public void showGotoSettingsNotice(final String message,
			final String title, final int request, final String btn1, final String btn2) {

		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UniSplashActivity.this,
						android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
				builder.setMessage(message).setTitle(title);
				builder.setCancelable(false);

				builder.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							//进入游戏
							enterGame();
							dialog.dismiss();
							break;
						case KeyEvent.KEYCODE_SEARCH:
							break;
						default:
							return false;
						}
						return true;
					}

				});

				builder.setPositiveButton(btn1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 跳转设置
								enterSystemSetting();
							}
						});
				builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 关闭程序
						finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

		});
	}
	
	private void enterGame(){
		Intent intent = new Intent(INTENT_MAIN);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the game does not return
		// here.
		this.finish();
	}
	
	private void enterSystemSetting() {
		// Set before launching settings so the flag is already true when onResume runs on return.
		isEnteredSystemSetting = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent localIntent = new Intent();
				localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// NEW_TASK puts the settings screen in its own task; the splash stays underneath
				// and resumes when the user comes back.
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				localIntent.setData(Uri.fromParts("package",
						getApplicationContext().getPackageName(), null));
				startActivity(localIntent);
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// The result arrays are ignored; the permissions are checked again, so this also works
		// when called from onResume with nulls.
		Log.d(TAG, "onRequestPermissionsResult");
		// ActivityCompat.requestPermissions返回结果
		if (requestCode == 102) {
			if (isPermissionAllGranted()) //已经获得这个权限, jump message
			{
				// Both granted, whether by the dialog or in settings, so the game is entered.
				enterGame();
			}else{
				//进入权限申请正面拒绝处理
				String requestPermissonTip = "許可がなければ、スムーズなゲームプレイができません。 \n"
						+ "データ保存：セーブデータの保存に一部メモリを使用します 。";
				String requestOverrulePermissonTitle = "ヒント";
				String btnMessage = "はい";
				// Neither this dialog nor its buttons request the permissions again; the user can
				// only quit or enter the game through the back key.
				showPermissionRefuseNotice(
						requestPermissonTip,
						requestOverrulePermissonTitle, 1001, btnMessage);
			}
		}
	}
}
