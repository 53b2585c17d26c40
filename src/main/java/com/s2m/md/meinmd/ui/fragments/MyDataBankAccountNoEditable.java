/*
 * Displays a fixed screen, inflated from the no-bank-account-editable layout, whose only action is
 * a cancel button that asks the hosting activity to navigate up. findViewIds runs right after
 * inflation, so the button, root layout and headline are looked up before onStart uses them. On
 * each start the regular font is applied to the whole view tree first and the headline font
 * afterwards, so the headline keeps its own face. Nothing is loaded or cleared, since all content
 * comes from the layout.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class MyDataBankAccountNoEditable extends BaseTabbedFragment {
	public static final int TYPE_TIME = 1;
	public static final int TYPE_REASON = 2;
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_RESULT_TEXT = "text";
	public static final String PARAM_RESULT_STATUS = "status";
	public static final String TAG = "CallBackResultFragment";

	TextView mResultText, mHeadline1;
	View mRootLayout;
	Button btn_cancel;
	ImageView resultImage;
	int mode;

	@Override
	protected void clearViews() {
	}

	@Override
	protected void findViewIds() {
		mHeadline1 = (TextView) findViewById(R.id.headline);
		mRootLayout = findViewById(R.id.rootLayout);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		resultImage = (ImageView) findViewById(R.id.resultImage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.mydata_no_bankaccount_editable, container, false));
		findViewIds();

		// Cancel navigates up
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			// The host must be a BaseActivity; any other activity makes this cast throw
			// ClassCastException when the button is tapped.
			@Override
			public void onClick(final View v) {
				((BaseActivity) getActivity()).onUpNavigation();
			}
		});

		return getContentView();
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
	 * Nothing is fetched here, so a refresh request, forced or not, leaves the screen unchanged.
	 */
	@Override
	public void loadData(boolean enforceServerRequest) {

	}
}
