/*
 * Shows dealers as list rows with name, address and opening hours, reusing row views through a
 * holder stored as the view's tag. Each row is its own click target: onClick reads the holder back
 * from the clicked view. It then passes the dealer bound to that row to the listener, if one is
 * set.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity.Dealer;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.List;

public class DealerAdapter
extends BaseAdapter implements View.OnClickListener {

	public interface OnDealerAdapterItemListener {
		public void onRouteTo(Dealer item);
	}

	class Holder {
		public Dealer dealer;
		public TextView name;
		public TextView address;
		public TextView open;
		public LinearLayout routeTo;
	}

	private final LayoutInflater inflater;
	private final List<Dealer> dealers;
	private OnDealerAdapterItemListener listener;
	/**
	 * Loaded once per adapter from the application context and applied only to the name field.
	 */
	private final Typeface tfHeadline = FontLoader.loadTypeface(CustomerServiceApp.getInstance(),R.raw.headline);

	public DealerAdapter(Context context, List<Dealer> dealers) {
		inflater = LayoutInflater.from(context);
		this.dealers = dealers;
	}

	public int getCount() {
		return dealers.size();
	}

	public Object getItem(int position) {
		return dealers.get(position);
	}

	public void setOnDealerAdapterItemListener(OnDealerAdapterItemListener l) {
        this.listener = l;
    }

	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onClick(View v) {
		if ( listener != null ) {
			Holder holder = (Holder)v.getTag();
			listener.onRouteTo(holder.dealer);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.dealer_list_item, null);
			FontLoader.apply(convertView, FontLoader.HoloFont.ROBOTO);

			holder = new Holder();
			convertView.setTag(holder);

			holder.name 	 = (TextView)convertView.findViewById(R.id.dealer_list_item_name);
			holder.address 	 = (TextView)convertView.findViewById(R.id.dealer_list_item_address);
			holder.open		 = (TextView)convertView.findViewById(R.id.dealer_list_item_open);

			// The adapter itself handles row clicks; the holder set as the tag above is how
			// onClick finds the row's dealer.
			convertView.setOnClickListener(this);

			holder.name.setTypeface(tfHeadline);

		} else {
			holder = (Holder)convertView.getTag();
		}

		// Rebinding on every call keeps holder.dealer matched to the row's current position, so a
		// reused view reports the right dealer when clicked.
		holder.dealer 		= dealers.get(position);
		holder.name.setText(holder.dealer.name);
		holder.address.setText(holder.dealer.address);
		// An empty opening-hours string hides the field, and a reused row must show it again, so
		// both branches set visibility; the value must not be null, since equals is called on it.
		if ( holder.dealer.open.equals("") ) {
			holder.open.setVisibility(View.GONE);
		} else {
			holder.open.setVisibility(View.VISIBLE);
			holder.open.setText(holder.dealer.open);
		}
		
		return convertView;
	}
}
