/*
 * Backend command without a session token that returns the response body bytes as they are, with
 * no decoding.
 */
package com.s2m.md.meinmd.api.command;

import com.s2m.md.meinmd.api.Endpoint;

public class BinaryBackendCommand extends BackendCommand<byte[]> {

	public BinaryBackendCommand(Endpoint endpoint, String path, ParameterSet params, String acceptMimeType)
			throws IllegalArgumentException {
		super(endpoint, path, params, acceptMimeType);
	}

	@Override
	protected byte[] parseResult(byte[] response) throws Exception {
		return response;
	}

}
