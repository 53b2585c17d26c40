/*
 * Like data: a node id plus a name.
 */
package com.welderel.ticlib.android.facebook.model;

public class Like extends BaseNode {

	public String name;
}
