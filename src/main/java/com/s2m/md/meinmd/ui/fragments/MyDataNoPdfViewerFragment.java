/*
 * Tells the user that no PDF viewer is available and offers to get one: OK goes back and then
 * opens a store search for a fixed package id, while Cancel only goes back. If no app can handle
 * the store link, startMarketApp catches ActivityNotFoundException and launches DialogActivity
 * instead, passing an alert icon, a title, a message and an OK-only confirmation as extras. On
 * each start the regular font covers the whole view tree and the headline font is applied
 * afterwards. No data is loaded.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.ui.activities.DialogActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class MyDataNoPdfViewerFragment extends BaseTabbedFragment {
	public static final int TYPE_TIME = 1;
	public static final int TYPE_REASON = 2;
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_RESULT_TEXT = "text";
	public static final String PARAM_RESULT_STATUS = "status";
	public static final String TAG = "CallBackResultFragment";

	TextView mResultText, mHeadline1;
	View mRootLayout;
	Button btn_ok, btn_cancel;
	ImageView resultImage;
	int mode;

	@Override
	protected void clearViews() {
	}

	@Override
	protected void findViewIds() {
		mHeadline1 = (TextView) findViewById(R.id.headline);
		mRootLayout = findViewById(R.id.rootLayout);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		resultImage = (ImageView) findViewById(R.id.resultImage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.mydata_no_pdf_viewer, container, false));
		findViewIds();

		// OK goes back and opens the market search
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Back navigation runs first, then the store intent is started through the
				// fragment's activity field.
				getActivity().onBackPressed();
			    startMarketApp();
			}
		});
		// Cancel only goes back
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				getActivity().onBackPressed();
			}
		});


		return getContentView();
	}


	void startMarketApp () {
		try {
			// The market scheme is handled by an installed store app; without one, startActivity
			// throws ActivityNotFoundException and the fallback below runs.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=id:" + "com.adobe.reader")));
		}
		catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(activity, DialogActivity.class);
			intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.iconDrawableResourceId", android.R.drawable.ic_dialog_alert);
			intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.title", activity.getString(R.string.dialog_no_market_title));
			intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.content", activity.getString(R.string.dialog_no_market_content));
			// The confirmation mode is passed as its id value rather than as the enum itself.
			intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.confirmationMode", DialogActivity.ConfirmationMode.OK.id);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onStart() {
		Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
		Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

		// Override all Fonts in the layout
		FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

		// Only the headline gets the headline font
		mHeadline1.setTypeface(tfHeadline);
		super.onStart();
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
	}

	/**
	 * Nothing is fetched here, so a refresh leaves the screen unchanged.
	 */
	@Override
	public void loadData(boolean enforceServerRequest) {

	}
}
