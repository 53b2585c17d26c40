/*
 * Shows a result screen with a headline, a message, an image and a cancel button, filled from the
 * fragment arguments. The TITLE and MESSAGE keys must be set before the view is created, because
 * onCreateView reads them from getArguments right after binding the views. The cancel button asks
 * the hosting activity, which must be a BaseActivity, to navigate up. Fonts are applied in
 * onStart, and loadData does nothing.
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

public class DialogFragment extends BaseTabbedFragment {

	public static final String TAG = "CallBackResultFragment";
	/**
	 * Argument key read in onCreateView for the result text, while TITLE is read for the headline.
	 */
	public static final String MESSAGE = "message";
	public static final String TITLE ="title";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_RESULT_STATUS = "status";
	public static final String PARAM_RESULT_TEXT = "text";
	public static final int TYPE_TIME = 1;
	public static final int TYPE_REASON = 2;

	
	TextView mHeadline1;
	View mRootLayout;
	ImageView resultImage;
	int mode;
	TextView mResultText;
	Button btn_cancel;
	
	@Override
	protected void clearViews() {
	}

	@Override
	protected void findViewIds() {
		mHeadline1 = (TextView) findViewById(R.id.headline);
		mRootLayout = findViewById(R.id.rootLayout);
		mResultText = (TextView) findViewById(R.id.resultText);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		resultImage = (ImageView) findViewById(R.id.resultImage);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.success_dialog_fragment, container, false));
		findViewIds();
		mHeadline1.setText(getArguments().getString(TITLE));
		mResultText.setText(getArguments().getString(MESSAGE));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View aView) {
				((BaseActivity)getActivity()).onUpNavigation();
			}
		});
		
		return getContentView();
	}

	@Override
	public void loadData(boolean anEnforceServerRequest) {
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
	}

	@Override
	public void onStart() {
		// The regular font is applied to the whole tree first and the headline font after it, so
		// the recursive pass does not overwrite the headline's own face. Both fonts are loaded
		// again on every start.
		Typeface tfHeadline = FontLoader.loadTypeface(getActivity(),R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
        mHeadline1.setTypeface(tfHeadline);
		super.onStart();
	}
	
	

}
