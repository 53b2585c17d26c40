/*
 * Books a callback slot for a topic by joining the topic and the slot's start and end into the
 * path. The phone number from the MSISDN extra becomes the single "number" parameter, and the
 * reply is not processed.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;

public class CallBackBookSlotCommand extends AuthorizedUTF8BackendCommand {
    /**
     * start and end appear in the path as plain decimals. Topic "x" with start 1000 and end 1600
     * gives "about/callback/topic:x/slot/start:1000/end:1600".
     */
    public CallBackBookSlotCommand(String topic, long start, long end, String phoneNumber) {
        super(Endpoint.CALLBACK_BOOK_SLOT, "about/callback/topic:" + topic + "/slot/start:" +
                start + "/end:" + end, params(phoneNumber), "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String topic = intent.getStringExtra("TOPIC");
        // A missing START or END extra defaults to 0.
        long start = intent.getLongExtra("START", 0L);
        long end = intent.getLongExtra("END", 0L);
        String phoneNumber = intent.getStringExtra("MSISDN");

        return new CallBackBookSlotCommand(topic, start, end, phoneNumber);
    }

    private static ParameterSet params(String phoneNumber) {
        ParameterSet parameterSet = new ParameterSet(1);
        parameterSet.add("number", phoneNumber);

        return parameterSet;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {

    }
}
