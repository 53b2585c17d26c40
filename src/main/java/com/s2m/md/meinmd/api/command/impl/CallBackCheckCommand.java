/*
 * Asks about a callback booking on a topic by calling "about/callback/topic:<topic>/booking" on
 * the CALLBACK_SLOTS endpoint, with the topic taken from the TOPIC extra. The constructor passes
 * no parameter set, so the topic appears only in the path, and onSuccess does nothing with the
 * reply.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;

public class CallBackCheckCommand extends AuthorizedUTF8BackendCommand {
    public CallBackCheckCommand(String topic) {
        super(Endpoint.CALLBACK_SLOTS, "about/callback/topic:" + topic + "/booking", null,
                "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String topic = intent.getStringExtra("TOPIC");

        return new CallBackCheckCommand(topic);
    }

    private static ParameterSet params(String topic) {
        ParameterSet parameterSet = new ParameterSet(1);
        parameterSet.add("topic", topic);

        return parameterSet;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {

    }
}
