/*
 * Runs one Robolectric test, from JUnit or from main, that starts the app as a device would. It
 * grants storage permissions and launches the activity named by the package's launch intent. It
 * then takes the next activity that one started, resolves it to a class through the package
 * manager, and launches it too, printing each step.
 */
package com.jp.dragon.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program with Robolectric as the host: a device where the player has already allowed
 * storage launches the manifest's launcher, and the activity it starts is built from that intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    /**
     * Runs the test through JUnitCore, prints each failure's trace, and exits with 0 on success or
     * 1 otherwise.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(StartGame.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before launch, so the first activity already sees storage as
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("started: " + next.getAction() + (splash.isFinishing() ? ", splash finished" : ""));
        // The started intent may name no class, so the package manager resolves it and the class
        // is set explicitly before launching.
        ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
        launch(new Intent(next).setClassName(app, target.activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("launch activity: " + name);
        // Loads the class named in the intent and drives it through create, start and resume with
        // that intent.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
    }
}
