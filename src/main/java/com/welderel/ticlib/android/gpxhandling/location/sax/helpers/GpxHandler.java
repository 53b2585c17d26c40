package com.welderel.ticlib.android.gpxhandling.location.sax.helpers;

import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.welderel.ticlib.android.gpxhandling.location.container.GpsRoute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses (currently using SAX) the incoming xml file
 * 
 */
public class GpxHandler extends DefaultHandler {
	
	private static final String LOG_TAG = GpxHandler.class.getSimpleName();

	// === XML-Tags === //
	private final String mXmlTrackpoint = "trkpt";
	/**
	 * Attribute names on the trkpt element. The time is read from a child element, not from an
	 * attribute.
	 */
	private final String mXmlLatitude = "lat";
	private final String mXmlLongitude = "lon";
	private final String mXmlTime = "time";

	/**
	 * The current tag 
	 */
	private String mCurrentTag = ""; 
	
	/**
	 * Stores the running characters
	 */
	private String mCurrentString = ""; 
	
	/**
	 * True if a waypoint is started but not ended
	 */
	private boolean mInWaypoint = false; 
	
	/**
	 * Latitude - Storage for Trackpoint - GeoPoint
	 */
	private String mLatitude; 
	
	/**
	 * Longitude - Storage for Trackpoint - GeoPoint
	 */
	private String mLongitude; 
	
	/**
	 * Date - Storage for Trackpoint - GeoPoint (Read as long value)
	 */
	private Long mCurrentDate; 
	
	/**
	 * The parsed route, wrapping all the informations
	 */
	private GpsRoute mGpsRoute = new GpsRoute();
	
	/**
	 * Parses the time of a trackpoint
	 */
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	
	/**
	 * Called when reading the charactes of 1 element inside a waypoint. It appends the
	 * characters of each chunk that has been read.
	 */
	public void characters(char ch[], int start, int length) {
		// mCurrentTag is null after a child's end tag, so whitespace between elements does not
		// overwrite the last recorded text.
		if(mCurrentTag != null && mInWaypoint) 
		{
			mCurrentString += new String(ch, start, length);
		}
	}
	
	/**
	 * A tag has ended. A closed trackpoint is added to the route; a closed time tag
	 * inside a waypoint sets the current date.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Tags are matched by local name.
		if(localName.equals(mXmlTrackpoint))
		{
			mInWaypoint = false;
			// Degrees are scaled to the microdegrees GeoPoint expects, so "48.5" becomes 48500000.
			// A float keeps about seven significant digits, so the last digits can differ from the
			// text. A point without its own time, lat or lon reuses the previous point's value.
			mGpsRoute.addNewPosition(mCurrentDate, new GeoPoint((int)(Float.valueOf(mLatitude)*1e6), (int)(Float.valueOf(mLongitude)*1e6)));
		}else if(localName.equals(mCurrentTag))
		{
			if(mInWaypoint && mCurrentTag.equals(mXmlTime))
			{
				try {
					// The text must match "yyyy-MM-dd HH:mm:ss" and is read in the default time
					// zone. If parsing fails, the date keeps its previous value.
					mCurrentDate = mDateFormat.parse(mCurrentString).getTime();
				} catch (ParseException e) {
					Log.w(LOG_TAG, "Date not parseable");
				}//convert time to long
			}
			// Clearing the tag stops characters() from recording text until the next start tag.
			mCurrentTag = null;
		}
	}

	/**
	 * Gets the parsed route out. Last operation - call after all parsing done.
	 */
	public GpsRoute getParsedRoute() 
	{
		return mGpsRoute;
	}
	
	/**
	 * Start of the file 
	 */
	public void startDocument() throws SAXException {
		// Each document starts a fresh route, so a route returned from an earlier parse is not
		// appended to.
		mGpsRoute = new GpsRoute();
	}

	/**
	 * A new tag begins. For a trackpoint, the latitude and longitude attributes
	 * are stored.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		mCurrentTag = localName;
		mCurrentString = "";
		if(localName.equals(mXmlTrackpoint))
		{
			mInWaypoint = true;
			// getIndex returns -1 for a missing attribute. In that case the value from the
			// previous trackpoint stays in place.
			if(atts.getIndex(mXmlLatitude) != -1)
				mLatitude = atts.getValue(atts.getIndex(mXmlLatitude));
			if(atts.getIndex(mXmlLongitude) != -1)
				mLongitude = atts.getValue(atts.getIndex(mXmlLongitude));
		}
	}
}
