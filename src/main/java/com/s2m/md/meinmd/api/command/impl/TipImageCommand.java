/*
 * Downloads the image of one tip as binary data, expecting PNG, and passes the bytes to
 * ModelFactory to attach to that tip by its uid. Its retry choice is fixed at construction;
 * TipCommand sets it from its own.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedBinaryBackendCommand;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class TipImageCommand extends AuthorizedBinaryBackendCommand {
    final String tipId;
    /**
     * Returned by shouldRetry. TipCommand passes true only when it had a contract id.
     */
    final boolean shouldRetry;

    public TipImageCommand(final String tipId, final boolean shouldRetry) throws IllegalArgumentException {
        super(Endpoint.TIP_IMAGE, "about/tip/uid:" + urlEncode(tipId) + "/image", null, "image/png");
        this.tipId = tipId;
        this.shouldRetry = shouldRetry;
    }

    @Override
    public boolean shouldRetry() {
        return shouldRetry;
    }

    @Override
    public void onSuccess(final Context context, final byte[] result) throws Exception {
        ModelFactory.updateTipImageFromResponse(context, tipId, result);
    }
}
