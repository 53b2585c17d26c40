// Stand-in for Google Maps v1 (com.google.android.maps): not served by any registry here.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public void setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
	}

	/** Picks the closest zoom at which the given span (microdegrees) fits the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (latSpanE6 * MapView.pixelsPerMicrodegree(zoom) > mapView.getHeight()
						|| lonSpanE6 * MapView.pixelsPerMicrodegree(zoom) > mapView.getWidth())) {
			zoom--;
		}
		setZoom(zoom);
	}

	/** Zooms in one level keeping the point under pixel (x, y) in place. */
	public void zoomInFixing(int x, int y) {
		GeoPoint fixed = mapView.fromPixels(x, y);
		int zoom = Math.min(mapView.getZoomLevel() + 1, MapView.MAX_ZOOM);
		double scale = MapView.pixelsPerMicrodegree(zoom);
		mapView.moveTo(new GeoPoint(
				(int) Math.round(fixed.getLatitudeE6() + (y - mapView.getHeight() / 2.0) / scale),
				(int) Math.round(fixed.getLongitudeE6() - (x - mapView.getWidth() / 2.0) / scale)), zoom);
	}
}
