package com.s2m.md.meinmd.api.command;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.cache.SessionCache;

public abstract class AuthorizedBackendCommand<T> extends BackendCommand<T>
		implements AuthorizedCommand {

	public AuthorizedBackendCommand(Endpoint endpoint, String path, ParameterSet params,
			String acceptMimeType) throws IllegalArgumentException {
		super(endpoint, path, params,acceptMimeType);
	}

	// the session token is sent as a request param
	@Override
	protected String getParamsString() {
		// Copies the params so the token and default params are added per request only, leaving
		// the stored set that equals and hashCode compare unchanged.
		ParameterSet params = new ParameterSet(getParams());
		String sessionToken = SessionCache.getSessionToken();
		if (sessionToken != null) {
			params.add("token", sessionToken);
		} else {
			// no session yet: send an empty token plus the default params
			params.add("token", "");
			addDefaultParams(params);
		}
		String paramsString = BackendCommand.getStaticParamsString(params);
		return paramsString;
	}

	/**
	 * Always allows one re-execution after a successful re-login on a 401.
	 */
	@Override
	public boolean shouldRetry() {
		return true;
	}
}
