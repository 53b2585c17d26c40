/*
 * Runs a command and, when it fails with a 401 BackendException, clears the session token and runs
 * a LoginCommand. It then re-executes the command once if the command is an
 * AuthorizedBackendCommand whose shouldRetry returns true. Every failure, including a listener
 * exception, ends in onCommandFailed and a null result.
 */
package com.s2m.md.meinmd.api.command;

import android.content.Context;
import android.util.Log;

import com.s2m.md.meinmd.api.command.impl.LoginCommand;
import com.s2m.md.meinmd.cache.SessionCache;
import com.s2m.md.meinmd.util.MdLog;

/**
 * {@link CommandCallable} for a given {@link Command} that logs in again and,
 * if the command allows it, re-executes the command when it failed with a
 * {@link BackendException} with status-code 401.
 * 
 * @see CommandQueueExecutor
 */
public class ReauthorizeCommandCallable<T> extends CommandCallable<T> {

	public ReauthorizeCommandCallable(Context context, Command<T> command,
			CommandListener<T> baseListener) throws IllegalArgumentException {
		super(context, command, baseListener);
	}

	@Override
	public T call() throws Exception {
		MdLog.d(LOG_TAG, "Executing re-authorize command: "
				+ command.toString());
		T result = null;
		try {
			try {
				result = command.execute(context);
				if (listener != null) {
					listener.onCommandFinished(command, result);
				}
			} catch (BackendException backendException) {
				boolean shouldRetry = false;
				if (command instanceof AuthorizedBackendCommand) {
					AuthorizedBackendCommand<?> authorizedBackendCommand = (AuthorizedBackendCommand<?>) command;
					shouldRetry = authorizedBackendCommand.shouldRetry();
				}

				// Other status codes fail at once. If the relogin itself fails, that error is
				// reported only when a retry was due; otherwise the original 401 is reported, and
				// this also happens after a successful relogin.
				if (401 == backendException.getErrorCode()){
					try {
						callRelogin();
					} catch (Throwable throwable) {						
						if (shouldRetry) {
							throw throwable;
						} 
					}
				} else {
					throw backendException;
				}

				if (shouldRetry) {
					// The retry runs only once; a second failure, 401 included, goes straight to
					// onCommandFailed.
					result = command.execute(context);
					if (listener != null) {
						listener.onCommandFinished(command, result);
					}
				} else {
					throw backendException;
				}

			}
		} catch (Throwable fail) {
			if (listener != null) {
				listener.onCommandFailed(command, fail);
			}
			result = null;
		}
		return result;
	}

	private void callRelogin() throws Throwable , Exception {
		Log.d(LOG_TAG,"Trying re-login after failed command execution...");

		SessionCache.setSessionToken(null);
		LoginCommand loginCommand = new LoginCommand();
		loginCommand.execute(context);
		Log.d(LOG_TAG,"Re-login successful");

	}

}
