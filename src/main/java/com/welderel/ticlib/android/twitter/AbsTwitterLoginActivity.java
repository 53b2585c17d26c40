/*
 * Loads the authorization URL passed in the starting intent into a subclass-supplied web view.
 * When a new intent arrives, it reads the intent's oauth_verifier query parameter and completes
 * authorization through the engine held by TwitterFactory. It then sets the result and finishes.
 */
package com.welderel.ticlib.android.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Abstract Activity which takes care of the callback for twitter authentification.
 * 
 */
public abstract class AbsTwitterLoginActivity extends Activity
{
	public static final String EXTRA_TWITTER_AUTH_URL = "EXTRA_TWITTER_AUTH_URL";
	
	/**
	 * onCreate calls setContentView before getWebView, so the layout must contain the returned web
	 * view.
	 */
	protected abstract void setContentView();
	protected abstract WebView getWebView();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView();
		WebView webView = getWebView();
		webView.loadUrl(getIntent().getStringExtra(EXTRA_TWITTER_AUTH_URL));
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		String oauthVerifier = intent.getData().getQueryParameter("oauth_verifier");
		try {
			TwitterFactory.getTwitter().authorizeWithVerifier(oauthVerifier);
			setResult(RESULT_OK, null);
		} catch (Exception e) {
			// Any failure, including no engine having been set, is reported as a cancelled login.
			setResult(RESULT_CANCELED, null);
		}
		
		finish();
	}
}
