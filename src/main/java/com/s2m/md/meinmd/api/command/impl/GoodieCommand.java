/*
 * Loads the goodie list, and for each goodie parsed from the reply it starts a GoodieImageCommand
 * that fetches that goodie's image. Parsing and starting the image commands both happen inside one
 * DAO transaction opened through callInTx.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.Goodie;

import java.util.List;
import java.util.concurrent.Callable;

public class GoodieCommand extends AuthorizedUTF8BackendCommand {

    public GoodieCommand() {
        super(Endpoint.ABOUT_GOODIE, "about/goodie", null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        return new GoodieCommand();
    }

    @Override
    public void onSuccess(final Context context, final String response) throws Exception {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // The Callable returns null because Void still needs a return value. An exception from
        // parsing or from an image command ends the transaction without marking it successful and
        // propagates out of callInTx and then out of onSuccess.
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<Goodie> goodies = ModelFactory.createGoodieFromJSON(context, response);
                for (Goodie goodie : goodies) {
                    // The image commands are started in list order from inside the transaction; an
                    // empty list requests no images.
                    new GoodieImageCommand(goodie.getUid()).execute(context);
                }
                return null;
            }
        });
    }
}
