package com.s2m.md.meinmd.api.command;

import android.content.Context;

/**
 * A {@link Command} that can report its result through
 * {@link #onSuccess(Context, Object)} and {@link #onFailure(Context, Throwable)}.
 */
public interface ResultReportingCommand<T> extends Command<T> {

    /**
     * Called when the command finished successfully.
     *
     * @param result: the result of command.execute()
     * @throws Exception: the exception thrown for any <T> extended
     */
    public void onSuccess(Context context, T result) throws Exception;

    /**
     * Called when the command failed.
     *
     * @param fail: the error thrown
     */
    public void onFailure(Context context, Throwable fail);
}
