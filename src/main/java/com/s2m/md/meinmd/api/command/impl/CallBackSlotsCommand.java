/*
 * Requests the callback slots for a topic from "about/callback/topic:<topic>/slots" and passes the
 * JSON reply to ModelFactory. The topic comes from the TOPIC extra and is joined into the path as
 * given. The constructor passes no parameter set.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class CallBackSlotsCommand extends AuthorizedUTF8BackendCommand {
    public CallBackSlotsCommand(String topic) {
        super(Endpoint.CALLBACK_SLOTS, "about/callback/topic:" +
                topic + "/slots", null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String topic = intent.getStringExtra("TOPIC");

        return new CallBackSlotsCommand(topic);
    }

    private static ParameterSet params(String topic) {
        ParameterSet parameterSet = new ParameterSet(1);
        parameterSet.add("topic", topic);

        return parameterSet;
    }

    /**
     * The reply is handed over without a topic, unlike the contract commands, which pass their id
     * along.
     */
    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createCallBackSlotsFromJson(context, jsonString);
    }
}
