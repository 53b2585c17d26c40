package com.s2m.md.meinmd.api.command;

import android.content.Context;

/**
 * The Command pattern interface for commands run by the {@link CommandQueueExecutor}
 * 
 */
public interface Command<T> {

    /**
     * Executes the command. May be blocking!
     * 
     * 
     * @return the typed result of the command. If the command has no particular
     *         result, null is supposed to be returned.
     */
    public T execute(Context context) throws Exception;

}
