/*
 * Runs the callback-request flow as fragments swapped inside one container. A fresh start shows
 * the main fragment. The reason list and time list are pushed on top of it, each with a back-stack
 * entry, and confirmCall sends the chosen slot through Api. The JSON reply then decides which
 * result fragment replaces the container's content. Text shown to the user comes from the message
 * and error tables supplied through setMessages, with string resources used where an error key is
 * missing.
 */
package com.s2m.md.meinmd.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CostCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.Cost;
import com.s2m.md.meinmd.ui.adapter.CallBackListAdapter;
import com.s2m.md.meinmd.ui.adapter.CallBackListAdapterItem;
import com.s2m.md.meinmd.ui.fragments.CallBackData;
import com.s2m.md.meinmd.ui.fragments.CallBackListTimeFragment;
import com.s2m.md.meinmd.ui.fragments.CallBackMainFragment;
import com.s2m.md.meinmd.ui.fragments.CallBackResultFragment;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackActivity extends BaseActivity
{
    /**
     * Dialog id handled in onCreateDialog; the args bundle passed with it must carry the text
     * under ARGUMENT_KEY_DIALOG_MESSAGE.
     */
    public static final int DIALOG_ID_MESSAGE_SENT = 0x00010001;
    public static final String ARGUMENT_KEY_DIALOG_MESSAGE = "com.s2m.md.meinmd.ui.activities.CallBackActivity.dialogMessage";
    FrameLayout mPrimaryContainer = null;
    /**
     * Both tables stay null until setMessages runs; getMessage and getErrorMessage check for that,
     * but the booking success path reads msgMessages directly.
     */
    Hashtable<String, String> msgErrors;
    Hashtable<String, String> msgMessages;
    Hashtable<String, String> msgTopics;

    /**
     * Keeps references to the given tables rather than copies, so later changes by the caller show
     * up in lookups.
     */
    public void setMessages(Hashtable<String, String> messages, Hashtable<String, String> errors)
    {
        this.msgErrors = errors;
        this.msgMessages = messages;
    }

    public String getMessage(String key)
    {
        if (msgMessages != null)
            return msgMessages.get(key);
        return null;
    }


    @Override
    protected void clearViews()
    {
    }

    /**
     * The server-supplied error text wins; otherwise the resource is used. For example, a missing
     * key with a non-zero id returns that string resource, while a missing key with id 0 returns
     * null.
     */
    public String getErrorMessage(String key, int resourceByDefaultId)
    {
        String _ret = null;
        if (msgErrors != null)
            _ret = msgErrors.get(key);
        if (_ret == null && resourceByDefaultId != 0)
            _ret = getResources().getString(resourceByDefaultId);
        return _ret;
    }

    @Override
    protected void findViewIds()
    {
        mPrimaryContainer = (FrameLayout)findViewById(R.id.primary_frag_container);

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.callback_acv);
        findViewIds();
        // Only a first creation adds the main fragment; after recreation the fragment manager
        // restores the existing fragments, and adding again would stack a second main fragment.
        if (savedInstanceState == null)
            loadPrimary();
        setActionBarBlade();
        setActionBarTitle(R.string.hl_callback);
    }

    /**
     * Finishes this screen before opening the mail screen, so backing out of mail does not return
     * here; the topic becomes the subject and the body starts empty.
     */
    public void sendMailActivity(View view, final String thema)
    {
        finish();
        final Intent sendMailIntent = new Intent(CallBackActivity.this, SendMailActivity.class);
        sendMailIntent.putExtra("com.s2m.md.meinmd.ui.activities.SendMailActivity.subject", thema);
        sendMailIntent.putExtra("com.s2m.md.meinmd.ui.activities.SendMailActivity.body", "");
        startActivity(sendMailIntent);
    }

    /**
     * Hides the keyboard for the given view before the request starts, so it does not cover the
     * progress overlay or the result.
     */
    public void confirmCall(View view, CallBackData data)
    {
        MdLog.d(getClass().getSimpleName(), "book slot " + data.reason + " " + data.msisdn + " " + data.start + " " + data.end);
        AndroidUtil.hideKeyboard(this, view);
        bookSlot(data, true);
    }

    private void bookSlotDummy(final CallBackData mCallBackData, boolean forceReload)
    {
        MdLog.d(getClass().getSimpleName(), "book slot " + mCallBackData.reason + " " + mCallBackData.msisdn + " " + mCallBackData.start + " "
                + mCallBackData.end);
        showProgressOverlay();
        clearViews();
        final CancelableRequestAdapter<Cost> adapter = new CancelableRequestAdapter<Cost>(this)
        {
            @Override
            public void onCleanup()
            {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable pThrowable)
            {
                ErrorHelper.reportErrorInCrouton(CallBackActivity.this, true, pThrowable);
                setCallBackRequestResultFragment(false, "nichts gut lorem ipsum");
            }

            @Override
            public void onSuccess(final Cost result)
            {
                setCallBackRequestResultFragment(true, "Vielen Dank. Wir haben Ihren Rückrufwunsch erhalten. Wir werden Sie am Mittwoch, 21.10.2014 zwischen 23.00 - 04.00 Uhr telefonisch kontaktieren. Mit freundlichen Grüßen\n\nIhre Beispiel GmbH");
            }
        };
        final CostCache costCache = new CostCache(SimpleAccountManager.getInstance().getSelectedContractId());
        costCache.getObjectInBackground(this, forceReload, adapter.getRequestListener());
    }

    /**
     * Shows the progress overlay, and the adapter's onCleanup hides it again. On error a crouton
     * is shown and the container keeps its current fragment; on success a result fragment replaces
     * it.
     */
    private void bookSlot(final CallBackData mCallBackData, boolean forceReload)
    {
        MdLog.d(getClass().getSimpleName(), "book slot " + mCallBackData.reason + " " + mCallBackData.msisdn + " " + mCallBackData.start + " "
                + mCallBackData.end);
        trackView("callbackactivity");
        showProgressOverlay();
        clearViews();
        final CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this)
        {
            @Override
            public void onCleanup()
            {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable pThrowable)
            {
                ErrorHelper.reportErrorInCrouton(CallBackActivity.this, true, pThrowable);
            }

            @Override
            public void onSuccess(final String result)
            {
                System.out.println(result);
                JSONObject o;
                try
                {
                    // The reply must be a JSON object; unparsable text or a success reply lacking
                    // any of date, slot or number throws JSONException and ends in the not-booked
                    // message below.
                    o = new JSONObject(result);
                    // a "message" field means the slot could not be booked
                    if (o.has("message"))
                    {
                        final String msg = o.getString("message");
                        setCallBackRequestResultFragment(false, msg);

                    }
                    else
                    {
                        final String date = o.getString("date");
                        final String slot = o.getString("slot");
                        final String number = o.getString("number");
                        // Fills the callback_success template; for example "{date}: {slot}, we
                        // call {number}" with date "D", slot "9-10" and number "0123" becomes "D:
                        // 9-10, we call 0123". This needs setMessages to have supplied that key.
                        final String message = msgMessages.get("callback_success").replace("{date}", date).replace("{slot}", slot).replace("{number}", number);
                        setCallBackRequestResultFragment(true, message);
                    }

                }
                catch (JSONException e)
                {
                    setCallBackRequestResultFragment(false, getResources().getString(R.string.callback_msg_not_booked));

                    e.printStackTrace();
                }
            }
        };
        Api.CallBackBookSlot(getApplicationContext(), mCallBackData.reason, mCallBackData.msisdn, mCallBackData.start, mCallBackData.end, adapter.getRequestListener());

    }

    /**
     * Uses replace without addToBackStack, so the result fragment is not recorded as its own step.
     * The flag and text reach the fragment under the keys "status" and "text".
     */
    void setCallBackRequestResultFragment(boolean status, String message)
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final CallBackResultFragment mCallBackRequestResultFragment = new CallBackResultFragment();
        transaction.replace(R.id.primary_frag_container, mCallBackRequestResultFragment, "CallBackResultFragment");
        final Bundle args = new Bundle();

        args.putBoolean("status", status);
        args.putString("text", message);
        mCallBackRequestResultFragment.setArguments(args);
        transaction.commit();

    }

    /**
     * A plain add is enough because the container is empty on first creation.
     */
    private void loadPrimary()
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final CallBackMainFragment fragPrimaryLevel = new CallBackMainFragment();

        transaction.add(R.id.primary_frag_container, fragPrimaryLevel, "CallBackMainFragment");
        transaction.commit();
    }

    /**
     * Adds the list on top of the current fragment rather than replacing it, and records the step
     * under fragName. Back then removes only this list and shows the previous fragment again. The
     * type picks the list mode, and reason may be null.
     */
    public void setListFragement(int type, String fragName, String reason, ArrayList<CallBackListAdapterItem> list)
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final CallBackListTimeFragment listFragment = new CallBackListTimeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("thema", reason);
        args.putSerializable("list", list);
        listFragment.setArguments(args);
        transaction.add(R.id.primary_frag_container, listFragment);

        transaction.addToBackStack(fragName);
        transaction.commit();

    }

    /**
     * Time list, tagged with the chosen reason so the next step knows the topic.
     */
    public void setListTimeFragement(final String reason, final ArrayList<CallBackListAdapterItem> data)
    {
        setListFragement(CallBackListAdapter.MODE_TIME, "contactTime", reason, data);

    }

    /**
     * Reason list, with no topic yet because choosing one is its purpose.
     */
    public void setListReasonFragement(ArrayList<CallBackListAdapterItem> data)
    {
        setListFragement(CallBackListAdapter.MODE_REASON, "contactReason", null, data);
    }

    @Override
    protected void onReauthorization()
    {
    }

    @Override
    public void forceReload()
    {
    }

    /**
     * The sent-message id builds a cancelable alert whose OK button finishes the activity; any
     * other id goes to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        final Dialog retDialog;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id)
        {
            case DIALOG_ID_MESSAGE_SENT:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.txt_send_mail_activity_message_sent_dialog_title);
                builder.setMessage(args.getString(ARGUMENT_KEY_DIALOG_MESSAGE));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.txt_send_mail_activity_message_sent_dialog_ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        finish();
                    }
                });
                retDialog = builder.create();
                break;
            default:
                retDialog = super.onCreateDialog(id, args);
        }
        return retDialog;
    }

    /**
     * Up behaves like back: it pops the topmost list fragment, or leaves the screen once nothing
     * is left on the back stack.
     */
    @Override
    public void onUpNavigation()
    {
        onBackPressed();

    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }
}
