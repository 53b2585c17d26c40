/*
 * Owner of one request adapter; a new adapter cancels the previous first.
 */
package com.s2m.md.meinmd.api;

public interface CancelableRequestAdapterHolder {
    
    void cancelCancelableRequestAdapter();
    
    void newCancelableRequestAdapter(final CancelableRequestAdapter<?> requestAdapter);

}
