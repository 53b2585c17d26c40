/*
 * Shows a SendMailFragment that receives this activity's Intent extras as its arguments, under a
 * blade-style action bar titled for callback email. It also builds a message-sent alert through
 * the managed-dialog callback. The alert's message text comes from the Bundle passed with the
 * dialog id, and its OK button closes the activity.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.s2m.md.meinmd.ui.fragments.SendMailFragment;

import de.md.meinmd.R;

public class SendMailActivity extends BaseActivity {

    public static final String ARGUMENT_KEY_SUBJECT = "com.s2m.md.meinmd.ui.activities.SendMailActivity.subject";
    public static final String ARGUMENT_KEY_BODY = "com.s2m.md.meinmd.ui.activities.SendMailActivity.body";
    /**
     * Names the Bundle entry that onCreateDialog reads for the message-sent text.
     */
    public static final String ARGUMENT_KEY_DIALOG_MESSAGE = "com.s2m.md.meinmd.ui.activities.SendMailActivity.dialogMessage";

    /**
     * Id handled by onCreateDialog; every other id falls through to the superclass.
     */
    public static final int DIALOG_ID_MESSAGE_SENT = 0x10001;


    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
    }

    @Override
    public void forceReload() {
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.send_mail_activity);

        findViewIds();
        setFragment();
        setActionBarBlade();
        setActionBarTitle(R.string.hl_callback_email);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Dialog dialog;

        switch (id) {
            case DIALOG_ID_MESSAGE_SENT: {
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.txt_send_mail_activity_message_sent_dialog_title);
                builder.setMessage(bundle.getString(ARGUMENT_KEY_DIALOG_MESSAGE));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.txt_send_mail_activity_message_sent_dialog_ok,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK both dismisses the dialog and closes the whole activity.
                                SendMailActivity.this.finish();
                            }
                        });
                dialog = builder.create();
                break;
            }
            default: {
                dialog = super.onCreateDialog(id, bundle);
                break;
            }
        }

        return dialog;
    }

    @Override
    protected void onReauthorization() {
    }

    @Override
    public void onUpNavigation() {
        onBackPressed();
    }

    private void setFragment() {
        SendMailFragment fragment = new SendMailFragment();

        Intent intent = getIntent();
        // getExtras returns null when the Intent carried no extras; the fragment then gets null
        // arguments.
        Bundle arguments = intent.getExtras();

        fragment.setArguments(arguments);

        setCurrentFragment(R.id.send_mail_activity_fragment_container, fragment);
    }
}
