/*
 * User with no fields beyond the id and name it inherits.
 */
package com.welderel.ticlib.android.facebook.model;

public class User extends BaseUser {
}
