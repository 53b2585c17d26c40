/*
 * Wraps a Command as a Callable for an executor. It runs the command on the calling thread and
 * reports the outcome to an optional listener. Failures never propagate: any Throwable goes to
 * onCommandFailed and call returns null.
 */
package com.s2m.md.meinmd.api.command;

import android.content.Context;

import com.s2m.md.meinmd.util.MdLog;

import java.util.concurrent.Callable;

/**
 * {@link Callable}
 * for a given {@link Command}. Reports the result or the failure to the
 * optional {@link CommandListener}.
 * 
 * @see CommandQueueExecutor
 */
public class CommandCallable<T> implements Callable<T> {

	protected static final String LOG_TAG = CommandCallable.class
			.getSimpleName();
	protected final Context context;
	protected final Command<T> command;
	protected final CommandListener<T> listener;

	public CommandCallable(Context context, final Command<T> command,
			CommandListener<T> baseListener) throws IllegalArgumentException {
		if (command == null) {
			throw new IllegalArgumentException("Command must not be null!");
		}
		this.context = context;
		this.command = command;
		this.listener = baseListener;
	}

	@Override
	public T call() throws Exception {
		MdLog.d(LOG_TAG, "Executing command: " + command.toString());
		T result = null;
		try {
			result = command.execute(context);
		} catch (Throwable fail) {
			if (listener != null) {
				listener.onCommandFailed(command, fail);
			}
			return null;
		}
		if (listener != null) {
			try {
				listener.onCommandFinished(command, result);
			} catch (RuntimeException listenerError) {
				MdLog.d(LOG_TAG, "Listener failed after command finished: "
						+ listenerError);
			}
		}
		return result;
	}

}
