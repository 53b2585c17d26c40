/*
 * Lists the signed-in user's invoices, or shows a login-required overlay when there is no account.
 * Both loadData and pull-to-refresh first fetch the UserSession through CustomerCache and, only
 * when that succeeds, fetch the invoice list through InvoiceListCache, using the same enforce flag
 * for both requests. mDidFetchInvoices records a successful list fetch and survives recreation
 * through saved state, so loads keep forcing a server request until one list fetch succeeds.
 * Tapping a row or its details control opens InvoiceDetailsActivity with EXTRA_INVOICE_ARCHIVE_NR,
 * the key InvoiceDetailFragment reads. Pull-to-refresh never shows the progress overlay, and its
 * bar is ended in the list cleanup or on a session error.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.InvoiceListCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.Invoice;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.InvoiceDetailsActivity;
import com.s2m.md.meinmd.ui.adapter.InvoiceAdapter;

import de.md.meinmd.R;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class InvoiceOverViewFragment extends BaseTabbedFragment implements AdapterView.OnItemClickListener,
        InvoiceAdapter.OnDetailsClickListener, OnRefreshListener {

    private static final String STATE_DID_FETCH_INVOICES = "com.s2m.md.meinmd.state.DID_FETCH_INVOICES";

    private PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;

    /**
     * Stays false until an invoice list has been loaded successfully; it is restored in onCreate
     * and saved in onSaveInstanceState.
     */
    private boolean mDidFetchInvoices;

    @Override
    protected void clearViews() {
        mListView.setAdapter(null);
    }

    @Override
    protected void findViewIds() {
        mListView = (ListView) findViewById(android.R.id.list);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh creation there is no saved state, so the flag keeps its default of false.
        if (savedInstanceState != null) {
            mDidFetchInvoices = savedInstanceState.getBoolean(STATE_DID_FETCH_INVOICES, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.invoice_overview_frag, container, false));

        findViewIds();

        View emptyView = this.createListEmptyView(R.string.txt_invoice_overview_fragment_list_empty, R.color.app_background);
        // The empty view is wrapped in a ScrollView with fillViewport so that it fills the area
        // and can still be pulled to refresh; the ScrollView is added to the list's parent because
        // setEmptyView only toggles visibility.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setFillViewport(true);
        scrollView.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView.setEmptyView(scrollView);
        ((ViewGroup) mListView.getParent()).addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mListView.setOnItemClickListener(this);

        // Both the list and the empty-state ScrollView are registered as pullable, so a refresh
        // can start even when there are no invoices.
        ActionBarPullToRefresh.from(getActivity()).theseChildrenArePullable(mListView, scrollView).listener(this)
                .setup(mPullToRefreshLayout);

        return getContentView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_DID_FETCH_INVOICES, mDidFetchInvoices);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        if (SimpleAccountManager.getInstance().hasAccount()) {
            trackView("InvoiceOverview");
        } else {
            trackView("InvoiceOverviewLoggedOut");
        }
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
        if (SimpleAccountManager.getInstance().hasAccount()) {
            hideLoginRequiredOverlay();

            // enforce server request if none was previously done
            enforceServerRequest = enforceServerRequest || !mDidFetchInvoices;

            // always show progress bar
            boolean showProgressOverlay = true;

            // Only this path empties the list first; pull-to-refresh keeps the old rows until the
            // new adapter arrives.
            clearViews();
            loadUserSession(enforceServerRequest, showProgressOverlay);
        } else {
            showLoginRequiredOverlay();
        }
    }

    private void pullToRefreshLoadData(boolean showProgressOverlay) {
        if (SimpleAccountManager.getInstance().hasAccount()) {
            hideLoginRequiredOverlay();

            // enforce server request
            boolean enforceServerRequest = true;

            // The pull path always forces a server request and never shows the overlay.
            loadUserSession(enforceServerRequest, false);
        } else {
            showLoginRequiredOverlay();
        }
    }

    /**
     * The same enforceServerRequest and overlay flags are passed on to loadInvoiceList, so the
     * session and list requests follow the same policy.
     */
    private void loadUserSession(final boolean enforceServerRequest, final boolean showProgressOverlay) {

        if (showProgressOverlay) {
            showProgressOverlay();
        }
        CancelableRequestAdapter<UserSession> adapter = new CancelableRequestAdapter<UserSession>(this) {

            @Override
            public void onCleanup() {
                // Hides the overlay even when none was shown.
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);

                // On a session error the list request never starts, so the refresh bar must be
                // stopped here; the isVisible check skips this when the fragment is not shown.
                if (isVisible()) {
                    mPullToRefreshLayout.setRefreshComplete();
                }
            }

            @Override
            public void onSuccess(UserSession userSession) {
                // Chains the second request only after the session has loaded.
                loadInvoiceList(userSession, enforceServerRequest, showProgressOverlay);
            }
        };

        new CustomerCache().getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
    }

    private void loadInvoiceList(UserSession userSession, boolean enforceListServerRequest, boolean showProgressOverlay) {

        if (showProgressOverlay) {
            showProgressOverlay();
        }
        CancelableRequestAdapter<List<Invoice>> adapter = new CancelableRequestAdapter<List<Invoice>>(this) {

            @Override
            public void onCleanup() {
                // Runs after both success and error, so the refresh bar and overlay end in either
                // case.
                if (isVisible()) {
                    mPullToRefreshLayout.setRefreshComplete();
                }
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(List<Invoice> invoices) {
                InvoiceAdapter adapter = new InvoiceAdapter(application, invoices);
                adapter.setDetailsClickListener(InvoiceOverViewFragment.this);
                mListView.setAdapter(adapter);

                // Set only on success, so a failed fetch still forces a server request on the next
                // loadData.
                mDidFetchInvoices = true;
            }
        };

        new InvoiceListCache().getObjectInBackground(application, enforceListServerRequest,
                adapter.getRequestListener());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long itemId) {
        // The row item is read from the list's adapter at the tapped position; a null item opens
        // nothing.
        Invoice invoice = (Invoice) adapterView.getAdapter().getItem(pos);
        if (invoice != null) {
            startActivityForInvoice(invoice.getArchiveNr());
        }
    }

    @Override
    public void onDetailsClicked(long invoiceArchiveNr) {
        startActivityForInvoice(invoiceArchiveNr);
    }

    private void startActivityForInvoice(long invoiceArchiveNr) {
        // The intent is built with the application context and carries only the archive number.
        Intent intent = new Intent(getActivity().getApplicationContext(), InvoiceDetailsActivity.class);
        intent.putExtra("EXTRA_INVOICE_ARCHIVE_NR", invoiceArchiveNr);
        startActivity(intent);
    }

    @Override
    public void onRefreshStarted(View view) {
        // never show the progress overlay since the pull to refresh bar is shown anyway
        boolean showProgressOverlay = false;
        // Passes false so that the pull-to-refresh path loads without the progress overlay.
        pullToRefreshLoadData(showProgressOverlay);
    }
}
