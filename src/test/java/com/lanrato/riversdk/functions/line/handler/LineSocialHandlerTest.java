package com.lanrato.riversdk.functions.line.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.router.RiverRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** LINE sharing reached through the route /line/social. */
@RunWith(RobolectricTestRunner.class)
public class LineSocialHandlerTest {
    /**
     * Records callback calls in order as "ok", "cancel" or "code msg".
     */
    private final List<String> got = new ArrayList<>();

    /**
     * One callback is shared by every share in the test, so got must be cleared between shares.
     */
    private final SocialCallback<Bundle> callback = new SocialCallback<Bundle>() {
        @Override
        public void onSuccess(Bundle data) {
            got.add("ok");
        }

        @Override
        public void onFailure(int code, String msg) {
            got.add(code + " " + msg);
        }

        @Override
        public void onCancel() {
            got.add("cancel");
        }
    };

    /** The line:// link LINE was opened with, after the callback said ok. */
    private Uri opened(Activity activity) {
        // The callback must have said ok before the share returned; the record is then cleared for
        // the next share.
        assertEquals("[ok]", got.toString());
        got.clear();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getData();
    }

    @Test
    public void sharesThroughLineLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RiverRouter.init(activity);
        SocialHandler line = RiverRouter.getHandler("/line/social");

        line.shareImage(activity, null, "/sdcard/shot.png", callback);
        assertEquals("line://msg/image/sdcard/shot.png", opened(activity).toString());

        ShareContent content = new ShareContent();
        content.desc = "Join guild #7? Lv & rank up!";
        content.shareLink = "https://example.com/d?ref=line#top";
        line.shareContent(activity, null, content, callback);
        Uri text = opened(activity);
        // getPath returns the decoded path. The '#', '?' and '&' in the text and link must
        // therefore have been encoded into the path, not read as a query or fragment.
        assertEquals("line://msg", text.getScheme() + "://" + text.getAuthority());
        // The text is desc, two spaces, then shareLink.
        assertEquals("/text/Join guild #7? Lv & rank up!  https://example.com/d?ref=line#top", text.getPath());

        line.shareImage(activity, null, "", callback);
        assertEquals("[0 image path is empty!!]", got.toString());
        // No activity is started after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
