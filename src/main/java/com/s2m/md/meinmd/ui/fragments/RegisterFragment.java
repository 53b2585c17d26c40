package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

/**
 * Base class for all fragments, which are part of registration. Subclasses have to implement
 * onBackPressed.
 * <p>
 * A key feature is that it handles the progress view of the passed fragment views.<br>
 * Views starting with "register_fragment":
 * <ul>
 * <li>{@code register_fragment_headline} - headline view for specific description on Top of
 * page.</li>
 * <li>{@code register_fragment_container} - container which holds concrete fragment.</li>
 * <li>{@code register_fragment_progress} - linear layout which displays current progress in
 * registration process.</li>
 * </ul>
 * The progress bubbles do not have id's, they are built inside of RegisterFragment.
 */
public abstract class RegisterFragment extends BaseUntabbedFragment implements TextView.OnEditorActionListener {

    // keys for arguments //

    /** How many registration steps there are */
    public static final String REGISTER_FRAGMENT_MAX_STEP = "com.s2m.md.meinmd.ui.fragments.register_fragment_max_step";
    /** Current registration step which this fragment belongs. */
    public static final String REGISTER_FRAGMENT_CURRENT_STEP = "com.s2m.md.meinmd.ui.fragments.register_fragment_current_step";
    /** Register headline string resource id */
    public static final String REGISTER_FRAGMENT_TITLE_RESOURCE_ID =
                                                                           "com.s2m.md.meinmd.ui.fragments.register_fragment_title_resource_id";

    /** Holds the complete inflated view with headline and bubble progress view and container view. */
    private View               fragmentView;
    /** Holds the title text view. */
    private TextView           mRegisterHeadlineView;
    /** Holds the container for the concrete fragment view. */
    private ViewGroup          containerView;
    /** Holds all bubble progress views. */
    private LinearLayout       progressView;

    /** Main Title to show on top of progress*/
    private int   titleResourceId;
    /** One based current step in registration.*/
    private int   currentStep;
    /** One based max registration step.*/
    private int   maxStep;

    /**
     * Reads the title and steps written by the subclass. Missing step keys default to 1; a missing
     * title gives 0, and getString(0) throws when the container is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Subclasses always pass a bundle, so this branch runs on every creation.
        if (savedInstanceState != null) {
            this.titleResourceId = savedInstanceState.getInt(REGISTER_FRAGMENT_TITLE_RESOURCE_ID);
            this.currentStep = savedInstanceState.getInt(REGISTER_FRAGMENT_CURRENT_STEP, 1);
            this.maxStep = savedInstanceState.getInt(REGISTER_FRAGMENT_MAX_STEP, 1);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the container view with headline and progress. Called from setContentView.
     * <p>
     * It builds an inflated full view with progress. The full xml is in R.layout.register_fragment.xml.
     */
    private void createContainerView() {
        // Depends on titleResourceId and the steps from onCreate, so it must not run before
        // onCreate.
        this.fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.register_fragment, null);
        this.mRegisterHeadlineView = (TextView) this.fragmentView.findViewById(R.id.register_fragment_headline);
        this.mRegisterHeadlineView.setText(getString(this.titleResourceId));

        this.containerView = (FrameLayout) this.fragmentView.findViewById(R.id.register_fragment_container);
        this.progressView = (LinearLayout) this.fragmentView.findViewById(R.id.register_fragment_progress);

        // add steps and prepares progress bar
        for (int step = 0; step < maxStep; step++) {            

            // One frame per step, holding a bubble with its number on top.
            FrameLayout linearFrame = new FrameLayout(this.activity);

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                              LinearLayout.LayoutParams.WRAP_CONTENT);

            // 10dp gap to the right of every bubble except the last.
            if (step != maxStep - 1) {
                lparams.setMargins(0, 0, AndroidUtil.dipToPixels(this.activity, 10), 0);
            }

            // Weight 1 for every frame splits the row equally, e.g. four steps each get a quarter
            // minus the gaps.
            lparams.weight = 1;
            linearFrame.setLayoutParams(lparams);
            

            ImageView progressBubble = new ImageView(this.activity);
            // building progress bar
            if (step == currentStep - 1) {
                // step is zero-based and currentStep one-based: currentStep 3 marks the bubble at
                // index 2.
                progressBubble.setImageResource(R.drawable.ic_bubble_process_active);
            } else {
                progressBubble.setImageResource(R.drawable.ic_bubble_process_inactive);
            }

            TextView textView = new TextView(this.activity);
            FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                             FrameLayout.LayoutParams.WRAP_CONTENT);

            flparams.setMargins(1, 0, 0, 1);
            flparams.gravity = Gravity.CENTER;
            
            textView.setLayoutParams( flparams );
            // Labels are one-based: 1 to maxStep.
            textView.setText(""+(step+1));
            textView.setTextColor(this.activity.getResources().getColor(R.color.white));
            
            // Size in sp, the default unit of setTextSize.
            textView.setTextSize(16);
            
            
            // Bubble is added first, so the number is drawn on top of it in the FrameLayout.
            linearFrame.addView(progressBubble);
            linearFrame.addView(textView);
            
            this.progressView.addView(linearFrame);

        }

    }

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
    }

    @Override
    public void loadData(boolean forceServerRequest) {
    }
    
    /**
     * fragmentView must already exist, so setContentView has to run in onCreateView before start.
     */
    @Override
    public void onStart() {
        // set fonts for views

        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        Typeface register_headline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        FontHelper.applyTypefaceRecursive((ViewGroup) this.fragmentView.findViewById(R.id.scroll_root), tfRoboReg);
        // Set after the recursive font pass, so the headline keeps its own typeface.
        this.mRegisterHeadlineView.setTypeface(register_headline);

        super.onStart();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Wraps the subclass view in the headline and progress frame; the base class gets the whole
     * frame as its content view. Each call inflates a new frame.
     */
    @Override
    protected void setContentView(View view) {
        createContainerView();
        this.containerView.addView(view);
        super.setContentView(this.fragmentView);
    }

    /**
     * Subclasses decide whether back leaves the flow; the login step returns true and the later
     * steps log out.
     */
    public abstract boolean onBackPressed();

}
