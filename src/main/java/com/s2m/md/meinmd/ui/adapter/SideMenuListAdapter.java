/*
 * Adapter for side-menu entries, where each row shows a title in the regular font, a left icon
 * and, when one is given, a right icon. Every getView call inflates a new row from the layout and
 * fills it from the SideMenuListAdapterItem at that position, whose fields it reads directly.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.List;

public class SideMenuListAdapter extends BaseAdapter {
    private Context context;
    List<SideMenuListAdapterItem> mData;
    private LayoutInflater inflater;
    Typeface tf;

    public SideMenuListAdapter(Context pContext, List<SideMenuListAdapterItem> data) {
        context = pContext;
        mData = data;
        tf = FontLoader.loadTypeface(pContext, R.raw.roboto_regular);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call with the parent for layout parameters but not
        // attached, because the list attaches it itself.
        View itemView = inflater.inflate(R.layout.sidemenu_listitem, parent, false);

        TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
        ImageView imgLeftIcon = (ImageView) itemView.findViewById(R.id.leftIcon);
        ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);

        SideMenuListAdapterItem item = mData.get(position);
        txtTitle.setText(item.mTitle);
        txtTitle.setTypeface(tf);
        // The left icon id is always set, so every item needs a valid drawable resource id.
        imgLeftIcon.setImageResource(item.mLeftIcon);
        // A right icon id of zero or less leaves the layout's own icon view untouched, which lets
        // an entry have no right icon.
        if (item.mRightIcon > 0) {
            imgIcon.setImageResource(item.mRightIcon);
        }

        return itemView;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the list order.
        return position;
    }
}
