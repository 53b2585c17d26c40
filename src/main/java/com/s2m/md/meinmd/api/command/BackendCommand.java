/*
 * Base for HTTP commands against the backend. execute runs doRequest, passes the raw body to the
 * subclass's parseResult and then calls onSuccess; on error it calls onFailure and rethrows.
 * doRequest prefixes the path with the configured API base and sends the URL-encoded parameters in
 * the body for POST or in the query string otherwise. It reads and un-gzips the response and turns
 * status codes of 400 and above into a BackendException built from a JSON error body. Commands
 * compare equal by method, path, accept type and encoded parameters. Subclasses override
 * getParamsString to add request-time parameters such as a session token.
 */
package com.s2m.md.meinmd.api.command;

import android.content.Context;
import android.text.TextUtils;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.HttpUtil;
import com.s2m.md.meinmd.api.service.Constants;
import com.s2m.md.meinmd.commons.CustomerAppPreferences;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BackendCommand<T> implements ResultReportingCommand<T> {
    private static final String LOG_TAG = BackendCommand.class.getSimpleName();
    /**
     * Initial capacity of the response buffer, and the size of each chunk read from the stream in
     * doRequest.
     */
    private static final int BUFFER_SIZE = 4096;
    public static final String MIME_APPLICATION_JSON = "application/json";
    public static final String MIME_IMAGE_PNG = "image/png";
    public static final String MIME_TEXT_HTML = "text/html";
    public static final String MIME_APPLICATION_PDF = "application/pdf";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
    /**
     * Parameter names used by addDefaultParams for the app token and the API version.
     */
    protected static final String KEY_API_APPTOKEN = "app";
    protected static final String KEY_API_VERSION = "version";
    private final Endpoint endpoint;
    private final String mPath;
    private final String mMethod;
    private final ParameterSet mParams;
    private final String mAcceptMimeType;

    public BackendCommand(Endpoint endpoint, String path, ParameterSet params, String acceptMimeType) throws IllegalArgumentException {
        // Only the path is validated here; params and the accept type may be null, and the
        // comparator and parameter string code skip a null parameter set.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Path must not be null or empty");
        }

        this.endpoint = endpoint;
        mPath = path;
        // The HTTP method is taken from the endpoint, so a null endpoint fails here with a
        // NullPointerException once the path check has passed.
        mMethod = endpoint.method;
        mParams = params;
        mAcceptMimeType = acceptMimeType;
    }

    // builds the string that hashCode and equals compare
    private String getComparatorString() {
        // Concatenates method, path, accept type and encoded params with no separator, skipping
        // nulls; e.g. GET, /a and application/json with no params give "GET/aapplication/json".
        StringBuffer comparatorStringBuffer = new StringBuffer();
        if (mMethod != null) {
            comparatorStringBuffer.append(mMethod);
        }
        if (mPath != null) {
            comparatorStringBuffer.append(mPath);
        }
        if (mAcceptMimeType != null) {
            comparatorStringBuffer.append(mAcceptMimeType);
        }
        if (mParams != null) {
            comparatorStringBuffer.append(getStaticParamsString(mParams));
        }
        String comparatorString = comparatorStringBuffer.toString();

        return comparatorString;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;

        // Only commands of the exact same runtime class can be equal, so a UTF8BackendCommand
        // never equals a BinaryBackendCommand for the same request.
        if (o == null || getClass() != o.getClass()) {
            equals = false;
        } else {
            BackendCommand<?> otherBackendCommand = (BackendCommand) o;
            String comparatorString = getComparatorString();
            String otherComparatorString = otherBackendCommand.getComparatorString();
            equals = comparatorString.equals(otherComparatorString);
        }

        return equals;
    }

    /**
     * Uses UTF-8 form encoding, so a space becomes '+' and '&' becomes %26.
     */
    protected static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, which keeps equal commands at equal hash
        // codes.
        String comparatorString = getComparatorString();
        return comparatorString.hashCode();
    }

    /**
     * adds two parameters: app-token and current api-version
     */
    protected static void addDefaultParams(ParameterSet params) {
        // The app token is Constants.API_APP_TOKEN used as a format string with the display size
        // filled in, and the version comes from stored preferences; ParameterSet appends, so
        // calling this twice adds both pairs twice.
        CustomerServiceApp app = CustomerServiceApp.getInstance();
        params.add(KEY_API_APPTOKEN,
                String.format(Constants.API_APP_TOKEN, app.getDisplaySize()));
        params.add(KEY_API_VERSION, CustomerAppPreferences.getInstance().getApiVersion());
    }

    @Override
	public T execute(Context context) throws Exception {
        try {
            // parseResult runs before onSuccess, so a parse error also reaches onFailure.
            T result = parseResult(doRequest(context));
            onSuccess(context, result);
            return result;
        }
        catch (Exception e) {
        	// Every failure is logged, passed to onFailure and then rethrown unchanged, so a
        	// caller such as ReauthorizeCommandCallable can still see the BackendException and its
        	// status code.
        	MdLog.e("EXECUT", "ERROR",e);
            onFailure(context, e);
            throw e;
        }
    }

    /**
     * performs the HTTP request; params go into the body for POST, into the
     * query string otherwise
     *
     * @return the raw response body
     * @throws Exception
     */
    private byte[] doRequest(Context context) throws Exception {
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(BUFFER_SIZE);
        // paramsInBody is true when the method is the METHOD_POST constant; it decides between
        // body and query string below.
        boolean paramsInBody = METHOD_POST == mMethod;
        int responseCode = 0;
        HttpURLConnection urlConnection = null;
        try {
            // Calls the overridable getParamsString rather than encoding mParams directly, so
            // subclasses can add parameters at request time.
            String paramsString = getParamsString();
            String path = mPath;
            // An empty parameter string adds no '?'; e.g. path /x with a=1 becomes /x?a=1.
            if (!paramsInBody && paramsString.length() > 0) {
                path += '?' + paramsString;
            }
            // getPath prefixes the API base URL of the current environment.
            URL url = new URL(getPath(path));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(Constants.API_TIMEOUT);
            urlConnection.setReadTimeout(Constants.API_TIMEOUT);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(paramsInBody);
            urlConnection.setRequestMethod(mMethod);
            urlConnection.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded; charset=utf-8");
            urlConnection.setRequestProperty("Accept", mAcceptMimeType);
            // gzip is requested here and only decoded below when the response declares that
            // encoding.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("Accept-Charset", "utf-8");
            // create custom User-Agent for HttpUrlConnection
            urlConnection.setRequestProperty("User-Agent",
                    HttpUtil.getCustomUserAgent(context));

            if (paramsInBody) {
                DataOutputStream os = new DataOutputStream(
                        urlConnection.getOutputStream());
                try {
                    os.writeBytes(paramsString);
                    os.flush();
                } finally {
                    os.close();
                }
            }

            responseCode = urlConnection.getResponseCode();

            InputStream is;
            // Codes below 400 read the normal stream; error codes read the error stream so the
            // JSON error body is kept for createBackendException.
            if (responseCode < 400) {
                is = urlConnection.getInputStream();
            } else {
                is = urlConnection.getErrorStream();
            }
            // getErrorStream can return null when there is no body; the buffer then stays empty,
            // which leads to a BackendException with only the code.
            if (is != null) {
                if ("gzip".equalsIgnoreCase(urlConnection
                        .getContentEncoding())) {
                    is = new GZIPInputStream(is);
                }
                byte[] bytes = new byte[BUFFER_SIZE];
                int size = 0;
                // Copies the stream in chunks until end of stream; read returns -1 there.
                while ((size = is.read(bytes)) != -1) {
                    byteArrayBuffer.append(bytes, 0, size);
                }
            }
        } catch (IOException ioe) {
            // If no connection was opened, e.g. for a malformed URL, responseCode stays 0 and an
            // empty body is returned. Otherwise an IOException mentioning an authentication
            // challenge is mapped to 401 and handled below, and any other IOException becomes a
            // BackendException with the connection's code and message.
            if (urlConnection != null) {
                if (TextUtils.isEmpty(ioe.getMessage())
                        || !ioe.getMessage().contains(
                        "authentication challenge")) {
                    throw new BackendException(
                            urlConnection.getResponseCode(),
                            urlConnection.getResponseMessage());
                }
                responseCode = 401;
            }
        } finally {
            if (urlConnection != null) {
                // Runs on success and on every failure path, so the connection is released before
                // any BackendException below is thrown.
                urlConnection.disconnect();
            }
        }

        if (responseCode >= 400) {
            String responseString;
            // For 401 the server body is replaced by a JSON object holding the localized
            // bad-credentials text, so callers see that message and a "message" field.
            if (responseCode == 401) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("{ \"message\":\"")
                        .append(context
                                .getString(R.string.txt_error_login_bad_credentials))
                        .append("\" }");
                responseString = stringBuffer.toString();
            } else {
                // Other error bodies are decoded as UTF-8 and parsed as JSON by
                // createBackendException.
                responseString = new String(byteArrayBuffer.toByteArray(),
                        "UTF-8");
            }
            BackendException backendException = BackendCommand
                    .createBackendException(responseCode, responseString);
            // an empty error body yields no exception from the parser
            if (backendException == null) {
                backendException = new BackendException(responseCode);
            }
            throw backendException;
        }

        // The debug log decodes the body as UTF-8 even for binary responses.
        MdLog.d("BackendCommand.doRequest() --->", new String(byteArrayBuffer.toByteArray(), "UTF-8"));
        return byteArrayBuffer.toByteArray();
    }

    /**
     * {@inheritDoc}
     */
	public String toString() {
		// Shows method and full URL, with the params after '?' or, for POST, on a separate Body
		// line; it goes through getParamsString, so subclass-added parameters appear too.
		StringBuffer url = new StringBuffer();
		url.append(mMethod);
		url.append(": ");
		url.append(getPath(mPath));
		String paramsString = getParamsString();
		if (paramsString.length() > 0) {
			if (mMethod == METHOD_POST) {
				url.append("\nBody:\n");
			} else {
				url.append('?');
			}
			url.append(paramsString);
		}
		return url.toString();
	}

    /**
     * Turns the raw body into the typed result; it is reached only for status codes below 400.
     */
    protected abstract T parseResult(byte[] byteArray) throws Exception;

    /**
     * Returns an empty string for a null or empty set; if encoding fails, the error is logged and
     * an empty string is returned.
     */
    protected static String getStaticParamsString(ParameterSet paramSet) {
        StringBuffer paramStringBuffer = new StringBuffer();
        if (paramSet != null && paramSet.size() > 0) {
            try {
                paramStringBuffer.append(paramSet.toUrlEncodedString());
            } catch (UnsupportedEncodingException e) {
                MdLog.e(LOG_TAG, e.toString());
            }
        }
        return paramStringBuffer.toString();
    }

    public ParameterSet getParams() {
        return mParams;
    }

    /**
     * Produces a UTF-8 encoded {@link String} out of the given
     * {@link ParameterSet} containing the actual http parameters which should
     * be submitted.
     */
    protected String getParamsString() {
        // Both doRequest and toString go through this method, so an override changes what is sent
        // and what is shown.
        return getStaticParamsString(mParams);
    }

    /**
     * help method to parse the JSON response and create BackendException
     *
     * @param responseCode
     * @param responseString
     * @throws JSONException
     */
    public static BackendException createBackendException(int responseCode, String responseString) throws JSONException {
        BackendException backendException = null;
        // An empty body yields null. Otherwise every top-level key is copied into the exception's
        // fields, "message" included; e.g. {"message":"x","email":"bad"} gives message x and the
        // fields message and email.
        if (responseString.length() > 0) {
            JSONObject jsonError = new JSONObject(responseString);
            // optString returns an empty string when "message" is absent, so the two-argument
            // constructor never receives null here.
            String errorMessage = jsonError.optString("message");
            backendException = new BackendException(responseCode, errorMessage);
            Iterator<?> keys = jsonError.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                backendException.addField(key, jsonError.getString(key));
            }
        }
        return backendException;
    }

    @Override
    public void onSuccess(Context context, T result) throws Exception {
    }

    @Override
    public void onFailure(Context context, Throwable fail) {
    }

    /**
     * The base URL is read from preferences on each call, so a change of API environment applies
     * to the next request.
     */
    private String getPath(String subPath) {
        return CustomerAppPreferences.getInstance().getApiEnvironment().apiBase + subPath;
    }
}
