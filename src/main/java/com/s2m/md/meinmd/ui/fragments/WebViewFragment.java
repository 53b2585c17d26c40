/*
 * Shows a web page in a WebView, taking its URL from the fragment arguments that newInstance sets.
 * loadData reads that URL, configures the WebView that onCreateView inflated and loads the page.
 * It hides the progress overlay once the page reports full progress. onStart records a view event
 * each time the fragment starts.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.md.meinmd.R;

/**
 * Fragment that shows the page given by its URL argument in a WebView. This
 * view tracks itself when started.
 * 
 */
public class WebViewFragment extends BaseFragment {

	public static final String WEBVIEW_ARGUMENT_KEY_URL = "com.s2m.md.meinmd.ui.webviewfragment.url";

	public static final String TAG = WebViewFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview_fragment, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		trackView(WebViewFragment.class.getSimpleName());
	}

	@Override
	protected void clearViews() {
		// nothing to do
	}

	@Override
	protected void findViewIds() {
		// nothing to do
	}

	@Override
	public void loadData(final boolean enforceServerRequest) {
		showProgressOverlay();

		// getView must be non-null here, so loadData has to run after onCreateView has returned
		// the layout.
		String url = getArguments().getString(WEBVIEW_ARGUMENT_KEY_URL);
		WebView webView = (WebView) getView().findViewById(R.id.webview_fragment_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient makes link navigation load inside this WebView instead of
		// handing the URL to another app.
		webView.setWebViewClient(new WebViewClient());
		// progress callbacks are delivered to the chrome client
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100, and the overlay stays up until a page reports 100.
				if (progress == 100) {
					hideProgressOverlay();
				}
			}
		});
		webView.loadUrl(url);
	}

	public static Fragment newInstance(String trackingUrl) {
		Bundle args = new Bundle();
		args.putString(WEBVIEW_ARGUMENT_KEY_URL, trackingUrl);

		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
