/*
 * Authorized backend command that decodes the whole response body as UTF-8 text. The session token
 * is added through the inherited parameter building.
 */
package com.s2m.md.meinmd.api.command;

import com.s2m.md.meinmd.api.Endpoint;

public class AuthorizedUTF8BackendCommand extends AuthorizedBackendCommand<String> {

	public AuthorizedUTF8BackendCommand(Endpoint endpoint, String path, ParameterSet params, String acceptMimeType)
			throws IllegalArgumentException {
		super(endpoint, path, params, acceptMimeType);
	}

	@Override
	protected String parseResult(byte[] response) throws Exception {
		return new String(response, "UTF-8");
	}

}
