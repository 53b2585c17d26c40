/*
 * Drives a callback-booking form in which the user picks a reason, then a time slot, then enters a
 * phone number before confirming. Reasons load from the server when the view is created. Picking
 * one asks the server whether a callback is already booked for that topic, and that reply then
 * triggers the time-slot request. Rows become visible step by step as each request succeeds or a
 * selection arrives, and the choices build up in mCallBackData. The host CallBackActivity shows
 * the selection lists, reports picks back through the ItemSelected callbacks, and receives
 * mCallBackData on confirm.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.json.ModelFactory;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.CallBackSlot;
import com.s2m.md.meinmd.ui.activities.CallBackActivity;
import com.s2m.md.meinmd.ui.adapter.CallBackListAdapterItem;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.MdLog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************************************************************
 * The main fragment of this activity contains the mContactReason, phone and the mContactTime with all that information's.
 **********************************************************************************************************************/
public class CallBackMainFragment extends BaseTabbedFragment implements View.OnClickListener, CallBackListTimeFragment.ItemSelected {

    /**
     * Assigned only when a time-slot response holds at least one slot, so it can still hold an
     * older reason's slots. Positions from the time list index into it, because makeTimeList keeps
     * its order.
     */
    List<CallBackSlot> mActCallBackSlots = null; // current CallBackSlots
    /**
     * Rebuilt on each successful reasons response in the order of the "topics" array, so a
     * position chosen from makeReasonList's output picks the matching entry.
     */
    List<CallBackSlot> mActReasons = null; // all mActReasons
    LinearLayout mContactReason; // layout to contain single mContactReason
    LinearLayout mContactTime; // layout to contain time to call
    LinearLayout mContactMsisdn; // layout to enter msisdn
    LinearLayout mContactFooter; // layout to show a Button
    Button mConfirmCall;
    EditText mMsisdn; // edittext for mMsisdn
    TextView mtxtContactTime; // fill text to select mContactTime to call
    TextView mtxtContactReason; // fill text to select mContactReason to call
    /**
     * Collects the reason topic, reason title, slot start and end, and the phone number. It goes
     * to confirmCall and to the no-slot fragment, whose Bundle.putSerializable call requires it to
     * be Serializable.
     */
    CallBackData mCallBackData = new CallBackData(); // store all informations to call back
    TextView mTxtCallbackExistsForThisReason, mHeadline;
    View mRootLayout;
    TextView mWelcomeMessage;
    TextView mPhoneNumberMessage;
    Button mBtnSendMail;


    public static final String TAG = "CallBackMainFragment";

    /** initialize layout */
    @Override
    protected void findViewIds() {
        mContactReason = (LinearLayout)findViewById(R.id.contactReason);
        mContactTime = (LinearLayout)findViewById(R.id.contactTime);
        mContactMsisdn = (LinearLayout)findViewById(R.id.contactMsisdn);
        mRootLayout = findViewById(R.id.rootLayout);
        // The reason and time rows share a layout with the same child ids, so each description
        // text is looked up inside its own row rather than from the root.
        mtxtContactReason = (TextView) mContactReason.findViewById(R.id.hotline_number_desc);
        mtxtContactTime = (TextView) mContactTime.findViewById(R.id.hotline_number_desc);
        mMsisdn = (EditText)findViewById(R.id.et_msisdn);
        mContactFooter = (LinearLayout)findViewById(R.id.contactFooter);
        mConfirmCall = (Button)findViewById(R.id.btn_ok);
        mTxtCallbackExistsForThisReason = (TextView)findViewById(R.id.txt_callback_exists);
        mHeadline = (TextView) findViewById(R.id.headline);
        mBtnSendMail = (Button)findViewById(R.id.btn_sendmail);
        mWelcomeMessage = (TextView) findViewById(R.id.welcome_message);
        mPhoneNumberMessage = (TextView)findViewById(R.id.phone_number_message);

    }

