/*
 * Robolectric tests of the splash screen's storage-permission gate. Each test sets the grant
 * state, starts the activity and idles the main looper, then clicks dialogs and checks the next
 * started activity. Granted storage goes straight to the game's main action, which resolves to
 * ZLPlayerActivity. On a first start with storage denied, the splash explains, requests and then
 * warns on refusal. On a later denied start, it sends the user to app settings and rechecks on
 * resume.
 */
package com.fennolor.unisdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jp.dragon.ZLPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UniSplashActivityTest {
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<UniSplashActivity> start() {
        ActivityController<UniSplashActivity> c = Robolectric.buildActivity(UniSplashActivity.class).setup();
        // Idling runs the work posted during setup, so dialogs and started activities exist before
        // the test asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Clicks a button on the newest dialog, then idles so the click's effects land; returns the
     * clicked dialog so its message can be checked.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertEntersGame(Activity splash) {
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("llzb.intent.action.MAIN", main.getAction());
        assertEquals(ZLPlayerActivity.class.getName(),
                splash.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void grantedStorageEntersGame() {
        shadowOf(app).grantPermissions(STORAGE);
        assertEntersGame(start().get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstStartNoticeRequestThenRefuseFinishes() {
        shadowOf(app).denyPermissions(STORAGE);
        UniSplashActivity splash = start().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The first-start notice is identified by its message prefix; clicking OK requests both
        // storage permissions with code 102.
        assertTrue(message(click(AlertDialog.BUTTON_POSITIVE)).startsWith("許可申請"));
        assertEquals(102, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        Intent request = shadowOf(splash).getNextStartedActivity();
        // Answering the permission screen while storage is still denied keeps the activity open
        // and shows the refusal dialog, whose OK finishes it without starting the game.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        assertTrue(message(click(AlertDialog.BUTTON_POSITIVE)).startsWith("許可がなければ"));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartSettingsNoticeThenRecheckOnReturn() {
        shadowOf(app).denyPermissions(STORAGE);
        // A discarded first start makes the second one a later start, which leads to the settings
        // notice instead of a request.
        start();
        ActivityController<UniSplashActivity> second = start();
        UniSplashActivity splash = second.get();
        assertTrue(message(click(AlertDialog.BUTTON_POSITIVE)).contains("設定より"));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jp.dragon", settings.getDataString());
        assertFalse(splash.isFinishing());
        shadowOf(app).grantPermissions(STORAGE);
        // Pausing and resuming after the grant mimics the return from settings; the recheck on
        // resume then enters the game.
        second.pause().resume();
        assertEntersGame(splash);
    }
}
