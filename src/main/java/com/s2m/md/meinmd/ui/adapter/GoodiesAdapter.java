/*
 * Shows goodies as list rows with an image, title and text, plus login, share and apply buttons.
 * Which buttons appear depends on login state, the goodie's restriction and whether it has share
 * text. Row views are reused through a holder stored as the tag on the row and on each button.
 * That lets onClick tell which button was pressed and for which goodie. Decoded images are cached
 * per goodie until recycleBitmaps releases them.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Goodie;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodiesAdapter extends BaseAdapter
implements View.OnClickListener {

	public interface OnGoodiesAdapterItemListener {
		public void onLogin(Goodie item);
		public void onShareItem(Goodie item);
		public void onApplyItem(Goodie item);
	}

	class Holder {
		public Goodie goodie;
		public ImageView image;
		public TextView title;
		public TextView content;
		public Button login;
		public Button share;
		public Button apply;
	}

	private final LayoutInflater inflater;
	private final List<Goodie> goodies;
	/**
	 * Decoded images keyed by goodie; filled by getBitmap and emptied by recycleBitmaps.
	 */
	private final Map<Goodie,Bitmap> images;
	private OnGoodiesAdapterItemListener listener;
	/**
	 * Fixed at construction, so the buttons follow a login change only through a new adapter.
	 */
	private final boolean loggedIn;
    Typeface tfHeadline, tfRoboReg;

	public GoodiesAdapter(Context context, List<Goodie> goodies, boolean loggedIn) {
		inflater = LayoutInflater.from(context);
		this.goodies = goodies;
		this.loggedIn = loggedIn;
		this.images = new HashMap<Goodie,Bitmap>();
        tfHeadline = FontLoader.loadTypeface(context, R.raw.headline);
        tfRoboReg = FontLoader.loadTypeface(context, R.raw.roboto_regular);
	}

	/**
	 * Decodes each goodie's image at most once while it stays cached. A goodie without image bytes
	 * is not stored and yields null. A failed decode stores null, so decoding is tried again on
	 * the next call.
	 */
	private Bitmap getBitmap(Goodie goodie) {
		Bitmap image = images.get(goodie);
		if ( image == null ) {
			byte[] imageBytes = goodie.getImage();
			if ( imageBytes == null ) {
				image = null;
			} else {
				image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				images.put(goodie, image);
			}
		}
		return image;
	}

	public int getCount() {
		return goodies.size();
	}

	public Object getItem(int position) {
		return goodies.get(position);
	}

	public long getItemId(int position) {
		// Uses the goodie's own id rather than its position.
		return goodies.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.goodies_list_item, null);
            FontLoader.apply(convertView, FontLoader.HoloFont.ROBOTO);

			holder = new Holder();
			convertView.setTag(holder);

			holder.image = (ImageView)convertView.findViewById(R.id.goodies_list_item_image);
			holder.title = (TextView)convertView.findViewById(R.id.goodies_list_item_title);
			holder.content = (TextView)convertView.findViewById(R.id.goodies_list_item_content);

			holder.login = (Button)convertView.findViewById(R.id.goodies_list_item_login);
			holder.login.setOnClickListener(this);
			// Each button carries the holder as its tag, so onClick can compare the pressed view
			// with the holder's buttons.
			holder.login.setTag(holder);

			holder.share = (Button)convertView.findViewById(R.id.goodies_list_item_share);
			holder.share.setOnClickListener(this);
			holder.share.setTag(holder);

			holder.apply = (Button)convertView.findViewById(R.id.goodies_list_item_apply);
			holder.apply.setOnClickListener(this);
			holder.apply.setTag(holder);

            // Gives every text view the regular face; the headline face on the title must come
            // after this call, or it would be overwritten.
            FontHelper.applyTypefaceRecursive(convertView, tfRoboReg);

            // now add headlines like headlines
            holder.title.setTypeface(tfHeadline);
		} else {
			holder = (Holder)convertView.getTag();
		}

		holder.goodie 		= goodies.get(position);
		holder.image.setImageBitmap(getBitmap(holder.goodie));
		holder.title.setText(holder.goodie.getInfotitle());
		holder.content.setText(holder.goodie.getInfotext());

		// Logged in shows apply and share. Logged out shows only login for a restricted goodie,
		// and apply and share for an unrestricted one.
		if ( loggedIn ) {
			holder.login.setVisibility(View.GONE);
			holder.apply.setVisibility(View.VISIBLE);
			holder.share.setVisibility(View.VISIBLE);
		} else {
			if ( holder.goodie.getRestricted() ) {
				holder.login.setVisibility(View.VISIBLE);
				holder.apply.setVisibility(View.GONE);
				holder.share.setVisibility(View.GONE);
			} else {
				holder.login.setVisibility(View.GONE);
				holder.apply.setVisibility(View.VISIBLE);
				holder.share.setVisibility(View.VISIBLE);
			}
		}

		// Runs after the branch above, so a missing share text hides sharing in every case.
		if (  holder.goodie.getSharetext() ==  null) {
			holder.share.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void onClick(View v) {
		if ( listener != null ) {
			Holder holder = (Holder)v.getTag();

			if ( v == holder.login ) {
				listener.onLogin(holder.goodie);
			} else if ( v == holder.share ) {
				listener.onShareItem(holder.goodie);
			} else if ( v == holder.apply ) {
				listener.onApplyItem(holder.goodie);
			}
		}
	}

	/**
	 * Recycles every cached bitmap and empties the cache; views still showing one must not draw it
	 * again, and later getView calls decode the images anew.
	 */
	public void recycleBitmaps() {
		Set<Goodie> keys = images.keySet();
		for ( Goodie key : keys ) {
			Bitmap b = images.get(key);
			if ( b != null ) {
				b.recycle();
			}
		}
		images.clear();
	}

	public void setOnGoodiesAdapterItemListener(OnGoodiesAdapterItemListener l) {
        this.listener = l;
    }
}
