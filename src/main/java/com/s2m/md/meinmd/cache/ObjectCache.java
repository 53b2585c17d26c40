/*
 * Base for the app's caches. A subclass supplies a timestamped local read and a server fetch, and
 * getObjectInBackground chooses between them on a worker thread using the current CachePolicy.
 * Results and errors of that path are posted to the main thread handler. Server responses come
 * back through ApiListenerObjectCacheListenerBridge, which discards the response and answers with
 * a fresh local read, so the listener only sees data that fetchObjectFromCache can find.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.cache.policy.AlwaysCached;
import com.s2m.md.meinmd.cache.policy.AlwaysFetch;
import com.s2m.md.meinmd.cache.policy.FiveMinutesCache;
import com.s2m.md.meinmd.cache.policy.NormalCache;
import com.s2m.md.meinmd.cache.policy.TwoHourCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ObjectCache<T> {

    /**
     * Policy instances are static and shared by every cache; subclasses switch between them with
     * setCachePolicy.
     */
    protected static final CachePolicy CACHE_POLICY_NORMAL = new NormalCache();
    protected static final CachePolicy CACHE_POLICY_FOREVER = new AlwaysCached();
    protected static final CachePolicy CACHE_POLICY_ALWAYS_FETCH = new AlwaysFetch();
    protected static final CachePolicy CACHE_POLICY_FIVE_MINUTES_FETCH = new FiveMinutesCache();
    protected static final CachePolicy CACHE_POLICY_TWO_HOURS_FETCH = new TwoHourCache();

    final ExecutorService mWorkExecutor;
    private CachePolicy mPolicy;

    public ObjectCache(CachePolicy cachePolicy) {
        setCachePolicy(cachePolicy);
        // Each cache instance gets its own cached thread pool for getObjectInBackground.
        mWorkExecutor = Executors.newCachedThreadPool();
    }



    /**
     * Null means nothing is stored; any throwable ends up at the listener via reportError.
     */
    abstract CacheResult<T> fetchObjectFromCache(Context context) throws Throwable;

    abstract void fetchObjectFromServerAndReport(Context context, RequestListener<T> listener);

    void reportError(final RequestListener<T> listener, final Throwable t) {
        CustomerServiceApp.getMainHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(t);
                    }
                }
        );
    }

    void reportFetchedObject(final RequestListener<T> listener, final T fetchedObject) {
        CustomerServiceApp.getMainHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(fetchedObject);
                    }
                }
        );
    }

    public void getObjectInBackground(final Context context, final RequestListener<T> listener) {
        getObjectInBackground(context, false, listener);
    }

    /**
     * With forceFetch the local read is skipped and result stays null, so getFreshness returns
     * DONT_USE and the server is asked.
     */
    public void getObjectInBackground(final Context context, final boolean forceFetch, final RequestListener<T> listener) {

        mWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheResult<T> result = null;

                    if (!forceFetch)
                        result = fetchObjectFromCache(context);

                    switch (getFreshness(result)) {
                        case OK:
                            reportFetchedObject(listener, result.mResult);
                            break;
                        case NEEDS_UPDATE:
                            // The stale value is reported at once. The refresh runs with a null
                            // listener, so its outcome is not reported to this caller; the bridge
                            // checks for null.
                            reportFetchedObject(listener, result.mResult);
                            fetchObjectFromServerAndReport(context, null);
                            break;
                        case DONT_USE:
                            fetchObjectFromServerAndReport(context, listener);
                            break;
                        default:
                            fetchObjectFromServerAndReport(context, listener);
                            break;
                    }
                } catch (Throwable t) {
                    reportError(listener, t);
                }

            }
        });
    }

    /**
     * Receives the server response and reports the object freshly read from the cache.
     */
    final class ApiListenerObjectCacheListenerBridge<K> implements RequestListener<K>{
        private final RequestListener<T> listener;
        private final Context context;

        ApiListenerObjectCacheListenerBridge(Context context, RequestListener<T> listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onSuccess(K response) {
            // A null listener, as in the NEEDS_UPDATE refresh, turns success into a no-op.
            if ( listener!=null ) {
                try {
                    // The response is ignored; the listener gets a fresh local read, or null when
                    // still nothing is stored. These callbacks are not posted to the main handler.
                    CacheResult<T> result = fetchObjectFromCache(context);
                    if (result!=null)
                        listener.onSuccess(result.mResult);
                    else
                        listener.onSuccess(null);
                } catch (Throwable t) {
                    listener.onError(t);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            if (listener!=null)
                listener.onError(error);
        }
    }

    protected State getFreshness(CacheResult<T> result) {
        State freshness = State.DONT_USE;
        // A missing result or policy yields DONT_USE; otherwise the policy judges the result's
        // ctime.
        if (result != null && mPolicy != null)
            freshness = mPolicy.getFreshness(result.mCtime);
        return freshness;
    }

    protected void setCachePolicy(CachePolicy policy) {
        mPolicy = policy;
    }

}
