package com.welderel.ticlib.android.generic;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps an ordered list of listeners, each held at most once, and forwards every error and success
 * to all of them in list order.
 */
public class GenericListenerController<T extends IGenericListener> implements IGenericListenerController<T> {

	protected Vector<T> listeners;
	

	/**
	 * Constructor of the class
	 */
	public GenericListenerController() {
		super();
		listeners = new Vector<T>();
	}

	/**
	 * Adding a listener to the listener list. A null listener is rejected
	 * with an IllegalArgumentException.
	 */
	@Override
	public void addListener(T listener) throws IllegalArgumentException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener must not be null");
		}

		// contains() compares with equals(), so a listener that is already registered is ignored
		// rather than added a second time.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Adding a listener at a specific location. For example, to retrieve a
	 * listener first, it must be the first element of the listeners list.
	 */
	@Override
	public void addListener(T listener, int location) throws IllegalArgumentException,
			ArrayIndexOutOfBoundsException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener must not be null");
		}

		// A listener that is already registered keeps its old position, and the location is
		// ignored. insertElementAt throws ArrayIndexOutOfBoundsException for a location below 0 or
		// above the current size.
		if (!listeners.contains(listener)) {
			listeners.insertElementAt(listener, location);
		}
	}

	@Override
	public int getCount() {
		return listeners != null ? listeners.size() : 0;
	}
	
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
	@Override
	public void notifyOnError(final int errorID, final int errorCode, final Throwable throwable) {
		// Listeners are called in list order, so one inserted at location 0 hears first. An
		// exception from a listener ends the loop and reaches the caller.
		if ((listeners != null) && (!listeners.isEmpty())) {
			final Iterator<T> it = new Vector<T>(listeners).iterator();
			while (it.hasNext()) {
				final IGenericListener listener = it.next();
				listener.onError(errorID, errorCode, throwable);
			}
		}
	}

	/**
	 * Notify all listeners on an success
	 * 
	 * @param successID
	 *            the success ID
	 */
	@Override
	public void notifyOnSuccess(final int successID, final Bundle successData) {
		if ((listeners != null) && (!listeners.isEmpty())) {
			final Iterator<T> it = new Vector<T>(listeners).iterator();
			while (it.hasNext()) {
				final T listener = it.next();
				listener.onSuccess(successID, successData);
			}
		}
	}
	
	/**
	 * Remove all listeners including duplicates from the listeners list.
	 * 
	 * @return the number of removed listeners
	 */
	@Override
	public int removeAllListeners() {
		int ret = 0;

		if (listeners != null) {
			// Holding the Vector's lock makes the size read and the clear one step, so the
			// returned count matches what was removed.
			synchronized (listeners) {
				ret = listeners.size();
				listeners.removeAllElements();
			}
		}

		return ret;
	}
	
	/**
	 * Removes one listener from the listeners list.
	 * 
	 * @return is the listener found and removed
	 */
	@Override
	public boolean removeListener(T listener) {
		// Removes only the first element equal to the listener and returns false when it is not
		// registered.
		return listeners.remove(listener);
	}

}
