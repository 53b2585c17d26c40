/*
 * Requests the code for one goodie by its integer uid, which is read from an Intent extra.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class GoodieCodeCommand extends AuthorizedUTF8BackendCommand {

    public GoodieCodeCommand(int uid) {
        super(Endpoint.GOODIE_CODE, "about/goodie/uid:"+uid, null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        // A missing extra yields uid 0, which still builds the path about/goodie/uid:0.
        int uid = intent.getIntExtra("UID_EXTRA_KEY", 0);
        return new GoodieCodeCommand(uid);
    }
}
