/*
 * Posts the text passed as the SHARE_TEXT extra to the user's Facebook wall, then finishes with a
 * result code that describes the outcome. Each onStart clears the reauthorize flag and calls
 * authorizeAndPost. That method posts directly when FacebookHelper reports an existing
 * authorization, and otherwise authorizes first and posts on success. If a post fails with an
 * invalid OAuth token, the session is expired and the authorize-then-post path runs again on the
 * UI thread; other failures finish with RESULT_POST_FAILED. Every outcome finishes through
 * leaveFromBackground, which switches to the UI thread.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.Activity;

import com.s2m.md.meinmd.commons.FacebookHelper;
import com.welderel.ticlib.android.facebook.AbstractFacebookConnector;
import com.welderel.ticlib.android.facebook.PDOUtil;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;

import de.md.meinmd.R;

import java.net.MalformedURLException;
import java.net.URL;

public class FacebookActivity extends Activity {

  /**
   * Custom result codes: authorization failure is 0x00010000, and RESULT_POST_FAILED is one more,
   * 0x00010001.
   */
  public final static int     RESULT_AUTHORIZATION_FAILED = 0x00010000;

  public final static int     RESULT_POST_FAILED = RESULT_AUTHORIZATION_FAILED + 1;

  /**
   * When true, authorizeAndPost skips the existing-authorization shortcut; it is cleared before
   * authorizing, so later attempts take the normal path.
   */
  private boolean     reauthorize = false;

  private String shareText = "";

  @Override
  protected void onStart() {
    super.onStart();

    // A missing extra leaves shareText null, and that null is passed on to postOnWall.
    shareText = getIntent().getStringExtra("SHARE_TEXT");

    reauthorize = false;
    authorizeAndPost();
  }

  void authorizeAndPost() {
    if (FacebookHelper.isAuthorized() && !reauthorize) {
      postOnWall(shareText);

    } else {
      reauthorize = false;
      FacebookHelper.authorize(this, new CommonRequestListener() {
        @Override
        public void onSuccess(int pRequestCode, AbstractFacebookConnector.RESULT_TYPE pResultType,
            String pGraphPath) {
          postOnWall(shareText);
        }

        @Override
        public void onError(int pRequestCode, int pErrorCode, Throwable pException) {
          leaveFromBackground(RESULT_AUTHORIZATION_FAILED);
        }
      });
    }
  }

  void postOnWall(String shareText) {
    URL url = null;
    URL appUrl = null;

    // If the first URL is malformed, both stay null because the second is never built; if only the
    // second is malformed, url is set and appUrl stays null.
    try {
      url = new URL(getString(R.string.share_picture));
      appUrl = new URL(getString(R.string.share_link));
    } catch (MalformedURLException ex) {
      // invalid URLs are passed on as null
    }

    FacebookHelper.postOnWall(new CommonRequestListener() {
      @Override
      public void onSuccess(int pRequestCode, AbstractFacebookConnector.RESULT_TYPE pResultType,
          String pGraphPath) {
        leaveFromBackground(Activity.RESULT_OK);
      }

      @Override
      public void onError(int pRequestCode, int pErrorCode, Throwable pException) {
        // Only the invalid-token error leads to reauthorization; the flag is set before expire so
        // that authorizeAndPost takes the authorize branch.
        if (PDOUtil.getOAuthErrorCode(pException.getMessage()) == PDOUtil.ERROR_CODE_OAUTH_INVALID_TOKEN) {

          runOnUiThread(new Runnable() {

            @Override
            public void run() {
              // Token expired or revoked, let's re-authorize
              reauthorize = true;
              FacebookHelper.expire();
              authorizeAndPost();
            }
          });

        } else {
          leaveFromBackground(RESULT_POST_FAILED);
        }
      }
    }, shareText, url, appUrl,
        getString(R.string.share_title), getString(R.string.share_caption),
        getString(R.string.share_description));
  }

  void leaveFromBackground(final int resultCode) {
    // resultCode is captured by the Runnable, so setResult and finish both run on the UI thread.
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        setResult(resultCode);
        finish();
      }
    });
  }
}
