/*
 * Abstracts saving and restoring a Facebook session; the connectors' saveSession and
 * restoreSession delegate here.
 */
package com.welderel.ticlib.android.facebook;

import com.facebook.android.Facebook;

public interface FacebookSessionStorage {
	boolean save( Facebook facebook );
	boolean restore( Facebook facebook );
	boolean isSessionValid();
	void clear();
}
