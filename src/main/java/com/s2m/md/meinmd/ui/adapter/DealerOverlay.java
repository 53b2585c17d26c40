/*
 * Draws dealers as map markers; each Dealer in the shared list becomes an overlay item whose
 * marker shows whether that dealer is active. activateItem and activateAll change the active flags
 * and then call populate, which rebuilds every item through size and createItem. Taps go to the
 * optional listener with the dealer at the tapped index.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity.Dealer;

import java.util.List;

public class DealerOverlay
extends ItemizedOverlay<DealerOverlay.DealerOverlayItem> {

	public interface OnDealerOverlayItemListener {
		public void onTap(Dealer item);
	}

	public static class DealerOverlayItem extends OverlayItem {

		public DealerOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}
	}

	private final List<Dealer> dealers;
	private final Drawable drawableActive;
	private final Drawable drawableInactive;
	private OnDealerOverlayItemListener listener;

	public DealerOverlay(Context context,
			int drawableActiveResId, int drawableInactiveResId,
			List<Dealer> dealers) {
		// boundCenterBottom anchors each marker's bottom centre on the point; the active drawable
		// also serves as the default marker.
		super(boundCenterBottom(context.getResources().getDrawable(
				drawableActiveResId)));

		this.dealers = dealers;
		drawableActive =
				boundCenterBottom(context.getResources().getDrawable(drawableActiveResId));
		drawableInactive =
				boundCenterBottom(context.getResources().getDrawable(drawableInactiveResId));

		// populate runs through activateAll, so items exist before the overlay is first drawn or
		// tapped.
		activateAll();
	}

	@Override
	protected DealerOverlayItem createItem(int index) {
		Dealer dealer = dealers.get(index);
		// Degrees are scaled to microdegrees for GeoPoint, e.g. latitude 52.5 becomes 52500000;
		// the int cast drops anything smaller than one microdegree.
		DealerOverlayItem item = new DealerOverlayItem(
				new GeoPoint((int)(dealer.latitude * 1e6),
						(int)(dealer.longitude * 1e6)),
						dealer.name, dealer.address);
		if ( dealer.active ) {
			item.setMarker(drawableActive);
		} else {
			item.setMarker(drawableInactive);
		}
		return item;
	}

	public void activateItem(Dealer dealer) {
		for ( Dealer loop : dealers ) {
			// Matches by reference, so only that exact object from this list becomes active; a
			// separate Dealer with equal fields leaves every dealer inactive.
			if ( loop == dealer ) {
				loop.active = true;
			} else {
				loop.active = false;
			}
		}
		populate();
	}


	public void activateAll() {
		for ( Dealer loop : dealers ) {
			loop.active = true;
		}
		populate();
	}

	@Override
	protected boolean onTap(int index) {
		boolean res;
		if ( listener != null ) {
			listener.onTap(dealers.get(index));
			res = true;
		} else {
			res = super.onTap(index);
		}
		return res;
	}

	public void setOnDealerOverlayItemListener(OnDealerOverlayItemListener l) {
        this.listener = l;
    }

	public int size() {
		return dealers.size();
	}

}
