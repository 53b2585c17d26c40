package com.welderel.ticlib.android.gpxhandling.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.welderel.ticlib.android.gpxhandling.location.container.GpsRoute;
import com.welderel.ticlib.android.gpxhandling.util.Pair;

/**
 * Overlay which draws the points of a route on the map with a specific paint.
 * 
 */
public class PathOverlay extends Overlay {

	/**
	 * Stores the points to be drawn
	 */
	private final GpsRoute mGpsRoute;
	
	/**
	 * Paint used to draw the path
	 */
	private Paint mPaint;
	
	/**
	 * Route bounds in microdegrees. While minLat is Integer.MAX_VALUE, the bounds count as not yet
	 * computed.
	 */
	private int minLat, maxLat, minLon, maxLon;
	
	public PathOverlay(GpsRoute mGpsRoute)
	{
		mPaint = new Paint();
		minLat = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		minLon = Integer.MAX_VALUE;
		maxLon = Integer.MIN_VALUE;
		
		this.mGpsRoute = mGpsRoute;
	}
	
	/**
	 * Calculates the min and max latitude longitude from the vector.
	 * Used for zooming to the correct span or getting the real middle of path
	 */
	private void calculateLatLon()
	{
		minLat = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		minLon = Integer.MAX_VALUE;
		maxLon = Integer.MIN_VALUE;
		
		for(Pair<Long, GeoPoint> pair : mGpsRoute.mRouteVector)
		{
			minLat = Math.min(minLat, pair.second.getLatitudeE6());
			maxLat = Math.max(maxLat, pair.second.getLatitudeE6());
			
			minLon = Math.min(minLon, pair.second.getLongitudeE6());
			maxLon = Math.max(maxLon, pair.second.getLongitudeE6());
		}
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) 
	{
		super.draw(canvas, mapView, shadow);
	
		Point pts = new Point();
		Point ptd = new Point();
		
		// The size is read on every draw, so points added later are drawn.
		int positions = mGpsRoute.mRouteVector.size();
		// nothing to draw for an empty route
		if (positions == 0)
			return;

		// Every point except the last gets a line to its successor and a dot whose radius is half
		// the stroke width. The last point gets only the dot after the loop, so a single-point
		// route draws one dot.
		for(int i = 0; i < positions -1; ++i)
		{
			Pair<Long, GeoPoint> thisPair = mGpsRoute.mRouteVector.get(i);
			Pair<Long, GeoPoint> nextPair = mGpsRoute.mRouteVector.get(i+1);
			mapView.getProjection().toPixels(thisPair.second, pts);
			mapView.getProjection().toPixels(nextPair.second, ptd);

			canvas.drawLine(pts.x, pts.y, ptd.x, ptd.y, mPaint);
			canvas.drawCircle(pts.x, pts.y, mPaint.getStrokeWidth()/2, mPaint);
		}
		mapView.getProjection().toPixels(mGpsRoute.mRouteVector.get(positions-1).second, pts);
		canvas.drawCircle(pts.x, pts.y, mPaint.getStrokeWidth()/2, mPaint);
	}
	
	/**
	 * Gets the the center of the overlay. Considers the span
	 * 
	 * @return the center for the path
	 */
	public GeoPoint getCenter()
	{
		// Bounds are computed once, on first use, and then cached. Points added later do not
		// change the center or the span.
		if(minLat == Integer.MAX_VALUE)
			calculateLatLon();
		
		// Midpoint of the bounds: a latitude range of 48000000 to 48200000 gives 48100000.
		return new GeoPoint(minLat + (maxLat - minLat)/2, minLon + (maxLon - minLon)/ 2);
	}
	
	/**
	 * Gets the latitude and longitude span of route
	 * 
	 * @return array with the latitude span at [0] and the longitude span at [1]
	 */
	public int[] getZoomToSpan()
	{
		if(minLat == Integer.MAX_VALUE)
			calculateLatLon();
		
		// Spans in microdegrees: a latitude range of 48000000 to 48200000 gives 200000.
		return new int[] {maxLat-minLat, maxLon-minLon};
	}
	
	/**
	 * Sets the paint with which the line gets painted
	 * 
	 * @param paint paint to paint on
	 */
	public void setPaint(Paint paint) 
	{
		mPaint = paint;
	}
}
