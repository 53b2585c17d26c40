/*
 * Shows the result of a callback request: a success or fault icon chosen from the boolean status
 * argument, the result text argument, and an OK button that behaves like the back key. Fonts are
 * applied in onStart, and no data is loaded because everything comes from the arguments.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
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

public class CallBackResultFragment extends BaseTabbedFragment {

    public static final String TAG = "CallBackResultFragment";

    public static final int TYPE_TIME = 1;
    public static final int TYPE_REASON = 2;
    /**
     * Argument key for the boolean that picks the success or the fault icon.
     */
    public static final String PARAM_RESULT_STATUS = "status";
    /**
     * Argument key for the text shown under the icon.
     */
    public static final String PARAM_RESULT_TEXT = "text";
    public static final String PARAM_TYPE = "type";

    Button btn_ok;


    TextView mHeadline1;
    TextView mResultText;
    ImageView resultImage;
    View mRootLayout;

    int mode;

    /**
     * Callback contract with one method for a chosen reason (id and title) and one for a chosen
     * time (id and day).
     */
    public interface ItemSelected {
        void onReasonSelected(int id, String title);

        void onTimeSelected(int id, String day);
    }

    private ListView mListView;

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
        mHeadline1 = (TextView) findViewById(R.id.headline);
        mRootLayout = findViewById(R.id.rootLayout);
        mResultText = (TextView) findViewById(R.id.resultText);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        resultImage = (ImageView) findViewById(R.id.resultImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.callback_result_fragment, container, false));

        findViewIds();

        // getBoolean returns false when the key is missing, so a missing status shows the fault
        // icon.
        boolean resultOK = getArguments().getBoolean(PARAM_RESULT_STATUS);
        String resultText = getArguments().getString(PARAM_RESULT_TEXT);
        if(resultOK){
            resultImage.setImageResource(R.drawable.ic_success);
        }else{
            resultImage.setImageResource(R.drawable.ic_fault);
        }
        mResultText.setText(resultText);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the result screen the same way the back key would.
                getActivity().onBackPressed();
            }
        });

        return getContentView();
    }

    @Override
    public void onStart() {
        // The regular font is applied to the whole tree first, so the headline font set on
        // mHeadline1 afterwards is not replaced.
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        mHeadline1.setTypeface(tfHeadline);

        super.onStart();
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
    }


    /**
     * Nothing to load, because the screen is built only from its arguments.
     */
    @Override
    public void loadData(boolean enforceServerRequest) {
    }
}
