/*
 * Robolectric tests of the game activity as the engine sees it: SDK init and its reported result,
 * crash-handler chaining, input gating until init finishes, event tracking, role reports, custom
 * actions and runtime permission dialogs. Each test starts a fresh activity through start. It then
 * checks what reached the engine by reading the CInterface log tag, what reached AppsFlyer through
 * its debug log, and what reached the River server through its recorded reports. Dialog steps idle
 * the main looper after each click so the next dialog is present.
 */
package com.jp.dragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.open.SDKBase;
import com.lanrato.riverserver.RiverServer;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZLPlayerActivityTest {
    private ActivityController<ZLPlayerActivity> controller;

    private ZLPlayerActivity start() {
        // Clearing the logs leaves only this test's engine results under the CInterface tag;
        // AppsFlyer debug logging must be on for appsFlyerLogged to find anything.
        ShadowLog.clear();
        AppsFlyerLib.getInstance().setDebugLog(true);
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        return controller.get();
    }

    /**
     * Builds a map from alternating keys and values, e.g. ("lv", "1") gives {lv=1}; an odd count
     * throws on the last key.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Polls AppsFlyer's log tag up to 100 times, 100 ms apart, about 10 seconds in all, so entries
     * logged later still count.
     */
    private static boolean appsFlyerLogged(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer_4.8.13")) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's permission screen answers (the class re-reads the grant state). */
    private static void answerRequest(ZLPlayerActivity activity) {
        // Takes the request started for a result and answers it with RESULT_OK; the grant and
        // rationale flags set beforehand decide what the activity shows next.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    @Test
    public void startInitsSdkAndLifecycleReachesRiver() throws Exception {
        ZLPlayerActivity activity = start();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CInterface");
        // The last engine result must be a successful init with code 0.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("to engine: init 0"));
        // Reads CInterface's private static sdk by reflection to check the channel app id, the app
        // key and the bound activity.
        Field f = CInterface.class.getDeclaredField("sdk");
        f.setAccessible(true);
        SDKBase sdk = (SDKBase) f.get(null);
        assertEquals("533001", sdk.getChannelAppid());
        assertEquals("j37gm-app-key-0001", sdk.getInitConfig().get("appKey").getStringValue());
        assertSame(activity, sdk.getActivity());
        // Walks the remaining lifecycle, including a new intent, to show that each callback runs
        // without throwing.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        controller.pause().stop().destroy();
    }

    /** A device without ANDROID_ID whose app storage can't be read: River's init fails. */
    public static class NoStorageActivity extends ZLPlayerActivity {
        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            throw new IllegalStateException("storage unavailable");
        }
    }

    @Test
    public void failedInitReachesEngine() {
        ShadowLog.clear();
        Robolectric.buildActivity(NoStorageActivity.class).setup();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CInterface");
        // A failed init must still reach the engine, with code 1.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("to engine: init 1"));
    }

    @Test
    public void uncaughtExceptionReachesPreviousHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> got = new ArrayList<>();
        try {
            // The first start's handler is replaced by the lambda; the handler installed by the
            // second start must pass the crash on to the lambda exactly once.
            start();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> got.add(e));
            start();
            RuntimeException crash = new RuntimeException("crash in play");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), got);
        } finally {
            // Restores the saved handler so later tests see the original.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void inputSwallowedUntilInitFinish() {
        ZLPlayerActivity activity = start();
        int[] touches = {0};
        View view = new View(activity);
        // Counts touches and consumes each one; the prefix increment makes the listener return
        // true.
        view.setOnTouchListener((v, e) -> ++touches[0] > 0);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // A touch just inside the view's top-left corner, in window coordinates.
        MotionEvent touch = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Before InitFinish, touches and back presses report handled, reach no listener and do not
        // finish the activity.
        assertTrue(activity.dispatchTouchEvent(touch));
        assertTrue(activity.dispatchKeyEvent(back));
        assertTrue(activity.dispatchKeyEvent(backUp));
        assertEquals(0, touches[0]);
        assertFalse(activity.isFinishing());
        // After InitFinish, input passes through: the touch reaches the view, an unhandled key
        // returns false, and back finishes the activity.
        activity.InitFinish();
        activity.dispatchTouchEvent(touch);
        assertEquals(1, touches[0]);
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(backUp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trackEventReachesAppsFlyer() throws Exception {
        // The tracked event name must appear in AppsFlyer's send log.
        start().TrackEvent("dragon_tutorial_done", "step", "3");
        assertTrue(appsFlyerLogged("sendTrackingWithEvent: dragon_tutorial_done"));
    }

    @Test
    public void submitUserInfoReportsServerCodeAndLevels() throws Exception {
        start();
        // Reports are counted from before, since earlier starts may already have added some.
        int before = RiverServer.getServerCodeReports().size();
        // A LOGIN report sends zoneId as serverCode, together with the role id, to the River
        // server.
        CInterface.submitUserInfo("LOGIN", map("zoneId", "7", "roleId", "r7", "roleName", "Hero", "lv", "1"));
        List<Map<String, String>> reports = RiverServer.getServerCodeReports();
        assertEquals(before + 1, reports.size());
        assertEquals("7", reports.get(before).get("serverCode"));
        assertEquals("r7", reports.get(before).get("roleId"));
        // Role creation with lv 1 logs af_level 1002, while a level change logs lv as given and
        // also sends af_level_achieved.
        CInterface.submitUserInfo("CREATE_ROLE", map("zoneId", "7", "roleId", "r7", "lv", "1"));
        assertTrue(appsFlyerLogged("{\\\"af_level\\\":\\\"1002\\\"}"));
        CInterface.submitUserInfo("ROLE_LEVEL_CHANGE", map("zoneId", "7", "roleId", "r7", "lv", "35"));
        assertTrue(appsFlyerLogged("{\\\"af_level\\\":\\\"35\\\"}"));
        assertTrue(appsFlyerLogged("sendTrackingWithEvent: af_level_achieved"));
        // Only the login added a server-code report.
        assertEquals(before + 1, RiverServer.getServerCodeReports().size());
    }

    @Test
    public void customActionsReachFunctionsOrBase() {
        ZLPlayerActivity activity = start();
        // The bugly action sets crash-report user data and returns an empty string.
        assertEquals("", CInterface.customAction("bugly",
                map("action", "setUserData", "userkey", "guild", "uservalue", "Dragons7")));
        assertEquals("Dragons7", CrashReport.getUserData(activity, "guild"));
        assertEquals("com.jp.dragon", CInterface.customAction("getPackageName", map()));
        // An unknown action also returns an empty string rather than failing.
        assertEquals("", CInterface.customAction("noSuchAction", map()));
    }

    @Test
    public void permissionNoticeRequestRefuseAndSettings() {
        ZLPlayerActivity activity = start();
        String mic = Manifest.permission.RECORD_AUDIO;
        PackageManager pm = activity.getPackageManager();
        // Checking the ungranted mic permission with the flag set returns false and shows a
        // notice.
        assertFalse(CInterface.checkSelfPermission(mic, true));
        AlertDialog notice = dialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("マイク"));
        click(notice);
        // The notice's OK requests RECORD_AUDIO alone, with request code 410.
        assertEquals(410, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {mic}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With rationale on, a denial shows the refusal dialog; with rationale off, it shows the
        // settings notice, whose OK opens this app's details screen.
        shadowOf(pm).setShouldShowRequestPermissionRationale(mic, true);
        answerRequest(activity);
        AlertDialog refuse = dialog();
        assertTrue(shadowOf(refuse).getMessage().toString().startsWith("許可がなければ"));
        click(refuse);
        shadowOf(pm).setShouldShowRequestPermissionRationale(mic, false);
        answerRequest(activity);
        AlertDialog settings = dialog();
        assertTrue(shadowOf(settings).getMessage().toString().contains("設定より"));
        click(settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.jp.dragon", started.getDataString());
        // Once the permission is granted, the check returns true and opens no new dialog, so the
        // latest dialog is still the settings one.
        shadowOf(activity.getApplication()).grantPermissions(mic);
        assertTrue(CInterface.checkSelfPermission(mic, true));
        assertSame(settings, dialog());
    }
}
