// Stand-in for Google Maps v1 (com.google.android.maps): not served by any registry here.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Plain equirectangular map: 256 * 2^zoom pixels span 360 degrees, the centre sits mid-view. */
public class MapView extends FrameLayout {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			Point p = out != null ? out : new Point();
			double scale = pixelsPerMicrodegree(zoom);
			// Latitude maps linearly here, while the real projection is Mercator.
			p.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
			p.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
			return p;
		}
	};
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static double pixelsPerMicrodegree(int zoom) {
		return 256.0 * (1 << zoom) / 360e6;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	void moveTo(GeoPoint newCenter, int newZoom) {
		center = newCenter;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		invalidate();
	}

	GeoPoint fromPixels(float x, float y) {
		double scale = pixelsPerMicrodegree(zoom);
		return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Overlays get only the shadow-false pass here, while the real MapView first calls each
		// one with shadow true.
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
	}

	/** A tap (up near its down) goes to the overlays from the top (last added) down until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag does not pan the map here, unlike the real MapView.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint p = fromPixels(event.getX(), event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
		}
		return true;
	}
}
