/*
 * Authorized backend command whose result is the raw response body: it sends the session token but
 * returns the bytes unchanged.
 */
package com.s2m.md.meinmd.api.command;

import com.s2m.md.meinmd.api.Endpoint;

public class AuthorizedBinaryBackendCommand extends AuthorizedBackendCommand<byte[]> {

	public AuthorizedBinaryBackendCommand(Endpoint endpoint, String path, ParameterSet params, String acceptMimeType)
			throws IllegalArgumentException {
		super(endpoint, path, params, acceptMimeType);
	}

	@Override
	protected byte[] parseResult(byte[] response) throws Exception {
		return response;
	}

}
