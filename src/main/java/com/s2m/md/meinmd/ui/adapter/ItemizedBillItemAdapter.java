/*
 * Shows a list of Call records, one row per call with its date and time, product, target number,
 * usage and formatted price. Rows cache their text views in a ViewHolder stored as the tag, and
 * every bind reads the call at that position straight from the current list. setCalls swaps in a
 * new list and tells the attached view to redraw.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2m.md.meinmd.dao.Call;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

public class ItemizedBillItemAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView date;
        TextView type;
        TextView number;
        TextView count;
        TextView price;
    }

    /**
     * Both formats use the German locale, so dates and times look the same whatever the device
     * locale.
     */
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;
    private final LayoutInflater inflater;

    final Typeface tfRoboReg;

    /**
     * Must not be null: getCount, getItem and getItemId read it directly.
     */
    private List<Call> calls;

    public ItemizedBillItemAdapter(final Context context, final List<Call> calls) {
        this.inflater = LayoutInflater.from(context);
        this.calls = calls;

        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY);
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.GERMANY);
        tfRoboReg = FontLoader.loadTypeface(context, R.raw.roboto_regular);
    }

    public List<Call> getCalls() {
        return calls;
    }

    public void setCalls(final List<Call> calls) {
        this.calls = calls;
        // Tells the attached list to rebuild its rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.calls.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.calls.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The call's own id becomes the row id.
        return this.calls.get(position).getId();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.itemized_bill_item, null);
            FontLoader.apply(view, tfRoboReg);
            holder = new ViewHolder();

            holder.date = (TextView) view.findViewById(R.id.itemized_bill_item_date);
            holder.type = (TextView) view.findViewById(R.id.itemized_bill_item_type);
            holder.number = (TextView) view.findViewById(R.id.itemized_bill_item_number);
            holder.count = (TextView) view.findViewById(R.id.itemized_bill_item_count);
            holder.price = (TextView) view.findViewById(R.id.itemized_bill_item_price);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Call call = this.calls.get(position);
        // getDatetime is taken as seconds and scaled to milliseconds, so 1500000000 becomes
        // 1500000000000; DateFormat.format treats this boxed Number as milliseconds since the
        // epoch.
        final Long javaTimestamp = call.getDatetime() * 1000L;
        // Date and time go on two lines of the same text view.
        holder.date.setText(dateFormat.format(javaTimestamp) + "\n" + timeFormat.format(javaTimestamp));
        holder.type.setText(call.getProduct());
        holder.number.setText(call.getTargetNumber());
        holder.count.setText(call.getUsage());
        // intValue() drops any fractional part of the price before it is formatted.
        holder.price.setText(StringUtil.formatAsCurrency(call.getPrice().intValue()));

        return view;
    }
}
