/*
 * Shows a single invoice, chosen by the archive number passed in the hosting activity's intent.
 * loadData clears the views, reads EXTRA_INVOICE_ARCHIVE_NR and calls loadInvoice. loadInvoice
 * fetches the whole invoice list through InvoiceListCache, picks the matching entry, fills the
 * header texts and builds an InvoiceDetailsAdapter whose groups are read as phone-number strings.
 * All groups are expanded and cannot be collapsed, and the buttons switch between single and
 * multiple number mode depending on the group count. The buttons either load the invoice PDF
 * through InvoicePdfCache and pass it to activity.showPdf, or open ItemizedBillActivity. archiveNr
 * is state shared by all these paths, so loadData must run before any button is used.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.cache.InvoiceListCache;
import com.s2m.md.meinmd.cache.InvoicePdfCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Invoice;
import com.s2m.md.meinmd.ui.activities.ItemizedBillActivity;
import com.s2m.md.meinmd.ui.adapter.InvoiceDetailsAdapter;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.io.File;
import java.util.List;

public class InvoiceDetailFragment extends BaseUntabbedFragment implements
        InvoiceDetailsAdapter.PhoneNumberSelectionListener, View.OnClickListener {

    private View mRootLayout;

    private ExpandableListView listView;
    private TextView tvDateString;
    private TextView tvArchiveNr;
    private TextView tvTotalAmount;
    private Button tvDownloadPdfMultiple;
    private Button tvDownloadPdfSingle;
    private Button tvShowEvnSingle;

    private InvoiceDetailsAdapter mAdapter;

    /**
     * Set in loadData; it is 0 when the intent carries no archive number.
     */
    private long archiveNr;

    @Override
    protected void clearViews() {
        // The cast selects ExpandableListView's setAdapter(ExpandableListAdapter) overload,
        // because the inherited ListAdapter overload throws on an ExpandableListView.
        listView.setAdapter((ExpandableListAdapter) null);

        // reset Views
        tvDateString.setText("");
        tvArchiveNr.setText("");
        tvTotalAmount.setText("");
        // Clearing falls back to single mode: the single PDF and itemized-bill buttons are visible
        // and the multiple PDF button is hidden.
        switchToSingleMsisdnMode(true);
    }

    @Override
    protected void findViewIds() {
        listView = (ExpandableListView) findViewById(android.R.id.list);
        tvDateString = (TextView) findViewById(R.id.tv_invoiceDate);
        tvArchiveNr = (TextView) findViewById(R.id.tv_invoiceArchiveNr);
        tvTotalAmount = (TextView) findViewById(R.id.tv_invoiceTotalAmount);
        tvDownloadPdfMultiple = (Button) findViewById(R.id.tv_download_pdf_multiple);
        tvDownloadPdfSingle = (Button) findViewById(R.id.tv_download_pdf_single);
        tvShowEvnSingle = (Button) findViewById(R.id.tv_show_evn_single);
        mRootLayout = findViewById(R.id.rootLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the layout its parent's layout
        // params without adding it to the parent.
        setContentView(inflater.inflate(R.layout.invoice_details_frag, container, false));
        findViewIds();
        // setEmptyView only toggles visibility, so the empty view is also added to the list's
        // parent to become part of the view hierarchy.
        View emptyView = this.createListEmptyView(R.string.txt_invoice_details_fragment_list_empty, R.color.app_background);
        listView.setEmptyView(emptyView);
        ((ViewGroup) listView.getParent()).addView(emptyView);

        tvDownloadPdfMultiple.setOnClickListener(this);
        tvDownloadPdfSingle.setOnClickListener(this);
        // The itemized-bill listener set here may later be removed by loadInvoice when the invoice
        // has no calls.
        tvShowEvnSingle.setOnClickListener(this);

        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboLight = FontLoader.loadTypeface(getActivity(), R.raw.roboto_light);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        // Roboto Regular is applied to the whole tree first, so the typefaces set on the total and
        // the date afterwards override it; reversing the order would lose them.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        tvTotalAmount.setTypeface(tfRoboLight);
        tvDateString.setTypeface(tfHeadline);

        return getContentView();
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
        clearViews();

        Intent intent = activity.getIntent();
        // With no intent, nothing is loaded and the views stay cleared.
        if (intent != null) {
            archiveNr = intent.getLongExtra("EXTRA_INVOICE_ARCHIVE_NR", 0L);

            loadInvoice(enforceServerRequest);
        }
    }

    protected void loadAndShowPdf() {
        showProgressOverlay();

        // The progress overlay shown above is hidden in onCleanup, on both success and error.
        CancelableRequestAdapter<File> adapter = new CancelableRequestAdapter<File>(this) {

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(File pdf) {
                InvoiceDetailFragment.this.activity.showPdf(pdf);
            }
        };

        // The PDF request is keyed by the current archiveNr; unlike the list request, it takes no
        // enforce flag.
        new InvoicePdfCache(archiveNr).getObjectInBackground(application, adapter.getRequestListener());
    }

    protected void loadInvoice(boolean enforceServerRequest) {
        showProgressOverlay();

        CancelableRequestAdapter<List<Invoice>> adapter = new CancelableRequestAdapter<List<Invoice>>(this) {

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(List<Invoice> invoices) {
                Invoice invoice = null;
                // The loop has no break, so if several invoices share the archive number, the last
                // one is shown.
                for (Invoice i : invoices) {
                    if (i.getArchiveNr().longValue() == InvoiceDetailFragment.this.archiveNr) {
                        invoice = i;
                    }
                }

                tvDateString.setText(invoice.getDate());
                tvTotalAmount.setText(StringUtil.formatAsCurrency(invoice.getTotal().intValue()));
                tvArchiveNr.setText(invoice.getInvoiceNr());

                mAdapter = new InvoiceDetailsAdapter(application, invoice);
                mAdapter.setListener(InvoiceDetailFragment.this);
                listView.setAdapter(mAdapter);
                // Returning true consumes every group click, so the groups expanded below can
                // never be collapsed by tapping.
                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true; // This way the expander cannot be
                        // collapsed
                    }
                });

                // Exactly one group selects single mode; for example, 2 groups show only the
                // multiple PDF button.
                switchToSingleMsisdnMode(mAdapter.getGroupCount() == 1);

                // The itemized-bill button is enabled and listened to only when the invoice has
                // calls; otherwise both the enabled state and the listener are cleared.
                if (invoice.getHasCalls()) {
                    tvShowEvnSingle.setEnabled(true);
                    tvShowEvnSingle.setOnClickListener(InvoiceDetailFragment.this);
                } else {
                    tvShowEvnSingle.setEnabled(false);
                    tvShowEvnSingle.setOnClickListener(null);
                }

                // Expanding the list
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
            }
        };

        new InvoiceListCache().getObjectInBackground(application, adapter.getRequestListener());
    }

    @Override
    public void onPhoneNumberSelected(String phoneNumber) {
        Intent itemizedBillIntent = new Intent(getActivity(), ItemizedBillActivity.class);
        // Opens the itemized bill in invoice mode for this archive number and the phone number
        // chosen in the adapter.
        itemizedBillIntent.putExtra("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.mode",
                ItemizedBillActivity.Mode.INVOICE.id);
        itemizedBillIntent.putExtra("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.archiveNr", archiveNr);
        itemizedBillIntent.putExtra("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.msisdn", phoneNumber);
        activity.startActivity(itemizedBillIntent);
    }

    @Override
    public void onClick(View view) {
        // Only the multiple-number PDF button tracks a "ShowPdf" event; the single button loads
        // the same PDF untracked.
        if (view == tvDownloadPdfMultiple) {
            trackEvent("ShowPdf", null);
            loadAndShowPdf();
        } else if (view == tvDownloadPdfSingle) {
            loadAndShowPdf();
        } else if (view == tvShowEvnSingle) {
            // mAdapter stays null until the first invoice load succeeds, so a click made earlier
            // is ignored.
            if (mAdapter == null) {
                return;
            }
            Intent itemizedBillIntent = new Intent(getActivity(), ItemizedBillActivity.class);
            itemizedBillIntent.putExtra("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.mode",
                    ItemizedBillActivity.Mode.INVOICE.id);
            itemizedBillIntent.putExtra("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.archiveNr", archiveNr);
            // The first group is used because this button is shown only in single mode, where
            // there is just one group.
            String msisdn = (String) mAdapter.getGroup(0);
            if (msisdn == null) {
                // A null group is sent to the itemized bill as the string "0".
                msisdn = "0";
            }
            itemizedBillIntent.putExtra("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.msisdn", msisdn);
            activity.startActivity(itemizedBillIntent);
        }
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        trackView("InvoiceDetails");
    }

    /**
     * true shows the single PDF and itemized-bill buttons and hides the multiple PDF button; false
     * does the reverse.
     */
    public void switchToSingleMsisdnMode(boolean singleMsisdnMode) {
        if (singleMsisdnMode) {
            tvDownloadPdfMultiple.setVisibility(View.GONE);
            tvDownloadPdfSingle.setVisibility(View.VISIBLE);
            tvShowEvnSingle.setVisibility(View.VISIBLE);
        } else {
            tvDownloadPdfMultiple.setVisibility(View.VISIBLE);
            tvDownloadPdfSingle.setVisibility(View.GONE);
            tvShowEvnSingle.setVisibility(View.GONE);
        }
    }
}
