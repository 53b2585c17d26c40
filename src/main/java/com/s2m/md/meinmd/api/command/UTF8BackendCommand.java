/*
 * Backend command without a session token that decodes the whole response body as UTF-8 text and
 * returns it as the result.
 */
package com.s2m.md.meinmd.api.command;

import com.s2m.md.meinmd.api.Endpoint;

public class UTF8BackendCommand extends BackendCommand<String> {

	public UTF8BackendCommand(Endpoint endpoint, String path, ParameterSet params, String acceptMimeType)
			throws IllegalArgumentException {
		super(endpoint, path, params,acceptMimeType);
	}

	@Override
	protected String parseResult(byte[] response) throws Exception {
		return new String(response, "UTF-8");
	}

}
