package com.s2m.md.meinmd.api;

import com.s2m.md.meinmd.cache.RequestListener;

/**
 * Wraps a RequestListener so results can be dropped after cancel. onCleanup runs at most once,
 * after whichever of success, error or cancel comes first.
 */
public abstract class CancelableRequestAdapter<T> {

    boolean canceled = false;
    boolean finished = false;

    final RequestListener<T> requestListener = new RequestListener<T>() {

        @Override
        public void onError(Throwable error) {
            if (!canceled) {
                finished = true;
                CancelableRequestAdapter.this.onError(error);
                CancelableRequestAdapter.this.onCleanup();
            }
        }

        @Override
        public void onSuccess(T object) {
            if (!canceled) {
                // finished is set before the callback, so a cancel() from inside onSuccess or
                // onError is a no-op and onCleanup does not run twice.
                finished = true;
                CancelableRequestAdapter.this.onSuccess(object);
                CancelableRequestAdapter.this.onCleanup();
            }
        }

    };

    /**
     * The holder is told to cancel before this adapter is registered, so the cancel applies to
     * whatever it held earlier. `this` is passed out while the subclass fields are still unset.
     */
    public CancelableRequestAdapter(final CancelableRequestAdapterHolder holder) {
        holder.cancelCancelableRequestAdapter();
        holder.newCancelableRequestAdapter(this);
    }

    /**
     * Called when the request succeeded and was not canceled.
     */
    public abstract void onSuccess(T object);

    /**
     * Called when the request failed and was not canceled.
     */
    public abstract void onError(Throwable error);

    /**
     * Called after either {@link #onError(Throwable)} or {@link #onSuccess(Object)} or
     * {@link #cancel()} was called. Reset old references here.
     */
    public abstract void onCleanup();

    /**
     * Cancels the RequestAdapter. All subsequent actions are suppressed and
     * {@link #onCleanup()} is called immediately. {@link #onSuccess(Object)} and
     * {@link #onError(Throwable)} calls are suppressed.
     */
    public void cancel() {
        // Does nothing once a result has been delivered or after an earlier cancel.
        if (!canceled && !finished) {
            canceled = true;
            finished = true;
            onCleanup();
        }
    }

    public RequestListener<T> getRequestListener() {
        return requestListener;
    }

    public boolean isCanceled() {
        return canceled;
    }
    
    public boolean isFinished() {
        return finished;
    }

}
