/*
 * Sends a caller-built PUT or POST with a JSON body to the caller's URL and reports whether the
 * reply was HTTP 200. Each call sets the user agent, a preemptive basic-auth header and the JSON
 * content type, then runs the request on its own short-lived client.
 */
package com.s2m.md.meinmd.gcm;

import android.content.Context;

import com.s2m.md.meinmd.api.HttpUtil;
import com.s2m.md.meinmd.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpRequestHelper {
    private static final byte[] PASSWORD_KEY = new byte[64];

    /**
     * Blocks until the reply arrives, so it is called from PushalotService's worker thread;
     * protocol and I/O errors propagate to the caller, which retries.
     */
    public static boolean dispatchHttpRequest(Context ctx, HttpEntityEnclosingRequestBase request , JSONObject payload)
            throws ClientProtocolException, IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        request.setHeader("User-Agent", HttpUtil.getCustomUserAgent(ctx));
        // The Authorization header is built up front, so credentials go out with the first request
        // instead of after a 401 challenge.
        request.addHeader(BasicScheme.authenticate(getUsernamePasswordCredentials(), "UTF-8", false));
        request.setHeader("Content-type", "application/json; charset=UTF-8");

        StringEntity entity = new StringEntity(payload.toString());
        request.setEntity(entity);

        try {
            HttpResponse response = client.execute(request);

            // Only status 200 counts as success; any other status, such as 201 or 204, returns
            // false.
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        } finally {
            // Runs whether execute returns or throws, releasing the connections of this per-call
            // client.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Builds fresh credentials on every call by passing two encoded strings through
     * StringUtil.decrypt with PASSWORD_KEY.
     */
    private static UsernamePasswordCredentials getUsernamePasswordCredentials() {
        return new UsernamePasswordCredentials(
                StringUtil.decrypt(PASSWORD_KEY,"ov08v0BUbuqmBfeX17XlFv==",false),
                StringUtil.decrypt(PASSWORD_KEY,"uLERPacXJrm/YAQ/6zkBCk41gNjiOba3+rQ66qStzcj=",false));
    }
}
