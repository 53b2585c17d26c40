/*
 * Shows the confirmation after a newsletter sign-up: the email address passed in the arguments
 * appears in bold inside a localized success message. A button leaves through the activity's back
 * handling. All content is set up in onCreateView, so loadData and clearViews have nothing to do.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class NewsletterResultFragment extends BaseTabbedFragment {
    public static final String TAG = "CallBackResultFragment";

    public static final int TYPE_TIME = 1;
    public static final int TYPE_REASON = 2;

    public static final String PARAM_TYPE = "type";
    public static final String PARAM_RESULT_TEXT = "text";
    public static final String PARAM_RESULT_STATUS = "status";

    private String mEmail;

    Button btn_ok;
    private ListView mListView;
    TextView mResultText;
    ImageView resultImage;

    View mRootLayout;

    int mode;


    /**
     * Callback contract for a list selection, passing the chosen position together with its time
     * or reason string.
     */
    public static interface ItemSelected {
        public void onTimeSelected(int position, String time);

        public void onReasonSelected(int position, String reason);
    }


    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
        mRootLayout = findViewById(R.id.rootLayout);
        mResultText = (TextView) findViewById(R.id.resultText);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        resultImage = (ImageView) findViewById(R.id.resultImage);
        mRootLayout = findViewById(R.id.rootLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.newsletter_result_fragment, container, false));
        findViewIds();


        // Requires an arguments bundle; the address is read under the key "email".
        mEmail = getArguments().getString("email");

        // Null or empty becomes "", so the message never shows the word null in place of the
        // address.
        if(TextUtils.isEmpty(mEmail)){
            mEmail ="";
        }


        FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);




        TextView successMsg = (TextView)findViewById(R.id.tv_newsletter_dialog_success_msg);

        successMsg.setText(Html.fromHtml(getString(R.string.txt_newsletter_success1)+" <b>"+mEmail+"</b> "+getString(R.string.txt_newsletter_success2)));


        Button btn = (Button)findViewById(R.id.btn_newsletter_success);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen through the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
        return getContentView();
    }

    @Override
    public void onStart() {
        FontLoader.loadTypeface(getActivity(), R.raw.headline);
        FontLoader.loadTypeface(getActivity(), R.raw.roboto_thin);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        // The regular face is applied again on every start, in addition to the pass made in
        // onCreateView.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        super.onStart();
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
    }

    @Override
    public void loadData(boolean b) {
    }

}
