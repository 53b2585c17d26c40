/*
 * Wraps one lazily created FacebookConnector, built with the app ID from resources, for session
 * checks, authorization with the publish_stream permission and wall posts. Each method except
 * expire creates the connector on first use; expire relies on an earlier call having created it.
 */
package com.s2m.md.meinmd.commons;

import android.app.Activity;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.welderel.ticlib.android.facebook.FacebookConnector;
import com.welderel.ticlib.android.facebook.model.Post;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;

import de.md.meinmd.R;

import java.net.URL;

public class FacebookHelper {
    private static volatile FacebookConnector facebookConnector;
    /**
     * Read at class initialization, so the application instance must exist before this class is
     * first used.
     */
    private static final String FACEBOOK_APP_ID = CustomerServiceApp.getInstance().getResources()
            .getString(R.string.facebook_app_id);

    private static void initializeIfNecessary() {
        if (facebookConnector == null) {
            facebookConnector = new FacebookConnector(FACEBOOK_APP_ID);
        }
    }

    public static boolean isAuthorized() {
        initializeIfNecessary();
        return facebookConnector.isSessionValid();
    }

    public static void authorize(Activity activity, CommonRequestListener listener) {
        initializeIfNecessary();
        facebookConnector.authorize(activity, new String[] { "publish_stream" }, listener);
    }

    public static void expire() {
        facebookConnector.expireSession();
    }

    public static void postOnWall(CommonRequestListener listener, String sharetext) {
        initializeIfNecessary();
        // Only the message is set; the other Post fields keep their defaults.
        Post post = new Post();
        post.message = sharetext;
        facebookConnector.postOnWall(post, listener);
    }

    public static void postOnWall(CommonRequestListener listener, String sharetext, URL imageUrl, URL link, String title, String subtitle, String text) {
        initializeIfNecessary();
        // Maps title, subtitle and text onto the post's name, caption and description fields.
        Post post = new Post();
        post.message = sharetext;
        post.picture = imageUrl;
        post.link = link;
        post.name = title;
        post.caption = subtitle;
        post.description = text;
        facebookConnector.postOnWall(post, listener);
    }
}
