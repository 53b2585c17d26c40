package com.welderel.ticlib.android.twitter;

import android.webkit.WebView;

import com.welderel.ticlib.android.R;

/**
 * Extended Login Activity which displays the bare webview and handles the 
 * actual OAuthVerifier callback
 * 
 */
public class SimpleTwitterLoginActivity extends AbsTwitterLoginActivity
{

	@Override
	protected WebView getWebView()
	{
		// The layout set in setContentView() must contain twitter_login_view, or onCreate fails
		// when it loads the URL.
		return (WebView) findViewById(R.id.twitter_login_view);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.twitter_login);
	}
}
