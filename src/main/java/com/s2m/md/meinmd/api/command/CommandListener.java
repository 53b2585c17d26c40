/*
 * Callback that receives either a command's result or the Throwable it failed with.
 */
package com.s2m.md.meinmd.api.command;

public interface CommandListener<T> {

	public void onCommandFinished(Command<T> command, T result);

	public void onCommandFailed(Command<T> command, Throwable fail);
}
