package com.s2m.md.meinmd.api.command;

/**
 * Marker-interface to indicate that a command needs an authorized user. The
 * {@link CommandQueueExecutor} re-logins and re-executes a command if such
 * command throws a {@link BackendException} with response-code 401.
 */
public interface AuthorizedCommand {

	/**
	 * Specifies if an authorized-command should be re-executed after a
	 * successful re-login in case of an {@link BackendException } with
	 * status-code 401.
	 * 
	 * @return true if the command should be re-executed
	 */
	public boolean shouldRetry();

}
