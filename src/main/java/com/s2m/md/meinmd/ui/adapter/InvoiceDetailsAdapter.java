/*
 * Turns one invoice's detail lines into an expandable list with one group per phone number. The
 * constructor sorts the details by phone number and walks them once, filling three structures:
 * groups holds the numbers in order, groupsCosts holds each group's summed amount as a formatted
 * string at the same index, and groupMap maps each number to its detail lines. Group and child
 * callbacks read only these structures, so they reflect the invoice as it was at construction.
 * Group headers show the number, its total and, when the invoice has calls, a link that reports
 * the number to the PhoneNumberSelectionListener. When the invoice has only one number, the header
 * shows a generic details label instead.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Invoice;
import com.s2m.md.meinmd.dao.InvoiceDetail;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class InvoiceDetailsAdapter extends BaseExpandableListAdapter {


    public interface PhoneNumberSelectionListener {
        void onPhoneNumberSelected(String msisdn);
    }

    Typeface tfHeadline;
    Typeface tfRoboReg;

    Typeface tfRoboLight;
    /**
     * Receives the group's phone number when its itemized-bill link is tapped; when it is null,
     * taps do nothing.
     */
    PhoneNumberSelectionListener listener = null;
    private final LayoutInflater inflater;

    private final Context context;

    private final Invoice invoice;

    /**
     * groups and groupsCosts are parallel lists: the cost string at index i belongs to the number
     * at index i, and that number is also the key into groupMap.
     */
    private final List<String> groups = new ArrayList<String>();
    private final List<String> groupsCosts = new ArrayList<String>();
    private final HashMap<String, List<InvoiceDetail>> groupMap = new HashMap<String, List<InvoiceDetail>>();


    public InvoiceDetailsAdapter(final Context context, final Invoice invoice) {
        // createGroups dereferences the invoice at once, so a null invoice is rejected here.
        if (invoice == null) {
            throw new IllegalArgumentException("Invoice can not be null");
        }

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.invoice = invoice;
        this.tfHeadline = FontLoader.loadTypeface(context, R.raw.headline);
        this.tfRoboLight = FontLoader.loadTypeface(context, R.raw.roboto_light);
        this.tfRoboReg = FontLoader.loadTypeface(context, R.raw.roboto_regular);

        // Grouping happens once; details added to the invoice afterwards never show up in this
        // adapter.
        createGroups();
    }

	public PhoneNumberSelectionListener getListener() {
		return listener;
	}

	public void setListener(PhoneNumberSelectionListener listener) {
		this.listener = listener;
	}

    /**
     * Worked example: details for numbers A (100), B (50), A (20) sort to A, A, B, which gives
     * groups [A, B] and groupsCosts [formatAsCurrency(120), formatAsCurrency(50)].
     */
    private void createGroups() {
        //sort the details by msisdn
        Collections.sort(this.invoice.getInvoiceDetails(), new Comparator<InvoiceDetail>() {
            @Override
            public int compare(final InvoiceDetail lhs, final InvoiceDetail rhs) {
                // Sorting puts equal numbers next to each other, which the loop below needs
                // because it opens a new group whenever the number changes; a null phone number
                // makes compareTo throw.
                return lhs.getPhoneNumber().compareTo(rhs.getPhoneNumber());
            }
        });

        final int len = invoice.getInvoiceDetails().size();
        String groupName = "";
        int groupCosts = 0;
        ArrayList<InvoiceDetail> childList = null;
        InvoiceDetail invoiceDetail;
        String msisdn;

        for (int i = 0; i < len; ++i) {
            //loop through the details
            invoiceDetail = invoice.getInvoiceDetails().get(i);

            msisdn = invoiceDetail.getPhoneNumber();

            if (!groupName.equals(msisdn)) {
                //start new group
                if (groupName.length() != 0) {
                    //add the groups costs and reset the counter for new group
                    groupsCosts.add(StringUtil.formatAsCurrency(groupCosts));
                    groupCosts = 0;
                }

                groupName = msisdn;
                // The new group's running total starts with this detail's amount, since the
                // counter was reset just before.
                groupCosts += invoiceDetail.getAmount().intValue();

                groups.add(groupName);
                childList = new ArrayList<InvoiceDetail>();
                groupMap.put(msisdn, childList);
            } else {
                groupCosts += invoiceDetail.getAmount().intValue();
            }

            // add detail to the group
            childList.add(invoiceDetail);
        }

        //add costs for last group
        groupsCosts.add(StringUtil.formatAsCurrency(groupCosts));
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Looks up the number at the group index, then the detail at the child index in that
        // number's list.
        return groupMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return groupMap.get(groups.get(groupPosition)).get(childPosition).getId();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ChildViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.invoice_detail_list_item, null);
            // Sets the regular font on the whole row before the per-view fonts, which override it.
            FontHelper.applyTypefaceRecursive(view, this.tfRoboReg);
            holder = new ChildViewHolder();

            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.amount = (TextView) view.findViewById(R.id.tv_amount);

            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final InvoiceDetail invoiceDetails = (InvoiceDetail) getChild(groupPosition, childPosition);

        holder.title.setText(invoiceDetails.getTitle());
        // The amount's fractional part is dropped by intValue() before it is formatted.
        holder.amount.setText(StringUtil.formatAsCurrency(invoiceDetails.getAmount().intValue()));

        return view;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return groupMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // The group index serves as the id; it stays valid because the group list never changes
        // after construction.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        View view = convertView;
        GroupViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.invoice_group_item, null);
            FontHelper.applyTypefaceRecursive(view, this.tfRoboReg);
            holder = new GroupViewHolder();
            holder.msisdnLabel = (TextView) view.findViewById(R.id.invoice_group_item_msisdn_label);
            holder.msisdn = (TextView) view.findViewById(R.id.invoice_group_item_msisdn);
            holder.costs = (TextView) view.findViewById(R.id.invoice_group_item_costs);
            holder.showEvn = (TextView) view.findViewById(R.id.invoice_group_item_show_evn);
            holder.costs.setTypeface(tfRoboLight);

            TextView tv = (TextView) view.findViewById(R.id.headline);
            tv.setTypeface(tfHeadline);

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // With two or more numbers, each header shows its number and total; with exactly one, the
        // header becomes a generic label.
        if (groups.size() != 1) {
            holder.msisdnLabel.setText(context.getString(R.string.txt_invoice_group_item_msisdn));
            holder.msisdn.setText(groups.get(groupPosition));
            holder.costs.setText(groupsCosts.get(groupPosition));
            holder.showEvn.setVisibility(View.VISIBLE);

            if (this.invoice.getHasCalls()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                holder.showEvn.setEnabled(true);
                holder.showEvn.setClickable(true);
                // A new listener is set on every bind, so a recycled header always reports the
                // number for the group it currently shows.
                holder.showEvn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhoneNumberSelected(groups.get(groupPosition));
                        }
                    }
                });
            } else {
                holder.showEvn.setVisibility(View.GONE);

                view.setClickable(false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                holder.showEvn.setEnabled(false);
                holder.showEvn.setClickable(false);
                // Removes any listener left over from an earlier bind of this recycled view.
                holder.showEvn.setOnClickListener(null);
            }

        } else {
            // A single number needs no per-number header, so the number, costs and link are hidden
            // and only the details label is shown.
            holder.msisdnLabel.setText(context.getString(R.string.txt_invoice_group_item_details));
            holder.msisdn.setText("");
            holder.costs.setText("");
            holder.showEvn.setVisibility(View.GONE);
            holder.msisdnLabel.setVisibility(View.VISIBLE);
            holder.msisdn.setVisibility(View.GONE);
            holder.costs.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Detail lines only display text and cannot be selected.
        return false;
    }

    private static class GroupViewHolder {
        public TextView msisdnLabel;
        public TextView msisdn;
        public TextView costs;
        public TextView showEvn;
    }

    private static class ChildViewHolder {
        public TextView title;
        public TextView amount;
    }
}
