/*
 * Minimal node carrying only an id, which getId returns as stored.
 */
package com.welderel.ticlib.android.facebook.model;

import com.welderel.ticlib.android.facebook.objects.Node;

public class BaseNode implements Node {

	public String id;

	@Override
	public String getId() {
		return id;
	}
}
