/*
 * Node with a name; toString returns that name, which may be null.
 */
package com.welderel.ticlib.android.facebook.model;

public class BaseUser extends BaseNode {

	public String name;

	@Override
	public String toString() {
		return name;
	}
}
