/*
 * Runs push-backend requests on an IntentService worker thread: it registers the device's GCM
 * registration ID, and it activates or deactivates a contract's notification topics. Static
 * helpers check GCMRegistrar state before queuing an action, so a subscribe or unsubscribe is
 * queued only once the backend has acknowledged registration. A failed request is re-queued after
 * a linearly growing delay, up to MAX_TRIES times. Each retry carries this process's RETRY_TOKEN,
 * so stale retries are dropped. A successful subscribe or unsubscribe is stored in a private
 * preference file that hasSubscription reads.
 */
package com.s2m.md.meinmd.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.CustomerAppPreferences;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.util.DeviceToken;

import java.util.Locale;
import java.util.Random;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushalotService extends IntentService {

    private static final String TAG = PushalotService.class.getSimpleName();

    /**
     * Actions handled by onHandleIntent; any other action is ignored.
     */
    public static final String ACTION_SUBSCRIBE = "de.md.meinmd.intent.action.SUBSCRIBE";
    public static final String ACTION_UNSUBSCRIBE = "de.md.meinmd.intent.action.UNSUBSCRIBE";
    public static final String ACTION_REGISTER = "de.md.meinmd.intent.action.REGISTER";

    /**
     * Attempt counter and process token that retry stamps on re-queued intents; first attempts
     * carry neither.
     */
    public static final String EXTRA_RETRY_ATTEMPT = "de.md.meinmd.extra.RETRY_ATTEMPT";
    public static final String EXTRA_RETRY_TOKEN = "de.md.meinmd.extra.RETRY_TOKEN";

    public static final String EXTRA_CONTRACT_NUMBER = "de.md.meinmd.extra.CONTRACT_NUMBER";
    public static final String EXTRA_INVOICE_DEFINITION = "de.md.meinmd.extra.INVOICE_DEFINITION";

    /**
     * App ID placed in both the registration body and the subscribe URL path.
     */
    private static final String PUSHALOT_APP_IDENTIFIER = "de.md.meinmd";
    private static final String PUSHALOT_IDENTIFIER_CONTRACT_NUMBER = "de.md.meinmd.contractno";
    private static final String PUSHALOT_IDENTIFIER_INVOICE_DEFINITION = "de.md.meinmd.invoicedef";
    /**
     * Public topic IDs that also arrive as the type extra of a push and select the notification's
     * ticker and tap target.
     */
    public static final String PUSHALOT_IDENTIFIER_INVOICE_NOTIFICATION = "de.md.meinmd.invoice-notification";
    public static final String PUSHALOT_IDENTIFIER_TARIFF_ALTERNATION_CONFIRMATION = "de.md.meinmd.tariff-alternation-confirmation";
    public static final String PUSHALOT_IDENTIFIER_OPTION_ALTERNATION_CONFIRMATION = "de.md.meinmd.option-alternation-confirmation";
    public static final String PUSHALOT_IDENTIFIER_SUBSIDY_DATE_REACHED = "de.md.meinmd.subsidy-date-reached";


    /**
     * A retry after attempt n waits n times this value.
     */
    private static final long BACKOFF_TIME_MS = 10000L;
    private static final int MAX_TRIES = 5;
    // Per-process token; retries scheduled by an earlier process are ignored
    private static final String RETRY_TOKEN = Long.toBinaryString(new Random().nextLong());

    private static final String PREF_NAME = "pushalot_service.pref";
    private static final String HAS_SUBSCRIPTION_KEY = "com.s2m.md.meinmd.gcm.pref.HAS_SUBSCRIPTION";

    private final Handler mHandler;

    public PushalotService() {
        super(PushalotService.class.getSimpleName());
        // The constructor runs on the main thread, so the handler posts retries to the main looper
        // rather than to the worker thread, which IntentService stops when its queue empties.
        mHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String retryToken = intent.getStringExtra(EXTRA_RETRY_TOKEN);

        // Intents without a token are first attempts and always pass; a token from another process
        // is rejected, for example a retry stamped 1010 when this process drew 1101.
        if (!TextUtils.isEmpty(retryToken) && !RETRY_TOKEN.equals(retryToken)) {
            Log.d(TAG, String.format(Locale.US, "Retry token mismatch %s != %s", RETRY_TOKEN, retryToken));
            return;
        }

        final String action = intent.getAction();

        Log.i(TAG, "Handle action " + action);

        if (action.equals(ACTION_SUBSCRIBE)) {
            subscribeOrUnsubscribe(intent, true);
        } else if (action.equals(ACTION_UNSUBSCRIBE)) {
            subscribeOrUnsubscribe(intent, false);
        } else if (action.equals(ACTION_REGISTER)) {
            register(intent);
        }
    }

    /**
     * Builds {"identifier": id, "parameter": value}; org.json drops the key when the value is
     * null, so a missing contract number gives a block without a parameter.
     */
    private JSONObject createIdentifierBlock(String identifier, Object parameter) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("identifier", identifier);
        o.put("parameter", parameter);
        return o;
    }

    private void subscribeOrUnsubscribe(Intent intent, boolean subscribe) {
        // Without a local GCM registration ID there is nothing to address, so the intent is
        // dropped without a retry.
        String deviceToken = GCMRegistrar.getRegistrationId(this);

        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        final String contractNumber = intent.getStringExtra(EXTRA_CONTRACT_NUMBER);
        final String invoiceDefinition = intent.getStringExtra(EXTRA_INVOICE_DEFINITION);
        final String pushalotBase = CustomerAppPreferences.getInstance().getApiEnvironment().pushBase;
        final String appDeviceToken = DeviceToken.getToken(this);

        // The base is prefixed with no separator added: base B/ gives
        // B/pushalot/rest/androidgcm/device/de.md.meinmd/<registration ID>/<app token>.
        String url = String.format("%spushalot/rest/androidgcm/device/%s/%s/%s", pushalotBase, PUSHALOT_APP_IDENTIFIER,
                deviceToken, appDeviceToken);
        HttpPut request = new HttpPut(url);

        JSONObject payload = new JSONObject();

        try {

            // The same six blocks are sent in both directions, and only the enclosing key,
            // activate or deactivate, differs; the four topic blocks carry an empty parameter.
            JSONArray activate = new JSONArray();

            activate.put(createIdentifierBlock(PUSHALOT_IDENTIFIER_CONTRACT_NUMBER, contractNumber));
            activate.put(createIdentifierBlock(PUSHALOT_IDENTIFIER_INVOICE_DEFINITION, invoiceDefinition));
            activate.put(createIdentifierBlock(PUSHALOT_IDENTIFIER_INVOICE_NOTIFICATION, ""));
            activate.put(createIdentifierBlock(PUSHALOT_IDENTIFIER_TARIFF_ALTERNATION_CONFIRMATION, ""));
            activate.put(createIdentifierBlock(PUSHALOT_IDENTIFIER_OPTION_ALTERNATION_CONFIRMATION, ""));
            activate.put(createIdentifierBlock(PUSHALOT_IDENTIFIER_SUBSIDY_DATE_REACHED, ""));

            if (subscribe) {
                payload.put("activate", activate);
            } else {
                payload.put("deactivate", activate);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getClass().getSimpleName(), e);
        }

        Log.d(TAG, payload.toString());

        try {
            // Success records the new direction, so a completed unsubscribe stores false; a
            // non-200 reply or an exception re-queues the same intent.
            if (HttpRequestHelper.dispatchHttpRequest(this, request, payload)) {
                setHasSubscription(subscribe);
            } else {
                retry(intent);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getClass().getSimpleName(), e);
            retry(intent);
        }
    }

    /**
     * commit writes synchronously before returning; the caller is on the worker thread.
     */
    public void setHasSubscription(boolean hasSubscription) {
        SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(HAS_SUBSCRIPTION_KEY, hasSubscription);
        editor.commit();
    }

    /**
     * Static so code outside the service can read it; reports false if no subscribe has succeeded
     * yet.
     */
    public static boolean hasSubscription() {
        SharedPreferences settings = CustomerServiceApp.getInstance().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        return settings.getBoolean(HAS_SUBSCRIPTION_KEY, false);
    }

    private void register(Intent intent) {
        String deviceToken = GCMRegistrar.getRegistrationId(this);

        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        JSONObject payload = new JSONObject();
        // The body pairs the GCM ID with the app's own device token; a JSON error leaves the later
        // keys out, but the request is still sent.
        try {
            payload.put("token", deviceToken);
            payload.put("deviceToken", DeviceToken.getToken(this));
            payload.put("appIdentifier", PUSHALOT_APP_IDENTIFIER);

        } catch (JSONException e) {
            // ignore
        }

        String pushalotBase = CustomerAppPreferences.getInstance().getApiEnvironment().pushBase;
        String url = String.format("%spushalot/rest/androidgcm/device", pushalotBase);
        HttpPost request = new HttpPost(url);

        try {
            if (HttpRequestHelper.dispatchHttpRequest(this, request, payload)) {
                Log.d(PushalotService.class.getSimpleName(), "Registration successful!");
                // Marking the device as registered on the server enables subscribeForPush and
                // unsubscribeForPush and stops registerForPush from posting again.
                GCMRegistrar.setRegisteredOnServer(this, true);
            } else {
                retry(intent);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getClass().getSimpleName(), e);
            retry(intent);
        }
    }

    private void retry(final Intent intent) {
        // Counts from the intent's own extra, so the original intent, which has no extra, yields
        // attempt 1.
        final int nextAttempt = 1 + intent.getIntExtra(EXTRA_RETRY_ATTEMPT, 0);

        // Attempts 1 to 5 wait 10, 20, 30, 40 and 50 seconds; after the fifth retry fails,
        // nextAttempt is 6 and the intent is dropped silently, so one action makes at most six
        // requests.
        if (nextAttempt <= MAX_TRIES) {
            Log.i(TAG, String.format(Locale.US, "Request failed. Will retry action %s in %d seconds. This is attempt nr %d",
                    intent.getAction(), (int) ((BACKOFF_TIME_MS * nextAttempt) / 1000), nextAttempt));

            // The copy keeps the action and the contract extras; the token and the new count
            // overwrite any values from earlier retries.
            final Intent retryIntent = new Intent(intent);
            retryIntent.putExtra(EXTRA_RETRY_TOKEN, RETRY_TOKEN);
            retryIntent.putExtra(EXTRA_RETRY_ATTEMPT, nextAttempt);

            final long timeUntilRetry = BACKOFF_TIME_MS * nextAttempt;

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Re-enters onHandleIntent through the normal queue, where the token check
                    // runs first.
                    startService(retryIntent);
                }
            }, timeUntilRetry);
        }
    }

    public static void registerForPush() {
        // Queues registration only when GCM has a local ID that the backend has not yet
        // acknowledged; otherwise nothing happens.
        if(GCMRegistrar.isRegistered(CustomerServiceApp.getInstance()) &&
                !GCMRegistrar.isRegisteredOnServer(CustomerServiceApp.getInstance())) {
            Intent i = new Intent(PushalotService.ACTION_REGISTER);
            i.setClass(CustomerServiceApp.getInstance(), PushalotService.class);
            CustomerServiceApp.getInstance().startService(i);
        }
    }

    public static void subscribeForPush(final String contractNumber, final String invoiceDefinition) {
        // Subscribe only if app is registered and if it's actually registered on the server,
        // i.e. there is a token.
        if(GCMRegistrar.isRegistered(CustomerServiceApp.getInstance()) &&
                GCMRegistrar.isRegisteredOnServer(CustomerServiceApp.getInstance())) {
            // Nothing is queued when the condition fails, and the request is not remembered for
            // later.
            Intent i = new Intent(PushalotService.ACTION_SUBSCRIBE);
            i.setClass(CustomerServiceApp.getInstance(), PushalotService.class);
            i.putExtra(EXTRA_CONTRACT_NUMBER, contractNumber);
            i.putExtra(EXTRA_INVOICE_DEFINITION, invoiceDefinition);
            CustomerServiceApp.getInstance().startService(i);
        }
    }

    public static void unsubscribeForPush(final String contractNumber, final String invoiceDefinition) {
        // Unsubscribe only if app is registered and if it's actually registered on the server,
        // i.e. there is a token.
        if(GCMRegistrar.isRegistered(CustomerServiceApp.getInstance()) &&
                GCMRegistrar.isRegisteredOnServer(CustomerServiceApp.getInstance())) {
            Intent i = new Intent(PushalotService.ACTION_UNSUBSCRIBE);
            i.setClass(CustomerServiceApp.getInstance(), PushalotService.class);
            i.putExtra(EXTRA_CONTRACT_NUMBER, contractNumber);
            i.putExtra(EXTRA_INVOICE_DEFINITION, invoiceDefinition);
            CustomerServiceApp.getInstance().startService(i);
        }
    }

    /**
     * Unsubscribes from push notifications. Uses the last contract
     * that matches the customer's msisdn as an unsubscribe identifier.
     */
    public static void unsubscribeForPush(Context ctx) {

        CustomerCache cc = new CustomerCache();
        // The session is loaded in the background; on error nothing is unsubscribed.
        cc.getObjectInBackground(ctx, new RequestListener<UserSession>() {

            @Override
            public void onSuccess(UserSession session) {
                String msisdn = session.getCustomer().getMsisdn();
                String contractNo = "";

                // Each match overwrites contractNo, so with contracts A then B on the customer's
                // msisdn, B is used.
                for (ContractInfo ci : session.getCustomer().getContractInfos()) {
                    if (ci.getMsisdn().equals(msisdn)) {
                        contractNo = ci.getId();
                    }
                }

                // With no matching contract, contractNo stays empty and no request is queued.
                if (!TextUtils.isEmpty(contractNo)) {
                    unsubscribeForPush(contractNo, session.getCustomer().getInvoiceDefId());
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
