/*
 * Requests the task statuses of one contract and passes the JSON reply, with the contract id, to
 * ModelFactory for conversion. createCommand reads the id from an Intent extra, and the
 * constructor keeps it for onSuccess.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

import java.util.Locale;

public class TaskStatusCommand extends AuthorizedUTF8BackendCommand {

    private String mContractId;

    public TaskStatusCommand(final String contractId) throws IllegalArgumentException {
        // Produces the path contract/id:<encoded id>/taskstatus, with no query parameters and JSON
        // expected.
        super(Endpoint.TASK_STATUS, String.format("contract/id:%s/taskstatus", urlEncode(contractId), Locale.GERMAN), null, "application/json");
        mContractId = contractId;
    }

    public static Command<String> createCommand(final Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        return new TaskStatusCommand(contractId);
    }

    @Override
    public void onSuccess(Context context, String json) throws Exception {
        ModelFactory.createTaskStatusesFromJson(context, mContractId, json);
    }
}
