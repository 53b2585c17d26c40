/*
 * Lets a spinner show ContractInfo items by their MSISDN, both in the closed view and in the
 * drop-down, instead of the text ArrayAdapter would take from each item's toString.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.s2m.md.meinmd.dao.ContractInfo;

import de.md.meinmd.R;

import java.util.List;

/**
 * Contract spinner: shows each contract's MSISDN, in the drop-down as the TextView layout contract_chooser_dropdown_item.
 */
public class ContractChooserSpinnerAdapter extends ArrayAdapter<ContractInfo> {

    /**
     * Kept here so getView can find the TextView inside the row that super built.
     */
    private final int textViewResourceId;

    public ContractChooserSpinnerAdapter(Context context, int resource, int textViewResourceId, List<ContractInfo> contractInfos) {
        super(context, resource, textViewResourceId, contractInfos);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates or reuses the row and fills it with the item's toString; the next line
        // overwrites that text.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getMsisdn());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.contract_chooser_dropdown_item, parent, false));
        view.setText(getItem(position).getMsisdn());
        return view;
    }
}
