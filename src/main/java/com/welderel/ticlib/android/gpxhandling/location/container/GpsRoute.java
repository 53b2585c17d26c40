package com.welderel.ticlib.android.gpxhandling.location.container;

import com.google.android.maps.GeoPoint;
import com.welderel.ticlib.android.gpxhandling.util.Pair;

import java.util.ArrayList;

/**
 * Wraps the actual gps points from the start point to the end point. The route is treated as linear!!!
 */
public class GpsRoute {
	
	/**
	 * Stores the new positions occurred. The Long value holds the time of the position in milliseconds.
	 */
	public ArrayList<Pair<Long, GeoPoint> > mRouteVector = new ArrayList<Pair<Long, GeoPoint> >();

	/**
	 * Adds a new Position to the list
	 * @param time the time of the position
	 * @param newPosition the new position
	 */
	public void addNewPosition(Long time, GeoPoint newPosition)
	{
		// Positions keep the order of the calls and are never sorted by time. Neither value is
		// checked, so a null time or position is stored as given.
		mRouteVector.add(new Pair<Long, GeoPoint>(time, newPosition));
	}
	
	/** 
	 * Removes all added positions from the list
	 */ 
	public void clearVector()
	{
		mRouteVector.clear();
	}
	
	/**
	 * Gets the position which has been added at 'position'
	 * 
	 * @return The position; throws IndexOutOfBoundsException if the index is out of bounds
	 */
	public Pair<Long, GeoPoint> getAtPosition(int position)
	{
		return mRouteVector.get(position);
	}
	
	/**
	 * Gets the position which has been added last, or null if not exists
	 * 
	 * @return The Pair with latest timet and latest position
	 */
	public Pair<Long, GeoPoint> getLastAddedPosition()
	{
		// An empty route yields null instead of throwing, so callers must check the result.
		return (mRouteVector.size() - 1 >= 0) ? mRouteVector.get(mRouteVector.size() - 1) : null;
	}
}
