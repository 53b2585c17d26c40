/*
 * Binds a list of Invoice objects to rows that show the invoice date and five formatted amounts,
 * using the regular and light fonts loaded once in the constructor. New rows are inflated and
 * their text views are cached in a Holder set as the row's tag, so recycled rows skip the lookups.
 * Each bind also stores the invoice's archive number and row position in that Holder. A tap on a
 * row's details button finds the Holder through the view tree, logs a tracking event with the
 * position and passes the archive number to the registered OnDetailsClickListener, if any.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.dao.Invoice;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.util.List;

public class InvoiceAdapter extends ArrayAdapter<Invoice> implements View.OnClickListener {

    /**
     * Created lazily from the adapter's context the first time a row has to be inflated, then
     * reused for every later row.
     */
    LayoutInflater inflater = null;
    private Typeface tfRegular;
    private Typeface tfThin;

    /**
     * Per-row cache of text views, plus the archive number and position of the invoice bound most
     * recently, which onClick reads back when the row's button is tapped.
     */
    private static class Holder {
        public TextView date;
        public TextView totalAmount;
        public TextView baseAmount;
        public TextView textsAmount;
        public TextView dataAmount;
        public TextView phoneAmount;
        public long invoiceArchiveNr;
        public int position;
    }

    public interface OnDetailsClickListener {
        void onDetailsClicked(long invoiceArchiveNr);
    }

    public InvoiceAdapter(final Context context, final List<Invoice> objects) {
        // The -1 layout id is never inflated by ArrayAdapter because getView is overridden and
        // always supplies its own layout.
        super(context, -1, objects);

        tfRegular = FontLoader.loadTypeface(context, R.raw.roboto_regular);
        tfThin = FontLoader.loadTypeface(context, R.raw.roboto_light);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        Holder holder;

        if (view == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }

            view = inflater.inflate(R.layout.invoice_list_item, null);
            // Runs before the setTypeface calls below, so those calls decide the final font of
            // every view they touch.
            FontLoader.apply(view, tfRegular);
            // The adapter itself is the one listener for all rows' details buttons; onClick works
            // out which row was tapped from the button's place in the view tree.
            view.findViewById(R.id.b_invoiceDetails).setOnClickListener(this);

            holder = new Holder();
            holder.date = (TextView) view.findViewById(R.id.tv_invoice_date);
            holder.totalAmount = (TextView) view.findViewById(R.id.tv_totalAmount);
            holder.baseAmount = (TextView) view.findViewById(R.id.tv_baseAmount);
            holder.textsAmount = (TextView) view.findViewById(R.id.tv_textsAmount);
            holder.dataAmount = (TextView) view.findViewById(R.id.tv_dataAmount);
            holder.phoneAmount = (TextView) view.findViewById(R.id.tv_phoneAmount);

            holder.date.setTypeface(tfThin);

            TextView tv;
            tv = (TextView) view.findViewById(R.id.tv_baseamount_label);
            tv.setTypeface(tfRegular);
            tv = (TextView) view.findViewById(R.id.tv_textsamount_label);
            tv.setTypeface(tfRegular);
            tv = (TextView) view.findViewById(R.id.tv_dataAmount_label);
            tv.setTypeface(tfRegular);
            tv = (TextView) view.findViewById(R.id.tv_phoneAmount_label);
            tv.setTypeface(tfRegular);
            tv = (TextView) view.findViewById(R.id.tv_totalAmount_label);
            tv.setTypeface(tfRegular);

            holder.dataAmount.setTypeface(tfThin);
            holder.phoneAmount.setTypeface(tfThin);
            holder.textsAmount.setTypeface(tfThin);
            holder.baseAmount.setTypeface(tfThin);
            holder.totalAmount.setTypeface(tfThin);

            // Stored as the tag so recycled rows reach their views without findViewById, and so
            // onClick can reach the bound invoice's data.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        Invoice invoice = getItem(position);

        // On a null item the recycled row keeps whatever it showed before, including the archive
        // number and position held in the Holder.
        if (invoice != null) {
            holder.date.setText(invoice.getDate());
            // intValue() drops any fractional part before formatting, so an amount of 12.7 is
            // passed to formatAsCurrency as 12.
            holder.totalAmount.setText(StringUtil.formatAsCurrency(invoice.getTotal().intValue()));
            holder.baseAmount.setText(StringUtil.formatAsCurrency(invoice.getFees().intValue()));
            holder.textsAmount.setText(StringUtil.formatAsCurrency(invoice.getSms().intValue()));
            holder.dataAmount.setText(StringUtil.formatAsCurrency(invoice.getData().intValue()));
            holder.phoneAmount.setText(StringUtil.formatAsCurrency(invoice.getCalls().intValue()));

            // Saved here so a tap can report this row's invoice without looking it up in the list
            // again.
            holder.invoiceArchiveNr = invoice.getArchiveNr();
            holder.position = position;
        }

        return view;
    }

    @Override
    public void onClick(final View v) {
        // Requires the details button to sit exactly two levels below the row root that carries
        // the Holder tag; nesting it deeper or shallower in the layout makes this cast fail.
        final Holder holder = (Holder) ((View) v.getParent().getParent()).getTag();

        // The event name ends with the row index, so a tap in the fourth row sends
        // "ShowInvoiceDetails_3".
        CustomerServiceApp.trackEvent("ShowInvoiceDetails_" + Integer.toString(holder.position), null);

        // With no listener set, the tap is only tracked.
        if (detailsClickListener != null) {
            detailsClickListener.onDetailsClicked(holder.invoiceArchiveNr);
        }
    }

    public OnDetailsClickListener getDetailsClickListener() {
        return detailsClickListener;
    }

    public void setDetailsClickListener(final OnDetailsClickListener detailsClickListener) {
        this.detailsClickListener = detailsClickListener;
    }

    private OnDetailsClickListener detailsClickListener = null;
}
