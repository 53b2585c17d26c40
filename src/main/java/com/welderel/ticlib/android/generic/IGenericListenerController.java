package com.welderel.ticlib.android.generic;

import android.os.Bundle;

/**
 * Registers listeners of type T and passes onError and onSuccess to every registered one. The
 * order of registration decides the order of the calls.
 */
public interface IGenericListenerController<T extends IGenericListener> {

	/**
	 * Adding a listener to the listener list. A null listener is rejected
	 * with an IllegalArgumentException.
	 */
	public void addListener(T listener) throws IllegalArgumentException;

	/**
	 * Adding a listener at a specific location. For example, to retrieve a
	 * listener first, it must be the first element of the listeners list.
	 */
	public void addListener(T listener, int location)
			throws IllegalArgumentException, ArrayIndexOutOfBoundsException;

	/**
	 * Number of registered listeners; 0 when none are registered.
	 */
	public int getCount();

	/**
	 * Notify all listeners on an error
	 * 
	 * @param errorID
	 *            The error ID
	 * @param errorCode
	 *            The error Code
	 * @param throwable
	 *            The throwable
	 */
	public void notifyOnError(final int errorID, final int errorCode,
			final Throwable throwable);

	/**
	 * Notify all listeners on an success
	 * 
	 * @param successID
	 *            the success ID
	 */
	public void notifyOnSuccess(final int successID, final Bundle successData);

	/**
	 * Remove all listeners including duplicates from the listeners list.
	 * 
	 * @return the number of removed listeners
	 */
	public int removeAllListeners();

	/**
	 * Removes one listener from the listeners list.
	 * 
	 * @return is the listener found and removed
	 */
	public boolean removeListener(T listener);

}
