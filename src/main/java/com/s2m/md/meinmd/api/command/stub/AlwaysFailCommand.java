/*
 * A Command stub whose execute always throws the same Exception, created once from the message
 * given to the constructor.
 */
package com.s2m.md.meinmd.api.command.stub;

import android.content.Context;

import com.s2m.md.meinmd.api.command.Command;

public class AlwaysFailCommand<T> implements Command<T> {

    private Exception failure = null;

    public AlwaysFailCommand(String errMsg) {
        failure = new Exception(errMsg);
    }

    @Override
    public T execute(Context context) throws Exception {
        throw failure;
    }

}
