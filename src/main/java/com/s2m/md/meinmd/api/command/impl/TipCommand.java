/*
 * Fetches a tip, optionally for one contract. Then, inside one database transaction, it builds the
 * Tip model from the JSON and runs a follow-up command for that tip's image. Whether the tip
 * request and the image request are retried both depend on whether a contract id was given.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.Tip;

import java.util.concurrent.Callable;

public class TipCommand extends AuthorizedUTF8BackendCommand {
    final String contractId;

    public TipCommand(final String contractId) throws IllegalArgumentException {
        super(Endpoint.TIPS, "about/tip", params(contractId), "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(final Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        return new TipCommand(contractId);
    }

    @Override
    public boolean shouldRetry() {
        // Retries only when a contract id was supplied. This same flag is handed on to the image
        // command in onSuccess.
        return contractId != null;
    }

    /**
     * Builds the query. contractId is added only when it is non-null, so a null id yields an empty
     * ParameterSet.
     */
    private static ParameterSet params(final String contractId) {
        ParameterSet params = new ParameterSet();

        if (contractId != null) {
            params.add("contractId", contractId);
        }

        return params;
    }

    @Override
    public void onSuccess(final Context context, final String jsonString) throws Exception {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // Parsing and starting the image request run in one callInTx call, so an exception from
        // either escapes callInTx and reaches the caller of onSuccess.
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Tip tip = ModelFactory.createTipFromJSON(context, contractId, jsonString);
                // The image is requested by the uid of the tip just created, so createTipFromJSON
                // must run first.
                new TipImageCommand(tip.getUid(), shouldRetry()).execute(context);
                return null;
            }
        });
    }

}
