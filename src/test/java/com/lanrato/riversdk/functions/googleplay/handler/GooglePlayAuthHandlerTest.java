/*
 * Tests the auth handler that the router returns for "/googleplay/auth" under Robolectric. Login
 * types 0 and 1 start GoogleActivity for a result with request code 80000 + type, and type 2 fails
 * at once. Later activity results handed to onActivityResult are mapped to callback answers. Each
 * test calls login first, because answer only calls onActivityResult and its results come back
 * through the callback that this login registered.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.router.RiverRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The Google Play auth handler reached by its route: requests to GoogleActivity and result mapping. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayAuthHandlerTest {
    /**
     * Holds each callback call as one string; login and answer clear it first so each sees only
     * the calls it caused.
     */
    private final List<String> got = new ArrayList<>();
    private Activity activity;
    private AuthHandler handler;

    @Before
    public void route() {
        // setup() drives the activity through create, start and resume, so it can start activities
        // and resolve resources.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The router is initialized with the activity before any handler is looked up.
        RiverRouter.init(activity);
        handler = RiverRouter.getHandler("/googleplay/auth");
    }

    /** Starts a flow of the given type; returns what the callback got at once, or null. */
    private String login(int type) {
        got.clear();
        handler.login(activity, new PlatformInfo.AppInfo("client-1"), type, new AuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle b) {
                // Joins the four extras with spaces, and absent ones print as "null"; a login
                // success gives "ac it null <success message>".
                got.add(b.getString("authCode") + " " + b.getString("idToken") + " " + b.getString("code") + " " + b.getString("msg"));
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        });
        // Null means the callback was not called during login, as happens when login only started
        // GoogleActivity.
        return got.isEmpty() ? null : got.get(0);
    }

    /** Hands GoogleActivity's answer for the request to the handler; returns the callback's result, or null. */
    private String answer(int request, int result, Intent data) {
        got.clear();
        handler.onActivityResult(activity, request, result, data);
        // One activity result may cause at most one callback call.
        assertEquals(true, got.size() <= 1);
        return got.isEmpty() ? null : got.get(0);
    }

    private String string(String name) {
        // Resolves a string resource by its name, so expected messages follow the app's resources.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    @Test
    public void loginTypesStartGoogleActivityOrFail() {
        // Type 0 is the flow the login test answers and type 1 the one the logout test answers.
        for (int type : new int[] {0, 1}) {
            assertNull(login(type));
            ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(GoogleActivity.class.getName(), r.intent.getComponent().getClassName());
            // The request code is also sent as the REQUEST_CODE extra; for type 1 both are 80001.
            assertEquals(80000 + type, r.requestCode);
            assertEquals(80000 + type, r.intent.getIntExtra("REQUEST_CODE", 0));
            assertEquals("client-1", r.intent.getStringExtra("SERVER_CLIENT_ID"));
        }
        // Type 2 fails synchronously with 80002 and starts no activity.
        assertEquals("80002 GOOGLEPLAY NOT SUPPORT GET_PROFILE!!", login(2));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void loginResultsAreMapped() {
        login(0);
        Intent data = new Intent().putExtra("authCode", "ac").putExtra("idToken", "it");
        // For login, result 30003 with data succeeds with authCode and idToken; without data it
        // fails with 80003.
        assertEquals("ac it null " + string("r1_gp_login_success"), answer(80000, 30003, data));
        assertEquals("80003 " + string("r1_gp_login_fail"), answer(80000, 30003, null));
        // Result 30002 fails with 80002, using the msg extra when present and otherwise the
        // connect-fail string.
        assertEquals("80002 timeout", answer(80000, 30002, new Intent().putExtra("msg", "timeout")));
        assertEquals("80002 " + string("r1_gp_service_connect_fail"), answer(80000, 30002, null));
        assertEquals("80003 " + string("r1_gp_login_fail"), answer(80000, 30004, null));
        // RESULT_CANCELED, or a request code the handler did not use such as 64206, gives no
        // callback call.
        assertNull(answer(80000, Activity.RESULT_CANCELED, data));
        assertNull(answer(64206, 30003, data));
    }

    @Test
    public void logoutResultsAreMapped() {
        login(1);
        Intent data = new Intent().putExtra("code", "1").putExtra("msg", "signed out");
        // For logout, 30003 succeeds and passes the code and msg extras, and with null data it
        // still succeeds with every field null.
        assertEquals("null null 1 signed out", answer(80001, 30003, data));
        assertEquals("null null null null", answer(80001, 30003, null));
        // The message comes from the resource even though an empty Intent is given.
        assertEquals("80006 " + string("r1_gp_service_connect_fail"), answer(80001, 30002, new Intent()));
        assertEquals("80007 " + string("r1_gp_logout_fail"), answer(80001, 30004, null));
        // RESULT_OK is not one of the codes mapped for logout, so nothing is called.
        assertNull(answer(80001, Activity.RESULT_OK, data));
    }
}
