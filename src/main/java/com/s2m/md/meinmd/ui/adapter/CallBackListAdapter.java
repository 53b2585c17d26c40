/*
 * Lists callback choices in one of two modes. In MODE_REASON every row is enabled and clickable.
 * In MODE_TIME, rows whose item is inactive are drawn grey and ignore clicks. Each row is inflated
 * fresh and passes enabled clicks to the listener given to the constructor.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.List;

public class CallBackListAdapter extends BaseAdapter {
    public static final int MODE_TIME = 1;
    public static final int MODE_REASON = 2;

    private Context context;
    private LayoutInflater inflater;
    Typeface tf;
    List<CallBackListAdapterItem> mData;
    /**
     * Expected to be MODE_TIME or MODE_REASON; any other value still lets isEnabled report the
     * item's flag, but drops every click.
     */
    int mMode;
    AdapterView.OnItemClickListener mClickListener;


    public CallBackListAdapter(Context pContext, int mode, List<CallBackListAdapterItem> data, AdapterView.OnItemClickListener clickListener) {
        context = pContext;
        mData = data;
        mMode = mode;
        tf = FontLoader.loadTypeface(pContext, R.raw.roboto_regular);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClickListener = clickListener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // no grey entries
        if(mMode == MODE_REASON) {
            return true;
        }
        // Time mode may contain grey entries, so each row reports through isEnabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {

        // grey way out of larger not available times
        if(mMode == MODE_REASON) {
            return true;
        }

        // Returns each item's active flag, so the list treats inactive time slots as not
        // selectable.
        return mData.get(position).isEnable();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row gets a
        // fresh listener tied to its own position and item.
        final View itemView = inflater.inflate(R.layout.callback_list_time_entry,
                parent, false);

        final CallBackListAdapterItem item = mData.get(position);
        final TextView txtTitle = (TextView) itemView.findViewById(R.id.hotline_number);

        txtTitle.setText(item.mTitle);
        txtTitle.setTypeface(tf);
        // Inactive rows get the grey text colour and lose click and focus handling; the white
        // background replaces the layout's own.
        if (!item.isEnable()) {
            txtTitle.setTextColor(context.getResources().getColor(R.color.callback_inactive_listentry));
            itemView.setClickable(false);
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
            itemView.setBackgroundColor(Color.WHITE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allow click for explicit big ranges or on owl reasons
                if (mMode == MODE_REASON || (mMode == MODE_TIME && item.isEnable())) {
                    // The listener receives null for the parent and 0 for the id, so it must rely
                    // on the position or the view.
                    mClickListener.onItemClick(null, v, position, 0);
                }
            }
        });

        return itemView;
    }

    public int getCount() {
        // A null list counts as empty; getItem has no such check.
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

}
