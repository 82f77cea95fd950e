/*
 * Robolectric tests that call CInterface as the engine would and read each engine result in order
 * from the CInterface log tag, with seen as a cursor. Platform screens are answered in place
 * through the shadow activity. answer checks the action and request code before replying, and
 * google runs GoogleActivity on the game's own request and relays its result. Login results are
 * parsed for the user id, and the token is checked against the ext JSON's sign and timestamp.
 */
package com.lanrato.riversdk.core;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fennolor.sdk.CInterface.CInterface;
import com.jp.dragon.ZLPlayerActivity;
import com.lanrato.riverserver.PlayBilling;
import com.lanrato.riverserver.RiverServer;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.twitter.sdk.android.core.TwitterCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** River's logins, logout, user center and pay, driven from the game as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class RiverSDKApiTest {
    private static final String SDK_TAG = "com.fennolor.unisdk.Janpan37SDK";
    private static final String GOOGLE_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /**
     * Index of the next unread CInterface log line; reset whenever the logs are cleared.
     */
    private int seen;

    /** Starts the game with the login platform set; the init result is read. */
    private ZLPlayerActivity start(String platform) {
        ShadowLog.clear();
        seen = 0;
        ZLPlayerActivity a = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        // The setup's first engine result must be a successful init, and reading it moves seen
        // past it.
        assertTrue(engine().startsWith("to engine: init 0"));
        HashMap<String, String> p = new HashMap<>();
        p.put("loginPlatform", platform);
        // Sets the login platform for the whole test through a custom action.
        CInterface.customAction("setLoginPlatform", p);
        return a;
    }

    /** The next result the engine received. */
    private String engine() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CInterface");
        assertTrue("no result for the engine", logs.size() > seen);
        return logs.get(seen++).msg;
    }

    /** Reads a login success: token is sign$timestamp of the ext JSON; returns the user id. */
    private String loggedIn() throws Exception {
        // Splits on spaces: the third and fourth tokens are the call and its code, and the last
        // three are user id, token and ext JSON, so the JSON must contain no spaces.
        String[] m = engine().split(" ");
        assertEquals("login 0", m[2] + " " + m[3]);
        JSONObject ext = new JSONObject(m[m.length - 1]);
        assertEquals(ext.getString("sign") + "$" + ext.getString("timestamp"), m[m.length - 2]);
        assertTrue(m[m.length - 3].matches("\\d+"));
        return m[m.length - 3];
    }

    private void expect(String result) {
        assertTrue(engine().startsWith("to engine: " + result));
    }

    /** Answers the screen the activity started for a result. */
    private static void answer(Activity a, String action, int request, int result, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        assertEquals(request, r.requestCode);
        shadowOf(a).receiveResult(r.intent, result, data);
    }

    /** Runs GoogleActivity for the game's request (answering its sign-in screen with screen), hands back and returns its result code. */
    private static int google(Activity game, Intent screen) {
        // Takes the game's pending request and starts GoogleActivity with that same intent, so
        // REQUEST_CODE and SERVER_CLIENT_ID arrive exactly as the game sent them.
        ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
        GoogleActivity g = Robolectric.buildActivity(GoogleActivity.class, r.intent).setup().get();
        // A null screen suits sign-out, which finishes in onCreate without opening the sign-in
        // screen.
        if (screen != null) {
            answer(g, GOOGLE_SIGN_IN, GoogleActivity.RC_SIGN_IN, RESULT_OK, screen);
        }
        // Relays GoogleActivity's result code and intent to the game as if the system had returned
        // them.
        shadowOf(game).receiveResult(r.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        return shadowOf(g).getResultCode();
    }

    private static Intent extra(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    @Test
    public void guestLoginLogoutAndChangeAccount() throws Exception {
        start("Line");
        CInterface.login();
        String user = loggedIn();
        // A second login must return the same user id.
        CInterface.login();
        assertEquals(user, loggedIn());
        CInterface.logout();
        expect("logout 0");
        // changeAccount also logs out successfully.
        CInterface.customAction("changeAccount", new HashMap<>());
        expect("logout 0");
    }

    @Test
    public void facebookLoginKeepsOneAccountPerIdentity() throws Exception {
        ZLPlayerActivity a = start("FaceBook");
        // A nanoTime-based id keeps the identity new to the server on each run.
        String id = "fb" + System.nanoTime();
        CInterface.login();
        answer(a, "com.facebook.katana.LOGIN", 64206, RESULT_OK, extra("userId", id));
        String user = loggedIn();
        CInterface.login();
        answer(a, "com.facebook.katana.LOGIN", 64206, RESULT_OK, extra("userId", id));
        assertEquals(user, loggedIn());
        CInterface.login();
        // A different Facebook id gets a different user, and a cancelled screen reports a login
        // failure with code 1.
        answer(a, "com.facebook.katana.LOGIN", 64206, RESULT_OK, extra("userId", id + "x"));
        assertNotEquals(user, loggedIn());
        CInterface.login();
        answer(a, "com.facebook.katana.LOGIN", 64206, RESULT_CANCELED, null);
        expect("login 1");
    }

    @Test
    public void googleLoginAndLogoutThroughGoogleActivity() throws Exception {
        ZLPlayerActivity a = start("Google");
        Intent signedIn = extra("idToken", "gid" + System.nanoTime()).putExtra("authCode", "code");
        CInterface.login();
        google(a, signedIn);
        String user = loggedIn();
        CInterface.logout();
        // Sign-out runs GoogleActivity without a sign-in screen, and its success becomes logout 0.
        google(a, null);
        expect("logout 0");
        CInterface.login();
        // An error extra makes GoogleActivity answer 30002, which the game turns into login 1.
        assertEquals(30002, google(a, extra("error", "no network")));
        expect("login 1");
        CInterface.login();
        google(a, signedIn);
        // Signing in again with the same id token returns the earlier user id.
        assertEquals(user, loggedIn());
        // A sign-out that reports a connect failure leaves the player logged in.
        CInterface.logout();
        // Answers the sign-out request directly with 30002 instead of running GoogleActivity.
        answer(a, null, 80001, 30002, null);
        expect("logout 1");
    }

    @Test
    public void twitterLoginKeepsSessionUntilLogout() throws Exception {
        ZLPlayerActivity a = start("Twitter");
        // Clears any stored session so the first login must open the login screen.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        long id = System.nanoTime();
        Intent session = extra("tk", "t" + id).putExtra("ts", "s").putExtra("user_id", id).putExtra("screen_name", "n");
        CInterface.login();
        answer(a, "com.twitter.android.LOGIN", 140, RESULT_OK, session);
        String user = loggedIn();
        CInterface.login();
        // While the session is held, login starts no screen and returns the same user.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(user, loggedIn());
        CInterface.logout();
        expect("logout 0");
        CInterface.login();
        answer(a, "com.twitter.android.LOGIN", 140, RESULT_CANCELED, null);
        expect("login 1");
    }

    /** Opens the user center, checks its title and picks an item; returns the dialog. */
    private AlertDialog userCenter(String account, int item) {
        // Clearing the logs and resetting seen makes the show and dismiss lines the first two
        // under the SDK tag.
        ShadowLog.clear();
        seen = 0;
        CInterface.customAction("userCenter", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account: " + account, shadowOf(d).getTitle().toString());
        assertEquals("userCenter: onViewShow", ShadowLog.getLogsForTag(SDK_TAG).get(0).msg);
        // Picking an item closes the dialog, which produces the dismiss log.
        shadowOf(d).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("userCenter: onViewDismiss", ShadowLog.getLogsForTag(SDK_TAG).get(1).msg);
        return d;
    }

    @Test
    public void userCenterSwitchesToGuestAndLogsOut() throws Exception {
        start("Guest");
        // With no account yet, item 3 logs out and then logs in as a guest; once logged in, item 4
        // only logs out.
        userCenter("none", 3);
        expect("logout 0");
        String user = loggedIn();
        userCenter(user, 4);
        expect("logout 0");
        // No engine result may follow the final logout.
        assertEquals(seen, ShadowLog.getLogsForTag("CInterface").size());
    }

    private static HashMap<String, String> order(String product) {
        HashMap<String, String> o = new HashMap<>();
        o.put("roleId", "r1");
        o.put("roleName", "Hero");
        o.put("lv", "12");
        o.put("price", "120");
        o.put("productId", product);
        o.put("productCount", "1");
        o.put("serverId", "7");
        o.put("ext", "e1");
        return o;
    }

    @Test
    public void payIsUnpaidUnlessBillingPays() throws Exception {
        start("Guest");
        CInterface.login();
        String user = loggedIn();
        // With no billing answer queued, pay fails with code 1 and shows an unpaid toast.
        CInterface.pay(order("gem60"));
        expect("pay 1");
        assertEquals("Pay Failed Msg:unpaid", ShadowToast.getTextOfLatestToast());

        int orders = RiverServer.getOrders().size();
        // answerNext queues the outcome for the next pay; PAID yields pay 0 and exactly one new
        // order.
        PlayBilling.answerNext(PlayBilling.PAID);
        CInterface.pay(order("gem300"));
        expect("pay 0");
        List<Map<String, String>> all = RiverServer.getOrders();
        assertEquals(orders + 1, all.size());
        Map<String, String> o = all.get(orders);
        // Order ids take the form 533-digits-digits, and the stored order carries the user,
        // product and role fields from the request.
        assertTrue(o.get("orderId").matches("533-\\d+-\\d+"));
        assertEquals(user + " gem300 r1 Hero 12 7 e1", o.get("userId") + " " + o.get("productId") + " " + o.get("roleId")
                + " " + o.get("roleName") + " " + o.get("level") + " " + o.get("serverId") + " " + o.get("ext"));

        // A cancelled purchase reports pay 2 and stores no order.
        PlayBilling.answerNext(PlayBilling.CANCELLED);
        CInterface.pay(order("gem300"));
        expect("pay 2");
        assertEquals(orders + 1, RiverServer.getOrders().size());
    }
}
