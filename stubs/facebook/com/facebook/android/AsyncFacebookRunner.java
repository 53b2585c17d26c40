// Stand-in for the old Facebook Android SDK (com.facebook.android): not served by any registry here.
package com.facebook.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers on the main thread as the Graph API would: without a valid session an OAuth error 190; a POST to
 * me/feed is kept on the user's wall in memory and answered with its id, the post's number there; any
 * other request is not served.
 */
public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;
	private final List<Bundle> wall = new ArrayList<Bundle>();

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(answer(graphPath, parameters, httpMethod).toString(), state);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), state);
				}
			}
		});
	}

	private JSONObject answer(String graphPath, Bundle parameters, String httpMethod) throws JSONException {
		if (!facebook.isSessionValid()) {
			return error("OAuthException", 190, "Error validating access token");
		}
		if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
			wall.add(new Bundle(parameters));
			return new JSONObject().put("id", "me_" + wall.size());
		}
		return error("GraphMethodException", 100, "Unsupported " + httpMethod + " request: " + graphPath);
	}

	private static JSONObject error(String type, int code, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("code", code).put("message", message));
	}
}
