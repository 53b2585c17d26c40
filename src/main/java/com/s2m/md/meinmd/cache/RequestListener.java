/*
 * Callback pair for cache and API results: one value or one failure.
 */
package com.s2m.md.meinmd.cache;

public interface RequestListener<T> {
    void onSuccess(T object);
    void onError(Throwable error);
}
