/*
 * Base for the steps of a multi-step flow: it wraps each subclass's content view in a shared frame
 * with a title bar and a row of numbered step bubbles. Subclasses put the title resource, the
 * current step and the step count into the bundle they pass to onCreate, which stores them in
 * fields. setContentView then builds the frame from those values, so onCreate must run first.
 * onStart relies on the title view created there, applying the regular typeface to the sub_root
 * subtree and the headline typeface to the title.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public abstract class ReviveFragment extends BaseUntabbedFragment {
    /**
     * Bundle keys under which subclasses hand over the title string resource, the 1-based active
     * step and the total step count.
     */
    public static final String REVIVE_FRAGMENT_TITLE_RESOURCE_ID = "com.s2m.md.meinmd.ui.fragments.revive_fragment_title_resource_id";
    public static final String REVIVE_FRAGMENT_CURRENT_STEP = "com.s2m.md.meinmd.ui.fragments.revive_fragment_current_step";
    public static final String REVIVE_FRAGMENT_MAX_STEP = "com.s2m.md.meinmd.ui.fragments.revive_fragment_max_step";

    private static final String TAG = "ReviveFlow";
    private TextView titleView;
    private LinearLayout progressView;
    private ViewGroup containerView;
    private View fragmentView;
    private int titleResourceId;
    private int currentStep;
    private int maxStep;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Values are read only when a bundle is given; without one all three fields stay 0, so no
        // bubbles are drawn. Missing step keys default to 1.
        Bundle bundle = savedInstanceState;
        if (bundle != null) {
            Log.e(TAG, "title res :" + bundle.getInt(REVIVE_FRAGMENT_TITLE_RESOURCE_ID));
            this.titleResourceId = bundle.getInt(REVIVE_FRAGMENT_TITLE_RESOURCE_ID);
            this.currentStep = bundle.getInt(REVIVE_FRAGMENT_CURRENT_STEP, 1);
            this.maxStep = bundle.getInt(REVIVE_FRAGMENT_MAX_STEP, 1);
        }
        super.onCreate(bundle);
    }

    private void createContainerView() {
        // Inflated without a parent; setContentView later hands this whole frame to the base class
        // as the fragment's content.
        fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.revive_fragment, null);
        containerView = (FrameLayout) fragmentView.findViewById(R.id.revive_fragment_container);
        titleView = (TextView) fragmentView.findViewById(R.id.revive_fragment_title_bar);
        titleView.setText(titleResourceId);
        progressView = (LinearLayout) fragmentView.findViewById(R.id.revive_fragment_progress);
        // One bubble per step, all with equal weight; every bubble but the last gets a 10 dp right
        // gap. For currentStep 2 and maxStep 3 this gives bubbles 1, 2 and 3, with only the second
        // using the active image; a currentStep outside 1..maxStep leaves every bubble inactive.
        for (int i = 0; i < maxStep; i++) {
            FrameLayout frameLayout = new FrameLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != maxStep - 1)
                params.setMargins(0, 0, AndroidUtil.dipToPixels(activity, 10), 0);
            params.weight = 1;
            frameLayout.setLayoutParams(params);

            ImageView imageView = new ImageView(activity);
            if (i == currentStep - 1)
                imageView.setImageResource(R.drawable.ic_bubble_process_active);
            else
                imageView.setImageResource(R.drawable.ic_bubble_process_inactive);

            TextView number = new TextView(activity);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(1, 0, 0, 1);
            params1.gravity = Gravity.CENTER;
            number.setLayoutParams(params1);
            // Labels are 1-based, so loop index 0 shows "1".
            number.setText((i + 1) + "");

            number.setTextColor(activity.getResources().getColor(R.color.white));
            number.setTextSize(14.0F);

            frameLayout.addView(imageView);
            frameLayout.addView(number);

            progressView.addView(frameLayout);

        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void setContentView(View contentView) {
        // The frame is rebuilt on each call, so the title and step fields must already be set by
        // onCreate.
        createContainerView();
        // The subclass view goes inside the container, and the outer frame becomes the content.
        containerView.addView(contentView);
        super.setContentView(fragmentView);

        titleView.requestFocus();
    }

    @Override
    public void onStart() {

        final Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        final Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);

        // Requires a view with id sub_root in the content hierarchy; only that subtree gets the
        // regular typeface, and the title is then switched to the headline one.
        FontHelper.applyTypefaceRecursive((ViewGroup) getView().findViewById(R.id.sub_root), tfRoboReg);

        titleView.setTypeface(tfHeadline);

        super.onStart();

    }
    /**
     * Subclasses decide how back is handled; both shown here return true.
     */
    public abstract boolean onBackPressed();
}
