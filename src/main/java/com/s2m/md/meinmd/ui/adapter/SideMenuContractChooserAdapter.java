/*
 * Adapter whose rows each show one contract's msisdn in the regular font loaded once in the
 * constructor. Item ids are simply list positions.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.List;

/**
 * Lists the contract phone numbers in the side menu. Count and items come only from mContracts.
 */
public class SideMenuContractChooserAdapter extends BaseAdapter {
    private Context context;
    List<ContractInfo> mContracts;
    List<String> mDataNames;
    private LayoutInflater inflater;
    Typeface tf;

    public SideMenuContractChooserAdapter(Context pContext, List<ContractInfo> contracts, List<String> dataNames) {
        context = pContext;
        mContracts = contracts;
        mDataNames = dataNames;
        tf = FontLoader.loadTypeface(pContext, R.raw.roboto_regular);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call looks up the inflater and inflates a new row, so no state carries over from
        // an earlier item.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed so the row's layout parameters are applied, but the row is not
        // attached, because the list adds the returned view itself.
        View itemView = inflater.inflate(R.layout.sidemenu_contract_listitem, parent, false);

        TextView txtTitle = (TextView) itemView.findViewById(R.id.msisdn);

        ContractInfo item = mContracts.get(position);
        txtTitle.setText(item.getMsisdn());
        txtTitle.setTypeface(tf);

        return itemView;
    }

    @Override
    public int getCount() {
        return mContracts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change if the contract list is reordered.
        return position;
    }
}