    @Override
    protected void clearViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is handed to the base class before findViewIds, whose lookups go through the
        // base class's findViewById.
        View content = inflater.inflate(R.layout.callback_main_fragment, container, false);
        super.setContentView(content);
        findViewIds();
        ((TextView)mContactReason.findViewById(R.id.hotline_number)).setText(R.string.callback_reason);
        ((TextView)mContactTime.findViewById(R.id.hotline_number)).setText(R.string.callback_time);
        // Passes the current reason title, which stays null until a reason has been selected.
        mBtnSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CallBackActivity)getActivity()).sendMailActivity(v,mCallBackData.reasonTitle);
            }
        });


        // initialize as empty
        mContactTime.setVisibility(View.GONE);
        // The phone entry and the footer stay hidden until onTimeSelected shows them.
        mContactMsisdn.setVisibility(View.GONE);
        mContactFooter.setVisibility(View.GONE);
        mConfirmCall.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the reason row's space in the layout until loadReasons
        // succeeds and shows it.
        mContactReason.setVisibility(View.INVISIBLE);


        // Uses the same shallow check as the text watcher, so the button only tracks whether
        // anything was typed. Returning false leaves the editor action unconsumed, so the keyboard
        // still handles it.
        mMsisdn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isMsisdnOk(false)) {
                    mConfirmCall.setEnabled(true);
                } else {
                    mConfirmCall.setEnabled(false);
                }
                return false;
            }
        });
        // Keeps the confirm button's enabled state in step with every edit. The strict format
        // check runs only when the button is pressed.
        mMsisdn.addTextChangedListener(createMsisdnTextWatcher());

        loadReasons(true);
        return getContentView();
    }

    /** methods to set and check the mMsisdn entered
     * @return TextWatcher set to mMsisdn EditView
     * */
    private TextWatcher createMsisdnTextWatcher() {
        // Only afterTextChanged does any work. The other two callbacks are required by the
        // interface and left empty.
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // check if correct entered msisdn
                if (isMsisdnOk(false)) {
                    mConfirmCall.setEnabled(true);
                } else {
                    mConfirmCall.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }
        };
        return tw;
    }

    /** validate number entered
     * @param isDeep if true, also check length, prefix and allowed characters
     * @return true if check is ok, else false */
    private boolean isMsisdnOk(boolean isDeep) {
        // With isDeep false, any non-empty text passes. With isDeep true, the length must be 7 to
        // 20 and the number must start with "0", "0049" or "+49". For example, "01701234567" has
        // length 11, starts with "0" but not "0049", has '1' as its second char and is all digits,
        // so it passes. "0012345" fails because its second char is '0'.
        String msisdn = mMsisdn.getText().toString();
        boolean result = false;
        if (!TextUtils.isEmpty(msisdn)) {
            if(isDeep) {
                if (msisdn.length() >= 7 && msisdn.length() <= 20 &&
                        (msisdn.startsWith("0") || msisdn.startsWith("0049") || msisdn.startsWith("+49"))) {
                    // The second-character rule applies only to the plain "0" prefix. Numbers
                    // starting with "0049" or "+49" skip it.
                    if (msisdn.startsWith("0") && !msisdn.startsWith("0049")) {
                        char temp = msisdn.charAt(1);
                        if(temp < '1' || temp >'9')
                            return false;
                    }
                    // Every character must be a digit or '+'. '+' is accepted at any position.
                    for(int i=0;i<msisdn.length();i++){
                        char temp = msisdn.charAt(i);
                        if(!((temp >= '0' && temp <= '9') || temp=='+') ) {
                            return false;
                        }
                    }
                    result = true;
                }
            }else{
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onStart() {
        // The regular face is applied to the whole tree first and the headline face afterwards, so
        // the recursive pass does not overwrite the headline.
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        FontLoader.loadTypeface(getActivity(), R.raw.roboto_thin);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        // The phone row is registered too, but onClick only hides the keyboard for it.
        mContactReason.setOnClickListener(this);
        mContactTime.setOnClickListener(this);
        mContactMsisdn.setOnClickListener(this);
        mHeadline.setTypeface(tfHeadline);
        super.onStart();
    }
    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        // Hides any keyboard left open when the user switches back to this tab.
        AndroidUtil.hideKeyboard(getActivity(), getContentView());
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
    }

    /** load all mActCallBackSlots from server
     * @param enforceServerRequest if true the server will be loaded new
     * @param reason the reason to call back, that should be displayed **/
    private void loadTimeSlots(final String reason, boolean enforceServerRequest) {
        // Shows the overlay before the request, and the adapter's onCleanup hides it again.
        showProgressOverlay();
        clearViews();
        CancelableRequestAdapter<String> requestAdapter = new CancelableRequestAdapter<String>(CallBackMainFragment.this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }
            @Override
            public void onError(Throwable throwable) {
                // An error whose text contains "404" or "204" is treated as "no slots for this
                // reason", and the no-slot fragment is shown instead of an error crouton.
                if((throwable.toString() != null && throwable.toString().indexOf("404") >= 0) || throwable.toString().indexOf("204") >= 0) {
                    System.out.println("error is no callback slot");
                    mContactTime.setVisibility(View.GONE);
                    showNoTimeSlotFragment();
                } else {
                    ErrorHelper.reportErrorInCrouton(activity, true, throwable);
                }
            }


            @Override
            public void onSuccess(String data) {
                // A parse failure reports a crouton and returns before any visibility change, so
                // the time row stays hidden as onReasonSelected left it.
                List<CallBackSlot> callbackSlots = null;
                try {
                    //load callbackslots from json
                    callbackSlots = ModelFactory.createCallBackSlotsFromJson(activity, data);
                } catch(Exception e) {
                    e.printStackTrace();
                    ErrorHelper.reportErrorInCrouton(activity, true, e);
                    return;
                }

                // Counts the slots flagged available. For example, with 3 slots none of them
                // available, the list is still stored and the row is made visible, but the check
                // below hides it again and shows the no-slot fragment.
                int availableSlots = 0;
                // check if callbackslots loaded correct
                if(callbackSlots!=null && callbackSlots.size()>0) {
                    for(int i=0;i<callbackSlots.size();i++) {
                        CallBackSlot cbs = callbackSlots.get(i);

                        if(cbs.getAvailable()) {
                            availableSlots++;
                        }
                    }
                    // set members to show
                    mActCallBackSlots = callbackSlots;
                    mContactTime.setVisibility(View.VISIBLE);
                }else{
                    mContactTime.setVisibility(View.GONE);
                    showNoTimeSlotFragment();
                }
                if(availableSlots <1){
                    mContactTime.setVisibility(View.GONE);
                    showNoTimeSlotFragment();
                }
            }
        };
        // The reason topic chosen in onReasonSelected goes to the server, and only the slots for
        // that topic come back.
        Api.callCallBackTimeSlots(activity.getApplicationContext(), reason, requestAdapter.getRequestListener());
    }

    /** load all mActReasons from server
     * @param enforceServerRequest if true the server will be loaded new **/
    private void loadReasons(boolean enforceServerRequest) {
        showProgressOverlay();
        clearViews();
        // Errors are shown as croutons. In that case the reason row stays INVISIBLE, so the user
        // cannot continue.
        CancelableRequestAdapter<String> requestAdapter = new CancelableRequestAdapter<String>(CallBackMainFragment.this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }
            @Override
            public void onError(Throwable throwable) {
                if(throwable == null) {
                    ErrorHelper.reportErrorInCrouton(activity, getResources().getString(R.string.txt_error_server_response));
                } else {
                    ErrorHelper.reportErrorInCrouton(activity, true, throwable);
                }
            }

            @Override
            public void onSuccess(String data) {
                // init reasons list
                mActReasons = new ArrayList<CallBackSlot>();
                // get reasons from json
                try{
                    // Expects an object with the arrays "messages", "errors" and "topics". A
                    // missing key or field throws a JSONException, which lands in the catch below.
                    JSONObject jsonObj = new JSONObject(data);
                    JSONArray messages = jsonObj.getJSONArray("messages");
                    Hashtable<String, String> mMessages = new Hashtable<String, String>();
                    for(int i=0;i<messages.length();i++) {
                        JSONObject message = messages.getJSONObject(i);
                        // A duplicate name overwrites the earlier entry in the Hashtable. A null
                        // value cannot be stored there, but getString never returns null.
                        mMessages.put(message.getString("name"), message.getString("sub_title"));
                    }
                    JSONArray errors = jsonObj.getJSONArray("errors");
                    Hashtable<String, String> mErrors = new Hashtable<String, String>();
                    for(int i=0;i<errors.length();i++) {
                        JSONObject err = errors.getJSONObject(i);
                        mErrors.put(err.getString("name"), err.getString("error_description"));
                    }
                    ((CallBackActivity)getActivity()).setMessages(mMessages, mErrors);
                    String value = ((CallBackActivity)getActivity()).getMessage("welcome_message");
                    if(value != null)
                        mWelcomeMessage.setText(value);

                    value = ((CallBackActivity)getActivity()).getMessage("phone_number_message");
                    if(value != null)
                        mPhoneNumberMessage.setText(value);

                    // Each topic becomes a CallBackSlot holding only a display text and an api
                    // name. Those are the only fields that makeReasonList and onReasonSelected
                    // read.
                    JSONArray items = jsonObj.getJSONArray("topics");
                    for(int i=0;i<items.length();i++){
                        CallBackSlot callBackSlot = new CallBackSlot();
                        JSONObject topic = items.getJSONObject(i);
                        callBackSlot.setUiDesc(topic.getString("display_name"));
                        callBackSlot.setTopic(topic.getString("api_name"));
                        mActReasons.add(callBackSlot);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    ErrorHelper.reportErrorInCrouton(activity, getResources().getString(R.string.txt_error_server_response));
                    return;
                }

                // Reached only after every array has parsed, so the user can open the reason list
                // only when all reasons loaded.
                mContactReason.setVisibility(View.VISIBLE);
            }
        };
        Api.callCallBackReasons(activity.getApplicationContext(), requestAdapter.getRequestListener());
    }

    /** check at the server whether a callback is already booked for the topic, then load the time slots
     * @param enforceServerRequest if true the server will be loaded new
     * @param topic the topic of the reason */
    private void checkTimeSlot(final String topic, boolean enforceServerRequest) {
        showProgressOverlay();
        clearViews();
        CancelableRequestAdapter<String> requestAdapter = new CancelableRequestAdapter<String>(CallBackMainFragment.this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }
            @Override
            public void onError(Throwable throwable) {
                // On any error, the time slots are not requested, so the time row stays hidden.
                ErrorHelper.reportErrorInCrouton(activity, true, throwable);
            }

            @Override
            public void onSuccess(String data) {
                // A missing "isBooked" key or an unparsable body counts as not booked, and the
                // flow carries on.
                boolean isBooked = false;
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    if (jsonObj.has("isBooked"))
                        isBooked = jsonObj.getBoolean("isBooked");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(isBooked){
                    // If the activity has no "callback_exists" text, setText is skipped and the
                    // view shows whatever text it already held.
                    String msg = ((CallBackActivity)getActivity()).getErrorMessage("callback_exists", 0);
                    if(msg != null)
                        mTxtCallbackExistsForThisReason.setText(msg);

                    mTxtCallbackExistsForThisReason.setVisibility(View.VISIBLE);
                }else{
                    mTxtCallbackExistsForThisReason.setVisibility(View.GONE);
                }
                // Called even when a booking exists, so the user can still pick a slot while the
                // notice is shown. It passes mCallBackData.reason, which onReasonSelected set to
                // the same topic given to this check.
                loadTimeSlots(mCallBackData.reason, true);
            }
        };
        // The first of two chained requests: its success handler starts loadTimeSlots.
        Api.callCallBackCheck(activity.getApplicationContext(), topic, requestAdapter.getRequestListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view) {
        // A single listener serves the reason row, the time row and the confirm button. These are
        // distinct views, so at most one branch runs per click.
        AndroidUtil.hideKeyboard(getActivity(), view);
        if(view == mContactTime) {
            ((CallBackActivity)getActivity()).setListTimeFragement(mCallBackData.reasonTitle, makeTimeList(mActCallBackSlots));
        }
        if(view == mContactReason) {
            ((CallBackActivity)getActivity()).setListReasonFragement(makeReasonList(mActReasons));
        }
        if(view == mConfirmCall){
            // Only here is the full format check applied. A failing number shows the server's
            // "wrong_number_format" text, or the local string resource when that text is absent.
            if(isMsisdnOk(true)) {
                // Clears earlier error croutons, such as a previous format error, before the
                // confirm step.
                Crouton.cancelAllCroutons();
                mCallBackData.msisdn = mMsisdn.getText().toString();
                ((CallBackActivity)getActivity()).confirmCall(view, mCallBackData);
            }else{
                String error = ((CallBackActivity)getActivity()).getErrorMessage("wrong_number_format", R.string.txt_callback_notice_correct_number);
                ErrorHelper.reportErrorInCrouton(getActivity(),error);
            }
        }
    }
    
    /** cast callbackslots to listitems
     * @param callBackSlots the slots that should be added to list
     * @return the ArrayList with callbacklistitems**/
    private ArrayList<CallBackListAdapterItem> makeReasonList(List<CallBackSlot> callBackSlots) {
        // Returns null, not an empty list, for null or empty input. Each item carries only the
        // display text.
        ArrayList<CallBackListAdapterItem> items = null;
        if(callBackSlots!=null && callBackSlots.size()>0) {
            items = new ArrayList<CallBackListAdapterItem>();
            // add every CallBackSlot in ArrayList
            for(int i=0;i<callBackSlots.size();i++){
                CallBackSlot cbs = callBackSlots.get(i);
                items.add(new CallBackListAdapterItem(cbs.getUiDesc()));
            }
        }

        return items;
    }

    /** cast callbackslots to listitems
     * @param callBackSlots the slots that should be added to list
     * @return the ArrayList with callbacklistitems**/
    private ArrayList<CallBackListAdapterItem> makeTimeList(List<CallBackSlot> callBackSlots) {
        // Each slot must have a non-null start, end and available flag, because their unboxing
        // throws a NullPointerException otherwise. Unavailable slots are kept in the list with
        // their flag, so list positions still match mActCallBackSlots.
        ArrayList<CallBackListAdapterItem> items = null;
        if(callBackSlots!=null && callBackSlots.size()>0) {
            items = new ArrayList<CallBackListAdapterItem>();
            // add every CallBackSlot in ArrayList
            for(int i=0;i<callBackSlots.size();i++){
                CallBackSlot cbs = callBackSlots.get(i);
                items.add(new CallBackListAdapterItem(
                        cbs.getUiDesc(),
                        cbs.getStart().longValue(),
                        cbs.getEnd().longValue(),
                        cbs.getAvailable().booleanValue()));
            }
        }

        return items;
    }

    @Override
    public void onTimeSelected(int pos) {
        // get mActCallBackSlots as per selected mContactTime
        CallBackSlot cbs = mActCallBackSlots.get(pos);
        // Only the times are copied. The reason was fixed earlier in onReasonSelected.
        mCallBackData.start = cbs.getStart();
        mCallBackData.end = cbs.getEnd();
        mtxtContactTime.setText(cbs.getUiDesc());
        // show mContactFooter with layout to enter mMsisdn
        mContactFooter.setVisibility(View.VISIBLE);
        mContactMsisdn.setVisibility(View.VISIBLE);
        // Opening the phone row re-evaluates the button, so a number typed for an earlier slot
        // enables it straight away.
        if(isMsisdnOk(false)) {
            mConfirmCall.setEnabled(true);
        } else {
            mConfirmCall.setEnabled(false);
        }
    }

    @Override
    public void onReasonSelected(int no) {
        // A negative position is clamped to the first reason. No upper bound is checked.
        if(no < 0) no = 0;
        // get mActReasons as per selected reason
        CallBackSlot cbs = mActReasons.get(no);

        // The api name is what the server requests use, and the display name is shown in the UI
        // and passed to the time list and mail action.
        mCallBackData.reason = cbs.getTopic();
        mCallBackData.reasonTitle = cbs.getUiDesc();
        // Resets every later step so that a previous reason's time, phone row and footer do not
        // stay visible while the new reason's slots load.
        mContactTime.setVisibility(View.GONE);
        TextView tv = ((TextView)mContactTime.findViewById(R.id.hotline_number_desc));
        // The time row's description goes back to the prompt, so an earlier slot's text is no
        // longer shown.
        tv.setText(R.string.txt_callback_please_choose);
        mContactMsisdn.setVisibility(View.GONE);
        // hide mContactFooter
        mContactFooter.setVisibility(View.GONE);

        mtxtContactReason.setText(cbs.getUiDesc());
        mTxtCallbackExistsForThisReason.setVisibility(View.GONE);

        // remove fragment again if there was one displayed
        Fragment fr = getFragmentManager().findFragmentById(R.id.no_callback_timeslot_frag_container);
        // Removes a no-slot notice left from an earlier reason before the new requests run. If the
        // new reason has no slots either, showNoTimeSlotFragment adds a fresh one.
        if( fr != null) {
            MdLog.i(getClass().getSimpleName(), "remove old no slot fragment");
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fr);
            transaction.commit();
        }

        // Starts the chain: the booking check, then the time slots.
        checkTimeSlot(mCallBackData.reason, true);

    }

    private void showNoTimeSlotFragment(){
        FragmentTransaction transaction = getFragmentManager().beginTransaction(); //FragmentTransaction is created
        // Create and Add a detail section (Fragment)
        CallBackNoTimeSlotFragment noTimeSlotFragment = new CallBackNoTimeSlotFragment();
        Bundle objBundle = new Bundle();
        // The fragment receives mCallBackData as it stands, with the reason already set and no
        // time chosen yet.
        objBundle.putSerializable("param", mCallBackData);
        noTimeSlotFragment.setArguments(objBundle);
        // Uses replace, so calling this several times leaves one no-slot fragment in the
        // container.
        transaction.replace(R.id.no_callback_timeslot_frag_container, noTimeSlotFragment, "notimeslot");
        transaction.commit(); //Make transaction effective
    }

}
