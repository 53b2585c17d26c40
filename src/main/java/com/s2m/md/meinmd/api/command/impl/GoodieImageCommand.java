/*
 * Downloads the PNG image of one goodie as raw bytes and stores it via ModelFactory on the goodie
 * whose id was given at construction; GoodieCommand creates one of these per parsed goodie.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.BinaryBackendCommand;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class GoodieImageCommand extends BinaryBackendCommand {

    /**
     * Kept so onSuccess knows which goodie the bytes belong to.
     */
    private final int goodieId;
    public GoodieImageCommand(int goodieId) throws IllegalArgumentException {
        super(Endpoint.GOODIE_IMAGE_COMMAND, "about/goodie/uid:"+goodieId+"/image", null, "image/png");
        this.goodieId = goodieId;
    }

    @Override
    public void onSuccess(Context context, byte[] result) throws Exception {
        ModelFactory.updateGoodieImageFromResponse(context, goodieId, result);

    }

}
