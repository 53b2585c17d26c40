// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): not served by any registry here.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Dragging a shown pullable view downwards while it is scrolled to its top starts a refresh once
 * the drag reaches 64dp; the refresh lasts until setRefreshComplete.
 */
public class PullToRefreshLayout extends FrameLayout {
	private static final int REFRESH_DISTANCE_DP = 64;

	private View[] pullableViews = new View[0];
	private OnRefreshListener listener;
	private boolean refreshing;
	private View pulledView;
	private boolean pulling;
	private float downX;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setup(View[] views, OnRefreshListener refreshListener) {
		pullableViews = views;
		listener = refreshListener;
	}

	/**
	 * Only clears the flag, as nothing is drawn during a refresh here, while the real layout shows
	 * a header progress bar and then hides it.
	 */
	public void setRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return pulling || pulledView != null;
	}

	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
			pulledView = refreshing ? null : pullableViewAt((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulledView == null) {
				break;
			}
			float dy = ev.getY() - downY;
			if (!pulling && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& dy > Math.abs(ev.getX() - downX) && !pulledView.canScrollVertically(-1)) {
				pulling = true;
			}
			if (pulling && dy >= REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				View view = pulledView;
				pulledView = null;
				refreshing = true;
				if (listener != null) {
					listener.onRefreshStarted(view);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulledView = null;
			pulling = false;
			break;
		default:
			break;
		}
	}

	private View pullableViewAt(int x, int y) {
		Rect rect = new Rect();
		for (View view : pullableViews) {
			if (view.isShown()) {
				rect.set(0, 0, view.getWidth(), view.getHeight());
				offsetDescendantRectToMyCoords(view, rect);
				if (rect.contains(x, y)) {
					return view;
				}
			}
		}
		return null;
	}
}
