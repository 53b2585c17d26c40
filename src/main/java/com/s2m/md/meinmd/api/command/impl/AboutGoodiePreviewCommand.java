/*
 * Requests a PNG image from "about/goodie/preview" for one contract and hands the raw bytes to
 * ModelFactory on success. The id read from the Intent is used twice: as the request parameter
 * and, kept in a field, as the key under which the result is created.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedBinaryBackendCommand;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class AboutGoodiePreviewCommand extends AuthorizedBinaryBackendCommand {
    /**
     * Kept so onSuccess can tie the image bytes to the contract they were requested for.
     */
    private final String contractId;

    public AboutGoodiePreviewCommand(String contractId) {
        super(Endpoint.ABOUT_GOODIE_PREVIEW, "about/goodie/preview", params(contractId), "image/png");
        this.contractId = contractId;
    }

    public static AboutGoodiePreviewCommand createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        return new AboutGoodiePreviewCommand(contractId);
    }

    /**
     * Returns null rather than an empty set when contractId is null, so the constructor then
     * passes no parameter set at all.
     */
    private static ParameterSet params(String contractId) {
        ParameterSet parameterSet = null;

        if (null != contractId) {
            parameterSet = new ParameterSet(1);
            parameterSet.add("contractId", contractId);
        }

        return parameterSet;
    }

    @Override
    public void onSuccess(Context context, byte[] responseData) throws Exception {
        ModelFactory.createAboutGoodiePreviewFromResponse(context, contractId, responseData);
    }
}
